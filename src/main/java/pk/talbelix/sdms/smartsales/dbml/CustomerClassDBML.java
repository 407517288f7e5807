/*
 * Stores customer classes in the customer_class table and returns them as CustomerClass beans
 * holding only id and name; emptyTable clears the table. Each method opens and closes the helper's
 * database itself.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CustomerClass;

public class CustomerClassDBML {
    /**
     * Static and reassigned by every constructor, so all instances share one helper reference.
     */
    public static DBHelper dbHelper;

    public CustomerClassDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Inserts cv as given with no duplicate check and ignores the helper's result.
     */
    public void insertCustomerClass(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("customer_class", null, cv);
        dbHelper.closeDB();
    }


    /**
     * Reads only the id and name columns of every row; an empty table gives an empty list.
     */
    public ArrayList<CustomerClass> getCustomerClass() {
        ArrayList<CustomerClass> dataList = new ArrayList<CustomerClass>();
        dbHelper.openDB();
        String _query = "SELECT customer_class_id , customer_class_name FROM customer_class;";
        Cursor cur = dbHelper.runRawQuery(_query, null);
        Integer i = 1;
        while (cur.moveToNext()) {
            System.out.println(i++);
            final CustomerClass tableData = new CustomerClass();
            tableData.setCustomerClassId(cur.getInt(cur.getColumnIndex("customer_class_id")));
            tableData.setCustomerClassName(cur.getString(cur.getColumnIndex("customer_class_name")));
            dataList.add(tableData);
        }
        cur.close();
        dbHelper.closeDB();
        return dataList;
    }

    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("customer_class");
        dbHelper.closeDB();
    }
}
