/*
 * Carries one employee's figures for a team view. Ids and designation id are ints; name, sales,
 * productivity, coordinates, login and logout times, customer name, amount and designation name
 * are all text. Numbers kept as text need parsing before they are compared or summed, and an unset
 * figure reads as "" rather than 0. Being Serializable, an instance can be written out and
 * restored as a whole, so any field added later must be Serializable too.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * One team member's day. Travels in Intent extras. Every String starts as "", so a field the
 * source did not fill reads as "" rather than null.
 */
public class SalesDashboard implements Serializable {
    private int employeeId = 0;
    /**
     * The designation as an id; designationName holds its text, and the two are set separately
     * without any check that they match.
     */
    private int employeeDesignationId = 0;
    private String employeeName = "";
    /**
     * Daily, monthly and monthly-total sales are separate texts; none is computed from another
     * here.
     */
    private String employeeDailySale = "";
    private String employeeMonthlySale = "";
    private String employeeMonthlyTotalSales = "";
    private String employeeProductivity = "";
    /**
     * Coordinates as text, so "" marks an unknown position; Double.parseDouble throws
     * NumberFormatException on "", so check before parsing.
     */
    private String employeeLatitude = "";
    private String employeeLongitude = "";
    /**
     * Both times stay "" until set, so an unset time cannot be told apart from one the source sent
     * as empty.
     */
    private String loginDateTime = "";
    private String logoutDateTime = "";
    /**
     * customerName and amount are set independently of the employee sales fields above; nothing
     * here links them.
     */
    private String customerName = "";
    private String amount = "";
    private String designationName = "";

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getEmployeeDesignationId() {
        return employeeDesignationId;
    }

    public void setEmployeeDesignationId(int employeeDesignationId) {
        this.employeeDesignationId = employeeDesignationId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeDailySale() {
        return employeeDailySale;
    }

    public void setEmployeeDailySale(String employeeDailySale) {
        this.employeeDailySale = employeeDailySale;
    }

    public String getEmployeeMonthlySale() {
        return employeeMonthlySale;
    }

    public void setEmployeeMonthlySale(String employeeMonthlySale) {
        this.employeeMonthlySale = employeeMonthlySale;
    }

    public String getEmployeeMonthlyTotalSales() {
        return employeeMonthlyTotalSales;
    }

    public void setEmployeeMonthlyTotalSales(String employeeMonthlyTotalSales) {
        this.employeeMonthlyTotalSales = employeeMonthlyTotalSales;
    }

    public String getEmployeeProductivity() {
        return employeeProductivity;
    }

    public void setEmployeeProductivity(String employeeProductivity) {
        this.employeeProductivity = employeeProductivity;
    }

    public String getEmployeeLatitude() {
        return employeeLatitude;
    }

    public void setEmployeeLatitude(String employeeLatitude) {
        this.employeeLatitude = employeeLatitude;
    }

    public String getEmployeeLongitude() {
        return employeeLongitude;
    }

    public void setEmployeeLongitude(String employeeLongitude) {
        this.employeeLongitude = employeeLongitude;
    }

    public String getLoginDateTime() {
        return loginDateTime;
    }

    public void setLoginDateTime(String loginDateTime) {
        this.loginDateTime = loginDateTime;
    }

    public String getLogoutDateTime() {
        return logoutDateTime;
    }

    public void setLogoutDateTime(String logoutDateTime) {
        this.logoutDateTime = logoutDateTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }
}
