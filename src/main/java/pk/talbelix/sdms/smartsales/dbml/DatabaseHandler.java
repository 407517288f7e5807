/*
 * Gives the dbml classes one place for single-step database work through DBHelper. Most methods
 * follow the same frame: open the database, run a lookup or write, log, close, and return the
 * DBHelper result. The upsert methods first select rows whose key column (_id, doctor_id,
 * customer_id, pharma_id or route_master_id) equals the value in the supplied ContentValues. They
 * insert when none match and update otherwise. The DBHelper handle is a static field that every
 * constructor reassigns, so all instances share the one fetched last.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.Image;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class DatabaseHandler {

    /**
     * Shared by all instances, this field stays null until a constructor has run.
     */
    public static DBHelper dbHelper;

    public DatabaseHandler(Context context) {
        dbHelper = DBHelper.getInstance(context);

    }


    /**
     * Upsert keyed on the _id held in vals: a SELECT decides between insert and update. The result
     * is whatever insert or updateByDrId returns, not a mapped row id.
     */
    public long insertRecord(ContentValues vals, String TABLE_NAME) {
        long flag = 0;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        boolean isInsert = true;
        // String.valueOf turns a missing _id into the text null, which is then bound as the lookup
        // value.
        Cursor mycursor = dbHelper.runRawQuery("SELECT * FROM " + TABLE_NAME + " WHERE _id=?;", new String[]{String.valueOf(vals.get("_id"))});
        if (mycursor.getCount() > 0) {
            isInsert = false;
        }
        mycursor.close();
        AppLog.Debug("2::" + vals.get("_id"));
        if (isInsert) {
            flag = dbHelper.insert(TABLE_NAME, null, vals);
        } else {
            flag = dbHelper.updateByDrId(TABLE_NAME, vals, vals.get("_id").toString());
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Same upsert as insertRecord, but keyed on doctor_id instead of _id. Both paths answer the
     * row's _id (-1 when the write fails).
     */
    public long insertDrRecord(ContentValues vals, String TABLE_NAME) {
        long flag = 0, rowId = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        boolean isInsert = true;
        Cursor mycursor = dbHelper.runRawQuery("SELECT * FROM " + TABLE_NAME + " WHERE doctor_id =?;", new String[]{String.valueOf(vals.get("doctor_id"))});
        // moveToFirst both tests for a match and positions the cursor so the existing _id can be
        // read. If several rows share the doctor_id, the first row returned supplies the id.
        if (mycursor.moveToFirst()) {
            isInsert = false;
            rowId = mycursor.getLong(mycursor.getColumnIndex("_id"));
        }
        mycursor.close();
        AppLog.Debug("2::" + vals.get("doctor_id"));
        if (isInsert) {
            flag = dbHelper.insert(TABLE_NAME, null, vals);
        } else {
            // Maps the update count to an id. For example, updating the row with _id 7 gives 7,
            // while 0 rows updated gives -1.
            flag = dbHelper.updateByDrId(TABLE_NAME, vals, vals.get("doctor_id").toString()) > 0 ? rowId : -1;
        }
        AppLog.Debug("3::" + flag + " | isInsert: " + isInsert);
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Upserts keyed on customer_id; both paths answer the row's _id (-1 when the write fails).
     */
    public long insertCustomerReturnSalesRecord(ContentValues vals, String TABLE_NAME) {
        long flag = 0, rowId = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        boolean isInsert = true;
        Cursor mycursor = dbHelper.runRawQuery("SELECT * FROM " + TABLE_NAME + " WHERE customer_id =?;", new String[]{String.valueOf(vals.get("customer_id"))});
        if (mycursor.moveToFirst()) {
            isInsert = false;
            rowId = mycursor.getLong(mycursor.getColumnIndex("_id"));
        }
        mycursor.close();
        AppLog.Debug("2::" + vals.get("customer_id"));
        if (isInsert) {
            flag = dbHelper.insert(TABLE_NAME, null, vals);
        } else {
            // Updates through updateSalesReturnByCustomerId rather than the generic helpers, and
            // maps the count to the _id the same way as insertDrRecord.
            flag = dbHelper.updateSalesReturnByCustomerId(TABLE_NAME, vals, vals.get("customer_id").toString()) > 0 ? rowId : -1;
        }
        AppLog.Debug("3::" + flag + " | isInsert: " + isInsert);
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Upsert keyed on pharma_id. Unlike insertDrRecord, the update branch returns
     * updateByPharmaId's value directly instead of the row's _id.
     */
    public long insertPharmacyRecord(ContentValues vals, String TABLE_NAME) {
        long flag = 0;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        boolean isInsert = true;
        Cursor mycursor = dbHelper.runRawQuery("SELECT * FROM " + TABLE_NAME + " WHERE pharma_id =?;", new String[]{String.valueOf(vals.get("pharma_id"))});
        if (mycursor.getCount() > 0) {
            isInsert = false;
        }
        mycursor.close();
        AppLog.Debug("2::" + vals.get("pharma_id"));
        if (isInsert) {
            flag = dbHelper.insert(TABLE_NAME, null, vals);
        } else {
            flag = dbHelper.updateByPharmaId(TABLE_NAME, vals, vals.get("pharma_id").toString());
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Removes every route_detail row under one route master, logs the value from deleteByRMId and
     * returns it.
     */
    public long deleteEditedRouteDetail(long rmID) {
        long flag = 0;
        dbHelper.openDB();
        AppLog.Debug("1" + rmID);
        flag = dbHelper.deleteByRMId("route_detail", "route_master_id = ?", new String[]{String.valueOf(rmID)});
        AppLog.Error("OnDelete id: " + flag);
        dbHelper.closeDB();
        return flag;
    }

    /**
     * The result is true only when at least one row was deleted. The IDs are bound as arguments.
     */
    public Boolean deleteEditeRouteSalesReturn(long rmID, long ProductTypeId) {
        dbHelper.openDB();
        AppLog.Debug("1" + rmID);
        Boolean status = false;
        String Query = "delete from route_detail where route_master_id = " + rmID + " and prod_type = " + ProductTypeId;
        long deleted = dbHelper.deleteByRMId("route_detail", "route_master_id = ? and prod_type = ?", new String[]{String.valueOf(rmID), String.valueOf(ProductTypeId)});
        // For example, 3 rows removed gives true, while 0 leaves status false.
        if (deleted > 0) {
            status = true;
        }
        dbHelper.closeDB();
        return status;
    }

    /**
     * Always inserts a new row. There is no lookup, so an existing row is never updated here.
     */
    public long updateRouteDetail(ContentValues vals, String TABLE_NAME) {
        long flag = 0;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        flag = dbHelper.insert(TABLE_NAME, null, vals);

        dbHelper.closeDB();
        return flag;
    }

    /**
     * Upsert keyed on route_master_id. When any row already carries that id, dbHelper.update
     * receives the id as text and its result is returned.
     */
    public long insertUpdateDailyRouteDetail(ContentValues vals, String TABLE_NAME) {
        long flag = 0;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + TABLE_NAME);
        boolean isInsert = true;
        Cursor mycursor = dbHelper.runRawQuery("SELECT * FROM " + TABLE_NAME + " WHERE route_master_id=?;", new String[]{String.valueOf(vals.get("route_master_id"))});
        if (mycursor.getCount() > 0) {
            isInsert = false;
        }
        mycursor.close();
        AppLog.Debug("2::" + vals.get("route_master_id"));
        if (isInsert) {
            flag = dbHelper.insert(TABLE_NAME, null, vals);
        } else {
            flag = dbHelper.update(TABLE_NAME, vals, vals.get("route_master_id").toString());
        }

        dbHelper.closeDB();
        return flag;
    }

    public int deleteRecordFromTable(String TABLE_NAME) {
        int flag = 0;
        flag = dbHelper.emptyTable(TABLE_NAME);
        return flag;
    }

    /**
     * This method only updates: rows whose doctor_id matches vals are changed, and nothing is
     * inserted when no row matches. Any exception is printed and turned into -1, and because it is
     * caught, closeDB still runs.
     */
    public long insertUpdateRecord(ContentValues vals, String TABLE_NAME) {

        long flag = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + " | " + TABLE_NAME);
        try {
            flag = dbHelper.updateByItemId(TABLE_NAME, vals, "doctor_id =?", new String[]{String.valueOf(vals.get("doctor_id"))});
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * A row is updated only when customer_id, om_id and sync_time all equal the values in vals. A
     * key absent from vals is bound as the text null. Exceptions give -1, as in
     * insertUpdateRecord.
     */
    public long insertUpdateRecordByCustomerId(ContentValues vals, String TABLE_NAME) {

        long flag = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + " | " + TABLE_NAME);
        try {
            flag = dbHelper.updateByItemId(TABLE_NAME, vals, "customer_id =? AND om_id =? AND sync_time =?", new String[]{String.valueOf(vals.get("customer_id")), String.valueOf(vals.get("om_id")), String.valueOf(vals.get("sync_time"))});
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Passes the doctor_id condition to insertByItemIdWithConflict and returns its result, or -1
     * if the call throws.
     */
    public long insertRecordWithConflict(ContentValues vals, String TABLE_NAME) {

        long flag = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + vals + " | " + TABLE_NAME);
        try {
            flag = dbHelper.insertByItemIdWithConflict(TABLE_NAME, vals, "doctor_id =?", new String[]{String.valueOf(vals.get("doctor_id"))});
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * The ID is matched against route_master_id, so every row of that route master in the named
     * table is deleted. A result of -1 signals an exception.
     */
    public long deleteRecordById(long ID, String TABLE_NAME) {
        long flag = -1;
        dbHelper.openDB();
        AppLog.Debug("1" + ID + " | " + TABLE_NAME);
        try {
            flag = dbHelper.deleteByItemId(TABLE_NAME, "route_master_id =?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Writes one route_master_image row per map entry, all tagged with the same route master id,
     * inside a single open and close. An empty map writes nothing.
     */
    public void insertDrImage(long rotueMasterId, HashMap<Uri, String> hashMapImage) {
        dbHelper.openDB();
        for (Map.Entry<Uri, String> item : hashMapImage.entrySet()) {
            ContentValues val = new ContentValues();
            val.put("route_master_id", rotueMasterId);
            // The Uri key is stored in its String.valueOf text form.
            val.put("image_uri", String.valueOf(item.getKey()).isEmpty() ? "" : String.valueOf(item.getKey()));
            val.put("image_name", item.getValue().isEmpty() ? "" : item.getValue());
            dbHelper.insert("route_master_image", null, val);
        }
        dbHelper.closeDB();
    }

    /**
     * Reads back the name and URI pairs stored by insertDrImage for one route master. With no
     * match it returns an empty list and logs an error line; it never returns null.
     */
    public ArrayList<Image> getDrImage(int rotueMasterId) {
        Image image = null;
        String query = "SELECT image_name, image_uri FROM route_master_image\n" +
                "WHERE route_master_id = " + rotueMasterId + ";";
        ArrayList<Image> arrayListImage = new ArrayList<>();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                image = new Image();
                image.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                image.setImageString(cursor.getString(cursor.getColumnIndex("image_uri")));
                arrayListImage.add(image);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Images -------------- No result found in cursor");
        }
        cursor.close();
        dbHelper.closeDB();
        return arrayListImage;
    }

    /**
     * Sets only is_sync on route_master. The customerId is passed to DBHelper as text to select
     * the rows, and the result is logged and returned.
     */
    public long updateRouteMasterIsSync(int customerId, int isSync) {
        long flag = -1;
        dbHelper.openDB();
        ContentValues values = new ContentValues();
        values.put("is_sync", isSync);
        flag = dbHelper.updateRouteMasterIsSync("route_master", values, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + flag);
        dbHelper.closeDB();
        return flag;
    }

    /**
     * Works like updateRouteMasterIsSync, but writes is_sync on sales_master through
     * updateSalesMasterIsSync.
     */
    public long updateSalesMasterIsSync(int customerId, int isSync) {
        long flag = -1;
        dbHelper.openDB();
        ContentValues values = new ContentValues();
        values.put("is_sync", isSync);
        flag = dbHelper.updateSalesMasterIsSync("sales_master", values, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + flag);
        dbHelper.closeDB();
        return flag;
    }
}
