/*
 * Converts a response whose "Value" array holds one summary per employee and day into a list of
 * OrderHistorySummary beans, in array order. Every field is read with opt*, so a missing key gives
 * "" or zero instead of failing. Only a missing or non-array "Value", or a non-object element,
 * throws; that ends the loop, and the list built so far is returned.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OrderHistorySummary;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * API Response structure:
 * {
 *   "Value": [
 *     {
 *       "loginDateTime":   "2021-02-17",
 *       "employeeName":    "Sample Employee",
 *       "distributorName": "Sample Distributor",
 *       "cityName":        "Karachi",
 *       "totalShop":       2271,
 *       "totalVisited":    90,
 *       "totalProductive": 68,
 *       "orderAmount":     104481000.0,
 *       "productive":      75.6,
 *       "employeeId":      1,
 *       "employeeManualCode": ""
 *     }
 *   ]
 * }
 */
public class OrderHistoryParser {

    public static ArrayList<OrderHistorySummary> parse(JSONObject obj) {
        ArrayList<OrderHistorySummary> list = new ArrayList<>();
        try {
            // An absent "Value" key throws before the loop, so the caller gets an empty list, and
            // the log shows the reason.
            JSONArray arr = obj.getJSONArray("Value");
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = arr.getJSONObject(i);
                OrderHistorySummary item = new OrderHistorySummary();
                // The order date comes from the "loginDateTime" key; in the sample response this
                // is a date-only string such as "2021-02-17".
                item.setOrderDate(       json.optString("loginDateTime",      ""));
                item.setEmployeeName(    json.optString("employeeName",       ""));
                item.setDistributorName( json.optString("distributorName",    ""));
                item.setCityName(        json.optString("cityName",           ""));
                item.setTotalShop(       json.optInt(   "totalShop",          0));
                item.setTotalVisited(    json.optInt(   "totalVisited",       0));
                item.setTotalProductive( json.optInt(   "totalProductive",    0));
                item.setOrderAmount(     json.optDouble("orderAmount",        0.0));
                // "productive" is a fractional value, distinct from the integer count
                // "totalProductive". For example, 68 productive shops out of 90 visited gives 75.6
                // in the sample.
                item.setProductive(      json.optDouble("productive",         0.0));
                item.setEmployeeId(      json.optInt(   "employeeId",         0));
                item.setEmployeeManualCode(json.optString("employeeManualCode", ""));
                list.add(item);
            }
        } catch (Exception e) {
            // Any failure returns a list holding only the elements parsed before it, so a short
            // list can mean a malformed element partway through the array.
            AppLog.Error("OrderHistoryParser: " + e.getMessage());
        }
        return list;
    }
}
