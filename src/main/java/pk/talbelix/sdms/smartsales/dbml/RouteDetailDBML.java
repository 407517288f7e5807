/*
 * Reads and writes order lines in route_detail and joins them with route_master, doctors and
 * Products to build order views and totals. getOrderDetail folds lines of the same customer into
 * one CustomerSales whose product fields become comma-separated lists. getFinalOrderDetail sums
 * quantity per product across all orders, and getTargetProducts and getTotalDailyTarget read
 * target figures from Products. The map-returning methods key their results by a running row
 * number rather than by any id.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bean.RouteDetail;

public class RouteDetailDBML {

    /**
     * Shared by every instance and reassigned on each construction.
     */
    public static DBHelper dbHelper;

    public RouteDetailDBML(Context context){
        dbHelper = DBHelper.getInstance(context);

    }

    public void insertRouteDetail(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("route_detail", null, cv);
        dbHelper.closeDB();
    }

    public ArrayList<RouteDetail> selectDB() {

        ArrayList<RouteDetail> dataList = new ArrayList<RouteDetail>();
        RouteDetail tableData;
        dbHelper.openDB();

        // Only route_master_id is selected, so each RouteDetail carries that one field.
        Cursor cursor = dbHelper.runRawQuery("SELECT route_master_id FROM route_detail;", null);

        Integer count = 1;

        while (cursor.moveToNext()) {
            // Prints a running 1-based row number to standard output for each row read.
            System.out.println(count++);
            tableData = new RouteDetail();
            tableData.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            dataList.add(tableData);
        }

        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Each result row is one order line joined to its order, its customer (the doctors table) and
     * its product. A row is added to the map when list.contains finds no match under CustomerSales
     * equality. Otherwise its product id, name, price and quantity are appended, comma-separated,
     * to every earlier entry with the same customer id. For example, lines for customer 12 with
     * products 5 and 7 leave one entry whose product id reads "5, 7", provided equals treats the
     * two rows as matching.
     */
    public HashMap<Integer,  CustomerSales> getOrderDetail(){
        dbHelper.openDB();
        HashMap<Integer, CustomerSales> finalList = new HashMap<Integer, CustomerSales>();
        ArrayList<CustomerSales> list = new ArrayList<CustomerSales>();
        CustomerSales tableData = new CustomerSales();

        String Query = "select rm._id rmid,rm.employee_id , rm.employee_name,p.prod_name,p.prod_id ," +
                "rd.prod_quantity ,d.name,d.doc_id,d.doc_clinic_add_1 doc_area ,rm.order_latitude,rm.order_longitude,p.prod_cost" +
                ",rd.prod_amount from route_master rm inner join route_detail rd on rm._id = rd.route_master_id " +
                "inner join doctors d on rm.doctor_id = d.doc_id inner join Products p on rd.prod_id = p.prod_id"
        ;

        Cursor c = dbHelper.runRawQuery(Query, null);

        dbHelper.openDB();

        Integer count = 1;
        Integer i = 0;

        while (c.moveToNext()) {
            System.out.println(count++);
            tableData = new CustomerSales();
            CustomerSales list2 =  new CustomerSales() ;


            tableData.setEmployeeId(c.getInt(c.getColumnIndex("employee_id")));
            tableData.setEmployeeName(c.getString(c.getColumnIndex("employee_name")));
            tableData.setProductName(c.getString(c.getColumnIndex("prod_name")));
            tableData.setProductId(c.getString(c.getColumnIndex("prod_id")));
            tableData.setAmount(c.getInt(c.getColumnIndex("prod_amount")));
            tableData.setQuantity(c.getInt(c.getColumnIndex("prod_quantity")));
            tableData.setProductQty(c.getString(c.getColumnIndex("prod_quantity")));
            tableData.setCustomerName(c.getString(c.getColumnIndex("name")));
            tableData.setCustomerId(c.getInt(c.getColumnIndex("doc_id")));


            int customerId = c.getInt(c.getColumnIndex("doc_id"));

            tableData.setCustomerArea(c.getString(c.getColumnIndex("doc_area")));
            // Designation is fixed at 4 for every row rather than read from the query.
            tableData.setEmployeeDesignationId(4);
            tableData.setProductPrice(c.getString(c.getColumnIndex("prod_cost")));
            tableData.setRouteTaskMasterId(c.getInt(c.getColumnIndex("rmid")));
            tableData.setLatitude(c.getDouble(c.getColumnIndex("order_latitude")));
            tableData.setLongitude(c.getDouble(c.getColumnIndex("order_longitude")));

            if (!list.contains(tableData)){
                list.add(tableData);
                finalList.put(i,tableData);
            }
            else{
                for (CustomerSales user : list) {
                    if (user.getCustomerId() == customerId) {
                       user.setProductId(user.getProductId() + ", " + tableData.getProductId());
                        user.setProductName(user.getProductName() + ", " + tableData.getProductName());
                        user.setProductPrice(user.getProductPrice() + ", " + tableData.getProductPrice());
                        user.setProductQty(user.getProductQty() + ", " + tableData.getProductQty());
                    }
                }
            }
            // The key counter advances on every row, merged or not, so map keys can skip. Rows 0
            // and 1 for one customer followed by a new customer give keys 0 and 2.
            i++;
        }
        c.close();

        dbHelper.closeDB();

        return finalList;



        }

    /**
     * One entry per product name and id pair, with prod_quantity summed over every order line;
     * products with no lines are absent because of the inner joins. Lines of 3 and 4 units for
     * product 5 give one entry with quantity 7.
     */
    public HashMap<Integer,  CustomerSales> getFinalOrderDetail(){
        dbHelper.openDB();
        HashMap<Integer, CustomerSales> finalList = new HashMap<Integer, CustomerSales>();
        ArrayList<CustomerSales> list = new ArrayList<CustomerSales>();
        CustomerSales tableData = new CustomerSales();

        String Query = "select p.prod_name,p.prod_id ," +
                "sum(rd.prod_quantity) as prod_quantity from route_master rm inner join route_detail rd on rm._id = rd.route_master_id " +
                "inner join Products p on rd.prod_id = p.prod_id group by p.prod_name,p.prod_id"
                ;

        Cursor c = dbHelper.runRawQuery(Query, null);

        dbHelper.openDB();

        Integer count = 1;
        Integer i = 0;

        while (c.moveToNext()) {
            System.out.println(count++);
            tableData = new CustomerSales();
            CustomerSales list2 =  new CustomerSales() ;

            tableData.setProductName(c.getString(c.getColumnIndex("prod_name")));
            tableData.setProductId(c.getString(c.getColumnIndex("prod_id")));
            tableData.setQuantity(c.getInt(c.getColumnIndex("prod_quantity")));
            // The same summed value is stored twice: as an int quantity and as its text form.
            tableData.setProductQty(c.getString(c.getColumnIndex("prod_quantity")));
            finalList.put(i,tableData);
            i++;
        }
        c.close();

        dbHelper.closeDB();

        return finalList;



    }


    /**
     * Returns every Products row with its name, target and achievement figures copied as strings,
     * keyed 0, 1, 2 and so on in cursor order; an empty table gives an empty map.
     */
    public HashMap<Integer,  Product> getTargetProducts(){

        HashMap<Integer, Product> finalList = new HashMap<Integer, Product>();

        Product tableData = new Product();

        String Query = "select p.prod_name, p.daily_target, p.monthly_target, p.total_amount_achieved, p.amount_balance from Products p" ;

        Cursor c = dbHelper.runRawQuery(Query, null);

        dbHelper.openDB();


        Integer i = 0;

        while (c.moveToNext()) {
            tableData = new Product();

            tableData.setProductName(c.getString(c.getColumnIndex("prod_name")));
            tableData.setMonthlyTarget(c.getString(c.getColumnIndex("monthly_target")));
            tableData.setDailyTarget(c.getString(c.getColumnIndex("daily_target")));
            tableData.setAmountBalance(c.getString(c.getColumnIndex("amount_balance")));
            tableData.setTotalAmountAchieved(c.getString(c.getColumnIndex("total_amount_achieved")));
            finalList.put(i,tableData);
            i++;
        }
        c.close();

        dbHelper.closeDB();

        return finalList;



    }

    /**
     * The day's target: the products' daily targets added up. IFNULL returns 0 when there are no
     * products.
     */
    public float getTotalDailyTarget() {

        float target = 0;
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery("select IFNULL(sum(p.daily_target),0) totalDailyTarget from Products p", null);

        if (cursor.moveToFirst()) {
            target = cursor.getFloat(cursor.getColumnIndex("totalDailyTarget"));
        }
        cursor.close();
        dbHelper.closeDB();
        return target;
    }

    /**
     * Deletes all order lines through the helper; route_master rows are left as they are.
     */
    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("route_detail");
        dbHelper.closeDB();
    }

}
