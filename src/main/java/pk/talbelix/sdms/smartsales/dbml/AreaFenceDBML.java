/*
 * Keeps area fence points and a log of fence visits in two tables, area_fence and area_fence_log,
 * through the shared DBHelper, with every method opening and closing the database itself. Fence
 * rows carry an area plus a detail_id and a latitude/longitude pair and come back as AreaFence
 * beans. Log rows carry an area with time_in and time_out and are read back by getAreaFenceToSync.
 * Separately, isAreaFenceExist maps a fence name to its area_id, and getDoctorNotification reads
 * name and last_order from the doctors table into DailyRoute beans.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.AreaFence;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;

public class AreaFenceDBML {

    public static DBHelper dbHelper;
    public AreaFenceDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    /**
     * Adds a fence point to area_fence; visit log rows go through insertAreaFenceLog instead.
     */
    public void insertAreaFence(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("area_fence", null, mContentValues);
        dbHelper.closeDB();
    }

    public void insertAreaFenceLog(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("area_fence_log", null, mContentValues);
        dbHelper.closeDB();
    }

    public ArrayList<AreaFence> getAllAreaFence () {
        ArrayList<AreaFence> dataList = new ArrayList<>();
        dbHelper.openDB();
        // area_s_name is selected but not copied into the bean.
        String query = "SELECT _id , area_code , area_name , area_s_name, area_id, detail_id, latitude, longitude FROM area_fence;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            AreaFence tableData = new AreaFence();
            // _id goes into the bean's town id, the same mapping the area table uses.
            tableData.setTownId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setAreaCode(cursor.getString(cursor.getColumnIndex("area_code")));
            tableData.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            tableData.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
            tableData.setDetailId(cursor.getInt(cursor.getColumnIndex("detail_id")));
            tableData.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            tableData.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Returns the area_id of the first row whose area_name contains the given text anywhere, or 0
     * when nothing matches. For example, "North" matches both "North Zone" and "Far North", and
     * whichever row the cursor returns first wins; a % or _ in the argument acts as a LIKE
     * wildcard.
     */
    public int isAreaFenceExist(String areaFenceName) {
        int areaId = 0;
        dbHelper.openDB();
        // The name is bound as an argument instead of being spliced into the LIKE pattern
        String query = "select * from area_fence where area_name like ?;";
        Cursor cursor = dbHelper.runRawQuery(query, new String[]{"%" + areaFenceName + "%"});
        if (cursor.moveToFirst()) {
            areaId = cursor.getInt(cursor.getColumnIndex("area_id"));
        }
        cursor.close();
        dbHelper.closeDB();
        return areaId;
    }

    /**
     * Exact match on doctors.name, bound as an argument; several doctors with the same name give
     * several entries, and no match gives an empty list.
     */
    public ArrayList<DailyRoute> getDoctorNotification (String doc) {
        ArrayList<DailyRoute> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "select d.name, d.last_order from doctors d where d.name = ?;";
        Cursor cursor = dbHelper.runRawQuery(query, new String[]{doc});
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            DailyRoute tableData = new DailyRoute();
            tableData.setLast_order(cursor.getString(cursor.getColumnIndex("last_order")));
            tableData.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Reads every log row with no filter and deletes nothing, so the same rows come back on every
     * call until area_fence_log is cleared elsewhere.
     */
    public ArrayList<AreaFence> getAreaFenceToSync () {
        ArrayList<AreaFence> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT area_name, area_id, time_in, time_out FROM area_fence_log;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            AreaFence tableData = new AreaFence();
            tableData.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            tableData.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
            tableData.setTimeInt(cursor.getString(cursor.getColumnIndex("time_in")));
            tableData.setTimeOut(cursor.getString(cursor.getColumnIndex("time_out")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Clears area_fence only; area_fence_log is left untouched.
     */
    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("area_fence");
        dbHelper.closeDB();
    }
}
