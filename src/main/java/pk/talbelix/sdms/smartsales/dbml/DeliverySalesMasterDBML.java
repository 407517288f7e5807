/*
 * Stores and reads delivery_sales_master rows, one per delivery for a customer, through the shared
 * DBHelper. Each method opens the database, does one insert, query, update or table wipe, and
 * closes the database before it returns. Both update methods pass the id argument as text to
 * updateDeliverySalesMaster, along with only the columns they change. Reads copy each row either
 * into a DeliverySalesMaster bean or into a text list of ids.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.DeliverySalesMaster;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class DeliverySalesMasterDBML {
    /**
     * The field is static and shared by all instances. Each constructor call reassigns it from
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public DeliverySalesMasterDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *insert delivery sales master data in database
    *===============================================================================================================*/
    public void insertDeliverySalesMaster(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("delivery_sales_master", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *get comma separated delivery sales master ids of a customer
    *===============================================================================================================*/
    public String getDeliverySalesMasterId(int doctorId) {
        String id = "";
        // The doctorId argument is compared against the customer_id column.
        String query = "select master_id from delivery_sales_master where customer_id = " + doctorId + ";";
        dbHelper.openDB();
        AppLog.Error("Query: " + query);

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Each master_id is followed by ", ". Two rows, 3 and 7, give "3, 7, " with a
                // trailing separator, and no rows give an empty string.
                id += cursor.getInt(0) + ", ";
            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        //Close cursor and connection
        cursor.close();
        dbHelper.closeDB();
        return id;
    }

    /*=================================================================================================================
    *update is sync value of delivery sales data
    *===============================================================================================================*/
    public long updateDeliverySalesMasterIsSync(int docId, int isSync) {
        String query = "update delivery_sales_master set is_sync = " + isSync + " where customer_id = " + docId + ";";
        AppLog.Error("Query: " + query);

        dbHelper.openDB();
        // Only two columns change. is_sync takes the argument, and delivery_at is stamped with
        // Common.getSystemDate(), so marking a record also records the current system date as
        // Common formats it.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_sync", isSync);
        contentValues.put("delivery_at", Common.getSystemDate());
        // docId as text is the selector passed to updateDeliverySalesMaster. Whatever that call
        // returns is logged and passed back unchanged.
        long result = dbHelper.updateDeliverySalesMaster("delivery_sales_master", contentValues, String.valueOf(docId));
        AppLog.Error("Saved -----------", " " + result);
        dbHelper.closeDB();
        return result;
    }

    /*=================================================================================================================
    *update invoice exist value of delivery sales data
    *===============================================================================================================*/
    public long updateDeliverySalesMasterInvoiceExist(int docId, String invoiceExist) {
        String query = "update delivery_sales_master set invoice_exist = " + invoiceExist + " where customer_id = "
                + docId + ";";
        AppLog.Error("Query: " + query);

        dbHelper.openDB();
        ContentValues contentValues = new ContentValues();
        // invoiceExist is stored as given, as a string. No other column is touched, so delivery_at
        // keeps its old value.
        contentValues.put("invoice_exist", invoiceExist);
        long result = dbHelper.updateDeliverySalesMaster("delivery_sales_master", contentValues, String.valueOf(docId));
        AppLog.Error("Saved -----------", " " + result);
        dbHelper.closeDB();
        return result;
    }

    /*=================================================================================================================
    *delivery sales master records data to sync
    *===============================================================================================================*/
    public ArrayList<DeliverySalesMaster> getDeliverySalesMasterToSync(int isSync) {
        ArrayList<DeliverySalesMaster> deliverySalesMasterArrayList = new ArrayList<>();
        Cursor cursor = null;
        // This reads every master with the given is_sync. There is no ORDER BY, so the list
        // follows the order in which the database returns rows.
        String query = "select dsm.master_id, dsm.employee_id, dsm.customer_id, dsm.customer_name, dsm.is_sync, dsm.delivery_at, dsm.invoice_exist"
                + " from delivery_sales_master dsm where dsm.is_sync = " + isSync + ";";

        dbHelper.openDB();
        AppLog.Error("Query: " + query);

        cursor = dbHelper.runRawQuery(query, null);

        // With no matching rows, the loop is skipped and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                DeliverySalesMaster deliverySalesMaster = new DeliverySalesMaster();
                deliverySalesMaster.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                deliverySalesMaster.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                deliverySalesMaster.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                deliverySalesMaster.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                deliverySalesMaster.setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
                deliverySalesMaster.setDeliveryAt(cursor.getString(cursor.getColumnIndex("delivery_at")));
                deliverySalesMaster.setInvoiceExist(cursor.getString(cursor.getColumnIndex("invoice_exist")));
                deliverySalesMasterArrayList.add(deliverySalesMaster);

            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        //Close cursor and connection
        cursor.close();
        dbHelper.closeDB();
        return deliverySalesMasterArrayList;
    }

    /*=================================================================================================================
    *Empty delivery sales master table
    *===============================================================================================================*/
    public void emptyTable() {
        dbHelper.openDB();
        // This removes every master row, inside its own open/close pair.
        dbHelper.emptyTable("delivery_sales_master");
        dbHelper.closeDB();
    }
}
