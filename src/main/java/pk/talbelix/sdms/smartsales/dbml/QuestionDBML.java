/*
 * Stores and reads rows of the local question table through the shared DBHelper: questions are
 * inserted one at a time or as a batch, read back for one product brand, given a point value per
 * question, and wiped. Each method opens the database, does its work and closes it again, so no
 * connection is held between calls.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Question;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class QuestionDBML {

    /**
     * Static, so every instance shares one helper; each constructor call replaces it with whatever
     * DBHelper.getInstance returns for the given context.
     */
    public static DBHelper dbHelper;

    public QuestionDBML(Context context){
        dbHelper = DBHelper.getInstance(context);

    }


    public void insertQuestion(ContentValues cv) {
        dbHelper.openDB();
        dbHelper.insert("question", null, cv);
        dbHelper.closeDB();
    }

    /**
     * Opens the database once for the whole list instead of once per row; an empty list still
     * opens and closes it and inserts nothing.
     */
    public void insertQuestion(ArrayList<Question> list) {
        dbHelper.openDB();

        for(Question items :list) {
            ContentValues cv = new ContentValues();
            cv.put("question_id", items.getQuestionId());
            cv.put("question", items.getQuestion());
            cv.put("product_brand_id", items.getProductBrandId());

            dbHelper.insert("question", null, cv);
        }
        dbHelper.closeDB();
    }

    /**
     * Returns an empty list, never null, when the brand has no questions; the miss is only logged.
     * The brand id is an int written straight into the SQL text.
     */
    public ArrayList<Question> getQuestion(int productBrandId) {

        ArrayList<Question> questions = new ArrayList<Question>();

        dbHelper.openDB();
        String query = "Select * from question where product_brand_id = " + productBrandId + ";";
        AppLog.Error("Query: "+ query);
        Cursor cursor = dbHelper.runRawQuery(query, null);

        if (cursor.moveToFirst()){

            do{
                Question rosterGetSet = new Question();

                rosterGetSet.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                rosterGetSet.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                rosterGetSet.setProductBrandId(cursor.getInt(cursor.getColumnIndex("product_brand_id")));
                // The point column is the one updateQuestionPoint writes, so it reads back
                // whatever text was last saved for the question.
                rosterGetSet.setPoint(cursor.getString(cursor.getColumnIndex("point")));

                questions.add(rosterGetSet);

            }while (cursor.moveToNext());
        } else{
            AppLog.Error("Query: No result found in cursor: "+ query);
        }
        cursor.close();

        dbHelper.closeDB();

        return questions;
    }


    /**
     * Writes only the point column of the question whose id is passed, as text, to the helper; the
     * long the helper returns is logged and handed back unchanged.
     */
    public long updateQuestionPoint(int questionId, String point) {
        dbHelper.openDB();
        ContentValues updateCV = new ContentValues();
        updateCV.put("point", point);
        long saved = dbHelper.updateQuestionPoint("question", updateCV, String.valueOf(questionId));
        AppLog.Error("Saved -----------", " " + saved);
        dbHelper.closeDB();

        return saved;
    }

    public void emptyTable() {
        dbHelper.openDB();
        dbHelper.emptyTable("question");
        dbHelper.closeDB();
    }
}
