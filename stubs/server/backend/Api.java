/*
 * Registers one handler per route name with BackendServer.route, and each handler is called with a
 * Req (r). A handler reads request values through accessors such as r.s, r.l and r.json, and reads
 * or changes the tables of the Store in r.db. It answers with a JSONArray, a JSONObject, a string,
 * a number or a boolean, and rejects a request by throwing BackendServer.Refused. Many rows carry
 * the same value under two key spellings, so that every screen of the app finds its key. An
 * order's amount is the sum of its lines, rounded by Store.round; each line uses its stored amount
 * if it has one, and otherwise its quantity times its own rate or the product's cost price.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static backend.BackendServer.route;
import static backend.Store.obj;

/**
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend server.
 *
 * Start-up, authentication, master data and route calls, plus the helpers the other handler
 * classes share (employees, teams, customer rows, order amounts).
 */
final class Api {

    static final int MANAGER = 2, SALESMAN = 4, ORDER_DELIVERY = 10;

    static void register() {
        route("App/checkConnection", r -> true);
        route("App/isDeviceRegistered", Api::isDeviceRegistered);
        route("Auth/authenticateCompany", Api::authenticateCompany);
        route("Auth/authenticateUserLocation", Api::login);
        route("Auth/authenticateUserLocationLogout", Api::locationLogout);
        route("Auth/updateGcmToken", r -> {
            employee(r, r.l("employeeId")).put("gcmId", r.s("gcmToken"));
            return true;
        });
        route("DayClose/getClosingDayTime", Api::closingDayTime);

        route("Employee/GetAllDataForEmployee", Api::allDataForEmployee);
        route("Template/getAllTemplateList", r -> rows(r.db.t("templates"), "templateId", "templateText", "templateCode"));
        route("Town/getAllTownList", r -> rows(r.db.t("towns"), "townId", "cityId", "townCode", "townName", "townSName"));
        route("Customer/getAllDoctorList", r -> customers(r.db, assigned(r.db, r.l("employeeId")), null));
        route("Customer/getAllPharmaList", Api::pharmacyRows);
        route("Customer/getAllDoctorListByArea", Api::customersByArea);
        route("Customer/getCustomerByLocation", Api::customersByLocation);
        route("Customer/getCustomerByCityId", Api::customersByCity);
        route("Customer/getCustomerClass", r -> rows(r.db.t("customerClasses"), "customerClassId", "customerClassName"));
        route("Customer/getCustomerCategory", r -> rows(r.db.t("customerCategories"), "customerCategoryId", "customerCategoryName"));
        route("Customer/getCustomerType", r -> rows(r.db.t("customerTypes"), "customerTypeId", "name"));
        route("Customer/getSubCustomerDiscountMaster", r -> rows(r.db.t("subDiscounts"), "discountId", "customerCode", "branchCode"));
        route("Customer/getSubCustomerDiscountDetail", Api::subDiscountDetails);
        route("Order/GetOrderDiscounts", r -> orderDiscounts(r.db, "SlabFrom", "SlabTo", "DiscountPercentage"));
        route("Product/getProductListByBrandEmployeeId", Api::productList);
        route("ProductCategory/getProductCategory", Api::productCategories);
        route("Product/GetProductTradeDiscountAll", Api::tradeOffers);
        route("Sales/getProductAverageSale", Api::averageSales);
        route("Scheme/getAllSchemeMaster", Api::schemeMasters);
        route("Scheme/getAllSchemeDetail", Api::schemeDetails);
        route("Scheme/getSchemeDetailArea", r -> rows(r.db.t("schemeAreas"), "schemeId", "areaId"));
        route("Scheme/getSchemeDetailCustomer", r -> rows(r.db.t("schemeCustomers"), "schemeId", "customerId"));
        route("Scheme/getSchemes", Api::schemesByType);
        route("Brand/getBrand", r -> rows(r.db.t("brands"), "brandId", "brandName"));
        route("Brand/getBrandByEmployeeId", r -> rows(r.db.t("brands"), "brandId", "brandName"));
        route("Question/getQuestion", Api::questions);
        route("AnswerCriteria/getAnswerCriteria", r -> rows(r.db.t("answerCriteria"), "criteriaId", "criteria", "checkListDetailId"));
        route("CheckList/getCheckListDataMaster", r -> rows(r.db.t("checkLists"), "checkListMasterId", "checkListName"));
        route("CheckList/getCheckListDataDetail", r -> rows(r.db.t("checkListDetails"),
                "checkListDetailId", "checkListMasterId", "question", "point", "answerType"));
        route("Geofence/getGeofencesList", Api::geofences);
        route("Area/getAreaListByDistributorId", r -> areas(r, r.l("distributorId"), r.l("employeeId")));
        route("Area/getAreaByDistributorId", r -> areas(r, r.l("DistributorId"), r.l("EmployeeId")));
        route("City/getCityListByEmployeeId", Api::cities);
        route("Distributor/GetDistributor", Api::allDistributors);
        route("Distributor/GetDistributorByEmployeeId", Api::distributorsOfEmployee);
        route("Employee/getEmployeeList", Api::employeeList);
        route("Employee/getEmployeeListByEmployee", Api::teamList);
        route("Employee/getEmployeeUpdatedPreferences", r -> {
            JSONObject e = employee(r, r.l("employeeId"));
            return new JSONArray().put(copy(e, "allowOutsideZoneOrder", "partialOrdersAllowed",
                    "allowOrdersWithoutPicture", "productOrderingView", "outsideZoneDistance"));
        });
        route("Manager/getEmployeePreferencesManager", r -> {
            JSONObject e = employee(r, r.l("employeeId"));
            return obj("employeeId", e.optLong("employeeId"), "allowOutsideZoneOrder", e.optBoolean("allowOutsideZoneOrder"),
                    "allowPartialOrder", e.optBoolean("partialOrdersAllowed"),
                    "allowOrderWithoutPicture", e.optBoolean("allowOrdersWithoutPicture"),
                    "outsideZoneDistance", e.optInt("outsideZoneDistance"), "productOrderingView", e.optString("productOrderingView"));
        });
        route("Employee/getAllEmployeeLocation", r -> {
            long cityId = r.l("cityId");
            List<JSONObject> list = r.db.where("employees", e -> cityId == 0 || e.optLong("cityId") == cityId);
            return employeeLocations(r.db, list);
        });
        route("Manager/getAllEmployeeLocationManager", r -> employeeLocations(r.db, staff(r)));

        route("Routes/getRouteDateById", Api::routeDates);
        route("Routes/getManualRouteById", Api::manualRoute);
        route("Routes/getRouteTaskLastSevenDays", Api::lastSevenDays);
        route("getRequestedRoutes", r -> requestedAreas(r, "Pending"));
        route("GetApprovedRoutes", r -> requestedAreas(r, "Approved"));
        route("UpdateRequestRoute", Api::approveAreas);
        route("Routes/getRouteRequests", Api::routeRequests);
        route("Routes/approveRouteRequest", Api::approveRouteRequest);
    }

