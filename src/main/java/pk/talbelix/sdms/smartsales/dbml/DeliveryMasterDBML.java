/*
 * Reads and writes the delivery_master table through the shared DBHelper and maps rows to
 * DeliveryMaster beans. Each method opens the database, runs one query or one update, closes any
 * cursor and then closes the database. Sync state lives in the is_sync column.
 * updateDeliveryMasterIsSync sets it for a customer id, along with delivery_at taken from
 * Common.getSystemDate(). getDeliveryMasterToSync selects rows by that value, so together they
 * decide which deliveries are collected for a sync pass.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.DeliveryMaster;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class DeliveryMasterDBML {
    /**
     * Static and shared by all instances; each constructor call replaces it with
     * DBHelper.getInstance(context).
     */
    public static DBHelper dbHelper;

    public DeliveryMasterDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertDeliveryMaster(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("delivery_master", null, cv);
        dbHelper.closeDB();
    }

    /**
     * Returns every delivery_master row with no filter, in cursor order; an empty table gives an
     * empty list, not null.
     */
    public ArrayList<DeliveryMaster> getDeliveryMaster() {
        ArrayList<DeliveryMaster> deliveryMasterArrayList = new ArrayList<>();

        dbHelper.openDB();
        String query;
        query = "Select * from delivery_master;";
        AppLog.Error("Query: " + query);

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliveryMaster dvm = new DeliveryMaster();

                dvm.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                dvm.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                dvm.setRouteId(cursor.getInt(cursor.getColumnIndex("route_id")));
                dvm.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                dvm.setSyncTime(cursor.getString(cursor.getColumnIndex("sync_time")));
                dvm.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
                dvm.setDoctorId(cursor.getInt(cursor.getColumnIndex("doctor_id")));
                dvm.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                dvm.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                dvm.setCustomerLat(cursor.getString(cursor.getColumnIndex("customer_latitude")));
                dvm.setCustomerLng(cursor.getString(cursor.getColumnIndex("customer_longitude")));
                dvm.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
                dvm.setOrderTakenTime(cursor.getString(cursor.getColumnIndex("order_delivery_time")));
                dvm.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
                // A NULL invoice_exist is reported as the string "false". An empty string, such as
                // the one deleteData writes, is not NULL and comes back as "".
                dvm.setIsInvoiceExist(cursor.getString(cursor.getColumnIndex("invoice_exist")) == null ? "false" : cursor.getString(cursor.getColumnIndex("invoice_exist")));

                deliveryMasterArrayList.add(dvm);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();

        return deliveryMasterArrayList;
    }

    /**
     * Appends each doctor_id followed by ", ", so ids 4 and 7 give "4, 7, " with the trailing
     * separator kept; an empty table gives "".
     */
    public String getDeliveryMasterAllCustomerId() {
        String query;
        String result = "";
        query = "SELECT doctor_id FROM delivery_master;";

        dbHelper.openDB();
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // getInt(0) reads the only selected column, doctor_id.
                result += cursor.getInt(0) + ", ";
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();

        return result;
    }

    /**
     * The row change goes through dbHelper.updateDeliveryMaster with a ContentValues holding
     * is_sync and delivery_at, keyed by customerId as text. The method returns that call's result.
     */
    public long updateDeliveryMasterIsSync(int customerId, int isSync) {
        String query;
        query = "update delivery_master set is_sync = " + isSync
                + " where doctor_id = " + customerId + ";";
        AppLog.Error("Query: " + query);

        dbHelper.openDB();

        long saveStatus;
        ContentValues cv = new ContentValues();
        cv.put("is_sync", isSync);
        // delivery_at takes the current value of Common.getSystemDate() whenever is_sync is
        // written here, whether it is set to 0 or 1.
        cv.put("delivery_at", Common.getSystemDate());

        saveStatus = dbHelper.updateDeliveryMaster("delivery_master", cv, String.valueOf(customerId));

        AppLog.Error("Saved -----------", " " + saveStatus);

        dbHelper.closeDB();
        return saveStatus;
    }

    /**
     * Stores isInvoiceExist as the given text for customerId. When it is later read back, a NULL
     * value shows as "false", but any stored text is returned unchanged.
     */
    public long updateDeliveryMasterInvoiceExist(int customerId, String isInvoiceExist) {
        String query;
        query = "update delivery_master set invoice_exist = " + isInvoiceExist
                + " where doctor_id = " + customerId + ";";
        AppLog.Error("Query: " + query);

        dbHelper.openDB();

        long saveStatus;
        ContentValues cv = new ContentValues();
        cv.put("invoice_exist", isInvoiceExist);

        saveStatus = dbHelper.updateDeliveryMaster("delivery_master", cv, String.valueOf(customerId));

        AppLog.Error("Saved -----------", " " + saveStatus);

        dbHelper.closeDB();
        return saveStatus;
    }

    /**
     * Selects only master rows whose is_sync equals isSync, for example 0 for rows that were never
     * marked or that deleteData reset. Unlike getDeliveryMaster, it reads delivery_at, but it
     * leaves route, sync time, coordinates and distance unset on the beans.
     */
    public ArrayList<DeliveryMaster> getDeliveryMasterToSync(int isSync) {
        ArrayList<DeliveryMaster> deliveryMasterArrayList = new ArrayList<>();

        dbHelper.openDB();
        String query = "select dm.master_id, dm.employee_id, dm.doctor_id, dm.customer_name, dm.is_sync, dm.order_delivery_date, dm.order_delivery_time, dm.delivery_at, dm.invoice_exist from delivery_master dm where dm.is_sync = "
                + isSync + ";";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliveryMaster dvm = new DeliveryMaster();

                dvm.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                dvm.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                dvm.setDoctorId(cursor.getInt(cursor.getColumnIndex("doctor_id")));
                dvm.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                dvm.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                dvm.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
                dvm.setOrderTakenTime(cursor.getString(cursor.getColumnIndex("order_delivery_time")));
                dvm.setDeliveryAt(cursor.getString(cursor.getColumnIndex("delivery_at")));
                // The same NULL-to-"false" rule as in getDeliveryMaster, so both readers report a
                // missing invoice flag the same way.
                dvm.setIsInvoiceExist(cursor.getString(cursor.getColumnIndex("invoice_exist")) == null ? "false" : cursor.getString(cursor.getColumnIndex("invoice_exist")));

                deliveryMasterArrayList.add(dvm);

            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();

        return deliveryMasterArrayList;
    }

    /**This is Using to empty the table*/

    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("delivery_master");
        dbHelper.closeDB();
    }
}
