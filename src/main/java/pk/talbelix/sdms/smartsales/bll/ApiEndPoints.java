/*
 * Holds the relative server paths named by the app's network calls, one string constant per
 * endpoint, loosely grouped by the server area each belongs to. Every value is a compile-time
 * constant, so its text is copied into each class that reads it when that class is compiled; after
 * editing a value, rebuild every class that reads it. None begins with a slash, and most take the
 * form area/action, though a few are a single action with no area.
 */
package pk.talbelix.sdms.smartsales.bll;

/**
 * Fields in an interface are implicitly public, static and final, so each constant is read as
 * ApiEndPoints.NAME, or unqualified from any class that implements this interface.
 */
public interface ApiEndPoints {

    //UPDATE_GCM_TOKEN
    String UPDATE_GCM_TOKEN = "Auth/updateGcmToken";

    /**
     * These Employee actions start with a capital letter while later ones such as getEmployeeList
     * start lowercase; copy each value exactly as written.
     */
    String UPLOAD_EMPLOYEE_ATTENDANCE = "Employee/UploadEmployeeAttendance";

    String GET_ALL_DATA_FOR_EMPLOYEE = "Employee/GetAllDataForEmployee";

    String GET_SYNCED_DATA_FOR_EMPLOYEE = "Employee/GetSyncedDataForEmployee";

    /**
     * Under the App area, with CHECK_APP_VERSION_NAME and IS_DEVICE_REGISTERED further down.
     */
    String CHECK_CONNECTION = "App/checkConnection";

    String GET_ALL_TOWN_LIST = "Town/getAllTownList";

    String GET_ALL_CITY_LIST = "City/getAllCityList";

    /**
     * The string holds no placeholder, so the employee id is not part of this path.
     */
    String GET_CITY_LIST_BY_EMPLOYEE_ID = "City/getCityListByEmployeeId";

    //getSubCustomerDiscountMaster
    String GET_SUB_CUSTOMER_DISCOUNT_MASTER = "Customer/getSubCustomerDiscountMaster";

    //getSubCustomerDiscountDetail
    String GET_SUB_CUSTOMER_DISCOUNT_DETAIL = "Customer/getSubCustomerDiscountDetail";

    /**
     * These discount lookups use the Product and Order areas, unlike the Customer discount pair
     * above.
     */
    String GET_PRODUCT_TRADE_DISCOUNT_ALL = "Product/GetProductTradeDiscountAll";
    String GET_ORDER_DISCOUNTS = "Order/GetOrderDiscounts";

    //DOCTORS AND PHARMAS
    String GET_ALL_DOCTOR_LIST = "Customer/getAllDoctorList";
    /**
     * Doctor and pharmacy lists share the Customer area instead of having one of their own.
     */
    String GET_ALL_DOCTOR_LIST_BY_AREA = "Customer/getAllDoctorListByArea";
    String GET_ALL_PHARMA_LIST = "Customer/getAllPharmaList";


    String GET_ALL_AREA_LIST = "Area/getAllAreaList";
    String GET_AREA_LIST_BY_DISTRIBUTOR_ID = "Area/getAreaListByDistributorId";
    /**
     * This value and the one above differ only by the word List, getAreaListByDistributorId versus
     * getAreaByDistributorId, so swapping them calls a different endpoint.
     */
    String GET_AREA_BY_DISTRIBUTOR_ID = "Area/getAreaByDistributorId";


    String GET_ALL_PRODUCT_LIST = "Product/getAllProductList";

    String GET_PRODUCT_LIST_BY_BRAND_EMPLOYEE_ID = "Product/getProductListByBrandEmployeeId";

    String GET_CUSTOMER_CLASS = "Customer/getCustomerClass";

    String GET_CUSTOMER_TYPE = "Customer/getCustomerType";

    String GET_CUSTOMER_CATEGORY = "Customer/getCustomerCategory";

