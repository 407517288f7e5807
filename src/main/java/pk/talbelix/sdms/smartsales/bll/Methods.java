/*
 * Holds string constants for service calls: one interface label and many operation names for
 * login, master data, order sync, location tracking, schemes, delivery, route requests and manager
 * reports. The class has no logic or state beyond these values, and callers read them as static
 * fields. Fields up to the image uploads are all static final. From the route request group on,
 * most are only static.
 */
package pk.talbelix.sdms.smartsales.bll;

/**
 * Every member is static, so reading a value never needs an instance of this class.
 */
public class Methods {

    /**
     * A static final String with a literal value is a compile-time constant, so javac copies it
     * into each class that uses it; after a value is edited, the new value is seen only by classes
     * compiled afterwards.
     */
    public static final String INTERFACE_NAME = "RestAPI";
    //    App service method names
    public static final String SERVICE_CONNECTION_STATUS = "checkConnection";
    public static final String SERVICE_AUTHENTICATE_COMPANY = "authenticateCompany";
    public static final String SERVICE_LOGIN = "authenticateUser";

    public static final String SERVICE_DEVICE_REGISTERED = "isDeviceRegistered";

    public static final String SERVICE_ROUTE_DETAIL = "getRouteDetail";
    public static final String SERVICE_PRODUCT_ALL = "getAllProductList";
    public static final String SERVICE_PRODUCT_ALL_WITH_SCHEME = "getAllProductsWithScheme";
    /**
     * The value orders its words as Brand then Employee, the reverse of the constant name.
     */
    public static final String SERVICE_PRODUCT_BY_EMPLOYEE_BRAND_ID = "getProductListByBrandEmployeeId";
    public static final String SERVICE_CUSTOMERS_DAILY_ALL = "getAllDailyCustomer";
    public static final String SERVICE_SCHEME_MASTER_ALL = "getAllSchemeMaster";
    public static final String SERVICE_SCHEME_DETAIL_ALL = "getAllSchemeDetail";

    public static final String SERVICE_ROUTE_MASTER = "getRouteMaster";
    public static final String SERVICE_CUSTOMER_CATEGORY = "getCustomerCategory";
    public static final String SERVICE_CUSTOMER_TYPE = "getCustomerType";
    public static final String SERVICE_CUSTOMER_CLASS = "getCustomerClass";

    public static final String SERVICE_SUB_CUSTOMER_DSC_MASTER = "getSubCustomerDiscountMaster";
    public static final String SERVICE_SUB_CUSTOMER_DSC_DETAIL = "getSubCustomerDiscountDetail";
    /**
     * This value starts with a capital letter, unlike most of its neighbours, and Java string
     * equality is case-sensitive, so keep each value's casing exactly as it is.
     */
    public static final String SERVICE_GET_DISTRIBUTOR = "GetDistributor";
    /**
     * This is not the same as GET_AREA_BY_DISTRIBUTOR_ID further down, which holds
     * "getAreaByDistributorId"; the two similar names carry different values.
     */
    public static final String SERVICE_GET_AREA_BY_DISTRIBUTOR_ID = "getAreaListByDistributorId";

    //    Task
    public static final String SERVICE_SYNC_DAILY_TASKS = "syncMobileOrders";
    /**
     * This and the next two constants are separate variants of the order sync name (base, RunTime,
     * ReSync), so each must keep its own suffix.
     */
    public static final String SERVICE_SYNC_ORDER_DELIVERY = "syncOrderDelivery";
    public static final String SERVICE_SYNC_DAILY_TASKS_RUN_TIME = "syncMobileOrdersRunTime";
    public static final String SERVICE_SYNC_DAILY_TASKS_RESYNC = "syncMobileOrdersReSync";
    public static final String SERVICE_TASK_STATUS = "";
    /**
     * Despite TRACKS in its name, the value is "syncEmployeeLocation".
     */
    public static final String SERVICE_SYNC_DAILY_TRACKS = "syncEmployeeLocation";

