/*
 * Stores and reads brand photo records for customers. Inserts and updates go to
 * route_master_image, and getBrandImageToDisplay reads that same table filtered by customer and
 * brand. getMarketVisitBrandImage reads every row of market_visit_brand_image. Unlike SchemeDBML
 * or TownDBML, none of these methods calls dbHelper.openDB() or closeDB().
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

import static pk.talbelix.sdms.smartsales.dbml.TableName.MARKET_VISIT_BRAND_IMAGE;
import static pk.talbelix.sdms.smartsales.dbml.TableName.ROUTE_MASTER_IMAGE;

public class TaskBrandImageDBML {

    /**
     * Static and overwritten by every constructor call, so all instances share the helper obtained
     * last.
     */
    public static DBHelper dbHelper;

    public TaskBrandImageDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Returns whatever dbHelper.insert returns for the new route_master_image row, unchanged.
     */
    public long insertBrandImageData(ContentValues data) {
        long id = dbHelper.insert(ROUTE_MASTER_IMAGE, null, data);
        return id;
    }

    /**
     * Sets route_master_id to productRMIdPK on route_master_image rows. customerId is passed to
     * DBHelper.updateBrandImageData as a string, and that method decides which rows it selects.
     * Its return value is logged and then passed back.
     */
    public long updateBrandImageData(int customerId, int productRMIdPK) {

        ContentValues cv = new ContentValues();
        cv.put("route_master_id", productRMIdPK);
        long res = dbHelper.updateBrandImageData(ROUTE_MASTER_IMAGE, cv, String.valueOf(customerId));
        AppLog.Error("Saved -----------", " " + res);

        return res;
    }

    /**
     * Reads all rows of market_visit_brand_image; stored image URIs are replaced
     * by their encoded image content.
     */
    public ArrayList<MarketVisitBrandImage> getMarketVisitBrandImage() {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<MarketVisitBrandImage>();

        String query = "Select * from " + MARKET_VISIT_BRAND_IMAGE + ";";
        AppLog.Error("Query: " + query);

        Cursor cursor = dbHelper.runRawQuery(query, null);


        // moveToFirst followed by do-while visits each row once; with no rows the query is logged
        // and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                marketVisitBrandImage.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
                marketVisitBrandImage.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitBrandImage.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitBrandImage.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                marketVisitBrandImage.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                marketVisitBrandImage.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

                // An empty image_url skips encoding and leaves an empty image path; only a
                // non-empty value is parsed as a Uri before encoding.
                String temp = cursor.getString(cursor.getColumnIndex("image_url"));
                if (!temp.isEmpty() && !temp.equals("")) {
                    Uri myUri = Uri.parse(temp);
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
        return marketVisitBrandImageArrayList;
    }


    /**
     * Reads the route_master_image rows that match both ids. The stored image_uri is returned as
     * the path without encoding, unlike getMarketVisitBrandImage, and the employee id is left
     * unset.
     */
    public ArrayList<MarketVisitBrandImage> getBrandImageToDisplay(int customerId, int brandId) {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<MarketVisitBrandImage>();

        // Both ids are ints concatenated into the SQL; for example, customerId 12 and brandId 3
        // give where customer_id = 12 and brand_id = 3;
        String query = "select * from " + ROUTE_MASTER_IMAGE+ " where " + "customer_id" +
                " = "+customerId+ " and "+ "brand_id" + " = "+ brandId+";";

        AppLog.Error("Query: " + query);
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                marketVisitBrandImage.setCustomerId(cursor.getInt(cursor.getColumnIndex("customer_id")));
                marketVisitBrandImage.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                marketVisitBrandImage.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
                marketVisitBrandImage.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
                marketVisitBrandImage.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                marketVisitBrandImage.setImagePath(cursor.getString(cursor.getColumnIndex("image_uri")));

                marketVisitBrandImageArrayList.add(marketVisitBrandImage);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Query: No result found in cursor: " + query);
        }
        cursor.close();

        return marketVisitBrandImageArrayList;
    }

}
