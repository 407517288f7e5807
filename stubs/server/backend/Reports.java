package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import static backend.Api.lines;
import static backend.BackendServer.route;
import static backend.Store.obj;
import static backend.Store.percent;
import static backend.Store.round;

/**
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend server.
 *
 * Dashboards and reports, computed from the stored orders, deliveries, returns, payments,
 * sessions, route plan and targets for the parameters given.
 */
final class Reports {

    static void register() {
        route("Sales/getSalesDashboardByEmpId", Reports::salesDashboard);
        route("Sales/getCustomerSales", Reports::customerSales);
        route("Reports/getReportOrderSummaryMobileByManager", Reports::orderSummary);
        route("Reports/getTargetDeliveryReport", Reports::targetDelivery);
        route("Manager/getTeamOrderSummary", Reports::teamOrderSummary);
        route("Manager/getOrderVsExecutionSummary", r -> {
            List<JSONObject> orders = orders(r, byDistributor(r));
            double[] t = group(r.db, orders, (o, line) -> "all").getOrDefault("all", new double[4]);
            Set<Long> outlets = new LinkedHashSet<>(), employees = new LinkedHashSet<>();
            for (JSONObject o : orders) {
                outlets.add(o.optLong("customerId"));
                employees.add(o.optLong("employeeId"));
            }
            return execution(obj("outletCount", outlets.size(), "employeeCount", employees.size()), t);
        });
        route("Manager/getOrderVsExecutionTrend", r -> {
            JSONArray out = new JSONArray();
            Map<Object, double[]> byDate = new TreeMap<>(group(r.db, orders(r, byDistributor(r)), (o, line) -> o.optString("date")));
            for (Map.Entry<Object, double[]> e : byDate.entrySet())
                out.put(execution(obj("orderDate", e.getKey()), e.getValue()));
            return out;
        });
        route("Manager/getOrderVsExecutionByEmployee", r -> {
            JSONArray out = new JSONArray();
            Map<Object, double[]> rows = new TreeMap<>(group(r.db, orders(r, byDistributor(r)),
                    (o, line) -> o.optString("date") + "|" + o.optLong("employeeId")));
            for (Map.Entry<Object, double[]> e : rows.entrySet()) {
                String[] k = ((String) e.getKey()).split("\\|");
                JSONObject emp = r.db.get("employees", "employeeId", Long.parseLong(k[1]));
                out.put(execution(obj("employeeId", emp.optLong("employeeId"), "employeeName", emp.optString("employee_name"),
                        "orderDate", k[0]), e.getValue()));
            }
            return out;
        });
        route("Manager/getOrderVsExecutionByOutlet", r -> {
            long employeeId = r.l("employeeId");
            Predicate<JSONObject> filter = byDistributor(r).and(o -> employeeId == 0 || o.optLong("employeeId") == employeeId);
            JSONArray out = new JSONArray();
            for (Map.Entry<Object, double[]> e : group(r.db, orders(r, filter), (o, line) -> o.optLong("customerId")).entrySet()) {
                JSONObject c = r.db.get("customers", "customerId", (Long) e.getKey());
                out.put(execution(obj("customerId", c.optLong("customerId"), "customerName", c.optString("name"),
                        "customerArea", Api.area(r.db, c.optLong("areaId")).optString("areaName")), e.getValue()));
            }
            return out;
        });
        route("Manager/getOrderVsExecutionByProduct", Reports::executionByProduct);
        route("Manager/getTargetVsAchievement", Reports::targetVsAchievement);
        route("Manager/getSalesReturnsReport", Reports::salesReturns);
        route("Manager/getOutletHealthRollup", Reports::outletHealth);
        route("Manager/getDistributorLeaderboard", Reports::distributorLeaderboard);
        route("Manager/getRouteComplianceByEmployee", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : Api.bookers(r)) {
                List<long[]> visits = plannedVisits(r, e);
                int planned = visits.size(), done = 0;
                for (long[] visit : visits)
                    done += visit[2];
                out.put(obj("employeeId", e.optLong("employeeId"), "employeeName", e.optString("employee_name"),
                        "plannedAreaDays", planned, "completedAreaDays", done, "compliancePercent", percent(done, planned)));
            }
            return out;
        });
        route("Manager/getRouteComplianceMissedVisits", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : Api.bookers(r)) {
                if (r.l("employeeId") != 0 && e.optLong("employeeId") != r.l("employeeId"))
                    continue;
                for (long[] visit : plannedVisits(r, e))
                    if (visit[2] == 0)
                        out.put(obj("planDate", LocalDate.ofEpochDay(visit[0]).toString(), "employeeId", e.optLong("employeeId"),
                                "employeeName", e.optString("employee_name"), "areaId", visit[1],
                                "areaName", Api.area(r.db, visit[1]).optString("areaName")));
            }
            return out;
        });
        route("Manager/getReceivablesAging", Reports::receivablesAging);
        route("Manager/getSchemeUtilization", Reports::schemeUtilization);
    }

    // --- Order vs execution ---

    /** Productive orders of the caller's staff between fromDate and toDate that pass the filter. */
    private static List<JSONObject> orders(BackendServer.Req r, Predicate<JSONObject> filter) {
        Set<Long> staff = new LinkedHashSet<>();
        for (JSONObject e : Api.staff(r))
            staff.add(e.optLong("employeeId"));
        LocalDate from = r.date("fromDate"), to = r.date("toDate");
        return r.db.where("orders", o -> staff.contains(o.optLong("employeeId")) && Api.productive(o)
                && Store.within(o.optString("date"), from, to) && filter.test(o));
    }

    private static Predicate<JSONObject> byDistributor(BackendServer.Req r) {
        long id = r.l("distributorId");
        return o -> id == 0 || r.db.get("employees", "employeeId", o.optLong("employeeId")).optLong("distributorId") == id;
    }

    /** Sums {orderedQty, orderedAmount, deliveredQty, deliveredAmount} of the order lines per key. */
    private static Map<Object, double[]> group(Store db, List<JSONObject> orders, BiFunction<JSONObject, JSONObject, Object> key) {
        Map<Object, double[]> out = new LinkedHashMap<>();
        for (JSONObject o : orders) {
            JSONObject d = Sync.delivery(db, o);
            boolean done = d != null && d.optInt("isSync") == 1;
            for (JSONObject line : lines(o)) {
                double[] v = out.computeIfAbsent(key.apply(o, line), k -> new double[4]);
                double delivered = done ? Sync.delivered(d, line.optLong("productId")) : 0;
                v[0] += line.optDouble("qty");
                v[1] += Api.lineAmount(db, line);
                v[2] += delivered;
                v[3] += delivered * Api.rate(db, line);
            }
        }
        return out;
    }

    private static JSONObject execution(JSONObject row, double[] v) throws Exception {
        return row.put("orderedQty", (int) v[0]).put("orderedAmount", round(v[1])).put("deliveredQty", (int) v[2])
                .put("deliveredAmount", round(v[3])).put("fulfillmentPercent", percent(v[3], v[1]));
    }

    private static Object executionByProduct(BackendServer.Req r) throws Exception {
        long employeeId = r.l("employeeId"), customerId = r.l("customerId");
        List<JSONObject> orders = orders(r, o -> (employeeId == 0 || o.optLong("employeeId") == employeeId)
                && (customerId == 0 || o.optLong("customerId") == customerId));
        JSONArray out = new JSONArray();
        for (Map.Entry<Object, double[]> e : group(r.db, orders, (o, line) -> line.optLong("productId")).entrySet()) {
            long productId = (Long) e.getKey();
            int stock = 0;
            String reason = "";
            // The app knows STOCK_OUT (a short delivery for want of stock) and PENDING_DELIVERY (an
            // order line not yet delivered); a pending line outweighs an earlier stock-out.
            for (JSONObject o : orders) {
                boolean ordered = false;
                for (JSONObject line : lines(o))
                    if (line.optLong("productId") == productId) {
                        stock = line.optInt("avl");
                        ordered = true;
                    }
                JSONObject d = Sync.delivery(r.db, o);
                if (ordered && (d == null || d.optInt("isSync") != 1))
                    reason = "PENDING_DELIVERY";
                else if (d != null && !reason.equals("PENDING_DELIVERY"))
                    for (JSONObject line : lines(d))
                        if (line.optLong("productId") == productId && !line.optString("reasonCode").isEmpty())
                            reason = line.optString("reasonCode").equals("OUT_OF_STOCK") ? "STOCK_OUT" : line.optString("reasonCode");
            }
            out.put(execution(obj("productId", productId, "productName",
                    r.db.get("products", "productId", productId).optString("productName"),
                    "currentStockQty", stock, "reasonCode", reason), e.getValue()));
        }
        return out;
    }

    private static Object distributorLeaderboard(BackendServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject dist : r.db.t("distributors")) {
            long id = dist.optLong("distributorId");
            List<JSONObject> orders = orders(r, o -> r.db.get("employees", "employeeId", o.optLong("employeeId")).optLong("distributorId") == id);
            double[] t = group(r.db, orders, (o, line) -> "all").getOrDefault("all", new double[4]);
            Set<Long> outlets = new LinkedHashSet<>(), employees = new LinkedHashSet<>();
            for (JSONObject o : orders) {
                outlets.add(o.optLong("customerId"));
                employees.add(o.optLong("employeeId"));
            }
            out.put(execution(obj("distributorId", id, "distributorName", dist.optString("distributorName"),
                    "outletCount", outlets.size(), "employeeCount", employees.size()), t));
        }
        List<JSONObject> rows = Store.rows(out);
        rows.sort((a, b) -> Double.compare(b.optDouble("deliveredAmount"), a.optDouble("deliveredAmount")));
        return new JSONArray(rows);
    }

    // --- Dashboards and summaries ---

    private static Object salesDashboard(BackendServer.Req r) throws Exception {
        Store db = r.db;
        LocalDate date = r.dateOrToday("date");
        JSONObject me = Api.employee(r, r.l("employeeId"));
        List<JSONObject> people = me.optInt("employee_designationId") == Api.MANAGER ? Api.team(db, me.optLong("employeeId")) : List.of(me);
        JSONArray out = new JSONArray();
        for (JSONObject e : people) {
            long id = e.optLong("employeeId");
            int day = 0, month = 0, visits = 0;
            JSONObject last = null;
            for (JSONObject o : db.where("orders", "employeeId", id)) {
                boolean today = date.equals(Store.date(o.optString("date")));
                if (today)
                    visits++;
                if (!Api.productive(o))
                    continue;
                if (today) {
                    day++;
                    last = o;
                }
                if (Store.within(o.optString("date"), date.withDayOfMonth(1), date))
                    month++;
            }
            JSONArray loc = Api.employeeLocations(db, List.of(e));
            JSONObject pos = loc.getJSONObject(0);
            out.put(obj("employeeId", id, "employeeName", e.optString("employee_name"), "designationId", e.optInt("employee_designationId"),
                    "designationName", Api.designationName(db, e), "dailySale", day, "monthlySale", month,
                    "totalMonthlySales", Api.booked(db, id, date.withDayOfMonth(1), date),
                    "productivity", percent(day, visits), "latitude", pos.optDouble("latitude"), "longitude", pos.optDouble("longitude"),
                    "loginDateTime", Api.loginTime(db, id, date), "logoutDateTime", Api.logoutTime(db, id, date),
                    "customerName", last == null ? "" : db.get("customers", "customerId", last.optLong("customerId")).optString("name"),
                    "amount", last == null ? 0 : Api.orderAmount(db, last)));
        }
        return out;
    }

    /** The order lines of the employee's visits on the route date (the employee id or code). */
    private static Object customerSales(BackendServer.Req r) throws Exception {
        Store db = r.db;
        String who = r.s("EmployeeCode").trim();
        JSONObject e = null;
        for (JSONObject x : db.t("employees"))
            if (x.optString("employeeId").equals(who) || x.optString("employee_code").equalsIgnoreCase(who))
                e = x;
        if (e == null)
            throw new BackendServer.Refused(new JSONArray());
        LocalDate date = r.dateOrToday("routeDate");
        JSONArray out = new JSONArray();
        for (JSONObject o : db.where("orders", "employeeId", e.optLong("employeeId"))) {
            if (!date.equals(Store.date(o.optString("date"))))
                continue;
            JSONObject c = db.get("customers", "customerId", o.optLong("customerId"));
            JSONObject base = obj("rmId", o.optLong("orderId"), "employeeId", e.optLong("employeeId"), "employeeName", e.optString("employee_name"),
                    "employeeDesignationId", e.optInt("employee_designationId"), "customerId", c.optLong("customerId"),
                    "customerName", c.optString("name"), "customerArea", Api.area(db, c.optLong("areaId")).optString("areaName"),
                    "latitude", o.optDouble("latitude", c.optDouble("latitude")), "longitude", o.optDouble("longitude", c.optDouble("longitude")),
                    "amount", Api.orderAmount(db, o), "orderTime", Store.dateTime(date, o.optString("time")));
            if (lines(o).isEmpty())
                out.put(base);
            for (JSONObject line : lines(o)) {
                out.put(new JSONObject(base.toString()).put("productId", line.optLong("productId")).put("quantity", line.optInt("qty"))
                        .put("productName", db.get("products", "productId", line.optLong("productId")).optString("productName"))
                        .put("productPrice", Api.rate(db, line)));
            }
        }
        return out;
    }

    /** Visits of one employee on a date: {visited, productive, amount, areas}. */
    private static Object[] day(Store db, long employeeId, LocalDate date) {
        Set<Long> visited = new LinkedHashSet<>(), productive = new LinkedHashSet<>();
        Set<String> areas = new LinkedHashSet<>();
        double amount = 0;
        for (JSONObject o : db.where("orders", "employeeId", employeeId))
            if (date.equals(Store.date(o.optString("date")))) {
                visited.add(o.optLong("customerId"));
                areas.add(Api.area(db, db.get("customers", "customerId", o.optLong("customerId")).optLong("areaId")).optString("areaName"));
                if (Api.productive(o)) {
                    productive.add(o.optLong("customerId"));
                    amount += Api.orderAmount(db, o);
                }
            }
        return new Object[]{visited.size(), productive.size(), round(amount), areas};
    }

    private static Object orderSummary(BackendServer.Req r) throws Exception {
        Store db = r.db;
        LocalDate date = r.dateOrToday("date");
        List<JSONObject> people = r.l("employeeId") != 0 ? List.of(Api.employee(r, r.l("employeeId")))
                : Api.team(db, r.l("employeeLoggedInId"));
        JSONArray out = new JSONArray();
        for (JSONObject e : people) {
            long id = e.optLong("employeeId");
            Object[] d = day(db, id, date);
            out.put(obj("employeeId", id, "employeeName", e.optString("employee_name"), "employeeCodeManual", e.optString("employee_code"),
                    "employeeManualCode", e.optString("employee_code"),
                    "distributorName", db.get("distributors", "distributorId", e.optLong("distributorId")).optString("distributorName"),
                    "cityName", db.get("cities", "cityId", e.optLong("cityId")).optString("name"),
                    "loginDateTime", Api.loginTime(db, id, date), "logoutDateTime", Api.logoutTime(db, id, date),
                    "totalShop", Api.assigned(db, id).size(), "totalVisited", d[0], "totalProductive", d[1], "orderAmount", d[2],
                    "productive", percent((Integer) d[1], (Integer) d[0])));
        }
        return out;
    }

    private static Object teamOrderSummary(BackendServer.Req r) throws Exception {
        Store db = r.db;
        LocalDate date = r.dateOrToday("date");
        JSONArray out = new JSONArray();
        int sNo = 0;
        for (JSONObject e : Api.bookers(r)) {
            long id = e.optLong("employeeId");
            Object[] d = day(db, id, date);
            Set<Long> planned = new LinkedHashSet<>();
            for (JSONObject p : db.where("routePlan", "employeeId", id))
                if (plannedOn(p, date))
                    planned.add(p.optLong("areaId"));
            Set<String> areaNames = new LinkedHashSet<>();
            int outlets = 0;
            for (long areaId : planned) {
                areaNames.add(Api.area(db, areaId).optString("areaName"));
                outlets += db.where("customers", "areaId", areaId).size();
            }
            @SuppressWarnings("unchecked") Set<String> visitedAreas = (Set<String>) d[3];
            areaNames.addAll(visitedAreas);
            String login = Api.loginTime(db, id, date), logout = Api.logoutTime(db, id, date);
            String span = "";
            if (!login.equals(Store.MIN_DATE_TIME)) {
                LocalDateTime end = logout.equals(Store.MIN_DATE_TIME) ? LocalDateTime.now() : LocalDateTime.parse(logout);
                long minutes = Math.max(0, ChronoUnit.MINUTES.between(LocalDateTime.parse(login), end));
                span = String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
            }
            out.put(obj("sNo", ++sNo, "employeeId", id, "employeeName", e.optString("employee_name"),
                    "distributorName", db.get("distributors", "distributorId", e.optLong("distributorId")).optString("distributorName"),
                    "city", db.get("cities", "cityId", e.optLong("cityId")).optString("name"),
                    "employeeDesignationName", Api.designationName(db, e), "channelName", e.optString("channelName"),
                    "loginDateTime", login, "logoutDateTime", logout, "timeDifference", span, "areaName", String.join(", ", areaNames),
                    "totalOutlets", planned.isEmpty() ? Api.assigned(db, id).size() : outlets, "totalOutletsVisited", d[0],
                    "totalProductive", d[1], "totalAmount", d[2]));
        }
        return out;
    }

    /** Target and delivered amounts of the month of the date, for a booker or a delivery man. */
    private static Object targetDelivery(BackendServer.Req r) throws Exception {
        Store db = r.db;
        JSONObject e = Api.employee(r, r.l("employeeId"));
        long id = e.optLong("employeeId");
        boolean deliveryMan = e.optInt("employee_designationId") == Api.ORDER_DELIVERY;
        LocalDate date = r.dateOrToday("date"), first = date.withDayOfMonth(1);
        double achieved = 0, today = 0;
        int remaining = 0;
        Set<String> bookingDays = new LinkedHashSet<>(), deliveryDays = new LinkedHashSet<>();
        for (JSONObject d : db.t("deliveries")) {
            JSONObject o = db.get("orders", "orderId", d.optLong("orderId"));
            if ((deliveryMan ? d.optLong("employeeId") : o.optLong("employeeId")) != id || !Store.within(d.optString("date"), first, date))
                continue;
            if (d.optInt("isSync") == 0) {
                remaining++;
                continue;
            }
            double amount = 0;
            for (JSONObject line : lines(o))
                amount += Sync.delivered(d, line.optLong("productId")) * Api.rate(db, line);
            achieved += amount;
            if (date.equals(Store.date(d.optString("date"))))
                today += amount;
            deliveryDays.add(d.optString("date"));
        }
        for (JSONObject o : db.where("orders", "employeeId", id))
            if (Api.productive(o) && Store.within(o.optString("date"), first, date))
                bookingDays.add(o.optString("date"));
        double target = e.optDouble("monthlyTarget");
        long daysLeft = ChronoUnit.DAYS.between(date, YearMonth.from(date).atEndOfMonth()) + 1;
        double todaysTarget = Math.max(0, target - (achieved - today)) / daysLeft;
        return new JSONArray().put(obj("employee", e.optString("employee_name"), "date", date.toString(),
                "TotalTarget", round(target), "TotalAchDelivery", round(achieved), "AchievedPercentage", percent(achieved, target),
                "TodaysAch", round(today), "TotalBookingDays", bookingDays.size(), "TotalDeliveryDays", deliveryDays.size(),
                "RemainingDeliveries", remaining, "TodaysTarget", round(todaysTarget)));
    }

    private static Object targetVsAchievement(BackendServer.Req r) {
        LocalDate from = r.dateOrToday("fromDate"), to = r.dateOrToday("toDate");
        JSONArray out = new JSONArray();
        for (JSONObject e : Api.bookers(r))
            for (YearMonth m = YearMonth.from(from); !m.isAfter(YearMonth.from(to)); m = m.plusMonths(1)) {
                LocalDate start = m.atDay(1).isBefore(from) ? from : m.atDay(1);
                LocalDate end = m.atEndOfMonth().isAfter(to) ? to : m.atEndOfMonth();
                double target = e.optDouble("monthlyTarget"), achieved = Api.booked(r.db, e.optLong("employeeId"), start, end);
                out.put(obj("employeeId", e.optLong("employeeId"), "employeeName", e.optString("employee_name"),
                        "targetMonth", m.toString(), "targetAmount", round(target), "achievedAmount", achieved,
                        "achievementPercent", percent(achieved, target)));
            }
        return out;
    }

    private static Object salesReturns(BackendServer.Req r) {
        Set<Long> staff = new LinkedHashSet<>();
        for (JSONObject e : Api.staff(r))
            staff.add(e.optLong("employeeId"));
        LocalDate from = r.date("fromDate"), to = r.date("toDate");
        Map<Long, double[]> byProduct = new LinkedHashMap<>();
        for (JSONObject s : r.db.t("sales"))
            if (staff.contains(s.optLong("employeeId")) && Store.within(s.optString("date"), from, to))
                for (JSONObject line : lines(s)) {
                    double[] v = byProduct.computeIfAbsent(line.optLong("productId"), k -> new double[3]);
                    v[0] += line.optDouble("qty");
                    v[1] += Api.lineAmount(r.db, line);
                    v[2]++;
                }
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, double[]> e : byProduct.entrySet())
            out.put(obj("productId", e.getKey(), "productName", r.db.get("products", "productId", e.getKey()).optString("productName"),
                    "returnedQty", (int) e.getValue()[0], "returnedAmount", round(e.getValue()[1]), "returnCount", (int) e.getValue()[2]));
        return out;
    }

    /** Customers of the caller's bookers without a productive order in the last `days` days. */
    private static Object outletHealth(BackendServer.Req r) {
        LocalDate today = Store.today();
        JSONArray out = new JSONArray();
        for (JSONObject e : Api.bookers(r))
            for (JSONObject c : Api.assigned(r.db, e.optLong("employeeId"))) {
                LocalDate last = null;
                for (JSONObject o : Api.ordersOf(r.db, c.optLong("customerId"))) {
                    LocalDate d = Store.date(o.optString("date"));
                    if (Api.productive(o) && d != null && (last == null || d.isAfter(last)))
                        last = d;
                }
                long inactive = last == null ? Long.MAX_VALUE : ChronoUnit.DAYS.between(last, today);
                if (inactive < r.i("days"))
                    continue;
                out.put(obj("customerId", c.optLong("customerId"), "customerName", c.optString("name"),
                        "customerArea", Api.area(r.db, c.optLong("areaId")).optString("areaName"),
                        "daysInactive", last == null ? r.i("days") : inactive, "assignedEmployee", e.optString("employee_name"),
                        "lastOrderDate", last == null ? "" : last.toString()));
            }
        return out;
    }

    // --- Route compliance ---

    static boolean plannedOn(JSONObject plan, LocalDate date) {
        int week = (date.getDayOfMonth() - 1) / 7 + 1;
        return plan.optString("weekDay").equalsIgnoreCase(date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US))
                && (plan.optInt("weekNo") == 0 || plan.optInt("weekNo") == week);
    }

    /** {epochDay, areaId, 1 if the booker visited a customer of the area that day else 0}, up to today. */
    private static List<long[]> plannedVisits(BackendServer.Req r, JSONObject e) {
        LocalDate from = r.dateOrToday("fromDate"), to = r.dateOrToday("toDate");
        if (to.isAfter(Store.today()))
            to = Store.today();
        List<long[]> out = new ArrayList<>();
        List<JSONObject> orders = r.db.where("orders", "employeeId", e.optLong("employeeId"));
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            for (JSONObject p : r.db.where("routePlan", "employeeId", e.optLong("employeeId")))
                if (plannedOn(p, d)) {
                    long visited = 0;
                    for (JSONObject o : orders)
                        if (d.equals(Store.date(o.optString("date")))
                                && r.db.get("customers", "customerId", o.optLong("customerId")).optLong("areaId") == p.optLong("areaId"))
                            visited = 1;
                    out.add(new long[]{d.toEpochDay(), p.optLong("areaId"), visited});
                }
        return out;
    }

    // --- Receivables and schemes ---

    /** Delivered amounts not yet paid (cash and cheques paid first against the oldest), by age. */
    private static Object receivablesAging(BackendServer.Req r) {
        Store db = r.db;
        LocalDate today = Store.today();
        double[] buckets = new double[4];
        for (JSONObject c : db.t("customers")) {
            long id = c.optLong("customerId");
            double paid = 0;
            for (JSONObject p : db.where("payments", "customerId", id))
                paid += p.optDouble("cash");
            for (JSONObject q : db.where("cheques", "customerId", id))
                if (!q.optString("chequeStatus").equalsIgnoreCase("Bounced"))
                    paid += q.optDouble("amount");
            List<JSONObject> delivered = new ArrayList<>();
            for (JSONObject o : Api.ordersOf(db, id)) {
                JSONObject d = Sync.delivery(db, o);
                if (d != null && d.optInt("isSync") == 1)
                    delivered.add(d);
            }
            delivered.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
            for (JSONObject d : delivered) {
                JSONObject o = db.get("orders", "orderId", d.optLong("orderId"));
                double amount = 0;
                for (JSONObject line : lines(o))
                    amount += Sync.delivered(d, line.optLong("productId")) * Api.rate(db, line);
                double open = Math.max(0, amount - paid);
                paid = Math.max(0, paid - amount);
                long age = ChronoUnit.DAYS.between(Store.date(d.optString("date")), today);
                buckets[age <= 30 ? 0 : age <= 60 ? 1 : age <= 90 ? 2 : 3] += open;
            }
        }
        return obj("totalOutstanding", round(buckets[0] + buckets[1] + buckets[2] + buckets[3]), "bucket0To30", round(buckets[0]),
                "bucket31To60", round(buckets[1]), "bucket61To90", round(buckets[2]), "bucket90Plus", round(buckets[3]));
    }

    /**
     * Orders in the range whose lines meet a scheme that was running on the order date: free goods
     * ("Qty": discValue for every forEvery units) or a cash discount ("%" of the line amount).
     */
    private static Object schemeUtilization(BackendServer.Req r) throws Exception {
        Store db = r.db;
        List<JSONObject> orders = orders(r, o -> true);
        JSONArray out = new JSONArray();
        for (JSONObject s : db.t("schemes")) {
            Set<Long> invoices = new LinkedHashSet<>();
            double free = 0, cash = 0;
            for (JSONObject o : orders) {
                if (!Store.within(o.optString("date"), Store.date(s.optString("fromDate")), Store.date(s.optString("toDate")))
                        || !appliesTo(db, s, db.get("customers", "customerId", o.optLong("customerId"))))
                    continue;
                for (JSONObject d : db.where("schemeDetails", "schemeId", s.optLong("schemeId")))
                    for (JSONObject line : lines(o)) {
                        if (line.optLong("productId") != d.optLong("schemeOnId") || line.optDouble("qty") < d.optDouble("forEvery"))
                            continue;
                        invoices.add(o.optLong("orderId"));
                        if (d.optString("schemeTypeUnit").equals("%"))
                            cash += Api.lineAmount(db, line) * d.optDouble("discValue") / 100;
                        else
                            free += Math.floor(line.optDouble("qty") / d.optDouble("forEvery")) * d.optDouble("discValue");
                    }
            }
            out.put(obj("schemeId", s.optLong("schemeId"), "schemeNo", s.optString("schemeNo"), "schemeDescription", s.optString("description"),
                    "invoicesApplied", invoices.size(), "totalFreeQtyGiven", round(free), "totalCashDiscountGiven", round(cash)));
        }
        return out;
    }

    /** A scheme limited to areas or customers applies only there; otherwise everywhere. */
    private static boolean appliesTo(Store db, JSONObject scheme, JSONObject customer) {
        List<JSONObject> areas = db.where("schemeAreas", "schemeId", scheme.optLong("schemeId"));
        List<JSONObject> customers = db.where("schemeCustomers", "schemeId", scheme.optLong("schemeId"));
        if (areas.isEmpty() && customers.isEmpty())
            return true;
        for (JSONObject a : areas)
            if (a.optLong("areaId") == customer.optLong("areaId"))
                return true;
        for (JSONObject c : customers)
            if (c.optLong("customerId") == customer.optLong("customerId"))
                return true;
        return false;
    }
}
