/*
 * Robolectric tests of the manager's report screens, the sales detail screens and the booker's
 * graphical view. Each test signs in, opens a report from a home banner or the team reports menu,
 * waits until the status text has left its loading state, and checks the shown figures against
 * totals it works out from BackendServer's tables with orders, qty, orderedDelivered and rs.
 * Navigation goes through next, which builds whatever activity the previous screen started with
 * that same Intent, so extras pass along as they would in the app. The last test covers the
 * offline and server-down paths.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;

/** The manager's reports, the sales detail screens and the graphical view. */
public class ReportJobsTest extends AppTest {

    /**
     * Computed when each test instance is created; all expected totals are derived from it.
     */
    private final LocalDate TODAY = LocalDate.now();
    /**
     * Six days back plus today makes a seven-day window, inclusive at both ends: if today is the
     * 10th, the window is the 4th to the 10th.
     */
    private final LocalDate WEEK_AGO = TODAY.minusDays(6);

    // --- Helpers ---

    /** Starts the screen the activity asked for, with the Intent it sent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The target class comes from the latest started Intent by reflection; T is fixed only by
        // the caller's variable type, so a mismatch fails with ClassCastException at the
        // assignment.
        return (T) Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Waits until the status line of a report screen has left "Loading...". */
    private static String loaded(Activity a, int id) {
        // An empty status and "Loading..." both count as not loaded yet.
        waitFor(() -> text(a, id).length() > 0 && !text(a, id).equals("Loading..."));
        return text(a, id);
    }

    private static List<String> row(AdapterView<?> list, int position) {
        // Builds a fresh row view from the adapter, so rows off screen can be read too.
        return texts(list.getAdapter().getView(position, null, (ViewGroup) list));
    }

    /** The position of the first row showing the text. */
    private static int find(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (row(list, i).contains(text))
                return i;
        // A missing row fails the test with the text it looked for.
        throw new AssertionError(text + " not in the list");
    }

    private static void tap(AdapterView<?> list, int position) {
        // The position doubles as the row id, going through the list's item-click listener the way
        // a touch would.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
    }

    /** Answers a date picker the screen opened with the date. */
    private static void pick(LocalDate date) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11 and LocalDate's 1 to 12, so March becomes 2.
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private BaseActivity manager() {
        return home("manager", "manager123");
    }

    /** Manager home, team reports banner, then the report at that position of the menu. */
    private <T extends Activity> T teamReport(int position) throws Exception {
        BaseActivity home = manager();
        home.findViewById(R.id.teamReportsBanner).performClick();
        // The team reports menu is a screen of its own, reached from the banner.
        Activity menu = next(home);
        tap((ListView) menu.findViewById(R.id.listTeamReports), position);
        // Positions used by the tests: 0 leaderboard, 1 receivables aging, 2 target vs
        // achievement, 3 sales returns, 4 scheme utilization, 5 route compliance.
        return next(menu);
    }

