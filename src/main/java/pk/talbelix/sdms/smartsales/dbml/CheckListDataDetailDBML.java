/*
 * Reads and writes checklist_data_detail through the shared DBHelper, with one open/close per
 * call. Each row links to a master row through checklist_master_id and carries question and point
 * text, mapped into CheckListDataDetail beans. Reads are either the whole table or the rows of one
 * master id.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CheckListDataDetail;

public class CheckListDataDetailDBML {

    public static DBHelper dbHelper;
    public CheckListDataDetailDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertCheckListDataDetail(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("checklist_data_detail", null, mContentValues);
        dbHelper.closeDB();
    }

    /**
     * Full table read; answer_type is not selected here, so beans from this method never have it
     * set.
     */
    public ArrayList<CheckListDataDetail> getCheckListDataDetail () {
        ArrayList<CheckListDataDetail> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , checklist_detail_id, checklist_master_id , question, point FROM checklist_data_detail;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            CheckListDataDetail tableData = new CheckListDataDetail();
            tableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setCheckListDetailId(cursor.getInt(cursor.getColumnIndex("checklist_detail_id")));
            tableData.setCheckListMasterId(cursor.getInt(cursor.getColumnIndex("checklist_master_id")));
            tableData.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            tableData.setPoint(cursor.getString(cursor.getColumnIndex("point")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Returns only the rows for one master id, and is the only read that also loads answer_type; a
     * master id with no detail rows gives an empty list. point is read as a string, so callers
     * that need a number parse it themselves.
     */
    public ArrayList<CheckListDataDetail> getCheckListDataDetailByMasterId (int masterId) {
        ArrayList<CheckListDataDetail> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , checklist_detail_id, checklist_master_id , question, point, answer_type FROM checklist_data_detail where checklist_master_id = " + masterId + ";";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            CheckListDataDetail tableData = new CheckListDataDetail();
            tableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setCheckListDetailId(cursor.getInt(cursor.getColumnIndex("checklist_detail_id")));
            tableData.setCheckListMasterId(cursor.getInt(cursor.getColumnIndex("checklist_master_id")));
            tableData.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            tableData.setPoint(cursor.getString(cursor.getColumnIndex("point")));
            tableData.setAnswerType(cursor.getString(cursor.getColumnIndex("answer_type")));
            dataList.add(tableData);

        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Clears checklist_data_detail through DBHelper.emptyTable inside its own open/close pair.
     */
    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("checklist_data_detail");
        dbHelper.closeDB();
    }
}
