/*
 * Manages the manual_route customer list and reads the route and sales data of one customer.
 * Insert, update and clear calls go straight to DBHelper. The list queries copy manual_route
 * columns into DailyRoute beans with the same column-to-setter mapping. deleteCustomer removes a
 * customer's sales and route rows, then sets the customer's visit_status to 3.
 * fetchCustomerDetailById joins route rows with products and templates and attaches earlier sales
 * to the last bean. Every public method opens the shared static DBHelper at its start and closes
 * it before it returns normally.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ManualRouteDBML {

    /**
     * Static, so every instance uses the helper assigned by the most recent constructor call.
     */
    public static DBHelper dbHelper;
    public ManualRouteDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertManualRoute(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("manual_route", null, contentValues);
        dbHelper.closeDB();
    }

    /**
     * The int is handed unchanged to DBHelper.updateManualRoute, which picks the rows;
     * deleteCustomer calls the same helper method with a customer id.
     */
    public void updateManualRoute(ContentValues cv, int doctor) {
        dbHelper.openDB();
        dbHelper.updateManualRoute(cv, doctor);
        dbHelper.closeDB();
    }

    /**
     * Each manual_route row produces a DailyRoute with default fields and no column is copied, so
     * only the size of the list reflects the table.
     */
    public ArrayList<DailyRoute> getAllManualRoute() {

        ArrayList<DailyRoute> dataList = new ArrayList<DailyRoute>();
        dbHelper.openDB();
        String sqlText = "SELECT * FROM manual_route;";
        Cursor cursor = dbHelper.runRawQuery(sqlText,
                null);
        Integer total = 1;
        // moveToNext from the cursor's start visits every row, and an empty result skips the loop;
        // the counter only numbers rows on standard output.
        while (cursor.moveToNext()) {
            System.out.println(total++);
            DailyRoute tableData = new DailyRoute();

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("manual_route");
        dbHelper.closeDB();
    }

    /**
     * A negative visit_status returns every manual_route row. Zero or more filters on that exact
     * status, so -1 lists all customers and 3 lists those marked by deleteCustomer. Both queries
     * sort by name.
     */
    public ArrayList<DailyRoute> fetchManualRouteList(long currentEmployeeId, int visit_status) {

        ArrayList<DailyRoute> dataList = new ArrayList<DailyRoute>();
        dbHelper.openDB();
        String sqlText = "";
        String sqlTextTemp = "SELECT name, customer_contact, customer_clinic_lat, route_date, route_master_id, customer_clinic_lon,customer_id,customer_clinic_add,customer_code,customer_area,customer_email,customer_area_id,visit_status,customer_discount from manual_route ORDER BY name;";
        String sqlTextVisitStatus = "SELECT name, customer_contact, customer_clinic_lat, route_date, route_master_id, customer_clinic_lon,customer_id,customer_clinic_add,customer_code,customer_area,customer_email,customer_area_id,visit_status,customer_discount from manual_route WHERE visit_status = '"+ visit_status +"' ORDER BY name;";
        if(visit_status<0){
            sqlText = sqlTextTemp;
        }else{
            sqlText = sqlTextVisitStatus;
        }
        AppLog.Error("Query: "+ sqlText);
        Cursor cursor = dbHelper.runRawQuery(sqlText,
                null);
        Integer total = 1;
        while (cursor.moveToNext()) {
            System.out.println(total++);
            DailyRoute tableData = new DailyRoute();
            // customer_area_id is read twice, as a string for the clinic area and as an int for
            // area_id, and visit_status is stored as the visit type.
            tableData.setDoctor_id(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            tableData.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("customer_clinic_add")));
            tableData.setDocClinicArea(cursor.getString(cursor.getColumnIndex("customer_area_id")));
            tableData.setDocContact(cursor.getString(cursor.getColumnIndex("customer_contact")));
            tableData.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lat")));
            tableData.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lon")));
            tableData.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            tableData.setArea_id(cursor.getInt(cursor.getColumnIndex("customer_area_id")));
            tableData.setCustomerDiscount(cursor.getDouble(cursor.getColumnIndex("customer_discount")));
            tableData.setDocCode(cursor.getString(cursor.getColumnIndex("customer_code")));

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Deletes the customer's sales rows, then the route rows, then sets visit_status 3 in
     * manual_route whatever the deletes did. It returns true only when the last route delete that
     * ran reported more than zero rows. For example, if route_detail loses 2 rows and route_master
     * loses 1, route_cnt ends at 1 and the result is true. A customer with no route_master rows
     * gets false, although the status is still updated.
     */
    public boolean deleteCustomer(int doctor_id) {
        dbHelper.openDB();
        long isInsert = 0;
        AppLog.Debug("1" +doctor_id);
        // delete from sales table
        int sales_detail_id = 0;
        Cursor cursor = dbHelper
                .runRawQuery("select _id from sales_master where customer_id = + " + doctor_id + ";",
                        null);
        // Only the presence of a sales_master row matters here: the loop keeps the last _id read,
        // and a positive value gates the deletes below.
        int cnt = cursor.getCount();
        if (cnt > 0) {
            Integer total = 1;
            while (cursor.moveToNext()) {
                System.out.println(total++);

                sales_detail_id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        }
        cursor.close();

        // Detail rows go first, matched through the subquery on sales_master. Master rows are
        // removed only when at least one detail row was deleted, so a sales_master without details
        // is kept. An exception sets is_delete to -1, which also skips the master delete.
        if (sales_detail_id > 0) {
            int is_delete = 0;

            try {
                is_delete = dbHelper.deleteByItemId(
                        "sales_detail", "route_master_id IN (select _id from sales_master where customer_id =?)", new String[]{String.valueOf(doctor_id)});
            } catch (Exception e) {
                is_delete = -1;
                e.printStackTrace();
            }

            if (is_delete > 0) {
                try {
                    dbHelper.deleteByItemId(
                            "sales_master", "customer_id =?", new String[]{String.valueOf(doctor_id)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // delete from route table
        int route_cnt = 0;
        int route_detail_id = 0;

        Cursor route_cursor = dbHelper
                .runRawQuery("select _id from route_master where doctor_id = + " + doctor_id + ";",
                        null);
        // As with sales, the loop keeps only the last route_master _id of the customer, and the
        // ternary turns a non-positive id into 0 so that the deletes are skipped.
        int cnt_route = route_cursor.getCount();

        if (cnt_route > 0) {
            Integer total = 1;
            while (route_cursor.moveToNext()) {
                System.out.println(total++);
                route_detail_id = route_cursor.getInt(route_cursor.getColumnIndex("_id")) > 0
                        ? route_cursor.getInt(route_cursor.getColumnIndex("_id")) : 0;
            }
        }
        route_cursor.close();


        // This mirrors the sales step. route_detail rows of every route_master of the customer go
        // first, then every route_master row of the customer once details were removed.
        if (route_detail_id > 0) {


            try {
                route_cnt = dbHelper
                        .deleteByItemId(
                                "route_detail",
                                "route_master_id IN (select _id from route_master where doctor_id =?)",
                                new String[]{String.valueOf(doctor_id)});
            } catch (Exception e) {
                route_cnt = -1;
                e.printStackTrace();
            }
            // route_cnt is overwritten by the route_master count when this step runs. Otherwise
            // the result rests on the route_detail count or on -1 after an exception.
            if (route_cnt > 0) {
                try {
                    route_cnt = dbHelper
                            .deleteByItemId(
                                    "route_master",
                                    "doctor_id =?",
                                    new String[]{String.valueOf(doctor_id)});
                } catch (Exception e) {
                    route_cnt = -1;
                    e.printStackTrace();
                }
            }
        }
        // mark the customer as deleted in the manual route
        ContentValues cv = new ContentValues();

        // Runs while the helper is still open, before closeDB, and runs even when no sales or
        // route rows existed.
        cv.put("visit_status", 3);
        dbHelper.updateManualRoute(cv, doctor_id);
        boolean isDelete = true;
        // A route_cnt of 0 or -1 gives false.
        if (route_cnt <= 0) {
            isDelete = false;
        }
        AppLog.Debug("3::" + isInsert + " | isInsert: " + isDelete);
        dbHelper.closeDB();
        return isDelete;
    }

    public ArrayList<DailyRoute> retrieveAutoComplete(String searchFor, long currentEmployeeId) {

        ArrayList<DailyRoute> dataList = new ArrayList<DailyRoute>();
        dbHelper.openDB();
        // escape quotes so the search text stays inside the LIKE literal
        String escapedSearch = searchFor == null ? null : searchFor.replace("'", "''");
        // A null searchFor becomes the text "null" in the concatenation, so names containing
        // "null" match. Any % or _ typed by the user acts as a LIKE wildcard. For example, Al's
        // becomes Al''s inside the quoted pattern.
        String sqlTextTemp = "SELECT name, customer_contact, customer_clinic_lat, route_date, route_master_id, customer_clinic_lon,customer_id,customer_clinic_add,customer_code,customer_area,customer_email,customer_area_id,visit_status,customer_discount FROM manual_route WHERE name LIKE '%" + escapedSearch + "%' ORDER BY name ASC;";
        Cursor cursor = dbHelper.runRawQuery(sqlTextTemp,null);

        Integer total = 1;
        // Uses the same column-to-setter mapping as fetchManualRouteList, so both lists fill the
        // beans the same way.
        while (cursor.moveToNext()) {
            System.out.println(total++);
            DailyRoute tableData = new DailyRoute();
            tableData.setDoctor_id(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            tableData.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("customer_clinic_add")));
            tableData.setDocClinicArea(cursor.getString(cursor.getColumnIndex("customer_area_id")));
            tableData.setDocContact(cursor.getString(cursor.getColumnIndex("customer_contact")));
            tableData.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lat")));
            tableData.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lon")));
            tableData.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            tableData.setArea_id(cursor.getInt(cursor.getColumnIndex("customer_area_id")));
            tableData.setCustomerDiscount(cursor.getDouble(cursor.getColumnIndex("customer_discount")));
            tableData.setDocCode(cursor.getString(cursor.getColumnIndex("customer_code")));

            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }


    /**
     * @param doctorId id of the customer whose route details are fetched.
     * @return route rows of the customer, the last one carrying the previous sales.
     */
    public ArrayList<DailyRoute> fetchCustomerDetailById(Integer doctorId) {

        // Declared outside the loop so that, after it, the bean of the last row can receive the
        // earlier sales list.
        DailyRoute tableData = null;
        // These are running comma-terminated accumulators. Each row appends to them, and the bean
        // of that row gets the text built so far. For example, type-1 products 5 then 7 give
        // prodId "5," on the first bean and "5,7," on the second.
        String prod_id = "";
        String prod_name = "";
        String prod_quantity = "";

        String gift_id = "";
        String gift_name = "";
        String gift_quantity = "";

        String sales_prod_id = "";
        String sales_prod_name = "";
        String sales_prod_quantity = "";

        // One map is shared by every bean, so all beans see every product id the query returned. A
        // repeated prod_id keeps its first position and the last quantity read.
        LinkedHashMap<Integer, Integer> hashMapList = new LinkedHashMap<>();

        ArrayList<DailyRoute> dataList = new ArrayList<DailyRoute>();
        LinkedList<SalesReturn> salesReturnList = new LinkedList<>();
        dbHelper.openDB();

        // The inner joins need a route_master row with at least one route_detail whose product and
        // template both exist; otherwise no rows come back and the list is empty. Rows of all
        // route_master entries of the customer are included.
        String sqlText = "SELECT rd.prod_id, p.prod_name as products , p.prod_type, rd.prod_quantity, rm.template_id, rd.prod_avl, prod_foc," +
                "t.template_text, rm.remarks, d.name, d.customer_contact, d.customer_clinic_add , d.customer_clinic_lat, d.customer_clinic_lon, " +
                "rm.order_delivery_date,d.customer_id,d.customer_code,d.customer_area,d.customer_email,d.customer_area_id,d.visit_status," +
                "rm._id as route_master_id, rm.customer_image  FROM manual_route d " +
                " INNER JOIN route_master rm  ON rm.doctor_id = d.customer_id " +
                " INNER JOIN route_detail rd  ON rm._id = rd.route_master_id " +
                " INNER JOIN products p  ON rd.prod_id = p.prod_id " +
                " INNER JOIN templates t  ON rm.template_id = t.template_id WHERE rm.doctor_id ='"+ doctorId + "';";

        Cursor cursor = dbHelper.runRawQuery(sqlText,
                null);
        Integer total = 1;
        while (cursor.moveToNext()) {
            System.out.println(total++);
            tableData = new DailyRoute();

            tableData.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            tableData.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            tableData.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            tableData.setDoctor_id(cursor.getInt(cursor.getColumnIndex("customer_id")));
            tableData.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            tableData.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("customer_clinic_add")));
            tableData.setDocClinicArea(cursor.getString(cursor.getColumnIndex("customer_area")));
            tableData.setDocContact(cursor.getString(cursor.getColumnIndex("customer_contact")));
            tableData.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lat")));
            tableData.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("customer_clinic_lon")));
            tableData.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            tableData.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));
            tableData.setDocCode(cursor.getString(cursor.getColumnIndex("customer_code")));
            tableData.setStoreImage(cursor.getString(cursor.getColumnIndex("customer_image")));


            // Map of ordered quantity per product id
            hashMapList.put(cursor.getInt(cursor.getColumnIndex("prod_id")), cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            tableData.setItemQuantity(hashMapList);

            // prod_type 1 rows feed the product lists and any other type feeds the gift lists.
            // When the name is non-empty, the bean also receives the other side's text accumulated
            // so far, so it shows both products and gifts.
            if (cursor.getInt(cursor.getColumnIndex("prod_type")) == 1) {
                if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                    prod_name += cursor.getString(cursor.getColumnIndex("products")) + ",";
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

                // Ids and quantities are appended even when the product name is empty, so they can
                // hold more entries than the name list.
                prod_id += cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                tableData.setProdId(prod_id);

                prod_quantity += cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                tableData.setProductQuantity(prod_quantity);
            } else {
                if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                    gift_name += cursor.getString(cursor.getColumnIndex("products")) + ",";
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

                gift_id += cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                tableData.setGiftId(gift_id);

                gift_quantity += cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                tableData.setGiftQuantity(gift_quantity);


            }

            dataList.add(tableData);
        }
        cursor.close();

        // Start process for get previous sales by customer id
        Cursor cursorSales = dbHelper.runRawQuery("SELECT sm.customer_id, sm.route_date, sm.employee_id, " +
                "sd.prod_id, sd.prod_quantity, p.prod_name FROM sales_master sm" +
                " LEFT JOIN sales_detail sd ON sm._id = sd.route_master_id" +
                " INNER JOIN products p ON p.prod_id = sd.prod_id" +
                " WHERE sm.customer_id ='" + doctorId + "';", null);

        Integer totalSales = 1;
        while (cursorSales.moveToNext()) {
            System.out.println(totalSales++);
            SalesReturn salesData = new SalesReturn();
            salesData.setEmployeeId(cursorSales.getInt(cursorSales.getColumnIndex("employee_id")));
            sales_prod_id += cursorSales.getInt(cursorSales.getColumnIndex("prod_id")) + ",";
            salesData.setProductId(sales_prod_id);

            sales_prod_name += cursorSales.getString(cursorSales.getColumnIndex("prod_name")) + ",";
            salesData.setProductName(sales_prod_name);

            sales_prod_quantity += cursorSales.getInt(cursorSales.getColumnIndex("prod_quantity")) + ",";
            salesData.setProductQuantity(sales_prod_quantity);

            salesReturnList.add(salesData);

        }
        cursorSales.close();
        // End process for get previous sales by customer id


        dbHelper.closeDB();
        // Only the final route bean carries the sales list. If the route query found nothing,
        // tableData is null, the sales rows are not returned and the list comes back empty.
        if (tableData != null) {
            tableData.setSalesReturnLinkedList(salesReturnList);
        }
        return dataList;

    }

}
