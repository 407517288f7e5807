/*
 * Reads and writes the app's local product tables through a shared DBHelper, turning cursor rows
 * into Product beans for lists, searches and per-customer temporary baskets. Insert and empty
 * methods hand ContentValues or a table name straight to the helper. The read methods build SQL
 * text, run it with runRawQuery, copy chosen columns into new Product objects and close the cursor
 * before returning. The heaviest queries join products to the scheme tables and to a customer's
 * dated sub-discounts, choosing an area scheme, then a customer scheme, then a default query. The
 * database methods all go through the static dbHelper set by the constructor, so a Products
 * instance must be built before any of them is called.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Keeps no per-instance state of its own. Product is used as a general carrier here: depending on
 * the method it holds a catalogue product, a basket line, a category or a brand.
 */
public class Products {

    /**
     * Static, so it is shared by every Products object and replaced on each constructor call.
     * Until one instance has been built it stays null, and any method that touches it throws a
     * NullPointerException.
     */
    public static DBHelper dbHelper;

    /**
     * Stores the helper from DBHelper.getInstance into the static field. Because the field is
     * static, building any one instance also sets the helper for every other instance.
     */
    public Products(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // A null value passes through unchanged, and string concatenation later writes it as the
        // four letters null between the quotes. Example: Baker's Choice becomes Baker''s Choice,
        // which SQL reads back as Baker's Choice.
        return value == null ? null : value.replace("'", "''");
    }

    // Inserting The Data Into Database Function.
    public void insertProducts(ContentValues values) {
        // The helper's return value is dropped here, unlike the temp-table inserts below, which
        // pass it on to the caller.
        dbHelper.insert("products", null, values);
    }

    /**
     * Basket lines go into product_temp with a customer_id column, which selectProductsTempById
     * and selectSalesOrderTemp filter on when reading them back.
     */
    public long insertProductsTemp(ContentValues values) {
        return dbHelper.insert("product_temp", null, values);

    }
    /**
     * Gift lines sit in gift_temp and are read back by selectGiftsTempById and selectGiftTemp.
     */
    public long insertGiftsTemp(ContentValues values) {
        return dbHelper.insert("gift_temp", null, values);

    }
    /**
     * Return lines go to product_sale_return_temp and are read back by selectProductsSalesTempById
     * and selectSalesReturnTemp.
     */
    public long insertProductsSalesReturnTemp(ContentValues values) {
        return dbHelper.insert("product_sale_return_temp", null, values);
    }

    /**
     * Rows here feed the average_sale column that selectProductsAll and selectProductsJK join for
     * a single customer_id.
     */
    public long insertProductAverageSale(ContentValues values) {
        return dbHelper.insert("average_sales", null, values);

    }

    /**
     * Category rows added here are listed by getCategoryList. selectProductsAll and
     * retrieveFilteredProducts filter on the product_category_id column of products.
     */
    public long insertProductCategory(ContentValues values) {
        return dbHelper.insert("product_category", null, values);
    }

    /**
     * trade_offer rows are what getTOQuantity searches by customer type, product and quantity
     * range.
     */
    public long insertProductTradeDiscount(ContentValues values) {
        return dbHelper.insert("trade_offer", null, values);
    }

