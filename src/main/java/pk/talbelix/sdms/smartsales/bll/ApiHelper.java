/*
 * Builds one Retrofit client per instance and exposes one blocking method per remote endpoint. The
 * base URL comes from the stored server IP and port and falls back to a fixed URL. Every request
 * passes through an OkHttp interceptor built from the same Context. Nearly every public method
 * hands its Call to the private json helper: text runs the call and rejects bad statuses and empty
 * bodies, then json parses the text, so a body that is not a JSON object also throws. pingServer
 * turns failure into false, isDeviceRegistered returns a single field as text, and
 * uploadOutletImages checks only the status.
 */
package pk.talbelix.sdms.smartsales.bll;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * The app's HTTP client. Each method runs the matching ApiService call synchronously (callers are
 * on worker threads) and returns the response body as a JSONObject. A failed call (an exception, a
 * non-2xx status or an empty body) throws, and the callers catch it.
 */
public class ApiHelper {

    /**
     * Built once in the constructor and shared by every method. Each method call creates a fresh
     * Retrofit Call, which can be executed only once, so concurrent requests do not share call
     * state.
     */
    private final ApiService service;

    /**
     * The server address is read once, here, so a changed IP or port in preferences only affects
     * ApiHelper objects created afterwards.
     */
    public ApiHelper(Context context) {
        PreferencesHandler prefs = new PreferencesHandler(context);
        String ip = prefs.getServerIP();
        String port = prefs.getServerPort();
        String baseUrl = Urls.BASE_URL;
        if (!ip.isEmpty() && !port.isEmpty())
            baseUrl = "http://" + ip + ("0".equals(port) ? "" : ":" + port) + "/webapi/api/";

        // Each ApiHelper builds its own OkHttpClient, so connection pools are not shared across
        // instances. AuthInterceptor sees every request sent through this service.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(context))
                .build();
        // ScalarsConverterFactory is the only converter, so the service exchanges raw text and
        // ResponseBody; JSON parsing happens in json below, not in Retrofit.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * execute() blocks the calling thread until the answer arrives. Android forbids network I/O on
     * the main thread, so every public method here must run on a worker. body.string() reads the
     * whole body into memory and closes it, so the body cannot be read twice.
     */
    private static String text(Call<ResponseBody> call) throws IOException {
        Response<ResponseBody> response = call.execute();
        ResponseBody body = response.body();
        // For a non-2xx status Retrofit leaves body() null, and the error body is not read; the
        // message carries only the code and the URL, for example "HTTP 500" followed by the URL.
        if (!response.isSuccessful() || body == null)
            throw new IOException("HTTP " + response.code() + " " + call.request().url());
        String text = body.string();
        // A 2xx answer with an empty body counts as failure here, so "" never reaches the JSON
        // parser.
        if (text.isEmpty())
            throw new IOException("Empty response " + call.request().url());
        return text;
    }

    /**
     * Throws JSONException when the text is not a JSON object, for example a bare array or the
     * plain word true; callers catch it as the same Exception type as a network failure.
     */
    private static JSONObject json(Call<ResponseBody> call) throws Exception {
        return new JSONObject(text(call));
    }

    // --- App and authentication ---

    public JSONObject getConnectionStatus() throws Exception {
        return json(service.checkConnection());
    }

    /**
     * True when App/checkConnection answers; never throws.
     */
    public boolean pingServer() {
        // Makes the same request as getConnectionStatus but discards the result. Any failure
        // becomes false, including a 2xx answer whose body is not a JSON object.
        try {
            json(service.checkConnection());
            return true;
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is dropped.
            AppLog.Debug("pingServer: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns "Value" as text: "true" when the device is registered.
     */
    public String isDeviceRegistered(String deviceImei, int status) throws Exception {
        // optString gives "" when Value is missing, so a missing field never equals "true"; a JSON
        // boolean true comes back as the text "true".
        return json(service.isDeviceRegistered(deviceImei, status)).optString("Value");
    }

    public JSONObject authenticateCompany(String companyName, String userName, String password) throws Exception {
        return json(service.authenticateCompany(companyName, userName, password));
    }

    public JSONObject authenticateUserLocation(String userName, String password, String gcmId, double latitude,
                                               double longitude, String deviceImei) throws Exception {
        return json(service.authenticateUserLocation(userName, password, gcmId, latitude, longitude, deviceImei));
    }

    public JSONObject authenticateUserLocationLogout(int employeeId, double latitude, double longitude) throws Exception {
        return json(service.authenticateUserLocationLogout(employeeId, latitude, longitude));
    }

    public JSONObject updateGcmToken(long employeeId, String gcmToken) throws Exception {
        return json(service.updateGcmToken(employeeId, gcmToken));
    }

    public JSONObject notifyDayClose(String employeeCode, String employeeName, int totalOutlets, int visitedOutlets) throws Exception {
        return json(service.notifyDayClose(employeeCode, employeeName, totalOutlets, visitedOutlets));
    }

    public JSONObject getClosingDayTimeData(long employeeId) throws Exception {
        // The (int) cast keeps only the low 32 bits: an id up to 2147483647 passes unchanged, but
        // 2147483648 would become -2147483648. The same applies to every long id cast below.
        return json(service.getClosingDayTime((int) employeeId));
    }

    // --- Master data ---

    public JSONObject getAllEmployeeLoginData(String employeeId) throws Exception {
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric id, so no
        // request is sent in that case.
        return json(service.getAllDataForEmployee(Integer.parseInt(employeeId)));
    }

    public JSONObject getSyncedData(int employeeId, String syncedDate) throws Exception {
        // syncedDate goes as the caller's text; its format is not checked here.
        return json(service.getSyncedDataForEmployee(employeeId, syncedDate));
    }

    public JSONObject getTemplateListAll() throws Exception {
        return json(service.getAllTemplateList());
    }

    public JSONObject getTownList() throws Exception {
        return json(service.getAllTownList());
    }

    public JSONObject getDoctorsListAll(int employeeId) throws Exception {
        return json(service.getAllDoctorList(employeeId));
    }

    public JSONObject getAllPharmaList(int employeeId) throws Exception {
        return json(service.getAllPharmaList(employeeId));
    }

    public JSONObject getAllDoctorsListByArea(long employeeId, String areaJson) throws Exception {
        // areaJson is sent as given; the id is narrowed by the same cast as above.
        return json(service.getAllDoctorListByArea((int) employeeId, areaJson));
    }

    public JSONObject getCustomerByLocation(String employeeId, double latitude, double longitude, String toSearch) throws Exception {
        // Same parseInt rule as getAllEmployeeLoginData: a non-numeric id throws before the
        // request. toSearch is passed through unchanged.
        return json(service.getCustomerByLocation(Integer.parseInt(employeeId), latitude, longitude, toSearch));
    }

    public JSONObject getCustomerByCityId(int employeeId, int cityId) throws Exception {
        return json(service.getCustomerByCityId(employeeId, cityId));
    }

    public JSONObject getCustomerClass() throws Exception {
        return json(service.getCustomerClass());
    }

    public JSONObject getCustomerCategory() throws Exception {
        return json(service.getCustomerCategory());
    }

    public JSONObject getCustomerType() throws Exception {
        return json(service.getCustomerType());
    }

    public JSONObject getSubCustomerDiscountMaster() throws Exception {
        return json(service.getSubCustomerDiscountMaster());
    }

    public JSONObject getSubCustomerDiscountDetail() throws Exception {
        return json(service.getSubCustomerDiscountDetail());
    }

    public JSONObject getCustomerImage(int masterId) throws Exception {
        return json(service.getCustomerImage(masterId));
    }

    public JSONObject getPreviousOrderStatus(int employeeId) throws Exception {
        return json(service.getPreviousOrderStatus(employeeId));
    }

    public JSONObject getGeofenceList(int employeeId) throws Exception {
        return json(service.getGeofencesList(employeeId));
    }

    public JSONObject getBrand(int employeeId, int cityId) throws Exception {
        return json(service.getBrand(employeeId, cityId));
    }

    public JSONObject getBrandByEmployeeId(int employeeId, int cityId) throws Exception {
        return json(service.getBrandByEmployeeId(employeeId, cityId));
    }

    public JSONObject getQuestion(int employeeId, int cityId) throws Exception {
        return json(service.getQuestion(employeeId, cityId));
    }

    public JSONObject getAnswerCriteria() throws Exception {
        return json(service.getAnswerCriteria());
    }

    public JSONObject getCheckListDataMaster(int employeeId) throws Exception {
        return json(service.getCheckListDataMaster(employeeId));
    }

    public JSONObject getCheckListDataDetail(int employeeId) throws Exception {
        return json(service.getCheckListDataDetail(employeeId));
    }

    /**
     * The caller passes (employee, distributor); ApiService declares (distributorId, employeeId).
     */
    public JSONObject getAreaListByDistributorId(int employeeId, int distributorId) throws Exception {
        return json(service.getAreaListByDistributorId(distributorId, employeeId));
    }

    public JSONObject getAreaByDistributorId(long employeeId, int distributorId) throws Exception {
        // Unlike getAreaListByDistributorId above, the arguments reach ApiService in the order
        // they arrive.
        return json(service.getAreaByDistributorId((int) employeeId, distributorId));
    }

    public JSONObject getOrderDiscounts() throws Exception {
        return json(service.getOrderDiscounts());
    }

    public JSONObject getProductListByBrandEmployeeId(int employeeId) throws Exception {
        return json(service.getProductListByBrandEmployeeId(employeeId));
    }

    public JSONObject getProductCategory() throws Exception {
        return json(service.getProductCategory());
    }

    public JSONObject getAverageSalesByEmployee(long employeeId) throws Exception {
        // Forwards to ApiService.getProductAverageSale, with the employee id narrowed by the (int)
        // cast.
        return json(service.getProductAverageSale((int) employeeId));
    }

    public JSONObject getProductTradeOfferDetailAll(int employeeId) throws Exception {
        // Forwards to ApiService.getProductTradeDiscountAll.
        return json(service.getProductTradeDiscountAll(employeeId));
    }

    public JSONObject getSchemeMasterAll() throws Exception {
        return json(service.getAllSchemeMaster());
    }

    public JSONObject getSchemeDetailAll() throws Exception {
        return json(service.getAllSchemeDetail());
    }

    public JSONObject getSchemeArea() throws Exception {
        // Forwards to getSchemeDetailArea; getSchemeCustomer below likewise forwards to
        // getSchemeDetailCustomer.
        return json(service.getSchemeDetailArea());
    }

    public JSONObject getSchemeCustomer() throws Exception {
        return json(service.getSchemeDetailCustomer());
    }

    public JSONObject getSchemes(int typeId) throws Exception {
        return json(service.getSchemes(typeId));
    }

    public JSONObject getEmployeeUpdatedPreferences(String employeeId) throws Exception {
        // The id is passed as text unchanged, unlike getAllEmployeeLoginData, which parses it to
        // int first.
        return json(service.getEmployeeUpdatedPreferences(employeeId));
    }

    public JSONObject getCityListByEmployeeId(long employeeId) throws Exception {
        return json(service.getCityListByEmployeeId((int) employeeId));
    }

    public JSONObject getDistributor() throws Exception {
        return json(service.getDistributor());
    }

    public JSONObject getDistributorByEmployeeId(long employeeId) throws Exception {
        return json(service.getDistributorByEmployeeId((int) employeeId));
    }

    public JSONObject getEmployeeList() throws Exception {
        return json(service.getEmployeeList());
    }

    public JSONObject getEmployeeListByEmployee(long employeeId) throws Exception {
        return json(service.getEmployeeListByEmployee((int) employeeId));
    }

    // --- Routes ---

    public JSONObject getRouteDateById(int employeeId) throws Exception {
        return json(service.getRouteDateById(employeeId));
    }

    public JSONObject getRouteDateByIdTest(int employeeId) throws Exception {
        return json(service.getRouteDateByIdTest(employeeId));
    }

    public JSONObject getManualRouteById(String employeeId) throws Exception {
        // Also passes the id as text, so no NumberFormatException can arise here.
        return json(service.getManualRouteById(employeeId));
    }

    /**
     * The caller passes (date, user); ApiService declares (userId, date).
     */
    public JSONObject getLastSevenDayTask(String date, String userId) throws Exception {
        return json(service.getRouteTaskLastSevenDays(userId, date));
    }

    public JSONObject getRequestedRoutes() throws Exception {
        return json(service.getRequestedRoutes());
    }

    public JSONObject approvedRoutes(int employeeId, String areaJson) throws Exception {
        // Sends areaJson through ApiService.updateApprovedRoutes, which is not a read endpoint;
        // the result is the server's answer to that update.
        return json(service.updateApprovedRoutes(employeeId, areaJson));
    }

    public JSONObject getApprovedRoutes() throws Exception {
        return json(service.getApprovedRoutes());
    }

    public JSONObject getRouteRequests() throws Exception {
        return json(service.getRouteRequests());
    }

    public JSONObject approveRouteRequest(int requestId, String status, String approvedBy) throws Exception {
        // status and approvedBy go as free text; this method does not limit them to any set of
        // values.
        return json(service.approveRouteRequest(requestId, status, approvedBy));
    }

    // --- Orders, sales and deliveries ---

    public JSONObject executeSyncMobileOrdersRunTime(String json, double latitude, double longitude) throws Exception {
        // The order payload is passed as a prepared string and is not parsed or checked here; the
        // coordinates go alongside it.
        return json(service.syncMobileOrdersRunTime(json, latitude, longitude));
    }

    public JSONObject insertDailyRouteToSync(String json, double latitude, double longitude, int loggedInId) throws Exception {
        // Same shape as executeSyncMobileOrdersRunTime, plus loggedInId as a fourth argument.
        return json(service.syncMobileOrders(json, latitude, longitude, loggedInId));
    }

    public JSONObject insertDailyRouteToReSync(String json, double latitude, double longitude) throws Exception {
        // Same payload and coordinates as insertDailyRouteToSync, without the logged-in id.
        return json(service.syncMobileOrdersReSync(json, latitude, longitude));
    }

    public JSONObject getCustomerOrderList(long employeeId, long customerId) throws Exception {
        // Both ids stay long, since ApiService accepts them without a cast, so the 32-bit wrap
        // above does not apply here.
        return json(service.getCustomerOrderList(employeeId, customerId));
    }

    public JSONObject getOrderDetail(long orderId, long employeeId) throws Exception {
        return json(service.getOrderDetail(orderId, employeeId));
    }

    public JSONObject getSalesDetail(long salesMasterId, long employeeId) throws Exception {
        return json(service.getSalesDetail(salesMasterId, employeeId));
    }

    public JSONObject updatePreviousOrderStatus(String json) throws Exception {
        // Submits json through ApiService.getPreviousOrderStatusSubmit; the result is the server's
        // answer to that submission.
        return json(service.getPreviousOrderStatusSubmit(json));
    }

    public JSONObject getDeliveryMaster(int isSync, String date) throws Exception {
        // isSync is an int flag forwarded as given; getDeliveryDetail below takes the same pair of
        // arguments.
        return json(service.getDeliveryMaster(isSync, date));
    }

    public JSONObject getDeliveryDetail(int isSync, String date) throws Exception {
        return json(service.getDeliveryDetail(isSync, date));
    }

    public JSONObject getDeliverySalesMaster(int isSync, String customerIds, String date) throws Exception {
        // customerIds is one string covering several customers, in whatever format the caller
        // built it; it is not split or checked here.
        return json(service.getDeliverySalesMaster(isSync, customerIds, date));
    }

    public JSONObject getDeliverySalesDetail(int isSync, String customerIds, String date) throws Exception {
        return json(service.getDeliverySalesDetail(isSync, customerIds, date));
    }

    public JSONObject insertOrderDeliveryToSync(String json, double latitude, double longitude) throws Exception {
        return json(service.syncOrderDelivery(json, latitude, longitude));
    }

    public JSONObject updateDeliveryReason(int employeeId, int customerId, int productId, String orderDeliveryDate,
                                           int deliveredQty, String reasonCode) throws Exception {
        // All six values are forwarded in the order received; deliveredQty is not range-checked
        // here.
        return json(service.updateDeliveryReason(employeeId, customerId, productId, orderDeliveryDate, deliveredQty, reasonCode));
    }

    public JSONObject uploadProofOfDelivery(String json) throws Exception {
        return json(service.uploadProofOfDelivery(json));
    }

    public JSONObject getMyCheques(int employeeId, String fromDate, String toDate) throws Exception {
        return json(service.getMyCheques(employeeId, fromDate, toDate));
    }

    // --- Uploads, locations and logs ---

    public JSONObject uploadEmployeeAttendance(String json) throws Exception {
        return json(service.uploadEmployeeAttendance(json));
    }

    public JSONObject uploadCustomerImages(String json) throws Exception {
        return json(service.uploadCustomerImages(json));
    }

    public JSONObject uploadCustomerOrderImages(String json) throws Exception {
        return json(service.uploadCustomerOrderImages(json));
    }

    public void uploadOutletImages(String json) throws Exception {
        // Response<Void> carries no body, so only the status is checked. Unlike text(), an empty
        // 2xx answer counts as success here, and nothing is returned.
        Response<Void> response = service.uploadOutletImages(json).execute();
        if (!response.isSuccessful())
            throw new IOException("HTTP " + response.code());
    }

    public JSONObject insertEmployeeTracks(String json) throws Exception {
        return json(service.syncEmployeeLocation(json));
    }

    public JSONObject getUpdateCurrentLoc(long employeeId, double latitude, double longitude, int batteryLevel,
                                          String batteryTime) throws Exception {
        // batteryTime is sent as text; the employee id goes through the same (int) cast as above.
        return json(service.saveCurrentLocation((int) employeeId, latitude, longitude, batteryLevel, batteryTime));
    }

    public JSONObject saveEmployeeLocation(int employeeId, double latitude, double longitude) throws Exception {
        return json(service.saveEmployeeLocation(employeeId, latitude, longitude));
    }

    public JSONObject saveActivityLog(int employeeId, String screenName, String eventType, String occurredOn) throws Exception {
        // occurredOn is sent as the caller's text; its format is not checked here.
        return json(service.saveActivityLog(employeeId, screenName, eventType, occurredOn));
    }

    public JSONObject sendNotification(String json) throws Exception {
        return json(service.sendNotification(json));
    }

    // --- Manager ---

    public JSONObject getAllEmployeeLocation(int cityId) throws Exception {
        return json(service.getAllEmployeeLocation(cityId));
    }

    public JSONObject getAllEmployeeLocationManager() throws Exception {
        return json(service.getAllEmployeeLocationManager());
    }

    public JSONObject getEmployeePreferencesManager(int employeeId) throws Exception {
        return json(service.getEmployeePreferencesManager(employeeId));
    }

    /**
     * ApiService takes the preferences as one JSON body; its keys are the ones
     * getEmployeePreferencesManager answers with.
     */
    public JSONObject updateEmployeePreferences(int employeeId, boolean allowOutsideZoneOrder, boolean allowPartialOrder,
                                                boolean allowOrderWithoutPicture, String productOrderingView,
                                                int outsideZoneDistance) throws Exception {
        // Example: (5, true, false, true, "grid", 200) gives
        // {"employeeId":5,"allowOutsideZoneOrder":true,"allowPartialOrder":false,"allowOrderWithoutPicture":true,"productOrderingView":"grid","outsideZoneDistance":200}.
        // The booleans go as JSON true or false and the ints as numbers, and the key order in the
        // text may differ.
        JSONObject body = new JSONObject();
        body.put("employeeId", employeeId);
        body.put("allowOutsideZoneOrder", allowOutsideZoneOrder);
        body.put("allowPartialOrder", allowPartialOrder);
        body.put("allowOrderWithoutPicture", allowOrderWithoutPicture);
        body.put("productOrderingView", productOrderingView);
        // Putting a null value removes the key from the object, so a null productOrderingView
        // leaves it out of the body entirely.
        body.put("outsideZoneDistance", outsideZoneDistance);
        return json(service.updateEmployeePreferences(body.toString()));
    }

    public JSONObject getSalesDashboardByEmpId(String date, int employeeId) throws Exception {
        return json(service.getSalesDashboardByEmpId(date, employeeId));
    }

    /**
     * Callers pass the employee id; the endpoint's EmployeeCode parameter takes it as text.
     */
    public JSONObject getCustomerSales(String date, int employeeId) throws Exception {
        return json(service.getCustomerSales(date, String.valueOf(employeeId)));
    }

    public JSONObject getEmployeeDayRouteLocation(int employeeId, String date) throws Exception {
        return json(service.getEmployeeDayRouteLocation(employeeId, date));
    }

    public JSONObject getManagerDailySummary(String date, int employeeId) throws Exception {
        return json(service.getManagerDailySummary(date, employeeId));
    }

    public JSONObject getManagerMarketCustomer(int masterId) throws Exception {
        return json(service.getManagerMarketCustomer(masterId));
    }

    public JSONObject getManagerMarketFeedback(int masterId, int customerId) throws Exception {
        return json(service.getManagerMarketFeedback(masterId, customerId));
    }

    public JSONObject getManagerMarketBrandImage(int masterId, int customerId) throws Exception {
        return json(service.getManagerMarketBrandImage(masterId, customerId));
    }

    public JSONObject syncManagerMarketVisit(String json) throws Exception {
        return json(service.syncManagerMarketVisit(json));
    }

    public JSONObject SyncDayReportManagerSummary(String json) throws Exception {
        return json(service.syncDayReportManagerSummary(json));
    }

    public JSONObject logoutManager(int employeeId, double latitude, double longitude) throws Exception {
        return json(service.logoutManager(employeeId, latitude, longitude));
    }

    // --- Reports ---

    /**
     * The caller passes (date, selected employee, manager); ApiService declares
     * (date, employeeLoggedInId, employeeId).
     */
    public JSONObject getReportOrderSummaryManager(String date, int employeeId, long managerId) throws Exception {
        // managerId is narrowed by the (int) cast and so wraps above 2147483647.
        return json(service.getReportOrderSummaryManager(date, (int) managerId, employeeId));
    }

    public JSONObject getTargetDeliveryReport(int employeeId, String date) throws Exception {
        return json(service.getTargetDeliveryReport(employeeId, date));
    }

    public JSONObject getTeamOrderSummary(String date) throws Exception {
        return json(service.getTeamOrderSummary(date));
    }

    public JSONObject getOrderVsExecutionSummary(String fromDate, String toDate, int distributorId) throws Exception {
        // The dates are forwarded as the caller's text; the same holds for every report method
        // below.
        return json(service.getOrderVsExecutionSummary(fromDate, toDate, distributorId));
    }

    public JSONObject getOrderVsExecutionTrend(String fromDate, String toDate, int distributorId) throws Exception {
        return json(service.getOrderVsExecutionTrend(fromDate, toDate, distributorId));
    }

    public JSONObject getOrderVsExecutionByEmployee(String fromDate, String toDate, int distributorId) throws Exception {
        return json(service.getOrderVsExecutionByEmployee(fromDate, toDate, distributorId));
    }

    public JSONObject getOrderVsExecutionByOutlet(String fromDate, String toDate, int employeeId, int distributorId) throws Exception {
        // Arguments reach ApiService in the order received; the same holds for the by-product
        // variant below.
        return json(service.getOrderVsExecutionByOutlet(fromDate, toDate, employeeId, distributorId));
    }

    public JSONObject getOrderVsExecutionByProduct(String fromDate, String toDate, int employeeId, int customerId) throws Exception {
        return json(service.getOrderVsExecutionByProduct(fromDate, toDate, employeeId, customerId));
    }

    public JSONObject getTargetVsAchievement(String fromDate, String toDate) throws Exception {
        return json(service.getTargetVsAchievement(fromDate, toDate));
    }

    public JSONObject getSalesReturnsReport(String fromDate, String toDate) throws Exception {
        return json(service.getSalesReturnsReport(fromDate, toDate));
    }

    public JSONObject getOutletHealthRollup(int days) throws Exception {
        // days goes as given; zero or a negative count is not rejected here.
        return json(service.getOutletHealthRollup(days));
    }

    public JSONObject getDistributorLeaderboard(String fromDate, String toDate) throws Exception {
        return json(service.getDistributorLeaderboard(fromDate, toDate));
    }

    public JSONObject getRouteComplianceByEmployee(String fromDate, String toDate) throws Exception {
        return json(service.getRouteComplianceByEmployee(fromDate, toDate));
    }

    public JSONObject getRouteComplianceMissedVisits(String fromDate, String toDate, int employeeId) throws Exception {
        return json(service.getRouteComplianceMissedVisits(fromDate, toDate, employeeId));
    }

    public JSONObject getReceivablesAging() throws Exception {
        return json(service.getReceivablesAging());
    }

    public JSONObject getSchemeUtilization(String fromDate, String toDate) throws Exception {
        // Both dates are forwarded unchanged, and the parsed JSON object is returned as is.
        return json(service.getSchemeUtilization(fromDate, toDate));
    }
}
