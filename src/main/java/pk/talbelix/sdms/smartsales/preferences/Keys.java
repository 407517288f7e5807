/*
 * Gathers the string names used for stored settings and session values in one class, so every
 * caller spells a given entry the same way. Each member is a public static final String set from a
 * literal, so Java treats it as a compile-time constant and copies its text into the classes that
 * use it. Changing a value therefore needs those classes to be recompiled. Renaming a constant
 * only changes the Java identifier, while editing its text changes what callers match on.
 */
package pk.talbelix.sdms.smartsales.preferences;

public class Keys {
    public static final String USER_PROFILE_IMAGE_URL = "profileImageURI";
    /**
     * The text starts with a capital letter, and String comparison is case-sensitive, so "name"
     * would be a different entry.
     */
    public static final String EMPLOYEE_NAME = "Name";
    public static final String EMPLOYEE_CODE = "employee_code";
    public static final String EMPLOYEE_TOKEN = "employee_token";
    public static final String EMPLOYEE_STATUS = "status";
    public static final String USER_CONFIGURED = "user_configured";
    public static final String USER_SIGNIN = "user_signin";
    /**
     * The constant is named for an employee but its text says user; callers match on the text, not
     * the identifier.
     */
    public static final String EMPLOYEE_ID = "user_id";
    public static final String EMPLOYEE_GCM_ID = "gcm_id";
    public static final String EMPLOYEE_ADDRESS = "address";
    public static final String EMPLOYEE_EMAIL = "email";
    public static final String EMPLOYEE_CELL_NO = "cell_no";
    public static final String EMPLOYEE_BLOOD_GROUP = "blood_group";
    public static final String EMPLOYEE_NIC = "nic";
    /**
     * Here, in COMPANY_Name and in COMPANY_CODE, the text does not repeat the constant's name in
     * lower case as most neighbours do, so it cannot be worked out from the name and must be kept
     * exactly as written.
     */
    public static final String COMPANY_ID = "1";
    public static final String COMPANY_Name = "abc";
    public static final String EMPLOYEE_DRT_ID = "drt_id";
    public static final String EMPLOYEE_CHECK_In = "employee_check_in";
    public static final String EMPLOYEE_LAST_LATITUDE = "last_latitude";
    public static final String EMPLOYEE_LAST_LONGITUDE = "last_longitude";
    public static final String EMPLOYEE_LAST_BATTERY_LEVEL = "battery_level";
    public static final String EMPLOYEE_LAST_POWER_OFF_TIME = "last_power_off_at";
    public static final String EMPLOYEE_LAST_GPX_FILE_PATH = "gpx_file_path";
    public static final String DISTRIBUTOR_ID = "distributor_id";
    public static final String ROUTE_MASTER_ID = "rm_id";
    public static final String SERVER_URL = "server_url";
    public static final String EMPLOYEE_NOTIFICATION_TIME = "employee_notification_time";
    public static final String MANAGER_NOTIFICATION_TIME = "manager_notification_time";
    public static final String TODAY_ROUTE_DATE = "route_date";
    public static final String SERVER_IP = "server_ip";
    public static final String SERVER_PORT = "server_port";
    public static final String EMPLOYEE_GPS_DELAY = "gps_delay";
    public static final String IS_DEVICE_REGISTERED = "is_device_registered";
    public static final String TOTAL_AMOUNT_ACHIEVED = "total_amount_achieved";
    public static final String TOTAL_PCS = "total_pcs";
    public static final String MIN_ORDER_PERCENTAGE = "min_order_percentage";
    public static final String MONTHLY_TARGET = "monthly_target";
    public static final String EMPLOYEE_DESIGNATION_ID = "designation_id";
    public static final String COMPANY_CODE = "x0006";
    public static final String EMPLOYEE_CITY_ID = "city_id";
    public static final String CLOSING_DAY_TIME = "closing_day_time";
    public static final String CONFIG_PASS = "config_pass";
    public static final String SERVER_TIME_STAMP = "server_time_stamp";
    /**
     * The text is spelled differently from the constant name; correcting it would change the text
     * that callers match on.
     */
    public static final String OUTSIDE_ZONE_DISTANCE = "outsize_zone_distanct";
    public static final String PRODUCT_ORDERING_VIEW = "product_ordering_view";

    public static final String PARTIAL_ORDER_ALLOWED = "partial_order_allowed";
    public static final String PRIVACY_POLICY_READ = "privacy_policy_read";
    public static final String LOGGED_IN_ID = "logged_in_id";
    public static final String ALLOW_DELIVERY = "allow_delivery";
    public static final String ALLOW_ORDERS_WITHOUT_PICTURES = "allow_orders_without_pictures";

    public static final String ALLOW_OUTSIDE_ZONE_ORDERS = "allow_outside_zone_orders";
    public static final String ALLOW_SALES_RETURN = "allow_sales_return";
    public static final String ALLOW_AUTO_SYNC_OFFLINE_ORDERS = "allow_auto_sync_offline_orders";
    /**
     * The text ends in datetime, not date, so it cannot be guessed from the constant name.
     */
    public static final String CURRENT_DATE = "current_datetime";
    public static final String PREVIOUS_DAY_ACHIEVEMENT = "previous_day_achievement";
    public static final String ALLOW_AUTO_DAY_CLOSE = "allow_auto_day_close";
    public static final String OUTLET_HEALTH_DAYS = "outlet_health_days";
    public static final String AI_DAILY_BRIEF = "ai_daily_brief";
    public static final String AI_BRIEF_DATE = "ai_brief_date";
    public static final String MANAGER_DAILY_SUMMARY = "manager_daily_summary";
    public static final String PENDING_ATTENDANCE_PHOTO_PATH = "pending_attendance_photo_path";
    public static final String MANUAL_ROUTE_DATE = "manual_route_date";
    public static final String ALLOW_SAMPLES = "allow_samples";
    /**
     * Every value in this class is currently distinct. A new constant needs text not already used
     * here, because two constants with equal text would refer to the same entry.
     */
    public static final String LAST_DB_EXPORT_DATE = "last_db_export_date";
}