    String GET_ORDER_STATUS_MASTER = "Order/getOrderStatusMaster";

    String GET_DELIVERY_MASTER = "Order/getDeliveryMaster";

    String GET_DELIVERY_DETAIL = "Order/getDeliveryDetail";

    /**
     * Delivery sales use the Sales area, while the delivery master and detail just above use
     * Order.
     */
    String GET_DELIVERY_SALES_MASTER = "Sales/getDeliverySalesMaster";
    String GET_DELIVERY_SALES_DETAIL = "Sales/getDeliverySalesDetail";

    String SYNC_ORDER_DELIVERY = "Order/syncOrderDelivery";
    String UPLOAD_PROOF_OF_DELIVERY = "Order/uploadProofOfDelivery";

    String UPDATE_DELIVERY_REASON = "Order/updateDeliveryReason";

    String GET_MY_CHEQUES = "Order/getMyCheques";

    String GET_PREVIOUS_ORDER_STATUS = "Order/getPreviousOrderStatus";

    /**
     * This value adds Submit to the action of GET_PREVIOUS_ORDER_STATUS, so a text search for the
     * shorter value also matches this one.
     */
    String GET_PREVIOUS_ORDER_STATUS_SUBMIT = "Order/getPreviousOrderStatusSubmit";

    String GET_ORDER_DELIVERY = "Order/getOrderDelivery";

    String GET_CUSTOMER_ORDER_LIST = "Order/getCustomerOrderList";

    String GET_ORDER_DETAIL = "Order/getOrderDetail";

    /**
     * The first of three Order sync paths that differ only by suffix: RunTime here, none in
     * SYNC_MOBILE_ORDERS, and ReSync in SYNC_MOBILE_ORDERS_RE_SYNC.
     */
    String SYNC_MOBILE_ORDERS_RUN_TIME = "Order/syncMobileOrdersRunTime";

    String SYNC_MOBILE_ORDERS = "Order/syncMobileOrders";

    String SYNC_MOBILE_ORDERS_RE_SYNC = "Order/syncMobileOrdersReSync";

    String LOGOUT_ORDER_DELIVERY = "Order/logoutOrderDelivery";

    /**
     * The Auth area serves company, user and location authentication, the location logout, and,
     * further down, NOTIFY_DAY_CLOSE.
     */
    String AUTHENTICATE_COMPANY = "Auth/authenticateCompany";

    String AUTHENTICATE_USER = "Auth/authenticateUser";

    String AUTHENTICATE_USER_LOCATION = "Auth/authenticateUserLocation";

    String AUTHENTICATE_USER_LOCATION_LOGOUT = "Auth/authenticateUserLocationLogout";

    //SYNC_EMPLOYEE_LOCATION
    String SYNC_EMPLOYEE_LOCATION = "Location/syncEmployeeLocation";

    //SEND_NOTIFICATION
    String SEND_NOTIFICATION = "Notification/sendNotification";

    //SAVE_CURRENT_LOCATION
    String SAVE_CURRENT_LOCATION = "Location/saveCurrentLocation";

    //SAVE_EMPLOYEE_LOCATION
    String SAVE_EMPLOYEE_LOCATION = "Location/saveEmployeeLocation";

    //SAVE_ACTIVITY_LOG
    String SAVE_ACTIVITY_LOG = "Location/saveActivityLog";

    //CHECK_APP_VERSION_NAME
    String CHECK_APP_VERSION_NAME = "App/checkAppVersionName";

    //IS_DEVICE_REGISTERED
    String IS_DEVICE_REGISTERED = "App/isDeviceRegistered";

    //NOTIFY_DAY_CLOSE
    String NOTIFY_DAY_CLOSE = "Auth/notifyDayClose";

    //GET_CLOSING_DAY_TIME
    String GET_CLOSING_DAY_TIME = "DayClose/getClosingDayTime";

