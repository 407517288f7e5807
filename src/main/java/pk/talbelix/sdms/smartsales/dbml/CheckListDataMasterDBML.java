/*
 * Reads and writes checklist_data_master, whose rows pair a checklist_master_id with a
 * checklist_name, through the shared DBHelper, opening and closing the database in every method.
 * The checklist_master_id read here is the key that
 * CheckListDataDetailDBML.getCheckListDataDetailByMasterId filters detail rows by.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CheckListDataMaster;

public class CheckListDataMasterDBML {

    /**
     * Static and shared by every instance; each constructor call replaces it with the helper for
     * the given context.
     */
    public static DBHelper dbHelper;
    public CheckListDataMasterDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertCheckListDataMaster(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("checklist_data_master", null, mContentValues);
        dbHelper.closeDB();
    }

    /**
     * Returns every master row in the order SQLite yields them, with no sort; an empty table gives
     * an empty list.
     */
    public ArrayList<CheckListDataMaster> getCheckListDataMaster () {
        ArrayList<CheckListDataMaster> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , checklist_master_id , checklist_name FROM checklist_data_master;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            CheckListDataMaster tableData = new CheckListDataMaster();
            tableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setCheckListMasterId(cursor.getInt(cursor.getColumnIndex("checklist_master_id")));
            tableData.setCheckListName(cursor.getString(cursor.getColumnIndex("checklist_name")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Clears only the master table; detail rows in checklist_data_detail are not removed here.
     */
    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("checklist_data_master");
        dbHelper.closeDB();
    }
}
