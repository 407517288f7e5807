/*
 * Reads and writes pharmacy records and their visit records, which are split into pharmacy_master
 * rows and pharmacy_detail item rows linked through route_master_id, and turns them into Pharmacy
 * beans for display and sync. Each method wraps its insert, delete or query in dbHelper.openDB and
 * dbHelper.closeDB on the shared static helper. fetchPharmacyById and fetchProductByName build
 * comma-joined id, name and quantity strings across rows, so the last bean holds the full lists.
 * Visit lines come from the products table, where prod_type 1 marks a product and other types are
 * handled as gifts.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class PharmacyDBML {
    /**
     * Supplies the logged-in user id that fetchPharmaListForSyncing stamps on every sync row.
     */
    private final PreferencesHandler prefs;
    /**
     * Static and overwritten by each constructor with the helper from DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public PharmacyDBML(Context c) {
        dbHelper = DBHelper.getInstance(c);
        prefs = new PreferencesHandler(c);
    }

    /**
     * Wraps a single insert into pharmacy in openDB and closeDB; the insert's result is not
     * returned to the caller.
     */
    public void insertPharmacist(ContentValues c) {
        dbHelper.openDB();
        dbHelper.insert("pharmacy", null, c);
        dbHelper.closeDB();
    }

    /**
     * Builds one Pharmacy per pharmacy row; pharma_cell becomes the contact number and
     * pharma_area_id the area id.
     */
    public ArrayList<Pharmacy> getAllPharmaList() {

        ArrayList<Pharmacy> dataList = new ArrayList<Pharmacy>();
        dbHelper.openDB();
        Cursor cursor = dbHelper
                .runRawQuery("SELECT pharma_id, pharma_name, pharma_phone, pharma_cell, pharma_add_1, " +
                        "pharma_lat, pharma_lon, pharma_last_updated, pharma_add_2, pharma_code, " +
                        "pharma_area, pharma_email, pharma_area_id, route_master_id FROM " +
                        "pharmacy;", null);

        Integer rowNumber = 1;
        while (cursor.moveToNext()) {
            System.out.println(rowNumber++);
            Pharmacy tableData = new Pharmacy();
            tableData.setPharma_id(cursor.getString(cursor.getColumnIndex("pharma_id")));
            tableData.setPharma_name(cursor.getString(cursor.getColumnIndex("pharma_name")));
            tableData.setPharma_phone(cursor.getString(cursor.getColumnIndex("pharma_phone")));
            tableData.setPharma_contact(cursor.getString(cursor.getColumnIndex("pharma_cell")));
            tableData.setPharma_lat(cursor.getDouble(cursor.getColumnIndex("pharma_lat")));
            tableData.setPharma_lon(cursor.getDouble(cursor.getColumnIndex("pharma_lon")));
            tableData.setArea_id(cursor.getInt(cursor.getColumnIndex("pharma_area_id")));
            tableData.setPharma_add_1(cursor.getString(cursor.getColumnIndex("pharma_add_1")));
            tableData.setPharma_add_2(cursor.getString(cursor.getColumnIndex("pharma_add_2")));
            tableData.setPharma_code(cursor.getString(cursor.getColumnIndex("pharma_code")));
            tableData.setPharma_email(cursor.getString(cursor.getColumnIndex("pharma_email")));

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();

        return dataList;
    }

    public void emptyTable() {

        dbHelper.openDB();
        dbHelper.emptyTable("pharmacy");
        dbHelper.closeDB();
    }

    /**
     * Returns one bean per product or gift line of the given pharmacy's visits. The joins are
     * inner, so only lines whose detail, product and template rows all exist are returned.
     */
    public ArrayList<Pharmacy> fetchPharmacyById(String param) {

        String prod_id = "";
        String prod_name = "";
        String prod_quantity = "";
        String gift_id = "";
        String gift_name = "";
        String gift_quantity = "";


        // One map is filled across all rows and handed to every row's bean; a prod_id seen again
        // keeps its latest quantity, since put replaces the value.
        HashMap<Integer, Integer> itemQuantityList = new HashMap<>();
        ArrayList<Pharmacy> dataList = new ArrayList<Pharmacy>();
        // The string locals above run across rows, so each bean carries the lists built up to and
        // including its own row.
        dbHelper.openDB();
        // Single quotes in the id are doubled so it stays inside the SQL literal
        Cursor cursor = dbHelper
                .runRawQuery("SELECT " + "ph.pharma_id, " + "ph.pharma_name, " + "ph.pharma_cell, " +
                        "ph.pharma_phone, " + "ph.pharma_add_1, " + "ph.pharma_add_2, " + "ph.pharma_lat, " +
                        "ph.pharma_lon, " + "ph.pharma_code, " + "ph.pharma_area, " + "ph.pharma_email, " +
                        "pd." + "prod_id" + ", " + "pd.prod_quantity, " + "pm.remarks, " +
                        "pm.template_id, p." + "prod_name" + " , p.prod_cost, p." + "prod_type" + ", pd.route_master_id" +
                        " FROM " + "pharmacy" + " ph INNER JOIN " + "pharmacy_master" + " pm ON pm.pharma_id" + " = ph." +
                        "pharma_id INNER JOIN pharmacy_detail pd ON pm._id =pd." +
                        "route_master_id INNER JOIN products p ON pd.prod_id = p.prod_id" +
                        " INNER JOIN templates t ON pm.template_id = t.template_id  " +
                        "WHERE pm.pharma_id =\'" + String.valueOf(param).replace("'", "''") + "\';", null);

        // Example with rows product A (id 5, qty 2), gift G (id 9, qty 1), product B (id 7, qty
        // 3): the first bean gets product ids "5,", names "A," and quantities "2,"; the second
        // gets gift "9,", "G,", "1," plus the product strings; the third gets "5,7,", "A,B,",
        // "2,3," plus the gift strings. Each list keeps its trailing comma.
        Integer rowNumber = 1;
        while (cursor.moveToNext()) {
            System.out.println(rowNumber++);

            Pharmacy tableData = new Pharmacy();
            tableData.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            tableData.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            tableData.setPharma_id(cursor.getString(cursor.getColumnIndex("pharma_id")));
            tableData.setPharma_name(cursor.getString(cursor.getColumnIndex("pharma_name")));
            tableData.setPharma_add_1(cursor.getString(cursor.getColumnIndex("pharma_add_1")));
            tableData.setPharma_add_2(cursor.getString(cursor.getColumnIndex("pharma_add_2")));
            tableData.setPharma_contact(cursor.getString(cursor.getColumnIndex("pharma_cell")));
            tableData.setPharma_phone(cursor.getString(cursor.getColumnIndex("pharma_phone")));
            tableData.setPharma_lat(cursor.getDouble(cursor.getColumnIndex("pharma_lat")));
            tableData.setPharma_lon(cursor.getDouble(cursor.getColumnIndex("pharma_lon")));
            tableData.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));

            itemQuantityList.put(cursor.getInt(cursor.getColumnIndex("prod_id")),
                    cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setItemQuantity(itemQuantityList);

            // prod_type 1 is a product, anything else is a gift
            if (cursor.getInt(cursor.getColumnIndex("prod_type")) == 1) {

                // The other category's running strings are copied in only when this row's name is
                // non-empty; the id and quantity are appended either way.
                if (!cursor.getString(cursor.getColumnIndex("prod_name")).isEmpty()) {
                    prod_name = prod_name + cursor.getString(cursor.getColumnIndex("prod_name")) + ",";
                    tableData.setProdName(prod_name);
                    if (!gift_name.isEmpty()) {
                        tableData.setGiftName(gift_name);
                    }
                    if (!gift_quantity.isEmpty()) {
                        tableData.setGiftQuantity(gift_quantity);
                    }
                    if (!gift_id.isEmpty()) {
                        tableData.setGiftId(gift_id);
                    }
                }

                prod_id = prod_id + cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                tableData.setProdId(prod_id);

                prod_quantity = prod_quantity + cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                tableData.setProductQuantity(prod_quantity);

            } else {
                if (!cursor.getString(cursor.getColumnIndex("prod_name")).isEmpty()) {
                    gift_name = gift_name + cursor.getString(cursor.getColumnIndex("prod_name")) + ",";
                    tableData.setGiftName(gift_name);
                    if (!prod_name.isEmpty()) {
                        tableData.setProdName(prod_name);
                    }
                    if (!prod_quantity.isEmpty()) {
                        tableData.setProductQuantity(prod_quantity);
                    }
                    if (!prod_id.isEmpty()) {
                        tableData.setProdId(prod_id);
                    }
                }

                gift_id = gift_id + cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                tableData.setGiftId(gift_id);

                gift_quantity = gift_quantity + cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                tableData.setGiftQuantity(gift_quantity);
            }

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();

        return dataList;
    }

    /**
     * Takes a comma-joined id list such as "5,9" and looks each id up first as a product
     * (prod_type 1), then as a gift (prod_type 2), appending found names to running product and
     * gift strings. String.split drops trailing empty strings, so "5,9," gives the same two ids.
     * An id that matches neither type adds nothing to the list.
     */
    public ArrayList<Pharmacy> fetchProductByName(String prodId) {

        String prod_name = "";
        String gift_name = "";

        ArrayList<Pharmacy> dataList = new ArrayList<>();
        Pharmacy tableData = new Pharmacy();
        int item = 0;

        String prodItemId[] = prodId.split(",");
        Cursor cursor;

        dbHelper.openDB();
        for (item = 0; item < prodItemId.length; item++) {

            AppLog.Error("Item: " + item);
            AppLog.Error("prodItemId[item]: " + prodItemId[item]);

            cursor = dbHelper.runRawQuery("SELECT prod_name AS products FROM products WHERE prod_id = " + prodItemId[item] + " AND " +
                    "prod_type = 1", null);

            // Each matching product row adds a fresh bean holding the product names so far, plus
            // the gift names collected before it.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                Integer rowNumber = 1;
                while (!cursor.isAfterLast()) {

                    System.out.println(rowNumber++);
                    tableData = new Pharmacy();

                    if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                        prod_name = prod_name + cursor.getString(cursor.getColumnIndex("products")) + ",";
                        tableData.setProdName(prod_name);
                        if (!gift_name.isEmpty()) {
                            tableData.setGiftName(gift_name);
                        }
                    }

                    dataList.add(tableData);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {

                // Not a product, look it up as a gift
                cursor = dbHelper.runRawQuery("SELECT prod_name AS products FROM products WHERE prod_id = " + prodItemId[item] + " AND " +
                        "prod_type = 2", null);

                // For a gift id the bean is replaced per row, but only the last one is added after
                // the loop. Example: "5,9" with product A and gift G gives two beans, the second
                // with gift "G," and product "A,".
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    Integer rowNumber = 1;
                    while (!cursor.isAfterLast()) {

                        tableData = new Pharmacy();
                        System.out.println(rowNumber++);

                        if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                            gift_name = gift_name + cursor.getString(cursor.getColumnIndex("products")) + ",";
                            tableData.setGiftName(gift_name);
                            if (!prod_name.isEmpty()) {
                                tableData.setProdName(prod_name);
                            }
                        }
                        cursor.moveToNext();
                    }
                    dataList.add(tableData);
                }
                // Closes the gift query's cursor here; the product query's cursor is closed inside
                // the branch above, before the next id is looked up.
                cursor.close();
            }
        }
        dbHelper.closeDB();

        return dataList;
    }

    /**
     * Clears the detail rows before the master rows they point to through route_master_id.
     */
    public void emptyTableMD() {
        dbHelper.openDB();
        dbHelper.emptyTable("pharmacy_detail");
        dbHelper.emptyTable("pharmacy_master");
        dbHelper.closeDB();
    }

    // Fetching Pharmacy List for sync
    public ArrayList<Pharmacy> fetchPharmaListForSyncing() {

        // Builds one bean per detail row, joined to its master row and the pharmacy it names; a
        // master row without detail rows, or naming no pharmacy row, yields nothing.
        ArrayList<Pharmacy> dataList = new ArrayList<Pharmacy>();
        dbHelper.openDB();
        Cursor cursor = dbHelper
                .runRawQuery("SELECT p." + "pharma_doctor_id" + ", pm.pharma_id, " + "pm.remarks, " +
                        "pm.template_id, " + "pm.route_date, " + "pd.prod_id, " +
                        "pd.prod_quantity, " + "pd.prod_foc, " + "pd.prod_avl," +
                        "p.pharma_id, " + "p.pharma_lat, " + "p.pharma_lon" +
                        " FROM pharmacy_master pm INNER JOIN pharmacy_detail pd ON pm._id = pd." +
                        "route_master_id INNER JOIN pharmacy p ON p.pharma_id = pm." +
                        "pharma_id", null);

        Integer rowNumber = 1;
        while (cursor.moveToNext()) {
            System.out.println(rowNumber++);
            Pharmacy tableData = new Pharmacy();

            tableData.setPharma_doctor_id(cursor.getString(cursor.getColumnIndex("pharma_doctor_id")));
            tableData.setProdId(cursor.getString(cursor.getColumnIndex("prod_id")));
            tableData.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            // Integer.parseInt throws NumberFormatException when the stored user id's string form
            // is not a whole number.
            tableData.setEmployeeId(Integer.parseInt(String.valueOf(prefs.getUserID())));
            tableData.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            // Both pm.pharma_id and p.pharma_id come back under the name pharma_id; the join makes
            // them equal, so whichever column getColumnIndex picks gives the same value.
            tableData.setPharma_id(cursor.getString(cursor.getColumnIndex("pharma_id")));
            tableData.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));
            tableData.setPharma_lat(cursor.getDouble(cursor.getColumnIndex("pharma_lat")));
            tableData.setPharma_lon(cursor.getDouble(cursor.getColumnIndex("pharma_lon")));

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();

        return dataList;
    }
}
