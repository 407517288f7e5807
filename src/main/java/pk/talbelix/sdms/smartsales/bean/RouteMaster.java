/*
 * Stores a route row's id, employee id, date and remarks; only the date has a getter, and it is
 * kept as the text it was given.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A route master row: its id, employee, date and remarks.
 */
public class RouteMaster {
    private int rmId = 0;
    private int employeeId = 0;
    private String date = "";
    private String remarks = "";

    public void setRmId(int rmId) {
        this.rmId = rmId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
