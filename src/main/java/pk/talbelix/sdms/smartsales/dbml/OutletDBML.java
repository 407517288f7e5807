/*
 * Stores outlets and their images in the local database and reads them back in three shapes: a
 * list joined with area names, a list joined with image rows, and a sync list built from image
 * rows. Every method goes through the static dbHelper, and each constructor sets it from
 * DBHelper.getInstance. The static fetchImagesForSyncing therefore works only after some
 * OutletDBML has been constructed. Image rows point at outlets through outlet_id, so
 * insertOutletImage takes the id that insertOutlet returned, and deleteOutletImage removes every
 * image row of one outlet.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.Image;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class OutletDBML {
    /**
     * Kept so getAllOutlet can decode the stored image URIs through Common.decodeFile.
     */
    private final Context ctx;
    /**
     * Shared by all instances and by the static sync method; each new instance overwrites it with
     * the helper from DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public OutletDBML(Context c) {
        ctx = c;
        dbHelper = DBHelper.getInstance(c);
    }

    /**
     * Returns the id that the helper's insert gives back for the new outlet row; callers pass it
     * to insertOutletImage as outlet_id.
     */
    public long insertOutlet(ContentValues contentValues) {

        long id = dbHelper.insert("outlet", null, contentValues);

        return id;
    }

    /**
     * Inserts one row per image into table outlet_image.
     *
     * @param outletId id of the outlet the images belong to
     * @param image    image uri mapped to image name
     */
    public void insertOutletImage(long outletId, HashMap<Uri, String> image) {

        AppLog.Information("Inserting Outlet Image");

        // Writes one outlet_image row per map entry, so a map of three URIs gives three rows with
        // the same outlet_id; rows follow the HashMap's iteration order, not the order the images
        // were added.
        for (Map.Entry<Uri, String> entry : image.entrySet()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("outlet_id", outletId);
            // The URI key is stored as its string form, and an empty string stays empty.
            contentValues.put("image_uri", String.valueOf(entry.getKey()).isEmpty() ? "" : String.valueOf(entry.getKey()));
            contentValues.put("image_name", entry.getValue().isEmpty() ? "" : entry.getValue());

            dbHelper.insert("outlet_image", null, contentValues);
        }
    }

    public ArrayList<Outlet> getAllOutlet() {
        ArrayList<Outlet> dataList = new ArrayList<Outlet>();

        // The inner join keeps only outlets whose outlet_area_id matches an area row, and the
        // descending order lists the highest _id first.
        Cursor cursor = dbHelper
                .runRawQuery("SELECT o._id, o.outlet_name, o.outlet_lat"
                        + ", o.outlet_lon, o.outlet_area_id"
                        + ",a.area_name, o.customer_image FROM outlet"
                        + " o INNER JOIN area a ON o.outlet_area_id"
                        + " = " + "a.area_id ORDER BY o._id"
                        + " DESC;", null);

        Integer rowNumber = 1;
        while (cursor.moveToNext()) {
            System.out.println(rowNumber++);
            Outlet tableData = new Outlet();
            tableData.setOutletId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setOutletName(cursor.getString(cursor.getColumnIndex("outlet_name")));
            tableData.setOutletLat(cursor.getDouble(cursor
                    .getColumnIndex("outlet_lat")));
            tableData.setOutletLong((cursor.getDouble(cursor
                    .getColumnIndex("outlet_lon"))));
            tableData.setOutletAreaId(cursor.getInt(cursor.getColumnIndex("outlet_area_id")));
            tableData.setOutletAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            tableData.setOutletCustomerImage(cursor.getString(cursor.getColumnIndex("customer_image")));

            // Only a non-empty customer_image is decoded; the stored URI string stays in the
            // customer image field, while the reduced bitmap, turned into a string by
            // Common.BitMapToString, goes into the sync field.
            if(!cursor.getString(cursor.getColumnIndex("customer_image")).isEmpty()) {
                String strUri = cursor.getString(cursor.getColumnIndex("customer_image"));
                AppLog.Error("Actual URI:" + strUri);
                try {
                    Bitmap resizedBitmap = Common.decodeFile(ctx, Uri.parse(strUri));
                    AppLog.Error("Reduced Bitmap: " + resizedBitmap.toString());
                    String imageString = Common.BitMapToString(resizedBitmap);
                    tableData.setOutletCustomerImageSync(imageString);
                    AppLog.Error("Reduced length: " + imageString.length());
                } catch (IOException e) {
                    // When decoding throws IOException the stack trace is printed, and the outlet
                    // is still added, without a sync string.
                    e.printStackTrace();
                }
            }
            dataList.add(tableData);
        }
        cursor.close();
        return dataList;
    }

    public void emptyTable() {
        dbHelper.emptyTable("outlet");
    }

    /**
     * Returns the count from deleteByItemId for rows whose _id equals id, or -1 when the delete
     * throws.
     */
    public int deleteOutletById(int id) {
        AppLog.Debug("........" + id);
        int result;
        try {
            result = dbHelper.deleteByItemId("outlet", "_id" + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public int deleteOutletImage(int id) {
        AppLog.Debug("........" + id);
        int result;
        try {
            // Matches on outlet_id rather than _id, so one call removes all image rows of that
            // outlet; -1 means the delete threw.
            result = dbHelper.deleteByItemId("outlet_image", "outlet_id" + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public ArrayList<Outlet> getAllOutlets() {
        ArrayList<Outlet> outletArrayList = new ArrayList<Outlet>();
        // The left join keeps outlets that have no image row; their image_name and image_uri come
        // back null.
        String table = "OUTLET OT LEFT JOIN OUTLET_IMAGE OTIMG"
                + " ON " + "OT._id = " + "OTIMG.outlet_id";
        String query = "SELECT OT._id, OT.outlet_name, OT.outlet_lat"
                + ", OT.outlet_lon, OT.outlet_area_id"
                + ", OT.outlet_class, OT.outlet_category, OT.outlet_type"
                + ", OT.outlet_address, OT.outlet_contact"
                + ", OT.outlet_code"
                + ", OTIMG.image_name, OTIMG.image_uri"
                 + " FROM " + table + ";";

        Cursor cursor = dbHelper.runRawQuery(query, null);

        // Builds one Outlet per joined row, so an outlet with three images appears three times,
        // each holding a one-image list, while an outlet without images appears once.
        if (cursor.moveToFirst()) {
            do {
                Outlet outlet = new Outlet();
                Image image = new Image();
                ArrayList<Image> imageArrayList = new ArrayList<Image>();

                //Storing data to outlet
                outlet.setOutletId(cursor.getInt(cursor.getColumnIndex("_id")));
                outlet.setOutletName(cursor.getString(cursor.getColumnIndex("outlet_name")));
                outlet.setOutletLat(cursor.getDouble(cursor.getColumnIndex("outlet_lat")));
                outlet.setOutletLong(cursor.getDouble(cursor.getColumnIndex("outlet_lon")));
                outlet.setOutletAreaId(cursor.getInt(cursor.getColumnIndex("outlet_area_id")));
                outlet.setOutletClassId(cursor.getInt(cursor.getColumnIndex("outlet_class")));
                outlet.setOutletCategoryId(cursor.getInt(cursor.getColumnIndex("outlet_category")));
                outlet.setOutletTypeId(cursor.getInt(cursor.getColumnIndex("outlet_type")));
                outlet.setOutletAddress(cursor.getString(cursor.getColumnIndex("outlet_address")));
                outlet.setOutletContact(cursor.getString(cursor.getColumnIndex("outlet_contact")));
                outlet.setOutletCode(cursor.getString(cursor.getColumnIndex("outlet_code")));

                // Column 11 is image_name; it is null when the outlet has no image row
                if(!cursor.isNull(11)) {
                    //Storing data to images
                    image.setOutletId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Runs only when column 11 is non-null; the name joins outlet and image names
                    // with an underscore, so outlet "Store A" with image "front.jpg" gives "Store
                    // A_front.jpg".
                    image.setImageName(cursor.getString(cursor.getColumnIndex("outlet_name"))
                            + "_"
                            + cursor.getString(cursor.getColumnIndex("image_name")));
                    String temp = cursor.getString(cursor.getColumnIndex("image_uri"));

                    // If temp is not empty then create an "Uri" object of that images url inside variable myUri
                    // and encode
                    if (!temp.isEmpty() && !temp.equals("")) {
                        // A non-empty image_uri is parsed and encoded through
                        // Common.encodeStringImage; an empty one leaves an empty image string.
                        Uri myUri = Uri.parse(temp);

                        image.setImageString(Common.encodeStringImage(myUri));
                    } else {
                        image.setImageString("");

                    }
                }
                // Added even when no image row matched, so such an outlet carries a list with one
                // Image whose fields were never set.
                imageArrayList.add(image);
                outlet.setImageArrayList(imageArrayList);
                outletArrayList.add(outlet);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return outletArrayList;
    }

    /**
     * Returns the stored name and URI of each image of the outlet; the URI goes into the image
     * string as is, not encoded as in getAllOutlets. An outlet without images yields an empty list
     * and an error log entry.
     */
    public ArrayList<Image> getOutletImage(int outlet_id) {

        ArrayList<Image> imageArrayList = new ArrayList<>();

        String query = "SELECT image_name, image_uri FROM OUTLET_IMAGE\n" +
                        "WHERE outlet_id = " + outlet_id + ";";

        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Image image = new Image();
                //Storing data to images
                image.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                image.setImageString(cursor.getString(cursor.getColumnIndex("image_uri")));
                imageArrayList.add(image);
            } while (cursor.moveToNext());
        } else {
            AppLog.Error("Images -------------- No result found in cursor");
        }

        cursor.close();

        return imageArrayList;
    }

    /**
     * Returns the number of rows in the doctors table by reading the cursor's count, then closes
     * the cursor.
     */
    public int GetNoOfOutlets() {

        String query = "Select * from doctors;";

        Cursor cursor = dbHelper.runRawQuery(query, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Collects the outlet images for syncing with the server
    public static LinkedList<Outlet> fetchImagesForSyncing() {

        // Builds one Outlet per image row; the inner join drops image rows whose outlet_id matches
        // no outlet.
        LinkedList<Outlet> dataList = new LinkedList<Outlet>();


        String Query = "select o._id , oi.image_name, oi.image_uri , o.outlet_area_id , o.outlet_name from outlet_image oi inner join outlet o on oi.outlet_id  = o._id";
        Cursor cursor = dbHelper.runRawQuery(Query, null);
        Integer rowNumber = 1;
        while (cursor.moveToNext()) {
            System.out.println(rowNumber++);

            Outlet tableData = new Outlet();
            tableData.setOutletId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setOutletName(cursor.getString(cursor.getColumnIndex("outlet_name")));
            tableData.setOutletAreaId(cursor.getInt(cursor.getColumnIndex("outlet_area_id")));


            // Column 0 is o._id.
            if (!cursor.isNull(0)) {

                String temp = cursor.getString(cursor.getColumnIndex("image_uri"));

                // If temp is not empty, encode the image stored under its image name
                if (!temp.isEmpty() && !temp.equals("")) {
                    Uri myUri = Uri.parse(temp);

                    // With a non-empty URI, the image name is stored and also passed to
                    // Common.encodeStringImageShoaib, whose result goes into the customer image
                    // field.
                    tableData.setOutletImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                    tableData.setOutletCustomerImage(Common.encodeStringImageShoaib
                            (cursor.getString(cursor.getColumnIndex("image_name"))));
                } else {
                    // An empty URI blanks both the outlet name and the customer image of this
                    // entry, while its id and area id stay set.
                    tableData.setOutletName("");
                    tableData.setOutletCustomerImage("");
                }
            }

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

}
