/*
 * Caches previous order statuses in prev_order_status. It inserts caller-built rows and reads the
 * whole table back as Order objects. It can also clear the table, wrapping each DBHelper call in
 * openDB and closeDB.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Order;

public class OrderDBML {

    /**
     * Static and shared; each new OrderDBML replaces it with the DBHelper.getInstance result.
     */
    public static DBHelper dbHelper;
    public OrderDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertOrder(ContentValues values) {
        dbHelper.openDB();
        dbHelper.insert("prev_order_status", null, values);
        dbHelper.closeDB();
    }

    public ArrayList<Order> getAllPreviousOrderStatus() {
        ArrayList<Order> dataList = new ArrayList<Order>();
        dbHelper.openDB();
        // Selects the five columns mapped below. The loop uses moveToNext from before the first
        // row, so every row is read and an empty table returns an empty list.
        Cursor cursor = dbHelper.runRawQuery("SELECT om_id, customer_id, customer_name, status, sync_time FROM prev_order_status ;", null);

        Integer counter = 1;
        while (cursor.moveToNext()){
            // Writes the running row count to standard output, one number per row.
            System.out.println(counter++);
            Order tableData = new Order();
            tableData.setOmId(cursor.getInt(cursor.getColumnIndex("om_id")));
            tableData.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
            // Status is read as an integer, not text, unlike the customer table's status column.
            tableData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            tableData.setSyncTime(cursor.getString(cursor.getColumnIndex("sync_time")));
            dataList.add(tableData);
        }

        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Deletes every cached order status row via DBHelper.emptyTable.
     */
    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("prev_order_status");
        dbHelper.closeDB();
    }


}