    //GET_AUTO_DAY_CLOSE_BIT
    String GET_AUTO_DAY_CLOSE_BIT = "DayClose/GetAutoDayCloseBit";

    /**
     * Uploads through the Image area, while the three upload paths after it go through Customer.
     */
    String POST_IMAGE = "Image/PostImage";
    String UPLOAD_CUSTOMER_IMAGES = "Customer/UploadCustomerImages";

    String UPLOAD_CUSTOMER_ORDER_IMAGES = "Customer/UploadCustomerOrderImages";

    String UPLOAD_OUTLET_IMAGES = "Customer/UploadOutletImages";

    // Template
    String GET_ALL_TEMPLATE_LIST = "Template/getAllTemplateList";

    String GET_QUESTION = "Question/getQuestion";

    String GET_ANSWER_CRITERIA = "AnswerCriteria/getAnswerCriteria";


    //Check List
    String GET_CHECK_LIST_DATA_MASTER = "CheckList/getCheckListDataMaster";
    String GET_CHECK_LIST_DATA_DETAIL = "CheckList/getCheckListDataDetail";


    /**
     * Has no area before the action, so the whole value is a single path element.
     */
    String GET_SUBMIT_TASK_STATUS_DETAILS = "getSubmitTaskStatusDetails";

    //Scheme
    String GET_SCHEME_DETAIL_AREA = "Scheme/getSchemeDetailArea";
    String GET_SCHEME_DETAIL_CUSTOMER = "Scheme/getSchemeDetailCustomer";
    /**
     * Scheme paths are split: area and customer detail plus the scheme list are here, while
     * GET_ALL_SCHEME_MASTER and GET_ALL_SCHEME_DETAIL sit near the end of the interface.
     */
    String GET_SCHEMES = "Scheme/getSchemes";
    String GET_BRAND = "Brand/getBrand";
    /**
     * Distributor actions start with a capital G, unlike the Brand actions around them.
     */
    String GET_DISTRIBUTOR = "Distributor/GetDistributor";
    String GET_DISTRIBUTOR_BY_EMPLOYEE_ID = "Distributor/GetDistributorByEmployeeId";
    //GetBrandByEmployeeId
    String GET_BRAND_BY_EMPLOYEE_ID = "Brand/getBrandByEmployeeId";

    //GEO FENCES
    String GET_AREA_FENCE_LIST = "Area/getAreaFenceList";
    /**
     * Listed under the geofence heading but served from the Customer area, while the fence lists
     * use the Area and Geofence areas.
     */
    String GET_CUSTOMER_BY_LOCATION = "Customer/getCustomerByLocation";

    String GET_CUSTOMER_BY_CITY_ID = "Customer/getCustomerByCityId";

    String GET_GEOFENCES_LIST = "Geofence/getGeofencesList";

    //GET_CUSTOMER_IMAGE
    String GET_CUSTOMER_IMAGE = "Customer/getCustomerImage";

    // ROUTE_PLAN
    String GET_ROUTE_MASTER = "Routes/getRouteMaster";
    /**
     * Route plan paths use the Routes area, except the route request group further down, whose
     * values carry no area.
     */
    String GET_ROUTE_DETAIL = "Routes/getRouteDetail";
    String GET_CURRENT_ROUTE_DETAIL = "Routes/getCurrentRouteDetail";

    String GET_MANUAL_ROUTE_BY_ID = "Routes/getManualRouteById";

    String GET_DAILY_TASK_LIST = "Routes/getDailyTaskList";

    String GET_LAST_TWO_VISITS_HISTORY = "Routes/getLastTwoVisitsHistory";

    String GET_ROUTE_DATE_BY_ID = "Routes/getRouteDateById";

    String GET_ROUTE_REQUESTS = "Routes/getRouteRequests";

    String APPROVE_ROUTE_REQUEST = "Routes/approveRouteRequest";

    String IS_NEW_ROUTES_ADD_ALLOWED = "Routes/isNewRoutesAddAllowed";

