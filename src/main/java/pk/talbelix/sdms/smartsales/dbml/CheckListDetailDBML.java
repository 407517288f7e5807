/*
 * Stores checklist answers in the checklist_detail table, one row per customer code, checklist
 * master id and checklist detail id, and reads them back. Each method opens the database through
 * the shared helper, runs one query or write, closes its cursor and then closes the database, so
 * each call stands alone. insertCheckListDetail updates a matching row instead of adding another,
 * which keeps getCheckListDetailAnswer at one answer per key. The list methods map every column of
 * each row into a CheckListDetail bean.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CheckListDetail;

public class CheckListDetailDBML {
	/**
	 * Static and reassigned by every constructor, so all instances share one helper reference.
	 */
	public static DBHelper dbHelper;

	public CheckListDetailDBML(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Works as an upsert: it looks for a row with cv's customer_code, checklist_data_master_id and
	 * checklist_data_detail_id, updates that row by _id if found, otherwise inserts cv, and
	 * returns the helper's result for whichever write ran. If a key is absent from cv, the SQL
	 * text gets the word null, and "= null" never matches in SQL, so an insert follows.
	 */
	public long insertCheckListDetail(ContentValues cv) {
		long a;

		dbHelper.openDB();

		// Only customer_code is bound as a parameter; the two ids are pasted in as text, e.g. 3
		// and 7 give "checklist_data_master_id = 3 and checklist_data_detail_id = 7".
		String query = "select _id, answer from checklist_detail where customer_code = ? and checklist_data_master_id = "+cv.get("checklist_data_master_id")+" and checklist_data_detail_id = "+cv.get("checklist_data_detail_id")+";";
		Cursor cursor = dbHelper.runRawQuery(query, new String[]{String.valueOf(cv.get("customer_code"))});
		// Only the first match is used, so if duplicate rows exist, only the first one's _id is
		// updated.
		if(cursor.moveToFirst()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			a = dbHelper.updateCheckListDetail("checklist_detail", cv, String.valueOf(_id));
		}
		else {
			a = dbHelper.insert("checklist_detail", null, cv);
		}
		cursor.close();

		dbHelper.closeDB();

		return a;
	}

	/**
	 * Returns the stored answer for the key triple, or the empty string when no row matches.
	 */
	public String getCheckListDetailAnswer(String customerCode, int checkListDataMasterId, int checkListDataDetailId) {
		String result = "";

		dbHelper.openDB();

		String query = "select _id, answer from checklist_detail where customer_code = ? and checklist_data_master_id = "+checkListDataMasterId+" and checklist_data_detail_id = "+checkListDataDetailId+";";
		Cursor cursor = dbHelper.runRawQuery(query, new String[]{String.valueOf(customerCode)});
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("answer"));
		}
		cursor.close();

		dbHelper.closeDB();

		return result;
	}

	/**
	 * Reads every row with no filter, in the order the database returns them; an empty table gives
	 * an empty list. The counter only prints a running row number to standard output.
	 */
	public ArrayList<CheckListDetail> getCheckListDetailToSync() {
		ArrayList<CheckListDetail> dataList = new ArrayList<CheckListDetail>();
		dbHelper.openDB();
		String _query = "SELECT _id, master_id, customer_code, checklist_data_master_id,  checklist_data_detail_id, question, answer, reason FROM checklist_detail;";
		Cursor cur = dbHelper.runRawQuery(_query, null);
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final CheckListDetail tableData = new CheckListDetail();
			tableData.setId(cur.getInt(cur.getColumnIndex("_id")));
			tableData.setMasterId(cur.getInt(cur.getColumnIndex("master_id")));
			tableData.setCustomerCode(cur.getString(cur.getColumnIndex("customer_code")));
			tableData.setCheckListDataMasterId(cur.getInt(cur.getColumnIndex("checklist_data_master_id")));
			tableData.setCheckListDataDetailId(cur.getInt(cur.getColumnIndex("checklist_data_detail_id")));
			tableData.setQuestion(cur.getString(cur.getColumnIndex("question")));
			tableData.setAnswer(cur.getString(cur.getColumnIndex("answer")));
			tableData.setReason(cur.getString(cur.getColumnIndex("reason")));

			dataList.add(tableData);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	/**
	 * Same mapping as the no-argument overload, limited to one customer code and one checklist
	 * master id.
	 */
	public ArrayList<CheckListDetail> getCheckListDetailToSync(String customerCode, int checkListDataMasterId) {
		ArrayList<CheckListDetail> dataList = new ArrayList<CheckListDetail>();
		dbHelper.openDB();
		String _query = "SELECT _id, master_id, customer_code, checklist_data_master_id,  checklist_data_detail_id, question, answer, reason FROM checklist_detail where customer_code = ? and checklist_data_master_id = "+checkListDataMasterId+";";
		Cursor cur = dbHelper.runRawQuery(_query, new String[]{String.valueOf(customerCode)});
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final CheckListDetail tableData = new CheckListDetail();
			tableData.setId(cur.getInt(cur.getColumnIndex("_id")));
			tableData.setMasterId(cur.getInt(cur.getColumnIndex("master_id")));
			tableData.setCustomerCode(cur.getString(cur.getColumnIndex("customer_code")));
			tableData.setCheckListDataMasterId(cur.getInt(cur.getColumnIndex("checklist_data_master_id")));
			tableData.setCheckListDataDetailId(cur.getInt(cur.getColumnIndex("checklist_data_detail_id")));
			tableData.setQuestion(cur.getString(cur.getColumnIndex("question")));
			tableData.setAnswer(cur.getString(cur.getColumnIndex("answer")));
			tableData.setReason(cur.getString(cur.getColumnIndex("reason")));

			dataList.add(tableData);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	/**
	 * Runs the same query and mapping as the two-argument getCheckListDetailToSync, so both return
	 * the same list for the same arguments.
	 */
	public ArrayList<CheckListDetail> getCheckListDetailToShow(String customerCode, int checkListDataMasterId) {
		ArrayList<CheckListDetail> dataList = new ArrayList<CheckListDetail>();
		dbHelper.openDB();
		String _query = "SELECT _id, master_id, customer_code, checklist_data_master_id,  checklist_data_detail_id, question, answer, reason FROM checklist_detail where customer_code = ? and checklist_data_master_id = "+checkListDataMasterId+";";
		Cursor cur = dbHelper.runRawQuery(_query, new String[]{String.valueOf(customerCode)});
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final CheckListDetail tableData = new CheckListDetail();
			tableData.setId(cur.getInt(cur.getColumnIndex("_id")));
			tableData.setMasterId(cur.getInt(cur.getColumnIndex("master_id")));
			tableData.setCustomerCode(cur.getString(cur.getColumnIndex("customer_code")));
			tableData.setCheckListDataMasterId(cur.getInt(cur.getColumnIndex("checklist_data_master_id")));
			tableData.setCheckListDataDetailId(cur.getInt(cur.getColumnIndex("checklist_data_detail_id")));
			tableData.setQuestion(cur.getString(cur.getColumnIndex("question")));
			tableData.setAnswer(cur.getString(cur.getColumnIndex("answer")));
			tableData.setReason(cur.getString(cur.getColumnIndex("reason")));

			dataList.add(tableData);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	/**
	 * Removes every detail row for the customer and master id, both bound as string parameters,
	 * and returns the helper's result.
	 */
	public int deleteCheckListDetail(String customerCode, int checkListDataMasterId) {
		int a;

		dbHelper.openDB();
		// Deleting Row
		a = dbHelper.deleteCheckListDetail("checklist_detail","customer_code = ? and checklist_data_master_id = ? ", new String[]{String.valueOf(customerCode), String.valueOf(checkListDataMasterId)});
		dbHelper.closeDB();

		return a;
	}

	/**
	 * Changes only the answer column of the row with this _id; key columns, question and reason
	 * keep their values.
	 */
	public long updateCheckListDetail(int _id, String answer) {
		long a;

		dbHelper.openDB();

		ContentValues cv = new ContentValues();
		cv.put("answer", answer);
		a = dbHelper.updateCheckListDetail("checklist_detail", cv, String.valueOf(_id));

		dbHelper.closeDB();

		return a;
	}

	public void emptyTable() {
		dbHelper.openDB();
		dbHelper.emptyTable("checklist_detail");
		dbHelper.closeDB();
	}
}
