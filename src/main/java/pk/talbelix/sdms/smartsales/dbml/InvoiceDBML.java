/*
 * Stores rows in the invoice table and reads them back through the shared DBHelper. insertInvoice
 * writes one row built by the caller and returns what dbHelper.insert returns. getInvoiceToSync
 * maps every invoice row into an Invoice bean. Each method opens the helper before its work and
 * closes it afterwards, so a caller only has to construct the class with a Context.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Invoice;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class InvoiceDBML {

    /**
     * Static, so all instances share it, and each constructor call assigns it again from
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public InvoiceDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public long insertInvoice(ContentValues contentValues) {
        dbHelper.openDB();
        // The value from the helper is passed back to the caller unchanged.
        long l = dbHelper.insert("invoice", null, contentValues);
        dbHelper.closeDB();
        return l;
    }

    /**
     * The query has no WHERE clause, so every invoice row is returned, in whatever order the
     * database yields them.
     */
    public ArrayList<Invoice> getInvoiceToSync() {
        ArrayList<Invoice> invoiceArrayList = new ArrayList<>();
        String sqlQuery = "select * from invoice;";
        AppLog.Error(sqlQuery);
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(sqlQuery, null);
        // When moveToFirst is false the table has no rows; the else branch logs the query and the
        // method returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                Invoice invoice = new Invoice();

                // Each column index is looked up by name on every row; customer_id and employee_id
                // are read as ints and the other columns as strings.
                invoice.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                invoice.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                invoice.setSaleId(cursor.getString(cursor.getColumnIndex("sale_id")));
                invoice.setSale(cursor.getString(cursor.getColumnIndex("sale")));
                invoice.setSaleReturnId(cursor.getString(cursor.getColumnIndex("sale_return_id")));
                invoice.setSaleReturn(cursor.getString(cursor.getColumnIndex("sale_return")));
                invoice.setTotalAmount(cursor.getString(cursor.getColumnIndex("total_amount")));
                invoice.setCash(cursor.getString(cursor.getColumnIndex("cash")));
                invoice.setCredit(cursor.getString(cursor.getColumnIndex("credit")));
                invoice.setInvoiceAt(cursor.getString(cursor.getColumnIndex("invoice_at")));
                invoice.setType(cursor.getString(cursor.getColumnIndex("type")));

                invoiceArrayList.add(invoice);

            } while (cursor.moveToNext());
        } else {
            AppLog.Error("No result found in cursor.", sqlQuery);
        }
        dbHelper.closeDB();
        cursor.close();
        return invoiceArrayList;
    }

}
