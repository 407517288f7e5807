/*
 * register binds each route path to a handler, and every handler reads its request through
 * BackendServer.Req and reads or writes the Store shared as r.db. syncOrders writes visits to
 * "orders". A new productive visit also gets a "deliveries" row for an employee of the booker's
 * distributor who has the delivery designation. syncDelivery later fills that row's lines with
 * delivered quantities and sets isSync to 1, and status compares those quantities with the ordered
 * ones. Returns collect in "sales", one row per employee, customer and date while it is unsynced.
 * prepare gives seed lines their lineId, which delivery details expose as detailId, and lines
 * added later take the next id from nextLineId. A request is refused by throwing
 * BackendServer.Refused with a message or a body.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Api.lines;
import static backend.BackendServer.route;
import static backend.Store.obj;

/**
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend server.
 *
 * What the app posts (orders, day-close data, deliveries, images, locations, logs, notifications,
 * market visits) and the calls that read it back (order and sales details, delivery lists,
 * cheques, images, market visits, tracks). Bodies are the ones utilities/Common.createJson* build.
 */
final class Sync {

    static void register() {
        route("Order/syncMobileOrdersRunTime", r -> obj("orderSynced", syncOrders(r, r.json(null))));
        route("Order/syncMobileOrdersReSync", r -> obj("OrderSynced", syncOrders(r, r.json("taskListJson"))));
        route("Order/syncMobileOrders", Sync::dayClose);
        route("Order/getCustomerOrderList", Sync::customerOrders);
        route("Order/getOrderDetail", r -> detail(r, r.db.find("orders", "orderId", r.l("orderId")), false));
        route("Sales/getSalesDetail", r -> detail(r, r.db.find("sales", "salesMasterId", r.l("salesMasterId")), true));
        route("Order/getPreviousOrderStatus", Sync::previousOrderStatus);
        route("Order/getPreviousOrderStatusSubmit", Sync::submitOrderStatus);
        route("Order/getDeliveryMaster", r -> deliveryMasters(r, r.caller(), r.dateOrToday("date"), r.i("isSync")));
        route("Order/getDeliveryDetail", Sync::deliveryDetails);
        route("Sales/getDeliverySalesMaster", r -> deliverySales(r, false));
        route("Sales/getDeliverySalesDetail", r -> deliverySales(r, true));
        route("Order/syncOrderDelivery", Sync::syncDelivery);
        route("Order/updateDeliveryReason", Sync::deliveryReason);
        route("Manager/logoutManager", r -> logout(r, r.l("employeeId")));
        route("Order/uploadProofOfDelivery", r -> image(r, "proofsOfDelivery"));
        route("Order/getMyCheques", Sync::myCheques);

        route("Employee/UploadEmployeeAttendance", r -> image(r, "attendance"));
        route("Customer/UploadCustomerImages", r -> image(r, "customerImages"));
        route("Customer/UploadCustomerOrderImages", r -> image(r, "orderImages"));
        route("Customer/UploadOutletImages", r -> image(r, "outletImages"));
        route("Customer/getCustomerImage", Sync::customerImages);
        route("Location/syncEmployeeLocation", Sync::tracks);
        route("Location/saveCurrentLocation", r -> location(r, r.l("userId"), Store.now(), "current", r.i("battery_level")));
        route("Location/saveEmployeeLocation", r -> location(r, r.l("userId"), Store.now(), "push", -1));
        route("Location/saveActivityLog", r -> r.db.add("activityLog", obj("employeeId", r.l("userId"), "screenName", r.s("screenName"),
                "eventType", r.s("eventType"), "occurredOn", Store.dateTime(r.s("occurredOn")))) != null);
        route("Manager/getEmployeeDayRouteLocation", Sync::dayRoute);
        route("Employee/GetSyncedDataForEmployee", r -> {
            LocalDate d = r.dateOrToday("SyncedDate");
            return obj("totalOrders", r.db.where("orders", o -> o.optLong("employeeId") == r.l("employeeId")
                    && d.equals(Store.date(o.optString("date"))) && Api.productive(o)).size());
        });
        route("Notification/sendNotification", Sync::notifications);
        route("Auth/notifyDayClose", Sync::notifyDayClose);
        route("Manager/updateEmployeePreferences", Sync::updatePreferences);

        route("Manager/syncManagerMarketVisit", Sync::marketVisit);
        route("Manager/getManagerDailySummary", Sync::managerDailySummary);
        route("Manager/getManagerMarketCustomer", Sync::marketVisitCustomers);
        route("Manager/getManagerMarketFeedback", r -> rowsOfVisit(r, "marketFeedback", "comment"));
        route("Manager/getManagerMarketBrandImage", r -> rowsOfVisit(r, "marketImages", "brandName", "imageName", "imagePath"));
        route("Manager/SyncDayReportManagerSummary", r -> r.db.add("dayReports", r.json(null).put("receivedOn", Store.now())) != null);
    }

