/*
 * Manages the brand table through the shared DBHelper: single or bulk inserts, a full read into
 * Brand beans, a row count and a clear. Each method opens the database on entry and closes it
 * before returning.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class BrandDBML {

    public static DBHelper dbHelper;
    public BrandDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertBrand(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("brand", null, mContentValues);
        dbHelper.closeDB();
    }
    /**
     * Bulk variant that opens once, inserts one row per Brand holding only brand_id and
     * brand_name, then closes once rather than reopening for each row. An empty list just opens
     * and closes.
     */
    public void insertBrand(ArrayList<Brand> brandsList) {
        dbHelper.openDB();
        for(Brand items: brandsList)
        {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("brand_id", items.getBrandId());
            mContentValues.put("brand_name", items.getBrandName());
            dbHelper.insert("brand", null, mContentValues);
        }
        dbHelper.closeDB();
    }
    public ArrayList<Brand> getBrand () {
        ArrayList<Brand> Brand = new ArrayList<>();
        dbHelper.openDB();
        String query = "Select * from brand;";
        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        // moveToFirst decides between mapping rows and logging that nothing was found; either way
        // the list is returned, empty when the table has no rows.
        if (cursor.moveToFirst()) {
            do {
                Brand brand = new Brand();
                brand.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                brand.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                Brand.add(brand);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();
        dbHelper.closeDB();
        return Brand;
    }
    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("brand");
        dbHelper.closeDB();
    }


    /**
     * Counts rows by running a full select and taking the cursor's row count; an empty table
     * returns 0.
     */
    public int GetNoOfBrands() {
        int count=0;
        dbHelper.openDB();
        String query = "Select *  from brand;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        count = cursor.getCount();
        cursor.close();
        dbHelper.closeDB();
        return count;
    }
}
