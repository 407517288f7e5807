package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * Data access for the expense catalogue table and the user_expense entries. Each method opens the
 * shared helper and closes it before returning.
 */
public class ExpenseDBML {
    public static DBHelper dbHelper;

    public ExpenseDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *Insert expense in database
    *===============================================================================================================*/
    public void insertExpense(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("expense", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Insert expense in user_expense table
    *===============================================================================================================*/
    public void insertExpenseUser(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("user_expense", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Get all expense list from expense table
    *===============================================================================================================*/
    public ArrayList<Expense> getExpenseListAll() {

        ArrayList<Expense> dataList = new ArrayList<>();
        dbHelper.openDB();
        // Returns every catalogue row. The cost and date fields are not read here, so they keep
        // the bean's defaults.
        String query = "SELECT expense_id, expense_code, expense_name FROM expense;";

        Cursor cursor = dbHelper.runRawQuery(query, null);//Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            Expense tableData = new Expense();
            tableData.setExpense_id(cursor.getInt(cursor.getColumnIndex("expense_id")));
            tableData.setExpense_name(cursor.getString(cursor.getColumnIndex("expense_name")));
            tableData.setExpense_code(cursor.getString(cursor.getColumnIndex("expense_code")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        dbHelper.closeDB();
        return dataList;//Return the list
    }

    /*=================================================================================================================
    *Get all user expense list from user_expense table joined with expense names
    *===============================================================================================================*/
    public ArrayList<Expense> getExpenseListUser() {

        ArrayList<Expense> dataList = new ArrayList<>();

        dbHelper.openDB();
        // This is an inner join on expense_code. A user expense whose code is missing from expense
        // is not returned, and a code listed twice in expense returns the entry twice. The row's
        // _id is what deleteExpenseById filters on.
        String query = "SELECT uexp._id, uexp.expense_id, uexp.expense_code, uexp.expense_cost, uexp.expense_date, exp.expense_name"
                + " FROM user_expense uexp inner join expense exp ON exp.expense_code = uexp.expense_code;";


        Cursor cursor = dbHelper.runRawQuery(query, null);//Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            Expense tableData = new Expense();
            tableData.setRow_id(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setExpense_id(cursor.getInt(cursor.getColumnIndex("expense_id")));
            tableData.setExpense_name(cursor.getString(cursor.getColumnIndex("expense_name")));
            tableData.setExpense_code(cursor.getString(cursor.getColumnIndex("expense_code")));
            tableData.setExpense_date(cursor.getString(cursor.getColumnIndex("expense_date")));
            // The cost is read as a float, so precision is limited. For example, 1234567.89 comes
            // back as about 1234567.9.
            tableData.setExpense_amount(cursor.getFloat(cursor.getColumnIndex("expense_cost")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        dbHelper.closeDB();
        return dataList;//Return the list
    }

    /*=================================================================================================================
    *Empty expense table
    *===============================================================================================================*/
    public void emptyTableExpense() {
        dbHelper.openDB();
        dbHelper.emptyTable("expense");
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Empty user_expense table
    *===============================================================================================================*/
    public void emptyTableExpenseUser() {
        dbHelper.openDB();
        dbHelper.emptyTable("user_expense");
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Remove expense from user_expense
    *===============================================================================================================*/
    public int deleteExpenseById(Integer id) {
        // -1 is the failure value. It is replaced only when the delete returns normally.
        int result = -1;
        AppLog.Debug("........" + id);
        try {

            dbHelper.openDB();
            // Deletes the user_expense row with this _id, and returns whatever deleteByItemId
            // returns.
            result = dbHelper.deleteByItemId("user_expense",
                    "_id =?", new String[]{String.valueOf(id)});
            dbHelper.closeDB();

        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }
}
