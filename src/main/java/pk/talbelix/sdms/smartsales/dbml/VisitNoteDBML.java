/*
 * Keeps free-text notes per customer in visit_note. The constructor creates the table if needed
 * and saveNote appends a timestamped note. The two readers return {note, note_date} pairs newest
 * first, ordered by _id.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static pk.talbelix.sdms.smartsales.dbml.TableName.VISIT_NOTE;

public class VisitNoteDBML {

    public static DBHelper dbHelper;

    /**
     * The table name is written out here and in the queries below, so it must stay equal to
     * TableName.VISIT_NOTE, which saveNote inserts into.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS visit_note ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "customer_id INTEGER, " +
                    "note TEXT, " +
                    "note_date TEXT);";

    public VisitNoteDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
        // Runs on every construction; IF NOT EXISTS keeps an existing table and its rows.
        dbHelper.execSQL(CREATE_TABLE);
    }

    public void saveNote(int customerId, String note) {
        // Null, empty or whitespace-only notes are dropped without a write; all others are stored
        // trimmed.
        if (note == null || note.trim().isEmpty()) return;
        // The timestamp has minute precision, so two notes saved in the same minute share a
        // note_date.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        ContentValues values = new ContentValues();
        values.put("customer_id", customerId);
        values.put("note", note.trim());
        values.put("note_date", date);
        dbHelper.openDB();
        dbHelper.insert(VISIT_NOTE, null, values);
        dbHelper.closeDB();
    }

    public String[] getLatestNote(int customerId) {
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(
                "SELECT note, note_date FROM visit_note WHERE customer_id = ? ORDER BY _id DESC LIMIT 1;",
                new String[]{String.valueOf(customerId)});
        // Stays null when the customer has no notes, so callers must check for null before
        // indexing.
        String[] result = null;
        if (cursor.moveToFirst()) {
            result = new String[]{cursor.getString(0), cursor.getString(1)};
        }
        cursor.close();
        dbHelper.closeDB();
        return result;
    }

    public ArrayList<String[]> getRecentNotes(int customerId, int limit) {
        ArrayList<String[]> notes = new ArrayList<>();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(
                "SELECT note, note_date FROM visit_note WHERE customer_id = ? ORDER BY _id DESC LIMIT " + limit + ";",
                new String[]{String.valueOf(customerId)});
        while (cursor.moveToNext()) {
            notes.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        dbHelper.closeDB();
        return notes;
    }
}
