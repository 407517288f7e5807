/*
 * Keeps one SQLite database for the app on the device. It builds the full table set on first
 * creation, and on a version change it drops a fixed list of tables and rebuilds them. It also
 * wraps raw queries, inserts, updates and deletes against one static connection shared by every
 * instance. That connection is opened lazily by ensureOpen before each operation and is left open,
 * because closeDB does nothing. getInstance must first be called with a non-null context so the
 * process-wide context is stored, and emptyDBCloseDay clears the per-day tables while keeping
 * lookup tables such as city, templates, expense and scheme data.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * Because this extends SQLiteOpenHelper, the framework calls onConfigure and then onCreate or
 * onUpgrade the first time getWritableDatabase runs on a fresh or older database file.
 */
public class DBHelper extends SQLiteOpenHelper{
    /**
     * File name of the database in the app's private database directory; changing it starts a new
     * empty database instead of migrating the existing one.
     */
    private static final String DATABASE_NAME = "sdms_smartsales_db";
    /**
     * Raising this number makes the framework call onUpgrade on devices holding an older file; for
     * example, a file at version 10 runs onUpgrade(db, 10, 11) on its next open.
     */
    private static final int DATABASE_VERSION = 11;

    /**
     * Guards getInstance so two threads cannot both see dbHelper as null and each build a helper.
     */
    private static final Object LOCK = new Object();
    /**
     * Holds the application context, not the caller's context, so the singleton can outlive the
     * activity or service that first asked for it.
     */
    private static Context appContext;

    /**
     * Shared singleton; it stays null until getInstance or requireDb builds it from appContext.
     */
    public static DBHelper dbHelper;
    /**
     * Static connection shared by every DBHelper instance; ensureOpen and requireDb reopen it
     * whenever it is null or has been closed.
     */
    public static android.database.sqlite.SQLiteDatabase database;

    // Singleton getter
    public static DBHelper getInstance(Context context) {
        // Every read and write of appContext and dbHelper in this method happens under LOCK, so
        // the null check and the construction act as one step.
        synchronized (LOCK) {
            // A null context is accepted after the first call: getInstance(activity) stores the
            // application context, and a later getInstance(null) returns the same helper.
            if (context != null) {
                // keep process-wide context to avoid any leaked component context
                appContext = context.getApplicationContext();
            }
            // The helper is built once; later calls with a different context update appContext but
            // reuse the existing helper.
            if (dbHelper == null) {
                // Reached only when no call has yet supplied a context, so callers must handle a
                // null return instead of an exception.
                if (appContext == null) {
                    // Should never happen if the app calls init at the very start,
                    // but we avoid throwing to prevent hard crashes and log instead.
                    AppLog.Error("DBHelper", "getInstance() called with NULL context before init. Returning NULL helper.");
                    return null;
                }
                // Built from appContext, never from the raw argument, so the helper keeps no
                // reference to a short-lived component.
                dbHelper = new DBHelper(appContext);
            }
            return dbHelper;
        }
    }

    /**
     * Every data method below calls this first, so callers never need to open the database
     * themselves.
     */
    private void ensureOpen() {
        try {
            // Opens only when no connection exists or the previous one was closed, so repeated
            // calls cost one check.
            if (database == null || !database.isOpen()) {
                // Uses this instance's helper to open the file; the result is stored in the static
                // field, so every instance then shares it.
                database = this.getWritableDatabase();
                // extra safety
                if (!database.isReadOnly()) {
                    // Foreign key enforcement is per connection in SQLite, so it is turned on each
                    // time a new connection is opened, and only on a writable one.
                    database.execSQL("PRAGMA foreign_keys = ON;");
                }
                AppLog.Debug("DBHelper", "Database opened by ensureOpen()");
            }
        } catch (Exception e) {
            // keep quiet in production but surface to logs
            AppLog.Error("DBHelper", "ensureOpen failed: " + e.getMessage());
            // try again later; do not throw
            database = null;
        }
    }

    /**
     * Package-private entry point that logs and then defers to ensureOpen, so calling it when the
     * database is already open changes nothing.
     */
    void openDB(){
        AppLog.Error("DBHelper", "openDB called");
        ensureOpen();
    }

