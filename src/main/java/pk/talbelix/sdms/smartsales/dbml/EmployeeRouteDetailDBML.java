/*
 * Stores and lists route plan rows, each holding a day, an area name, a week number and a shop
 * count, in employee_route_detail through the shared DBHelper. Both methods open the database, do
 * their one operation and close it again before returning.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.EmployeeRouteDetail;

public class EmployeeRouteDetailDBML {
    /**
     * The field is static and shared by all instances. Each constructor call reassigns it from
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public EmployeeRouteDetailDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *insert employee route detail data
    *===============================================================================================================*/
    public void insertEmployeeRouteDetail(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("employee_route_detail", null, contentValues);
        dbHelper.closeDB();
    }


    /*=================================================================================================================
      *get employee route plan detail data
    ------------------------------------------------------------------------------------------------------------------
    Return: ArrayList<EmployeeRouteDetail> - List containing the current route plan employee detail
    -----------------------------------------------------------------------------------------------------------------*/
    public ArrayList<EmployeeRouteDetail> getEmployeeRouteDetail() {
        ArrayList<EmployeeRouteDetail> dataList = new ArrayList<>();
        dbHelper.openDB();
        // There is no filter or ORDER BY, so every route row comes back in the order the database
        // returns it.
        String query = "SELECT Day, AreaName, WeekNo, NoOfShops FROM employee_route_detail ;";


        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            EmployeeRouteDetail tableData = new EmployeeRouteDetail();
            // All four fields are read as strings, including WeekNo and NoOfShops.
            tableData.setDay(cursor.getString(cursor.getColumnIndex("Day")));
            tableData.setAreaName(cursor.getString(cursor.getColumnIndex("AreaName")));
            tableData.setWeekNo(cursor.getString(cursor.getColumnIndex("WeekNo")));
            tableData.setNoOfShops(cursor.getString(cursor.getColumnIndex("NoOfShops")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        // The cursor is closed first and then the database, on every path, since the loop has no
        // early exit.
        dbHelper.closeDB();
        return dataList;//Return the list
    }

}
