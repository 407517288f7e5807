/*
 * Reads and writes the delivery_sales_detail table, which holds the product lines under each
 * delivery master record, through the shared DBHelper. Each method opens the database, runs one
 * insert, update, query or table wipe, and closes the database again before it returns. No call
 * depends on another to leave a connection open. Reads copy cursor rows into DeliverySalesDetail
 * beans, or build a text summary from them. Several queries splice a caller-built master_id list
 * straight into an IN clause, so the caller must supply that list in the form each method expects.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.DeliverySalesDetail;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class DeliverySalesDetailDBML {
    /**
     * The field is static, so every instance of this class shares one helper. Each constructor
     * call replaces it with whatever DBHelper.getInstance returns for the given context.
     */
    public static DBHelper dbHelper;

    public DeliverySalesDetailDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *Save delivery sales detail in database
    *===============================================================================================================*/
    public void insertDeliverySalesDetail(ContentValues contentValues) {
        // The insert runs between openDB and closeDB, so the connection is closed again before
        // this method returns. The ContentValues keys are written as delivery_sales_detail column
        // names.
        dbHelper.openDB();
        dbHelper.insert("delivery_sales_detail", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Get Delivery sales detail from database
    *===============================================================================================================*/
    public ArrayList<DeliverySalesDetail> getDeliverySalesDetail(String masterId) {
        ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList = new ArrayList<>();
        dbHelper.openDB();
        Cursor cursor = null;

        // masterId is appended directly after IN, so it must already carry its own brackets. For
        // example, "(3, 7)" gives "where master_id in (3, 7);". getDeliverySalesDetailTotalAmount
        // differs: it adds the brackets itself.
        String query = "select * from delivery_sales_detail where master_id in " + masterId + ";";
        AppLog.Error(query);
        cursor = dbHelper.runRawQuery(query, null);

        // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
        // returned after the log line.
        if (cursor.moveToFirst()) {
            do {
                DeliverySalesDetail deliverySalesDetail = new DeliverySalesDetail();
                deliverySalesDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                deliverySalesDetail.setDetailId(cursor.getInt(cursor.getColumnIndex("detail_id")));
                deliverySalesDetail.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                deliverySalesDetail.setProdId(cursor.getInt(cursor.getColumnIndex("prod_id")));
                deliverySalesDetail.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
                deliverySalesDetail.setProdQty(cursor.getInt(cursor.getColumnIndex("prod_qty")));
                deliverySalesDetail.setCostPrice(cursor.getDouble(cursor.getColumnIndex("cost_price")));
                // A null taken_quantity or total_amount becomes an empty string, so the beans in
                // this list never hold null in those two fields. Each column is read twice: once
                // for the null check and once for the value.
                deliverySalesDetail.setTakenQuantity(cursor.getString(cursor.getColumnIndex("taken_quantity")) == null
                        ? "" : cursor.getString(cursor.getColumnIndex("taken_quantity")));
                deliverySalesDetail.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null
                        ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));
                deliverySalesDetailArrayList.add(deliverySalesDetail);

            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        //Close cursor and connection
        cursor.close();
        // Both the found and not-found paths fall through to here, so the cursor and the database
        // are closed in either case.
        dbHelper.closeDB();
        return deliverySalesDetailArrayList;
    }

    /*=================================================================================================================
    *update taken quantity and total amount for each detail record
    *===============================================================================================================*/
    public long updateDeliverySalesDetaill(HashMap<Integer, String> map, String totalAmt) {
        dbHelper.openDB();
        ContentValues contentValues;
        // result stays 0 when the map is empty. Otherwise each pass overwrites it, so only the
        // result of the last update in HashMap iteration order is returned.
        long result = 0;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            contentValues = new ContentValues();
            // Each row gets its own taken quantity from the map value, but every row gets the same
            // totalAmt. For example, {4:"2", 9:"5"} with "700" makes two updates, taken 2 and
            // taken 5, and both store total 700.
            contentValues.put("taken_quantity", entry.getValue());
            contentValues.put("total_amount", totalAmt);
            // The map key, turned into text, is the only selector handed to updateDeliveryDetail
            // to pick the row.
            result = dbHelper.updateDeliveryDetail("delivery_sales_detail", contentValues, String.valueOf(entry.getKey()));
            AppLog.Error("Saved -----------", " " + result);
        }
        dbHelper.closeDB();
        return result;
    }

    /*=================================================================================================================
    *Get total amount from delivery sales table from database
    *===============================================================================================================*/
    public String getDeliverySalesDetailTotalAmount(final String masterId) {
        // This value is returned unchanged when the query finds no rows, so the caller gets "0"
        // rather than null or an empty string.
        String totalAmt = "0";
        // masterId is one id or a comma-separated list of ids, without brackets.
        String query = "select total_amount from delivery_sales_detail where master_id in ("
                + masterId + ");";
        AppLog.Error(query);
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            // Only the first row the cursor returns is read, so with several matching detail rows
            // the other amounts are ignored, not summed. The value is read through getInt, so it
            // comes back as a whole number.
            totalAmt = String.valueOf(cursor.getInt(0));
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        //Close cursor and connection
        cursor.close();
        dbHelper.closeDB();
        return totalAmt;
    }


    /*=================================================================================================================
    *delivery sales detail records data to sync
    *===============================================================================================================*/
    public ArrayList<DeliverySalesDetail> getDeliverySalesDetailToSync(int isSync) {
        ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList = new ArrayList<>();
        dbHelper.openDB();
        Cursor cursor = null;

        // This is an inner join, so only detail rows whose master row has is_sync equal to the
        // argument come back. A master with no detail rows contributes nothing. The _id and
        // detail_id columns are not selected, so those bean fields are left unset.
        String query = "select dsd.master_id, dsd.prod_id, dsd.prod_name, dsd.cost_price, dsd.prod_qty, dsd.taken_quantity, dsd.total_amount"
                + " from delivery_sales_detail dsd inner join delivery_sales_master dsm on dsd.master_id = dsm.master_id"
                + " where dsm.is_sync = " + isSync + ";";
        AppLog.Error(query);
        cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliverySalesDetail deliverySalesDetail = new DeliverySalesDetail();
                deliverySalesDetail.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                deliverySalesDetail.setProdId(cursor.getInt(cursor.getColumnIndex("prod_id")));
                deliverySalesDetail.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
                deliverySalesDetail.setProdQty(cursor.getInt(cursor.getColumnIndex("prod_qty")));
                deliverySalesDetail.setCostPrice(cursor.getDouble(cursor.getColumnIndex("cost_price")));
                deliverySalesDetail.setTakenQuantity(cursor.getString(cursor.getColumnIndex("taken_quantity")) == null
                        ? "" : cursor.getString(cursor.getColumnIndex("taken_quantity")));
                deliverySalesDetail.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null
                        ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));
                deliverySalesDetailArrayList.add(deliverySalesDetail);

            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        //Close cursor and connection
        cursor.close();
        dbHelper.closeDB();
        return deliverySalesDetailArrayList;
    }


    /*=================================================================================================================
    *Get delivered products with their taken quantity as text
    *===============================================================================================================*/
    public String getDeliveredSales(String masterId) {
        // detail starts empty, so a query with no rows returns an empty string.
        String detail = "";
        dbHelper.openDB();
        Cursor cursor = null;

        // As in getDeliverySalesDetail, masterId must include its own brackets. The taken_quantity
        // != '' test drops rows with an empty taken quantity. It also drops rows where the value
        // is NULL, because an SQL comparison with NULL never matches.
        String query = "select detail_id, master_id, prod_name, taken_quantity, total_amount from delivery_sales_detail"
                + " where master_id in " + masterId + " and taken_quantity != '';";
        AppLog.Error(query);
        cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DeliverySalesDetail deliverySalesDetail = new DeliverySalesDetail();
                deliverySalesDetail.setDetailId(cursor.getInt(cursor.getColumnIndex("detail_id")));
                deliverySalesDetail.setMasterId(cursor.getInt(cursor.getColumnIndex("master_id")));
                deliverySalesDetail.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
                deliverySalesDetail.setTakenQuantity(cursor.getString(cursor.getColumnIndex("taken_quantity")));
                deliverySalesDetail.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")) == null
                        ? "" : cursor.getString(cursor.getColumnIndex("total_amount")));

                String text = deliverySalesDetail.getProductName();
                String quantity = String.valueOf(deliverySalesDetail.getTakenQuantity());

                // Each row adds the name, a space, the taken quantity and "\n\r". For example,
                // rows (Soap, 3) and (Tea, 2) give "Soap 3\n\rTea 2\n\r", so the result ends with
                // that separator.
                detail += text + " " + quantity + "\n\r";
            } while (cursor.moveToNext());
        } else {
            //No Result Found
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        //Close cursor and connection
        cursor.close();
        dbHelper.closeDB();
        return detail;
    }

    /*=================================================================================================================
    *Empty delivery sales detail table
    *===============================================================================================================*/
    public void emptyTable() {
        dbHelper.openDB();
        // This clears every detail row for all masters, inside its own open/close pair.
        dbHelper.emptyTable("delivery_sales_detail");
        dbHelper.closeDB();
    }

}