    /**
     * Completes the seed rows: a clock time beside a date becomes a date-time (sessions' login and
     * logout, deliveries' sync time, locations' clock), and every order and sales line gets a line
     * id (the detail id of the delivery lists).
     */
    static void prepare(Store db) throws Exception {
        for (List<JSONObject> table : db.tables.values())
            for (JSONObject row : table)
                for (String key : new String[]{"loginTime", "logoutTime", "syncTime", "clock"})
                    if (row.has("date") && row.optString(key).matches("\\d{1,2}:\\d{2}(:\\d{2})?"))
                        row.put(key.equals("clock") ? "time" : key, Store.dateTime(Store.date(row.optString("date")), row.optString(key)));
        long next = 1;
        for (String table : new String[]{"orders", "sales"})
            for (JSONObject o : db.t(table))
                for (JSONObject line : lines(o))
                    if (!line.has("lineId"))
                        line.put("lineId", next++);
                    else
                        next = Math.max(next, line.optLong("lineId") + 1);
    }

    private static long nextLineId(Store db) {
        long max = 0;
        for (String table : new String[]{"orders", "sales"})
            for (JSONObject o : db.t(table))
                for (JSONObject line : lines(o))
                    max = Math.max(max, line.optLong("lineId"));
        return max + 1;
    }

    // --- Order booker ---

    /**
     * Stores the visits of a sync body (Common.createJSONForRunTimeSync / createJsonOrderList). A
     * visit sent again (same employee, customer, route date and order time, none for a manual-route
     * visit, which comes without times) replaces the earlier copy. A line without an amount (the
     * manual route's) is priced from the product. A new productive visit gets a delivery for the
     * distributor's delivery man on its delivery date.
     */
    static boolean syncOrders(BackendServer.Req r, JSONObject body) throws Exception {
        Store db = r.db;
        long employeeId = Store.id(body, "employeeId");
        if (db.find("employees", "employeeId", employeeId) == null)
            throw new BackendServer.Refused(obj("orderSynced", false, "OrderSynced", false, "message", "Unknown employee " + employeeId));
        for (JSONObject in : Store.rows(Store.arr(body, "orders"))) {
            long customerId = Store.id(in, "customerId");
            String given = Store.str(in, "orderTakenTime").isEmpty() ? Store.str(in, "inTime") : Store.str(in, "orderTakenTime");
            String taken = Store.dateTime(given);
            LocalDate routeDate = Store.date(Store.str(in, "routeDate"));
            String date = (routeDate != null ? routeDate : Store.date(taken)).toString();
            String time = given.isEmpty() ? "" : taken.substring(11);
            JSONObject order = null;
            for (JSONObject o : db.where("orders", "customerId", customerId))
                if (o.optLong("employeeId") == employeeId && o.optString("date").equals(date) && o.optString("time").equals(time))
                    order = o;
            boolean isNew = order == null;
            if (isNew)
                order = db.add("orders", obj("orderId", db.nextId("orders", "orderId"), "employeeId", employeeId,
                        "customerId", customerId, "date", date, "time", time));
            if (db.find("customers", "customerId", customerId) == null)
                db.add("customers", obj("customerId", customerId, "name", Store.str(in, "customerName"), "code", Store.str(in, "customerCode"),
                        "phone", Store.str(in, "customerContact"), "sAddress", Store.str(in, "customerAddress"), "email", "",
                        "latitude", Store.num(in, "customerLatitude"), "longitude", Store.num(in, "customerLongitude"),
                        "areaId", Store.id(in, "areaId"), "employeeId", employeeId, "discount", 0,
                        "customerTypeId", Store.id(in, "customerTypeId"), "customerClassId", Store.id(in, "customerClassId"),
                        "customerCategoryId", Store.id(in, "customerCategoryId")));
            LocalDate delivery = Store.date(Store.str(in, "orderDeliveryDate"));
            order.put("latitude", Store.num(in, "orderLatitude")).put("longitude", Store.num(in, "orderLongitude"))
                    .put("remarks", Store.str(in, "remarks")).put("templateId", Store.id(in, "templateId"))
                    .put("visitType", Store.id(in, "visitStatus")).put("salesType", Store.str(in, "salesType"))
                    .put("isOutsideZone", Store.str(in, "isOutsideZone")).put("isNewOutlet", Store.str(in, "isNewOutlet"))
                    .put("inTime", Store.str(in, "inTime")).put("outTime", Store.str(in, "outTime"))
                    .put("deliveryDate", delivery != null ? delivery.toString() : date)
                    .put("customerImage", Store.str(in, "customerImage")).put("syncTime", Store.now())
                    .put("brandImages", Store.arr(in, "brandImages"));
            JSONArray lines = new JSONArray();
            long lineId = nextLineId(db);
            for (JSONObject p : Store.rows(Store.arr(in, "products"))) {
                if (Store.id(p, "productType") == 3) // returns (type 3) come in salesReturns
                    continue;
                // The app's "price" of an order line is the line's total (quantity times unit price).
                double qty = Store.num(p, "quantity"), amount = Store.num(p, "amount") > 0 ? Store.num(p, "amount") : Store.num(p, "price");
                if (amount == 0)
                    amount = qty * db.get("products", "productId", Store.id(p, "productId")).optDouble("costPrice");
                lines.put(obj("lineId", lineId++, "productId", Store.id(p, "productId"), "productType", Store.id(p, "productType"),
                        "qty", qty, "avl", Store.num(p, "available"), "foc", Store.num(p, "foc"),
                        "rate", qty > 0 ? Store.round(amount / qty) : amount, "amount", amount));
            }
            order.put("lines", lines);
            if (isNew && Api.productive(order))
                createDelivery(db, order);
        }
        for (JSONObject ret : Store.rows(Store.arr(body, "salesReturns")))
            addSalesReturn(db, employeeId, ret);
        return true;
    }

