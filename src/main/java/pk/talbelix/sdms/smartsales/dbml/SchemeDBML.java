/*
 * Writes scheme rows into four SQLite tables (scheme_master, scheme_detail, scheme_area and
 * scheme_customer), reads scheme_master back and clears all four. Every method wraps its work in
 * dbHelper.openDB() and dbHelper.closeDB(). The helper comes from DBHelper.getInstance and is kept
 * in a static field.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.RouteMaster;

import static pk.talbelix.sdms.smartsales.dbml.TableName.SCHEME_AREA;
import static pk.talbelix.sdms.smartsales.dbml.TableName.SCHEME_CUSTOMER;
import static pk.talbelix.sdms.smartsales.dbml.TableName.SCHEME_DETAIL;
import static pk.talbelix.sdms.smartsales.dbml.TableName.SCHEME_MASTER;

public class SchemeDBML {

    /**
     * Static, so each SchemeDBML constructor call overwrites the one value that all instances
     * share.
     */
    public static DBHelper dbHelper;

    public SchemeDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Each insert method opens the database, passes the caller's ContentValues straight to
     * dbHelper.insert for one table, and closes it again, so the keys must be that table's column
     * names.
     */
    public void insertSchemeMaster(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SCHEME_MASTER, null, data);
        dbHelper.closeDB();
    }


    public void insertSchemeDetail(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SCHEME_DETAIL, null, data);
        dbHelper.closeDB();
    }

    public void insertSchemeArea(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SCHEME_AREA, null, data);
        dbHelper.closeDB();
    }

    public void insertSchemeCustomer(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SCHEME_CUSTOMER, null, data);
        dbHelper.closeDB();
    }

    /**
     * Loads _id and employee_id from scheme_master into RouteMaster beans, with _id going into
     * rmId; an empty table gives an empty list.
     */
    public ArrayList<RouteMaster> selectDB() {
        ArrayList<RouteMaster> dataList = new ArrayList<RouteMaster>();
        dbHelper.openDB();
        String query = "SELECT " +
                "_id" + ", " +
                "employee_id" +
                " FROM " + SCHEME_MASTER + ";";
        Cursor result = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (result.moveToNext()) {
            // Prints a running row number to standard output, starting at 1; the returned list
            // does not depend on it.
            System.out.println(count++);
            RouteMaster tableData = new RouteMaster();
            tableData.setRmId(result.getInt(result.getColumnIndex("_id")));
            tableData.setEmployeeId(result.getInt(result.getColumnIndex("employee_id")));
            dataList.add(tableData);
        }
        result.close();
        dbHelper.closeDB();
        return dataList;
    }

    public void emptyTable() {
        dbHelper.openDB();
        // All four tables are cleared inside one open/close pair, master first.
        dbHelper.emptyTable(SCHEME_MASTER);
        dbHelper.emptyTable(SCHEME_DETAIL);
        dbHelper.emptyTable(SCHEME_AREA);
        dbHelper.emptyTable(SCHEME_CUSTOMER);
        dbHelper.closeDB();
    }

}
