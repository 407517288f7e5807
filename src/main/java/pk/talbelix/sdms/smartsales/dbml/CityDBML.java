/*
 * Fills the city table from ContentValues, reads all rows back as City beans, and clears the table
 * with emptyTable. Each call opens and closes the helper's database around its one statement.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.City;

public class CityDBML {
	/**
	 * Static and reassigned by every constructor, so all instances share one helper reference.
	 */
	public static DBHelper dbHelper;

	public CityDBML(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Inserts with no duplicate check and drops the helper's result, so callers cannot tell
	 * whether the insert worked.
	 */
	public void insertCity(ContentValues cv) {
		dbHelper.openDB();
		dbHelper.insert("city", null, cv);
		dbHelper.closeDB();
	}


	/**
	 * Lists all cities in database order; an empty table gives an empty list, and the counter only
	 * prints row numbers.
	 */
	public ArrayList<City> getAllCity() {
		ArrayList<City> dataList = new ArrayList<City>();
		dbHelper.openDB();
		String _query = "SELECT _id , city_id , city_code , city_country_id, city_name, city_short_name FROM city;";
		Cursor cur = dbHelper.runRawQuery(_query, null);
		Integer i = 1;
		while (cur.moveToNext()) {
			System.out.println(i++);
			final City city = new City();
			city.setId(cur.getInt(cur.getColumnIndex("_id")));
			city.setCityId(cur.getInt(cur.getColumnIndex("city_id")));
			city.setCityCode(cur.getString(cur.getColumnIndex("city_code")));
			city.setCityCountryId(cur.getInt(cur.getColumnIndex("city_country_id")));
			city.setCityName(cur.getString(cur.getColumnIndex("city_name")));
			city.setCityShortName(cur.getString(cur.getColumnIndex("city_short_name")));
			dataList.add(city);
		}
		cur.close();
		dbHelper.closeDB();
		return dataList;
	}

	public void emptyTable() {
		dbHelper.openDB();
		dbHelper.emptyTable("city");
		dbHelper.closeDB();
	}
}
