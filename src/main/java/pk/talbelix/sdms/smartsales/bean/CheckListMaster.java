/*
 * Carries one saved checklist header: its own id, the data-master id, the customer and employee
 * codes, and a date, each readable and settable.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A saved checklist header from checklist_master.
 */
public class CheckListMaster {
    private int id = 0;
    private int checkListDataMasterId = 0;
    private String customerCode = "";
    private String employeeCode = "";
    /**
     * The date is plain text that starts empty; nothing here parses or checks its format.
     */
    private String date = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckListDataMasterId() {
        return checkListDataMasterId;
    }

    public void setCheckListDataMasterId(int checkListDataMasterId) {
        this.checkListDataMasterId = checkListDataMasterId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
