/*
 * Reads sales records from sales_master and sales_detail, joined to products, into one SalesReturn
 * per order line. There are three cases: unsynced records, all records of one customer, and every
 * record. All three share the same column list and row mapping and differ only in the WHERE
 * clause. emptyTable clears both tables.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.SalesReturn;

public class SalesReturnDBML {

    /**
     * Static and shared by all instances; each constructor replaces it.
     */
    public static DBHelper dbHelper;

    public SalesReturnDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);

    }





    /**
     * Only rows whose is_sync is 0 come back. A master with no detail rows yields nothing: the
     * LEFT JOIN gives it a NULL prod_id, and the INNER JOIN on products then drops that row.
     */
    public ArrayList<SalesReturn> getAllSalesReturn() {

        ArrayList<SalesReturn> dataList = new ArrayList<SalesReturn>();
        SalesReturn tableData;



        String Query = "SELECT sm.customer_id, sm.route_date, sm.employee_id, sd.prod_id, sd.prod_quantity, p.prod_name, sm.order_latitude, sm.order_longitude, sm.order_delivery_date " +
                "FROM sales_master sm " +
                "LEFT JOIN sales_detail sd ON sm._id = sd.route_master_id " +
                "INNER JOIN products p ON p.prod_id = sd.prod_id " +
                "where is_sync = 0"
                ;

        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer count = 1;

        while (cursor.moveToNext()) {
            System.out.println(count++);
            tableData = new SalesReturn();
            // prod_id is read as text, while customer id and quantity are read as ints.
            tableData.setProductId(cursor.getString(cursor.getColumnIndex("prod_id")));
            tableData.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));

            // Location and delivery date come from the master, so every line of one order carries
            // the same values.
            tableData.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            tableData.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            tableData.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Same mapping as getAllSalesReturn, but filtered to one customer and regardless of sync
     * state. The id is written into the SQL as a number, and a customer with no records gives an
     * empty list.
     */
    public ArrayList<SalesReturn> getAllSalesReturnForRunTimeSync(int customerId) {

        ArrayList<SalesReturn> dataList = new ArrayList<SalesReturn>();
        SalesReturn tableData;



        String Query = "SELECT sm.customer_id, sm.route_date, sm.employee_id, sd.prod_id, sd.prod_quantity, p.prod_name, sm.order_latitude, sm.order_longitude, sm.order_delivery_date " +
                "FROM sales_master sm " +
                "LEFT JOIN sales_detail sd ON sm._id = sd.route_master_id " +
                "INNER JOIN products p ON p.prod_id = sd.prod_id " +
                "where customer_id = " + customerId
                ;


        Cursor cursor = dbHelper.runRawQuery(Query, null);


        Integer count = 1;

        while (cursor.moveToNext()) {
            System.out.println(count++);
            tableData = new SalesReturn();
            tableData.setProductId(cursor.getString(cursor.getColumnIndex("prod_id")));
            tableData.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));

            tableData.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            tableData.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            tableData.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            dataList.add(tableData);
        }

        cursor.close();

        return dataList;
    }

    /**
     * No filter at all: every line of every sales master that has a matching product is returned,
     * synced or not.
     */
    public ArrayList<SalesReturn> getAllSalesReturnForReSync() {

        ArrayList<SalesReturn> dataList = new ArrayList<SalesReturn>();
        SalesReturn tableData;



        String Query = "SELECT sm.customer_id, sm.route_date, sm.employee_id, sd.prod_id, sd.prod_quantity, p.prod_name, sm.order_latitude, sm.order_longitude, sm.order_delivery_date " +
                "FROM sales_master sm " +
                "LEFT JOIN sales_detail sd ON sm._id = sd.route_master_id " +
                "INNER JOIN products p ON p.prod_id = sd.prod_id"
                ;

        // As in the other two queries, a master without detail rows is dropped by the inner join
        // on products.
        Cursor cursor = dbHelper.runRawQuery(Query, null);
        Integer count = 1;

        while (cursor.moveToNext()) {
            System.out.println(count++);
            tableData = new SalesReturn();
            tableData.setProductId(cursor.getString(cursor.getColumnIndex("prod_id")));
            tableData.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            tableData.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            tableData.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            dataList.add(tableData);
        }

        cursor.close();

        return dataList;
    }


    /**
     * Deletes the detail rows first, then the masters, through the helper.
     */
    public void emptyTable() {
        dbHelper.emptyTable("sales_detail");
        dbHelper.emptyTable("sales_master");
    }

}