    /**
     * Looks up the discount for a quantity that falls inside a RangeFrom to RangeTo band for one
     * product and customer type. BETWEEN includes both ends, so for a band of 10 to 20, a Qty of
     * 10 or 20 matches. If several bands match, the loop overwrites Discount on each row and the
     * last row read wins.
     */
    public String getTOQuantity(int ProductId, int CustomerTypeId, int Qty) {
        // This value is returned when no trade_offer band covers the quantity.
        String Discount = "0";
        // All three inputs are ints, so they are spliced in without quotes. The BETWEEN clause
        // tests the literal Qty against each row's own range bounds.
        String Query = "select Discount from trade_offer where CustomerTypeId = " + CustomerTypeId + " and ProductId= " + ProductId + " and " + Qty + " between RangeFrom and RangeTo ;";
        Cursor cursor = dbHelper.runRawQuery(Query, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // getString returns the column as stored text, so the discount goes back to the
                // caller as a String rather than a number.
                Discount = cursor.getString(cursor.getColumnIndex("Discount"));
            }
        }
        cursor.close();
        return Discount;
    }

    /**
     * Fetches only id and name for every row in products. There is no ORDER BY, so the order is
     * whatever the database returns.
     */
    public ArrayList<Product> selectDB() {
        ArrayList<Product> dataList = new ArrayList<Product>();
        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id, prod_name FROM products;", null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            // Prints a running row number to standard output. The same counter pattern appears in
            // most read loops in this class and does not affect the returned list.
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            dataList.add(tableData);
        }
        cursor.close();
        return dataList;

    }

    /**
     * Takes a comma-separated id list such as "3, 7" and runs one query per piece after trimming,
     * first "3" and then "7". Only the name is set on each result, so the Product objects carry no
     * id. The list follows the input order: a repeated id adds its name twice and an unknown id
     * adds nothing. A null argument throws from split.
     */
    public ArrayList<Product> selectProductsById(String prod_id) {
        ArrayList<Product> dataList = new ArrayList<Product>();
        // split keeps inner empty pieces, so "3,,7" yields an empty id between the two, which is
        // queried like any other.
        String prod_ids[] = prod_id.split(",");


        for (String prod_id_single : prod_ids) {
            // The trimmed id is passed as a selection argument instead of being spliced into the
            // SQL, so no quoting is needed here.
            Cursor cursor = dbHelper.runRawQuery("SELECT prod_name FROM products WHERE prod_id = ?;", new String[]{prod_id_single.trim()});
            Integer count = 1;
            while (cursor.moveToNext()) {
                System.out.println(count++);
                Product tableData = new Product();
                tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
                dataList.add(tableData);
            }
            // Each per-id cursor is closed inside the loop before the next query opens.
            cursor.close();
        }

        return dataList;

    }

    // function to empty the table
    public void emptyTable() {
        // Passes only the products table name, so the temp, category and average tables keep their
        // rows.
        dbHelper.emptyTable("products");
    }

    /**
     * Only the table name is passed, with no customer filter, so basket lines for all customers go
     * together.
     */
    public void emptyProductsTableTemp() {
        dbHelper.emptyTable("product_temp");
    }
    /**
     * Same whole-table call for gift_temp, with no customer filter.
     */
    public void emptyGiftsTableTemp() {
        dbHelper.emptyTable("gift_temp");
    }

    /**
     * Same whole-table call for product_sale_return_temp.
     */
    public void emptyProductsSalesTableTemp() {
        dbHelper.emptyTable("product_sale_return_temp");
    }

    /**
     * Clears six tables in turn: products, product_temp, average_sales, gift_temp,
     * product_sale_return_temp and product_category. trade_offer, product_temp_one, brand and the
     * scheme tables are not in this list, so their rows stay.
     */
    public void emptyProductsAll() {
        dbHelper.emptyTable("products");
        dbHelper.emptyTable("product_temp");
        dbHelper.emptyTable("average_sales");
        dbHelper.emptyTable("gift_temp");
        dbHelper.emptyTable("product_sale_return_temp");
        dbHelper.emptyTable("product_category");
    }

    /**
     * Builds the list of prod_type 1 products for one customer, with any live discount and that
     * customer's average sale, sorted by name. The query is chosen in this order: an area scheme
     * when areaID > 0 and scheme_area has one; otherwise a customer scheme when customerID > 0 and
     * scheme_customer has one; otherwise the default query. With areaID 0 or less, the customer
     * lookup is skipped. A categoryID above 0 adds a product_category_id filter.
     */
    public ArrayList<Product> selectProductsAll(String customerCode, int areaID, int customerID, int categoryID) {
        ArrayList<Product> dataList = new ArrayList<Product>();
        // Every path through the branches below assigns query, so this empty starting value never
        // reaches runRawQuery.
        String query = "";
        // Stays 0 until a lookup finds a row. The branches treat 0 or less as meaning no scheme.
        int scheme_id = 0;
        // TS unions two discounts that are live at datetime('now'). The first is scheme_detail
        // rows inside their scheme_master window, for products with no live sub-discount for this
        // customer code. The second is the customer's own sub_dsc_detail rows, whose
        // discount_percent becomes disc_value and whose scheme_for_every is blank. The NOT IN
        // clause keeps a product out of both halves. products is left-joined to TS, so
        // undiscounted products still appear with null discount columns. customerCode is trimmed
        // first, so a null code throws.
        String defaultSchemesQuery = "SELECT t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.prod_disc_price AS prod_disc_price," +
                "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale FROM " +
                "(SELECT p.product_category_id, p.prod_id, p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price," +
                " TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every from products p LEFT JOIN " +
                "(SELECT product_category_id, prod_id, prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value, " +
                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm ON sm.scheme_id = sd.scheme_id " +
                "WHERE prod_type = 1 AND datetime('now') between sm.scheme_from_date AND sm.scheme_to_date " +
                "AND p.prod_id not in (SELECT  sdd.product_id from sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                "between sdd.date_from AND sdd.date_to) UNION SELECT product_category_id, prod_id, p.prod_name, p.prod_code, p.prod_type, " +
                "p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value, sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                "' ' as scheme_for_every" +
                " FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id " +
                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') between sdd.date_from AND sdd.date_to ) TS ON p.prod_id = " +
                "TS.prod_id) t LEFT JOIN (SELECT * FROM average_sales WHERE customer_id = '" + customerID + "') TM ON TM.prod_id = t.prod_id " +
                "WHERE prod_type = 1" + (categoryID > 0 ? " AND product_category_id = " + categoryID : "") + " " +
                "ORDER BY prod_name ASC";

        // Area scheme lookup. When scheme_area has several rows for the area, the loop keeps the
        // scheme_id of the last row read.
        if (areaID > 0) {
            // Logged at error level through AppLog to mark which branch ran. Similar markers
            // follow the other branches.
            AppLog.Error("************************ CHECK AREA ***********************************" + areaID);
            Cursor cursorArea = dbHelper.runRawQuery("SELECT scheme_id FROM scheme_area WHERE area_id ='" + areaID + "';", null);
            Integer count = 1;
            while (cursorArea.moveToNext()) {
                System.out.println(count++);
                scheme_id = cursorArea.getInt(cursorArea.getColumnIndex("scheme_id"));
            }
            cursorArea.close();
            // Area variant: same shape as the default query plus a scheme_id column. Its
            // scheme_detail half keeps only rows whose scheme_id equals the found id or is null,
            // since IFNULL maps null to -1. Its sub-discount half also inner-joins scheme_master
            // on apply_on = product_id, so a sub-discount appears only where a scheme_master row
            // for that product has the found id or a null id.
            if (scheme_id > 0) {
                AppLog.Error("************************ BY AREA ***********************************" + scheme_id);
                query = "SELECT scheme_id, t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                        "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.prod_disc_price AS prod_disc_price," +
                        "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale FROM ( SELECT p.product_category_id, scheme_id, p.prod_id," +
                        " p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price,TS.disc_value, TS.scheme_to_date, " +
                        "TS.scheme_from_date,TS.scheme_for_every FROM products p LEFT JOIN ( SELECT product_category_id, sd.scheme_id, prod_id, " +
                        "prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value," +
                        "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                        " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm  " +
                        "ON sm.scheme_id = sd.scheme_id WHERE prod_type = 1 AND datetime('now') BETWEEN sm.scheme_from_date " +
                        "AND sm.scheme_to_date AND p.prod_id not in (SELECT sdd.product_id FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                        "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' " +
                        "AND datetime('now') BETWEEN sdd.date_from AND sdd.date_to) AND (IFNULL(sd.scheme_id,-1) = " + scheme_id + " " +
                        "OR IFNULL(sd.scheme_id,-1) =-1) UNION SELECT product_category_id, ssm.scheme_id, prod_id, p.prod_name, p.prod_code, " +
                        "p.prod_type, p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value,sdd.date_to AS scheme_to_date, " +
                        "sdd.date_from AS scheme_from_date,' ' as scheme_for_every FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                        "ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id INNER JOIN scheme_master ssm " +
                        "ON ssm.apply_on = sdd.product_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                        "between sdd.date_from AND sdd.date_to AND (IFNULL(ssm.scheme_id,-1)= " + scheme_id + " " +
                        "OR IFNULL(ssm.scheme_id,-1) = -1) ) TS ON p.prod_id = TS.prod_id ) t LEFT JOIN (SELECT * FROM average_sales " +
                        "WHERE customer_id = '" + customerID + "')TM ON TM.prod_id = t.prod_id WHERE prod_type = 1" + (categoryID > 0 ? " AND product_category_id = " + categoryID : "") + " " +
                        "ORDER BY prod_name ASC";

            } else {
                // Reached when the area has no scheme row, or only rows whose scheme_id is 0 or
                // below.
                AppLog.Error("************************ CHECK CUSTOMER ***********************************");
                // Customer scheme lookup, which again keeps the last row's scheme_id when several
                // rows exist.
                if (customerID > 0) {
                    AppLog.Error("************************ CHECK CUSTOMER ***********************************" + customerID);
                    Cursor cursorCustomer = dbHelper.runRawQuery("SELECT scheme_id FROM scheme_customer WHERE customer_id='" + customerID + "';", null);
                    Integer countCustomer = 1;
                    while (cursorCustomer.moveToNext()) {
                        System.out.println(countCustomer++);
                        scheme_id = cursorCustomer.getInt(cursorCustomer.getColumnIndex("scheme_id"));
                    }
                    cursorCustomer.close();
                    // Customer variant: the same filters as the area variant, with the customer's
                    // scheme id in place of the area's and scheme_id listed first inside the
                    // subqueries.
                    if (scheme_id > 0) {
                        AppLog.Error("************************ BY CUSTOMER ***********************************" + scheme_id);
                        query = "SELECT scheme_id, t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                                "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.prod_disc_price AS prod_disc_price," +
                                "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale FROM ( SELECT scheme_id, p.product_category_id, p.prod_id, " +
                                "p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price,TS.disc_value, TS.scheme_to_date, " +
                                "TS.scheme_from_date,TS.scheme_for_every FROM products p LEFT JOIN ( SELECT sd.scheme_id, product_category_id, prod_id, " +
                                "prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value," +
                                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm  " +
                                "ON sm.scheme_id = sd.scheme_id WHERE prod_type = 1 AND datetime('now') BETWEEN sm.scheme_from_date " +
                                "AND sm.scheme_to_date AND p.prod_id not in (SELECT sdd.product_id FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON " +
                                "sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                                "BETWEEN sdd.date_from AND sdd.date_to) AND (IFNULL(sd.scheme_id,-1) = " + scheme_id + " OR IFNULL(sd.scheme_id,-1) =-1) " +
                                "UNION SELECT ssm.scheme_id, product_category_id, prod_id, p.prod_name, p.prod_code, p.prod_type, p.prod_cost," +
                                " p.prod_disc_price, sdd.discount_percent AS disc_value,sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                                "' ' as scheme_for_every FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id " +
                                "INNER JOIN products p ON p.prod_id = sdd.product_id INNER JOIN scheme_master ssm ON ssm.apply_on = sdd.product_id " +
                                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') between sdd.date_from AND sdd.date_to " +
                                "AND (IFNULL(ssm.scheme_id,-1)= " + scheme_id + " OR IFNULL(ssm.scheme_id,-1) = -1) ) TS ON p.prod_id = TS.prod_id ) t " +
                                "LEFT JOIN (SELECT * FROM average_sales WHERE customer_id = '" + customerID + "')TM ON TM.prod_id = t.prod_id " +
                                "WHERE prod_type = 1" + (categoryID > 0 ? " AND product_category_id = " + categoryID : "") + " ORDER BY prod_name ASC";
                    } else {
                        // A positive customerID with no matching scheme falls back to the default
                        // query.
                        AppLog.Error("************************ CUSTOMER - DEFAULT SCHEMES ***********************************");
                        query = defaultSchemesQuery;
                    }

                } else {
                    // With no positive customer id there is nothing further to look up, so the
                    // default query runs.
                    query = defaultSchemesQuery;
                }
            }
        } else {
            AppLog.Error("************************ CUSTOMER - DEFAULT SCHEMES ***********************************");
            // An areaID of 0 or less skips both scheme lookups.
            query = defaultSchemesQuery;

        }
        // The full SQL text is written to the error log on every call.
        AppLog.Error("" + query);
        // Every column read below exists in all three query variants, so one loop serves whichever
        // variant was chosen.
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            // Prices are read as doubles. prod_disc_price is the column from products, separate
            // from the disc_value taken from TS.
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));
            // average_sale comes from the left join on average_sales filtered to this customer_id,
            // so it is null for products that have no average row for the customer.
            tableData.setProductAverageSales(cursor.getInt(cursor.getColumnIndex("average_sale")));

            // disc_value holds either the scheme_detail value cast to double or the sub-discount's
            // discount_percent. It is read here with getInt.
            tableData.setDiscValue(cursor.getInt(cursor.getColumnIndex("disc_value")));
            // For rows from the customer's sub-discount, this column holds the blank string the
            // query places there rather than a number.
            tableData.setSchemeForEvery(cursor.getInt(cursor.getColumnIndex("scheme_for_every")));
            // Dates are read as text and converted by Common.parseDateForDB. For products without
            // a live discount, both date columns are null.
            tableData.setSchemeFromDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_from_date"))));
            tableData.setSchemeToDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_to_date"))));
            dataList.add(tableData);
        }
        // The cursor is closed before returning; the list keeps only the values copied out of it.
        cursor.close();

        return dataList;
    }

    /**
     * Lists every prod_type 1 product with the same live scheme or sub-discount columns as the
     * default query in selectProductsAll. It has no area or customer scheme choice, no average
     * sale, no category filter and no ORDER BY. customerCode is quoted without trimming, so stray
     * spaces stay part of the compared code, and a null code becomes the text null.
     */
    public ArrayList<Product> selectGiftsAll(String customerCode) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        // The outer SELECT * exposes the inner column names as they are, which is why the reads
        // below can use prod_id and disc_value directly.
        String query = "SELECT * FROM (SELECT p.prod_id, p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price," +
                " TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every from products p LEFT JOIN " +
                "(SELECT prod_id, prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value, " +
                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm ON sm.scheme_id = sd.scheme_id " +
                "WHERE prod_type = 1 AND datetime('now') between sm.scheme_from_date AND sm.scheme_to_date " +
                "AND p.prod_id not in (SELECT  sdd.product_id from sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "' AND datetime('now') " +
                "between sdd.date_from AND sdd.date_to) UNION SELECT prod_id, p.prod_name, p.prod_code, p.prod_type, " +
                "p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value, sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                "' ' as scheme_for_every" +
                " FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id " +
                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "' AND datetime('now') between sdd.date_from AND sdd.date_to " +
                ") TS ON p.prod_id = " +
                "TS.prod_id) t WHERE prod_type = 1";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));
            tableData.setDiscValue(cursor.getInt(cursor.getColumnIndex("disc_value")));
            tableData.setSchemeForEvery(cursor.getInt(cursor.getColumnIndex("scheme_for_every")));
            tableData.setSchemeFromDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_from_date"))));
            tableData.setSchemeToDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_to_date"))));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Uses the same discount join as selectGiftsAll(String), narrowed to names containing
     * searchText, optionally limited to one product_category_id, and sorted by name. Example:
     * "tab" gives LIKE '%tab%', which SQLite matches without regard to ASCII case, so "Tablet" and
     * "TAB-5" both match. An empty searchText matches every non-null name. Only quotes are
     * escaped, so a % or _ in the text acts as a wildcard.
     */
    public ArrayList<Product> retrieveFilteredProducts(String customerCode, String searchText, int categoryID) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        // product_category_id is carried through both TS halves and the outer t, so the optional
        // category filter can refer to it after SELECT *.
        String query = "SELECT * FROM (select p.product_category_id, p.prod_id, p.prod_name, p.prod_code ,p.prod_type," +
                " p.prod_cost, p.prod_disc_price, TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every" +
                " from products p LEFT JOIN (SELECT product_category_id, prod_id, prod_name, prod_code, prod_type, prod_cost, prod_disc_price" +
                ", CAST(sd.disc_value AS double) AS disc_value, sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date," +
                " sd.scheme_for_every AS scheme_for_every FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id" +
                " LEFT JOIN scheme_master sm ON sm.scheme_id = sd.scheme_id WHERE prod_type = 1 AND datetime('now') between" +
                " sm.scheme_from_date AND sm.scheme_to_date AND p.prod_id not in (SELECT  sdd.product_id from sub_dsc_master sdm" +
                " INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "'" +
                " AND datetime('now') between sdd.date_from AND sdd.date_to) UNION SELECT product_category_id, prod_id, p.prod_name," +
                " p.prod_code, p.prod_type, p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value" +
                ", sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date, ' ' as scheme_for_every FROM sub_dsc_master sdm" +
                " INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id" +
                " WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "' AND datetime('now') between sdd.date_from AND sdd.date_to " +
                ") TS ON p.prod_id = TS.prod_id) t where  prod_name LIKE '%" + escapeSqlLiteral(searchText) + "%' AND prod_type = 1" +
                (categoryID > 0 ? " AND product_category_id = " + categoryID : "") + " " +
                "ORDER BY prod_name ASC";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));
            tableData.setDiscValue(cursor.getInt(cursor.getColumnIndex("disc_value")));
            tableData.setSchemeForEvery(cursor.getInt(cursor.getColumnIndex("scheme_for_every")));
            tableData.setSchemeFromDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_from_date"))));
            tableData.setSchemeToDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_to_date"))));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }
    /**
     * Plain search over products with no discount joins: type 1 names containing searchText,
     * sorted by name. Scheme, discount and average fields on the returned Products are left unset.
     */
    public ArrayList<Product> retrieveFilteredProducts(String searchText) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        String query = "SELECT prod_id, prod_name, prod_cost, prod_code, prod_type, prod_disc_price FROM products WHERE prod_name LIKE '%" + escapeSqlLiteral(searchText) + "%' AND prod_type = 1 ORDER BY prod_name ASC";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }
    /**
     * Search over type 2 rows, the type the gift lookups use. There is no ordering and no price
     * columns are read.
     */
    public ArrayList<Product> retrieveFilteredGifts(String searchText) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        String query = "SELECT prod_id, prod_name, prod_code, prod_type FROM products WHERE prod_name LIKE '%" + escapeSqlLiteral(searchText) + "%' AND prod_type = 2";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }
    /**
     * Lists every type 2 row with only id, name, code and type filled.
     */
    public ArrayList<Product> selectGiftsAll() {
        ArrayList<Product> dataList = new ArrayList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id, prod_name, prod_code, prod_type FROM products WHERE prod_type = 2;", null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }


    /**
     * Returns one customer's basket keyed by prod_id. When isStatusUpdate is true and product_temp
     * has no rows for the customer, lines come from route_detail joined through route_master where
     * doctor_id equals customerID and prod_type is 1. Otherwise they come from product_temp, so an
     * existing temp row overrides the caller's flag. When two rows share a prod_id, the later one
     * replaces the earlier in the map.
     */
    public HashMap<Integer, Product> selectProductsTempById(int customerID, boolean isStatusUpdate) {
        HashMap<Integer, Product> dataList = new HashMap<Integer, Product>();
        // This first cursor is used only for its row count.
        Cursor cursorTemp = dbHelper.runRawQuery("SELECT * FROM product_temp WHERE customer_id ='" + customerID + "';", null);
        if (cursorTemp.getCount() > 0) {
            // Reassigning the parameter changes only this call's local copy; the caller's variable
            // keeps its value.
            isStatusUpdate = false;
        }
        cursorTemp.close();
        // In the temp branch, prod_amount is computed as the products table's prod_cost times the
        // line quantity; for example, a cost of 25.5 and a quantity of 4 give 102.0. The route
        // branch reads a stored rd.prod_amount instead.
        String query = isStatusUpdate ?
                "SELECT rd._id, rd.prod_id, rd.prod_quantity, rd.prod_avl, rd.prod_foc, p.prod_name,p.prod_cost as prod_cost,rd.prod_amount FROM route_master rm INNER JOIN route_detail rd ON rm._id = rd.route_master_id INNER JOIN products p ON p.prod_id = rd.prod_id WHERE doctor_id ='" + customerID + "' AND rd.prod_type = 1;" :
                "SELECT pt.customer_id, pt.prod_id, pt.prod_name, pt.prod_foc, pt.prod_avl, pt.prod_quantity ,p.prod_cost,p.prod_cost * pt.prod_quantity as prod_amount from product_temp pt inner join products p on p.prod_id = pt.prod_id  WHERE pt.customer_id ='" + customerID + "';";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        AppLog.Error("query:" + query);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            // prod_avl and prod_foc are read as ints and then turned into strings, so a stored 3
            // becomes "3".
            tableData.setProdAvailable(String.valueOf(cursor.getInt(cursor.getColumnIndex("prod_avl"))));
            tableData.setProdFOC(String.valueOf(cursor.getInt(cursor.getColumnIndex("prod_foc"))));
            // Cost and amount are read as floats here, while the catalogue queries above read
            // prices with getDouble.
            tableData.setProdCostPrice(cursor.getFloat(cursor.getColumnIndex("prod_cost")));
            tableData.setProductPrice(cursor.getFloat(cursor.getColumnIndex("prod_amount")));
            // A HashMap keeps no insertion order, so callers cannot rely on the order of basket
            // lines.
            dataList.put(cursor.getInt(cursor.getColumnIndex("prod_id")), tableData);

        }

        // The logged size counts entries after duplicates have collapsed by prod_id, so it can be
        // lower than the cursor's row count.
        AppLog.Error("selected prod size :" + dataList.size());
        cursor.close();

        return dataList;
    }

    /**
     * Gift counterpart of selectProductsTempById. The same temp-row check chooses between
     * route_detail lines with prod_type 2 and gift_temp rows, and no prices are copied.
     */
    public HashMap<Integer, Product> selectGiftsTempById(int customerID, boolean isStatusUpdate) {
        HashMap<Integer, Product> dataList = new HashMap<Integer, Product>();
        // If gift_temp has rows for this customer, the caller's flag is overridden exactly as for
        // products.
        Cursor cursorTemp = dbHelper.runRawQuery("SELECT * FROM gift_temp WHERE customer_id ='" + customerID + "';", null);
        if (cursorTemp.getCount() > 0) {
            isStatusUpdate = false;
        }
        cursorTemp.close();
        // The route branch filters rd.prod_type = 2 here, where the product basket uses 1.
        String query = isStatusUpdate ?
                "SELECT rd._id, rd.prod_id, rd.prod_quantity, rd.prod_avl, rd.prod_foc, p.prod_name FROM route_master rm INNER JOIN route_detail rd ON rm._id = rd.route_master_id INNER JOIN products p ON p.prod_id = rd.prod_id WHERE doctor_id ='" + customerID + "' AND rd.prod_type = 2;" :
                "SELECT customer_id, prod_id, prod_foc, prod_name, prod_avl, prod_quantity FROM gift_temp WHERE customer_id ='" + customerID + "';";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        AppLog.Error("query:" + query);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setProdAvailable(String.valueOf(cursor.getInt(cursor.getColumnIndex("prod_avl"))));
            tableData.setProdFOC(String.valueOf(cursor.getInt(cursor.getColumnIndex("prod_foc"))));
            dataList.put(cursor.getInt(cursor.getColumnIndex("prod_id")), tableData);

        }

        AppLog.Error("selected prod size :" + dataList.size());
        cursor.close();

        return dataList;
    }

    /**
     * Sales-return counterpart. While the flag stays true, it reads sales_master joined to
     * sales_detail on route_master_id for the customer; otherwise it reads
     * product_sale_return_temp. Only id, name and quantity are copied into each Product.
     */
    public HashMap<Integer, Product> selectProductsSalesTempById(int customerID, boolean isStatusUpdate) {
        HashMap<Integer, Product> dataList = new HashMap<Integer, Product>();
        // Any row in product_sale_return_temp for this customer sends the method to the temp
        // table.
        Cursor cursorTemp = dbHelper.runRawQuery("SELECT * FROM product_sale_return_temp WHERE customer_id ='" + customerID + "';", null);
        if (cursorTemp.getCount() > 0) {
            isStatusUpdate = false;
        }
        cursorTemp.close();
        String query = isStatusUpdate ?
                "SELECT sm._id, sm.customer_id, sd.prod_id, sd.prod_quantity, p.prod_name FROM sales_master sm INNER JOIN sales_detail sd ON sm._id = sd.route_master_id INNER JOIN products p ON p.prod_id = sd.prod_id WHERE customer_id ='" + customerID + "';" :
                "SELECT customer_id, prod_id, prod_name, prod_cost, prod_quantity FROM product_sale_return_temp WHERE customer_id ='" + customerID + "';";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        AppLog.Error("query:" + query);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            dataList.put(cursor.getInt(cursor.getColumnIndex("prod_id")), tableData);

        }

        AppLog.Error("selected prod size :" + dataList.size());
        cursor.close();

        return dataList;
    }

    /**
     * Sums prod_quantity over every route_detail row, across all customers and both product types.
     * An aggregate without GROUP BY returns exactly one row, so moveToFirst succeeds even when the
     * table is empty.
     */
    public int getSaledProductQuantityCount() {
        int count = 0;
        String query = "SELECT SUM(prod_quantity) FROM route_detail";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Product objects carry only a category id and name here; no product fields are set. The list
     * keeps the order of the cursor rows.
     */
    public LinkedList<Product> getCategoryList() {
        LinkedList<Product> dataList = new LinkedList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT prod_categ_id, category_name FROM product_category;", null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductCategoryId(cursor.getInt(cursor.getColumnIndex("prod_categ_id")));
            tableData.setProductCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Same carrier use for rows of the brand table. The JK methods below compare their categoryID
     * argument with products.brand_id.
     */
    public LinkedList<Product> getBrandList() {
        LinkedList<Product> dataList = new LinkedList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT brand_id, brand_name FROM brand;", null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            tableData.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Variant of selectProductsAll with the same three-way choice of area scheme, customer scheme
     * or default query. Here categoryID is matched against brand_id instead of
     * product_category_id. Each row also carries image_name, is_tax_on, is_taxable and
     * retail_price, selected from products in the outer part of the query, so these are present
     * whether or not a discount row joined.
     */
    public ArrayList<Product> selectProductsJK(String customerCode, int areaID, int customerID, int categoryID) {
        ArrayList<Product> dataList = new ArrayList<Product>();
        String query = "";
        int scheme_id = 0;
        // Opens the database through the helper first if isDBOpen reports that it is closed.
        if (!dbHelper.isDBOpen()) {
            dbHelper.openDB();
        }
        // customerCode is trimmed as in selectProductsAll, so a null code throws while this string
        // is built, after the open check above.
        String defaultSchemesQuery = "SELECT t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.image_name AS image_name, t.prod_disc_price AS prod_disc_price," +
                "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale, t.is_tax_on As is_tax_on," +
                " t.is_taxable As is_taxable, t.retail_price As retail_price" +
                " FROM (SELECT p.brand_id, p.prod_id, p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price," +
                "p.image_name, TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every, p.is_tax_on, " +
                "p.is_taxable, p.retail_price from products p LEFT JOIN " +
                "(SELECT brand_id, prod_id, prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value, " +
                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm ON sm.scheme_id = sd.scheme_id " +
                "WHERE prod_type = 1 AND datetime('now') between sm.scheme_from_date AND sm.scheme_to_date " +
                "AND p.prod_id not in (SELECT  sdd.product_id from sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                "between sdd.date_from AND sdd.date_to) UNION SELECT brand_id, prod_id, p.prod_name, p.prod_code, p.prod_type, " +
                "p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value, sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                "' ' as scheme_for_every" +
                " FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id " +
                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') between sdd.date_from AND sdd.date_to ) TS ON p.prod_id = " +
                "TS.prod_id) t LEFT JOIN (SELECT * FROM average_sales WHERE customer_id = '" + customerID + "') TM ON TM.prod_id = t.prod_id " +
                "WHERE prod_type = 1" + (categoryID > 0 ? " AND brand_id = " + categoryID : "") + " " +
                "ORDER BY prod_name ASC";

        if (areaID > 0) {
            AppLog.Error("************************ CHECK AREA ***********************************" + areaID);
            // Same area lookup as in selectProductsAll, keeping the last scheme_id read.
            Cursor cursorArea = dbHelper.runRawQuery("SELECT scheme_id FROM scheme_area WHERE area_id ='" + areaID + "';", null);
            Integer count = 1;
            while (cursorArea.moveToNext()) {
                System.out.println(count++);
                scheme_id = cursorArea.getInt(cursorArea.getColumnIndex("scheme_id"));
            }
            cursorArea.close();
            // A positive scheme id from the area takes precedence; the customer lookup below is
            // not consulted in that case.
            if (scheme_id > 0) {
                AppLog.Error("************************ BY AREA ***********************************" + scheme_id);
                // Area query with the same scheme id filters as the area branch of
                // selectProductsAll, plus the image and tax columns and the brand filter.
                query = "SELECT scheme_id, t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                        "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.prod_disc_price AS prod_disc_price," +
                        "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale, t.image_name, t.is_tax_on, t.is_taxable, t.retail_price FROM ( SELECT p.brand_id, scheme_id, p.prod_id," +
                        " p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price,p.image_name, p.is_tax_on, p.is_taxable, p.retail_price," +
                        "TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every FROM products p LEFT JOIN ( SELECT brand_id, sd.scheme_id, prod_id, " +
                        "prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value," +
                        "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                        " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm  " +
                        "ON sm.scheme_id = sd.scheme_id WHERE prod_type = 1 AND datetime('now') BETWEEN sm.scheme_from_date " +
                        "AND sm.scheme_to_date AND p.prod_id not in (SELECT sdd.product_id FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                        "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' " +
                        "AND datetime('now') BETWEEN sdd.date_from AND sdd.date_to) AND (IFNULL(sd.scheme_id,-1) = " + scheme_id + " " +
                        "OR IFNULL(sd.scheme_id,-1) =-1) UNION SELECT brand_id, ssm.scheme_id, prod_id, p.prod_name, p.prod_code, " +
                        "p.prod_type, p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value,sdd.date_to AS scheme_to_date, " +
                        "sdd.date_from AS scheme_from_date,' ' as scheme_for_every FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                        "ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id INNER JOIN scheme_master ssm " +
                        "ON ssm.apply_on = sdd.product_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                        "between sdd.date_from AND sdd.date_to AND (IFNULL(ssm.scheme_id,-1)= " + scheme_id + " " +
                        "OR IFNULL(ssm.scheme_id,-1) = -1) ) TS ON p.prod_id = TS.prod_id ) t LEFT JOIN (SELECT * FROM average_sales " +
                        "WHERE customer_id = '" + customerID + "')TM ON TM.prod_id = t.prod_id WHERE prod_type = 1" + (categoryID > 0 ? " AND brand_id = " + categoryID : "") + " " +
                        "ORDER BY prod_name ASC";

            } else {
                // Reached when the area yields no positive scheme id.
                AppLog.Error("************************ CHECK CUSTOMER ***********************************");
                if (customerID > 0) {
                    AppLog.Error("************************ CHECK CUSTOMER ***********************************" + customerID);
                    // Customer lookup, keeping the last scheme_id read when the customer has
                    // several rows.
                    Cursor cursorCustomer = dbHelper.runRawQuery("SELECT scheme_id FROM scheme_customer WHERE customer_id='" + customerID + "';", null);
                    Integer countCustomer = 1;
                    while (cursorCustomer.moveToNext()) {
                        System.out.println(countCustomer++);
                        scheme_id = cursorCustomer.getInt(cursorCustomer.getColumnIndex("scheme_id"));
                    }
                    cursorCustomer.close();
                    if (scheme_id > 0) {
                        AppLog.Error("************************ BY CUSTOMER ***********************************" + scheme_id);
                        // Customer query mirroring the area variant, using the customer's scheme
                        // id.
                        query = "SELECT scheme_id, t.prod_id AS prod_id, t.prod_name AS prod_name, t.prod_code AS prod_code," +
                                "t.prod_type AS prod_type, t.prod_cost AS prod_cost, t.prod_disc_price AS prod_disc_price," +
                                "disc_value, scheme_to_date, scheme_from_date,scheme_for_every,average_sale, t.image_name, t.is_tax_on, t.is_taxable, t.retail_price FROM ( SELECT scheme_id, p.brand_id, p.prod_id, " +
                                "p.prod_name, p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price, p.image_name, p.is_tax_on," +
                                " p.is_taxable, p.retail_price,TS.disc_value, TS.scheme_to_date, " +
                                "TS.scheme_from_date,TS.scheme_for_every FROM products p LEFT JOIN ( SELECT sd.scheme_id, brand_id, prod_id, " +
                                "prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value," +
                                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm  " +
                                "ON sm.scheme_id = sd.scheme_id WHERE prod_type = 1 AND datetime('now') BETWEEN sm.scheme_from_date " +
                                "AND sm.scheme_to_date AND p.prod_id not in (SELECT sdd.product_id FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON " +
                                "sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') " +
                                "BETWEEN sdd.date_from AND sdd.date_to) AND (IFNULL(sd.scheme_id,-1) = " + scheme_id + " OR IFNULL(sd.scheme_id,-1) =-1) " +
                                "UNION SELECT ssm.scheme_id, brand_id, prod_id, p.prod_name, p.prod_code, p.prod_type, p.prod_cost," +
                                " p.prod_disc_price, sdd.discount_percent AS disc_value,sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                                "' ' as scheme_for_every FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id " +
                                "INNER JOIN products p ON p.prod_id = sdd.product_id INNER JOIN scheme_master ssm ON ssm.apply_on = sdd.product_id " +
                                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode.trim()) + "' AND datetime('now') between sdd.date_from AND sdd.date_to " +
                                "AND (IFNULL(ssm.scheme_id,-1)= " + scheme_id + " OR IFNULL(ssm.scheme_id,-1) = -1) ) TS ON p.prod_id = TS.prod_id ) t " +
                                "LEFT JOIN (SELECT * FROM average_sales WHERE customer_id = '" + customerID + "')TM ON TM.prod_id = t.prod_id " +
                                "WHERE prod_type = 1" + (categoryID > 0 ? " AND brand_id = " + categoryID : "") + " ORDER BY prod_name ASC";
                    } else {
                        // A customer without a positive scheme id falls back to the default query.
                        AppLog.Error("************************ CUSTOMER - DEFAULT SCHEMES ***********************************");
                        query = defaultSchemesQuery;
                    }

                } else {
                    // With no positive customer id, the default query runs.
                    query = defaultSchemesQuery;
                }
            }
        } else {
            AppLog.Error("************************ CUSTOMER - DEFAULT SCHEMES ***********************************");
            // An areaID of 0 or less skips both lookups and uses the default query.
            query = defaultSchemesQuery;

        }
        // The whole query text is logged at error level before it runs.
        AppLog.Error("" + query);
        // All three variants select the four extra columns, so the reads below find them whichever
        // variant ran.
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));
            tableData.setProductAverageSales(cursor.getInt(cursor.getColumnIndex("average_sale")));

            // The discount and scheme fields are filled the same way as in selectProductsAll.
            tableData.setDiscValue(cursor.getInt(cursor.getColumnIndex("disc_value")));
            tableData.setSchemeForEvery(cursor.getInt(cursor.getColumnIndex("scheme_for_every")));
            tableData.setSchemeFromDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_from_date"))));
            tableData.setSchemeToDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_to_date"))));

            // The tax flags are read as ints and retail_price as a double, straight from the
            // products row.
            tableData.setIsTaxOn(cursor.getInt(cursor.getColumnIndex("is_tax_on")));
            tableData.setRetailPrice(cursor.getDouble(cursor.getColumnIndex("retail_price")));
            tableData.setIsTaxable(cursor.getInt(cursor.getColumnIndex("is_taxable")));
            // image_name is kept as the stored string; nothing here loads or checks an image.
            tableData.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Search counterpart of selectProductsJK: type 1 products whose names contain searchText, with
     * an optional brand_id filter, sorted by name. Rows carry image_name but no tax columns or
     * average sale, and customerCode is not trimmed.
     */
    public ArrayList<Product> retrieveFilteredProductsJK(String customerCode, String searchText, int categoryID) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        // brand_id is carried through both halves of TS and the outer t, so the optional brand
        // filter can use it after SELECT *.
        String query = "SELECT * FROM (select p.brand_id, p.prod_id, p.prod_name," +
                "  p.prod_code ,p.prod_type, p.prod_cost, p.prod_disc_price," +
                "p.image_name, TS.disc_value, TS.scheme_to_date, TS.scheme_from_date,TS.scheme_for_every from products p LEFT JOIN " +
                "(SELECT brand_id, prod_id, prod_name, prod_code, prod_type, prod_cost, prod_disc_price, CAST(sd.disc_value AS double) AS disc_value, " +
                "sm.scheme_to_date AS scheme_to_date, sm.scheme_from_date AS scheme_from_date, sd.scheme_for_every AS scheme_for_every" +
                " FROM products p LEFT JOIN scheme_detail sd ON sd.apply_on_id = prod_id LEFT JOIN scheme_master sm ON sm.scheme_id = sd.scheme_id " +
                "WHERE prod_type = 1 AND datetime('now') between sm.scheme_from_date AND sm.scheme_to_date " +
                "AND p.prod_id not in (SELECT  sdd.product_id from sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd " +
                "ON sdm.discount_id = sdd.discount_id WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "' AND datetime('now') " +
                "between sdd.date_from AND sdd.date_to) UNION SELECT brand_id, prod_id, p.prod_name, p.prod_code, p.prod_type, " +
                "p.prod_cost, p.prod_disc_price, sdd.discount_percent AS disc_value, sdd.date_to AS scheme_to_date, sdd.date_from AS scheme_from_date," +
                "' ' as scheme_for_every" +
                " FROM sub_dsc_master sdm INNER JOIN sub_dsc_detail sdd ON sdm.discount_id = sdd.discount_id INNER JOIN products p ON p.prod_id = sdd.product_id " +
                "WHERE sdm.customer_code = '" + escapeSqlLiteral(customerCode) + "' AND datetime('now') between sdd.date_from AND sdd.date_to " +
                ") TS ON p.prod_id = " +
                "TS.prod_id) t where  prod_name LIKE '%" + escapeSqlLiteral(searchText) + "%' AND prod_type = 1" +
                (categoryID > 0 ? " AND brand_id = " + categoryID : "") + " " +
                "ORDER BY prod_name ASC";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdCode(cursor.getString(cursor.getColumnIndex("prod_code")));
            tableData.setProductType(cursor.getInt(cursor.getColumnIndex("prod_type")));
            tableData.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
            tableData.setProdDiscountPrice(cursor.getDouble(cursor.getColumnIndex("prod_disc_price")));
            tableData.setDiscValue(cursor.getInt(cursor.getColumnIndex("disc_value")));
            tableData.setSchemeForEvery(cursor.getInt(cursor.getColumnIndex("scheme_for_every")));
            tableData.setSchemeFromDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_from_date"))));
            tableData.setSchemeToDate(Common.parseDateForDB(cursor.getString(cursor.getColumnIndex("scheme_to_date"))));
            tableData.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * product_temp_one is read back without any customer filter; getProductsTempOne returns every
     * row in it.
     */
    public long insertProductsTempOne(ContentValues values) {
        return dbHelper.insert("product_temp_one", null, values);
    }

    /**
     * Loads every row of product_temp_one into a map keyed by prod_id, so a repeated prod_id keeps
     * only the last row. An empty table logs a message and returns an empty map.
     */
    public HashMap<Integer, Product> getProductsTempOne() {
        HashMap<Integer, Product> hashMap = new HashMap<>();

        // The newline inside the SQL string is just whitespace to SQLite.
        String query = "select prod_id, customer_id, prod_name, prod_cost, prod_foc, prod_avl, prod_quantity, prod_rate\n" +
                "from product_temp_one;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        // moveToFirst guards the do-while, which would otherwise start reading from a cursor
        // positioned before the first row.
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
                product.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
                product.setProdCostPrice(cursor.getDouble(cursor.getColumnIndex("prod_cost")));
                // prod_foc and prod_avl are read directly as strings here, while the temp-by-id
                // methods go through getInt first.
                product.setProdFOC(cursor.getString(cursor.getColumnIndex("prod_foc")));
                product.setProdAvailable(cursor.getString(cursor.getColumnIndex("prod_avl")));
                product.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
                // prod_rate fills the product price, while prod_cost went to the cost price above.
                product.setProductPrice(cursor.getFloat(cursor.getColumnIndex("prod_rate")));
                hashMap.put(product.getProductID(), product);
            } while (cursor.moveToNext());
        } else {
            // Logged only when product_temp_one has no rows.
            AppLog.Error("Cursor  ----------", " no result found in prod_temp_one.");
        }
        cursor.close();

        return hashMap;
    }

    /**
     * Only the table name is passed, with no customer filter.
     */
    public void emptyProductsTableTempOne() {
        dbHelper.emptyTable("product_temp_one");
    }

    /**
     * Counts every row in products.
     */
    public int GetNoOfProducts() {
        // count(*) without GROUP BY yields one row even for an empty table, so the 0 fallback
        // applies only if the cursor comes back with no rows.
        String query = "Select count(*) from products;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
    /**
     * Gives the same number as GetNoOfProducts, but does so by selecting every column of every row
     * and taking the cursor's row count.
     */
    public int getAllProducts() {
        String query = "Select *  from products;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Reads one customer's product_temp lines, taking the customer's name from doctors where
     * doc_id equals customer_id. The inner join drops temp lines whose customer_id has no doctors
     * row, so an id without a doctors row gives an empty list. The id is passed as a bound
     * selection argument.
     */
    public ArrayList<Product> selectSalesOrderTemp(String id) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id, customer_id, prod_name, prod_cost, prod_foc, prod_avl, prod_quantity, prod_rate, prod_rate, prod_discount, retail_price, tax_percent, d.name FROM product_temp inner join doctors d on d.doc_id = PRODUCT_TEMP.customer_id WHERE customer_id = ?;", new String[]{id});
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProdFOC(cursor.getString(cursor.getColumnIndex("prod_foc")));
            tableData.setProdAvailable(cursor.getString(cursor.getColumnIndex("prod_avl")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            // prod_rate supplies the line price, and prod_discount and tax_percent are read as
            // ints.
            tableData.setProductPrice(cursor.getFloat(cursor.getColumnIndex("prod_rate")));
            tableData.setProdDiscount(cursor.getInt(cursor.getColumnIndex("prod_discount")));
            tableData.setRetailPrice(cursor.getDouble(cursor.getColumnIndex("retail_price")));
            tableData.setTaxPercent(cursor.getInt(cursor.getColumnIndex("tax_percent")));
            // The name column comes from the doctors table through the alias d.
            tableData.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }

    /**
     * Gift lines for one customer, bound by id. prod_cost fills the product price and
     * prod_quantity the quantity.
     */
    public ArrayList<Product> selectGiftTemp(String id) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id, customer_id, prod_name, prod_cost, prod_foc, prod_avl, prod_quantity FROM gift_temp WHERE customer_id = ?;", new String[]{id});
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProductPrice(cursor.getFloat(cursor.getColumnIndex("prod_cost")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }
    /**
     * Return lines for one customer, bound by id. As with gifts, prod_cost fills the product price
     * and prod_quantity the quantity.
     */
    public ArrayList<Product> selectSalesReturnTemp(String id) {
        ArrayList<Product> dataList = new ArrayList<Product>();

        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id, customer_id, prod_name, prod_cost, prod_quantity, prod_rate, prod_amount FROM product_sale_return_temp WHERE customer_id = ?;", new String[]{id});
        Integer count = 1;
        while (cursor.moveToNext()) {
            System.out.println(count++);
            Product tableData = new Product();
            tableData.setProductID(cursor.getInt(cursor.getColumnIndex("prod_id")));
            tableData.setProductName(cursor.getString(cursor.getColumnIndex("prod_name")));
            tableData.setProductPrice(cursor.getFloat(cursor.getColumnIndex("prod_cost")));
            tableData.setQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            dataList.add(tableData);
        }
        cursor.close();

        return dataList;
    }


    /**
     * Checks whether a product id is present by counting matching rows. The primitive result is
     * boxed on return, so the Boolean is never null.
     */
    public Boolean isProductExists(int ProductId) {
        // ProductId is an int, so it is spliced into the SQL without quotes.
        Cursor cursor = dbHelper.runRawQuery("SELECT prod_id  FROM products where prod_id = " + ProductId + ";", null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }


}