    private static void createDelivery(Store db, JSONObject order) throws Exception {
        JSONObject booker = db.get("employees", "employeeId", order.optLong("employeeId"));
        for (JSONObject e : db.where("employees", "distributorId", booker.optLong("distributorId")))
            if (e.optInt("employee_designationId") == Api.ORDER_DELIVERY) {
                db.add("deliveries", obj("masterId", db.nextId("deliveries", "masterId"), "orderId", order.optLong("orderId"),
                        "employeeId", e.optLong("employeeId"), "date", order.optString("deliveryDate"), "isSync", 0, "lines", new JSONArray()));
                return;
            }
    }

    /** A return line of a sync body joins the employee's return for that customer and day. */
    private static void addSalesReturn(Store db, long employeeId, JSONObject in) throws Exception {
        long customerId = Store.id(in, "customerId");
        LocalDate d = Store.date(Store.str(in, "orderDeliveryDate"));
        String date = (d != null ? d : Store.today()).toString();
        JSONObject sale = null;
        for (JSONObject s : db.where("sales", "customerId", customerId))
            if (s.optLong("employeeId") == employeeId && s.optString("date").equals(date) && s.optInt("isSync") == 0)
                sale = s;
        if (sale == null)
            sale = db.add("sales", obj("salesMasterId", db.nextId("sales", "salesMasterId"), "employeeId", employeeId,
                    "customerId", customerId, "date", date, "isSync", 0, "lines", new JSONArray()));
        long productId = Store.id(in, "productId");
        for (JSONObject line : lines(sale))
            if (line.optLong("productId") == productId) {
                line.put("qty", Store.num(in, "quantity"));
                return;
            }
        sale.getJSONArray("lines").put(obj("lineId", nextLineId(db), "productId", productId, "qty", Store.num(in, "quantity"),
                "rate", db.get("products", "productId", productId).optDouble("costPrice")));
    }

    /** Day close of the order booker: visits, returns and everything else the day produced. */
    private static Object dayClose(BackendServer.Req r) throws Exception {
        JSONObject body = r.json(null);
        syncOrders(r, body);
        long employeeId = Store.id(body, "employeeId");
        String[] kept = {"expenses", "pharmacies", "outlets", "gpsLog", "networkLog", "areaFences", "checkLists"};
        // An expense the employee sent before (same type, date and amount: a resend) is not stored again.
        Set<String> sent = new LinkedHashSet<>();
        for (JSONObject e : r.db.where("expenses", "employeeId", employeeId))
            sent.add(expenseKey(e));
        for (String name : kept)
            for (JSONObject row : Store.rows(Store.arr(body, name)))
                if (!name.equals("expenses") || !sent.contains(expenseKey(row)))
                    r.db.add(name, row.put("employeeId", employeeId).put("receivedOn", Store.now()));
        JSONObject session = r.db.find("sessions", "loggedInId", r.l("loggedInId"));
        if (session != null && session.optString("logoutTime").isEmpty())
            session.put("logoutTime", Store.now()).put("logoutLatitude", r.d("syncLatitude")).put("logoutLongitude", r.d("syncLongitude"));
        return obj("orderSynced", true);
    }

