/*
 * Stores customer categories in the customer_category table and returns them as CustomerCategory
 * beans holding only id and name; emptyTable clears the table. Each method opens and closes the
 * helper's database itself.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CustomerCategory;

public class CustomerCategoryDBML {
    /**
     * Static and reassigned by every constructor, so all instances share one helper reference.
     */
    public static DBHelper dbHelper;

    public CustomerCategoryDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Inserts cv as given with no duplicate check and ignores the helper's result.
     */
    public void insertCustomerCategory(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("customer_category", null, cv);
        dbHelper.closeDB();
    }


    /**
     * Reads only the id and name columns of every row; an empty table gives an empty list.
     */
    public ArrayList<CustomerCategory> getCustomerCategory() {
        ArrayList<CustomerCategory> dataList = new ArrayList<CustomerCategory>();
        dbHelper.openDB();
        String _query = "SELECT customer_category_id , customer_category_name FROM customer_category;";
        Cursor cur = dbHelper.runRawQuery(_query, null);
        Integer i = 1;
        while (cur.moveToNext()) {
            System.out.println(i++);
            final CustomerCategory tableData = new CustomerCategory();
            tableData.setCustomerCategoryId(cur.getInt(cur.getColumnIndex("customer_category_id")));
            tableData.setCustomerCategoryName(cur.getString(cur.getColumnIndex("customer_category_name")));
            dataList.add(tableData);
        }
        cur.close();
        dbHelper.closeDB();
        return dataList;
    }

    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("customer_category");
        dbHelper.closeDB();
    }
}
