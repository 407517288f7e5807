/*
 * Reads and writes the market_visit_brand_image table, which stores brand photos taken during
 * market visits. Every method opens the database through the shared DBHelper, runs one insert,
 * query or update, then closes it before returning. The read methods turn each cursor row into a
 * MarketVisitBrandImage. Two of them replace the stored image_url with the result of
 * Common.encodeStringImage, and getBrandImageToDisplay keeps the stored text as it is. The rows
 * flagged is_sync = 0 are the pending set, and updateMarketVisitBrandImageIsSync changes that flag
 * per customer.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class MarketVisitBrandImageDBML {

    /**
     * Static, so every instance shares one helper, and each constructor call reassigns it with the
     * result of DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public MarketVisitBrandImageDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Returns whatever dbHelper.insert reports for the new row; the caller builds the
     * ContentValues, so its keys must match the table's column names.
     */
    public long insertBrandImageData(ContentValues contentValues) {
        dbHelper.openDB();
        long id = dbHelper.insert("market_visit_brand_image", null, contentValues);
        dbHelper.closeDB();
        return id;
    }

    /**
     * Collects only rows whose is_sync is 0. For each row with a non-empty image_url, the URI is
     * parsed and passed to Common.encodeStringImage, and the result is stored as the image path.
     */
    public ArrayList<MarketVisitBrandImage> getMarketVisitBrandImage() {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<MarketVisitBrandImage>();
        dbHelper.openDB();
        String query = "Select * from market_visit_brand_image where is_sync = 0;";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        // When moveToFirst is false, the result is empty: the miss is logged and an empty list is
        // returned, with the cursor and database still closed below.
        if (cursor.moveToFirst()) {
            do {
                MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                marketVisitBrandImage.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitBrandImage.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitBrandImage.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitBrandImage.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                marketVisitBrandImage.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                marketVisitBrandImage.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                String temp = cursor.getString(cursor.getColumnIndex("image_url"));
                // Both tests check for the same empty string. A row whose image_url is empty gets
                // an empty image path and skips the URI step. The column must not be null here,
                // because isEmpty is called on it directly.
                if (!temp.isEmpty() && !temp.equals("")) {
                    Uri myUri;
                    myUri = Uri.parse(temp);
                    marketVisitBrandImage.setImagePath(Common.encodeStringImage(myUri));
                } else {
                    marketVisitBrandImage.setImagePath("");
                }
                marketVisitBrandImageArrayList.add(marketVisitBrandImage);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        // The cursor is closed before closeDB so it is released while the database is still open.
        cursor.close();
        dbHelper.closeDB();
        return marketVisitBrandImageArrayList;
    }

    /**
     * Returns every row for one customer and brand pair, whatever its sync flag. The two ints are
     * concatenated straight into the SQL, so customerId 12 and brandId 3 give "where customer_id =
     * 12 and brand_id = 3".
     */
    public ArrayList<MarketVisitBrandImage> getBrandImageToDisplay(int customerId, int brandId) {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<MarketVisitBrandImage>();
        dbHelper.openDB();
        String query = "select * from market_visit_brand_image where customer_id = " + customerId + " and brand_id = " + brandId + ";";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                marketVisitBrandImage.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitBrandImage.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitBrandImage.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitBrandImage.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                marketVisitBrandImage.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                marketVisitBrandImage.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                // Unlike the two sync readers, this keeps image_url as stored, so the path holds
                // the URI text rather than the encodeStringImage result.
                marketVisitBrandImage.setImagePath(cursor.getString(cursor.getColumnIndex("image_url")));
                marketVisitBrandImageArrayList.add(marketVisitBrandImage);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return marketVisitBrandImageArrayList;
    }

    /**
     * Returns all rows for one customer, synced or not, and converts each non-empty image_url with
     * encodeStringImage the same way getMarketVisitBrandImage does.
     */
    public ArrayList<MarketVisitBrandImage> getMarketVisitBrandImageRunTimeSync(int customerId) {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<MarketVisitBrandImage>();
        dbHelper.openDB();
        String query = "Select * from market_visit_brand_image where customer_id = " + customerId + ";";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                marketVisitBrandImage.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitBrandImage.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitBrandImage.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitBrandImage.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                marketVisitBrandImage.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                marketVisitBrandImage.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                String temp = cursor.getString(cursor.getColumnIndex("image_url"));
                if (!temp.isEmpty() && !temp.equals("")) {
                    Uri myUri;
                    myUri = Uri.parse(temp);
                    marketVisitBrandImage.setImagePath(Common.encodeStringImage(myUri));
                } else {
                    marketVisitBrandImage.setImagePath("");
                }
                marketVisitBrandImageArrayList.add(marketVisitBrandImage);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return marketVisitBrandImageArrayList;
    }

    /**
     * Writes the given is_sync value through DBHelper.updateMarketVisitBrandImageIsSync, passing
     * the customer id as a string; the helper decides which rows match. Its return value is logged
     * and handed back unchanged.
     */
    public long updateMarketVisitBrandImageIsSync(int customerId, int isSync) {
        dbHelper.openDB();
        ContentValues values = new ContentValues();
        values.put("is_sync", isSync);
        long id = dbHelper.updateMarketVisitBrandImageIsSync("market_visit_brand_image", values, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + id);
        dbHelper.closeDB();
        return id;
    }
}