    private static Object logout(BackendServer.Req r, long employeeId) throws Exception {
        Api.employee(r, employeeId);
        for (JSONObject s : r.db.where("sessions", "employeeId", employeeId))
            if (s.optString("logoutTime").isEmpty())
                s.put("logoutTime", Store.now()).put("logoutLatitude", r.d("syncLatitude")).put("logoutLongitude", r.d("syncLongitude"));
        return true;
    }

    /** The customer's productive orders and returns, newest first (the visit shows the first five). */
    private static Object customerOrders(BackendServer.Req r) throws Exception {
        Store db = r.db;
        long customerId = r.l("doctorId");
        JSONObject c = db.get("customers", "customerId", customerId);
        JSONArray orders = new JSONArray(), sales = new JSONArray();
        Comparator<JSONObject> newestFirst = Comparator.comparing((JSONObject o) -> o.optString("date") + o.optString("time")).reversed();
        List<JSONObject> byDate = new ArrayList<>(Api.ordersOf(db, customerId));
        byDate.sort(newestFirst);
        for (JSONObject o : byDate)
            if (Api.productive(o))
                orders.put(obj("Order_Id", o.optLong("orderId"), "Doctor_Id", customerId, "CustomerId", customerId,
                        "Rm_Id", o.optLong("orderId"), "OrderDate", Store.dateTime(Store.date(o.optString("date")), o.optString("time")),
                        "TotalAmount", Api.orderAmount(db, o), "CustomerName", c.optString("name"), "EmployeeId", o.optLong("employeeId")));
        byDate = new ArrayList<>(db.where("sales", "customerId", customerId));
        byDate.sort(newestFirst);
        for (JSONObject s : byDate)
            sales.put(obj("SalesMasterId", s.optLong("salesMasterId"), "CustomerId", customerId,
                    "Date", Store.dateTime(Store.date(s.optString("date")), null), "TotalAmount", Api.orderAmount(db, s)));
        return obj("Orders", orders, "Sales", sales);
    }