    public static final String SERVICE_EXPENSES = "getAllExpenseList";

    //    get templates
    public static final String SERVICE_GET_TEMPLATES = "getAllTemplateList";
    //    get all area list
    public static final String SERVICE_GET_AREA = "getAllAreaList";
    //   get all town list
    public static final String SERVICE_GET_TOWN = "getAllTownList";
    //   get all city list
    public static final String SERVICE_GET_ALL_CITY_LIST = "getAllCityList";
    //    get all pharmacist list
    public static final String SERVICE_PHARMACIST_ALL = "getAllPharmaList";
    //    get all doctor list
    public static final String SERVICE_DOCTORS_ALL = "getAllDoctorList";
    //    get all area fence list
    public static final String SERVICE_GET_AREA_FENCE = "getAreaFenceList";
    //    get all geo fence list
    public static final String SERVICE_GET_GEOFENCE_LIST = "getGeofencesList";
    //    get customer sales
    public static final String SERVICE_GET_CUSTOMER_SALES = "getCustomerSales";
    //    get product average sales
    public static final String SERVICE_GET_PRODUCT_AVERAGE_SALES = "getProductAverageSale";
    public static final String SERVICE_GET_PRODUCT_CATEGORY = "getProductCategory";
    //    get employee list
    public static final String SERVICE_GET_EMPLOYEE_LIST = "getEmployeeList";
    //    get employee locations
    public static final String SERVICE_GET_ALL_EMPLOYEE_LOCATION = "getAllEmployeeLocation";
    public static final String SERVICE_GET_MANUAL_ROUTE = "getManualRouteById";

    public static final String SERVICE_GET_ROUTE_DATE_BY_ID = "getRouteDateById";
    public static final String SERVICE_SEND_NOTIFICATION_BY_EMPLOYEE_ID = "sendNotification";
    public static final String SERVICE_LOGOUT_MANAGER = "logoutManager";
    public static final String SERVICE_UPDATE_USER_CURRENT_LOCATION = "saveCurrentLocation";
    /**
     * The value names a seven-day route task history, so the constant and its value describe the
     * same window.
     */
    public static final String SERVICE_GET_LAST_SEVEN_DAYS_HISTORY = "getRouteTaskLastSevenDays";
    public static final String SERVICE_SAVE_EMPLOYEE_GPS_LOG = "saveEmployeeGpsLog";
    /**
     * This pairs with the Logout variant on the next line, whose value differs only by that
     * suffix.
     */
    public static final String SERVICE_AUTH_USER_LOCATION = "authenticateUserLocation";
    public static final String SERVICE_AUTH_USER_LOCATION_LOGOUT = "authenticateUserLocationLogout";

    //    sales report
    public static final String SERVICE_GET_SALES_DASHBOARD_BY_EMP_ID = "getSalesDashboardByEmpId";
    /**
     * The by-employee variant above has the same value with "ByEmpId" appended.
     */
    public static final String SERVICE_GET_SALES_DASHBOARD = "getSalesDashboard";
    // Schemes by type
    public static final String SERVICE_GET_ALL_SCHEME_BY_TYPE = "getSchemes";

    // Scheme detail by area
    public static final String SERVICE_GET_SCHEME_AREA = "getSchemeDetailArea";

    // Scheme detail by customer
    public static final String SERVICE_GET_SCHEME_CUSTOMER = "getSchemeDetailCustomer";
    //  Delivery sales
    public static final String SERVICE_GET_DELIVERY_SALES_MASTER = "getDeliverySalesMaster";
    public static final String SERVICE_GET_DELIVERY_SALES_DETAIL = "getDeliverySalesDetail";

    //  Delivery
    public static final String SERVICE_GET_DELIVERY_MASTER = "getDeliveryMaster";
    public static final String SERVICE_GET_DELIVERY_DETAIL = "getDeliveryDetail";

    //  app version name
    public static final String SERVICE_CHECK_APP_VERSION_NAME = "checkAppVersionName";

