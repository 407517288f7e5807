/*
 * Converts a parsed server response into CustomerOrder and CustomerSale beans by reading the array
 * under "Value" and then "Orders" or "Sales". Each element is copied field by field with opt
 * lookups, so an absent field becomes 0 or an empty string instead of failing. Any exception is
 * logged and the list built so far is returned, so a caller can get a partial list but never null.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.CustomerOrder;
import pk.talbelix.sdms.smartsales.bean.CustomerSale;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class CustomerOrderParser {

    public static ArrayList<CustomerOrder> parseOrders(JSONObject obj) {
        ArrayList<CustomerOrder> list = new ArrayList<>();
        try {
            // A missing "Value" object or "Orders" array throws here, so the method returns an
            // empty list.
            JSONArray arr = obj.getJSONObject("Value").getJSONArray("Orders");
            for (int i = 0; i < arr.length(); i++) {
                // An element that is not an object throws, which ends the loop while keeping the
                // items already added.
                JSONObject json = arr.getJSONObject(i);
                CustomerOrder item = new CustomerOrder();
                item.setOrderId(json.optLong("Order_Id", 0));
                item.setDoctorId(json.optInt("Doctor_Id", 0));
                item.setCustomerId(json.optInt("CustomerId", 0));
                item.setRmId(json.optInt("Rm_Id", 0));
                item.setOrderDate(json.optString("OrderDate", ""));
                item.setTotalAmount(json.optDouble("TotalAmount", 0));
                item.setCustomerName(json.optString("CustomerName", ""));
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("CustomerOrderParser.parseOrders: " + e.getMessage());
        }
        return list;
    }

    public static ArrayList<CustomerSale> parseSales(JSONObject obj) {
        ArrayList<CustomerSale> list = new ArrayList<>();
        try {
            // Sales use the same envelope as orders; only the array key and the copied fields
            // differ.
            JSONArray arr = obj.getJSONObject("Value").getJSONArray("Sales");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                CustomerSale item = new CustomerSale();
                item.setSalesMasterId(json.optLong("SalesMasterId", 0));
                item.setCustomerId(json.optInt("CustomerId", 0));
                item.setDate(json.optString("Date", ""));
                item.setTotalAmount(json.optDouble("TotalAmount", 0));
                list.add(item);
            }
        } catch (Exception e) {
            AppLog.Error("CustomerOrderParser.parseSales: " + e.getMessage());
        }
        return list;
    }
}
