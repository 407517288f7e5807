/*
 * Declares the Retrofit contract for the sales app's backend, and Retrofit generates the
 * implementation at runtime. Each method maps to one GET or POST on a path resolved against the
 * Retrofit instance's base URL. Its arguments are sent as URL query parameters, form fields or a
 * request body, depending on their annotations. Every method returns a Call, which sends nothing
 * until the caller runs execute() or enqueue(). Most calls hand back a raw ResponseBody that the
 * caller parses and must close, two return Void, and validateToken returns a Boolean.
 */
package pk.talbelix.sdms.smartsales.bll;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The HTTP verb, the path and the parameter annotations together define each request, so editing
 * any of them changes what the server receives. Paths have no leading slash, so each one is
 * appended to the base URL's own path instead of replacing it.
 */
public interface ApiService {
    @POST("Location/saveCurrentLocation")
    Call<ResponseBody> saveCurrentLocation(@Query("userId") int userId, @Query("latitude") double latitude,
            @Query("longitude") double longitude, @Query("battery_level") int batteryLevel, @Query("battery_time") String batteryTime);

    /**
     * Same coordinate parameters as saveCurrentLocation, without the two battery fields.
     */
    @POST("Location/saveEmployeeLocation")
    Call<ResponseBody> saveEmployeeLocation(@Query("userId") int userId, @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /**
     * updatedOn is a caller-formatted String; Retrofit only URL-encodes it, so characters such as
     * colons and spaces are escaped instead of breaking the query.
     */
    @POST("Employee/saveEmployeeGpsLog")
    Call<ResponseBody> saveEmployeeGpsLog(@Query("userId") int userId, @Query("state") int state,@Query("updatedOn") String updatedOn);

    @FormUrlEncoded
    @POST("Auth/authenticateUserLocation")
    Call<ResponseBody> authenticateUserLocation(@Field("userName") String userName, @Field("password") String password,
                                                @Field("gcmID") String gcmID,@Field("latitude") double latitude,
            @Field("longitude") double longitude,@Field("deviceImei") String deviceImei);

    /**
     * Unlike the two user logins around it, this form carries only the company name, user name and
     * password, with no push token, coordinates or IMEI.
     */
    @FormUrlEncoded
    @POST("Auth/authenticateCompany")
    Call<ResponseBody> authenticateCompany(@Field("companyName") String companyName, @Field("userName") String userName,
            @Field("password") String password);

    /**
     * Uses the same six field names and the same form encoding as authenticateUserLocation; only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("Auth/authenticateUser")
    Call<ResponseBody> authenticateUser(@Field("userName") String userName, @Field("password") String password,
                                                @Field("gcmID") String gcmID, @Field("latitude") double latitude,
                                                @Field("longitude") double longitude, @Field("deviceImei") String deviceImei);

    /**
     * This logout is a GET, so employeeId and the coordinates go in the query and no body is sent,
     * unlike the form-encoded POST logins above.
     */
    @GET("Auth/authenticateUserLocationLogout")
    Call<ResponseBody> authenticateUserLocationLogout(@Query("employeeId") int employeeId, @Query("latitude") double latitude,
                                                @Query("longitude") double longitude);

    /**
     * Declared as Call<Void>, so Retrofit discards any response body. A caller can judge the
     * outcome only from Response.isSuccessful() or the status code, and has no ResponseBody to
     * close.
     */
    @POST("Order/logoutOrderDelivery")
    Call<Void> logoutOrderDelivery(@Query("employeeId") int employeeId, @Query("syncLatitude") double syncLatitude,
                                              @Query("syncLongitude") double syncLongitude);

    /**
     * Only the annotation names fromDate and toDate reach the server, whatever the Java parameters
     * are called; the date strings are sent as the caller formatted them.
     */
    @GET("Order/getMyCheques")
    Call<ResponseBody> getMyCheques(@Query("employeeId") int employeeId, @Query("fromDate") String startDate,
                                             @Query("toDate") String endDate);

    @GET("Order/getPreviousOrderStatus")
    Call<ResponseBody> getPreviousOrderStatus(@Query("employeeId") int employeeId);

    /**
     * This is a POST whose order-number list goes as a JSON string in the json query parameter.
     * The list is URL-encoded into the address, so a longer list makes a longer URL.
     */
    @POST("Order/getPreviousOrderStatusSubmit")
    Call<ResponseBody> getPreviousOrderStatusSubmit(@Query("json") String orderNumberList);

    /**
     * The four numeric parameters are always sent. A null orderDeliveryDate or reasonCode omits
     * that parameter from the query instead of sending it empty.
     */
    @POST("Order/updateDeliveryReason")
    Call<ResponseBody> updateDeliveryReason(@Query("employeeId") int employeeId,
            @Query("customerId") int customerId,
            @Query("prodId") int productId,
            @Query("orderDeliveryDate") String orderDeliveryDate,
            @Query("deliveredQty") int deliveredQty,
            @Query("reasonCode") String reasonCode);

    /**
     * employeeId is a long here while most employee ids in this interface are int. Both are
     * written as decimal text, so 42L and 42 give the same query string.
     */
    @POST("Auth/updateGcmToken")
    Call<ResponseBody> updateGcmToken(@Query("employeeId") long empId, @Query("gcmToken") String gcmToken);

    @GET("DayClose/getClosingDayTime")
    Call<ResponseBody> getClosingDayTime(@Query("employeeId") int employeeId);

    /**
     * The path is sent exactly as written, capital letters included, so GetAutoDayCloseBit and
     * getClosingDayTime differ in case on purpose or not, but either way verbatim.
     */
    @GET("DayClose/GetAutoDayCloseBit")
    Call<ResponseBody> getAutoDayCloseBit(@Query("employeeId") int employeeId);

    @GET("Manager/getEmployeePreferencesManager")
    Call<ResponseBody> getEmployeePreferencesManager(@Query("employeeId") int employeeId);

    //Preferences
    @GET("Employee/getEmployeeUpdatedPreferences")
    Call<ResponseBody> getEmployeeUpdatedPreferences(@Query("employeeId") String employeeId); // PREFERENCES INFO

    /**
     * The String body is turned into request bytes by the converter registered on the Retrofit
     * instance, so how the JSON text is framed depends on that converter, not on this declaration.
     */
    @POST("Manager/updateEmployeePreferences")
    Call<ResponseBody> updateEmployeePreferences(@Body String json);

    /**
     * Takes no arguments, so the request carries only the path and whatever headers the client's
     * interceptors add.
     */
    @GET("App/checkConnection")
    Call<ResponseBody> checkConnection();

    @GET("App/checkAppVersionName")
    Call<ResponseBody> checkAppVersionName(@Query("versionName") String versionName);

    @GET("App/isDeviceRegistered")
    Call<ResponseBody> isDeviceRegistered(@Query("deviceImei") String deviceImei, @Query("status") int status);

    /**
     * The Java names mPlannedOutlets and mVisitedOutlet are sent as totalOutlets and
     * visitedOutlets. The code and employeeName strings are URL-encoded, so spaces and non-ASCII
     * letters survive the query.
     */
    @GET("Auth/notifyDayClose")
    Call<ResponseBody> notifyDayClose(@Query("code") String code, @Query("employeeName") String employeeName,
            @Query("totalOutlets") int mPlannedOutlets,@Query("visitedOutlets") int mVisitedOutlet);

    /**
     * The whole batch of locations is one JSON string body, so one call uploads all points and
     * succeeds or fails as a single HTTP request.
     */
    @POST("Location/syncEmployeeLocation")
    Call<ResponseBody> syncEmployeeLocation(@Body String json);

    /**
     * All four activity values, including occurredOn, go in the URL of a POST with an empty body.
     */
    @POST("Location/saveActivityLog")
    Call<ResponseBody> saveActivityLog(@Query("userId") int userId,
                                          @Query("screenName") String screenName,
                                          @Query("eventType") String eventType,
                                          @Query("occurredOn") String occurredOn);

    /**
     * The image arrives as a String, so the caller must already have turned the image bytes into
     * text before calling.
     */
    @POST("Image/PostImage")
    Call<ResponseBody> postImage(@Body String file);

    @POST("Notification/sendNotification")
    Call<ResponseBody> sendNotification(@Body String json);

    @GET("City/getAllCityList")
    Call<ResponseBody> getAllCityList();

    @GET("Employee/getAllEmployeeLocation")
    Call<ResponseBody> getAllEmployeeLocation(@Query("cityId") int cityId);

    @GET("Manager/getAllEmployeeLocationManager")
    Call<ResponseBody> getAllEmployeeLocationManager();

    @GET("Town/getAllTownList")
    Call<ResponseBody> getAllTownList();

    @GET("Employee/GetAllDataForEmployee")
    Call<ResponseBody> getAllDataForEmployee(@Query("employeeId") int employeeId);
    /**
     * Takes the same employeeId as GetAllDataForEmployee plus a SyncedDate string, whose
     * capitalised name is sent exactly as written.
     */
    @GET("Employee/GetSyncedDataForEmployee")
    Call<ResponseBody> getSyncedDataForEmployee(@Query("employeeId") int employeeId,@Query("SyncedDate") String mSyncedDate);
    @GET("Product/GetProductTradeDiscountAll")
    Call<ResponseBody> getProductTradeDiscountAll(@Query("employeeId") int employeeId);

    @GET("Customer/getAllPharmaList")
    Call<ResponseBody> getAllPharmaList(@Query("employeeId") int employeeId);

    @GET("Customer/getAllDoctorList")
    Call<ResponseBody> getAllDoctorList(@Query("employeeId") int employeeId);

    @GET("Customer/getAllDoctorListByArea")
    Call<ResponseBody> getAllDoctorListByArea(@Query("employeeId") int employeeId, @Query("json") String areaList);


    @GET("Customer/getAllDailyCustomer")
    Call<ResponseBody> getAllDailyCustomer(@Query("employeeId") int employeeId);

    @GET("Product/getAllProductList")
    Call<ResponseBody> getAllProductList();

    @GET("Scheme/getAllSchemeMaster")
    Call<ResponseBody> getAllSchemeMaster();

    @GET("Scheme/getAllSchemeDetail")
    Call<ResponseBody> getAllSchemeDetail();

    @GET("Scheme/getSchemeDetailArea")
    Call<ResponseBody> getSchemeDetailArea();

    @GET("Scheme/getSchemeDetailCustomer")
    Call<ResponseBody> getSchemeDetailCustomer();

    @GET("Template/getAllTemplateList")
    Call<ResponseBody> getAllTemplateList();

    @GET("CheckList/getCheckListDataMaster")
    Call<ResponseBody> getCheckListDataMaster(@Query("employeeId") int employeeId);

    @GET("CheckList/getCheckListDataDetail")
    Call<ResponseBody> getCheckListDataDetail(@Query("employeeId") int employeeId);

    @GET("Brand/getBrand")
    Call<ResponseBody> getBrand(@Query("employeeId") int employeeId, @Query("cityId") int cityId);

    @GET("Area/getAreaFenceList")
    Call<ResponseBody> getAreaFenceList();

    @GET("Geofence/getGeofencesList")
    Call<ResponseBody> getGeofencesList(@Query("employeeId") int employeeId);

    @GET("Customer/getCustomerCategory")
    Call<ResponseBody> getCustomerCategory();

    @GET("Customer/getCustomerType")
    Call<ResponseBody> getCustomerType();

    @GET("Customer/getCustomerClass")
    Call<ResponseBody> getCustomerClass();

    @GET("Customer/getSubCustomerDiscountMaster")
    Call<ResponseBody> getSubCustomerDiscountMaster();

    @GET("Customer/getSubCustomerDiscountDetail")
    Call<ResponseBody> getSubCustomerDiscountDetail();

    //Batch API's
    @GET("Order/getCustomerOrderList")
    Call<ResponseBody> getCustomerOrderList(@Query("employeeId") long empId, @Query("doctorId") long doctorId);

    /**
     * The two long ids are sent as orderId and employeeId, in declaration order in the query
     * string.
     */
    @GET("Order/getOrderDetail")
    Call<ResponseBody> getOrderDetail(@Query("orderId") long empId, @Query("employeeId") long doctorId);

    @GET("Order/GetOrderDiscounts")
    Call<ResponseBody> getOrderDiscounts();


    /**
     * Check-in coordinates use the short names lat and lng, not latitude and longitude as
     * elsewhere. doctorId is an int while employeeId is a long.
     */
    @POST("Customer/saveVisitCheckIn")
    Call<ResponseBody> saveVisitCheckIn(@Query("doctorId") int doctorId, @Query("employeeId") long employeeId,
                                        @Query("checkInTime") String checkInTime, @Query("lat") double checkInlat,
                                        @Query("lng") double checkInlong);

    @GET("Sales/getSalesDashboard")
    Call<ResponseBody> getSalesDashboard(@Query("date") String date);

    @GET("Sales/getSalesDashboardByName")
    Call<ResponseBody> getSalesDashboardByName(@Query("name") String date, @Query("date") String date2);

    @GET("Sales/getSalesDashboardByEmpId")
    Call<ResponseBody> getSalesDashboardByEmpId(@Query("date") String date, @Query("employeeId") int employeeId);

    @GET("Reports/getReportOrderSummaryMobileByManager")
    Call<ResponseBody> getReportOrderSummaryManager(@Query("date") String date,
                                             @Query("employeeLoggedInId") int managerId,
                                             @Query("employeeId") int employeeId);

    @GET("Reports/getTargetDeliveryReport")
    Call<ResponseBody> getTargetDeliveryReport(@Query("employeeId") int employeeId, @Query("date") String date);

    /**
     * getDeliveryMaster and getDeliveryDetail take identical parameter lists: an int isSync flag
     * and a date string sent under the name date.
     */
    @GET("Order/getDeliveryMaster")
    Call<ResponseBody> getDeliveryMaster(@Query("isSync") int isSync, @Query("date") String syncDate);

    @GET("Order/getDeliveryDetail")
    Call<ResponseBody> getDeliveryDetail(@Query("isSync") int isSync, @Query("date") String syncDate);

    /**
     * allCustomerId is a single query value, so a list of ids must already be joined into one
     * string by the caller; Retrofit does not split or repeat it.
     */
    @GET("Sales/getDeliverySalesMaster")
    Call<ResponseBody> getDeliverySalesMaster(@Query("isSync") int isSync, @Query("allCustomerId") String allCustomerId,
                                              @Query("date") String syncDate);

    @GET("Sales/getDeliverySalesDetail")
    Call<ResponseBody> getDeliverySalesDetail(@Query("isSync") int isSync, @Query("allCustomerId") String allCustomerId,
                                              @Query("date") String syncDate);

    @POST("Order/syncOrderDelivery")
    Call<ResponseBody> syncOrderDelivery(@Body String json,@Query("syncLatitude") double latitude,
                                         @Query("syncLongitude") double longitude);

    /**
     * Same shape as syncOrderDelivery, plus loggedInId in the query; the runtime variant further
     * down sends the same body and coordinates without it.
     */
    @POST("Order/syncMobileOrders")
    Call<ResponseBody> syncMobileOrders(@Body String json,@Query("syncLatitude") double latitude,
                                        @Query("syncLongitude") double longitude,@Query("loggedInId") int loggedInID);

    @GET("Order/getOrderStatusMaster")
    Call<ResponseBody> getOrderStatusMaster(@Query("customerCode") String customerCode);

    //Run Time APIS
    @GET("Product/getProductListByBrandEmployeeId")
    Call<ResponseBody> getProductListByBrandEmployeeId(@Query("employeeId") int employeeId);

    @GET("ProductCategory/getProductCategory")
    Call<ResponseBody> getProductCategory();

    @GET("Sales/getProductAverageSale")
    Call<ResponseBody> getProductAverageSale(@Query("employeeId") int employeeId);

    @GET("Customer/getCustomerByCityId")
    Call<ResponseBody> getCustomerByCityId(@Query("employeeId") int employeeId, @Query("cityId") int cityId);

    /**
     * Latitude and Longitude are capitalised here, unlike the location calls above. A null
     * toSearch leaves that parameter out of the URL.
     */
    @GET("Customer/getCustomerByLocation")
    Call<ResponseBody> getCustomerByLocation(@Query("employeeId") int employeeId, @Query("Latitude") double latitude,
                                             @Query("Longitude") double longitude, @Query("toSearch") String toSearch);

    @GET("Brand/getBrandByEmployeeId")
    Call<ResponseBody> getBrandByEmployeeId(@Query("employeeId") int employeeId, @Query("cityId") int cityId);

    @POST("Order/syncMobileOrdersRunTime")
    Call<ResponseBody> syncMobileOrdersRunTime(@Body String json,@Query("syncLatitude") double latitude,
                                               @Query("syncLongitude") double longitude);

    @GET("City/getCityListByEmployeeId")
    Call<ResponseBody> getCityListByEmployeeId(@Query("employeeId") int employeeId);

    @GET("Customer/getCustomerImage")
    Call<ResponseBody> getCustomerImage(@Query("masterId") int customerID);

    /**
     * The query names routeDate and EmployeeCode are sent with their casing as written.
     */
    @GET("Sales/getCustomerSales")
    Call<ResponseBody> getCustomerSales(@Query("routeDate") String routeDate, @Query("EmployeeCode") String employeeCode);

    @GET("Distributor/GetDistributor")
    Call<ResponseBody> getDistributor();

    @GET("Question/getQuestion")
    Call<ResponseBody> getQuestion(@Query("employeeId") int mEmployeeId, @Query("cityId") int mCityId);

    @GET("AnswerCriteria/getAnswerCriteria")
    Call<ResponseBody> getAnswerCriteria();

    @POST("Employee/UploadEmployeeAttendance")
    Call<ResponseBody> uploadEmployeeAttendance(@Body String json);

    //Order vs Execution
    @GET("Manager/getOrderVsExecutionSummary")
    Call<ResponseBody> getOrderVsExecutionSummary(@Query("fromDate") String fromDate, @Query("toDate") String toDate,
                                                  @Query("distributorId") int distributorId);

    @GET("Manager/getOrderVsExecutionTrend")
    Call<ResponseBody> getOrderVsExecutionTrend(@Query("fromDate") String fromDate, @Query("toDate") String toDate,
                                                @Query("distributorId") int distributorId);

    @GET("Manager/getOrderVsExecutionByEmployee")
    Call<ResponseBody> getOrderVsExecutionByEmployee(@Query("fromDate") String fromDate, @Query("toDate") String toDate,
                                                     @Query("distributorId") int distributorId);

    /**
     * The outlet breakdown adds employeeId ahead of distributorId; the summary, trend and employee
     * variants above take only the date pair and distributorId.
     */
    @GET("Manager/getOrderVsExecutionByOutlet")
    Call<ResponseBody> getOrderVsExecutionByOutlet(@Query("fromDate") String fromDate, @Query("toDate") String toDate,
                                                   @Query("employeeId") int employeeId, @Query("distributorId") int distributorId);
    /**
     * The product breakdown narrows by employeeId and customerId and takes no distributorId.
     */
    @GET("Manager/getOrderVsExecutionByProduct")
    Call<ResponseBody> getOrderVsExecutionByProduct(@Query("fromDate") String fromDate, @Query("toDate") String toDate,
                                                    @Query("employeeId") int employeeId,@Query("customerId") int customerId);

    //Target vs Achievement
    @GET("Manager/getTargetVsAchievement")
    Call<ResponseBody> getTargetVsAchievement(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

    /**
     * typeId is the only filter; it is sent as decimal text.
     */
    @GET("Scheme/getSchemes")
    Call<ResponseBody> getSchemes(@Query("typeId") int typeId);

    //Avg SKU Reporting
    @GET("Sales/getProductAvgQty")
    Call<ResponseBody> getProductAvgQty(@Query("token") String token, @Query("code") String token2,
                                        @Query("CompanyCode") String token3);

    //Sales Returns
    @GET("Manager/getSalesReturnsReport")
    Call<ResponseBody> getSalesReturnsReport(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

    //Day Report Manager
    @GET("Manager/getManagerDailySummary")
    Call<ResponseBody> getManagerDailySummary(@Query("date") String date, @Query("employeeId") int employeeId);

    @GET("Manager/getTeamOrderSummary")
    Call<ResponseBody> getTeamOrderSummary(@Query("date") String date);

    @GET("Expense/getAllExpenseList")
    Call<ResponseBody> getAllExpenseList();

    /**
     * Route history for one employee and one caller-formatted date string.
     */
    @GET("Manager/getEmployeeDayRouteLocation")
    Call<ResponseBody> getEmployeeDayRouteLocation(@Query("employeeId") int empId,@Query("date") String date);

    @GET("Manager/getManagerMarketCustomer")
    Call<ResponseBody> getManagerMarketCustomer(@Query("masterId") int masterId);

    @GET("Manager/getManagerMarketFeedback")
    Call<ResponseBody> getManagerMarketFeedback(@Query("masterId") int masterId, @Query("customerId") int customerId);

    @GET("Manager/getManagerMarketBrandImage")
    Call<ResponseBody> getManagerMarketBrandImage(@Query("masterId") int masterId, @Query("customerId") int customerId);
    /**
     * The market-visit upload, the day-report upload and the runtime visit upload below each send
     * their data as one JSON string body.
     */
    @POST("Manager/syncManagerMarketVisit")
    Call<ResponseBody> syncManagerMarketVisit(@Body String json);

    @POST("Manager/SyncDayReportManagerSummary")
    Call<ResponseBody> syncDayReportManagerSummary(@Body String json);

    @POST("Manager/syncManagerMarketVisitRunTime")
    Call<ResponseBody> syncManagerMarketVisitRunTime(@Body String json);

    /**
     * A POST with an empty body: name, code, designation and CompanyCode all go in the URL.
     */
    @POST("token/generate")
    Call<ResponseBody> generateToken(@Query("name") String name,@Query("code") String code,
                                     @Query("designation") String designation,@Query("CompanyCode") String companyCode);

    /**
     * Call<Boolean> relies on the Retrofit instance's converter to parse the response into a
     * Boolean; if parsing fails, the call reports an error instead of a value. The Java
     * companyCode goes out as designation, and postfix as CompanyCode.
     */
    @POST("token/validate")
    Call<Boolean> validateToken(@Query("token") String token,@Query("designation") String companyCode,
                                                @Query("CompanyCode") String postfix);

    /**
     * Only the query names firstName, lastName and CompanyCode reach the server.
     */
    @GET("greetings")
    Call<ResponseBody> getGreetings(@Query("firstName") String name,@Query("lastName") String code,
                                    @Query("CompanyCode") String companyCode);

    /**
     * Unlike syncMobileOrders, the task list JSON is sent as the taskListJson query parameter, not
     * as a body.
     */
    @POST("Order/syncMobileOrdersReSync")
    Call<ResponseBody> syncMobileOrdersReSync(@Query("taskListJson") String json,@Query("syncLatitude") double latitude,
                                               @Query("syncLongitude") double longitude);

    /**
     * EmployeeId goes in the query while the last approved sync date is the String body. Like the
     * other route paths with no controller segment, this resolves directly under the base URL
     * path.
     */
    @POST("UpdateRequestRoute")
    Call<ResponseBody> updateApprovedRoutes(@Query("EmployeeId") int employeeId, @Body String lastApprovedSyncDate);

    @GET("GetApprovedRoutes")
    Call<ResponseBody> getApprovedRoutes();

    @GET("getRequestedRoutes")
    Call<ResponseBody> getRequestedRoutes();

    @GET("getSubmitTaskStatusDetails")
    Call<ResponseBody> getSubmitTaskStatusDetails();

    @GET("Routes/getRouteRequests")
    Call<ResponseBody> getRouteRequests();

    @GET("GetRoutesForRouteRequest")
    Call<ResponseBody> getRoutesForRequestRoues(@Query("EmployeeId") int employeeId);

    /**
     * Same query-plus-body shape as updateApprovedRoutes, with a long EmployeeId and the last
     * request sync date as the body.
     */
    @POST("insertRouteRequest")
    Call<ResponseBody> syncRequestedRouted(@Query("EmployeeId") long employeeId, @Body String lastRequestSyncDate);

    @GET("Distributor/GetDistributorByEmployeeId")
    Call<ResponseBody> getDistributorByEmployeeId(@Query("EmployeeId") int employeeId);

    /**
     * EmployeeId and DistributorId are capitalised here, while getAreaListByDistributorId uses
     * distributorId and employeeId; each name is sent exactly as written.
     */
    @GET("Area/getAreaByDistributorId")
    Call<ResponseBody> getAreaByDistributorId(@Query("EmployeeId") int mUserId, @Query("DistributorId") int mDistributorId);

    //Route Approvals
    @POST("Routes/approveRouteRequest")
    Call<ResponseBody> approveRouteRequest(@Query("requestId") int requestId, @Query("status") String status, @Query("approvedBy") String approvedBy);

    //Employee Lists
    @GET("Employee/getEmployeeListByEmployee")
    Call<ResponseBody> getEmployeeListByEmployee(@Query("employeeId") int employeeId);

    //Products WithScheme API
    @GET("Product/getAllProductsWithScheme")
    Call<ResponseBody> getAllProductsWithScheme(@Query("token") String token,@Query("code") String code,
                                                @Query("CompanyCode") String companyCode);

    //Get All Area's List
    @GET("Area/getAllAreaList")
    Call<ResponseBody> getAllAreaList();

    //Get Area's List by DistributorID
    @GET("Area/getAreaListByDistributorId")
    Call<ResponseBody> getAreaListByDistributorId(@Query("distributorId") int distributorId,@Query("employeeId") int employeeId);

    @POST("Customer/UploadCustomerImages")
    Call<ResponseBody> uploadCustomerImages(@Body String json);

    /**
     * Call<Void> like logoutOrderDelivery: the response body is dropped and only the status shows
     * the outcome.
     */
    @POST("Customer/UploadOutletImages")
    Call<Void> uploadOutletImages(@Body String json);


    @POST("Customer/UploadCustomerOrderImages")
    Call<ResponseBody> uploadCustomerOrderImages(@Body String json);

    @POST("Order/uploadProofOfDelivery")
    Call<ResponseBody> uploadProofOfDelivery(@Body String json);

    @GET("Employee/getEmployeeList")
    Call<ResponseBody> getEmployeeList();

    @GET("Routes/getRouteMaster")
    Call<ResponseBody> getRouteMaster(@Query("employeeId") int employeeId);

    @GET("Routes/getRouteDetail")
    Call<ResponseBody> getRouteDetail(@Query("rmId") int rmId);

    @GET("Routes/getRouteDateById")
    Call<ResponseBody> getRouteDateById(@Query("employeeId") int employeeId);

    @GET("Routes/getRouteDateById")
    Call<ResponseBody> getRouteDateByIdTest(@Query("employeeId") int employeeId);

    @GET("Routes/getManualRouteById")
    Call<ResponseBody> getManualRouteById(@Query("employeeId") String employeeId);

    /**
     * userId is a String here, unlike the int userId in the location calls, so any text is sent
     * unchanged apart from URL encoding.
     */
    @GET("Routes/getRouteTaskLastSevenDays")
    Call<ResponseBody> getRouteTaskLastSevenDays(@Query("userId") String userId, @Query("date") String date);

    @GET("Routes/getDailyTaskList")
    Call<ResponseBody> getDailyTaskList(@Query("userId") String userId);

    @GET("Routes/getLastTwoVisitsHistory")
    Call<ResponseBody> getLastTwoVisitsHistory(@Query("userId") String doctorCode);

    //Manager portal app
    @POST("Manager/logoutManager")
    Call<ResponseBody> logoutManager(@Query("employeeId") int employeeId, @Query("syncLatitude") double syncLatitude,
                                     @Query("syncLongitude") double syncLongitude);

    /**
     * The int argument is sent under the query name userId.
     */
    @GET("Order/getOrderDelivery")
    Call<ResponseBody> getOrderDelivery(@Query("userId") int employeeId, @Query("date") String date);

    @GET("Sales/getSalesDetail")
    Call<ResponseBody> getSalesDetail(@Query("salesMasterId") long employeeId, @Query("employeeId") long date);

    // Insight API's
    @GET("Manager/getOutletHealthRollup")
    Call <ResponseBody> getOutletHealthRollup(@Query("days") int days);

    /**
     * These insight reports take caller-formatted fromDate and toDate strings, which are passed
     * through without any date handling.
     */
    @GET("Manager/getDistributorLeaderboard")
    Call <ResponseBody> getDistributorLeaderboard(@Query("fromDate") String employeeId, @Query("toDate") String employeeId2);

    @GET("Manager/getRouteComplianceByEmployee")
    Call <ResponseBody> getRouteComplianceByEmployee(@Query("fromDate") String employeeId, @Query("toDate") String employeeId2);

    /**
     * Adds an int employeeId to the date pair to narrow missed visits to one employee.
     */
    @GET("Manager/getRouteComplianceMissedVisits")
    Call <ResponseBody> getRouteComplianceMissedVisits(@Query("fromDate") String employeeId,
                                                       @Query("toDate") String employeeId2, @Query("employeeId") int empId);

    /**
     * Takes no arguments; the request carries only the path and any headers the client adds.
     */
    @GET("Manager/getReceivablesAging")
    Call <ResponseBody> getReceivablesAging();

    /**
     * Shares the fromDate and toDate query names with the leaderboard and compliance reports
     * above.
     */
    @GET("Manager/getSchemeUtilization")
    Call <ResponseBody> getSchemeUtilization(@Query("fromDate") String employeeId, @Query("toDate") String employeeId2);
}
