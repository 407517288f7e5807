/*
 * Reads and writes order headers in route_master and produces the counts and totals a summary
 * screen can show: orders booked, synced and unsynced, product lines booked and the money value
 * booked. Each method opens the database, runs one statement and closes it. Counts come from the
 * number of rows the cursor holds rather than from SQL COUNT.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.RouteMaster;

public class RouteMasterDBML {

    /**
     * Static and shared by all instances; each constructor replaces it.
     */
    public static DBHelper dbHelper;

    public RouteMasterDBML(Context context){
        dbHelper = DBHelper.getInstance(context);

    }

    public void insertRouteMaster(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("route_master", null, cv);
        dbHelper.closeDB();
    }

    public ArrayList<RouteMaster> selectDB() {

        ArrayList<RouteMaster> dataList = new ArrayList<RouteMaster>();
        RouteMaster tableData;
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery("SELECT _id, employee_id FROM route_master;", null);

        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            tableData = new RouteMaster();
            tableData.setRmId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Aliases _id to rmid and route_added_on to Date, and the column lookups below must use those
     * alias names; no ORDER BY is given, so row order is whatever SQLite returns.
     */
    public ArrayList<RouteMaster> getOrderMasterList() {
        dbHelper.openDB();

        ArrayList<RouteMaster> routeMasterList = new ArrayList<>();
        RouteMaster routeMaster = new RouteMaster();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery("SELECT _id as rmid, route_added_on as Date ,employee_id ,remarks  FROM route_master;", null);

        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            routeMaster = new RouteMaster();

            routeMaster.setDate(cursor.getString(cursor.getColumnIndex("Date")));
            routeMaster.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
            routeMaster.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            routeMaster.setRmId(cursor.getInt(cursor.getColumnIndex("rmid")));
            routeMasterList.add(routeMaster);
        }
        cursor.close();
        dbHelper.closeDB();
        return routeMasterList;
    }

    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("route_master");
        dbHelper.closeDB();
    }

    /**
     * Counts every order header, synced or not, by fetching all rows and reading the cursor size.
     */
    public int getTotalOrdersBooked(){
        dbHelper.openDB();
        String query = "Select * from route_master;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return count;
    }

    /**
     * Counts order lines, not units: lines with a positive quantity and prod_type 1. Three such
     * lines of 10 units each give 3.
     */
    public int getTotalProductsBooked(){
        dbHelper.openDB();
        String query = "Select * from route_detail where prod_quantity > 0 and prod_type = 1 ;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return count;
    }


    /**
     * Adds quantity times unit cost over every order line that has a header and a matching
     * product; IFNULL turns an empty result into 0. getInt drops any fraction, so lines of 3 ×
     * 12.5 and 2 × 10 total 57.5 and return 57.
     */
    public int getTotalAmountBooked() {

        int amount = 0;
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery("select IFNULL(sum(rd.prod_quantity * p.prod_cost),0) totalAmountBooked from route_master r inner join route_detail rd on rd.route_master_id = r._id inner join Products p on p.Prod_id = rd.prod_id", null);


        if (cursor.moveToFirst()) {
            amount = cursor.getInt(cursor.getColumnIndex("totalAmountBooked"));
        }
        cursor.close();
        dbHelper.closeDB();
        return amount;
    }

    /**
     * is_sync values 1 and 0 split the headers between this count and the next; rows with any
     * other value, or NULL, fall in neither count.
     */
    public int getTotalOrdersSynced(){
        dbHelper.openDB();
        String query = "Select * from route_master where is_sync=1;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return count;
    }

    public int getTotalOrdersUnSynced(){
        dbHelper.openDB();
        String query = "Select * from route_master where is_sync=0 ;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return count;
    }
}