    /** One order (or return) with the customer's order history beside it. */
    private static Object detail(BackendServer.Req r, JSONObject doc, boolean sale) throws Exception {
        if (doc == null)
            throw new BackendServer.Refused("Not found");
        Store db = r.db;
        JSONObject c = db.get("customers", "customerId", doc.optLong("customerId"));
        List<JSONObject> history = new ArrayList<>();
        for (JSONObject o : Api.ordersOf(db, c.optLong("customerId")))
            if (Api.productive(o))
                history.add(o);
        JSONObject last = sale || history.isEmpty() ? doc : history.get(history.size() - 1);
        JSONArray detail = new JSONArray();
        for (JSONObject line : lines(doc))
            detail.put(obj("ProductName", db.get("products", "productId", line.optLong("productId")).optString("productName"),
                    "ProductQty", line.optInt("qty"), "Avl", line.optInt("avl"), "Foc", line.optInt("foc"),
                    "Amount", Store.round(Api.lineAmount(db, line))));
        String lastDate = Store.date(last.optString("date")).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.US));
        return obj("CustomerName", c.optString("name"), "LastOrder", lastDate, "LastRemarks", last.optString("remarks"),
                "LastLocation", last.has("latitude") ? last.optDouble("latitude") + ", " + last.optDouble("longitude") : "",
                "LastPicture", last.optString("customerImage"), "LastOrderAmount", Api.orderAmount(db, last),
                "TotalOrders", history.size(), "Detail", detail);
    }

    // --- Previous order status ---

    /** 0 undelivered, 1 partly, 2 fully delivered (OrderStatus), or what the booker reported. */
    static int status(Store db, JSONObject order) {
        if (order.has("statusReported"))
            return order.optInt("statusReported");
        JSONObject d = delivery(db, order);
        if (d == null || d.optInt("isSync") == 0)
            return 0;
        double ordered = 0, delivered = 0;
        for (JSONObject line : lines(order)) {
            ordered += line.optDouble("qty");
            delivered += delivered(d, line.optLong("productId"));
        }
        return delivered <= 0 ? 0 : delivered < ordered ? 1 : 2;
    }

    static JSONObject delivery(Store db, JSONObject order) {
        return db.find("deliveries", "orderId", order.optLong("orderId"));
    }

    static double delivered(JSONObject delivery, long productId) {
        double qty = 0;
        for (JSONObject line : lines(delivery))
            if (line.optLong("productId") == productId)
                qty += line.optDouble("deliveredQty");
        return qty;
    }

    /** The employee's productive orders of the last seven days. */
    private static Object previousOrderStatus(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        LocalDate today = Store.today();
        for (JSONObject o : r.db.where("orders", "employeeId", r.l("employeeId"))) {
            if (!Api.productive(o) || !Store.within(o.optString("date"), today.minusDays(6), today))
                continue;
            JSONObject c = r.db.get("customers", "customerId", o.optLong("customerId"));
            out.put(obj("Status", status(r.db, o), "OmId", o.optLong("orderId"), "CustomerId", c.optLong("customerId"),
                    "CustomerName", c.optString("name"), "CustomerCode", c.optString("code"),
                    "SyncTime", o.has("syncTime") ? o.optString("syncTime") : Store.dateTime(Store.date(o.optString("date")), o.optString("time")),
                    "RouteDate", Store.dateTime(Store.date(o.optString("date")), null)));
        }
        return out;
    }

    private static Object submitOrderStatus(BackendServer.Req r) throws Exception {
        JSONObject body = r.json("json");
        int n = 0;
        for (JSONObject in : Store.rows(Store.arr(body, "orders"))) {
            JSONObject o = r.db.find("orders", "orderId", Store.id(in, "omId"));
            if (o != null) {
                o.put("statusReported", (int) Store.num(in, "status"));
                n++;
            }
        }
        return n;
    }

    // --- Delivery man ---

    private static Object deliveryMasters(BackendServer.Req r, JSONObject deliveryMan, LocalDate date, int isSync) {
        JSONArray out = new JSONArray();
        for (JSONObject d : r.db.t("deliveries")) {
            if ((deliveryMan != null && d.optLong("employeeId") != deliveryMan.optLong("employeeId"))
                    || !date.equals(Store.date(d.optString("date"))) || (isSync >= 0 && d.optInt("isSync") != isSync))
                continue;
            JSONObject o = r.db.get("orders", "orderId", d.optLong("orderId"));
            JSONObject c = r.db.get("customers", "customerId", o.optLong("customerId"));
            out.put(obj("masterId", d.optLong("masterId"), "routeId", o.optLong("orderId"), "employeeId", d.optLong("employeeId"),
                    "bookerId", o.optLong("employeeId"), "syncTime", d.optString("syncTime", o.optString("syncTime")),
                    "routeDate", o.optString("date"), "doctorId", c.optLong("customerId"), "customerName", c.optString("name"),
                    "isSync", d.optInt("isSync"), "customerLatitude", c.optDouble("latitude"), "customerLongitude", c.optDouble("longitude"),
                    "orderDeliveryDate", d.optString("date"), "orderTakenTime", Store.dateTime(Store.date(o.optString("date")), o.optString("time")),
                    "totalAmount", Api.orderAmount(r.db, o)));
        }
        return out;
    }

    private static Object deliveryDetails(BackendServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray masters = (JSONArray) deliveryMasters(r, r.caller(), r.dateOrToday("date"), r.i("isSync"));
        for (JSONObject m : Store.rows(masters)) {
            JSONObject o = r.db.get("orders", "orderId", m.optLong("routeId"));
            for (JSONObject line : lines(o)) {
                JSONObject p = r.db.get("products", "productId", line.optLong("productId"));
                out.put(obj("detailId", line.optLong("lineId"), "masterId", m.optLong("masterId"), "prodId", p.optLong("productId"),
                        "prodAvl", line.optInt("avl"), "prodFoc", line.optInt("foc"), "prodQty", line.optInt("qty"),
                        "prodRate", Api.rate(r.db, line), "prodAmount", (int) Math.round(Api.lineAmount(r.db, line)),
                        "prodName", p.optString("productName"), "prod_type", p.optInt("productTypeId", 1)));
            }
        }
        return out;
    }

    /** Returns waiting at the given customers (every integer of allCustomerId is a customer id). */
    private static Object deliverySales(BackendServer.Req r, boolean details) {
        Set<Long> customers = new LinkedHashSet<>();
        Matcher m = Pattern.compile("\\d+").matcher(r.s("allCustomerId"));
        while (m.find())
            customers.add(Long.parseLong(m.group()));
        LocalDate date = r.dateOrToday("date");
        JSONArray out = new JSONArray();
        for (JSONObject s : r.db.t("sales")) {
            LocalDate d = Store.date(s.optString("date"));
            if (!customers.contains(s.optLong("customerId")) || s.optInt("isSync") != r.i("isSync") || d == null || d.isAfter(date))
                continue;
            JSONObject c = r.db.get("customers", "customerId", s.optLong("customerId"));
            if (!details)
                out.put(obj("master_id", s.optLong("salesMasterId"), "employee_id", s.optLong("employeeId"),
                        "sync_time", Store.dateTime(d, null), "customer_id", c.optLong("customerId"), "Name", c.optString("name"),
                        "Latitude", c.optDouble("latitude"), "Longitude", c.optDouble("longitude"), "IsSync", s.optInt("isSync") == 1,
                        "orderDeliveryDate", date.toString()));
            else
                for (JSONObject line : lines(s))
                    out.put(obj("detail_id", line.optLong("lineId"), "master_id", s.optLong("salesMasterId"),
                            "prod_id", line.optLong("productId"), "ProductName",
                            r.db.get("products", "productId", line.optLong("productId")).optString("productName"),
                            "prod_qty", line.optInt("qty"), "CostPrice", Api.rate(r.db, line)));
        }
        return out;
    }

    /** Day close of the delivery man (Common.createJsonOrderDeliveryList). */
    private static Object syncDelivery(BackendServer.Req r) throws Exception {
        Store db = r.db;
        JSONObject body = r.json(null);
        long employeeId = Store.id(body, "employeeId");
        String now = Store.now();
        for (JSONObject in : Store.rows(Store.arr(body, "deliveries"))) {
            JSONObject d = db.find("deliveries", "masterId", Store.id(in, "masterId"));
            if (d == null)
                continue;
            JSONArray results = new JSONArray();
            for (JSONObject line : Store.rows(Store.arr(body, "deliveryDetails")))
                if (Store.id(line, "masterId") == d.optLong("masterId"))
                    results.put(obj("productId", Store.id(line, "productId"), "deliveredQty", Store.num(line, "givenQuantity"),
                            "reasonCode", Store.str(line, "reasonCode")));
            d.put("lines", results).put("isSync", 1).put("syncTime", now).put("deliveredAt", Store.str(in, "deliveryAt"))
                    .put("invoiceExist", Store.bool(in, "invoiceExist"));
        }
        for (JSONObject in : Store.rows(Store.arr(body, "salesReturns"))) {
            JSONObject s = db.find("sales", "salesMasterId", Store.id(in, "masterId"));
            if (s == null)
                continue;
            for (JSONObject line : Store.rows(Store.arr(body, "salesReturnDetails")))
                if (Store.id(line, "masterId") == s.optLong("salesMasterId"))
                    for (JSONObject mine : lines(s))
                        if (mine.optLong("productId") == Store.id(line, "productId"))
                            mine.put("takenQty", Store.num(line, "takenQuantity"));
            s.put("isSync", 1).put("syncTime", now).put("collectedBy", employeeId);
        }
        for (JSONObject in : Store.rows(Store.arr(body, "invoices")))
            db.add("payments", obj("paymentId", db.nextId("payments", "paymentId"), "employeeId", employeeId,
                    "customerId", Store.id(in, "customerId"), "date", dateOf(Store.str(in, "invoiceAt")),
                    "cash", Store.num(in, "cash"), "credit", Store.num(in, "credit"), "totalAmount", Store.num(in, "totalAmount"),
                    "sale", Store.num(in, "sale"), "saleReturn", Store.num(in, "saleReturn"), "type", Store.str(in, "type")));
        for (JSONObject in : Store.rows(Store.arr(body, "cheques")))
            db.add("cheques", obj("dscId", db.nextId("cheques", "dscId"), "employeeId", employeeId,
                    "customerId", Store.id(in, "customerId"), "chequeNum", Store.str(in, "chequeNum"),
                    "chequeDate", dateOf(Store.str(in, "chequeDate")), "bearer", Store.str(in, "bearer"),
                    "amount", Store.num(in, "amount"), "amountWords", Store.str(in, "amountWords"),
                    "date", dateOf(Store.str(in, "chequeAt")), "chequeStatus", "Pending"));
        return true;
    }

    /** An expense's type, date and amount: what a resend of it repeats. */
    private static String expenseKey(JSONObject e) {
        return e.optLong("expenseId") + "|" + e.optString("date") + "|" + e.optDouble("amount");
    }

    private static String dateOf(String text) {
        LocalDate d = Store.date(text);
        return (d != null ? d : Store.today()).toString();
    }

    private static Object deliveryReason(BackendServer.Req r) throws Exception {
        LocalDate date = r.dateOrToday("orderDeliveryDate");
        for (JSONObject d : r.db.t("deliveries")) {
            JSONObject o = r.db.get("orders", "orderId", d.optLong("orderId"));
            if (o.optLong("customerId") != r.l("customerId") || !date.equals(Store.date(d.optString("date"))))
                continue;
            JSONObject found = null;
            for (JSONObject line : lines(d))
                if (line.optLong("productId") == r.l("prodId"))
                    found = line;
            if (found == null)
                d.getJSONArray("lines").put(found = obj("productId", r.l("prodId")));
            found.put("deliveredQty", r.d("deliveredQty")).put("reasonCode", r.s("reasonCode"));
            return true;
        }
        throw new BackendServer.Refused("No delivery for customer " + r.l("customerId") + " on " + date);
    }

    private static Object myCheques(BackendServer.Req r) {
        LocalDate from = r.date("fromDate"), to = r.date("toDate");
        JSONArray out = new JSONArray();
        for (JSONObject c : r.db.where("cheques", "employeeId", r.l("employeeId")))
            if (Store.within(c.optString("date"), from, to))
                out.put(obj("dscId", c.optLong("dscId"), "chequeNum", c.optString("chequeNum"), "chequeDate", c.optString("chequeDate"),
                        "bearer", c.optString("bearer"), "amount", c.optDouble("amount"), "chequeStatus", c.optString("chequeStatus"),
                        "customerName", r.db.get("customers", "customerId", c.optLong("customerId")).optString("name")));
        return out;
    }

    // --- Images, locations, notifications ---

    /** Keeps an uploaded image's fields (the base64 data only as its decoded size). */
    private static Object image(BackendServer.Req r, String table) throws Exception {
        JSONObject body = r.json(null);
        JSONObject row = new JSONObject();
        for (String k : Store.keys(body))
            if (k.equalsIgnoreCase("imageURI") || k.equalsIgnoreCase("imageData"))
                row.put("bytes", body.optString(k).length() * 3 / 4);
            else
                row.put(k, body.get(k));
        if (row.optString("imageName").isEmpty())
            throw new BackendServer.Refused("imageName is missing");
        row.put("receivedOn", Store.now());
        r.db.add(table, row);
        return true;
    }

    /** Brand images taken at the customer on the day of the visit (masterId = order id). */
    private static Object customerImages(BackendServer.Req r) {
        JSONObject o = r.db.get("orders", "orderId", r.l("masterId"));
        JSONArray out = new JSONArray();
        int i = 0;
        for (JSONObject img : r.db.t("customerImages"))
            if (Store.id(img, "CustomerId") == o.optLong("customerId")
                    && Store.date(o.optString("date")) != null && Store.date(o.optString("date")).equals(Store.date(Store.dateTime(Store.str(img, "TimeIn")))))
                out.put(obj("id", ++i, "customerIamge", Store.str(img, "imageName"),
                        "customerImagePath", Store.str(img, "imageName") + ".jpg", "brandName", Store.str(img, "BrandName")));
        return out;
    }

    private static Object location(BackendServer.Req r, long employeeId, String time, String source, int battery) {
        Api.employee(r, employeeId);
        r.db.add("locations", obj("employeeId", employeeId, "latitude", r.d("latitude"), "longitude", r.d("longitude"),
                "time", time, "source", source, "batteryLevel", battery, "batteryTime", r.s("battery_time")));
        return true;
    }

    /** The day's track ({route_sync_time, employee_id, daily_route[...]}); an empty body is an empty track. */
    private static Object tracks(BackendServer.Req r) throws Exception {
        JSONObject body = r.json(null);
        long employeeId = Store.id(body, "employee_id");
        for (JSONObject p : Store.rows(Store.arr(body, "daily_route")))
            r.db.add("locations", obj("employeeId", employeeId, "latitude", Store.num(p, "latitude"),
                    "longitude", Store.num(p, "longitude"), "time", Store.dateTime(Store.str(p, "track_time")), "source", "track"));
        return Store.arr(body, "daily_route").length();
    }

    private static Object dayRoute(BackendServer.Req r) {
        LocalDate date = r.dateOrToday("date");
        List<JSONObject> points = r.db.where("locations", l -> l.optLong("employeeId") == r.l("employeeId")
                && date.equals(Store.date(l.optString("time"))));
        points.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
        JSONArray out = new JSONArray();
        for (JSONObject l : points)
            out.put(obj("latitude", l.optDouble("latitude"), "longitude", l.optDouble("longitude"), "trackTime", l.optString("time")));
        return out;
    }

    private static Object notifications(BackendServer.Req r) throws Exception {
        JSONObject body = r.json(null);
        JSONObject caller = r.caller();
        JSONArray sent = new JSONArray();
        for (JSONObject n : Store.rows(Store.arr(body, "notifications"))) {
            long id = Store.id(n, "employeeId");
            if (r.db.find("employees", "employeeId", id) == null)
                continue;
            String text = Store.str(n, "message").isEmpty() ? Store.str(body, "message") : Store.str(n, "message");
            r.db.add("notifications", obj("notificationId", r.db.nextId("notifications", "notificationId"), "employeeId", id,
                    "fromEmployeeId", caller == null ? 0 : caller.optLong("employeeId"), "message", text, "sentOn", Store.now()));
            sent.put(obj("employeeId", id, "message", text));
        }
        if (sent.length() == 0)
            throw new BackendServer.Refused(sent);
        return sent;
    }

    /** The booker's day-close note for his manager. */
    private static Object notifyDayClose(BackendServer.Req r) {
        JSONObject e = null;
        for (JSONObject x : r.db.t("employees"))
            if (x.optString("employee_code").equalsIgnoreCase(r.s("code")))
                e = x;
        if (e == null)
            throw new BackendServer.Refused("Unknown employee code " + r.s("code"));
        String text = r.s("employeeName") + " closed the day with " + r.i("visitedOutlets") + " of " + r.i("totalOutlets") + " outlets visited";
        r.db.add("notifications", obj("notificationId", r.db.nextId("notifications", "notificationId"),
                "employeeId", e.optLong("managerId"), "fromEmployeeId", e.optLong("employeeId"), "message", text, "sentOn", Store.now()));
        return text;
    }

    private static Object updatePreferences(BackendServer.Req r) throws Exception {
        JSONObject body = r.json(null);
        JSONObject e = r.db.find("employees", "employeeId", Store.id(body, "employeeId"));
        if (e == null)
            throw new BackendServer.Refused("Unknown employee " + Store.id(body, "employeeId"));
        e.put("allowOutsideZoneOrder", Store.bool(body, "allowOutsideZoneOrder"))
                .put("partialOrdersAllowed", Store.bool(body, "allowPartialOrder"))
                .put("allowOrdersWithoutPicture", Store.bool(body, "allowOrderWithoutPicture"))
                .put("productOrderingView", Store.str(body, "productOrderingView"))
                .put("outsideZoneDistance", (int) Store.num(body, "outsideZoneDistance"));
        return "Preferences updated";
    }

    // --- Manager market visits ---

    private static Object marketVisit(BackendServer.Req r) throws Exception {
        Store db = r.db;
        JSONObject body = r.json(null);
        long employeeId = Store.id(body, "employeeId");
        Api.employee(r, employeeId);
        long masterId = db.nextId("marketVisits", "masterId");
        db.add("marketVisits", obj("masterId", masterId, "employeeId", employeeId, "date", dateOf(Store.str(body, "date")),
                "summary", Store.str(body, "summary"), "syncTime", Store.now()));
        for (JSONObject f : Store.rows(Store.arr(body, "feedback")))
            db.add("marketFeedback", obj("masterId", masterId, "customerId", Store.id(f, "customerId"), "comment", Store.str(f, "comment")));
        for (JSONObject b : Store.rows(Store.arr(body, "brandImages")))
            db.add("marketImages", obj("masterId", masterId, "customerId", Store.id(b, "customerId"), "brandId", Store.id(b, "brandId"),
                    "brandName", Store.str(b, "brandName"), "imageName", Store.str(b, "imageName"),
                    "imagePath", "/MarketVisitImages/" + Store.str(b, "imageName").replaceAll("\\.jpg$", "") + ".jpg", "bytes", Store.str(b, "imageData").length() * 3 / 4));
        for (String log : new String[]{"gpsLog", "networkLog"})
            for (JSONObject row : Store.rows(Store.arr(body, log)))
                db.add(log, row.put("employeeId", employeeId).put("receivedOn", Store.now()));
        return masterId;
    }

    private static Object managerDailySummary(BackendServer.Req r) {
        LocalDate date = r.date("date");
        JSONArray out = new JSONArray();
        for (JSONObject v : r.db.where("marketVisits", "employeeId", r.l("employeeId")))
            if (date == null || date.equals(Store.date(v.optString("date"))))
                out.put(obj("masterId", v.optLong("masterId"), "summary", v.optString("summary"),
                        "date", Store.dateTime(Store.date(v.optString("date")), null)));
        return out;
    }

    private static Object marketVisitCustomers(BackendServer.Req r) {
        Map<Long, JSONObject> customers = new LinkedHashMap<>();
        for (String table : new String[]{"marketFeedback", "marketImages"})
            for (JSONObject row : r.db.where(table, "masterId", r.l("masterId"))) {
                JSONObject c = r.db.get("customers", "customerId", row.optLong("customerId"));
                customers.put(row.optLong("customerId"), obj("CustomerId", row.optLong("customerId"), "Name", c.optString("name"),
                        "areaName", Api.area(r.db, c.optLong("areaId")).optString("areaName")));
            }
        return new JSONArray(customers.values());
    }

    private static Object rowsOfVisit(BackendServer.Req r, String table, String... keys) {
        return Api.rows(r.db.where(table, row -> row.optLong("masterId") == r.l("masterId")
                && row.optLong("customerId") == r.l("customerId")), keys);
    }
}
