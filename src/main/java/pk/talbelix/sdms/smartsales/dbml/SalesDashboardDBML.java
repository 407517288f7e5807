/*
 * Builds the dashboard card for the most recently added order: the header with the highest _id,
 * with its line total and customer name pulled in by subqueries, plus a fixed designation label.
 * It also lists order header ids with their employees and can wipe route_master, sharing the
 * static DBHelper with the other table classes.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.RouteMaster;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class SalesDashboardDBML {

    public static DBHelper dbHelper;

    public PreferencesHandler pref;

    public SalesDashboard salesDashboard;

    public SalesDashboardDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);

    }

    public ArrayList<RouteMaster> selectDB() {

        ArrayList<RouteMaster> dataList = new ArrayList<RouteMaster>();
        RouteMaster tableData;
        dbHelper.openDB();

        Cursor cursor = dbHelper.runRawQuery("SELECT _id, employee_id FROM route_master;", null);

        Integer count = 1;

        while (cursor.moveToNext()) {
            System.out.println(count++);
            tableData = new RouteMaster();
            tableData.setRmId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
            dataList.add(tableData);
        }

        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Returns an empty SalesDashboard when there are no orders and also when the query throws,
     * since the exception is only logged.
     */
    public SalesDashboard getDashboard() {
        SalesDashboard tableData = new SalesDashboard();
        try {

            // TotalAmount is NULL, and so read back as null, for an order with no route_detail
            // rows, because SQL sum over no rows is NULL.
            String query = "select *,(select sum(prod_amount) from   route_detail where route_master_id = rm._id) 'TotalAmount'"
                    + ",(select name from doctors where doc_id = rm.doctor_id) 'CustomerName' from  route_master rm order by _Id desc limit 1";
            AppLog.Information("Query "+ query);

            dbHelper.openDB();

            Cursor cursor = dbHelper.runRawQuery(query, null);

            Integer count = 1;
            // The query is limited to one row, so the loop body runs at most once.
            while (cursor.moveToNext()) {
                System.out.println(count++);

                tableData.setEmployeeName(cursor.getString(cursor.getColumnIndex("employee_name")));
                tableData.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
                // The designation is a fixed label, not a column, so it is set even though the
                // header row holds no designation.
                tableData.setDesignationName("SalesMan");
                tableData.setAmount(cursor.getString(cursor.getColumnIndex("TotalAmount")));
            }
            cursor.close();
            dbHelper.closeDB();

            return tableData;
        }

        catch (Exception ex){
            AppLog.Error(ex.toString());
        }
        return tableData;

    }


    /**
     * Clears route_master, the same table RouteMasterDBML empties.
     */
    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("route_master");
        dbHelper.closeDB();
    }

}
