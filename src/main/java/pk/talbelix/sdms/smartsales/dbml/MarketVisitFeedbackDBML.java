/*
 * Stores and reads comments left during market visits in market_visit_feedback. Each call opens
 * the shared DBHelper, performs one operation and closes it. getMarketVisitFeedback returns the
 * rows still flagged is_sync = 0, while getMarketVisitFeedbackRunTimeSync returns everything for
 * one customer. updateMarketVisitFeedbackIsSync rewrites that flag per customer.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.MarketVisitFeedback;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class MarketVisitFeedbackDBML {

    /**
     * Shared static helper, reassigned by each constructor call.
     */
    public static DBHelper dbHelper;

    public MarketVisitFeedbackDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Returns dbHelper.insert's result for the caller-built row, whose keys must match the table's
     * columns.
     */
    public long insertFeedBack(ContentValues contentValues) {
        dbHelper.openDB();
        long id = dbHelper.insert("market_visit_feedback", null, contentValues);
        dbHelper.closeDB();
        return id;
    }

    /**
     * Only rows with is_sync equal to 0 are mapped; an empty result is logged and gives an empty
     * list.
     */
    public ArrayList<MarketVisitFeedback> getMarketVisitFeedback() {
        ArrayList<MarketVisitFeedback> marketVisitFeedbackArrayList = new ArrayList<MarketVisitFeedback>();
        dbHelper.openDB();
        String query = "Select * from market_visit_feedback where is_sync = 0;";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitFeedback marketVisitFeedback = new MarketVisitFeedback();
                marketVisitFeedback.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitFeedback.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitFeedback.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitFeedback.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                marketVisitFeedback.setDate(cursor.getString(cursor.getColumnIndex("date")));
                marketVisitFeedbackArrayList.add(marketVisitFeedback);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return marketVisitFeedbackArrayList;
    }

    /**
     * Ignores is_sync and returns every feedback row for the customer; the int id is concatenated
     * directly into the WHERE clause.
     */
    public ArrayList<MarketVisitFeedback> getMarketVisitFeedbackRunTimeSync(int customerId) {
        ArrayList<MarketVisitFeedback> marketVisitFeedbackArrayList = new ArrayList<MarketVisitFeedback>();
        dbHelper.openDB();
        String query = "Select * from market_visit_feedback where customer_id = " + customerId + ";";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitFeedback marketVisitFeedback = new MarketVisitFeedback();
                marketVisitFeedback.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitFeedback.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitFeedback.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitFeedback.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                marketVisitFeedback.setDate(cursor.getString(cursor.getColumnIndex("date")));
                marketVisitFeedbackArrayList.add(marketVisitFeedback);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return marketVisitFeedbackArrayList;
    }

    /**
     * Puts the given is_sync value into ContentValues and hands it, with the customer id as a
     * string, to DBHelper.updateMarketVisitFeedbackIsSync. That helper's return value is logged
     * and returned.
     */
    public long updateMarketVisitFeedbackIsSync(int customerId, int isSync) {
        dbHelper.openDB();
        ContentValues values = new ContentValues();
        values.put("is_sync", isSync);
        long id = dbHelper.updateMarketVisitFeedbackIsSync("market_visit_feedback", values, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + id);
        dbHelper.closeDB();
        return id;
    }
}
