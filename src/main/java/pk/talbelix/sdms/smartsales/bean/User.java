/*
 * Holds one employee's profile, location, sales figures and app settings as a mutable bean that
 * only stores values. The constructor gives every field a default, so a new instance reads as
 * empty strings, zeros and false. Each getter and setter pair reads or writes its one field with
 * no checks or conversion. The fields up to employeeToken are public and can be written directly,
 * bypassing setters, while the later fields are private and can only be reached through their
 * accessors. Instances implement Serializable, so they can be passed whole through Java
 * serialization.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so Java derives the stream version from the
 * class shape. Adding, removing or retyping a field changes that version, and copies serialized
 * before the change then fail to read back.
 */
public class User implements Serializable {
    /**
     * The fields from here through employeeToken are public, so any caller can change them without
     * going through a setter. Their accessors give nothing that direct field access does not.
     */
    public int employeeId;
    public String employeeCellNo;
    public String employeeNIC;
    public String employeeCode;
    public String employeeAddress;
    public String employeeBloodGroup;
    public String employeeEmail;
    public String employeeName;
    public boolean employeeStatus;
    public int  gpsDelay;
    public int dataRecieveId;
    public int employeeGPSStatus;
    public String employeeGPSLastUpdated;
    public double lastLatitude;
    public double  lastLongitude;
    public int employeeDesignationId;
    public String  employeeToken;
    /**
     * Kept as a String rather than a boolean. The constructor sets the text "false" and the setter
     * stores whatever text it is given, so reading this as a flag means comparing text.
     */
    private String sendNotification;
    private int cityId;
    private int distributorId;
    private String employeeNetworkStatus;
    private String employeeNetworkStatusLastUpdate;
    private double totalPcs;
    private double totalAmountAchieved;
    private double previousDayAchievement;
    private double monthlyTarget;
    private String productOrderingView;
    private int loggedInId;
    private String employeeNotificationTime;
    private String managerNotificationTime;
    /**
     * These settings use the Boolean wrapper, not boolean, so they can hold null once a setter is
     * passed null. Unboxing such a value into a boolean throws NullPointerException.
     */
    private Boolean allowAutoDayClose;
    private String closingDayTime;
    private Boolean allowAutoLogout;
    private Boolean allowOutsideZoneOrders;
    /**
     * Read and written through getOutsideZoneDistance and setOutsideZoneDistance. Tools that map
     * by accessor therefore see a property named outsideZoneDistance, while tools that map by
     * field see outsizeZoneDistance.
     */
    private int outsizeZoneDistance;
    private Boolean partialOrdersAllowed;
    private int minOrderPercentage;
    /**
     * Starts with a capital letter, unlike the fields around it, but its accessors follow the
     * allowOrdersWithoutPicture pattern. Field-based and accessor-based mapping therefore see
     * different names here too.
     */
    private Boolean AllowOrdersWithoutPicture;
    private Boolean allowSamples;
    private Boolean allowSalesReturn;
    private Boolean allowDelivery;
    private Boolean allowAutoSyncOfflineOrders;

    /**
     * Gives every field a non-null starting value: strings become empty, numbers become 0, and the
     * Boolean settings become false through autoboxing. Getters therefore return non-null results
     * on a fresh object until a setter stores null.
     */
    public User() {
        employeeId=0;
        employeeCellNo="";
        employeeNIC="";
        employeeCode="";
        employeeAddress="";
        employeeBloodGroup="";
        employeeEmail="";
        employeeName="";
        employeeStatus=false;
        gpsDelay=0;
        dataRecieveId = 0;
        employeeGPSStatus =0 ;
        employeeGPSLastUpdated = "";
        // Coordinates start at 0.0, 0.0, which is also a valid position. From these fields alone,
        // a fresh object cannot be told apart from one updated with that point.
        lastLatitude =0;
        lastLongitude = 0;
        employeeDesignationId = 0;
        employeeToken = "";
        sendNotification = "false";
        cityId = 0;
        distributorId = 0;
        employeeNetworkStatus = "";
        employeeNetworkStatusLastUpdate = "";
        totalPcs = 0;
        totalAmountAchieved = 0;
        previousDayAchievement = 0;
        monthlyTarget = 0;
        productOrderingView  = "";
        loggedInId = 0;
        employeeNotificationTime = "";
        managerNotificationTime = "";
        allowAutoDayClose = false ;
        closingDayTime = "";
        allowAutoLogout = false;
        allowOutsideZoneOrders = false;
        outsizeZoneDistance = 0 ;
        partialOrdersAllowed = false;
        minOrderPercentage = 0;
        AllowOrdersWithoutPicture  = false;
        allowSamples = false;
        allowSalesReturn = false;
        allowDelivery = false;
        allowAutoSyncOfflineOrders = false;
    }

