/*
 * Keeps one checklist_master row per customer code and checklist master id, reads all rows back as
 * CheckListMaster beans, and deletes or clears rows. Each method opens the shared helper's
 * database, does one query or write, and closes it again.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CheckListMaster;

public class CheckListMasterDBML {
	/**
	 * Static and reassigned by every constructor, so all instances share one helper reference.
	 */
	public static DBHelper dbHelper;

	public CheckListMasterDBML(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * If a row with the same checklist_data_master_id and customer_code exists, returns its _id
	 * and leaves its other columns as they are; otherwise inserts cv and returns the helper's
	 * insert result. Unlike the detail upsert, a match is never updated.
	 */
	public long insertCheckListMaster(ContentValues cv) {
		long a;

		dbHelper.openDB();

		String query = "select _id from checklist_master where checklist_data_master_id = "+cv.get("checklist_data_master_id")+" and customer_code = ?;";
		Cursor cursor = dbHelper.runRawQuery(query, new String[]{String.valueOf(cv.get("customer_code"))});
		if(cursor.moveToFirst()) {
			a = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		else {
			a = dbHelper.insert("checklist_master", null, cv);
		}
		cursor.close();

		dbHelper.closeDB();

		return a;
	}

	/**
	 * Lists every row with no filter; an empty table gives an empty list.
	 */
	public ArrayList<CheckListMaster> getCheckListMasterToSync() {
		ArrayList<CheckListMaster> dataList = new ArrayList<CheckListMaster>();
		dbHelper.openDB();
		String _query = "SELECT _id , checklist_data_master_id , customer_code, employee_code, date FROM checklist_master;";
		Cursor cur = dbHelper.runRawQuery(_query, null);
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final CheckListMaster tableData = new CheckListMaster();
			tableData.setId(cur.getInt(cur.getColumnIndex("_id")));
			tableData.setCheckListDataMasterId(cur.getInt(cur.getColumnIndex("checklist_data_master_id")));
			tableData.setCustomerCode(cur.getString(cur.getColumnIndex("customer_code")));
			tableData.setEmployeeCode(cur.getString(cur.getColumnIndex("employee_code")));
			tableData.setDate(cur.getString(cur.getColumnIndex("date")));

			dataList.add(tableData);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	/**
	 * Deletes master rows for the customer and master id, both bound as strings; this method does
	 * not touch checklist_detail.
	 */
	public int deleteCheckListMaster(String customerCode, int checkListDataMasterId) {
		int a;

		dbHelper.openDB();
		// Deleting Row
		a = dbHelper.deleteCheckListMaster("checklist_master","customer_code = ? and checklist_data_master_id = ? ", new String[]{String.valueOf(customerCode), String.valueOf(checkListDataMasterId)});
		dbHelper.closeDB();

		return a;
	}

	public void emptyTable() {
		dbHelper.openDB();
		dbHelper.emptyTable("checklist_master");
		dbHelper.closeDB();
	}
}
