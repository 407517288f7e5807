/*
 * Maps the app's local SQLite tables to beans: outlets in doctors, visits in route_master with
 * their route_detail lines and route_master_image rows, plus manual_route, products, templates,
 * sales_master/sales_detail and order_discounts, filling DailyRoute, Doctor, GeoFences and
 * SalesReturn objects. Nearly every read builds SQL, runs it through the shared DBHelper, copies
 * cursor columns by name into one bean per joined row, closes the cursor and returns the list.
 * Sync readers select visits whose is_sync is 0, and the daily counters filter on
 * Common.getSystemDate(). deleteCustomer removes an outlet's sales and visit rows in dependency
 * order and then marks the outlet. The static dbHelper is only set in the constructor, so an
 * instance must exist before any method runs.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Doctor;
import pk.talbelix.sdms.smartsales.bean.GeoFences;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class Doctors {
    /**
     * Source of the logged-in user id, which the sync readers parse into each row's employee id
     * instead of reading it from the visit row.
     */
    private final PreferencesHandler prefs;
    /**
     * Static, so every instance shares it, and each new Doctors(...) reassigns it from
     * DBHelper.getInstance; deleteCustomer reaches it through the class name.
     */
    public static DBHelper dbHelper;
    /**
     * Kept for Common.decodeFile, which loads manual-route images in
     * fetchDailyRouteTaskForSyncing().
     */
    private final Context ctx;

    public Doctors(Context context) {
        // This assignment is the only place the shared static helper is set, so code that touches
        // Doctors.dbHelper before any instance exists finds it unassigned.
        dbHelper = DBHelper.getInstance(context);
        prefs = new PreferencesHandler(context);
        this.ctx = context;
    }

    public void insertDoctors(ContentValues data) {
        // Inserts the values exactly as given; unlike insertDoctorsNew, no doc_id is generated
        // here.
        dbHelper.insert("doctors", null, data);
    }

    public void updateDoctors(ContentValues data, int doc_id) {
        // The update itself is done by DBHelper.updateDoctor; deleteCustomer goes through the same
        // call to set visit_status.
        dbHelper.updateDoctor(data, doc_id);
    }

    /**
     * Saves the check-in timestamp of the given doctor.
     */
    public void updateCheckInTime(int docId, String checkInTime) {
        try {
            // Only employee_enter_at is written; the two-argument-plus-location
            // fetchDailyRouteDoctorsList reads it back as the row's in time.
            ContentValues cv = new ContentValues();
            cv.put("employee_enter_at", checkInTime);
            // The id is passed as a bind argument; when no doctor has that doc_id the update
            // changes zero rows and nothing signals it.
            dbHelper.getWritableDatabase().update(
                    "doctors",
                    cv,
                    "doc_id = ?",
                    new String[]{String.valueOf(docId)}
            );
            AppLog.Debug("Doctors.updateCheckInTime: doc_id=" + docId + " → " + checkInTime);
        } catch (Exception e) {
            // Failures are only logged, so callers cannot tell whether the check-in time was
            // stored.
            AppLog.Debug("Doctors.updateCheckInTime error: " + e.getMessage());
        }
    }

    /**
     * Returns one DailyRoute per doctors row with just area_id filled. The second select column is
     * doc_area under the alias name, and only doc_area_id is read, so duplicates appear when
     * several doctors share an area.
     */
    public ArrayList<DailyRoute> selectInsertedRoutes() {
        ArrayList<DailyRoute> itemObj = new ArrayList<>();

        Cursor cursor = dbHelper.runRawQuery("SELECT doc_area_id, doc_area name FROM doctors;", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;
    }

    /**
     * Returns a Doctor for every doctors row carrying only doc_id and name, in the table's natural
     * order since the query has no ORDER BY.
     */
    public ArrayList<Doctor> selectDB() {
        ArrayList<Doctor> itemObj = new ArrayList<>();

        Cursor cursor = dbHelper.runRawQuery("SELECT doc_id, name FROM doctors;", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            Doctor s = new Doctor();
            s.setDoc_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setName(cursor.getString(cursor.getColumnIndex("name")));
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;
    }

    /**
     * Lists outlets for the route screen joined to their visits and ordered by the stored distance
     * column. The LEFT JOIN keeps outlets that have no route_master row, and an outlet with
     * several visits appears once per visit.
     */
    public ArrayList<DailyRoute> fetchDailyRouteDoctorsList(long agentId, int visitStatus) {
        String Query;
        ArrayList<DailyRoute> itemObj = new ArrayList<>();


        // Two-decimal pattern used to trim the stored distance, for example 12.3456 is formatted
        // as "12.35" and parsed back to 12.35.
        DecimalFormat df = new DecimalFormat("#0.00");


        // Any negative visitStatus means no filter; zero or above keeps only rows whose
        // visit_status matches it.
        if (visitStatus < 0) {
            Query = "SELECT distance, name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                    ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                    ",doc_email,doc_area_id,visit_status,doc_discount,customer_image,customer_type_id, last_order FROM doctors"
                    + " LEFT JOIN route_master rm ON doctors.doc_id = rm.doctor_id ORDER BY distance ASC;";
        } else {
            // The status is spliced into the SQL as a quoted literal rather than passed as a bind
            // argument.
            Query = "SELECT distance, name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                    ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                    ",doc_email,doc_area_id,visit_status,doc_discount,customer_image,customer_type_id, last_order FROM doctors"
                    + " LEFT JOIN route_master rm ON doctors.doc_id = rm.doctor_id WHERE visit_status = '" + visitStatus + "' ORDER BY distance ASC;";

        }

        AppLog.Error("Query: " + Query);
        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();

            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            // The area text is filled from doc_area_id, the same column that sets area_id two
            // lines below, not from doc_area.
            s.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area_id")));
            s.setDocContact(cursor.getString(cursor.getColumnIndex("doc_contact")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            s.setCustomerDiscount(cursor.getDouble(cursor.getColumnIndex("doc_discount")));
            s.setDocCode(cursor.getString(cursor.getColumnIndex("doc_code")));
            s.setStoreImageURI(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));
            s.setLast_order(cursor.getString(cursor.getColumnIndex("last_order")));
            try {
                // DecimalFormat follows the default locale, so where the decimal separator is a
                // comma it yields "12,35", parseDouble throws, and the catch below stores the
                // unrounded value instead.
                double weight = Double.parseDouble(df.format(cursor.getDouble(cursor.getColumnIndex("distance"))));
                s.setDistance(weight);
            } catch (NumberFormatException e) {
                s.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
                e.printStackTrace();
            }
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    /**
     * Same selection as the overload above plus employee_enter_at, but each distance is computed
     * from the outlet's clinic coordinates to the given latitude and longitude. Row order still
     * comes from the SQL ORDER BY on the stored distance column, not from the computed value.
     */
    public ArrayList<DailyRoute> fetchDailyRouteDoctorsList(long agentId, int visitStatus, double latitude, double longitude) {
        String Query;
        ArrayList<DailyRoute> itemObj = new ArrayList<>();


        DecimalFormat df = new DecimalFormat("#0.00");


        if (visitStatus < 0) {
            Query = "SELECT distance, name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                    ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                    ",doc_email,doc_area_id,visit_status,doc_discount,customer_image,customer_type_id, last_order, employee_enter_at FROM doctors"
                    + " LEFT JOIN route_master rm ON doctors.doc_id = rm.doctor_id ORDER BY distance ASC;";
        } else {
            Query = "SELECT distance, name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                    ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                    ",doc_email,doc_area_id,visit_status,doc_discount,customer_image,customer_type_id, last_order, employee_enter_at FROM doctors"
                    + " LEFT JOIN route_master rm ON doctors.doc_id = rm.doctor_id WHERE visit_status = '" + visitStatus + "' ORDER BY distance ASC;";

        }

        AppLog.Error("Query: " + Query);
        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();

            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area_id")));
            s.setDocContact(cursor.getString(cursor.getColumnIndex("doc_contact")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            s.setCustomerDiscount(cursor.getDouble(cursor.getColumnIndex("doc_discount")));
            s.setDocCode(cursor.getString(cursor.getColumnIndex("doc_code")));
            s.setStoreImageURI(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));
            s.setLast_order(cursor.getString(cursor.getColumnIndex("last_order")));
            s.setInTime(cursor.getString(cursor.getColumnIndex("employee_enter_at")));
            // The clinic latitude and longitude come first, then the caller's position; the unit
            // is whatever Common.getOutletLocationDistance returns.
            double distance = Common.getOutletLocationDistance(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")),
                    cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")),
                    latitude, longitude);

            try {
                // Rounds to at most three decimals, for example 1.23456 becomes "1.235" and then
                // 1.235; with a comma-separator locale parsing fails and the raw distance is kept.
                distance = Double.parseDouble(new DecimalFormat("#.###").format(distance));
                s.setDistance(distance);
            } catch (NumberFormatException e) {
                s.setDistance(distance);
                e.printStackTrace();
            }

            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    /**
     * Returns today's visit detail lines for one agent: route_detail joined to route_master by
     * route_master_id, filtered on route_date equal to Common.getSystemDate() and on employee_id.
     * Both values are spliced into the SQL as quoted text.
     */
    public ArrayList<DailyRoute> fetchDailyRouteTaskForSyncing(long agentId) {
        ArrayList<DailyRoute> itemObj = new ArrayList<>();


        Cursor cursor = dbHelper.runRawQuery("SELECT rm.employee_id, rm.route_date, rd.prod_id, rd.remarks, rd.route_master_id, rd.doctor_id,rd.Prod_type, rd.visit_status FROM route_detail rd INNER JOIN route_master rm ON " +
                "rd.route_master_id = rm.route_master_id WHERE rm.route_date = '" + Common.getSystemDate() + "' AND employee_id = '" + agentId + "';", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setProdId(cursor.getString(cursor.getColumnIndex("prod_id")));
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));

            s.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
            // Concatenating with an empty string turns a null remark into the text "null" instead
            // of leaving it null.
            s.setRemarks("" + cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    /**
     * Builds the upload list in two passes and returns them in one LinkedList: first every
     * unsynced visit of a known outlet, then every visit of a manual_route customer. Each pass
     * yields one entry per joined row, so a visit with three detail lines and two brand images
     * produces six entries.
     */
    public LinkedList<DailyRoute> fetchDailyRouteTaskForSyncing() {
        LinkedList<DailyRoute> itemObj = new LinkedList<>();

        // The LEFT JOINs keep visits that have no detail lines or no images, with those columns
        // null, while the INNER JOIN drops visits whose doctor_id has no doctors row.
        Cursor cursor = dbHelper.runRawQuery("SELECT rm.in_time, rm.out_time, rm.doctor_id, rm.remarks, rm.template_id, rd.prod_id, rd.prod_avl, rd.prod_foc, rd.prod_quantity, d.visit_status, " +
                "rm.route_date, d.route_master_id, rm.customer_image, d.doc_clinic_lat, d.doc_clinic_lon, d.distributorId, rd.prod_rate, rd.prod_amount, " +
                "rm.order_latitude, rm.order_longitude, rd.prod_type, d.IsNewOutlet,d.name , d.doc_clinic_add_1,d.doc_area_id, d.customer_type_id, " +
                " rm.salesType,  rm.order_delivery_date, rm.order_taken_time, rmi.image_name, rmi.image_uri, rmi.brand_id, rmi.brand_name , rm.isOutsideZone ,d.category_id ,d.class_id " +
                " , d.channel_id " +
                " FROM route_master rm " +
                " LEFT JOIN route_detail rd ON rm._id = rd.route_master_id " +
                "INNER JOIN doctors d ON d.doc_id = rm.doctor_id LEFT JOIN route_master_image rmi ON rm._id = rmi.route_master_id where is_sync = 0", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));
            s.setOutTime(cursor.getString(cursor.getColumnIndex("out_time")));
            s.setProdId(cursor.getString(cursor.getColumnIndex("prod_id")));
            s.setProdAvl(cursor.getString(cursor.getColumnIndex("prod_avl")));
            s.setProdFOC(cursor.getString(cursor.getColumnIndex("prod_foc")));
            s.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            s.setProdRate(cursor.getString(cursor.getColumnIndex("prod_rate")));
            s.setProdTotalAmount(cursor.getString(cursor.getColumnIndex("prod_amount")));
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            // The employee id comes from preferences, so every row is stamped with the current
            // user regardless of who recorded the visit.
            s.setEmployeeId(Integer.parseInt(String.valueOf(prefs.getUserID())));
            s.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            s.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            s.setOrderTakenTime(cursor.getString(cursor.getColumnIndex("order_taken_time")));
            s.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            s.setStoreImageURI(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            s.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
            s.setProdTypeId(cursor.getInt(cursor.getColumnIndex("prod_type")));
            s.setIsNewOutlet(cursor.getInt(cursor.getColumnIndex("isNewOutlet")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));
            s.setSalesType(cursor.getString(cursor.getColumnIndex("salesType")));
            s.setDistributorId(cursor.getInt(cursor.getColumnIndex("distributorId")));
            // This name is replaced below when customer_image is non-empty, and cleared together
            // with the URI when it is an empty string.
            s.setImageName(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setIsOutsideZone(cursor.getInt(cursor.getColumnIndex("isOutsideZone")));
            s.setBrandImageName(cursor.getString(cursor.getColumnIndex("image_name")));

            // A null customer_image skips this block entirely, leaving the name set above; only an
            // empty string clears both name and URI.
            if (!cursor.isNull(cursor.getColumnIndex("customer_image"))) {


                String temp = cursor.getString(cursor.getColumnIndex("customer_image"));

                if (!temp.isEmpty() && !temp.equals("")) {

                    Uri.parse(temp);

                    s.setImageName(cursor.getString(cursor.getColumnIndex("customer_image")));

                } else {
                    s.setImageName("");
                    s.setImageUri("");
                }

            }

            itemObj.add(s);
        }

        cursor.close();

        //IMAGES ON MANUAL ROUTE COLUMN
        Cursor cursor_manual = dbHelper.runRawQuery("SELECT rm.doctor_id, rm.remarks, rm.template_id, rd.prod_id, rd.prod_avl, rd.prod_foc, rd.prod_quantity, " +
                "d.visit_status, rm.route_date, d.route_master_id, rm.customer_image, d.customer_clinic_lat, d.customer_clinic_lon," +
                " rm.order_latitude, rm.order_longitude, rm.order_delivery_date FROM route_master rm INNER JOIN route_detail rd ON rm._id = " +
                "rd.route_master_id INNER JOIN manual_route d ON d.customer_id = rm.doctor_id", null);

        Integer i1 = 1;
        while (cursor_manual.moveToNext()) {

            System.out.println(i1++);

            DailyRoute s = new DailyRoute();
            s.setProdId(cursor_manual.getString(cursor_manual.getColumnIndex("prod_id")));
            s.setProdAvl(cursor_manual.getString(cursor_manual.getColumnIndex("prod_avl")));
            s.setProdFOC(cursor_manual.getString(cursor_manual.getColumnIndex("prod_foc")));
            s.setProdQuantity(cursor_manual.getInt(cursor_manual.getColumnIndex("prod_quantity")));
            s.setRoute_master_id(cursor_manual.getInt(cursor_manual.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor_manual.getString(cursor_manual.getColumnIndex("route_date")));

            s.setEmployeeId(Integer.parseInt(String.valueOf(prefs.getUserID())));
            s.setRemarks(cursor_manual.getString(cursor_manual.getColumnIndex("remarks")));
            s.setDoctor_id(cursor_manual.getInt(cursor_manual.getColumnIndex("doctor_id")));
            s.setVisit_type(cursor_manual.getInt(cursor_manual.getColumnIndex("visit_status")));
            s.setTemplateId(cursor_manual.getInt(cursor_manual.getColumnIndex("template_id")));
            s.setDocClinicLat(cursor_manual.getDouble(cursor_manual.getColumnIndex("customer_clinic_lat")));
            s.setDocClinicLon(cursor_manual.getDouble(cursor_manual.getColumnIndex("customer_clinic_lon")));
            s.setOrderLatitude(cursor_manual.getDouble(cursor_manual.getColumnIndex("order_latitude")));
            s.setOrderLongitude(cursor_manual.getDouble(cursor_manual.getColumnIndex("order_longitude")));
            s.setOrderDeliveryDate(cursor_manual.getString(cursor_manual.getColumnIndex("order_delivery_date")));
            s.setStoreImageURI(cursor_manual.getString(cursor_manual.getColumnIndex("customer_image")));

            // The image is loaded only when customer_image is neither null nor empty, then reduced
            // to a Bitmap and turned into a string payload by Common.BitMapToString.
            if (!cursor_manual.isNull(cursor_manual.getColumnIndex("customer_image")) && !cursor_manual.getString(cursor_manual.getColumnIndex("customer_image")).isEmpty()) {
                String tempImage = cursor_manual.getString(cursor_manual.getColumnIndex("customer_image"));
                AppLog.Error("Actual URI:" + tempImage);
                try {
                    Bitmap bitmap = Common.decodeFile(ctx, Uri.parse(tempImage));
                    AppLog.Error("Reduced Bitmap: " + bitmap.toString());
                    String bi = Common.BitMapToString(bitmap);
                    s.setStoreImage(bi);
                    AppLog.Error("Reduced length: " + bi.length());


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            itemObj.add(s);
        }

        cursor_manual.close();

        return itemObj;

    }

    /**
     * Lists every visit's brand images regardless of is_sync, one entry per route_master_image
     * row, or one bare entry for a visit with none because of the LEFT JOIN.
     */
    public LinkedList<DailyRoute> fetchImagesForSyncing() {
        LinkedList<DailyRoute> itemObj = new LinkedList<>();

        String Query = "SELECT d.doc_id ,rm.in_time, rmi.image_name, rmi.image_uri, rmi.brand_id, rmi.brand_name  , d.name FROM route_master rm  INNER JOIN doctors d ON d.doc_id = rm.doctor_id LEFT JOIN route_master_image rmi ON rm._id = rmi.route_master_id ";
        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();

            s.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            s.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));

            // The guard is by position: column 4 of this select list is rmi.brand_id, so
            // reordering the columns changes what is tested.
            if (!cursor.isNull(4)) {

                String temp = cursor.getString(cursor.getColumnIndex("image_uri"));

                if (!temp.isEmpty() && !temp.equals("")) {

                    Uri.parse(temp);

                    s.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                    // The encoded payload is built from the image_name value by
                    // Common.encodeStringImageShoaib; image_uri is only tested for emptiness.
                    s.setImageUri(Common.encodeStringImageShoaib(cursor.getString(cursor.getColumnIndex("image_name"))));

                } else {
                    s.setImageName("");
                    s.setImageUri("");
                }

            }

            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));

            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    /**
     * Same rows as fetchImagesForSyncing limited to unsynced visits, and only image names are
     * filled, with no encoding step.
     */
    public LinkedList<DailyRoute> fetchImagesNameForSyncing() {
        LinkedList<DailyRoute> itemObj = new LinkedList<>();

        String Query = "SELECT d.doc_id ,rm.in_time, rmi.image_name, rmi.image_uri, rmi.brand_id, rmi.brand_name  , d.name FROM route_master rm  INNER JOIN doctors d ON d.doc_id = rm.doctor_id LEFT JOIN route_master_image rmi ON rm._id = rmi.route_master_id where is_sync =0 ";
        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();

            s.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            s.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));

            if (!cursor.isNull(4)) {

                String temp = cursor.getString(cursor.getColumnIndex("image_uri"));

                // A non-empty image_uri keeps the image name; an empty one clears name and URI,
                // and a null image_uri is not guarded here.
                if (!temp.isEmpty() && !temp.equals("")) {

                    s.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

                } else {
                    s.setImageName("");
                    s.setImageUri("");
                }

            }

            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));

            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    /**
     * Collects customer photos from unsynced visits where rm.customer_image is not an empty
     * string, one entry per visit of a known outlet.
     */
    public LinkedList<DailyRoute> fetchCustomerImagesForSyncing() {
        LinkedList<DailyRoute> itemObj = new LinkedList<>();

        // The select adds a constant column aliased image_name, which is set as the name first and
        // then replaced by customer_image below.
        String Query = "SELECT d.doc_id ,rm.customer_image,123 'image_name'  FROM route_master rm  INNER JOIN doctors d ON d.doc_id = rm.doctor_id where rm.customer_image!='' and is_sync=0";
        Cursor cursor = dbHelper.runRawQuery(Query, null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();

            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

            // Position 2 is the constant image_name column, so this guard depends on the select
            // list order rather than on customer_image.
            if (!cursor.isNull(2)) {

                String temp = cursor.getString(cursor.getColumnIndex("customer_image"));

                if (!temp.isEmpty() && !temp.equals("")) {

                    Uri.parse(temp);

                    s.setImageName(cursor.getString(cursor.getColumnIndex("customer_image")));
                    // Name and payload both come from the customer_image value; the payload is
                    // produced by Common.encodeStringImageShoaib.
                    s.setImageUri(Common.encodeStringImageShoaib(cursor.getString(cursor.getColumnIndex("customer_image"))));

                } else {
                    s.setImageName("");
                    s.setImageUri("");
                }

            }

            itemObj.add(s);
        }

        cursor.close();

        return itemObj;

    }

    public void emptyTable() {
        // Clears the whole doctors table through DBHelper; visit rows that refer to those doctors
        // are left for the caller to handle.
        dbHelper.emptyTable("doctors");
    }

    /**
     * Name search over all outlets, alphabetical by name, using a contains match. String.valueOf
     * turns a null name into the text "null" before the search runs.
     */
    public ArrayList<DailyRoute> retrieveAutoComplete(String name, long agentID) {

        ArrayList<DailyRoute> itemObj = new ArrayList<>();

        // Escape single quotes so the typed name cannot break out of the literal
        String safeName = String.valueOf(name).replace("'", "''");

        // Only quotes are escaped, so a % or _ typed by the user still acts as a LIKE wildcard.
        Cursor cursor = dbHelper.runRawQuery("SELECT name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                ",doc_email,doc_area_id,visit_status from doctors WHERE name LIKE '%" + safeName + "%' " +
                "ORDER BY name ASC;", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area_id")));
            s.setDocContact(cursor.getString(cursor.getColumnIndex("doc_contact")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            itemObj.add(s);
        }

        cursor.close();
        return itemObj;
    }

    /**
     * Returns today's route for the agent, one entry per route_detail row, joined to the outlet's
     * address and coordinates. The join uses rm.route_master_id, while the sync readers join on
     * rm._id.
     */
    public ArrayList<DailyRoute> retrieveBlankAutoComplete(String name, long agentID) {

        ArrayList<DailyRoute> itemObj = new ArrayList<>();


        Cursor cursor = dbHelper.runRawQuery("SELECT rm.employee_id, rm.route_master_id, rm.route_date,rm.remarks, rd.doctor_id, rd.visit_status, c.name, c.doc_clinic_add_1, c" +
                ".doc_area, c.doc_contact, c" +
                ".doc_clinic_lat, c.doc_clinic_lon FROM route_master rm INNER JOIN route_detail rd ON rm.route_master_id = rd.route_master_id INNER JOIN doctors c ON " +
                "rd.doctor_id = c" +
                ".doc_id WHERE rm.employee_id = '" + agentID + "' AND rm" +
                ".route_date='" + Common.getSystemDate() + "';", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            s.setEmployeeId(cursor.getInt(cursor.getColumnIndex("employee_id")));
            s.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            // Unlike fetchDailyRouteDoctorsList, the area text here comes from the doc_area
            // column.
            s.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area")));
            s.setDocContact(cursor.getString(cursor.getColumnIndex("doc_contact")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            itemObj.add(s);
        }

        cursor.close();
        return itemObj;
    }

    /**
     * Loads every visit of one outlet with its products, gifts and template, plus sales returns.
     * Product and gift lists are built as running comma-terminated strings across rows, so the
     * last entry holds the complete lists. For example, rows A (id 5, qty 2, type 1), B (id 7, qty
     * 1, type 1) and G (id 9, qty 4, type 2) leave the third entry with prodName "A,B,", prodId
     * "5,7,", quantities "2,1," and giftName "G,", giftId "9,", giftQuantity "4,".
     */
    public ArrayList<DailyRoute> fetchDoctorDetailById(Integer doctorId) {

        String prod_id = "";
        String prod_name = "";
        String prod_quantity = "";
        String gift_id = "";
        String gift_name = "";
        String gift_quantity = "";
        String foc_Quantity = "";
        String avl_Quantity = "";
        DailyRoute s = null;
        // One map shared by every entry: each setItemQuantity stores the same instance, so all
        // entries end with the full prod_id to quantity map, and a repeated prod_id keeps its last
        // quantity.
        LinkedHashMap<Integer, Integer> itemQuantity = new LinkedHashMap<>();
        ArrayList<DailyRoute> itemObj = new ArrayList<>();
        LinkedList<SalesReturn> salesReturnList = new LinkedList<>();

        String query = "SELECT rd.prod_id, p.prod_name as products , rd.prod_type, rd.prod_quantity, " +
                "rm.template_id, rd.prod_avl, rd.prod_foc, t.template_text, rm.remarks, d.name, " +
                "d.doc_contact, d.doc_clinic_add_1 , d.doc_clinic_lat, d.doc_clinic_lon, rm.order_delivery_date," +
                " d.doc_id,d.doc_clinic_add_2,d.doc_code,d.doc_area,d.doc_email,d.doc_area_id,d.visit_status,rm._id" +
                " as route_master_id, rm.customer_image ,d.customer_type_id " +
                " FROM doctors d INNER JOIN route_master rm ON rm.doctor_id = d.doc_id " +
                "LEFT JOIN route_detail rd ON rm._id = rd.route_master_id " +
                "LEFT JOIN products p ON rd.prod_id = p.prod_id " +
                "LEFT JOIN templates t ON rm.template_id = t.template_id " +
                "WHERE rm.doctor_id ='" + doctorId + "';";
        Cursor cursor = dbHelper.runRawQuery(query, null);

        AppLog.Error("" + query);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            s = new DailyRoute();
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            s.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doc_id")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area")));
            s.setDocContact(cursor.getString(cursor.getColumnIndex("doc_contact")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            // A missing or non-positive template_id falls back to template 1.
            s.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")) > 0 ? cursor.getInt(cursor.getColumnIndex("template_id")) : 1);
            s.setDocCode(cursor.getString(cursor.getColumnIndex("doc_code")));
            s.setStoreImage(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));
            // Rows without a detail line still write here, and the SQLite cursor reads their NULL
            // prod_id as 0, so key 0 can appear.
            itemQuantity.put(cursor.getInt(cursor.getColumnIndex("prod_id")), cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            s.setItemQuantity(itemQuantity);

            // prod_type 1 extends the product strings and 2 the gift strings; any other type,
            // including NULL read as 0, only copies the strings built so far onto this entry.
            if (cursor.getInt(cursor.getColumnIndex("prod_type")) == 1) {
                if (cursor.getString(cursor.getColumnIndex("products")) != null) {

                    if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                        prod_name += cursor.getString(cursor.getColumnIndex("products")) + ",";
                        s.setProdName(prod_name);

                        if (!gift_name.isEmpty()) {
                            s.setGiftName(gift_name);
                        }

                        if (!gift_quantity.isEmpty()) {
                            s.setGiftQuantity(gift_quantity);
                        }

                        if (!gift_id.isEmpty()) {
                            s.setGiftId(gift_id);
                        }

                    }
                    // Ids and quantities are appended whenever a product row was joined, even when
                    // its name is an empty string, so the id and name lists can differ in length.
                    prod_id += cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                    s.setProdId(prod_id);

                    prod_quantity += cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                    s.setProductQuantity(prod_quantity);

                    foc_Quantity += cursor.getInt(cursor.getColumnIndex("prod_foc")) + ",";
                    s.setProdFOC(foc_Quantity);

                    avl_Quantity += cursor.getInt(cursor.getColumnIndex("prod_avl")) + ",";
                    s.setProdAvl(avl_Quantity);
                }

            } else if (cursor.getInt(cursor.getColumnIndex("prod_type")) == 2) {

                if (cursor.getString(cursor.getColumnIndex("products")) != null) {

                    if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                        gift_name += cursor.getString(cursor.getColumnIndex("products")) + ",";
                        s.setGiftName(gift_name);

                        if (!prod_name.isEmpty()) {
                            s.setProdName(prod_name);
                        }

                        if (!prod_quantity.isEmpty()) {
                            s.setProductQuantity(prod_quantity);
                        }

                        if (!prod_id.isEmpty()) {
                            s.setProdId(prod_id);
                        }
                    }
                    // Gift rows record id, name and quantity only; FOC and availability are
                    // tracked for products alone.
                    gift_id += cursor.getInt(cursor.getColumnIndex("prod_id")) + ",";
                    s.setGiftId(gift_id);

                    gift_quantity += cursor.getInt(cursor.getColumnIndex("prod_quantity")) + ",";
                    s.setGiftQuantity(gift_quantity);
                }

            } else {

                // Rows of other types get the accumulated lists copied on, so they still show
                // everything gathered from earlier rows.
                if (!prod_name.isEmpty()) {
                    s.setProdName(prod_name);
                }

                if (!prod_quantity.isEmpty()) {
                    s.setProductQuantity(prod_quantity);
                }

                if (!prod_id.isEmpty()) {
                    s.setProdId(prod_id);
                }

                if (!foc_Quantity.isEmpty()) {
                    s.setProdFOC(foc_Quantity);
                }

                if (!avl_Quantity.isEmpty()) {
                    s.setProdAvl(avl_Quantity);
                }

                if (!gift_name.isEmpty()) {
                    s.setGiftName(gift_name);
                }

                if (!gift_quantity.isEmpty()) {
                    s.setGiftQuantity(gift_quantity);
                }

                if (!gift_id.isEmpty()) {
                    s.setGiftId(gift_id);
                }

            }

            itemObj.add(s);

        }

        cursor.close();

        //Sales Return Data fetch....

        Cursor sales_return_cursor = dbHelper.runRawQuery("SELECT rm.doctor_id, rm.route_date, rm.employee_id, rd.prod_id, rd.prod_quantity, p.prod_name " +

                "FROM route_master rm" +
                " LEFT JOIN route_detail rd " +
                "ON rm._id = rd.route_master_id " +
                "INNER JOIN products p " +
                "ON p.prod_id = rd.prod_id" +
                " WHERE rm.doctor_id ='" + doctorId + "'" +
                " and rd.prod_type = 3;" , null);

        Integer j = 1;

        while (sales_return_cursor.moveToNext()){

            System.out.println(j++);
            // These strings are reset for each row, so every SalesReturn holds a single id, name
            // and quantity, each with a trailing comma.
            String sales_prod_id = "";
            String sales_prod_name = "";
            String sales_prod_quantity = "";

            SalesReturn salesReturnData = new SalesReturn();

            salesReturnData.setEmployeeId(sales_return_cursor.getInt(sales_return_cursor.getColumnIndex("employee_id")));

            sales_prod_id += sales_return_cursor.getInt(sales_return_cursor.getColumnIndex("prod_id")) + ",";
            salesReturnData.setProductId(sales_prod_id);

            sales_prod_name += sales_return_cursor.getString(sales_return_cursor.getColumnIndex("prod_name")) + ",";
            salesReturnData.setProductName(sales_prod_name);

            sales_prod_quantity += sales_return_cursor.getInt(sales_return_cursor.getColumnIndex("prod_quantity")) + ",";
            salesReturnData.setProductQuantity(sales_prod_quantity);

            salesReturnList.add(salesReturnData);

        }

        sales_return_cursor.close();

        // Returns are attached only to the last visit entry; when the outlet has no visits, s
        // stays null and the return list is dropped.
        if (s != null) {
            s.setSalesReturnLinkedList(salesReturnList);
        }

        return itemObj;
    }

    /**
     * Resolves a comma-separated id list to product and gift names. Each id is tried as a product
     * (prod_type 1) and, if no row matches, as a gift (prod_type 2). Names accumulate across ids,
     * so for "5,9" with product A and gift G the result is an entry with prodName "A," and then
     * one with giftName "G," and prodName "A,".
     */
    public ArrayList<DailyRoute> fetchProductByName(String itemId) {

        String prod_name = "";
        String gift_name = "";
        ArrayList<DailyRoute> itemObj = new ArrayList<>();


        DailyRoute s = new DailyRoute();

        // String.split drops trailing empty pieces, so an input such as "5,7," yields just the two
        // ids.
        String[] prodItemId = itemId.split(",");
        for (int i = 0; i < prodItemId.length; i++) {
            AppLog.Error("Item: " + i);
            AppLog.Error("prodItemId[item]: " + prodItemId[i]);

            // Each id is placed into the SQL unquoted and must be numeric text; every id costs one
            // query, or two when it falls through to the gift lookup.
            Cursor cursor = dbHelper.runRawQuery("SELECT prod_name AS products FROM " +
                    "products WHERE prod_id = " + prodItemId[i] + " AND prod_type = 1", null);

            if (cursor != null && cursor.getCount() > 0) {
                Integer j = 1;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    System.out.println(j++);

                    s = new DailyRoute();

                    if (!cursor.getString(cursor.getColumnIndex("products")).isEmpty()) {
                        prod_name += cursor.getString(cursor.getColumnIndex("products")) + ",";

                        s.setProdName(prod_name);

                        if (!gift_name.isEmpty()) {
                            s.setGiftName(gift_name);
                        }

                    }
                    // Product matches add one entry per matching row.
                    itemObj.add(s);
                    cursor.moveToNext();
                }
                cursor.close();

            } else {
                Cursor cursor2 = dbHelper.runRawQuery("SELECT prod_name AS products FROM " +
                        "products WHERE prod_id = " + prodItemId[i] + " AND prod_type = 2", null);

                if (cursor2 != null && cursor2.getCount() > 0) {
                    Integer k = 1;

                    cursor2.moveToFirst();
                    while (!cursor2.isAfterLast()) {

                        s = new DailyRoute();

                        System.out.println(k++);

                        if (!cursor2.getString(cursor2.getColumnIndex("products")).isEmpty()) {

                            gift_name += cursor2.getString(cursor2.getColumnIndex("products")) + ",";

                            s.setGiftName(gift_name);

                            if (!prod_name.isEmpty()) {
                                s.setProdName(prod_name);
                            }

                        }
                        cursor2.moveToNext();
                    }
                    // Gift matches add only the last entry built from cursor2, after its loop
                    // ends.
                    itemObj.add(s);
                }
                cursor2.close();
            }

        }

        return itemObj;

    }


    /**
     * Deletes an outlet's sales and visit data and marks the outlet with visit_status 3. Child
     * rows go first, and each parent table is cleared only when at least one child row was
     * removed. Returns true when a positive route_master _id was read for the outlet.
     */
    public boolean deleteCustomer(int customerId) {
        AppLog.Debug("1" + customerId);
        boolean isInsert;
        long id = 0;

        int sales_master_id = 0;
        int route_master_id = 0;
        ArrayList<Integer> route_master_ids = new ArrayList<>();


        // SALES
        Cursor BresultSet = Doctors.dbHelper.runRawQuery("select _id from sales_master where customer_id = + " + customerId + ";", null);
        // Only the last _id read is kept; it serves solely as a flag that the outlet has sales
        // rows.
        if (BresultSet.getCount() > 0) {
            Integer j = 1;
            while (BresultSet.moveToNext()) {

                System.out.println(j++);
                sales_master_id = BresultSet.getInt(BresultSet.getColumnIndex("_id"));
            }
        }
        BresultSet.close();

        if (sales_master_id > 0) {
            int sales_detail_count = 0;
            try {

                // Detail rows are matched by their route_master_id column against this outlet's
                // sales_master ids, and the count decides whether the masters are removed.
                sales_detail_count = dbHelper.deleteByItemId("sales_detail", "route_master_id IN (select _id from sales_master where customer_id =?)", new String[]{String.valueOf(customerId)});

            } catch (Exception e) {
                sales_detail_count = -1;
                e.printStackTrace();
            }
            // When no detail row was deleted, or the delete threw and set -1, the sales_master
            // rows stay in place.
            if (sales_detail_count > 0) {

                try {
                    dbHelper.deleteByItemId("sales_master", "customer_id =?", new String[]{String.valueOf(customerId)});

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


        //Route Detail, route master
        Cursor routeMaster = Doctors.dbHelper.runRawQuery("select _id from route_master where doctor_id = " + customerId + ";", null);

        // Each route_master id of the outlet is collected so its detail and image rows can be
        // removed one visit at a time.
        if (routeMaster.getCount() > 0) {
            Integer j = 1;
            while (routeMaster.moveToNext()) {

                System.out.println(j++);
                // Every route_master _id read is collected. route_detail and route_master_image
                // are deleted for each of them.
                route_master_id = (routeMaster.getInt(routeMaster.getColumnIndex("_id")) > 0 ? routeMaster.getInt(routeMaster.getColumnIndex("_id")) : 0);
                route_master_ids.add(route_master_id);

            }
        }

        routeMaster.close();

        // The guard tests only the last id read, so the cleanup runs whenever the outlet's final
        // route_master row has a positive _id.
        if (route_master_id > 0) {

            int route_detail_count = -1;

            try {

                route_detail_count = 0;
                for (int rmId : route_master_ids) {
                    route_detail_count += dbHelper.deleteByItemId("route_detail", "route_master_id =?", new String[]{String.valueOf(rmId)});
                }

            } catch (Exception e) {
                route_detail_count = -1;
                e.printStackTrace();
            }

            // Visits with no detail lines make this count 0, which leaves every route_master row
            // for the outlet in place.
            if (route_detail_count > 0) {

                try {
                    dbHelper.deleteByItemId("route_master", "doctor_id =?", new String[]{String.valueOf(customerId)});

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //Delete route_master image
            try {
                // Image rows are deleted for every collected visit id, whether or not the visits
                // themselves were deleted.
                for (int rmId : route_master_ids) {
                    dbHelper.deleteByItemId("route_master_image", "route_master_id =?", new String[]{String.valueOf(rmId)});
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        ContentValues cv = new ContentValues();
        cv.put("visit_status", 3);
        // The outlet row is always kept and set to visit_status 3, even when nothing was deleted.
        dbHelper.updateDoctor(cv, customerId);

        // Example: route_master ids 12 and 15 give true, while an outlet with sales but no visits
        // gives false.
        isInsert = route_master_id > 0 ? true : false;

        AppLog.Debug("3::" + id + " | isInsert: " + isInsert);

        return isInsert;


    }

    /**
     * Returns the number of image rows deleted for the visit, 0 when there are none and -1 when
     * the delete throws.
     */
    public int deleteCustomerImage(int route_master_id) {

        AppLog.Debug("........" + route_master_id);
        int count = -1;
        try {
            count = dbHelper.deleteByItemId("route_master_image", "route_master_id =?", new String[]{String.valueOf(route_master_id)});

        } catch (Exception e) {
            count = -1;
            e.printStackTrace();
        }

        return count;
    }

    /**
     * True when any outlet's name contains the given text, so "Ali" also matches a longer name
     * that contains it; visit rows from the LEFT JOIN do not change the answer.
     */
    public boolean isCustomerExist(String customer_name) {

        // Escape single quotes so the name cannot break out of the literal
        String safeName = String.valueOf(customer_name).replace("'", "''");

        String Query = "SELECT name, doc_contact, doc_clinic_add_1,doc_clinic_lat" +
                ", doc_clinic_lon,doc_id,doc_clinic_add_2,doc_code,doc_area" +
                ",doc_email,doc_area_id,visit_status,doc_discount,customer_image " +
                "FROM doctors"
                + " LEFT JOIN route_master rm ON doctors.doc_id = rm.doctor_id " +
                "WHERE name LIKE + '%" + safeName + "%'";

        Cursor mCursor = dbHelper.runRawQuery(Query, null);


        // moveToFirst returns whether at least one row exists; no columns are read.
        boolean isTrueFalse = mCursor.moveToFirst();

        mCursor.close();

        return isTrueFalse;

    }

    /**
     * One entry per unsynced route_master row, so an outlet with two pending visits appears twice;
     * visits are not joined to doctors.
     */
    public LinkedList<DailyRoute> getAllUnsyncedOrders() {

        LinkedList<DailyRoute> itemObj = new LinkedList<>();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery("SELECT rm.doctor_id FROM route_master rm " +
                " where is_sync = 0", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;
    }

    /**
     * Same shape as the first pass of fetchDailyRouteTaskForSyncing(), but for a single outlet and
     * without the is_sync filter. It additionally reads the class and category ids, and attaches
     * the encoded customer image to only one row.
     */
    public LinkedList<DailyRoute> fetchDailyRouteTaskForRunTimeSyncing(int doc_id) {

        // Counts every row, including those without an image, so if the first row's customer_image
        // is empty no row gets an encoded image.
        int loop = 1;
        LinkedList<DailyRoute> itemObj = new LinkedList<>();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery("SELECT rm.in_time, rm.out_time, rm.doctor_id, rm.remarks, rm.template_id, rd.prod_id, rd.prod_avl, rd.prod_foc, rd.prod_quantity, d" +
                ".visit_status, " +
                "rm.route_date, d.route_master_id, rm.customer_image, d.doc_clinic_lat, d.doc_clinic_lon, rd.prod_rate, rd.prod_amount, " +
                "rm.order_latitude, rm.order_longitude, rd.prod_type, rm.order_delivery_date, rm.order_taken_time, d.IsNewOutlet," +
                "d.name , d.doc_clinic_add_1,d.doc_area_id, d.customer_type_id, rm.salesType, " +
                " rmi.image_name, rmi.image_uri, rmi.brand_id, rmi.brand_name , d.distributorId " +
                ", rm.isOutsideZone ,d.category_id ,d.class_id  , d.channel_id " +
                " FROM route_master rm " +
                " LEFT JOIN route_detail rd ON rm._id = rd.route_master_id " +
                "INNER JOIN doctors d ON d.doc_id = rm.doctor_id LEFT JOIN route_master_image rmi ON rm._id = rmi.route_master_id " +
                "where doctor_id = " + doc_id, null);

        Integer i = 1;

        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));
            s.setOutTime(cursor.getString(cursor.getColumnIndex("out_time")));
            s.setProdId(cursor.getString(cursor.getColumnIndex("prod_id")));
            s.setProdAvl(cursor.getString(cursor.getColumnIndex("prod_avl")));
            s.setProdFOC(cursor.getString(cursor.getColumnIndex("prod_foc")));
            s.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            s.setProdRate(cursor.getString(cursor.getColumnIndex("prod_rate")));
            s.setProdTotalAmount(cursor.getString(cursor.getColumnIndex("prod_amount")));
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            s.setEmployeeId(Integer.parseInt(String.valueOf(prefs.getUserID())));
            s.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            s.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            s.setOrderTakenTime(cursor.getString(cursor.getColumnIndex("order_taken_time")));
            s.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            s.setStoreImageURI(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setProdTypeId(cursor.getInt(cursor.getColumnIndex("prod_type")));
            s.setImageName(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setIsNewOutlet(cursor.getInt(cursor.getColumnIndex("isNewOutlet")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            s.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            s.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
            s.setBrandImageName(cursor.getString(cursor.getColumnIndex("image_name")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));
            s.setSalesType(cursor.getString(cursor.getColumnIndex("salesType")));
            s.setDistributorId(cursor.getInt(cursor.getColumnIndex("distributorId")));
            s.setIsOutsideZone(cursor.getInt(cursor.getColumnIndex("isOutsideZone")));
            s.setCustomer_class_id(cursor.getInt(cursor.getColumnIndex("class_id")));
            s.setCustomer_category_id(cursor.getInt(cursor.getColumnIndex("category_id")));
            cursor.getString(cursor.getColumnIndex("customer_image"));

            String temp = cursor.getString(cursor.getColumnIndex("customer_image"));
            // Unlike the other readers, this one guards against a null customer_image before
            // calling isEmpty.
            if (temp != null && !temp.isEmpty() && !temp.equals("")) {

                Uri.parse(temp);

                // With a customer image present, the name becomes the brand image's image_name and
                // replaces the customer_image value set earlier.
                s.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));

                // Only the first row carries the encoded customer image
                if (loop == 1)
                    s.setImageUri(Common.encodeStringImageShoaib(cursor.getString(cursor.getColumnIndex("customer_image"))));

            } else {
                s.setImageName("");
                s.setImageUri("");
            }

            loop++;
            itemObj.add(s);
        }

        cursor.close();

        return itemObj;
    }

    public void insertDoctorsNew(ContentValues data) {
        // Only the number of existing new outlets (isNewOutlet = 1) is used, not their ids, so the
        // ORDER BY does not affect the result.
        Cursor cursor = dbHelper.runRawQuery("SELECT  doc_id FROM doctors where isNewOutlet=1  order by doc_id desc;", null);

        Integer i = 1;
        Long DocId = Long.valueOf(1);
        if (cursor.getCount() == 0) {
            DocId = Long.valueOf(9000);
        } else {
            // The first new outlet gets 9000; after that, with three new outlets already stored,
            // the next id is 90000 + 3 + 1 = 90004.
            DocId = 90000 + Long.valueOf(cursor.getCount()) + 1;
        }
        cursor.close();
        // Any doc_id already in data is overwritten before the insert.
        data.put("doc_id", DocId);
        dbHelper.insert("doctors", null, data);
    }

    public void insertOrderDiscounts(ContentValues data) {
        // Slabs are stored as given; getTotalDiscount reads them back through SlabFrom and SlabTo.
        dbHelper.insert("order_discounts", null, data);
    }

    public float getTotalDiscount(float TotalAmount) {
        // The amount is written as Java prints a float, for example 1500.0, and BETWEEN includes
        // both slab bounds, so 1500 matches a slab of 1000 to 1500.
        String Query = "select DiscountPercentage from order_discounts where " + TotalAmount + " between SlabFrom and SlabTo";
        Cursor cursor = dbHelper.runRawQuery(Query, null);
        Integer i = 1;
        float Discount = 0;

        if (cursor.getCount() > 0) {
            // When slabs overlap, the last matching row's percentage wins; with no match the
            // result is 0.
            while (cursor.moveToNext()) {
                Discount = cursor.getFloat(cursor.getColumnIndex("DiscountPercentage"));
            }
        }
        cursor.close();
        return Discount;
    }

    /**
     * Covers every visit regardless of is_sync. The customer image comes from rm.customer_image.
     */
    public LinkedList<DailyRoute> fetchDailyRouteTaskForReSyncing() {
        LinkedList<DailyRoute> itemObj = new LinkedList<>();

        // Reads every visit with its detail, outlet and image rows, one entry per joined row;
        // unlike the other sync readers, the image payload is encoded from rmi.image_uri through
        // Common.encodeStringImage.
        Cursor cursor = dbHelper.runRawQuery("SELECT rm.in_time, rm.out_time, rm.doctor_id, rm.remarks, rm.template_id, rd.prod_id, rd.prod_avl, rd" +
                ".prod_foc, rd.prod_quantity, d.visit_status, " +
                "rm.route_date, d.route_master_id, rm.customer_image, d.doc_clinic_lat, d.doc_clinic_lon, rd.prod_rate, rd.prod_amount, " +
                "rm.order_latitude, rm.order_longitude, rd.prod_type, rm.order_delivery_date, rm.order_taken_time, d.IsNewOutlet,d.name , d" +
                ".doc_clinic_add_1,d.doc_area_id, d.customer_type_id, rmi.image_name, rmi.image_uri, rmi.brand_id, rmi.brand_name FROM route_master " +
                "rm " +
                " LEFT JOIN route_detail rd ON rm._id = rd.route_master_id " +
                "INNER JOIN doctors d ON d.doc_id = rm.doctor_id LEFT JOIN route_master_image rmi ON rm._id = rmi.route_master_id ", null);

        Integer i = 1;
        while (cursor.moveToNext()) {

            System.out.println(i++);

            DailyRoute s = new DailyRoute();
            s.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));
            s.setOutTime(cursor.getString(cursor.getColumnIndex("out_time")));
            s.setProdId(cursor.getString(cursor.getColumnIndex("prod_id")));
            s.setProdAvl(cursor.getString(cursor.getColumnIndex("prod_avl")));
            s.setProdFOC(cursor.getString(cursor.getColumnIndex("prod_foc")));
            s.setProdQuantity(cursor.getInt(cursor.getColumnIndex("prod_quantity")));
            s.setProdRate(cursor.getString(cursor.getColumnIndex("prod_rate")));
            s.setProdTotalAmount(cursor.getString(cursor.getColumnIndex("prod_amount")));
            s.setRoute_master_id(cursor.getInt(cursor.getColumnIndex("route_master_id")));
            s.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            s.setEmployeeId(Integer.parseInt(String.valueOf(prefs.getUserID())));
            s.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            s.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            s.setVisit_type(cursor.getInt(cursor.getColumnIndex("visit_status")));
            s.setTemplateId(cursor.getInt(cursor.getColumnIndex("template_id")));
            s.setDocClinicLat(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lat")));
            s.setDocClinicLon(cursor.getDouble(cursor.getColumnIndex("doc_clinic_lon")));
            s.setOrderLatitude(cursor.getDouble(cursor.getColumnIndex("order_latitude")));
            s.setOrderLongitude(cursor.getDouble(cursor.getColumnIndex("order_longitude")));
            s.setOrderTakenTime(cursor.getString(cursor.getColumnIndex("order_taken_time")));
            s.setOrderDeliveryDate(cursor.getString(cursor.getColumnIndex("order_delivery_date")));
            s.setStoreImageURI(cursor.getString(cursor.getColumnIndex("customer_image")));
            s.setProdTypeId(cursor.getInt(cursor.getColumnIndex("prod_type")));
            s.setIsNewOutlet(cursor.getInt(cursor.getColumnIndex("isNewOutlet")));
            s.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            s.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            s.setArea_id(cursor.getInt(cursor.getColumnIndex("doc_area_id")));
            s.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
            s.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
            s.setCustomer_type_id(cursor.getInt(cursor.getColumnIndex("customer_type_id")));

            // Position 27 of this select list is rmi.image_name, so the image branch runs only for
            // rows with a joined image name; adding or reordering columns shifts it.
            if (!cursor.isNull(27)) {
                String temp = cursor.getString(cursor.getColumnIndex("image_uri"));

                if (!temp.isEmpty() && !temp.equals("")) {

                    Uri myUri = Uri.parse(temp);

                    s.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                    s.setImageUri(Common.encodeStringImage(myUri));

                } else {
                    s.setImageName("");
                    s.setImageUri("");
                }

            }

            itemObj.add(s);
        }

        cursor.close();

        return itemObj;
    }

    public int GetNoOfOutlets() {
        // Counts outlets by fetching every doc_id and taking the cursor's row count.
        String Query = "Select doc_id from doctors;";
        Cursor cursor = dbHelper.runRawQuery(Query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public boolean isCustomerExist(int CustomerId) {
        // The id goes into the SQL as a number, and any row count above zero means the outlet
        // exists.
        String Query = "SELECT doc_id FROM doctors " +
                "WHERE doc_id = " + CustomerId;
        Cursor mCursor = dbHelper.runRawQuery(Query, null);

        boolean isTrueFalse;
        if (mCursor.getCount() > 0) {
            isTrueFalse = true;

        } else {
            isTrueFalse = false;

        }

        mCursor.close();

        return isTrueFalse;
    }

    public ArrayList<GeoFences> getAlldoctorsFenceList() {
        ArrayList<GeoFences> geoFencesArrayList = new ArrayList<>();

        // One fence per outlet, including those without coordinates, whose NULL latitude and
        // longitude are read as 0.0 by the SQLite cursor.
        Cursor mCursor = dbHelper.runRawQuery("SELECT d.name, d.doc_clinic_lat, d.doc_clinic_lon FROM " +
                "doctors d ", null);

        while (mCursor.moveToNext()) {

            GeoFences s = new GeoFences();
            s.setGeofenceName(mCursor.getString(mCursor.getColumnIndex("name")));
            s.setGeoFenceLatitude(mCursor.getDouble(mCursor.getColumnIndex("doc_clinic_lat")));
            s.setGeoFenceLongitude(mCursor.getDouble(mCursor.getColumnIndex("doc_clinic_lon")));
            geoFencesArrayList.add(s);
        }

        mCursor.close();

        return geoFencesArrayList;

    }


    /**
     * Returns a map of doc_id → days since last order (0 = today).
     * last_order_date is parsed from its first ten characters as "yyyy-MM-dd".
     */
    public HashMap<Integer, Integer> getOutletHealthData() {
        // An empty map is returned on any error, and outlets whose date cannot be parsed are
        // simply left out.
        HashMap<Integer, Integer> map = new HashMap<>();
        try {
            Cursor c = dbHelper.runRawQuery(
                    "SELECT doc_id, last_order_date FROM doctors " +
                            "WHERE last_order_date IS NOT NULL AND last_order_date != ''", null);
            if (c != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.getDefault());
                Date today = new Date();
                while (c.moveToNext()) {
                    int docId = c.getInt(0);
                    String lastOrder = c.getString(1);
                    // Values shorter than ten characters cannot hold a full date and are skipped.
                    if (lastOrder == null || lastOrder.length() < 10) continue;
                    try {
                        Date d = sdf.parse(lastOrder.substring(0, 10));
                        // 86,400,000 is the number of milliseconds in a day and the division
                        // truncates: 30 hours after the parsed midnight gives 108,000,000 /
                        // 86,400,000 = 1, and a date in the future gives a negative count.
                        int daysAgo = (int) ((today.getTime() - d.getTime()) / 86_400_000L);
                        map.put(docId, daysAgo);
                    } catch (Exception ignored) {}
                }
                c.close();
            }
        } catch (Exception e) {
            AppLog.Debug("getOutletHealthData error: " + e.getMessage());
        }
        return map;
    }

    /**
     * Returns set of doc_ids that have unsynced route_master rows for today.
     */
    public HashSet<Integer> getUnsyncedDoctorIds() {
        HashSet<Integer> set = new HashSet<>();
        try {
            // The HashSet removes duplicates, so an outlet with several pending visits today
            // appears once; an empty set is returned on error.
            Cursor c = dbHelper.runRawQuery(
                    "SELECT doctor_id FROM route_master " +
                            "WHERE is_sync = 0 AND route_date = '" + Common.getSystemDate() + "'", null);
            if (c != null) {
                while (c.moveToNext()) set.add(c.getInt(0));
                c.close();
            }
        } catch (Exception e) {
            AppLog.Debug("getUnsyncedDoctorIds error: " + e.getMessage());
        }
        return set;
    }

    /** Returns the number of today's route_master rows for the given agent. */
    public int getTodayVisitsCount(long agentId) {
        // Counts every visit row today for the agent, including visits without order lines; both
        // values are passed as bind arguments.
        Cursor c = dbHelper.runRawQuery(
                "SELECT COUNT(*) FROM route_master WHERE route_date = ? AND employee_id = ?", new String[]{Common.getSystemDate(), String.valueOf(agentId)});
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) count = c.getInt(0);
            c.close();
        }
        return count;
    }

    /** Returns the number of today's distinct route_master rows for the agent with a detail quantity > 0. */
    public int getTodayOrdersCount(long agentId) {
        // DISTINCT counts each visit once however many lines it has: a visit with three lines of
        // quantity above zero adds 1, and a visit whose lines are all 0 adds nothing.
        Cursor c = dbHelper.runRawQuery(
                "SELECT COUNT(DISTINCT rm._id) FROM route_master rm " +
                "inner join route_detail rd on rd.route_master_id = rm._id " +
                "where rd.prod_quantity > 0 AND rm.route_date = ? AND rm.employee_id = ?", new String[]{Common.getSystemDate(), String.valueOf(agentId)});
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) count = c.getInt(0);
            c.close();
        }
        return count;
    }

    /** Returns the sum of quantity × retail price over today's route details for the given agent. */
    public double getTodayRevenue(long agentId) {
        // Example: lines of 2 × 150 and 1 × 40 total 340. Lines whose product is missing from
        // products drop out through the INNER JOIN.
        Cursor c = dbHelper.runRawQuery(
                "SELECT SUM(rd.prod_quantity * p.retail_price) FROM route_detail rd " +
                "INNER JOIN route_master rm ON rd.route_master_id = rm._id " +
                " inner join products p on p.prod_id = rd.prod_id " +
                "WHERE rm.route_date = ? AND rm.employee_id = ?", new String[]{Common.getSystemDate(), String.valueOf(agentId)});
        double total = 0;
        if (c != null) {
            // SUM yields NULL when no line matches, so the total then stays 0.
            if (c.moveToFirst() && !c.isNull(0)) total = c.getDouble(0);
            c.close();
        }
        return total;
    }

    /**
     * Fetches orders whose route_master.is_sync equals the given value.
     */
    public LinkedList<DailyRoute> getOrdersForSyncList(int isSync) {
        // One entry per visit with the given is_sync value, newest route_date first as compared by
        // SQLite. The LEFT JOIN with COALESCE keeps visits whose outlet row is gone, showing the
        // name '---' and empty address and area.
        LinkedList<DailyRoute> list = new LinkedList<>();
        dbHelper.openDB();
        Cursor cursor = dbHelper.runRawQuery(
                "SELECT rm.doctor_id, rm.route_date, rm.remarks, " +
                "COALESCE(d.name, '---') AS name, " +
                "COALESCE(d.doc_clinic_add_1, '') AS doc_clinic_add_1, " +
                "COALESCE(d.doc_area, '') AS doc_area " +
                "FROM route_master rm " +
                "LEFT JOIN doctors d ON rm.doctor_id = d.doc_id " +
                "WHERE rm.is_sync = " + isSync + " " +
                "ORDER BY rm.route_date DESC", null);

        while (cursor.moveToNext()) {
            DailyRoute item = new DailyRoute();
            item.setDoctor_id(cursor.getInt(cursor.getColumnIndex("doctor_id")));
            item.setRouteDate(cursor.getString(cursor.getColumnIndex("route_date")));
            item.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            item.setDocName(cursor.getString(cursor.getColumnIndex("name")));
            item.setDocClinicAdd(cursor.getString(cursor.getColumnIndex("doc_clinic_add_1")));
            item.setDocClinicArea(cursor.getString(cursor.getColumnIndex("doc_area")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

}