    //GET_ROUTE_TASK_LAST_SEVEN_DAYS
    String GET_ROUTE_TASK_LAST_SEVEN_DAYS = "Routes/getRouteTaskLastSevenDays";

    //GET_REQUESTED_ROUTES
    String GET_REQUESTED_ROUTES = "getRequestedRoutes";

    //UPDATE_APPROVED_ROUTES
    String UPDATE_APPROVED_ROUTES = "UpdateRequestRoute";

    //SYNC_REQUESTED_ROUTE
    String SYNC_REQUESTED_ROUTE = "insertRouteRequest";

    //GET_APPROVED_ROUTES
    String GET_APPROVED_ROUTES = "GetApprovedRoutes";

    /**
     * Among the single-segment route request values sits this Customer action. Nearby,
     * UPDATE_APPROVED_ROUTES maps to UpdateRequestRoute and SYNC_REQUESTED_ROUTE maps to
     * insertRouteRequest, so check a constant's value instead of inferring it from its name.
     */
    String SAVE_VISIT_CHECKIN = "Customer/saveVisitCheckIn";

    /**
     * A single segment with no area, like the route request values above it.
     */
    String GET_ROUTES_FOR_REQUEST_ROUTES = "GetRoutesForRouteRequest";


    //EXPENSES
    String GET_ALL_EXPENSE_LIST = "Expense/getAllExpenseList";

    //SYNCED SUBMITTED ORDERS

    String GET_CUSTOMER_SALES = "Sales/getCustomerSales";

    /**
     * Product categories come from their own ProductCategory area, not from Product.
     */
    String GET_PRODUCT_CATEGORY = "ProductCategory/getProductCategory";

    String GET_SALES_DASHBOARD_BY_NAME = "Sales/getSalesDashboardByName";

    /**
     * Sales dashboard paths come in three forms: by name, by employee id, and plain under the
     * dashboard heading.
     */
    String GET_SALES_DASHBOARD_BY_EMP_ID = "Sales/getSalesDashboardByEmpId";

    //DASHBOARD
    String GET_SALES_DASHBOARD = "Sales/getSalesDashboard";

    /**
     * The returns report sits among Sales paths but is served from the Manager area.
     */
    String GET_SALES_RETURNS_REPORT = "Manager/getSalesReturnsReport";

    String GET_PRODUCT_AVERAGE_SALE = "Sales/getProductAverageSale";

    String GET_PRODUCT_AVG_QTY = "Sales/getProductAvgQty";

    String GET_SALES_DETAIL = "Sales/getSalesDetail";

    String GET_ALL_EMPLOYEE_LOCATION = "Employee/getAllEmployeeLocation";
    /**
     * The two employee location paths differ in area, Employee versus Manager, as well as in
     * action name.
     */
    String GET_ALL_EMPLOYEE_LOCATION_MANAGER = "Manager/getAllEmployeeLocationManager";

    String SYNC_MANAGER_MARKET_VISIT_RUN_TIME = "Manager/syncManagerMarketVisitRunTime";
    String SYNC_MANAGER_MARKET_VISIT = "Manager/syncManagerMarketVisit";