    // --- Shared helpers ---

    static JSONObject employee(BackendServer.Req r, long id) {
        JSONObject e = r.db.find("employees", "employeeId", id);
        if (e == null)
            throw new BackendServer.Refused("Unknown employee " + id);
        return e;
    }

    static String designationName(Store db, JSONObject e) {
        return db.get("designations", "designationId", e.optLong("employee_designationId")).optString("designationName");
    }

    static List<JSONObject> team(Store db, long managerId) {
        return db.where("employees", "managerId", managerId);
    }

    /** The employees a caller sees: a manager his team, anyone else (or no caller) all field staff. */
    static List<JSONObject> staff(BackendServer.Req r) {
        JSONObject caller = r.caller();
        if (caller != null && caller.optInt("employee_designationId") == MANAGER)
            return team(r.db, caller.optLong("employeeId"));
        return r.db.where("employees", e -> e.optInt("employee_designationId") != MANAGER);
    }

    static List<JSONObject> bookers(BackendServer.Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : staff(r))
            if (e.optInt("employee_designationId") == SALESMAN)
                out.add(e);
        return out;
    }

    static JSONObject area(Store db, long areaId) {
        return db.get("areas", "areaId", areaId);
    }

    static JSONObject cityOf(Store db, JSONObject customer) {
        JSONObject town = db.get("towns", "townId", area(db, customer.optLong("areaId")).optLong("townId"));
        return db.get("cities", "cityId", town.optLong("cityId"));
    }

    static List<JSONObject> assigned(Store db, long employeeId) {
        return db.where("customers", "employeeId", employeeId);
    }

    static List<JSONObject> pharmacies(Store db, long employeeId) {
        return db.where("customers", c -> c.optLong("employeeId") == employeeId
                && db.get("customerTypes", "customerTypeId", c.optLong("customerTypeId")).optString("name").equalsIgnoreCase("Pharmacy"));
    }

    /** Orders (visits) of a customer, newest last. */
    static List<JSONObject> ordersOf(Store db, long customerId) {
        return db.where("orders", "customerId", customerId);
    }

    static double lineAmount(Store db, JSONObject line) {
        if (line.has("amount"))
            return line.optDouble("amount");
        return line.optDouble("qty") * rate(db, line);
    }

    static double rate(Store db, JSONObject line) {
        return line.has("rate") ? line.optDouble("rate") : db.get("products", "productId", line.optLong("productId")).optDouble("costPrice");
    }

    static List<JSONObject> lines(JSONObject order) {
        return Store.rows(order.optJSONArray("lines"));
    }

    static double orderAmount(Store db, JSONObject order) {
        double sum = 0;
        for (JSONObject line : lines(order))
            sum += lineAmount(db, line);
        return Store.round(sum);
    }

    static boolean productive(JSONObject order) {
        for (JSONObject line : lines(order))
            if (line.optDouble("qty") > 0)
                return true;
        return false;
    }

    /** One customer as every customer list of the app reads it (both key spellings). */
    static JSONObject customerRow(Store db, JSONObject c, double[] from) {
        JSONObject a = area(db, c.optLong("areaId"));
        List<JSONObject> orders = ordersOf(db, c.optLong("customerId"));
        double last = 0;
        LocalDate lastDate = null;
        for (JSONObject o : orders)
            if (productive(o)) {
                last = orderAmount(db, o);
                lastDate = Store.date(o.optString("date"));
            }
        double distance = from == null ? 0 : Store.round(Store.distanceMetres(from[0], from[1],
                c.optDouble("latitude"), c.optDouble("longitude")) / 1000);
        return obj("customerId", c.optLong("customerId"), "CustomerId", c.optLong("customerId"), "doctorId", c.optLong("customerId"),
                "name", c.optString("name"), "Name", c.optString("name"), "code", c.optString("code"), "Code", c.optString("code"),
                "phone", c.optString("phone"), "Phone", c.optString("phone"), "bArea", a.optString("areaName"),
                "BArea", a.optString("areaName"), "email", c.optString("email"), "sAddress", c.optString("sAddress"),
                "SAddress", c.optString("sAddress"), "discount", c.optDouble("discount"), "latitude", c.optDouble("latitude"),
                "longitude", c.optDouble("longitude"), "areaId", c.optLong("areaId"), "areaName", a.optString("areaName"),
                "route_master_id", 0, "distance", distance, "Distance", distance, "lastOrderAmount", last,
                "lastOrderDate", lastDate == null ? "" : lastDate.toString(),
                "distributorId", a.optLong("distributorId"), "customerTypeId", c.optLong("customerTypeId"),
                "date", Store.dateTime(Store.today(), null));
    }

    static JSONArray customers(Store db, List<JSONObject> list, double[] from) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list)
            out.put(customerRow(db, c, from));
        return out;
    }

    /** Copies the named keys of each row. */
    static JSONArray rows(List<JSONObject> list, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : list)
            out.put(copy(row, keys));
        return out;
    }

    static JSONObject copy(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys)
            try {
                o.put(k, row.opt(k) == null ? "" : row.opt(k));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        return o;
    }

    /** The latest login session of an employee on a date (or null). */
    static JSONObject session(Store db, long employeeId, LocalDate date) {
        JSONObject found = null;
        for (JSONObject s : db.where("sessions", "employeeId", employeeId))
            if (date.equals(Store.date(s.optString("loginTime"))))
                found = s;
        return found;
    }

    static String loginTime(Store db, long employeeId, LocalDate date) {
        JSONObject s = session(db, employeeId, date);
        return s == null ? Store.MIN_DATE_TIME : s.optString("loginTime");
    }

    static String logoutTime(Store db, long employeeId, LocalDate date) {
        JSONObject s = session(db, employeeId, date);
        return s == null || s.optString("logoutTime").isEmpty() ? Store.MIN_DATE_TIME : s.optString("logoutTime");
    }

    /** The order amount an employee booked between two dates. */
    static double booked(Store db, long employeeId, LocalDate from, LocalDate to) {
        double sum = 0;
        for (JSONObject o : db.where("orders", "employeeId", employeeId))
            if (Store.within(o.optString("date"), from, to))
                sum += orderAmount(db, o);
        return Store.round(sum);
    }

    // --- App and authentication ---

    private static Object isDeviceRegistered(BackendServer.Req r) {
        String imei = r.s("deviceImei").trim();
        for (JSONObject d : r.db.t("devices"))
            if (imei.equals(d.optString("deviceImei")))
                return d.optBoolean("active");
        if (r.i("status") != 1)
            return false;
        r.db.add("devices", obj("deviceImei", imei, "active", true, "registeredOn", Store.now()));
        return true;
    }

    private static Object authenticateCompany(BackendServer.Req r) {
        JSONArray value = new JSONArray();
        for (JSONObject c : r.db.t("companies"))
            if (c.optString("companyName").equalsIgnoreCase(r.s("companyName").trim())
                    && c.optString("userId").equals(r.s("userName").trim()) && c.optString("password").equals(r.field("password")))
                value.put(copy(c, "companyId", "companyName", "userId", "companyCode"));
        if (value.length() == 0)
            throw new BackendServer.Refused(value);
        return value;
    }

    /** authenticateUserLocation also answers whether the login position is within the distributor's radius. */
    private static Object login(BackendServer.Req r) throws Exception {
        String companyCode = r.headers.getFirst("CompanyCode");
        for (JSONObject e : r.db.t("employees")) {
            if (!e.optString("userName").equalsIgnoreCase(r.s("userName").trim()) || !e.optString("password").equals(r.field("password")))
                continue;
            JSONObject company = r.db.get("companies", "companyId", e.optLong("companyId"));
            if (!e.optBoolean("employee_is_active") || (companyCode != null && !companyCode.isEmpty()
                    && !companyCode.equalsIgnoreCase(company.optString("companyCode"))))
                break;
            long id = e.optLong("employeeId");
            long loggedInId = r.db.nextId("sessions", "loggedInId");
            r.db.add("sessions", obj("loggedInId", loggedInId, "employeeId", id, "loginTime", Store.now(), "logoutTime", "",
                    "latitude", r.d("latitude"), "longitude", r.d("longitude"), "deviceImei", r.s("deviceImei")));
            e.put("gcmId", r.s("gcmID"));
            LocalDate today = Store.today();
            double pcs = 0;
            for (JSONObject o : r.db.where("orders", "employeeId", id))
                if (Store.within(o.optString("date"), today.withDayOfMonth(1), today))
                    for (JSONObject line : lines(o))
                        pcs += line.optDouble("qty");
            JSONObject user = copy(e, "employeeId", "employee_name", "employee_code", "employee_address", "employee_blood_group",
                    "employee_cell_no", "employee_email_address", "employee_nic", "employee_is_active", "gpsDelay", "drTypeId",
                    "employee_designationId", "employee_token", "cityId", "distributorId", "townId", "monthlyTarget",
                    "employeeNotificationTime", "managerNotificationTime", "allowOutsideZoneOrder", "outsideZoneDistance",
                    "partialOrdersAllowed", "minOrderPercentage", "allowOrdersWithoutPicture", "productOrderingView",
                    "allowSamples", "allowSalesReturn", "allowAutoDayClose", "closingDayTime", "allowDelivery",
                    "allowAutoSyncOfflineOrders");
            user.put("loggedInId", loggedInId);
            user.put("totalPcs", pcs);
            user.put("totalAmountAchieved", booked(r.db, id, today.withDayOfMonth(1), today));
            user.put("previousDayAchievement", booked(r.db, id, today.minusDays(1), today.minusDays(1)));
            user.put("designationName", designationName(r.db, e));
            user.put("distributorName", r.db.get("distributors", "distributorId", e.optLong("distributorId")).optString("distributorName"));
            user.put("companyCode", company.optString("companyCode"));
            user.put("aiDailyBrief", brief(r.db, e));
            return new JSONArray().put(user);
        }
        throw new BackendServer.Refused(new JSONArray());
    }

    /** A short note for the day from the employee's own figures. */
    private static String brief(Store db, JSONObject e) {
        long id = e.optLong("employeeId");
        LocalDate yesterday = Store.today().minusDays(1);
        int orders = 0;
        for (JSONObject o : db.where("orders", "employeeId", id))
            if (productive(o) && yesterday.equals(Store.date(o.optString("date"))))
                orders++;
        Set<String> areas = new LinkedHashSet<>();
        for (JSONObject p : db.where("routePlan", "employeeId", id))
            if (Reports.plannedOn(p, Store.today()))
                areas.add(area(db, p.optLong("areaId")).optString("areaName"));
        return String.format(Locale.US, "Yesterday: %d order(s) worth Rs. %.0f. Today's route: %s.", orders,
                booked(db, id, yesterday, yesterday), areas.isEmpty() ? "none planned" : String.join(", ", areas));
    }

    static boolean nearDistributor(Store db, JSONObject e, double lat, double lng) {
        JSONObject d = db.get("distributors", "distributorId", e.optLong("distributorId"));
        return Store.distanceMetres(lat, lng, d.optDouble("latitude"), d.optDouble("longitude")) <= d.optDouble("radius");
    }

    private static Object locationLogout(BackendServer.Req r) {
        JSONObject e = employee(r, r.l("employeeId"));
        String token = r.headers.getFirst("token");
        if (token != null && !token.equals(e.optString("employee_token")))
            return "Token Verification Failed";
        return nearDistributor(r.db, e, r.d("latitude"), r.d("longitude")) ? "Verified" : "Away";
    }

    /** The manager's team members who logged in today and have not closed the day yet. */
    private static Object closingDayTime(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject e : team(r.db, r.l("employeeId"))) {
            JSONObject s = session(r.db, e.optLong("employeeId"), Store.today());
            if (s != null && s.optString("logoutTime").isEmpty())
                out.put(obj("EmployeeName", e.optString("employee_name"), "DistributorName",
                        r.db.get("distributors", "distributorId", e.optLong("distributorId")).optString("distributorName"),
                        "LoginDateTime", s.optString("loginTime"),
                        "LogoutDateTime", s.optString("logoutTime").isEmpty() ? Store.MIN_DATE_TIME : s.optString("logoutTime")));
        }
        return out;
    }

    // --- Master data ---

    private static Object allDataForEmployee(BackendServer.Req r) throws Exception {
        JSONObject e = employee(r, r.l("employeeId"));
        Store db = r.db;
        JSONObject v = new JSONObject();
        v.put("doctorsList", customers(db, assigned(db, e.optLong("employeeId")), null));
        v.put("productBrand", rows(db.t("brands"), "brandId", "brandName"));
        JSONArray products = new JSONArray();
        for (JSONObject p : db.t("products")) {
            double achieved = 0;
            for (JSONObject o : db.where("orders", "employeeId", e.optLong("employeeId")))
                if (Store.within(o.optString("date"), Store.today().withDayOfMonth(1), Store.today()))
                    for (JSONObject line : lines(o))
                        if (line.optLong("productId") == p.optLong("productId"))
                            achieved += lineAmount(db, line);
            products.put(obj("productId", p.optLong("productId"), "productTypeId", p.optInt("productTypeId"),
                    "productName", p.optString("productName"), "productCode", p.optString("productCode"),
                    "costPrice", p.optDouble("costPrice"), "discountPerc", p.optDouble("discountPerc"),
                    "productCategoryId", p.optLong("productCategoryId"), "brandId", p.optLong("brandId"),
                    "brandName", db.get("brands", "brandId", p.optLong("brandId")).optString("brandName"),
                    "monthlyTarget", p.optDouble("monthlyTarget"), "dailyTarget", p.optDouble("dailyTarget"),
                    "totalAmountAchieved", Store.round(achieved),
                    "amountBalance", Store.round(Math.max(0, p.optDouble("monthlyTarget") - achieved)),
                    "productImageName", p.optString("imageName")));
        }
        v.put("product", products);
        v.put("template", rows(db.t("templates"), "templateId", "templateText", "templateCode"));
        v.put("customerCategory", rows(db.t("customerCategories"), "customerCategoryId", "customerCategoryName"));
        v.put("customerType", rows(db.t("customerTypes"), "customerTypeId", "name"));
        v.put("customerClass", rows(db.t("customerClasses"), "customerClassId", "customerClassName"));
        v.put("area", areaRows(db.where("areas", "distributorId", e.optLong("distributorId"))));
        v.put("town1", rows(db.where("towns", "cityId", e.optLong("cityId")), "townId", "cityId", "townCode", "townName", "townSName"));
        v.put("orderDiscounts", orderDiscounts(db, "slabFrom", "slabTo", "discountPercentage"));
        JSONArray fences = new JSONArray();
        for (JSONObject g : db.where("geofences", "distributorId", e.optLong("distributorId")))
            fences.put(obj("geofenceName", g.optString("geofenceName"), "geoFenceUpdatedOn", Store.dateTime(Store.date(g.optString("updatedDate")), null),
                    "geoFenceLatitude", g.optDouble("latitude"), "geoFenceLongitude", g.optDouble("longitude")));
        v.put("geoFenceList", fences);
        JSONArray plan = new JSONArray();
        for (JSONObject p : db.where("routePlan", "employeeId", e.optLong("employeeId")))
            plan.put(obj("day", p.optString("weekDay"), "areaName", area(db, p.optLong("areaId")).optString("areaName"),
                    "weekNo", p.optInt("weekNo"), "noOfShops", db.where("customers", "areaId", p.optLong("areaId")).size()));
        v.put("routeDetail", plan);
        v.put("expenses", rows(db.t("expenses"), "expenseId", "expenseName", "expenseCode"));
        return v;
    }

    static JSONArray areaRows(List<JSONObject> list) {
        return rows(list, "areaId", "townId", "areaName", "areaCode", "sName");
    }

    private static JSONArray orderDiscounts(Store db, String from, String to, String percent) {
        JSONArray out = new JSONArray();
        for (JSONObject d : db.t("orderDiscounts"))
            out.put(obj(from, d.optDouble("slabFrom"), to, d.optDouble("slabTo"), percent, d.optDouble("discountPercentage")));
        return out;
    }

    private static Object customersByArea(BackendServer.Req r) throws Exception {
        Set<Long> areaIds = new LinkedHashSet<>();
        JSONObject json = r.json("json");
        JSONArray list = json.optJSONArray("list");
        for (JSONObject a : Store.rows(list))
            areaIds.add(Store.id(a, "areaId"));
        return customers(r.db, r.db.where("customers", c -> areaIds.contains(c.optLong("areaId"))), null);
    }

    private static Object customersByLocation(BackendServer.Req r) {
        String search = r.s("toSearch").trim().toLowerCase(Locale.US);
        double[] from = {r.d("Latitude"), r.d("Longitude")};
        List<JSONObject> list = r.db.where("customers", c -> search.isEmpty()
                || c.optString("name").toLowerCase(Locale.US).contains(search) || c.optString("code").toLowerCase(Locale.US).contains(search));
        list.sort((a, b) -> Double.compare(Store.distanceMetres(from[0], from[1], a.optDouble("latitude"), a.optDouble("longitude")),
                Store.distanceMetres(from[0], from[1], b.optDouble("latitude"), b.optDouble("longitude"))));
        return customers(r.db, list, from);
    }

    private static Object customersByCity(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.t("customers"))
            if (r.l("cityId") == 0 || cityOf(r.db, c).optLong("cityId") == r.l("cityId"))
                out.put(obj("customerId", c.optLong("customerId"), "name", c.optString("name"), "latitude", c.optDouble("latitude"),
                        "longitude", c.optDouble("longitude"), "areaId", c.optLong("areaId"),
                        "areaName", area(r.db, c.optLong("areaId")).optString("areaName")));
        return out;
    }

    private static Object subDiscountDetails(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("subDiscountDetails"))
            out.put(obj("discountId", d.optLong("discountId"), "discountDetailId", d.optLong("discountDetailId"),
                    "dateFrom", Store.dateTime(Store.date(d.optString("fromDate")), null),
                    "dateTo", Store.dateTime(Store.date(d.optString("toDate")), null),
                    "productId", d.optLong("productId"), "discountPercent", d.optDouble("discountPercent")));
        return out;
    }

    private static Object productList(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : r.db.t("products"))
            out.put(obj("ProductId", p.optLong("productId"), "ProductTypeId", p.optInt("productTypeId"),
                    "ProductName", p.optString("productName"), "ProductCode", p.optString("productCode"),
                    "CostPrice", p.optDouble("costPrice"), "DiscountPerc", p.optDouble("discountPerc"),
                    "ProductCategoryId", p.optLong("productCategoryId"), "brandId", p.optLong("brandId"),
                    "brandName", r.db.get("brands", "brandId", p.optLong("brandId")).optString("brandName")));
        return out;
    }

    private static Object productCategories(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.t("productCategories"))
            out.put(obj("CategoryId", c.optLong("categoryId"), "CategoryName", c.optString("categoryName")));
        return out;
    }

    private static Object tradeOffers(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : r.db.t("tradeOffers"))
            out.put(obj("CustomerTypeId", t.optLong("customerTypeId"), "ProductId", t.optLong("productId"),
                    "RangeFrom", t.optInt("rangeFrom"), "RangeTo", t.optInt("rangeTo"), "Discount", t.optString("discount"),
                    "DiscountAmount", t.optDouble("discountAmount")));
        return out;
    }

    /** Average quantity per productive order, per customer of the employee and product. */
    private static Object averageSales(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : assigned(r.db, r.l("employeeId"))) {
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject o : ordersOf(r.db, c.optLong("customerId")))
                if (productive(o))
                    orders.add(o);
            for (JSONObject p : r.db.t("products")) {
                double qty = 0;
                for (JSONObject o : orders)
                    for (JSONObject line : lines(o))
                        if (line.optLong("productId") == p.optLong("productId"))
                            qty += line.optDouble("qty");
                if (qty > 0)
                    out.put(obj("ProductId", p.optLong("productId"), "CustomerId", c.optLong("customerId"),
                            "AverageSale", Math.round(qty / orders.size())));
            }
        }
        return out;
    }

    private static JSONObject schemeMaster(JSONObject s) {
        return obj("schemeId", s.optLong("schemeId"), "schemeNo", s.optString("schemeNo"), "circularNo", s.optString("circularNo"),
                "description", s.optString("description"), "schemeType", s.optInt("schemeType"),
                "schemeFromDate", Store.dateTime(Store.date(s.optString("fromDate")), null),
                "schemeToDate", Store.dateTime(Store.date(s.optString("toDate")), null), "discValue", s.optDouble("discValue"));
    }

    private static Object schemeMasters(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : r.db.t("schemes"))
            out.put(schemeMaster(s));
        return out;
    }

    private static Object schemeDetails(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("schemeDetails")) {
            JSONObject s = r.db.get("schemes", "schemeId", d.optLong("schemeId"));
            out.put(obj("schemeDetId", d.optLong("schemeDetId"), "schemeId", d.optLong("schemeId"), "circularNo", s.optString("circularNo"),
                    "SchemeOnId", d.optLong("schemeOnId"), "applyOnId", d.optLong("applyOnId"), "ApplyOn", d.optString("applyOn"),
                    "ForEvery", d.optDouble("forEvery"), "discValue", d.optDouble("discValue"), "SchemeTypeUnit", d.optString("schemeTypeUnit"),
                    "schemeFromDate", Store.dateTime(Store.date(s.optString("fromDate")), null),
                    "schemeToDate", Store.dateTime(Store.date(s.optString("toDate")), null)));
        }
        return out;
    }

    /** Scheme lines of one scheme type (the app sends the position of its type list). */
    private static Object schemesByType(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("schemeDetails")) {
            JSONObject s = r.db.get("schemes", "schemeId", d.optLong("schemeId"));
            if (s.optInt("schemeType") != r.i("typeId"))
                continue;
            boolean percent = d.optString("schemeTypeUnit").equals("%");
            out.put(obj("ProductName", r.db.get("products", "productId", d.optLong("schemeOnId")).optString("productName"),
                    "schemeId", s.optLong("schemeId"), "description", s.optString("description"),
                    "schemeFromDate", Store.dateTime(Store.date(s.optString("fromDate")), null),
                    "schemeToDate", Store.dateTime(Store.date(s.optString("toDate")), null),
                    "ForEvery", d.optDouble("forEvery"), "discValue", percent ? 0 : d.optDouble("discValue"),
                    "discPerc", percent ? d.optDouble("discValue") : 0));
        }
        return out;
    }

    private static Object questions(BackendServer.Req r) {
        return rows(r.db.where("questions", q -> q.optLong("cityId") == 0 || q.optLong("cityId") == r.l("cityId")),
                "questionId", "question", "productBrandId");
    }

    private static Object geofences(BackendServer.Req r) {
        JSONObject e = employee(r, r.l("employeeId"));
        JSONArray out = new JSONArray();
        for (JSONObject g : r.db.where("geofences", "distributorId", e.optLong("distributorId")))
            out.put(obj("GeofenceName", g.optString("geofenceName"), "GeoFenceUpdatedOn", Store.dateTime(Store.date(g.optString("updatedDate")), null),
                    "GeoFenceLatitude", g.optDouble("latitude"), "GeoFenceLongitude", g.optDouble("longitude")));
        return out;
    }

    /** Areas of a distributor; distributor 0 means the employee's own. */
    private static Object areas(BackendServer.Req r, long distributorId, long employeeId) {
        long id = distributorId != 0 ? distributorId : r.db.get("employees", "employeeId", employeeId).optLong("distributorId");
        return areaRows(r.db.where("areas", "distributorId", id));
    }

    /** Cities of the employee and of the team he manages. */
    private static Object cities(BackendServer.Req r) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(employee(r, r.l("employeeId")).optLong("cityId"));
        for (JSONObject e : team(r.db, r.l("employeeId")))
            ids.add(e.optLong("cityId"));
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.t("cities"))
            if (ids.contains(c.optLong("cityId")))
                out.put(obj("city_Id", c.optLong("cityId"), "city_Code", c.optString("cityCode"),
                        "country_Id", c.optString("countryId"), "name", c.optString("name"), "sName", c.optString("sName")));
        return out;
    }

    private static JSONObject distributorRow(Store db, JSONObject d, boolean capitalised) {
        String town = db.get("towns", "townId", d.optLong("townId")).optString("townName");
        return capitalised
                ? obj("DistributorId", d.optLong("distributorId"), "DistributorName", d.optString("distributorName"),
                "TownId", d.optLong("townId"), "TownName", town, "Region", d.optString("region"), "Zone", d.optString("zone"))
                : obj("distributorId", d.optLong("distributorId"), "distributorName", d.optString("distributorName"),
                "townId", d.optLong("townId"), "townName", town, "region", d.optString("region"), "zone", d.optString("zone"));
    }

    private static Object allDistributors(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("distributors"))
            out.put(distributorRow(r.db, d, true));
        return out;
    }

    /** The employee's distributor and those of the team he manages. */
    private static Object distributorsOfEmployee(BackendServer.Req r) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(employee(r, r.l("EmployeeId")).optLong("distributorId"));
        for (JSONObject e : team(r.db, r.l("EmployeeId")))
            ids.add(e.optLong("distributorId"));
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("distributors"))
            if (ids.contains(d.optLong("distributorId")))
                out.put(distributorRow(r.db, d, false));
        return out;
    }

    private static Object employeeList(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject e : r.db.t("employees"))
            out.put(obj("EmployeeId", e.optLong("employeeId"), "EmployeeName", e.optString("employee_name")));
        return out;
    }

    private static Object teamList(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject e : team(r.db, r.l("employeeId")))
            out.put(obj("employeeId", e.optLong("employeeId"), "employeeName", e.optString("employee_name"),
                    "designationId", e.optInt("employee_designationId")));
        return out;
    }

    /** The last known position of each employee; none yet gives 0,0 at 0001-01-01T00:00:00. */
    static JSONArray employeeLocations(Store db, List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject e : list) {
            JSONObject last = null;
            for (JSONObject l : db.where("locations", "employeeId", e.optLong("employeeId")))
                if (last == null || l.optString("time").compareTo(last.optString("time")) >= 0)
                    last = l;
            out.put(obj("employeeId", e.optLong("employeeId"), "employeeName", e.optString("employee_name"),
                    "designationId", e.optInt("employee_designationId"),
                    "latitude", last == null ? 0 : last.optDouble("latitude"), "longitude", last == null ? 0 : last.optDouble("longitude"),
                    "locationLastUpdatedOn", last == null ? Store.MIN_DATE_TIME : last.optString("time")));
        }
        return out;
    }

    // --- Routes ---

    /** The dates on which the employee visited customers, newest first. */
    private static Object routeDates(BackendServer.Req r) {
        Set<String> dates = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        for (JSONObject o : r.db.where("orders", "employeeId", r.l("employeeId")))
            dates.add(o.optString("date"));
        JSONArray out = new JSONArray();
        for (String d : dates)
            out.put(obj("date", Store.dateTime(Store.date(d), null)));
        return out;
    }

    /**
     * The customers to visit outside the booker's route, as manual_route rows: his distributor's
     * customers that are not his own (those come with his customer list), outside the areas his
     * route plans for today.
     */
    private static Object manualRoute(BackendServer.Req r) {
        Set<Long> planned = new LinkedHashSet<>();
        for (JSONObject p : r.db.where("routePlan", "employeeId", r.l("employeeId")))
            if (Reports.plannedOn(p, Store.today()))
                planned.add(p.optLong("areaId"));
        long distributor = r.db.get("employees", "employeeId", r.l("employeeId")).optLong("distributorId");
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.where("customers", x -> x.optLong("employeeId") != r.l("employeeId")
                && area(r.db, x.optLong("areaId")).optLong("distributorId") == distributor))
            if (!planned.contains(c.optLong("areaId")))
                out.put(obj("customerId", c.optLong("customerId"), "name", c.optString("name"), "customerCode", c.optString("code"),
                        "customerContact", c.optString("phone"), "customerEmail", c.optString("email"),
                        "customerClinicAdd", c.optString("sAddress"), "customerClinicLat", c.optDouble("latitude"),
                        "customerClinicLon", c.optDouble("longitude"), "customerArea", area(r.db, c.optLong("areaId")).optString("areaName"),
                        "customerAreaId", c.optLong("areaId"), "customerDiscount", c.optDouble("discount"),
                        "routeDate", Store.dateTime(Store.today(), null)));
        return out;
    }

    /** The booker's customers of the pharmacy type, as pharmacy rows (the area is the second address line). */
    private static Object pharmacyRows(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : pharmacies(r.db, r.l("employeeId"))) {
            String area = area(r.db, c.optLong("areaId")).optString("areaName");
            out.put(obj("pharmaId", c.optLong("customerId"), "pharmaName", c.optString("name"), "pharmaCode", c.optString("code"),
                    "pharmaCell", c.optString("phone"), "pharmaPhone", c.optString("phone"), "pharmaEmail", c.optString("email"),
                    "pharmaAdd1", c.optString("sAddress"), "pharmaAdd2", area, "pharmaLat", c.optDouble("latitude"),
                    "pharmaLon", c.optDouble("longitude"), "pharmaArea", area, "pharmaAreaId", c.optLong("areaId")));
        }
        return out;
    }

    /** One row per order line (one per visit without lines) of the seven days up to the date. */
    private static Object lastSevenDays(BackendServer.Req r) throws Exception {
        LocalDate to = r.dateOrToday("date");
        JSONArray out = new JSONArray();
        for (JSONObject o : r.db.where("orders", "employeeId", r.l("userId"))) {
            if (!Store.within(o.optString("date"), to.minusDays(6), to))
                continue;
            JSONObject c = r.db.get("customers", "customerId", o.optLong("customerId"));
            JSONObject base = obj("employeeId", o.optLong("employeeId"), "routeDate", Store.dateTime(Store.date(o.optString("date")), o.optString("time")),
                    "visit_type", o.optInt("visitType", 1), "docContact", c.optString("phone"), "remarks", o.optString("remarks"),
                    "docClinicAdd", c.optString("sAddress"), "docName", c.optString("name"), "template_id", o.optLong("templateId"),
                    "docClinicLat", c.optDouble("latitude"), "docClinicLon", c.optDouble("longitude"),
                    "doctor_id", c.optLong("customerId"), "prodTypeId", 0);
            List<JSONObject> lines = lines(o);
            if (lines.isEmpty())
                out.put(base);
            for (JSONObject line : lines) {
                JSONObject p = r.db.get("products", "productId", line.optLong("productId"));
                JSONObject row = new JSONObject(base.toString());
                row.put("prodTypeId", p.optInt("productTypeId", 1));
                row.put("prod_quantity", line.optInt("qty"));
                row.put("prodId", p.optLong("productId"));
                row.put("ProductName", p.optString("productName"));
                out.put(row);
            }
        }
        return out;
    }

    /** Areas from the body (Common.createJsonAreaList), with the employee each belongs to. */
    private static List<long[]> areaList(BackendServer.Req r, long defaultEmployee) throws Exception {
        JSONObject json = r.json(null);
        JSONArray list = json.optJSONArray("list");
        List<long[]> out = new ArrayList<>();
        for (JSONObject a : Store.rows(list)) {
            long emp = Store.id(a, "employeeId");
            out.add(new long[]{Store.id(a, "areaId"), emp != 0 ? emp : defaultEmployee});
        }
        return out;
    }

    /** Route requests of the caller's staff in a status, as area rows (CityArea keys). */
    private static Object requestedAreas(BackendServer.Req r, String status) throws Exception {
        Set<Long> staff = new LinkedHashSet<>();
        for (JSONObject e : staff(r))
            staff.add(e.optLong("employeeId"));
        JSONArray out = new JSONArray();
        for (JSONObject q : r.db.t("routeRequests"))
            if (q.optString("status").equals(status) && staff.contains(q.optLong("employeeId"))) {
                JSONObject row = copy(area(r.db, q.optLong("areaId")), "areaId", "townId", "areaName", "areaCode", "sName");
                row.put("EmployeeId", q.optLong("employeeId"));
                row.put("requestId", q.optLong("requestId"));
                out.put(row);
            }
        return out;
    }

    /** Approves the pending requests for the areas in the body (the caller is the approving manager). */
    private static Object approveAreas(BackendServer.Req r) throws Exception {
        int changed = 0;
        for (long[] a : areaList(r, 0))
            for (JSONObject q : r.db.t("routeRequests"))
                if (q.optString("status").equals("Pending") && q.optLong("areaId") == a[0] && (a[1] == 0 || q.optLong("employeeId") == a[1])) {
                    q.put("status", "Approved");
                    q.put("approvedBy", String.valueOf(r.l("EmployeeId")));
                    q.put("approvedOn", Store.now());
                    changed++;
                }
        if (changed == 0)
            throw new BackendServer.Refused("No pending request for the given areas");
        return changed;
    }

    private static Object routeRequests(BackendServer.Req r) {
        Set<Long> staff = new LinkedHashSet<>();
        for (JSONObject e : staff(r))
            staff.add(e.optLong("employeeId"));
        JSONArray out = new JSONArray();
        for (JSONObject q : r.db.t("routeRequests")) {
            if (!staff.contains(q.optLong("employeeId")))
                continue;
            JSONObject e = r.db.get("employees", "employeeId", q.optLong("employeeId"));
            JSONObject a = area(r.db, q.optLong("areaId"));
            out.put(obj("requestId", q.optLong("requestId"), "employeeId", q.optLong("employeeId"),
                    "employeeName", e.optString("employee_name"), "employeeCode", e.optString("employee_code"),
                    "routeId", a.optLong("areaId"), "routeName", a.optString("areaName"),
                    "requestDate", Store.dateTime(Store.date(q.optString("date")), null), "status", q.optString("status"),
                    "remarks", q.optString("remarks")));
        }
        return out;
    }

    private static Object approveRouteRequest(BackendServer.Req r) throws Exception {
        JSONObject q = r.db.find("routeRequests", "requestId", r.l("requestId"));
        if (q == null)
            throw new BackendServer.Refused("Unknown request " + r.l("requestId"));
        q.put("status", r.s("status"));
        q.put("approvedBy", r.s("approvedBy"));
        q.put("approvedOn", Store.now());
        return true;
    }
}