    //Previous order status
    public static final String SERVICE_GET_ORDER_STATUS_SUBMIT = "getPreviousOrderStatusSubmit";
    /**
     * MASTER holds the base name, and the Submit constant above holds the same name with "Submit"
     * appended.
     */
    public static final String SERVICE_GET_ORDER_STATUS_MASTER = "getPreviousOrderStatus";

    //Trade Discounts
    public static final String SERVICE_GET_TRADE_DISCOUNT = "GetProductTradeDiscountAll";
    /**
     * Like the trade discount value above, this value starts with a capital letter.
     */
    public static final String SERVICE_ORDER_DISCOUNTS = "GetOrderDiscounts";
    //    Sync login details webservices
    public static final String SERVICE_GET_LOGIN_DATA = "GetAllDataForEmployee";

    //    Location tracker file upload
    public static final String SERVICE_UPLOAD_TRACKER_FILE = "PostImage";

    //    Sync saved Data From server
    public static final String SERVICE_GET_SYNCED_DATA = "GetSyncedDataForEmployee";

    //  Images To web API
    public static final String UPLOAD_CUSTOMER_IMAGES = "UploadCustomerImages";
    /**
     * The upload constants have no SERVICE_ prefix but are final like the fields above, so they
     * follow the same inlining rule.
     */
    public static final String UPLOAD_OUTLET_IMAGES = "UploadOutletImages";
    public static final String UPLOAD_CUSTOMER_ORDER_IMAGES = "UploadCustomerOrderImages";
    public static final String UPLOAD_EMPLOYEE_ATTENDANCE = "UploadEmployeeAttendance";

    //    City, distributor, area, doctor and route request methods
    public static String GET_CITY_LIST_BY_EMPLOYEE_ID = "getCityListByEmployeeId";

    /**
     * Fields without final are not compile-time constants. They are read at run time, and any
     * class can reassign them, which changes the value for every later reader.
     */
    public static String GET_DISTRIBUTOR_BY_EMPLOYEE_ID = "GetDistributorByEmployeeId";

    public static String GET_AREA_BY_DISTRIBUTOR_ID = "getAreaByDistributorId";

    public static String GET_ALL_DOCTORS_LIST_BY_AREA = "getAllDoctorListByArea";

    public static String GET_ROUTES_FOR_REQUEST_ROUTES = "GetRoutesForRouteRequest";

    public static String SYNC_REQUESTED_ROUTE = "insertRouteRequest";

    public static String GET_REQUESTED_ROUTES = "GetRequestedRoute";

    public static String APPROVED_ROUTES = "UpdatRequestRoute";

    public static String GET_APPROVED_ROUTES = "GetApprovedRoutes";

    //    Report For Manager
    public static String GET_TARGET_DELIVERY_REPORT = "getTargetDeliveryReport";
    /**
     * Its value differs from SERVICE_GET_EMPLOYEE_LIST, which holds "getEmployeeList", so the two
     * constants are not interchangeable.
     */
    public static String GET_EMPLOYEE_LIST_BY_EMPLOYEE = "getEmployeeListByEmployee";
    public static String GET_REPORT_ORDER_SUMMARY_MANAGER = "getReportOrderSummaryMobileByManger";

    //    Auto closing day time
    public static String GET_CLOSING_DAY_TIME = "getClosingDayTime";

    //    Get Auto Day Close Bit
    public static String GET_AUTO_DAY_CLOSE_BIT = "GetAutoDayCloseBit";

    //    Sync Day Close Report to Manager
    public static final String SYNC_DAY_REPORT_MANAGER_SUMMARY ="SyncDayReportManagerSummary";

    //    Get Allowed Preferences
    public static String GET_EMPLOYEE_PREFERENCES = "getEmployeeUpdatedPreferences";

    //     Get Customer List By Location
    public static String GET_CUSTOMER_BY_LOCATION = "getCustomerByLocation";

}
