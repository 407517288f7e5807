/*
 * Parses authentication, login and employee-list responses, each given as a "Value" array. The
 * company and user parsers loop over every element, but they overwrite a single result, so the
 * last element is the one returned. When a key is missing, parsing stops partway and the caller
 * gets a bean filled only up to that field, or a fresh default bean if "Value" is empty.
 * sendNotification walks the array and returns an empty string in every case.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.Company;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class UserResponse {

	/**
	 * A new Company is created for each element before its fields are set. A missing key in the
	 * final element therefore returns a Company with only some of its fields filled.
	 */
	public static Company authenticateCompanyParser(JSONObject obj) {
		Company company = new Company();
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(obj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
					company = new Company();
					// Each key in this block is required, because getInt and getString throw when
					// a key is absent.
					company.setCompanyId(jsonObj.getInt("companyId"));
					company.setCompanyName(jsonObj.getString("companyName"));
					company.setUserId(jsonObj.getString("userId"));
					company.setCompanyCode(jsonObj.getString("companyCode"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return company;
	}

	/**
	 * Reads one User for login, with every field coming from the last element of "Value".
	 */
	public static User userLogin(JSONObject obj) {
		User user = new User();
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(obj.toString());
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
					user = new User();
					// Keys read with get* are required and stop parsing at the first absent key,
					// leaving the later setters unrun. The opt* keys (drTypeId, designation,
					// token, city, distributor) default to 0 or "".
					user.setEmployeeId(jsonObj.getInt("employeeId"));
					user.setEmployeeAddress(jsonObj.getString("employee_address"));
					user.setEmployeeBloodGroup(jsonObj.getString("employee_blood_group"));
					user.setEmployeeCellNo(jsonObj.getString("employee_cell_no"));
					user.setEmployeeCode(jsonObj.getString("employee_code"));
					user.setEmployeeEmail(jsonObj.getString("employee_email_address"));
					user.setEmployeeNIC(jsonObj.getString("employee_nic"));
					user.setEmployeeName(jsonObj.getString("employee_name"));
					user.setGpsDelay(jsonObj.getInt("gpsDelay"));
					// org.json's getBoolean accepts either a JSON boolean or the strings "true"
					// and "false"; any other value throws.
					user.setEmployeeStatus(jsonObj.getBoolean("employee_is_active"));
					user.setDataRecieveId(jsonObj.optInt("drTypeId"));
					user.setEmployeeDesignationId(jsonObj.optInt("employee_designationId"));
					user.setEmployeeToken(jsonObj.optString("employee_token"));
					user.setCityId(jsonObj.optInt("cityId"));
					user.setDistributorId(jsonObj.optInt("distributorId"));
					// These target and achievement figures are required doubles, so an integer
					// value in the response is also accepted.
					user.setTotalPcs(jsonObj.getDouble("totalPcs"));
					user.setMonthlyTarget(jsonObj.getDouble("monthlyTarget"));
					user.setTotalAmountAchieved(jsonObj.getDouble("totalAmountAchieved"));
					user.setPreviousDayAchievement(jsonObj.getDouble("previousDayAchievement"));
					user.setLoggedInId(jsonObj.getInt("loggedInId"));
					user.setEmployeeNotificationTime(jsonObj.getString("employeeNotificationTime"));
					user.setManagerNotificationTime(jsonObj.getString("managerNotificationTime"));
					user.setAllowOutsideZoneOrders(jsonObj.getBoolean("allowOutsideZoneOrder"));
					user.setOutsideZoneDistance(jsonObj.getInt("outsideZoneDistance"));
					user.setPartialOrdersAllowed(jsonObj.getBoolean("partialOrdersAllowed"));
					// minOrderPercentage is read with getInt, so a fractional percentage keeps
					// only its whole part.
					user.setMinOrderPercentage(jsonObj.getInt("minOrderPercentage"));
					user.setAllowOrdersWithoutPicture(jsonObj.getBoolean("allowOrdersWithoutPicture"));
					user.setProductOrderingView(jsonObj.getString("productOrderingView"));
					user.setAllowSamples(jsonObj.getBoolean("allowSamples"));
					user.setAllowSalesReturn(jsonObj.getBoolean("allowSalesReturn"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Builds the employee list in array order, leaving out the entry whose EmployeeId equals
	 * employeeType.
	 */
	public static ArrayList<User> parseEmployeesList(JSONObject userObj, long employeeType) {
		ArrayList<User> userArrayList = new ArrayList<User>();
		User user;
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(userObj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
					user = new User();
					user.setEmployeeId(jsonObj.getInt("EmployeeId"));
					user.setEmployeeName(jsonObj.getString("EmployeeName"));
					// The int id is widened to long before the comparison. For example,
					// employeeType 12 with rows 12 and 15 returns only employee 15.
					if (employeeType != user.getEmployeeId()) {
						userArrayList.add(user);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userArrayList;
	}

	/**
	 * Only "Value" is checked here: a missing key or a non-object element throws, and the
	 * exception is printed. The return value is the empty string in every case.
	 */
	public static String sendNotification(JSONObject obj) {
		String result = "";
		User user = new User();
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(obj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
