/*
 * Builds an OrderDetailResult from a response whose "Value" object holds the customer's last-order
 * fields and a "Detail" array of product lines. The scalar fields go into one header, and each
 * Detail element becomes an item appended to result.items. Missing scalar keys fall back to "" or
 * zero. A missing "Value" or "Detail" key throws, and the exception is caught and logged, so the
 * caller always gets a result object, possibly only partly filled.
 */
package pk.talbelix.sdms.smartsales.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.OrderDetailHeader;
import pk.talbelix.sdms.smartsales.bean.OrderDetailItem;
import pk.talbelix.sdms.smartsales.bean.OrderDetailResult;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * API Response structure:
 * {
 *   "Value": {
 *     "CustomerName":    "Test Shop B",
 *     "LastOrder":       "04 Jan 2021",
 *     "LastRemarks":     "",
 *     "LastLocation":    "",
 *     "LastPicture":     "",
 *     "LastOrderAmount": 3000.0,
 *     "TotalOrders":     3,
 *     "Detail": [
 *       { "ProductName": "Calcium", "ProductQty": 50, "Avl":14, "Foc":5, "Amount":30000.0 }
 *     ]
 *   }
 * }
 */
public class OrderDetailParser {

    public static OrderDetailResult parse(JSONObject obj) {
        OrderDetailResult result = new OrderDetailResult();
        try {
            // getJSONObject throws if "Value" is absent or is not an object, so the header is
            // never assigned and no items are added.
            JSONObject value = obj.getJSONObject("Value");

            OrderDetailHeader header = new OrderDetailHeader();
            header.setCustomerName(     value.optString("CustomerName",     ""));
            header.setLastOrder(        value.optString("LastOrder",        ""));
            header.setLastRemarks(      value.optString("LastRemarks",      ""));
            header.setLastLocation(     value.optString("LastLocation",     ""));
            header.setLastPicture(      value.optString("LastPicture",      ""));
            header.setLastOrderAmount(  value.optDouble("LastOrderAmount",  0.0));
            header.setTotalOrders(      value.optInt(   "TotalOrders",      0));
            // The header is stored before "Detail" is read, so a response with a valid header but
            // no "Detail" array still returns the header with no items.
            result.header = header;

            // If a Detail element is not an object, getJSONObject throws there, and only the items
            // appended before it remain in result.items.
            JSONArray arr = value.getJSONArray("Detail");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                OrderDetailItem item = new OrderDetailItem();
                item.setProductName(    json.optString( "ProductName", ""));
                item.setProductQty( json.optInt(    "ProductQty", 0));
                item.setAvl( json.optInt(    "Avl",        0));
                item.setFoc( json.optInt(    "Foc",        0));
                item.setAmount(         json.optDouble( "Amount",     0.0));
                result.items.add(item);
            }

        } catch (Exception e) {
            // Only the exception message is logged, not the stack, and control then falls through
            // to return whatever was parsed.
            AppLog.Error("OrderDetailParser: " + e.getMessage());
        }
        return result;
    }
}