    /** The stored productive orders dated within the range that pass the filter. */
    private static List<JSONObject> orders(LocalDate from, LocalDate to, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : BackendServer.table("orders")) {
            // Dates must be ISO yyyy-MM-dd; any other form throws here.
            LocalDate d = LocalDate.parse(o.optString("date"));
            // Only productive orders count, those with a total quantity above zero; both range
            // ends are inclusive.
            if (!d.isBefore(from) && !d.isAfter(to) && qty(o, 0) > 0 && filter.test(o))
                out.add(o);
        }
        return out;
    }

    /** Ordered quantity of an order (of one product, or of all when productId is 0). */
    private static int qty(JSONObject order, long productId) {
        // Lines of 10 mango juice (product 1) and 5 yogurt (product 7) give 15 for productId 0, 10
        // for product 1 and 5 for product 7.
        int q = 0;
        for (int i = 0; i < order.optJSONArray("lines").length(); i++) {
            JSONObject line = order.optJSONArray("lines").optJSONObject(i);
            if (productId == 0 || line.optLong("productId") == productId)
                q += line.optInt("qty");
        }
        return q;
    }

    /**
     * Slot 0 holds ordered units; slot 1 holds delivered units from deliveries for the same
     * orderId that have isSync 1, and several such deliveries for one order all add up.
     */
    private static int[] orderedDelivered(List<JSONObject> orders) {
        int[] t = new int[2];
        for (JSONObject o : orders) {
            t[0] += qty(o, 0);
            for (JSONObject d : BackendServer.table("deliveries"))
                if (d.optLong("orderId") == o.optLong("orderId") && d.optInt("isSync") == 1)
                    for (int i = 0; i < d.optJSONArray("lines").length(); i++)
                        t[1] += d.optJSONArray("lines").optJSONObject(i).optInt("deliveredQty");
        }
        return t;
    }

    private static String rs(double amount) {
        // US grouping with no decimals: 400000 becomes "Rs 400,000", and 1234.6 rounds to "Rs
        // 1,235".
        return String.format(Locale.US, "Rs %,.0f", amount);
    }

    // --- Jobs ---

    /** The banner opens last week's KPI header; a picked range and the three tabs follow it. */
    @Test
    public void orderVsExecutionHeaderRangeAndTabs() throws Exception {
        BaseActivity home = manager();
        home.findViewById(R.id.orderVsExecutionBanner).performClick();
        ActivityOrderVsExecution screen = next(home);
        // The screen opens on the last seven days, so the expected totals use that window.
        int[] week = orderedDelivered(orders(WEEK_AGO, TODAY, o -> true));
        waitFor(() -> text(screen, R.id.txtSummaryHeadline).contains("ordered"));
        assertTrue(text(screen, R.id.txtSummaryHeadline).endsWith(week[0] + " ordered / " + week[1] + " delivered units"));
        assertTrue(loaded(screen, R.id.txtListStatus).endsWith("row(s)"));
        screen.findViewById(R.id.btnShareSummary).performClick();
        String shared = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The share action sends the summary as plain text in EXTRA_TEXT.
        assertTrue(shared, shared.contains("Ordered: " + week[0] + " units"));

        LocalDate day = TODAY.minusDays(2);
        List<JSONObject> dayOrders = orders(day, day, o -> true);
        int[] t = orderedDelivered(dayOrders);
        screen.findViewById(R.id.txtDateRangePicker).performClick();
        // The range picker asks for a start date, then an end date; both get the same day to make
        // a one-day range.
        pick(day);
        pick(day);
        assertEquals(day + " to " + day + " ▾", text(screen, R.id.txtDateRangePicker));
        waitFor(() -> text(screen, R.id.txtSummaryHeadline).endsWith(t[0] + " ordered / " + t[1] + " delivered units"));

        // The set keeps one entry per customer, so the outlet count is the number of distinct
        // customers with productive orders that day.
        Set<Long> outlets = new LinkedHashSet<>();
        for (JSONObject o : dayOrders)
            outlets.add(o.optLong("customerId"));
        screen.findViewById(R.id.btnByOutlet).performClick();
        waitFor(() -> text(screen, R.id.txtListStatus).equals(outlets.size() + " outlet(s)"));

        screen.findViewById(R.id.btnTrend).performClick();
        LinearLayout bars = screen.findViewById(R.id.trendBarContainer);
        waitFor(() -> bars.getChildCount() > 0);
        // A one-day range gives a single trend bar.
        assertEquals(1, bars.getChildCount());
        // The bar label is the ISO date without its year and dash, month and day only.
        assertTrue(texts(bars).contains(day.toString().substring(5)));
    }

    /** An employee's outlets, then an outlet's products with pending-delivery and stock-out reasons. */
    @Test
    public void orderVsExecutionDrillDown() throws Exception {
        BaseActivity home = manager();
        home.findViewById(R.id.orderVsExecutionBanner).performClick();
        ActivityOrderVsExecution screen = next(home);
        loaded(screen, R.id.txtListStatus);
        ListView list = screen.findViewById(R.id.listOrderVsExecution);
        tap(list, find(list, "Ali Raza"));
        ActivityOrderVsExecutionDetail outlets = next(screen);
        assertEquals("Ali Raza — Outlets", text(outlets, R.id.txtDetailTitle));
        Set<Long> customers = new LinkedHashSet<>();
        // The outlet count under Ali Raza is checked against employee 101's productive orders of
        // the week.
        for (JSONObject o : orders(WEEK_AGO, TODAY, o -> o.optLong("employeeId") == 101))
            customers.add(o.optLong("customerId"));
        assertEquals(customers.size() + " row(s)", loaded(outlets, R.id.txtDetailStatus));

        // Today's order of Al-Madina Store is not delivered yet.
        ListView outletList = outlets.findViewById(R.id.listDetail);
        tap(outletList, find(outletList, "Al-Madina Store"));
        ActivityOrderVsExecutionDetail products = next(outlets);
        loaded(products, R.id.txtDetailStatus);
        ListView productList = products.findViewById(R.id.listDetail);
        int mango = 0;
        for (JSONObject o : orders(WEEK_AGO, TODAY, o -> o.optLong("customerId") == 1001))
            mango += qty(o, 1);
        List<String> mangoRow = row(productList, find(productList, "Sunrise Mango Juice 1L"));
        assertTrue(mangoRow.contains("Pending delivery/invoicing"));
        assertTrue(mangoRow.contains("Ordered " + mango + " / Delivered 0 units"));

        // Karachi Bakers got 5 of 10 butter: the delivery man gave OUT_OF_STOCK; 4 were on the shelf.
        tap(outletList, find(outletList, "Karachi Bakers"));
        ActivityOrderVsExecutionDetail bakers = next(outlets);
        loaded(bakers, R.id.txtDetailStatus);
        ListView bakersList = bakers.findViewById(R.id.listDetail);
        // The row gives the stock-out reason together with the stock level the screen reports.
        assertTrue(row(bakersList, find(bakersList, "FreshCo Butter 200g")).contains("Stock-out (global stock: 4)"));
    }

    /** The team reports menu opens the leaderboard; a distributor opens its order vs execution. */
    @Test
    public void distributorLeaderboardToExecution() throws Exception {
        ActivityDistributorLeaderboard board = teamReport(0);
        assertEquals("2 distributor(s)", loaded(board, R.id.txtDetailStatus));
        // Gulberg Traders' totals are expected to equal employee 101's, its single order booker
        // according to the summary detail checked below.
        int[] t = orderedDelivered(orders(WEEK_AGO, TODAY, o -> o.optLong("employeeId") == 101));
        ListView list = board.findViewById(R.id.listDetail);
        int position = find(list, "Gulberg Traders");
        assertTrue(row(list, position).contains("Ordered " + t[0] + " / Delivered " + t[1] + " units"));

        tap(list, position);
        ActivityOrderVsExecution screen = next(board);
        waitFor(() -> text(screen, R.id.txtSummaryHeadline).contains("ordered"));
        assertTrue(text(screen, R.id.txtSummaryHeadline).endsWith(t[0] + " ordered / " + t[1] + " delivered units"));
        assertTrue(text(screen, R.id.txtSummaryDetail).endsWith("1 order bookers"));
    }

    /** Receivables aging; a payment the stand-in receives lowers the total outstanding. */
    @Test
    public void receivablesAgingFollowsPayments() throws Exception {
        ActivityReceivablesAging aging = teamReport(1);
        waitFor(() -> text(aging, R.id.txtTotalOutstanding).startsWith("Rs"));
        // Dropping every non-digit turns "Rs 12,345" into 12345.
        double total = Double.parseDouble(text(aging, R.id.txtTotalOutstanding).replaceAll("[^0-9]", ""));

        // A cash payment of 1000 from customer 1003 dated today is added straight to the server
        // table.
        BackendServer.table("payments").add(new JSONObject().put("customerId", 1003).put("cash", 1000).put("date", TODAY.toString()));
        ActivityReceivablesAging again = Robolectric.buildActivity(ActivityReceivablesAging.class).setup().get();
        // A new screen reloads from the server: a total of 12345 must now read "Rs 11,345".
        waitFor(() -> text(again, R.id.txtTotalOutstanding).equals(rs(total - 1000)));
    }

    /** Target vs achievement; this month's achievement is the booker's booked amount. */
    @Test
    public void targetVsAchievement() throws Exception {
        ActivityTargetAchievement screen = teamReport(2);
        loaded(screen, R.id.txtDetailStatus);
        double booked = 0;
        // Achievement covers the first of this month up to today.
        for (JSONObject o : orders(TODAY.withDayOfMonth(1), TODAY, o -> o.optLong("employeeId") == 101))
            booked += amount(o);
        ListView list = screen.findViewById(R.id.listDetail);
        // The month's row is found by its yyyy-MM label.
        int position = find(list, TODAY.toString().substring(0, 7));
        assertTrue(row(list, position).contains("Target Rs 400,000 / Achieved " + rs(booked)));
    }

    /** Sales returns of the last seven days by product. */
    @Test
    public void salesReturnsByProduct() throws Exception {
        ActivitySalesReturns screen = teamReport(3);
        loaded(screen, R.id.txtDetailStatus);
        int yogurt = 0;
        // Sales rows count from WEEK_AGO onward with no upper bound and no productive filter;
        // product 7 is the yogurt.
        for (JSONObject s : BackendServer.table("sales"))
            if (!LocalDate.parse(s.optString("date")).isBefore(WEEK_AGO))
                yogurt += qty(s, 7);
        ListView list = screen.findViewById(R.id.listDetail);
        // Returns are valued at 130 per unit: 3 units give "Returned 3 units / Rs 390".
        assertTrue(row(list, find(list, "FreshCo Yogurt 500g")).contains("Returned " + yogurt + " units / " + rs(yogurt * 130)));
    }

    /** Scheme utilization; buy 10 mango juice, get 1 free. */
    @Test
    public void schemeUtilization() throws Exception {
        ActivitySchemeUtilization screen = teamReport(4);
        assertEquals("3 scheme(s)", loaded(screen, R.id.txtDetailStatus));
        int free = 0, invoices = 0;
        // Only orders with 10 or more mango juice qualify; integer division gives 2 free for 25
        // units, and each qualifying order counts as one invoice.
        for (JSONObject o : orders(WEEK_AGO, TODAY, o -> qty(o, 1) >= 10)) {
            free += qty(o, 1) / 10;
            invoices++;
        }
        ListView list = screen.findViewById(R.id.listDetail);
        List<String> row = row(list, find(list, "SCH-001"));
        assertTrue(row.contains("Free qty " + free + " / Cash discount Rs 0"));
        assertTrue(row.contains(invoices + "×"));
    }

    /** Route compliance by booker, then that booker's missed area-days. */
    @Test
    public void routeComplianceAndMissedVisits() throws Exception {
        ActivityRouteCompliance screen = teamReport(5);
        assertEquals("2 order booker(s) — tap for missed coverage detail", loaded(screen, R.id.txtDetailStatus));
        int planned = 0;
        // Every day of the window except Sunday is a planned area-day, so a seven-day window
        // holding one Sunday gives 6.
        for (LocalDate d = WEEK_AGO; !d.isAfter(TODAY); d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY)
                planned++;
        ListView list = screen.findViewById(R.id.listDetail);
        int position = find(list, "Ali Raza");
        assertTrue(row(list, position).contains("Planned area-days: " + planned));
        String covered = row(list, position).get(2);
        // The third text of the row reads "Covered X of ..."; the regex keeps X, so "Covered 4 of
        // 6" gives 4.
        int done = Integer.parseInt(covered.replaceAll("Covered (\\d+) of .*", "$1"));

        tap(list, position);
        ActivityRouteComplianceMissed missed = next(screen);
        assertEquals("Ali Raza — Missed Coverage", text(missed, R.id.txtDetailTitle));
        // Missed area-days are the planned ones minus the covered ones.
        assertEquals((planned - done) + " missed area-day(s)", loaded(missed, R.id.txtDetailStatus));
    }

    /** Outlets of the team without a productive order in 7 and in 30 days. */
    @Test
    public void outletHealth() throws Exception {
        BaseActivity home = manager();
        home.findViewById(R.id.outletHealthBanner).performClick();
        ActivityOutletHealth screen = next(home);
        int inactive = 0;
        // Customers of employees 101 and 104 with no productive order in the last seven days are
        // the expected inactive outlets.
        for (JSONObject c : BackendServer.table("customers"))
            if (c.optLong("employeeId") == 101 || c.optLong("employeeId") == 104)
                if (orders(TODAY.minusDays(6), TODAY, o -> o.optLong("customerId") == c.optLong("customerId")).isEmpty())
                    inactive++;
        assertEquals(inactive + " outlet(s) inactive 7+ days", loaded(screen, R.id.txtHealthStatus));
        assertTrue(texts(screen).contains("Green Valley Mart"));

        ((android.widget.Spinner) screen.findViewById(R.id.spinnerDays)).setSelection(3);
        waitFor(() -> text(screen, R.id.txtHealthStatus).equals("All outlets ordered within 30 days"));
    }

    /** Team order summary for a picked date. */
    @Test
    public void teamOrderSummaryForDate() throws Exception {
        BaseActivity home = manager();
        home.findViewById(R.id.btnViewTeamSummary).performClick();
        ActivityTeamOrderSummary screen = next(home);
        LocalDate day = TODAY.minusDays(2);
        screen.findViewById(R.id.txtDatePicker).performClick();
        pick(day);
        screen.findViewById(R.id.btnViewSummary).performClick();
        // Two rows are expected for the picked day.
        assertEquals("2 row(s) for " + day, loaded(screen, R.id.txtDetailStatus));
        List<JSONObject> ali = orders(day, day, o -> o.optLong("employeeId") == 101);
        double sum = 0;
        for (JSONObject o : ali)
            sum += amount(o);
        ListView list = screen.findViewById(R.id.listDetail);
        String line = row(list, find(list, "Ali Raza")).get(2);
        // The line ends with the count of productive orders and their amount, separated by a
        // bullet with two spaces on each side.
        assertTrue(line, line.endsWith(ali.size() + " productive  •  " + rs(sum)));
    }

    /** The exceptions banner lists who is absent or without orders; a booker's sale lines. */
    @Test
    public void exceptionsToCustomerSalesDetail() throws Exception {
        // Removing employee 104's orders for today makes that employee the one zero-orders entry.
        BackendServer.table("orders").removeIf(o -> o.optLong("employeeId") == 104 && o.optString("date").equals(TODAY.toString()));
        BaseActivity home = manager();
        // The click is repeated until the banner starts an activity, since an early click may
        // start nothing.
        waitFor(() -> {
            home.findViewById(R.id.exceptionBanner).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        ActivityExceptions exceptions = next(home);
        assertEquals("Not logged in (2)", text(exceptions, R.id.headerNotLoggedIn));
        assertEquals("Zero orders (1)", text(exceptions, R.id.headerZeroOrders));
        assertTrue(joined(texts(exceptions)).contains("Bilal Ahmed (OrderDelivery) | Hamza Iqbal (OrderDelivery)"));

        ((ViewGroup) exceptions.findViewById(R.id.layoutZeroOrders)).getChildAt(0).performClick();
        ActivityEmployeeSalesDetail sales = next(exceptions);
        ListView list = sales.findViewById(R.id.listViewEmployeeDetail);
        waitFor(() -> list.getAdapter() != null);
        tap(list, find(list, "Link Road Traders"));
        ActivityCustomerSalesDetail detail = next(sales);
        assertEquals("Link Road Traders", text(detail, R.id.lblCustomerName));
        // The route date is Usman's latest order day before today.
        JSONObject last = null;
        for (JSONObject o : orders(TODAY.minusDays(60), TODAY, o -> o.optLong("customerId") == 1010))
            if (last == null || o.optString("date").compareTo(last.optString("date")) > 0)
                last = o;
        // The expected amount is cut to a whole number before comparing.
        assertEquals(String.valueOf((int) amount(last)), text(detail, R.id.txtAmount));
        // The product list shows one row per order line.
        assertEquals(last.optJSONArray("lines").length(), ((ListView) detail.findViewById(R.id.listViewProducts)).getAdapter().getCount());
    }

    /** A booker's sale from the team grid, with the order's place on the map and the visit's photos. */
    @Test
    public void customerSalesDetailMapAndPhotos() throws Exception {
        // An image for customer 1001 timed now, without nanoseconds, is uploaded first so the
        // visit has one photo to show.
        new ApiHelper(app).uploadCustomerImages(new JSONObject().put("imageName", "img_1001_sunrise").put("imageURI", "AAAA")
                .put("BrandId", 1).put("BrandName", "Sunrise").put("CustomerId", 1001)
                .put("TimeIn", LocalDateTime.now().withNano(0).toString()).toString());
        BaseActivity home = manager();
        AdapterView<?> grid = home.findViewById(R.id.gridViewAllEmployee);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tap(grid, find(grid, "Ali Raza"));
        Activity timeline = next(home);
        timeline.findViewById(R.id.btnViewOrders).performClick();
        ActivityEmployeeSelected employee = next(timeline);
        employee.findViewById(R.id.btnOrder).performClick();
        ListView list = employee.findViewById(R.id.listViewEmployeeDetail);
        waitFor(() -> list.getAdapter() != null);
        tap(list, find(list, "Al-Madina Store"));
        ActivityCustomerSalesDetailNew detail = next(employee);
        // The first of today's productive orders at customer 1001 is the one the detail screen is
        // expected to show.
        JSONObject order = orders(TODAY, TODAY, o -> o.optLong("customerId") == 1001).get(0);
        assertEquals(String.valueOf((int) amount(order)), text(detail, R.id.txtAmount));

        detail.findViewById(R.id.btnLocation).performClick();
        GoogleMap map = map(detail.getFragmentManager().findFragmentById(R.id.map));
        waitFor(() -> !map.getMarkers().isEmpty());
        LatLng at = map.getMarkers().get(0).getPosition();
        // The marker must sit at the order's recorded coordinates, within 1e-9 degrees.
        assertEquals(order.optDouble("latitude"), at.latitude, 1e-9);
        assertEquals(order.optDouble("longitude"), at.longitude, 1e-9);

        detail.findViewById(R.id.btnImage).performClick();
        AdapterView<?> photos = detail.findViewById(R.id.gridImage);
        waitFor(() -> photos.getAdapter() != null);
        assertEquals(1, photos.getAdapter().getCount());
        tap(photos, 0);
        Activity full = next(detail);
        // Tapping the single photo opens a pager with one page.
        assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** The customers screen's Graph button shows the local visit counts as a pie. */
    @Test
    public void dashboardGraphicalView() throws Exception {
        // The graphical view belongs to the booker's customers screen, so this test signs in as
        // the booker.
        BaseActivity home = home("booker", "booker123");
        openMenu(home, home.getString(R.string.title_doctor));
        waitFor(() -> home.findViewById(R.id.btnGraphicalView) != null);
        home.findViewById(R.id.btnGraphicalView).performClick();
        ActivityDashboardGraphicalView graph = next(home);
        List<PieEntry> slices = ((PieChart) graph.findViewById(R.id.pieChar)).getData().getDataSet().getEntries();
        assertEquals("Assigned", slices.get(3).getLabel());
        // The slice at position 3 is labelled Assigned and holds employee 101's customer count;
        // the one at position 0 must be zero.
        assertEquals(rows("customers", "employeeId", 101), (long) slices.get(3).getValue());
        assertEquals(0, (int) slices.get(0).getValue());
    }

    // --- Error paths ---

    /** Offline, the report screens make no call; with the server down they say the load failed. */
    @Test
    public void offlineAndServerDown() throws Exception {
        BaseActivity home = manager();
        // With the network off, both report status lines say so, and the team summary answers with
        // the network toast.
        online(false);
        home.findViewById(R.id.orderVsExecutionBanner).performClick();
        ActivityOrderVsExecution screen = next(home);
        assertEquals("No network", text(screen, R.id.txtSummaryHeadline));
        assertEquals("No network", text(screen, R.id.txtListStatus));
        home.findViewById(R.id.btnViewTeamSummary).performClick();
        ActivityTeamOrderSummary summary = next(home);
        summary.findViewById(R.id.btnViewSummary).performClick();
        assertEquals(app.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());

        online(true);
        // With the server stopped, loads fail and the screens say "Failed to load" instead.
        BackendServer.stop();
        ActivityReceivablesAging aging = Robolectric.buildActivity(ActivityReceivablesAging.class).setup().get();
        waitFor(() -> text(aging, R.id.txtTotalOutstanding).equals("Failed to load"));
        ActivityRouteComplianceMissed missed = Robolectric.buildActivity(ActivityRouteComplianceMissed.class,
                new Intent(app, ActivityRouteComplianceMissed.class).putExtra("employeeId", 101)).setup().get();
        assertEquals("Failed to load", loaded(missed, R.id.txtDetailStatus));
    }
}
