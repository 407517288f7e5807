/*
 * Saves notification messages into the notifications table, returns them all as Notification
 * objects with their message and time, and can clear the table. Each method wraps its single
 * DBHelper call in openDB and closeDB.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Notification;

public class NotificationDBML {

    /**
     * Static helper shared across instances and reset by every constructor.
     */
    public static DBHelper dbHelper;

    public NotificationDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertNotification(ContentValues values) {
        dbHelper.openDB();
        dbHelper.insert("notifications", null, values);
        dbHelper.closeDB();

    }

    public ArrayList<Notification> getAllNotification() {
        ArrayList<Notification> dataList = new ArrayList<Notification>();

        dbHelper.openDB();

        // Only message and message_time are selected. Because moveToNext starts before the first
        // row, the loop visits every row, and an empty table yields an empty list.
        Cursor cursor = dbHelper.runRawQuery("SELECT message, message_time FROM notifications;", null);
        Integer counter = 1;
        while (cursor.moveToNext()){
            // Prints a running row number to standard output for each row read, starting at 1.
            System.out.println(counter++);
            Notification tableData = new Notification();
            tableData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            tableData.setMessage_time(cursor.getString(cursor.getColumnIndex("message_time")));
            dataList.add(tableData);
        }

        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Clears all notifications through DBHelper.emptyTable inside its own open/close.
     */
    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("notifications");
        dbHelper.closeDB();
    }

}
