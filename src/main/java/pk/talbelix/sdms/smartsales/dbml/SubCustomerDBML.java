/*
 * Inserts sub-customer discount master and detail rows into sub_dsc_master and sub_dsc_detail, and
 * clears both. The database is opened and closed through the shared DBHelper around each call.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;

import static pk.talbelix.sdms.smartsales.dbml.TableName.SUB_CUSTOMER_DSC_DETAIL;
import static pk.talbelix.sdms.smartsales.dbml.TableName.SUB_CUSTOMER_DSC_MASTER;

public class SubCustomerDBML {
    /**
     * Static, so each constructor call replaces it for all instances.
     */
    public static DBHelper dbHelper;

    public SubCustomerDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertSubCustomerDiscountMaster(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SUB_CUSTOMER_DSC_MASTER, null, data);
        dbHelper.closeDB();
    }

    public void insertSubCustomerDiscountDetail(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(SUB_CUSTOMER_DSC_DETAIL, null, data);
        dbHelper.closeDB();
    }

    /**
     * Clears master before detail within a single open/close pair.
     */
    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable(SUB_CUSTOMER_DSC_MASTER);
        dbHelper.emptyTable(SUB_CUSTOMER_DSC_DETAIL);
        dbHelper.closeDB();
    }

}
