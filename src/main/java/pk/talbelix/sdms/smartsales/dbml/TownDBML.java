/*
 * Inserts towns into the town table, lists them and clears the table. Each call opens the database
 * through the shared DBHelper first and closes it afterwards.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Town;

import static pk.talbelix.sdms.smartsales.dbml.TableName.TOWN;

public class TownDBML {

    /**
     * Static and reset by each constructor, so all instances share it.
     */
    public static DBHelper dbHelper;

    public TownDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertTown(ContentValues data) {
        dbHelper.openDB();
        dbHelper.insert(TOWN, null, data);
        dbHelper.closeDB();
    }

    /**
     * Builds one Town per row from city_id, town_code, town_name and town_s_name. The row's own id
     * is not selected, so the beans carry only these four values. An empty table gives an empty
     * list.
     */
    public ArrayList<Town> getAllTown(){
        ArrayList<Town> dataList = new ArrayList<Town>();
        dbHelper.openDB();
        String query = "SELECT " +
                "city_id" + ", " +
                "town_code" + ", " +
                "town_name" +", " +
                "town_s_name" +" FROM " + TOWN + ";";

        Cursor result = dbHelper.runRawQuery(query, null);

        Integer count = 1;
        while (result.moveToNext()){
            System.out.println(count++);
            Town tableData = new Town();
            tableData.setCityId(result.getInt(result.getColumnIndex("city_id")));
            tableData.setTownCode(result.getString(result.getColumnIndex("town_code")));
            tableData.setTownName(result.getString(result.getColumnIndex("town_name")));
            tableData.setTownSName(result.getString(result.getColumnIndex("town_s_name")));

            dataList.add(tableData);
        }

        result.close();
        // Closed only after all rows are read and the cursor is closed.
        dbHelper.closeDB();
        return dataList;
    }

    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable(TOWN);
        dbHelper.closeDB();
    }

}
