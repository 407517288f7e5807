/*
 * Reads and updates rows of the delivery_detail table through the shared DBHelper and turns cursor
 * rows into DeliveryDetail beans. Every public method wraps its work in dbHelper.openDB() and
 * dbHelper.closeDB(), and closes any cursor it opened before closing the database.
 * updateDeliveryDetaill writes a given quantity, a total amount and a reason code per detail id.
 * getDeliveryDetailToSync joins detail rows with delivery_master to collect those whose master has
 * a given is_sync value. deleteData hands DBHelper empty values for the same fields, together with
 * resets for the customer's master, sales, cheque and invoice data.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class DeliveryDetailDBML {
    /**
     * Static, so all instances share one reference; each constructor call reassigns it from
     * DBHelper.getInstance(context).
     */
    public static DBHelper dbHelper;

    public DeliveryDetailDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertDeliveryDetail(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("delivery_detail", null, cv);
        dbHelper.closeDB();
    }

    /**
     * Returns one bean per delivery_detail row whose master_id equals id, in cursor order; when
     * nothing matches, the list is empty rather than null.
     */
    public ArrayList<DeliveryDetail> getDeliveryDetail(int id) {
        ArrayList<DeliveryDetail> deliveryDetailArrayList = new ArrayList<>();

        dbHelper.openDB();
        String query;
        query = "select * from delivery_detail where master_id = " + id + ";";
        AppLog.Error(query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        // moveToFirst returns false on an empty result, which skips the do-while so no column is
        // read from an invalid row.
        if (cursor.moveToFirst()) {
            do {
                DeliveryDetail dl = new DeliveryDetail();

                dl.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                dl.setDetailId(cursor.getInt(cursor.getColumnIndex("detail_id")));
                dl.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));

                dl.setProdId(cursor.getInt(cursor.getColumnIndex("prod_id")));
                dl.setProdAvl(cursor.getInt(cursor.getColumnIndex("prod_avl")));
                dl.setProdFoc(cursor.getInt(cursor.getColumnIndex("prod_foc")));
                dl.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
                dl.setProdRate(cursor.getInt(cursor.getColumnIndex("prod_rate")));
                dl.setAmount(cursor.getString(cursor.getColumnIndex("amount")));

                dl.setProdName(cursor.getString(cursor.getColumnIndex("prod_name")));
                // Nullable text columns are turned into "" so callers can display or compare them
                // without null checks; a NULL given_quantity yields "" and never the text "null".
                dl.setGivenQuantity(cursor.getString(cursor.getColumnIndex("given_quantity")) == null ? "" : cursor.getString(cursor.getColumnIndex("given_quantity")));
                dl.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));
                dl.setReasonCode(cursor.getString(cursor.getColumnIndex("reason_code")) == null ? "" : cursor.getString(cursor.getColumnIndex("reason_code")));

                deliveryDetailArrayList.add(dl);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        // The cursor is closed on both the found and the not-found path, before the database is
        // closed.
        cursor.close();
        dbHelper.closeDB();

        return deliveryDetailArrayList;
    }

    /**
     * Overload without reason codes: it passes null, so every updated row gets an empty
     * reason_code.
     */
    public long updateDeliveryDetaill(HashMap<Integer, String> givenQuantityHashMapDetailId, String totalAmount) {
        return this.updateDeliveryDetaill(givenQuantityHashMapDetailId, totalAmount, null);
    }

    /**
     * Each map key is passed as the row key to dbHelper.updateDeliveryDetail, and each map value
     * becomes that row's given_quantity. Every row gets the same totalAmount. The return value is
     * the status of the last update in map iteration order.
     */
    public long updateDeliveryDetaill(HashMap<Integer, String> givenQuantityHashMapDetailId, String totalAmount, HashMap<Integer, String> reasonCodeHashMap) {
        dbHelper.openDB();

        // Stays 0 when the map is empty, because the loop body never runs.
        long saveStatus = 0;
        ContentValues cv;
        for (Map.Entry<Integer, String> entry : givenQuantityHashMapDetailId.entrySet()) {
            cv = new ContentValues();

            cv.put("given_quantity", entry.getValue());
            cv.put("total_amount", totalAmount);

            /*
             * giving Reason Code
             * */
            String savedReason = reasonCodeHashMap != null ? reasonCodeHashMap.get(entry.getKey()) : null;
            // A detail id that is missing from reasonCodeHashMap, or a null map, stores "", so any
            // earlier reason on that row is replaced with an empty string.
            savedReason = savedReason == null ? "" : savedReason;
            cv.put("reason_code", savedReason);

            // One update runs per entry, and saveStatus is overwritten on each pass.
            saveStatus = dbHelper.updateDeliveryDetail("delivery_detail", cv, String.valueOf(entry.getKey()));

            AppLog.Error("Saved -----------", " " + saveStatus);
        }
        dbHelper.closeDB();
        return saveStatus;
    }

    /**
     * Only the first matching row is read: cursor.getInt(0) takes its total_amount, and the method
     * returns that int as decimal text. A master with no rows gives "".
     */
    public String getDeliveryDetailTotalAmount(int masterId) {
        String query;
        String result = "";
        query = "select total_amount from delivery_detail where master_id = " + masterId + ";";
        AppLog.Error(query);
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            result = String.valueOf(cursor.getInt(0));
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return result;
    }

    /**
     * For one customer, passes DBHelper value sets that blank given_quantity and total_amount for
     * detailId, and that set is_sync to 0 and blank delivery_at and invoice_exist on the
     * customer's delivery and sales masters. It optionally blanks the sales detail, then calls the
     * cheque and invoice deletes on customer_id. Only the invoice call's result is logged and
     * returned.
     */
    public long deleteData(int detailId, int customerId, String onAccountSalesDetailId) {
        dbHelper.openDB();

        ContentValues cv;

        cv = new ContentValues();
        cv.put("given_quantity", "");
        cv.put("total_amount", "");
        dbHelper.deleteDeliveryDetail("delivery_detail", cv, String.valueOf(detailId));


        cv = new ContentValues();
        // Setting is_sync to 0 makes this master match again when getDeliveryMasterToSync(0) or
        // getDeliveryDetailToSync(0) is called.
        cv.put("is_sync", 0);
        cv.put("delivery_at", "");
        cv.put("invoice_exist", "");
        dbHelper.deleteDeliveryMaster("delivery_master", cv, String.valueOf(customerId));

        // onAccountSalesDetailId must not be null, because isEmpty is called on it; an empty
        // string skips the delivery_sales_detail step.
        if (!onAccountSalesDetailId.isEmpty()) {
            cv = new ContentValues();
            cv.put("taken_quantity", "");
            cv.put("total_amount", "");
            dbHelper.deleteDeliverySalesDetail("delivery_sales_detail", cv, onAccountSalesDetailId);
        }

        cv = new ContentValues();
        cv.put("is_sync", 0);
        cv.put("delivery_at", "");
        cv.put("invoice_exist", "");
        dbHelper.deleteDeliverySalesMaster("delivery_sales_master", cv, String.valueOf(customerId));

        long saveStatus;
        saveStatus = dbHelper.deleteCheque("cheque", "customer_id = ?", new String[]{String.valueOf(customerId)});

        saveStatus = dbHelper.deleteInvoice("invoice", "customer_id = ?", new String[]{String.valueOf(customerId)});

        AppLog.Error("Saved -----------", " " + saveStatus);

        dbHelper.closeDB();
        return saveStatus;
    }

    /**
     * The inner join keeps only details whose master_id exists in delivery_master with is_sync
     * equal to isSync. Detail _id and detail_id are not selected, so those bean fields are left
     * unset.
     */
    public ArrayList<DeliveryDetail> getDeliveryDetailToSync(int isSync) {
        ArrayList<DeliveryDetail> deliveryDetailArrayList = new ArrayList<>();

        dbHelper.openDB();
        String query = "select dd.master_id, dd.prod_id, dd.prod_quantity, dd.prod_rate, dd.amount, dd.prod_name, dd.given_quantity, dd.total_amount, dd.reason_code, dm.doctor_id, dm.employee_id, dm.order_delivery_date from delivery_detail dd inner join delivery_master dm on dd.master_id = dm.master_id where dm.is_sync = "
                + isSync + ";";
        AppLog.Error(query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliveryDetail dl = new DeliveryDetail();

                dl.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                dl.setProdId(cursor.getInt(cursor.getColumnIndex("prod_id")));
                dl.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
                dl.setProdRate(cursor.getInt(cursor.getColumnIndex("prod_rate")));
                dl.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                dl.setProdName(cursor.getString(cursor.getColumnIndex("prod_name")));
                dl.setGivenQuantity(cursor.getString(cursor.getColumnIndex("given_quantity")) == null ? "" : cursor.getString(cursor.getColumnIndex("given_quantity")));
                dl.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));
                dl.setReasonCode(cursor.getString(cursor.getColumnIndex("reason_code")) == null ? "" : cursor.getString(cursor.getColumnIndex("reason_code")));

                // The master's doctor_id is what fills the bean's customer id.
                dl.setCustomerId(cursor.getInt(cursor.getColumnIndex("doctor_id")));
                dl.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                dl.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")) == null ? "" : cursor.getString(cursor.getColumnIndex("order_delivery_date")));

                deliveryDetailArrayList.add(dl);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();

        return deliveryDetailArrayList;
    }

    /**
     * Builds plain text with one line per detail of masterId that has a non-empty given_quantity:
     * the name, a space, the quantity, then "\n\r". For example, rows ("Syrup","5") and
     * ("Tablet","2") give "Syrup 5\n\rTablet 2\n\r". No match gives "".
     */
    public String getDeliveredProduct(int masterId) {
        String result = "";

        dbHelper.openDB();
        // given_quantity != '' excludes rows blanked to "". In SQL a NULL given_quantity also
        // fails this comparison, so rows that were never updated are left out as well.
        String query = "select detail_id, master_id, prod_name, given_quantity, total_amount from delivery_detail where master_id = "
                + masterId + " and given_quantity != '';";
        AppLog.Error(query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliveryDetail dl = new DeliveryDetail();

                dl.setDetailId(cursor.getInt(cursor.getColumnIndex("detail_id")));
                dl.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                dl.setProdName(cursor.getString(cursor.getColumnIndex("prod_name")));
                // No null check is needed here, since the where clause excludes NULL
                // given_quantity.
                dl.setGivenQuantity(cursor.getString(cursor.getColumnIndex("given_quantity")));
                dl.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));

                String name = dl.getProdName();
                String quantity = String.valueOf(dl.getGivenQuantity());

                // Lines are joined with "\n\r", so every line, including the last, ends with that
                // pair.
                result += name + " " + quantity + "\n\r";
            }while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();


        return result;
    }

    /**Using this function to empty the table*/

    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("delivery_detail");
        dbHelper.closeDB();
    }
}
