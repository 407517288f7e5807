/*
 * Holds one row of an order summary report: an employee's codes and names, the distributor and
 * city, login and logout times as text, shop and visit counts, and order figures. All fields are
 * private and change only through the full constructor or the setters. The no-arg constructor
 * leaves strings as "" and numbers as 0. Unlike most neighbouring beans it does not implement
 * Serializable.
 */
package pk.talbelix.sdms.smartsales.bean;

public class ReportOrderSummary {

    /**
     * String fields start as "" and numbers as 0, so an instance has no nulls until a setter or
     * the full constructor passes one in.
     */
    private String employeeManualCode = "";
    private String employeeName = "";
    private String distributorName = "";
    /**
     * Kept as plain text along with logoutDateTime; nothing here parses them or checks that logout
     * follows login.
     */
    private String loginDateTime = "";
    private String logoutDateTime = "";
    private String cityName = "";
    /**
     * These counts are stored exactly as given; nothing checks that totalVisited or
     * totalProductive stay within totalShop.
     */
    private int totalShop = 0;
    private int totalVisited = 0;
    private int totalProductive = 0;
    private double orderAmount = 0;
    /**
     * A double, separate from the int totalProductive; the class never derives one from the other,
     * so each must be set on its own.
     */
    private double productive = 0;
    private int employeeId = 0;

    public ReportOrderSummary(){}

    /**
     * Assigns all twelve fields in declaration order with no validation. The first six parameters
     * are adjacent Strings, so arguments given in the wrong order compile and are stored silently.
     */
    public ReportOrderSummary(String employeeManualCode, String employeeName, String distributorName, String loginDateTime, String logoutDateTime, String cityName, int totalShop, int totalVisited, int totalProductive, double orderAmount, double productive, int employeeId) {
        this.employeeManualCode = employeeManualCode;
        this.employeeName = employeeName;
        this.distributorName = distributorName;
        this.loginDateTime = loginDateTime;
        this.logoutDateTime = logoutDateTime;
        this.cityName = cityName;
        this.totalShop = totalShop;
        this.totalVisited = totalVisited;
        this.totalProductive = totalProductive;
        this.orderAmount = orderAmount;
        this.productive = productive;
        this.employeeId = employeeId;
    }

    /**
     * Plain accessors with no checks; a null set here replaces the "" default.
     */
    public String getEmployeeManualCode() {
        return employeeManualCode;
    }

    public void setEmployeeManualCode(String employeeManualCode) {
        this.employeeManualCode = employeeManualCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Count setters accept any int, including negatives.
     */
    public int getTotalShop() {
        return totalShop;
    }

    public void setTotalShop(int totalShop) {
        this.totalShop = totalShop;
    }

    public int getTotalVisited() {
        return totalVisited;
    }

    public void setTotalVisited(int totalVisited) {
        this.totalVisited = totalVisited;
    }

    public int getTotalProductive() {
        return totalProductive;
    }

    public void setTotalProductive(int totalProductive) {
        this.totalProductive = totalProductive;
    }

    /**
     * orderAmount and productive are doubles, so amounts pass through with floating-point rounding
     * and no fixed scale.
     */
    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getProductive() {
        return productive;
    }

    public void setProductive(double productive) {
        this.productive = productive;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Lists all twelve fields, with the String fields in single quotes.
     */
    @Override
    public String toString() {
        return "ReportOrderSummary{" +
                "employeeManualCode='" + employeeManualCode + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", distributorName='" + distributorName + '\'' +
                ", loginDateTime='" + loginDateTime + '\'' +
                ", logoutDateTime='" + logoutDateTime + '\'' +
                ", cityName='" + cityName + '\'' +
                ", totalShop=" + totalShop +
                ", totalVisited=" + totalVisited +
                ", totalProductive=" + totalProductive +
                ", orderAmount=" + orderAmount +
                ", productive=" + productive +
                ", employeeId=" + employeeId +
                '}';
    }
}
