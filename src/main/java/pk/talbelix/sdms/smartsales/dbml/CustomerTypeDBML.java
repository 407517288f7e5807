/*
 * Stores customer types in the customer_type table, returns them as CustomerType beans with id and
 * name, and clears the table on request; each call opens and closes the helper's database.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CustomerType;

public class CustomerTypeDBML {
	/**
	 * Static and reassigned by every constructor, so all instances share one helper reference.
	 */
	public static DBHelper dbHelper;

	public CustomerTypeDBML(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Inserts with no duplicate check and ignores the helper's result.
	 */
	public void insertCustomerType(ContentValues cv) {
		dbHelper.openDB();
		dbHelper.insert("customer_type", null, cv);
		dbHelper.closeDB();
	}


	/**
	 * Reads only customer_type_id and name for every row; an empty table gives an empty list.
	 */
	public ArrayList<CustomerType> getCustomerType() {
		ArrayList<CustomerType> dataList = new ArrayList<CustomerType>();
		dbHelper.openDB();
		String _query = "SELECT customer_type_id , name FROM customer_type;";
		Cursor cur = dbHelper.runRawQuery(_query, null);
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final CustomerType tableData = new CustomerType();
			tableData.setCustomerTypeId(cur.getInt(cur.getColumnIndex("customer_type_id")));
			tableData.setName(cur.getString(cur.getColumnIndex("name")));
			dataList.add(tableData);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	public void emptyTable() {
		dbHelper.openDB();
		dbHelper.emptyTable("customer_type");
		dbHelper.closeDB();
	}
}
