/*
 * Reads and writes the answer_criteria table through the shared DBHelper. Each public method opens
 * the database, does one insert, query or clear, and closes it again before returning, so callers
 * only need to construct the class first. Both read methods map each row into an AnswerCriteria
 * bean holding _id, criteria_id and criteria, and differ only in their WHERE filter.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.AnswerCriteria;

public class AnswerCriteriaDBML {

    /**
     * Static, so every instance of this class shares one helper, and each constructor call
     * replaces it with the helper obtained for the given context.
     */
    public static DBHelper dbHelper;
    public AnswerCriteriaDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    /**
     * Inserts one row; the caller supplies ContentValues keyed by answer_criteria column names.
     */
    public void insertAnserCriteria(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("answer_criteria", null, mContentValues);
        dbHelper.closeDB();
    }

    public ArrayList<AnswerCriteria> getAnswerCriteria () {
        ArrayList<AnswerCriteria> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , criteria_id , criteria FROM answer_criteria;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        // Row counter printed to standard output only; it has no effect on the returned list.
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            AnswerCriteria tableData = new AnswerCriteria();
            tableData.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setCriteriaId(cursor.getInt(cursor.getColumnIndex("criteria_id")));
            tableData.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Same mapping as the no-argument overload, limited to rows whose checklist_detail_id equals
     * the argument; that column is filtered on but not copied into the bean, and an id with no
     * rows gives an empty list.
     */
    public ArrayList<AnswerCriteria> getAnswerCriteria (int checkListDetailId) {
        ArrayList<AnswerCriteria> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , criteria_id , criteria FROM answer_criteria where checklist_detail_id = " + checkListDetailId + ";";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            AnswerCriteria tableData = new AnswerCriteria();
            tableData.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setCriteriaId(cursor.getInt(cursor.getColumnIndex("criteria_id")));
            tableData.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Clears answer_criteria through DBHelper.emptyTable inside its own open/close pair.
     */
    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("answer_criteria");
        dbHelper.closeDB();
    }
}