    /**
     * Public constructor; instances made directly still share the static database field with the
     * singleton.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Strict variant of the open logic: it throws IllegalStateException when no context was ever
     * stored, where getInstance logs and returns null. It locks on this instance rather than on
     * LOCK.
     */
    private synchronized SQLiteDatabase requireDb() {
        if (dbHelper == null) {
            if (appContext == null) {
                throw new IllegalStateException(
                        "DBHelper not initialized. Call DBHelper.getInstance(context) once.");
            }
            dbHelper = new DBHelper(appContext);
        }
        // Same reopen rule as ensureOpen, but it opens through the singleton helper and lets any
        // open failure propagate to the caller.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
            if (!database.isReadOnly()) {
                database.execSQL("PRAGMA foreign_keys = ON;");
            }
        }
        return database;
    }

    /**
     * Does nothing on purpose, so code that calls closeDB after its work does not close the shared
     * connection that other callers may still be using.
     */
    public synchronized void closeDB(){
        // keep connection open
        AppLog.Debug("DBHelper", "closeDB called — no-op (singleton connection kept open)");
    }

    /**
     * The framework runs onConfigure before onCreate, onUpgrade and onOpen, so write-ahead logging
     * is on for every connection, including the one used during schema creation.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Write-ahead logging lets reads go on while a write is in progress on the same database
        // file.
        db.enableWriteAheadLogging();
    }

    /**
     * Runs once when the database file does not yet exist, and again from onUpgrade after tables
     * are dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.Information("onCreate DataBase");
        db.execSQL("PRAGMA foreign_keys = ON;");

        // Every table uses IF NOT EXISTS, so a second run from onUpgrade recreates only the
        // dropped tables and leaves the surviving ones and their rows as they are.
        String CREATE_CITY_TABLE = "CREATE TABLE IF NOT EXISTS city ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT " +
                "NULL, city_id INTEGER, " +
                "city_code TEXT, city_country_id INTEGER, city_name TEXT, city_short_name TEXT);";
        AppLog.Debug("query: " + CREATE_CITY_TABLE);
        db.execSQL(CREATE_CITY_TABLE);

        // Each table has its own autoincrement _id as the row key; ids that come from outside,
        // such as prod_id here, are plain columns with no unique constraint.
        String CREATE_PRODUCTS_TABLE = "CREATE TABLE IF NOT EXISTS products ( _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL, " +
                "prod_id INTEGER, prod_name TEXT, prod_cost INTEGER, prod_last_updated TEXT, prod_code TEXT, " +
                "prod_type INTEGER, prod_disc_price INTEGER, prod_status INTEGER, product_category_id INTEGER, " +
                "brand_id INTEGER, brand_name TEXT, is_taxable INTEGER, retail_price INTEGER, " +
                "is_tax_on INTEGER,image_name TEXT, tax_percent INTEGER, monthly_target INTEGER, " +
                "daily_target INTEGER, total_amount_achieved INTEGER, amount_balance INTEGER);";
        AppLog.Debug("query:" + CREATE_PRODUCTS_TABLE);
        db.execSQL(CREATE_PRODUCTS_TABLE);

        // Visit-related fields such as visit_status, route_master_id and the enter and exit times
        // sit on the customer row itself, so the per-day clear-out empties this whole table.
        String CREATE_DOCTORS_TABLE = "CREATE TABLE IF NOT EXISTS doctors ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT" +
                " NULL, name TEXT, desig TEXT, " +
                "doc_discount REAL, doc_type TEXT, doc_contact TEXT, doc_clinic_add_1 TEXT, doc_clinic_lat TEXT, " +
                "doc_clinic_lon TEXT, doc_last_updated TEXT, doc_id INTEGER, " +
                "doc_clinic_add_2 TEXT, doc_code TEXT, doc_area TEXT, doc_email TEXT, " +
                "distributorId INTEGER ," +
                "doc_area_id INTEGER, " +
                "visit_status INTEGER, route_master_id INTEGER, " +
                "employee_enter_at TEXT, employee_exit_at TEXT, distance REAL,isNewOutlet INTEGER,customer_type_id " +
                "INTEGER," +
                " last_order TEXT , last_order_date TEXT," +
                " category_id INTEGER,class_id INTEGER ," +
                " channel_id INTEGER);";
        AppLog.Debug("query:" + CREATE_DOCTORS_TABLE);
        db.execSQL(CREATE_DOCTORS_TABLE);

        // TotalDiscount is declared without a type, which SQLite accepts; the column then stores
        // values as given, with no type conversion.
        String CREATE_ROUTE_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS route_master (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, doctor_id INTEGER, route_date TEXT," +
                " employee_id INTEGER, employee_name TEXT, remarks TEXT, route_area_id INTEGER, template_id INTEGER, " +
                "route_added_on TEXT, customer_image TEXT, order_taken_time TEXT, order_latitude TEXT, " +
                "order_longitude TEXT, order_delivery_date TEXT, in_time TEXT, out_time TEXT, is_sync INTEGER," +
                "IsNewOutlet INTEGER,TotalDiscount,salesType TEXT ," +
                " isOutsideZone INTEGER);";
        AppLog.Debug("query:" + CREATE_ROUTE_MASTER_TABLE);
        db.execSQL(CREATE_ROUTE_MASTER_TABLE);

        String CREATE_ROUTE_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS route_detail (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, route_master_id INTEGER, " +
                "prod_id INTEGER, prod_quantity INTEGER, prod_avl INTEGER, prod_foc INTEGER, prod_type INTEGER, " +
                "prod_rate INTEGER, prod_amount INTEGER);";
        AppLog.Debug("query:" + CREATE_ROUTE_DETAIL_TABLE);
        db.execSQL(CREATE_ROUTE_DETAIL_TABLE);

        String CREATE_TEMPLATE_TABLE = "CREATE TABLE IF NOT EXISTS templates (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "template_id INTEGER, template_code TEXT, template_text TEXT);";
        AppLog.Debug("query:" + CREATE_TEMPLATE_TABLE);
        db.execSQL(CREATE_TEMPLATE_TABLE);

        String CREATE_AREA_TABLE = "CREATE TABLE IF NOT EXISTS area (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "town_id INTEGER, area_code TEXT, area_name TEXT, area_s_name TEXT, area_id INTEGER, " +
                "distributor_id INTEGER);";
        AppLog.Debug("query:" + CREATE_AREA_TABLE);
        db.execSQL(CREATE_AREA_TABLE);

        String CREATE_AREA_FENCE_TABLE = "CREATE TABLE IF NOT EXISTS area_fence (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, town_id INTEGER, area_code TEXT, area_name TEXT, area_s_name " +
                "TEXT, area_id INTEGER, detail_id INTEGER, latitude TEXT, longitude TEXT);";
        AppLog.Debug("query:" + CREATE_AREA_FENCE_TABLE);
        db.execSQL(CREATE_AREA_FENCE_TABLE);

        // area_name is declared without a type, so SQLite keeps whatever value type is written to
        // it.
        String CREATE_AREA_FENCE_LOG_TABLE = "CREATE TABLE IF NOT EXISTS area_fence_log (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, employee_id INTEGER, area_name, " +
                "area_id INTEGER, time_in TEXT, time_out TEXT);";
        AppLog.Debug("query:" + CREATE_AREA_FENCE_LOG_TABLE);
        db.execSQL(CREATE_AREA_FENCE_LOG_TABLE);

        String CREATE_TOWN_TABLE = "CREATE TABLE IF NOT EXISTS town (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL, " +
                "city_id INTEGER, town_code TEXT, town_name TEXT, town_s_name TEXT);";
        AppLog.Debug("query:" + CREATE_TOWN_TABLE);
        db.execSQL(CREATE_TOWN_TABLE);

        String CREATE_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS expense (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL, expense_id INTEGER, expense_code TEXT, expense_name TEXT);";
        AppLog.Debug("query:" + CREATE_EXPENSE_TABLE);
        db.execSQL(CREATE_EXPENSE_TABLE);

        String CREATE_USER_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS user_expense (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, expense_id INTEGER, expense_code TEXT, expense_cost INTEGER, expense_date " +
                "TEXT);";
        AppLog.Debug("query:" + CREATE_USER_EXPENSE_TABLE);
        db.execSQL(CREATE_USER_EXPENSE_TABLE);

        String CREATE_PHARMACIST_TABLE = "CREATE TABLE IF NOT EXISTS pharmacy ( _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL, pharma_id INTEGER, pharma_name TEXT, " +
                "pharma_doctor_id TEXT,  pharma_cell TEXT, pharma_phone TEXT, pharma_add_1 TEXT, pharma_lat TEXT, " +
                "pharma_lon TEXT, pharma_last_updated TEXT, " +
                "pharma_add_2 TEXT, pharma_code TEXT, " +
                "pharma_area TEXT, pharma_email TEXT, pharma_area_id INTEGER, route_master_id INTEGER);";
        AppLog.Debug("query:" + CREATE_PHARMACIST_TABLE);
        db.execSQL(CREATE_PHARMACIST_TABLE);

        String CREATE_PHARMACY_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS pharmacy_master (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, pharma_id INTEGER, " +
                "route_date TEXT, employee_id INTEGER, remarks TEXT, route_area_id INTEGER, template_id INTEGER);";
        AppLog.Debug("query:" + CREATE_PHARMACY_MASTER_TABLE);
        db.execSQL(CREATE_PHARMACY_MASTER_TABLE);

        String CREATE_PHARMACY_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS pharmacy_detail (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, route_master_id INTEGER, " +
                "prod_id INTEGER, prod_quantity INTEGER, prod_avl INTEGER, prod_foc INTEGER);";
        AppLog.Debug("query:" + CREATE_PHARMACY_DETAIL_TABLE);
        db.execSQL(CREATE_PHARMACY_DETAIL_TABLE);

        String CREATE_OUTLET_TABLE = "CREATE TABLE IF NOT EXISTS outlet (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, outlet_id INTEGER, " +
                "outlet_name TEXT, outlet_lat TEXT, outlet_lon TEXT, outlet_area_id INTEGER, customer_image TEXT, " +
                " outlet_class TEXT, outlet_category TEXT, outlet_type TEXT, outlet_address TEXT, " +
                "outlet_contact TEXT, outlet_code TEXT);";
        AppLog.Debug("query:" + CREATE_OUTLET_TABLE);
        db.execSQL(CREATE_OUTLET_TABLE);

        String CREATE_SCHEME_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS scheme_master (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, scheme_det_id INTEGER, " +
                "scheme_id INTEGER, apply_on TEXT, from_val INTEGER, to_val INTEGER, disc_value INTEGER, " +
                "scheme_for_every INTEGER, circular_no TEXT, scheme_desc TEXT, " +
                "scheme_type_unit TEXT, purchase_limit INTEGER, scheme_on_id INTEGER, " +
                "is_active TEXT, scheme_from_date TEXT, scheme_to_date TEXT, scheme_no TEXT, scheme_type INTEGER);";
        AppLog.Debug("query:" + CREATE_SCHEME_MASTER_TABLE);
        db.execSQL(CREATE_SCHEME_MASTER_TABLE);

        // Unlike scheme_master, scheme_for_every is REAL here and scheme_hours and apply_on_id are
        // extra, so code reading both tables must not assume identical columns.
        String CREATE_SCHEME_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS scheme_detail (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, scheme_det_id INTEGER, scheme_id INTEGER, " +
                "apply_on TEXT, from_val INTEGER, to_val INTEGER, disc_value INTEGER, scheme_for_every REAL, " +
                "scheme_type_unit TEXT, purchase_limit INTEGER, " +
                "scheme_on_id INTEGER, apply_on_id INTEGER, is_active TEXT, " +
                " scheme_to_date TEXT, scheme_from_date TEXT, scheme_hours INTEGER, circular_no TEXT);";
        AppLog.Debug("query:" + CREATE_SCHEME_DETAIL_TABLE);
        db.execSQL(CREATE_SCHEME_DETAIL_TABLE);

        String CREATE_SUB_CUS_DSC_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS sub_dsc_master (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT " +
                "NULL, discount_id INTEGER, customer_code TEXT, " +
                "branch_code TEXT );";
        AppLog.Debug("query:" + CREATE_SUB_CUS_DSC_MASTER_TABLE);
        db.execSQL(CREATE_SUB_CUS_DSC_MASTER_TABLE);

        String CREATE_SUB_CUS_DSC_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sub_dsc_detail (_id INTEGER PRIMARY " +
                "KEY AUTOINCREMENT NOT NULL, discount_detail_id INTEGER, " +
                "discount_id INTEGER,  date_from TEXT, date_to TEXT, product_id INTEGER, " +
                "discount_percent REAL);";
        AppLog.Debug("query:" + CREATE_SUB_CUS_DSC_DETAIL_TABLE);
        db.execSQL(CREATE_SUB_CUS_DSC_DETAIL_TABLE);

        String CREATE_ORDER_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS prev_order_status (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, customer_id INTEGER, " +
                "customer_code TEXT, customer_name TEXT, om_id INTEGER, status INTEGER, sync_time TEXT, route_date " +
                "TEXT);";
        AppLog.Debug("query:" + CREATE_ORDER_STATUS_TABLE);
        db.execSQL(CREATE_ORDER_STATUS_TABLE);

        String CREATE_TEMP_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS product_temp ( _id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, " +
                "prod_id INTEGER, customer_id INTEGER, prod_name TEXT, prod_cost INTEGER, prod_foc INTEGER, " +
                "prod_avl INTEGER, prod_quantity INTEGER, prod_rate INTEGER," +
                "prod_discount INTEGER, retail_price INTEGER, is_tax_on INTEGER, is_taxable INTEGER, " +
                "tax_percent INTEGER);";
        AppLog.Debug("query:" + CREATE_TEMP_PRODUCT_TABLE);
        db.execSQL(CREATE_TEMP_PRODUCT_TABLE);

        String CREATE_TEMP_GIFT_TABLE = "CREATE TABLE IF NOT EXISTS gift_temp ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "prod_id INTEGER, customer_id INTEGER, prod_name TEXT, prod_cost INTEGER, prod_foc INTEGER, " +
                "prod_avl INTEGER, prod_quantity INTEGER);";
        AppLog.Debug("query:" + CREATE_TEMP_GIFT_TABLE);
        db.execSQL(CREATE_TEMP_GIFT_TABLE);

        // sales_master adds isOutsideZone to the column set that order_master also has; the two
        // tables are otherwise parallel.
        String CREATE_SALES_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS sales_master (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, customer_id INTEGER, route_date TEXT," +
                " employee_id INTEGER, order_latitude TEXT, order_longitude TEXT, order_delivery_date TEXT, is_sync " +
                "INTEGER, isOutsideZone INTEGER);";
        AppLog.Debug("query:" + CREATE_SALES_MASTER_TABLE);
        db.execSQL(CREATE_SALES_MASTER_TABLE);

        String CREATE_SALES_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS sales_detail (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, route_master_id INTEGER, " +
                "prod_id INTEGER, prod_quantity INTEGER);";
        AppLog.Debug("query:" + CREATE_SALES_DETAIL_TABLE);
        db.execSQL(CREATE_SALES_DETAIL_TABLE);

        String CREATE_ORDER_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS order_master (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, customer_id INTEGER, route_date TEXT," +
                " employee_id INTEGER, order_latitude TEXT, order_longitude TEXT, order_delivery_date TEXT, is_sync " +
                "INTEGER);";
        AppLog.Debug("query:" + CREATE_SALES_MASTER_TABLE);
        db.execSQL(CREATE_ORDER_MASTER_TABLE);

        String CREATE_ORDER_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS order_detail (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, route_master_id INTEGER, " +
                "prod_id INTEGER, prod_quantity INTEGER);";
        AppLog.Debug("query:" + CREATE_SALES_DETAIL_TABLE);
        db.execSQL(CREATE_ORDER_DETAIL_TABLE);

        // Scratch table for sale returns, keyed by customer_id and prod_id;
        // updateSalesReturnByCustomerId writes to rows in it by customer_id.
        String CREATE_TEMP_SALES_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS product_sale_return_temp ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "prod_id INTEGER, customer_id INTEGER, prod_name TEXT, " +
                "prod_cost INTEGER, prod_quantity INTEGER, prod_rate INTEGER, prod_amount INTEGER);";
        AppLog.Debug("query:" + CREATE_TEMP_SALES_PRODUCT_TABLE);
        db.execSQL(CREATE_TEMP_SALES_PRODUCT_TABLE);

        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS notifications ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "message TEXT, message_time TEXT);";
        AppLog.Debug("query:" + CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);

        String CREATE_SCHEME_AREA_TABLE = "CREATE TABLE IF NOT EXISTS scheme_area ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "scheme_id INTEGER, area_id INTEGER);";
        AppLog.Debug("query:" + CREATE_SCHEME_AREA_TABLE);
        db.execSQL(CREATE_SCHEME_AREA_TABLE);

        String CREATE_SCHEME_CUSTOMER_TABLE = "CREATE TABLE IF NOT EXISTS scheme_customer ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "scheme_id INTEGER, customer_id INTEGER);";
        AppLog.Debug("query:" + CREATE_SCHEME_CUSTOMER_TABLE);
        db.execSQL(CREATE_SCHEME_CUSTOMER_TABLE);

        String CREATE_MANUAL_ROUTE_TABLE = "CREATE TABLE IF NOT EXISTS manual_route (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, " +
                "name TEXT, customer_discount REAL, customer_contact TEXT, customer_clinic_lat TEXT, " +
                "customer_clinic_lon TEXT, route_date TEXT, customer_id INTEGER, customer_clinic_add TEXT, " +
                "customer_code TEXT, customer_area TEXT, customer_email TEXT, customer_area_id INTEGER, " +
                "visit_status INTEGER, route_master_id INTEGER);";
        AppLog.Debug("query:" + CREATE_MANUAL_ROUTE_TABLE);
        db.execSQL(CREATE_MANUAL_ROUTE_TABLE);

        String CREATE_EMPLOYEE_LOCATION_LOG_TABLE = "CREATE TABLE IF NOT EXISTS employee_location_log ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "latitude TEXT, longitude TEXT, updated_on TEXT);";
        AppLog.Debug("query:" + CREATE_EMPLOYEE_LOCATION_LOG_TABLE);
        db.execSQL(CREATE_EMPLOYEE_LOCATION_LOG_TABLE);

        String CREATE_GPS_SWITCH_LOG_TABLE = "CREATE TABLE IF NOT EXISTS gps_switch_log ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "gps_status TEXT, updated_on TEXT);";
        AppLog.Debug("query:" + CREATE_GPS_SWITCH_LOG_TABLE);
        db.execSQL(CREATE_GPS_SWITCH_LOG_TABLE);

        String CREATE_GEOFENCE_TABLE = "CREATE TABLE IF NOT EXISTS geofences ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "geofence_name TEXT, latitude TEXT, longitude TEXT, updated_by INTEGER, updated_on TEXT);";
        AppLog.Debug("query:" + CREATE_GEOFENCE_TABLE);
        db.execSQL(CREATE_GEOFENCE_TABLE);

        String CREATE_PRODUCT_AVERAGE_SALES_TABLE = "CREATE TABLE IF NOT EXISTS average_sales ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "prod_id INTEGER, customer_id INTEGER, average_sale INTEGER);";
        AppLog.Debug("query:" + CREATE_PRODUCT_AVERAGE_SALES_TABLE);
        db.execSQL(CREATE_PRODUCT_AVERAGE_SALES_TABLE);

        String CREATE_PRODUCT_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS product_category ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "prod_categ_id INTEGER, category_name TEXT);";
        AppLog.Debug("query:" + CREATE_PRODUCT_CATEGORY_TABLE);
        db.execSQL(CREATE_PRODUCT_CATEGORY_TABLE);

        String CREATE_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS outlet_image ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "outlet_id INTEGER, image_name TEXT, image_uri TEXT);";
        AppLog.Debug("query:" + CREATE_IMAGES_TABLE);
        db.execSQL(CREATE_IMAGES_TABLE);

        String CREATE_ROUTE_MASTER_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS route_master_image ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "route_master_id INTEGER, image_name TEXT, image_uri TEXT, customer_id INTEGER, customer_name TEXT, brand_id INTEGER, brand_name TEXT);";
        AppLog.Debug("query:" + CREATE_ROUTE_MASTER_IMAGES_TABLE);
        db.execSQL(CREATE_ROUTE_MASTER_IMAGES_TABLE);

        // Delivery rows carry doctor_id, which updateDeliveryMaster and deleteDeliveryMaster use
        // as their match key.
        String CREATE_DELIVERY_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS delivery_master ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "master_id INTEGER,route_id INTEGER,employee_id INTEGER,sync_time TEXT,route_date TEXT,doctor_id INTEGER,customer_name TEXT,is_sync INTEGER,customer_latitude TEXT, customer_longitude TEXT,order_delivery_date TEXT, order_delivery_time TEXT, distance TEXT,delivery_at TEXT,invoice_exist TEXT);";
        AppLog.Debug("query:" + CREATE_DELIVERY_MASTER_TABLE);
        db.execSQL(CREATE_DELIVERY_MASTER_TABLE);

        // reason_code is part of the created table; onUpgrade also tries to add it, so databases
        // whose delivery_detail survived an upgrade get the column too.
        String CREATE_DELIVERY_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS delivery_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "detail_id INTEGER,master_id INTEGER,prod_id INTEGER,prod_avl INTEGER,prod_foc INTEGER,prod_quantity INTEGER,prod_rate INTEGER,amount TEXT,prod_name TEXT,given_quantity INTEGER,prod_type INTEGER,reason_code TEXT,total_amount INTEGER);";
        AppLog.Debug("query:" + CREATE_DELIVERY_DETAIL_TABLE);
        db.execSQL(CREATE_DELIVERY_DETAIL_TABLE);

        String CREATE_DELIVERY_SALES_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS delivery_sales_master ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "master_id INTEGER,employee_id INTEGER,sync_time TEXT,customer_id INTEGER,customer_name TEXT,latitude TEXT, longitude TEXT,is_sync INTEGER,order_delivery_date TEXT,delivery_at TEXT,invoice_exist TEXT);";
        AppLog.Debug("query:" + CREATE_DELIVERY_SALES_MASTER_TABLE);
        db.execSQL(CREATE_DELIVERY_SALES_MASTER_TABLE);

        String CREATE_DELIVERY_SALES_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS delivery_sales_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "detail_id INTEGER,master_id INTEGER,prod_id INTEGER,prod_name TEXT,cost_price TEXT, prod_qty INTEGER, taken_quantity INTEGER, total_amount INTEGER);";
        AppLog.Debug("query:" + CREATE_DELIVERY_SALES_DETAIL_TABLE);
        db.execSQL(CREATE_DELIVERY_SALES_DETAIL_TABLE);

        // Cheque amounts are stored as TEXT, so any sums over amount have to convert values in
        // code or in SQL.
        String CHEQUE_TABLE = "CREATE TABLE IF NOT EXISTS cheque ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_id INTEGER,employee_id INTEGER,cheque_num TEXT,cheque_date TEXT,bearer TEXT, amount_words TEXT, amount TEXT, cheque_at TEXT);";
        AppLog.Debug("query:" + CHEQUE_TABLE);
        db.execSQL(CHEQUE_TABLE);

        // The money fields total_amount, cash and credit are TEXT, so SQLite compares them as
        // strings unless a query casts them.
        String INVOICE_TABLE = "CREATE TABLE IF NOT EXISTS invoice ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_id INTEGER,employee_id INTEGER,sale_id TEXT,sale TEXT,sale_return_id TEXT,sale_return TEXT,total_amount TEXT,cash TEXT,credit TEXT,invoice_at TEXT,type TEXT);";
        AppLog.Debug("query:" + INVOICE_TABLE);
        db.execSQL(INVOICE_TABLE);

        String MARKET_VISIT_TABLE = "CREATE TABLE IF NOT EXISTS market_visit_customer ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_id INTEGER,customer TEXT,latitude TEXT,longitude TEXT,area_id TEXT,status TEXT,area_name TEXT);";
        AppLog.Debug("query:" + MARKET_VISIT_TABLE);
        db.execSQL(MARKET_VISIT_TABLE);

        String BRAND_TABLE = "CREATE TABLE IF NOT EXISTS brand ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "brand_id INTEGER,brand_name INTEGER);";
        AppLog.Debug("query:" + BRAND_TABLE);
        db.execSQL(BRAND_TABLE);

        String MARKET_VISIT_FEEDBACK_TABLE = "CREATE TABLE IF NOT EXISTS market_visit_feedback ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "employee_id INTEGER,customer_id INTEGER,customer_name TEXT,comment TEXT,date TEXT,is_sync INTEGER);";
        AppLog.Debug("query:" + MARKET_VISIT_FEEDBACK_TABLE);
        db.execSQL(MARKET_VISIT_FEEDBACK_TABLE);

        String MARKET_VISIT_BRAND_IMAGE_TABLE = "CREATE TABLE IF NOT EXISTS market_visit_brand_image ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "employee_id INTEGER,customer_id INTEGER,customer_name TEXT,brand_id INTEGER,brand_name TEXT,qty TEXT,image_name TEXT,image_url TEXT,is_sync INTEGER);";
        AppLog.Debug("query:" + MARKET_VISIT_BRAND_IMAGE_TABLE);
        db.execSQL(MARKET_VISIT_BRAND_IMAGE_TABLE);

        String MANAGER_DAILY_SUMMARY_TABLE = "CREATE TABLE IF NOT EXISTS manager_daily_summary ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "summary TEXT,date TEXT);";
        AppLog.Debug("query:" + MANAGER_DAILY_SUMMARY_TABLE);
        db.execSQL(MANAGER_DAILY_SUMMARY_TABLE);

        String QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS question ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "question_id INTEGER,question TEXT,product_brand_id INTEGER,point TEXT);";
        AppLog.Debug("query:" + QUESTION_TABLE);
        db.execSQL(QUESTION_TABLE);

        String QUESTION_POINT_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS question_point_master ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_id INTEGER,time TEXT);";
        AppLog.Debug("query:" + QUESTION_POINT_MASTER_TABLE);
        db.execSQL(QUESTION_POINT_MASTER_TABLE);

        String QUESTION_POINT_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS question_point_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "point_master_id INTEGER,question_id INTEGER,question TEXT,product_brand_id INTEGER,point TEXT);";
        AppLog.Debug("query:" + QUESTION_POINT_DETAIL_TABLE);
        db.execSQL(QUESTION_POINT_DETAIL_TABLE);

        String CREATE_NETWORK_SWITCH_LOG_TABLE = "CREATE TABLE IF NOT EXISTS network_switch_log ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "network_status TEXT, updated_on TEXT);";
        AppLog.Debug("query:" + CREATE_NETWORK_SWITCH_LOG_TABLE);
        db.execSQL(CREATE_NETWORK_SWITCH_LOG_TABLE);


        String CREATE_CUSTOMER_CLASS_TABLE = "CREATE TABLE IF NOT EXISTS customer_class ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_class_id INTEGER, customer_class_name TEXT);";
        AppLog.Debug("query:" + CREATE_CUSTOMER_CLASS_TABLE);
        db.execSQL(CREATE_CUSTOMER_CLASS_TABLE);

        String CREATE_CUSTOMER_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS customer_category ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_category_id INTEGER, customer_category_name TEXT);";
        AppLog.Debug("query:" + CREATE_CUSTOMER_CATEGORY_TABLE);
        db.execSQL(CREATE_CUSTOMER_CATEGORY_TABLE);

        String CREATE_CUSTOMER_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS customer_type ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "customer_type_id INTEGER, name TEXT);";
        AppLog.Debug("query:" + CREATE_CUSTOMER_TYPE_TABLE);
        db.execSQL(CREATE_CUSTOMER_TYPE_TABLE);

        String CREATE_TEMP_PRODUCT_ONE_TABLE = "CREATE TABLE IF NOT EXISTS product_temp_one ( _id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, " +
                "prod_id INTEGER, customer_id INTEGER, prod_name TEXT, prod_cost INTEGER, prod_foc INTEGER, " +
                "prod_avl INTEGER, prod_quantity INTEGER, prod_rate INTEGER);";
        AppLog.Debug("query:" + CREATE_TEMP_PRODUCT_ONE_TABLE);
        db.execSQL(CREATE_TEMP_PRODUCT_ONE_TABLE);

        String CHECKLIST_DATA_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS checklist_data_master ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "checklist_master_id INTEGER,checklist_name TEXT);";
        AppLog.Debug("query:" + CHECKLIST_DATA_MASTER_TABLE);
        db.execSQL(CHECKLIST_DATA_MASTER_TABLE);

        String CHECKLIST_DATA_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS checklist_data_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "checklist_detail_id INTEGER,checklist_master_id INTEGER,question TEXT,point TEXT,answer_type TEXT);";
        AppLog.Debug("query:" + CHECKLIST_DATA_DETAIL_TABLE);
        db.execSQL(CHECKLIST_DATA_DETAIL_TABLE);

        String CHECKLIST_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS checklist_master ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "checklist_data_master_id INTEGER,customer_code TEXT, employee_code TEXT, date TEXT);";
        AppLog.Debug("query:" + CHECKLIST_MASTER_TABLE);
        db.execSQL(CHECKLIST_MASTER_TABLE);

        String CHECKLIST_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS checklist_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "master_id INTEGER, customer_code TEXT, checklist_data_master_id INTEGER,checklist_data_detail_id TEXT, question TEXT, answer TEXT, reason TEXT);";
        AppLog.Debug("query:" + CHECKLIST_DETAIL_TABLE);
        db.execSQL(CHECKLIST_DETAIL_TABLE);

        String ANSWER_CRITERIA_TABLE = "CREATE TABLE IF NOT EXISTS answer_criteria ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "criteria_id INTEGER, criteria TEXT, checklist_detail_id INTEGER);";
        AppLog.Debug("query:" + ANSWER_CRITERIA_TABLE);
        db.execSQL(ANSWER_CRITERIA_TABLE);

        // ProductId has no declared type; the other columns follow the slab pattern of a range
        // from and to with a discount.
        String TRADE_OFFER_TABLE = "CREATE TABLE IF NOT EXISTS trade_offer ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "CustomerTypeId INTEGER, ProductId, RangeFrom INTEGER,RangeTo integer,Discount INTEGER,DiscountAmount INTEGER);";
        AppLog.Debug("query:" + TRADE_OFFER_TABLE);
        db.execSQL(TRADE_OFFER_TABLE);

        String ORDER_DISCOUNTS = "CREATE TABLE IF NOT EXISTS order_discounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "SlabFrom INTEGER,  SlabTo INTEGER,DiscountPercentage INTEGER);";
        AppLog.Debug("query:" + ORDER_DISCOUNTS);
        db.execSQL(ORDER_DISCOUNTS);

        // Here the row key is DistributorId, not _id, so the update and delete helpers that match
        // on _id find no rows in this table.
        String DISTRIBUTOR = "CREATE TABLE IF NOT EXISTS distributor ( DistributorId INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "DistributorCode TEXT, DistributorName TEXT, CityId INTEGER, Email TEXT, " +
                "ContactPerson TEXT, Address TEXT, " +
                "BankAccountInformation TEXT, SalesMan INTEGER, OrderBooker INTEGER, " +
                "UserName TEXT, Password TEXT, Merchandisers INTEGER);";
        AppLog.Debug("query:" + DISTRIBUTOR);
        db.execSQL(DISTRIBUTOR);

        // The primary key column is literally named int, so the helpers keyed on _id do not match
        // rows here either.
        String EMPLOYEEROUTEDETAIL = "CREATE TABLE IF NOT EXISTS employee_route_detail ( int INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, " +
                "Day TEXT, AreaName TEXT" +
                " ,WeekNo TEXT , NoOfShops TEXT);";
        AppLog.Debug("query:" + EMPLOYEEROUTEDETAIL);
        db.execSQL(EMPLOYEEROUTEDETAIL);

        // Created without the debug logging the other tables have; it is not in onUpgrade's drop
        // list or emptyDBCloseDay's clear list, so its rows survive both.
        String CREATE_VISIT_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS visit_note ( _id INTEGER PRIMARY KEY AUTOINCREMENT" + " NOT NULL, customer_id INTEGER, note TEXT, note_date TEXT);";
        db.execSQL(CREATE_VISIT_NOTE_TABLE);
    }

    /**
     * Migration strategy is drop and rebuild: every table in the list below loses its data, and
     * tables left off the list keep their rows through the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.Debug("onUpgrade - Dropping tables");

        // Tables missing from this list, such as city, delivery_detail, cheque and invoice, stay
        // as they are, and onCreate's IF NOT EXISTS skips them.
        db.execSQL("DROP TABLE IF EXISTS doctors");
        db.execSQL("DROP TABLE IF EXISTS products");
        db.execSQL("DROP TABLE IF EXISTS route_master");
        db.execSQL("DROP TABLE IF EXISTS route_detail");
        db.execSQL("DROP TABLE IF EXISTS templates");
        db.execSQL("DROP TABLE IF EXISTS area");
        db.execSQL("DROP TABLE IF EXISTS town");
        db.execSQL("DROP TABLE IF EXISTS expense");
        db.execSQL("DROP TABLE IF EXISTS pharmacy");
        db.execSQL("DROP TABLE IF EXISTS user_expense");
        db.execSQL("DROP TABLE IF EXISTS pharmacy_master");
        db.execSQL("DROP TABLE IF EXISTS pharmacy_detail");
        db.execSQL("DROP TABLE IF EXISTS outlet");
        db.execSQL("DROP TABLE IF EXISTS scheme_master");
        db.execSQL("DROP TABLE IF EXISTS scheme_detail");
        db.execSQL("DROP TABLE IF EXISTS sub_dsc_master");
        db.execSQL("DROP TABLE IF EXISTS sub_dsc_detail");
        db.execSQL("DROP TABLE IF EXISTS prev_order_status");
        db.execSQL("DROP TABLE IF EXISTS product_temp");
        db.execSQL("DROP TABLE IF EXISTS gift_temp");
        db.execSQL("DROP TABLE IF EXISTS product_sale_return_temp");
        db.execSQL("DROP TABLE IF EXISTS sales_master");
        db.execSQL("DROP TABLE IF EXISTS sales_detail");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS manual_route");
        db.execSQL("DROP TABLE IF EXISTS scheme_area");
        db.execSQL("DROP TABLE IF EXISTS scheme_customer");
        db.execSQL("DROP TABLE IF EXISTS employee_location_log");
        db.execSQL("DROP TABLE IF EXISTS gps_switch_log");
        db.execSQL("DROP TABLE IF EXISTS geofences");
        db.execSQL("DROP TABLE IF EXISTS average_sales");
        db.execSQL("DROP TABLE IF EXISTS product_category");
        db.execSQL("DROP TABLE IF EXISTS order_discounts");
        db.execSQL("DROP TABLE IF EXISTS trade_offer");

        AppLog.Debug("All tables dropped");
        // Rebuilds the dropped tables and creates any table the older schema did not have.
        onCreate(db);

        // On a freshly created delivery_detail the column already exists and SQLite rejects the
        // ALTER, which is caught and logged. On a delivery_detail kept from an older schema
        // without the column, the ALTER adds it.
        try {
            db.execSQL("ALTER TABLE delivery_detail ADD COLUMN reason_code TEXT");
        } catch (Exception e) {
            AppLog.Debug("delivery_detail.reason_code already present: " + e.getMessage());
        }
    }


    /**
     * Arguments bind to the ? placeholders in order; for example, ("SELECT * FROM products WHERE
     * prod_id = ?", {"12"}) returns a cursor the caller must close.
     */
    public Cursor runRawQuery(String query, String[] whereIn) {
        ensureOpen();
        return database.rawQuery(query, whereIn);
    }

    /**
     * Runs one statement with no result set, for DDL or writes that need no row count.
     */
    public void execSQL(String sql) {
        ensureOpen();
        database.execSQL(sql);
    }

    /**
     * Returns the new row's _id, or -1 if the insert failed; nullColumnHack names a column to set
     * to NULL when values is empty.
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        ensureOpen();
        return database.insert(tableName, nullColumnHack, values);
    }

    /**
     * Matches on the autoincrement _id, not on any external id; the int row count is widened to
     * long, for example 1 when _id "5" exists and 0 when it does not.
     */
    public long update(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "_id = ?", new String[]{id});
    }

    /**
     * Matches on the server-side detail_id, so every local row sharing that detail_id is updated.
     */
    public long updateDeliveryDetail(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "detail_id = ?", new String[]{id});
    }

    public long deleteDeliverySalesDetail(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "master_id in D:\\OneDrive\\Example Foods\\Images\\Products" + id,
                null);
    }

    /**
     * Despite the name, this runs an update, not a delete, on rows whose customer_id equals id.
     */
    public long deleteDeliverySalesMaster(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    /**
     * Updates, and does not delete, every row whose master_id equals id, which in delivery_detail
     * is all lines of one delivery.
     */
    public long deleteDeliveryDetail(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "master_id = ?", new String[]{id});
    }

    /**
     * Updates rows matched by doctor_id and removes nothing; it issues the same statement as
     * updateDeliveryMaster and updateByDrId.
     */
    public long deleteDeliveryMaster(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "doctor_id = ?", new String[]{id});
    }

    /**
     * This and the following delete helpers pass where and args straight through; a null where
     * deletes every row in the table and returns the count.
     */
    public int deleteCheque(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteInvoice(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteVisitFeedback(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteVisitBrandImage(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteCheckListMaster(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteCheckListDetail(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    /**
     * Matches on the local _id, the same as update.
     */
    public long updateCheckListDetail(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "_id = ?", new String[]{id});
    }

    public long updateDeliveryMaster(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "doctor_id = ?", new String[]{id});
    }

    /**
     * Matches on question_id, so every row with that question id is updated.
     */
    public long updateQuestionPoint(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "question_id = ?", new String[]{id});
    }

    public long updateDeliverySalesMaster(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    /**
     * Matches on doctor_id, which exists in route_master and delivery_master but not in doctors,
     * which uses doc_id.
     */
    public long updateByDrId(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "doctor_id = ?", new String[]{id});
    }

    public long updateSalesReturnByCustomerId(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    /**
     * Matches on pharma_id, a column that exists in the pharmacy and pharmacy_master tables.
     */
    public long updateByPharmaId(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "pharma_id = ?", new String[]{id});
    }

    /**
     * Table and key are fixed, and the int id is turned into text for binding; for example, id 42
     * updates every doctors row with doc_id 42.
     */
    public long updateDoctor(ContentValues values, int id) {
        ensureOpen();
        return database.update("doctors", values, "doc_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Matches manual_route rows by customer_id, so one customer's rows for several route dates are
     * all updated together.
     */
    public long updateManualRoute(ContentValues values, int id) {
        ensureOpen();
        return database.update("manual_route", values, "customer_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * General form: the caller supplies both the where clause and its arguments.
     */
    public long updateByItemId(String tableName, ContentValues values, String where, String[] args) {
        ensureOpen();
        return database.update(tableName, values, where, args);
    }

    public long updateMarketCustomerStatus(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    public long updateBrandImageData(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    /**
     * Marks route_master rows for one customer as synced by matching doctor_id, so every visit of
     * that customer in the table changes at once.
     */
    public long updateRouteMasterIsSync(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "doctor_id = ?", new String[]{id});
    }

    /**
     * Matches by customer_id, so all sales_master rows for that customer are updated together.
     */
    public long updateSalesMasterIsSync(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    public long updateMarketVisitFeedbackIsSync(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    public long updateMarketVisitBrandImageIsSync(String tableName, ContentValues values, String id) {
        ensureOpen();
        return database.update(tableName, values, "customer_id = ?", new String[]{id});
    }

    /**
     * Inserts with CONFLICT_IGNORE and does not use the where and args parameters; a row that hits
     * a unique or primary key conflict is skipped and -1 is returned.
     */
    public long insertByItemIdWithConflict(String tableName, ContentValues values, String where, String[] args) {
        ensureOpen();
        return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Matches rows by _id with args as the bound value; for example, args {"7"} removes the row
     * whose _id is 7.
     */
    public int delete(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, "_id=?", args);
    }

    public int deleteByRMId(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    public int deleteByRMIdAndProductType(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    /**
     * The delete runs inside a try, so a missing table or an open failure returns 0 instead of
     * stopping a multi-table clear-out.
     */
    public int emptyTable(String tableName) {
        System.out.println(tableName + " is now emptied!");
        try {
            ensureOpen();
            // Passing a null where clause deletes all rows and returns how many were removed, for
            // example 30 for a table holding 30 rows.
            int effected = database.delete(tableName, null, null);
            return effected;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same ignore-on-conflict insert as insertByItemIdWithConflict; the nullColumnHack argument is
     * not passed on.
     */
    public long insertWithConflict(String tableName, String nullColumnHack, ContentValues values) {
        ensureOpen();
        return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int deleteByItemId(String tableName, String where, String[] args) {
        ensureOpen();
        return database.delete(tableName, where, args);
    }

    /**
     * Only checks the shared static connection and opens nothing; returns false when it is null or
     * closed.
     */
    public boolean isDBOpen() {
        try {
            if (database != null && database.isOpen()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            AppLog.Error("DBHelper", "isDBOpen failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Clears per-day tables while leaving reference tables such as city, templates, expense,
     * pharmacy, scheme_master, scheme_detail, product_category, distributor, question,
     * order_master, order_detail and visit_note untouched.
     */
    public void emptyDBCloseDay() {
        // The open attempt here and the ensureOpen call after it both lead to ensureOpen; the
        // second returns at once when the first succeeded.
        if (!isDBOpen()) {
            openDB();
        }
        ensureOpen();
        // Each call is independent: a failure on one table returns 0 and the loop of calls goes on
        // with the next table.
        emptyTable("doctors");
        emptyTable("route_master");
        emptyTable("route_detail");
        emptyTable("user_expense");
        emptyTable("pharmacy_master");
        emptyTable("pharmacy_detail");
        emptyTable("outlet");
        emptyTable("outlet_image");
        emptyTable("sub_dsc_master");
        emptyTable("sub_dsc_detail");
        emptyTable("prev_order_status");
        emptyTable("product_temp");
        emptyTable("gift_temp");
        emptyTable("product_sale_return_temp");
        emptyTable("sales_master");
        emptyTable("sales_detail");
        emptyTable("notifications");
        emptyTable("manual_route");
        emptyTable("scheme_area");
        emptyTable("scheme_customer");
        emptyTable("employee_location_log");
        emptyTable("gps_switch_log");
        emptyTable("network_switch_log");
        emptyTable("geofences");
        emptyTable("average_sales");
        emptyTable("route_master_image");
        emptyTable("delivery_master");
        emptyTable("delivery_detail");
        emptyTable("delivery_sales_master");
        emptyTable("delivery_sales_detail");
        emptyTable("cheque");
        emptyTable("invoice");
        emptyTable("market_visit_customer");
        emptyTable("brand");
        emptyTable("market_visit_feedback");
        emptyTable("market_visit_brand_image");
        emptyTable("manager_daily_summary");
        emptyTable("area_fence_log");
        emptyTable("area");
        emptyTable("customer_class");
        emptyTable("customer_category");
        emptyTable("customer_type");
        emptyTable("product_temp_one");
        emptyTable("checklist_data_master");
        emptyTable("checklist_data_detail");
        emptyTable("checklist_master");
        emptyTable("checklist_detail");
        emptyTable("answer_criteria");
        emptyTable("employee_location_log");
        emptyTable("order_discounts");
        emptyTable("trade_offer");
        // products and town are cleared here along with the other master data, so they must be
        // downloaded again before the next day's use.
        emptyTable("products");
        emptyTable("town");
        emptyTable("employee_route_detail");
        // closeDB does nothing, so the shared connection stays open after the clear-out.
        if (isDBOpen()) {
            closeDB();
        }
    }

}
