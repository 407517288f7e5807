/*
 * Reads the "Value" array of a previous-orders response into Order beans, one per element, in
 * array order. Every field uses getString, so each key is required. The first element missing a
 * key ends parsing, and the orders collected before it are returned.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.Order;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class OrderResponse {

	public static ArrayList<Order> previousOrderList(JSONObject obj) {
		ArrayList<Order> orderList = new ArrayList<Order>();
		Order orderObj = new Order();
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			// The input is copied by serialising and reparsing it, so reassigning jsonObj inside
			// the loop never touches the caller's object.
			jsonObj = new JSONObject(obj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			// getJSONArray throws if "Value" is missing; an empty array skips the loop, and both
			// cases return an empty list.
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					// jsonObj is reused to hold the current element, so after the loop it no
					// longer refers to the whole response.
					jsonObj = arrValue.getJSONObject(i);
					orderObj = new Order();
					orderObj.setOrderId(jsonObj.getString("orderId"));
					orderObj.setDoInvoiceNo(jsonObj.getString("dcInvoiceNo"));
					orderObj.setCustomerName(jsonObj.getString("customerName"));
					orderObj.setSalesOrderNo(jsonObj.getString("salesOrderNo"));
					orderObj.setSalesInvoiceNo(jsonObj
							.getString("salesInvoiceNo"));
					orderObj.setOrderStatus(jsonObj.getString("orderStatus"));
					orderObj.setDcInvoiceNo(jsonObj.getString("dcInvoiceNo"));
					orderList.add(orderObj);
				}
			}
		} catch (JSONException e) {
			// A JSONException is printed rather than rethrown, so callers cannot tell a partial
			// list from a complete one.
			e.printStackTrace();
		}
		return orderList;
	}

}