    public String getSendNotification() {
        return sendNotification;
    }

    /**
     * Stores the text as given, including null or any value other than "true" and "false". No
     * normalisation happens here.
     */
    public void setSendNotification(String sendNotification) {
        this.sendNotification = sendNotification;
    }

    public String getEmployeeToken() { return employeeToken; }

    public void setEmployeeToken(String employeeToken) { this.employeeToken = employeeToken; }

    public int getDataRecieveId() {
        return dataRecieveId;
    }

    public void setDataRecieveId(int dataRecieveId) {
        this.dataRecieveId = dataRecieveId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeCellNo() {
        return employeeCellNo;
    }

    public void setEmployeeCellNo(String employeeCellNo) {
        this.employeeCellNo = employeeCellNo;
    }

    public String getEmployeeNIC() {
        return employeeNIC;
    }

    public void setEmployeeNIC(String employeeNIC) {
        this.employeeNIC = employeeNIC;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeAddress() {
        return employeeAddress;
    }

    public void setEmployeeAddress(String employeeAddress) {
        this.employeeAddress = employeeAddress;
    }

    public String getEmployeeBloodGroup() {
        return employeeBloodGroup;
    }

    public void setEmployeeBloodGroup(String employeeBloodGroup) {
        this.employeeBloodGroup = employeeBloodGroup;
    }

    public String getEmployeeEmail() {
        return employeeEmail;
    }

    public void setEmployeeEmail(String employeeEmail) {
        this.employeeEmail = employeeEmail;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean. The Boolean settings below use
     * get, which JavaBeans introspection accepts for wrapper types; the is prefix is only
     * recognised for primitive boolean.
     */
    public boolean isEmployeeStatus() {
        return employeeStatus;
    }

    public void setEmployeeStatus(boolean employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    public int getGpsDelay() {
        return gpsDelay;
    }

    public void setGpsDelay(int gpsDelay) {
        this.gpsDelay = gpsDelay;
    }

    public int getEmployeeGPSStatus() {
        return employeeGPSStatus;
    }

    public void setEmployeeGPSStatus(int employeeGPSStatus) {
        this.employeeGPSStatus = employeeGPSStatus;
    }

    public String getEmployeeGPSLastUpdated() {
        return employeeGPSLastUpdated;
    }

    public void setEmployeeGPSLastUpdated(String employeeGPSLastUpdated) {
        this.employeeGPSLastUpdated = employeeGPSLastUpdated;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public double getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public int getEmployeeDesignationId() {
        return employeeDesignationId;
    }


    public void setEmployeeDesignationId(int employeeDesignationId) {
        this.employeeDesignationId = employeeDesignationId;
    }

    public int getCityId() { return cityId; }

    public void setCityId(int cityId) { this.cityId = cityId; }

    public String getEmployeeNetworkStatus() { return employeeNetworkStatus; }

    public void setEmployeeNetworkStatus(String employeeNetworkStatus) { this.employeeNetworkStatus = employeeNetworkStatus; }

    public String getEmployeeNetworkStatusLastUpdate() { return employeeNetworkStatusLastUpdate; }

    public void setEmployeeNetworkStatusLastUpdate(String employeeNetworkStatusLastUpdate) { this.employeeNetworkStatusLastUpdate = employeeNetworkStatusLastUpdate; }

    public int getDistributorId() { return distributorId; }

    public void setDistributorId(int distributorId) {this.distributorId = distributorId;}

    @Override
    public String toString() {
        // Concatenating with an empty string means a null employeeName yields the text "null"
        // instead of throwing. An empty name yields an empty string.
        return ""+employeeName;
    }

    public double getTotalPcs() { return totalPcs; }

    /**
     * Stored as a double, so piece counts can hold fractional values and follow floating-point
     * comparison rules.
     */
    public void setTotalPcs(double totalPcs) { this.totalPcs = totalPcs; }

    public double getTotalAmountAchieved() { return totalAmountAchieved; }

    public void setTotalAmountAchieved(double totalAmountAchieved) { this.totalAmountAchieved = totalAmountAchieved; }

    public double getPreviousDayAchievement() { return previousDayAchievement; }

    public void setPreviousDayAchievement(double previousDayAchievement) { this.previousDayAchievement = previousDayAchievement; }

    public double getMonthlyTarget() { return monthlyTarget; }

    public void setMonthlyTarget(double monthlyTarget) { this.monthlyTarget = monthlyTarget; }

    public int getLoggedInId() {
        return loggedInId;
    }

    public void setLoggedInId(int loggedInId) {
        this.loggedInId = loggedInId;
    }

    public String getEmployeeNotificationTime() {
        return employeeNotificationTime;
    }

    public void setEmployeeNotificationTime(String employeeNotificationTime) {
        this.employeeNotificationTime = employeeNotificationTime;
    }

    public String getManagerNotificationTime() {
        return managerNotificationTime;
    }

    public void setManagerNotificationTime(String managerNotificationTime) {
        this.managerNotificationTime = managerNotificationTime;
    }

    /**
     * Returns the wrapper itself. Callers that assign the result to a boolean must handle a null
     * stored through the setter.
     */
    public Boolean getAllowAutoLogout() {
        return allowAutoLogout;
    }

    public void setAllowAutoLogout(Boolean allowAutoLogout) {
        this.allowAutoLogout = allowAutoLogout;
    }

    public Boolean getAllowAutoDayClose() {
        return allowAutoDayClose;
    }

    public void setAllowAutoDayClose(Boolean allowAutoDayClose) {
        this.allowAutoDayClose = allowAutoDayClose;
    }

    public String getClosingDayTime() {
        return closingDayTime;
    }

    public void setClosingDayTime(String closingDayTime) {
        this.closingDayTime = closingDayTime;
    }

    public Boolean getAllowOutsideZoneOrders() {
        return allowOutsideZoneOrders;
    }

    public void setAllowOutsideZoneOrders(Boolean allowOutsideZoneOrders) {
        this.allowOutsideZoneOrders = allowOutsideZoneOrders;
    }

    public int getOutsideZoneDistance() {
        return outsizeZoneDistance;
    }

    public void setOutsideZoneDistance(int outsizeZoneDistance) {
        this.outsizeZoneDistance = outsizeZoneDistance;
    }

    public Boolean getPartialOrdersAllowed() {
        return partialOrdersAllowed;
    }

    public void setPartialOrdersAllowed(Boolean partialOrdersAllowed) {
        this.partialOrdersAllowed = partialOrdersAllowed;
    }

    public int getMinOrderPercentage() {
        return minOrderPercentage;
    }

    /**
     * Accepts any int, including negatives or values above 100. No range check applies here.
     */
    public void setMinOrderPercentage(int minOrderPercentage) {
        this.minOrderPercentage = minOrderPercentage;
    }

    public Boolean getAllowOrdersWithoutPicture() { return AllowOrdersWithoutPicture; }

    public void setAllowOrdersWithoutPicture(Boolean AllowOrdersWithoutPicture) { this.AllowOrdersWithoutPicture = AllowOrdersWithoutPicture; }

    public Boolean getAllowSamples() { return allowSamples; }

    public void setAllowSamples(Boolean AllowSamples) { this.allowSamples = AllowSamples; }

    public Boolean getAllowSalesReturn() { return allowSalesReturn; }

    public void setAllowSalesReturn(Boolean AllowSalesReturn) { this.allowSalesReturn = AllowSalesReturn; }

    public String getProductOrderingView() { return productOrderingView; }

    public void setProductOrderingView(String productOrderingView) { this.productOrderingView = productOrderingView; }

    public Boolean getAllowDelivery() { return allowDelivery; }

    public void setAllowDelivery(Boolean AllowDelivery) { this.allowDelivery = AllowDelivery; }

    /**
     * Like the other Boolean settings, this starts as false from the constructor and only becomes
     * null if setAllowAutoSyncOfflineOrders is given null.
     */
    public Boolean getAllowAutoSyncOfflineOrders() {
        return allowAutoSyncOfflineOrders;
    }

    public void setAllowAutoSyncOfflineOrders(Boolean allowAutoSyncOfflineOrders) {
        this.allowAutoSyncOfflineOrders = allowAutoSyncOfflineOrders;
    }
}
