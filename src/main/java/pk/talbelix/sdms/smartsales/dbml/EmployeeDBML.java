/*
 * Keeps the employee's GPS switch log, network switch log and location log, and reads them back,
 * through the shared DBHelper. Inserts add one row per call. Reads turn cursor rows into User or
 * EmployeeLocationLog beans. Only insertLocationLog and getEmployeeLastLocation open and close the
 * database themselves. The other methods run against whatever state DBHelper is already in, so the
 * caller needs the database usable first. Each of the two location reads returns at most one row:
 * the newest by _id or the newest by updated_on.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.EmployeeLocationLog;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class EmployeeDBML {
    /**
     * The field is static and shared by all instances. Each constructor call reassigns it from
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public EmployeeDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *insert employee gps log data
    *===============================================================================================================*/
    public void insertGPSLog(ContentValues contentValues) {
        dbHelper.insert("gps_switch_log", null, contentValues);
    }

    /*=================================================================================================================
    * insert employee network log data
    *===============================================================================================================*/
    public void insertNetworkLog(ContentValues contentValues) {
        dbHelper.insert("network_switch_log", null, contentValues);
    }

    /*=================================================================================================================
    *insert employee location log data
    *===============================================================================================================*/
    public void insertLocationLog(ContentValues contentValues) {
        // This is the only insert here wrapped in its own openDB/closeDB pair.
        dbHelper.openDB();
        dbHelper.insert("employee_location_log", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *empty employee gps log table
    *===============================================================================================================*/
    public void emptyTableGPSLog() {
        dbHelper.emptyTable("gps_switch_log");
    }

    /*=================================================================================================================
    * empty employee location log table
    *===============================================================================================================*/
    public void emptyTableEmployeeLog() {
        dbHelper.emptyTable("employee_location_log");
    }

    /*=================================================================================================================
    *get employee gps switch log from database
    *===============================================================================================================*/
    public ArrayList<User> getGPSLogList() {
        ArrayList<User> dataList = new ArrayList<>();

        // There is no filter or ORDER BY, so the list holds the whole GPS log in the order the
        // database returns it.
        String query = "SELECT gps_status, updated_on FROM gps_switch_log ;";

        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            User tableData = new User();
            // Each row becomes its own User holding only the GPS status and its time. The other
            // User fields are left unset.
            tableData.setEmployeeGPSStatus(cursor.getInt(cursor.getColumnIndex("gps_status")));
            tableData.setEmployeeGPSLastUpdated(cursor.getString(cursor.getColumnIndex("updated_on")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        return dataList;//Return the list
    }

    /*=================================================================================================================
    *get employee network switch log from database
    *===============================================================================================================*/
    public ArrayList<User> getNetworkLogList() {
        ArrayList<User> dataList = new ArrayList<>();

        String query = "SELECT network_status, updated_on FROM network_switch_log ;";

        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            User tableData = new User();
            // The network status is read as a string, unlike the GPS status, which is read as an
            // int.
            tableData.setEmployeeNetworkStatus(cursor.getString(cursor.getColumnIndex("network_status")));
            tableData.setEmployeeNetworkStatusLastUpdate(cursor.getString(cursor.getColumnIndex("updated_on")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        return dataList;//Return the list
    }

    /*=================================================================================================================
    *get employee last location log from database
    *===============================================================================================================*/
    public User getEmployeeLastLocation(){
        // location starts as a blank User, so when the log is empty the method returns that object
        // rather than null.
        User location= new User();
        dbHelper.openDB();
        // Ordering by _id descending with LIMIT 1 picks the single row with the highest _id.
        String query = "SELECT latitude, longitude FROM employee_location_log ORDER BY _id DESC LIMIT 1;";

        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        Integer i = 1;

        // At most one row comes back, so this loop runs zero times or once.
        while (cursor.moveToNext()) {
            System.out.println(i++);
            location = new User();
            location.setLastLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            location.setLastLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }
        cursor.close();
        dbHelper.closeDB();
        return location;
    }


    /*=================================================================================================================
    *get latest employee location log entry
    *===============================================================================================================*/
    public ArrayList<EmployeeLocationLog> getEmployeeLocationLog(long userId) {

        ArrayList<EmployeeLocationLog> employeeLocationLogArrayList = new ArrayList<>();

        // This sorts by updated_on, not _id, so the row kept is the one with the largest
        // updated_on value. The returned list holds zero or one element.
        String query = "SELECT latitude, longitude, updated_on FROM employee_location_log ORDER BY updated_on DESC LIMIT 1;";
        AppLog.Debug(query);
        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        if (cursor.moveToFirst()) {
            do {
                EmployeeLocationLog employeeLocationLog = new EmployeeLocationLog();
                // Latitude and longitude are read as strings here, whereas getEmployeeLastLocation
                // reads them as doubles.
                employeeLocationLog.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                employeeLocationLog.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                employeeLocationLog.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                employeeLocationLogArrayList.add(employeeLocationLog);

            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        //Close the cursor
        cursor.close();
        return employeeLocationLogArrayList;//Return the list
    }
}
