/*
 * Writes rows to the manager_daily_summary table and reads them back through the shared DBHelper.
 * insertManagerDS inserts one row and returns the helper's result. getManagerDailySummary copies
 * the summary and date columns of every row into ManagerDs beans. Each method opens the helper
 * first and closes it before returning.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.ManagerDs;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ManagerDsDBML {
    /**
     * Static and shared by all instances; every constructor call replaces it with
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public ManagerDsDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public long insertManagerDS(ContentValues cv) {
        dbHelper.openDB();
        long l = dbHelper.insert("manager_daily_summary", null, cv);
        dbHelper.closeDB();
        return l;
    }

    public ArrayList<ManagerDs> getManagerDailySummary() {
        ArrayList<ManagerDs> managerDsArrayList = new ArrayList<>();
        dbHelper.openDB();
        String sqlText = "Select * from manager_daily_summary;";
        AppLog.Error("Query: "+ sqlText);
        Cursor cursor = dbHelper.runRawQuery(sqlText, null);
        // An empty table takes the else branch, which only logs, so callers always get a list,
        // possibly empty.
        if (cursor.moveToFirst()) {
            do {
                ManagerDs managerDs = new ManagerDs();
                managerDs.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                managerDs.setDate(cursor.getString(cursor.getColumnIndex("date")));

                managerDsArrayList.add(managerDs);

            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: "+ sqlText);
        }

        cursor.close();
        dbHelper.closeDB();
        return managerDsArrayList;
    }

}
