/*
 * Produces maps of CustomerSales keyed by consecutive integers starting at 0, for list-style
 * display. parseSalesList builds the map from a JSON response and merges several product rows for
 * the same customer into one entry, joining their product fields with commas. The other two
 * methods load the same map shape from the local RouteDetailDBML store, using
 * BaseActivity.context. Every method catches its own exceptions and returns the map as it stood
 * when the failure happened.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;

public class SalesResponse {

    /**
     * Rows are processed in array order, and each distinct customer keeps the position at which it
     * first appeared.
     */
    public static HashMap<Integer, CustomerSales> parseSalesList(JSONObject obj) {
        HashMap<Integer, CustomerSales> taskList = new HashMap<Integer, CustomerSales>();
        CustomerSales customer;
        ArrayList<CustomerSales> productsList = new ArrayList<CustomerSales>();
        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();
        try {
            jsonObj = new JSONObject(obj.toString());
            // k is the next map key, so keys stay dense, 0, 1, 2 and so on, even when later rows
            // are merged rather than added.
            int k = 0;
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                int len = jsonObj.getJSONArray("Value").length();
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    customer = new CustomerSales();
                    // Most fields use opt* without a default: a missing int key gives 0, a missing
                    // string gives "", and a missing latitude or longitude gives NaN.
                    customer.setEmployeeId(jsonObj.optInt("employeeId"));
                    customer.setEmployeeName(jsonObj.optString("employeeName"));
                    customer.setProductName(jsonObj.optString("productName"));
                    customer.setProductId(String.valueOf(jsonObj.optInt("productId")));
                    customer.setAmount(jsonObj.optInt("amount"));
                    customer.setQuantity(jsonObj.optInt("quantity"));
                    customer.setProductQty(String.valueOf(jsonObj.optInt("quantity")));
                    customer.setCustomerName(jsonObj.optString("customerName"));
                    customer.setCustomerId(jsonObj.optInt("customerId"));
                    // The id is kept in a local variable because the merge branch matches existing
                    // entries by customerId, not by object identity.
                    int customerId = jsonObj.optInt("customerId");
                    customer.setCustomerArea(jsonObj.optString("customerArea"));
                    customer.setEmployeeDesignationId(jsonObj.optInt("employeeDesignationId"));

                    customer.setProductPrice(jsonObj.optString("productPrice"));
                    // rmId is read with getInt and is the only required field, so a row without it
                    // throws and ends parsing of every later row.
                    customer.setRouteTaskMasterId(jsonObj.getInt("rmId"));
                    customer.setLatitude(jsonObj.optDouble("latitude"));
                    customer.setLongitude(jsonObj.optDouble("longitude"));
                    // contains relies on CustomerSales.equals. Only rows that it treats as equal
                    // to an earlier entry reach the merge branch; any other row becomes a new map
                    // entry.
                    if (!productsList.contains(customer)) {
                        productsList.add(customer);
                        taskList.put(k++, customer);
                        System.out.println("D " + jsonObj.optInt("customerId"));
                    } else {
                        // Same customer seen again: append this row's product data to the existing entry
                        for (CustomerSales dailyRoute : productsList) {

                            if (dailyRoute.getCustomerId() == customerId) {
                                // Values are joined in row order. For example, customer 7 with
                                // rows for products 3 and 5 ends with productId "3, 5", and
                                // productQty is joined the same way.
                                dailyRoute.setProductId(dailyRoute.getProductId() + ", " + customer.getProductId());
                                dailyRoute.setProductName(dailyRoute.getProductName() + ", " + customer.getProductName());
                                dailyRoute.setProductPrice(dailyRoute.getProductPrice() + ", " + customer.getProductPrice());
                                // Only the four product strings are merged; amount and the integer
                                // quantity keep the values from the customer's first row.
                                dailyRoute.setProductQty(dailyRoute.getProductQty() + ", " + customer.getProductQty());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(taskList.size());
        return taskList;
    }

    /**
     * Returns the order details held by RouteDetailDBML.getOrderDetail, or an empty map if opening
     * the store or querying it throws.
     */
    public static HashMap<Integer, CustomerSales> getCurrentOrderDetails() {
        HashMap<Integer, CustomerSales> taskList = new HashMap<Integer, CustomerSales>();
        ArrayList<CustomerSales> productsList = new ArrayList<CustomerSales>();
        try {
            RouteDetailDBML routeDetailDBML = new RouteDetailDBML(BaseActivity.context);
            // The freshly created empty map is replaced by the store's map, so any keys come from
            // RouteDetailDBML rather than from this class.
            taskList = routeDetailDBML.getOrderDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(taskList.size());
        return taskList;
    }

    /**
     * Works the same way as getCurrentOrderDetails, but takes its map from getFinalOrderDetail
     * instead.
     */
    public static HashMap<Integer, CustomerSales> getTotalOrderDetails() {
        HashMap<Integer, CustomerSales> taskList = new HashMap<Integer, CustomerSales>();
        ArrayList<CustomerSales> productsList = new ArrayList<CustomerSales>();
        try {
            RouteDetailDBML routeDetailDBML = new RouteDetailDBML(BaseActivity.context);
            // If this call throws, taskList still holds the empty map created above, and that
            // empty map is what gets returned.
            taskList = routeDetailDBML.getFinalOrderDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(taskList.size());
        return taskList;
    }
}
