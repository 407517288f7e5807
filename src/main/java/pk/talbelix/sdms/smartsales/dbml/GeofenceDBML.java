/*
 * Saves geofence points, each a name with a latitude and a longitude, into the geofences table
 * through the shared DBHelper, and lists them back as GeoFences beans. Every method opens the
 * database, does one insert, full read or table wipe, and closes the database before it returns.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.GeoFences;

public class GeofenceDBML {
    /**
     * The field is static and shared by all instances. Each constructor call reassigns it from
     * DBHelper.getInstance.
     */
    public static DBHelper dbHelper;

    public GeofenceDBML(Context mContext) {
        dbHelper = DBHelper.getInstance(mContext);
    }

    /*=================================================================================================================
    *insert geofence in database
    *===============================================================================================================*/
    public void insertGeofence(ContentValues contentValues) {
        dbHelper.openDB();
        dbHelper.insert("geofences", null, contentValues);
        dbHelper.closeDB();
    }

    /*=================================================================================================================
    *Get all Geofence list data
    *===============================================================================================================*/
    public ArrayList<GeoFences> getAllGeofenceList() {
        ArrayList<GeoFences> dataList = new ArrayList<GeoFences>();
        dbHelper.openDB();
        // There is no WHERE or ORDER BY, so every stored geofence comes back in the order the
        // database returns it.
        String query = "SELECT geofence_name, latitude, longitude, updated_by, updated_on FROM geofences;";


        Cursor cursor = dbHelper.runRawQuery(query, null); //Cursor point to a location in your results
        Integer i = 1;
        //Read the results row by row
        while (cursor.moveToNext()) {
            System.out.println(i++);
            GeoFences tableData = new GeoFences();
            tableData.setGeofenceName(cursor.getString(cursor.getColumnIndex("geofence_name")));
            // The coordinates are read as doubles, and updated_on is copied as text.
            tableData.setGeoFenceLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            tableData.setGeoFenceLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            tableData.setGeoFenceUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
            dataList.add(tableData);
        }

        //Close the cursor
        cursor.close();
        dbHelper.closeDB();
        return dataList;//Return the list
    }

    /*=================================================================================================================
    *Empty geofences table
    *===============================================================================================================*/
    public void emptyTable() {
        dbHelper.openDB();
        // This removes every stored geofence, inside its own open/close pair.
        dbHelper.emptyTable("geofences");
        dbHelper.closeDB();
    }
}