    String GET_EMPLOYEE_LIST_BY_EMPLOYEE = "Employee/getEmployeeListByEmployee";
    String GET_EMPLOYEE_LIST = "Employee/getEmployeeList";
    String GET_EMPLOYEE_DAY_ROUTE_LOCATION = "Manager/getEmployeeDayRouteLocation";
    String GET_MANAGER_MARKET_CUSTOMER = "Manager/getManagerMarketCustomer";
    String GET_MANAGER_MARKET_BRAND_IMAGE = "Manager/getManagerMarketBrandImage";
    String GET_MANAGER_MARKET_FEEDBACK = "Manager/getManagerMarketFeedback";
    /**
     * Starts with a capital S, while the Manager actions around it start lowercase.
     */
    String SYNC_DAY_REPORT_MANAGER_SUMMARY = "Manager/SyncDayReportManagerSummary";
    String GET_MANAGER_DAILY_SUMMARY = "Manager/getManagerDailySummary";
    String GET_EMPLOYEE_PREFERENCES_MANAGER = "Manager/getEmployeePreferencesManager";
    String UPDATE_EMPLOYEE_PREFERENCES = "Manager/updateEmployeePreferences";
    /**
     * Saves the GPS log under the Employee area, although it sits within the Manager group.
     */
    String SAVE_EMPLOYEE_GPS_LOG = "Employee/saveEmployeeGpsLog";
    String GET_EMPLOYEE_UPDATED_PREFERENCES = "Employee/getEmployeeUpdatedPreferences";
    String LOGOUT_MANAGER = "Manager/logoutManager";


    // ---------------------------------------------------------------------------------------- //
    // ----------------------------- // MANAGER // ---------------------------------------------- //
    String GET_TARGET_VS_ACHIEVEMENT = "Manager/getTargetVsAchievement";
    /**
     * Route compliance has two paths, by employee and missed visits. The five order versus
     * execution paths that follow differ only in their last word: Summary, Trend, or a ByEmployee,
     * ByProduct or ByOutlet breakdown.
     */
    String GET_ROUTE_COMPLIANCE_BY_EMPLOYEE = "Manager/getRouteComplianceByEmployee";
    String GET_ROUTE_COMPLIANCE_MISSED_VISITS = "Manager/getRouteComplianceMissedVisits";
    String GET_ORDER_VS_EXECUTION_SUMMARY = "Manager/getOrderVsExecutionSummary";
    String GET_ORDER_VS_EXECUTION_TREND = "Manager/getOrderVsExecutionTrend";
    String GET_ORDER_VS_EXECUTION_BY_EMPLOYEE = "Manager/getOrderVsExecutionByEmployee";
    String GET_ORDER_VS_EXECUTION_BY_PRODUCT = "Manager/getOrderVsExecutionByProduct";
    String GET_ORDER_VS_EXECUTION_BY_OUTLET = "Manager/getOrderVsExecutionByOutlet";
    /**
     * The team order summary, scheme use, outlet health, receivables aging and distributor
     * leaderboard paths all sit under the same Manager area.
     */
    String GET_TEAM_ORDER_SUMMARY = "Manager/getTeamOrderSummary";
    String GET_SCHEME_UTILIZATION = "Manager/getSchemeUtilization";
    String GET_OUTLET_HEALTH_ROLLUP = "Manager/getOutletHealthRollup";
    String GET_RECEIVABLES_AGING = "Manager/getReceivablesAging";
    String GET_DISTRIBUTOR_LEADERBOARD = "Manager/getDistributorLeaderboard";

    // ---------------------------------------------------------------------------------------- //
    // ---------------------------- // (END) MANAGER // ---------------------------------------- //

    String GET_REPORT_ORDER_SUMMARY_MOBILE_BY_MANAGER = "Reports/getReportOrderSummaryMobileByManager";

    /**
     * Uses the Reports area, like the mobile order summary path just above.
     */
    String GET_TARGET_DELIVERY_REPORT = "Reports/getTargetDeliveryReport";

    //GET_ALL_PRODUCTS_WITH_SCHEME
    String GET_ALL_PRODUCTS_WITH_SCHEME = "Product/getAllProductsWithScheme";

    //GET_ALL_SCHEME_MASTER
    String GET_ALL_SCHEME_MASTER = "Scheme/getAllSchemeMaster";

    //GET_ALL_SCHEME_DETAIL
    String GET_ALL_SCHEME_DETAIL = "Scheme/getAllSchemeDetail";

    //GET_ALL_DAILY_CUSTOMER
    String GET_ALL_DAILY_CUSTOMER = "Customer/getAllDailyCustomer";


}
