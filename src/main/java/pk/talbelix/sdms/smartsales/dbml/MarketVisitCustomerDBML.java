/*
 * Keeps the local list of customers for market visits in market_visit_customer, and removes a
 * customer's visit records from the feedback and brand image tables. Inserts write a whole batch
 * under one open/close. Reads rebuild MarketVisitCustomer objects, parsing latitude, longitude and
 * area id from their text form. Status updates go through a dedicated DBHelper method keyed by
 * customer id.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class MarketVisitCustomerDBML {

    /**
     * Static field shared by all instances; each constructor overwrites it with the
     * DBHelper.getInstance result.
     */
    public static DBHelper dbHelper;

    public MarketVisitCustomerDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Inserts one row per list item inside a single open/close. An empty list only opens and
     * closes the database, and the results of the individual inserts are not checked.
     */
    public void insertMarkerVisitCustomer(ArrayList<MarketVisitCustomer> marketVisitCustomers) {
        ContentValues contentValues;
        dbHelper.openDB();
        for (MarketVisitCustomer items : marketVisitCustomers) {
            contentValues = new ContentValues();
            contentValues.put("customer_id", items.getCustomerId());
            contentValues.put("customer", items.getCustomerName());
            contentValues.put("latitude", items.getLatitude());
            contentValues.put("longitude", items.getLongitude());
            contentValues.put("area_id", items.getAreaId());
            contentValues.put("area_name", items.getAreaName());
            dbHelper.insert("market_visit_customer", null, contentValues);
        }
        dbHelper.closeDB();
    }

    public ArrayList<MarketVisitCustomer> getMarkerVisitCustomer() {
        ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList = new ArrayList<MarketVisitCustomer>();
        dbHelper.openDB();
        String query = "Select * from market_visit_customer;";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitCustomer marketVisitCustomer = new MarketVisitCustomer();
                marketVisitCustomer.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitCustomer.setCustomerName(cursor.getString(cursor.getColumnIndex("customer")));
                // Coordinates are read as strings and parsed, so Double.valueOf throws if a stored
                // value is null or not numeric; the same holds for Integer.valueOf on area_id.
                marketVisitCustomer.setLatitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("latitude"))));
                marketVisitCustomer.setLongitude(Double.valueOf(cursor.getString(cursor.getColumnIndex("longitude"))));
                marketVisitCustomer.setAreaId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("area_id"))));
                // A null status column is reported as the text "false"; otherwise the stored text
                // is used as is.
                marketVisitCustomer.setStatus(cursor.getString(cursor.getColumnIndex("status")) == null ? "false" : cursor.getString(cursor.getColumnIndex("status")));
                marketVisitCustomer.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
                marketVisitCustomerArrayList.add(marketVisitCustomer);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return marketVisitCustomerArrayList;
    }

    /**
     * Counts rows by fetching the whole table and reading cursor.getCount, so an empty table gives
     * 0.
     */
    public int getMarketVisitCustomerCount(){
        int i = 0;
        dbHelper.openDB();
        String query = "Select * from market_visit_customer;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        i = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return i;
    }

    /**
     * Sets the status text for the customer id, passed as a string to
     * DBHelper.updateMarketCustomerStatus, and returns that helper's result.
     */
    public long updateMarketCustomerStatus(int customerId, String status) {
        dbHelper.openDB();
        ContentValues values = new ContentValues();
        values.put("status", status);
        long id = dbHelper.updateMarketCustomerStatus("market_visit_customer", values, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + id);
        dbHelper.closeDB();
        return id;
    }

    /**
     * Deletes the customer's feedback rows first, then its brand image rows. Only the brand image
     * delete result is returned; the feedback delete result is discarded.
     */
    public int deleteMarketVisitData(int customerId) {
        dbHelper.openDB();
        dbHelper.deleteVisitFeedback("market_visit_feedback", "customer_id = ?", new String[]{String.valueOf(customerId)});
        int id = dbHelper.deleteVisitBrandImage("market_visit_brand_image", "customer_id = ?", new String[]{String.valueOf(customerId)});
        dbHelper.closeDB();
        return id;
    }

}
