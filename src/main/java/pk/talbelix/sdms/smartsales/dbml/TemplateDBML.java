/*
 * Inserts, lists and clears rows of the templates table through the shared DBHelper, without
 * calling openDB() or closeDB() around any step.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Template;

import static pk.talbelix.sdms.smartsales.dbml.TableName.TEMPLATE;

public class TemplateDBML {

    /**
     * Static, so it is replaced by every constructor call.
     */
    public static DBHelper dbHelper;
    public TemplateDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertTemplates(ContentValues data) {
        dbHelper.insert(TEMPLATE, null, data);
    }

    /**
     * Reads template_id, template_code and template_text from each row, storing template_text in
     * the bean's templateName; no rows gives an empty list.
     */
    public ArrayList<Template> getAllTemplates(){
        ArrayList<Template> dataList = new ArrayList<Template>();

        String query = "SELECT " +
                "template_id" + ", " +
                "template_code" + ", " +
                "template_text" +" FROM " + TEMPLATE + ";";

        Cursor result = dbHelper.runRawQuery(query, null);

        Integer count = 1;
        while (result.moveToNext()){
            // Prints a running count to standard output only; the list does not depend on it.
            System.out.println(count++);
            Template tableData = new Template();
            tableData.setTemplateId(result.getInt(result.getColumnIndex("template_id")));
            tableData.setTemplateCode(result.getString(result.getColumnIndex("template_code")));
            tableData.setTemplateName(result.getString(result.getColumnIndex("template_text")));

            dataList.add(tableData);
        }

        result.close();


        return dataList;
    }


    public void emptyTable(){
        dbHelper.emptyTable(TEMPLATE);
    }

}
