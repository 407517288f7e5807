/*
 * Keeps the app's settings and the logged-in user's details in a key-value store named
 * "sdms_prefs", through the putValue, getString, getInt, getBoolean and unset calls inherited from
 * AppPreferences. setUserLoggedIn fills the user keys in one pass, logout blanks some of them, and
 * isUserLogin, isTokenValid and the id getters read them back. Ids are written as text and parsed
 * back to long, returning 0 when the text is empty or not a number. Server address, order rules,
 * GPS and daily data each have a setter and a getter over a shared key, and most getters catch
 * every exception and fall back to a default.
 */
package pk.talbelix.sdms.smartsales.preferences;

import android.content.Context;

import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class PreferencesHandler extends AppPreferences {

	public PreferencesHandler(Context context) {
		// Every value in this class goes into the store opened under this name, so any other
		// reader of "sdms_prefs" sees the same keys.
		super(context, "sdms_prefs");
	}

	public void setCompanyId(String value) {
		// The key "1" is shared only with getCompanyId; a different key here would leave that
		// getter reading an old value.
		this.putValue("1", value);
		AppLog.Debug("set company id is " + value);
	}

	/**
	 * Returns "" when the read fails; the ternary gives the same string in both branches, so a
	 * non-null value passes through unchanged and a null one throws in equalsIgnoreCase and lands
	 * in the catch.
	 */
	public String getCompanyId() {
		String companyId = "";
		try {
			companyId = this.getString("1");
			companyId= (companyId.equalsIgnoreCase("") ? "":companyId);
			AppLog.Debug("pref - get company id is - " + companyId);
		} catch (Exception ex) {}
		return companyId;
	}

	public void setCompanyCode(String value) {
		// Stored under "x0006", the key getCompanyCode reads.
		this.putValue("x0006", value);
		AppLog.Debug("set company id is " + value);
	}
	public void setCompanyName(String value) {
		// Stored under "abc", the key getCompanyName reads.
		this.putValue("abc", value);
		AppLog.Debug("set company id is " + value);
	}

	public String getCompanyName() {
		String name = "";
		try {
			name = this.getString("abc");
			name = (name.equalsIgnoreCase("") ? "" : name);
			AppLog.Debug("pref - get company name is - " + name);
		} catch (Exception ex) {
		}
		return name;
	}

	public String getCompanyCode() {
		String companyCode = "";
		try {
			companyCode = this.getString("x0006");
			companyCode= (companyCode.equalsIgnoreCase("") ? "":companyCode);
			AppLog.Debug("pref - get company code is - " + companyCode);
		} catch (Exception ex) {}
		return companyCode;
	}

	/**
	 * The flag is kept as a string, so callers compare the text that getDeviceRegistered returns
	 * rather than a boolean.
	 */
	public void setDeviceRegistered(String value) {
		this.putValue("is_device_registered", value);
		AppLog.Debug("set device registered is " + value);
	}

	public String getDeviceRegistered() {
		String reg = "";
		try {
			reg = this.getString("is_device_registered");
			reg= (reg.equalsIgnoreCase("") ? "":reg);
			AppLog.Debug("pref - get device registered is - " + reg);
		} catch (Exception ex) {}
		return reg;
	}

	/**
	 * Login is judged only by a non-empty user_id: setUserLoggedIn writes the employee id there
	 * and logout writes "", which makes this false.
	 */
	public Boolean isUserLogin() {
		return (!this.getString("user_id").equalsIgnoreCase(""));
	}

	/**
	 * user_id is stored as text by setUserLoggedIn and parsed back here; after logout it holds "",
	 * Long.parseLong throws NumberFormatException and the method returns 0.
	 */
	public long getUserID() {
		String employeeId = "";
		try {
			employeeId = this.getString("user_id");
			employeeId= (employeeId.equalsIgnoreCase("") ? "":employeeId);
			AppLog.Debug("pref -  getUserID - " + employeeId);
			return Long.parseLong(employeeId);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Same parse-or-0 rule as getUserID, over the distributor id that setUserLoggedIn writes with
	 * String.valueOf; logout does not clear this key, so it keeps its last value.
	 */
	public long getUserDistributorId() {
		String distributorId = "";
		try {
			distributorId = this.getString("distributor_id");
			distributorId= (distributorId.equalsIgnoreCase("") ? "":distributorId);
			AppLog.Debug("pref -  getUserDistributorId - " + distributorId);
			return Long.parseLong(distributorId);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Parses city_id the same way, returning 0 when it is empty or not a number; logout leaves
	 * this key as it was.
	 */
	public long getUserCityId() {
		String userCityId = "";
		try {
			userCityId = this.getString("city_id");
			userCityId= (userCityId.equalsIgnoreCase("") ? "":userCityId);
			AppLog.Debug("pref -  getUserCityId - " + userCityId);
			return Long.parseLong(userCityId);
		} catch (Exception ex) {
			return 0;
		}
	}

	public String getUserName() {
		String name = "";
		try {
			// Reads with an explicit "" default, unlike most getters here, which pass only the
			// key.
			name = this.getString("Name", "");
			name = (name.equalsIgnoreCase("") ? "" : name);
		} catch (Exception ex) {}
		return name;
	}

	public String getUserCode() {
		String name = "";
		try {
			name = this.getString("employee_code", "");
		} catch (Exception ex) {}
		return name;
	}

	public String getUserProfileImage() {
		String name = "";
		try {
			name = this.getString("profileImageURI", "");
			name = (name.equalsIgnoreCase("") ? "" : name);
		} catch (Exception ex) {
			AppLog.Error(ex.getMessage());
		}
		return name;
	}

	/**
	 * Set to true by setUserLoggedIn; false is returned when the key was never written.
	 */
	public boolean isUserConfigured() {
		return getBoolean("user_configured", false);
	}

	public void setPrivacyPolicyRead(Boolean value){

		this.putValue("privacy_policy_read", value);
	}
	public Boolean getPrivacyPolicyRead(){
		return this.getBoolean("privacy_policy_read");
	}



	/**
	 * Copies the user's fields into separate keys in one pass and marks the user as configured;
	 * numeric ids and totals go through String.valueOf so the long getters can parse them back.
	 */
	public void setUserLoggedIn(User user, String gcmID) {

		this.putValue("user_id",
				String.valueOf(user.getEmployeeId()));
		this.putValue("Name",
				user.getEmployeeName());
		this.putValue("employee_code",
				user.getEmployeeCode());
		this.putValue("cell_no",
				user.getEmployeeCellNo());
		this.putValue("nic",
				user.getEmployeeNIC());
		this.putValue("address",
				user.getEmployeeAddress());
		this.putValue("blood_group",
				user.getEmployeeBloodGroup());
		this.putValue("email",
				user.getEmployeeEmail());
		this.putValue("status",
				user.isEmployeeStatus());
		this.putValue("gps_delay", user.getGpsDelay());
		this.putValue("user_configured", true);
		// Clears the last server sync time on each login, so getServerSyncTime starts from an
		// empty value for the new user.
		this.putValue("server_time_stamp", "");
		this.putValue("drt_id", user.getDataRecieveId());
		// The push id comes from the caller, not the User, and overwrites any value set earlier by
		// setGCMID.
		this.putValue("gcm_id", gcmID);
		this.putValue("designation_id", user.getEmployeeDesignationId());
		this.putValue("employee_token",user.getEmployeeToken());
		this.putValue("city_id", String.valueOf(user.getCityId()));
		this.putValue("distributor_id", String.valueOf(user.getDistributorId()));
		this.putValue("total_pcs", String.valueOf(user.getTotalPcs()));
		this.putValue("total_amount_achieved", String.valueOf(user.getTotalAmountAchieved()));
		this.putValue("previous_day_achievement",String.valueOf(user.getPreviousDayAchievement()));
		this.putValue("monthly_target", String.valueOf(user.getMonthlyTarget()));
		this.putValue("logged_in_id", user.getLoggedInId());
		this.putValue("employee_notification_time", user.getEmployeeNotificationTime());
		this.putValue("manager_notification_time", user.getManagerNotificationTime());
		this.putValue("allow_auto_day_close", user.getAllowAutoDayClose());
		this.putValue("closing_day_time", user.getClosingDayTime());
	}

	/**
	 * Both branches store the argument under profileImageURI, so an empty string is stored as ""
	 * and a null argument throws at equals before anything is written.
	 */
	public void setUserProfileImage(String profileImageUri) {

		if (!profileImageUri.equals("")) {
			this.putValue("profileImageURI", profileImageUri);
		} else {
			this.putValue("profileImageURI", "");
		}
		AppLog.Debug("User name " + profileImageUri);

	}

	/**
	 * Blanks only the keys listed here; others written at login, such as city_id, distributor_id,
	 * cell_no and email, keep their values until the next setUserLoggedIn.
	 */
	public void logout() {
		// Writing "" rather than removing the key is what makes isUserLogin false and getUserID
		// return 0.
		this.putValue("user_id", "");
		this.putValue("Name", "");
		this.putValue("employee_code", "");
		this.putValue("user_configured", 0);
		this.putValue("server_time_stamp", "");
		this.putValue("gps_delay", 0);
		this.putValue("rm_id", 0);
		this.putValue("drt_id", 0);
		this.putValue("designation_id", 0);
		// Emptying the token makes isTokenValid false even though employee_code is also cleared on
		// the line above.
		this.putValue("employee_token", "");
		this.putValue("employee_check_in",0);
	}

	public String getCreatedDate() {
		String currentDateTime = "";
		currentDateTime = this.getString("current_datetime", "");
		return currentDateTime;
	}

	public void setCreatedDate(String dateTime) {
		this.putValue("current_datetime", dateTime);
	}

	/**
	 * defaultValue is handed to the store's lookup for server_time_stamp; what comes back when the
	 * key holds "" depends on AppPreferences.
	 */
	public String getServerSyncTime(String defaultValue) {
		String userLastSyncedDateTime = "";
		userLastSyncedDateTime = this.getString(
				"server_time_stamp", defaultValue);
		return userLastSyncedDateTime;
	}

	/**
	 * The argument is used directly as the key, so any stored string can be read through here;
	 * failures are logged and "" is returned.
	 */
	public String getUserData(String username) {
		String data = "";
		try {
			data = this.getString(username, "");
			data = (data.equalsIgnoreCase("") ? "" : data);
		} catch (Exception ex) {
			AppLog.Error(ex.getMessage());
		}
		return data;
	}

	public String getServerURL() {
		String serverURL = "";
		try {
			serverURL = this.getString("server_url");
			serverURL= (serverURL.equalsIgnoreCase("") ? "":serverURL);
			AppLog.Debug("pref - get Server URL - " + serverURL);
		} catch (Exception ex) {}
		return serverURL;
	}
	public void setLoggedInId(String id){
		this.putValue("logged_in_id", id);
	}
	/**
	 * Returns "" if the lookup throws; the stack trace is printed instead of being sent to AppLog.
	 */
	public String getLoggedInId(){
		String loggedInId ="";
		try{
			loggedInId = this.getString("logged_in_id");
				}catch (Exception ex){
			ex.printStackTrace();
		}
		return loggedInId;
	}


	public String getEmployeeNotificationTime(){
		String time ="";
		try{
			time = this.getString("employee_notification_time");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return time;
	}
	public String getManagerNotificationTime(){
		String time = "";
		try{
			time = this.getString("manager_notification_time");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return time;
	}

	/**
	 * Stays false when getBoolean throws, so a missing or wrongly typed value reads as "not
	 * allowed".
	 */
	public Boolean getAllowAutoDayClose(){
		Boolean status = false;
		try{
			status = this.getBoolean("allow_auto_day_close");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return status;
	}

	public String getClosingDayTime(){
		String time = "";
		try{
			time = this.getString("closing_day_time");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return time;
	}

	public void setServerIP(String serverIP){
		this.putValue("server_ip", serverIP);
		AppLog.Debug("Server url is " + serverIP);
	}

	public void setServerPort(String serverPort){
		this.putValue("server_port", serverPort);
		AppLog.Debug("Server port is " + serverPort);
	}


	/**
	 * Stores nothing when neither branch matches, for example when serverIP or serverPort is
	 * empty, leaving the previous URL in place.
	 */
	public void setServerURL(String serverIP,String serverPort) {
		// A host name with port "0" is stored without an explicit port
		if (serverIP.matches("[A-Za-z][A-Za-z:/.0-9]*") && "0".equals(serverPort)) {

			this.putValue("server_url", "http://" + serverIP + "/MRSHandler.ashx");
			this.setServerIP(serverIP);
			this.setServerPort(serverPort);
			AppLog.Debug("URL: " + getServerURL());
		} else if(!serverIP.isEmpty() && !serverPort.isEmpty()){
            this.putValue("server_url", "http://" + serverIP + ":" + serverPort + "/MRSHandler.ashx");
            this.setServerIP(serverIP);
            this.setServerPort(serverPort);
            AppLog.Debug("URL: " + getServerURL());
        }
	}

	/**
	 * Goes through remove rather than writing "", so the three keys are unset and getServerURL
	 * falls back to its own handling of a missing value.
	 */
	public void setServerURLEmpty(){
		this.remove("server_url");
		this.remove("server_ip");
		this.remove("server_port");
	}
	public String getServerIP(){
		String serverIP = "";
		try {
			serverIP = this.getString("server_ip");
			serverIP= (serverIP.equalsIgnoreCase("") ? "":serverIP);
			AppLog.Debug("pref - get Server URL - " + serverIP);
		} catch (Exception ex) {}
		return serverIP;
	}

	public String getServerPort(){
		String serverPort = "";
		try {
			serverPort = this.getString("server_port");
			serverPort= (serverPort.equalsIgnoreCase("") ? "":serverPort);
			AppLog.Debug("pref - get Server URL - " + serverPort);
		} catch (Exception ex) {}
		return serverPort;
	}

	public void setConfigPassword(String payload) {
		this.putValue("config_pass", payload);
		AppLog.Debug("Config Password is set");
	}

	public String getConfigPassword() {
		String password = "";
		try {
			password = this.getString("config_pass");
			password= (password.equalsIgnoreCase("") ? "":password);
			AppLog.Debug("pref - get Config Password");
		} catch (Exception ex) {}
		return password;
	}

	/**
	 * A stored value of 0 or less becomes 60, so after logout writes 0 the delay reads as 60; if
	 * getInt throws, the method returns 0 instead.
	 */
	public int getGPSDelayTime() {
		int delayTime = 0;
		try {
			delayTime = this.getInt("gps_delay");
			delayTime= (delayTime > 0 ? delayTime:60);
			AppLog.Debug("pref - get GPS Delay Time - " + delayTime);
		} catch (Exception ex) {}
		return delayTime;
	}

	public void setGPXFilePath(String filePath) {
		this.putValue("gpx_file_path", filePath);
		AppLog.Debug("pref - get GPX File Name - " + filePath);
	}

	public String getGPXFilePath() {
		String filePath = "";
		try {
			filePath = this.getString("gpx_file_path");
			filePath= (filePath.equalsIgnoreCase("") ? "":filePath);
			AppLog.Debug("pref - get GPX File Path - " + filePath);
		} catch (Exception ex) {}
		return filePath;
	}

	/**
	 * The log calls before and after the writes record the old and new coordinates together.
	 */
	public void setLatLon(String latitude, String longitude){
		AppLog.Error("Preferences: New Values:Latitude: " + latitude  +" | Longitude: " + longitude);
		AppLog.Error("Preferences before Update: Latitude: " + getCurrentLatitude() +" | Longitude: " + getCurrentLongitude());
		this.remove(latitude);
		this.remove(longitude);
		// These two keys are the ones getCurrentLatitude and getCurrentLongitude read, each as a
		// string with "" when unset.
		this.putValue("last_latitude", latitude);
		this.putValue("last_longitude", longitude);
		AppLog.Error("Preferences after Update: Latitude: " + getCurrentLatitude() +" | Longitude: " + getCurrentLongitude());
	}
	public String getCurrentLatitude(){
		String latitude = "";
		try{
			latitude = this.getString("last_latitude", "");
			latitude = (latitude.equalsIgnoreCase("") ? "" : latitude);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return latitude;
	}
	public String getCurrentLongitude(){
		String longitude = "";
		try{
			longitude = this.getString("last_longitude", "");
			longitude = (longitude.equalsIgnoreCase("") ? "" : longitude);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return longitude;
	}

	/**
	 * The level and a current timestamp are stored together; the timestamp is fetched again for
	 * the log line, so the logged time can differ slightly from the stored one.
	 */
	public void setBatteryLevel(int level){
		this.putValue("battery_level", level);
		this.putValue("last_power_off_at", Common.getSystemCurrentDateTime());
		AppLog.Error("Battery Level " + level + " | " + Common.getSystemCurrentDateTime());
	}

	public void setRouteMasterId(int rmId) {
		this.putValue("rm_id", rmId);
	}

	/**
	 * Negative values are turned into 0, so callers see 0 both for "no route" and for a failed
	 * read.
	 */
	public int getRouteMasterId() {
		int rmId = 0;
		try {
			rmId = this.getInt("rm_id");
			rmId= (rmId > 0 ? rmId:0);
			AppLog.Debug("pref - get Route Master Id - " + rmId);
		} catch (Exception ex) {}
		return rmId;
	}

	public void setRouteDate(String date) {
		this.putValue("route_date", date);
	}

	public void setManualRouteDate(String date) {
		this.putValue("manual_route_date", date);
	}

	public String getGCMID() {
		String gcmID = "";
		try {
			gcmID = this.getString("gcm_id");
			gcmID= (gcmID.equalsIgnoreCase("") ? "":gcmID);
			AppLog.Debug("pref - get GCM ID - " + gcmID);
		} catch (Exception ex) {}
		return gcmID;
	}

	public void setGCMID(String gcmID) {

		AppLog.Debug("pref - Registered GCM ID - " + gcmID);
		this.putValue("gcm_id", gcmID);
	}

	/**
	 * All unsetting in this class passes through here, so every removed key is logged before
	 * AppPreferences drops it.
	 */
	public void remove(String key) {
		AppLog.Debug("pref - Remove Key - " + key);
		this.unset(key);
	}

	/**
	 * Reads designation_id, which setUserLoggedIn writes and logout sets to 0; values of 0 or less
	 * and failed reads both give 0.
	 */
	public int getEmployeeType() {
		int designationID = 0;
		try {
			designationID = this.getInt("designation_id");
			designationID= (designationID > 0 ? designationID:0);
			AppLog.Debug("pref - get Employee Type - " + designationID);
		} catch (Exception ex) {}
		return designationID;
	}

	/**
	 * Needs both the token and the employee code to be non-empty; logout blanks both, so it is
	 * false afterwards.
	 */
	public boolean isTokenValid() {
		return (!this.getString("employee_token").equalsIgnoreCase("") && !this.getString("employee_code").equalsIgnoreCase(""));
	}


	public String getManagerSummary(){
		String summary ="";
		try {
			summary = this.getString("manager_daily_summary");
			summary= (summary.equalsIgnoreCase("") ? "":summary);
			AppLog.Debug("pref - Get manager summary - " + summary);
		} catch (Exception ex) {}
		return summary;
	}
	public void setManagerSummary(String data){
		AppLog.Debug("pref - Set manager summary - " + data);
		this.putValue("manager_daily_summary",data);
	}

	/**
	 * Returns the text setUserLoggedIn wrote with String.valueOf, without parsing, so callers get
	 * the number as written.
	 */
	public String getMonthlyTarget(){
		String mTarget ="";
		try {
			mTarget = this.getString("monthly_target");
			AppLog.Debug("pref - Get monthly target - " + mTarget);
		} catch (Exception ex) {
		}
		return mTarget;
	}
	public String getPreviousDayAchievement(){
		String pDayAchievement ="";
		try {
			pDayAchievement = this.getString("previous_day_achievement");
			AppLog.Debug("pref - Get previous day achievement - " + pDayAchievement);
		} catch (Exception ex) {
		}
		return pDayAchievement;
	}



	public String getTotalAmountAchieved(){
		String tAmountAchieved ="";
		try {
			tAmountAchieved = this.getString("total_amount_achieved");
			AppLog.Debug("pref - Get total amount achieved - " + tAmountAchieved);
		} catch (Exception ex) {
		}
		return tAmountAchieved;
	}

	public String getTotalPcs(){
		String tPcs ="";
		try {
			tPcs = this.getString("total_pcs");
			AppLog.Debug("pref - Get total pcs - " + tPcs);
		} catch (Exception ex) {
		}
		return tPcs;
	}
	public void setAllowOutideZoneOrders(boolean value) {
		this.putValue("allow_outside_zone_orders", value);
		AppLog.Debug("Config Password is " + value);
	}

	public Boolean getAllowOutideZoneOrders() {
		Boolean allow = false;
		try {
			allow = this.getBoolean("allow_outside_zone_orders");
			AppLog.Debug("pref - get Server URL - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setOutsideZoneDistance(int value) {
		this.putValue("outsize_zone_distanct", value);
		AppLog.Debug("Outsize Zone  Distance is " + value);
	}

	/**
	 * Reads the same "outsize_zone_distanct" key that setOutsideZoneDistance writes; the spelling
	 * has to match on both sides.
	 */
	public int getOutsideZoneDistance() {
		int rmId = 0;
		try {
			rmId = this.getInt("outsize_zone_distanct");
			AppLog.Debug("Outside Zone Distance " + rmId);
		} catch (Exception ex) {}
		return rmId;
	}

	public void setPartialOrderAllowed(boolean value){
		this.putValue("partial_order_allowed",value);
		AppLog.Debug("Partial Order Allowed  " + value);
	}

	public Boolean getPartialOrderAllowed(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("partial_order_allowed");
			AppLog.Debug("pref - get Server URL - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setMinOrderPercentage(int value){
		this.putValue("min_order_percentage",value);
		AppLog.Debug("Config Password is " + value);
	}

	/**
	 * Returns 0 when the value cannot be read, which callers cannot tell apart from a stored 0.
	 */
	public int getMinOrderPercentage(){
		int value = 0;
		try {
			value = this.getInt("min_order_percentage");
			AppLog.Debug("Min Order Percentage " + value);
		} catch (Exception ex) {}
		return value;
	}

	public void setAllowOrdersWithoutPicture(boolean value){
		this.putValue("allow_orders_without_pictures",value);
		AppLog.Debug("Partial Order Allowed  " + value);
	}

	public Boolean getAllowOrdersWithoutPicture(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("allow_orders_without_pictures");
			AppLog.Debug("pref - ALLOW_ORDERS_WITHOUT_PICTURES - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setAllowSamples(boolean value){
		this.putValue("allow_samples",value);
		AppLog.Debug("Allow Samples" + value);
	}

	public Boolean getAllowSamples(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("allow_samples");
			AppLog.Debug("pref - ALLOW_SAMPLES - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setAllowSalesReturn(boolean value){
		this.putValue("allow_sales_return",value);
		AppLog.Debug("Allow Samples" + value);
	}

	public Boolean getAllowSalesReturn(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("allow_sales_return");
			AppLog.Debug("pref - ALLOW_SAMPLES - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setProductOrderingView(String productOrderingView) {
		this.putValue("product_ordering_view", productOrderingView);
		AppLog.Debug("Partial Order Allowed  " + productOrderingView);
	}

	/**
	 * "1" is returned only when getString throws; a successful lookup replaces it with whatever
	 * the store gives back.
	 */
	public String getProductOrderingView() {
		String productOrderingView = "1";
		try {
			productOrderingView = this.getString("product_ordering_view");
			AppLog.Debug("pref - product Ordering View - " + productOrderingView);
		} catch (Exception ex) {}
		return productOrderingView;
	}
	public void setEmployeeCheckIn(String value) {
		this.putValue("employee_check_in", value);
		AppLog.Debug("Partial Order Allowed  " + value);
	}

	/**
	 * Same fallback as getProductOrderingView; logout writes an int 0 to this key, while
	 * setEmployeeCheckIn stores a string.
	 */
	public String getEmployeeCheckIn() {
		String value = "1";
		try {
			value= this.getString("employee_check_in");
			AppLog.Debug("pref - product Ordering View - " + value);
		} catch (Exception ex) {}
		return value;
	}

	public void setAllowDelivery(boolean value){
		this.putValue("allow_delivery",value);
		AppLog.Debug("Allow Samples" + value);
	}

	public Boolean getAllowDelivery(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("allow_delivery");
			AppLog.Debug("pref - ALLOW_DELIVERY - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	public void setAllowAutoSyncOfflineOrder(boolean value){
		this.putValue("allow_auto_sync_offline_orders",value);
		AppLog.Debug("Allow Auto Sync Offline Orders" + value);
	}

	public Boolean getAllowAutoSyncOfflineOrders(){
		Boolean allow = false;
		try{
			allow = this.getBoolean("allow_auto_sync_offline_orders");
			AppLog.Debug("pref - ALLOW_AUTO_SYNC_OFFLINE_ORDERS - " + allow);
		} catch (Exception ex) {}
		return allow;
	}

	/**
	 * The brief and its date are written together so the date read back by getAiBriefDate belongs
	 * to the brief returned by getAiDailyBrief.
	 */
	public void setAiDailyBrief(String brief, String date) {
		putValue("ai_daily_brief", brief);
		putValue("ai_brief_date", date);
	}

	public String getAiDailyBrief() {
		return getString("ai_daily_brief", "");
	}

	public String getAiBriefDate() {
		return getString("ai_brief_date", "");
	}

	public void setOutletHealthDays(String json) {
		putValue("outlet_health_days", json);
	}

	/**
	 * Defaults to "{}", an empty JSON object, so a caller parsing the result gets an empty map
	 * instead of failing on "".
	 */
	public String getOutletHealthDays() {
		return getString("outlet_health_days", "{}");
	}

	public void setLastDbExportDate(String date) {
		putValue("last_db_export_date", date);
	}

	public String getLastDbExportDate() {
		return getString("last_db_export_date", "");
	}

	public void setPendingAttendancePhotoPath(String path) {
		putValue("pending_attendance_photo_path", path);
	}

	public String getPendingAttendancePhotoPath() {
		return getString("pending_attendance_photo_path", "");
	}

	/**
	 * Writes "" rather than unsetting, so getPendingAttendancePhotoPath returns "" the same way as
	 * when nothing was ever stored.
	 */
	public void clearPendingAttendancePhoto() {
		putValue("pending_attendance_photo_path", "");
	}
}
