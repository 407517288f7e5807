/*
 * Saves cheque records to the cheque table, reads them back as Cheque beans (for one customer or
 * for all rows to sync), and deletes single cheques by _id. Each method opens the shared helper's
 * database, runs one statement and closes it. The read methods log their SQL, and log again when
 * nothing matches.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ChequeDBML {
    /**
     * Static and reassigned by every constructor, so all instances share one helper reference.
     */
    public static DBHelper dbHelper;

    public ChequeDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Inserts cv as given, with no duplicate check, so saving the same cheque twice makes two
     * rows; returns the helper's insert result.
     */
    public long insertCheque(ContentValues cv) {
        long a;

        dbHelper.openDB();
        a = dbHelper.insert("cheque", null, cv);
        dbHelper.closeDB();

        return a;
    }

    /**
     * Returns every cheque whose customer_id equals the given id, which is pasted into the SQL,
     * e.g. 42 gives "where customer_id = 42;". The do-while runs only after moveToFirst succeeds,
     * so an empty result skips the loop, logs, and returns an empty list.
     */
    public ArrayList<Cheque> getCheque(int customerId) {
        ArrayList<Cheque> chequeArrayList = new ArrayList<>();
        // With select *, columns are found by name below, so the table must contain every column
        // name read.
        String query = "select * from cheque where customer_id = " + customerId + ";";
        AppLog.Error(query);
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Cheque cheque = new Cheque();
                cheque.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                cheque.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                cheque.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                cheque.setChequeNum(cursor.getString(cursor.getColumnIndex("cheque_num")));
                cheque.setChequeDate(cursor.getString(cursor.getColumnIndex("cheque_date")));
                cheque.setBearer(cursor.getString(cursor.getColumnIndex("bearer")));
                cheque.setAmountWords(cursor.getString(cursor.getColumnIndex("amount_words")));
                cheque.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                cheque.setChequeAt(cursor.getString(cursor.getColumnIndex("cheque_at")));

                chequeArrayList.add(cheque);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        cursor.close();
        dbHelper.closeDB();

        return chequeArrayList;
    }

    /**
     * Reads every cheque with no filter; unlike getCheque, it never sets the bean's id, so the
     * returned objects carry no row id.
     */
    public ArrayList<Cheque> getChequeToSync() {
        ArrayList<Cheque> chequeArrayList = new ArrayList<>();
        String query = "select * from cheque;";
        AppLog.Error(query);
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Cheque cheque = new Cheque();
                cheque.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                cheque.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                cheque.setChequeNum(cursor.getString(cursor.getColumnIndex("cheque_num")));
                cheque.setChequeDate(cursor.getString(cursor.getColumnIndex("cheque_date")));
                cheque.setBearer(cursor.getString(cursor.getColumnIndex("bearer")));
                cheque.setAmountWords(cursor.getString(cursor.getColumnIndex("amount_words")));
                cheque.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                cheque.setChequeAt(cursor.getString(cursor.getColumnIndex("cheque_at")));

                chequeArrayList.add(cheque);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }

        cursor.close();
        dbHelper.closeDB();

        return chequeArrayList;
    }


    /**
     * Deletes the row with the given _id and returns the helper's result; any exception during
     * open, delete or close is printed and the method returns -1.
     */
    public int deleteCheque(int _id) {
        AppLog.Debug("........" + _id);
        int a;
        try {
            dbHelper.openDB();
            // Deleting Row
            a = dbHelper.deleteByItemId("cheque", "_id =?", new String[]{String.valueOf(_id)});

            dbHelper.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
            a = -1;
        }
        return a;
    }
}
