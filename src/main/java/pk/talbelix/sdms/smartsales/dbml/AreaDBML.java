/*
 * Stores and reads area rows through the shared DBHelper, opening and closing the database around
 * each call. Rows are mapped to CityArea beans, with the table's _id going into the bean's town id
 * and area_id into its area id. getAllArea returns every area sorted by name, getAllCurrentArea
 * returns only areas referenced by some Doctors row through doc_area_id, and isAreaExist gives a
 * yes/no lookup by area_id.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.CityArea;

public class AreaDBML {

    public static DBHelper dbHelper;
    public AreaDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }


    public void insertArea(ContentValues mContentValues) {
        dbHelper.openDB();
        dbHelper.insert("area", null, mContentValues);
        dbHelper.closeDB();
    }

    /**
     * Ordered by area_name ascending, so callers get an alphabetical list; an empty table gives an
     * empty list.
     */
    public ArrayList<CityArea> getAllArea () {
        ArrayList<CityArea> dataList = new ArrayList<>();
        dbHelper.openDB();
        String query = "SELECT _id , area_code , area_name , area_s_name, area_id FROM area  order by area_name asc;";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            CityArea tableData = new CityArea();
            // _id is stored as the town id, not the area id; area_id is stored separately a few
            // lines below.
            tableData.setTownId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setAreaCode(cursor.getString(cursor.getColumnIndex("area_code")));
            tableData.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            tableData.setsName(cursor.getString(cursor.getColumnIndex("area_s_name")));
            tableData.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    public ArrayList<CityArea> getAllCurrentArea () {
        ArrayList<CityArea> dataList = new ArrayList<>();
        dbHelper.openDB();
        // The inner join keeps only areas that at least one doctor row points at, and distinct
        // collapses the repeats the join produces when several doctors share an area, so three
        // doctors in area 5 still yield one entry for area 5. There is no ORDER BY, so order is
        // whatever SQLite returns.
        String query = "SELECT distinct a._id , a.area_code , a.area_name , a.area_s_name, a.area_id FROM area a inner join Doctors d on d.doc_area_id = a.area_id";
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Integer i = 1;
        while (cursor.moveToNext()) {
            System.out.println(i++);
            CityArea tableData = new CityArea();
            tableData.setTownId(cursor.getInt(cursor.getColumnIndex("_id")));
            tableData.setAreaCode(cursor.getString(cursor.getColumnIndex("area_code")));
            tableData.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            tableData.setsName(cursor.getString(cursor.getColumnIndex("area_s_name")));
            tableData.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
            dataList.add(tableData);
        }
        cursor.close();
        dbHelper.closeDB();
        return dataList;
    }

    /**
     * Returns true when the cursor holds at least one row with the given area_id; several matching
     * rows still give just true, and no match gives false.
     */
    public Boolean isAreaExist(long areaId) {
        dbHelper.openDB();
        String query = "SELECT * FROM area WHERE area_id = " + areaId;
        Cursor cursor = dbHelper.runRawQuery(query, null);
        Boolean isTrue = false;
        if (cursor.getCount() > 0)
            isTrue=true;

        cursor.close();
        dbHelper.closeDB();
        return isTrue;
    }

    public void emptyTable(){
        dbHelper.openDB();
        dbHelper.emptyTable("area");
        dbHelper.closeDB();
    }
}
