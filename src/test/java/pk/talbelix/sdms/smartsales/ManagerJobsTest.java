/*
 * Checks the manager's dashboard: the team grid, the leaderboard, the live map, the banners and
 * the screens they open, comparing what is shown with figures recomputed from BackendServer's
 * tables. managerHome signs in and waits until the grid holds the four team members. The static
 * helpers (index, cell, pickDate, orders, productive, teamOrders, lastLocation) give positions and
 * expected counts; ManagerAdminJobsTest imports them statically. Tests that change data edit table
 * rows before or between screen actions, and waitFor conditions on adapters, markers and closed
 * dialogs gate each assertion.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.picker.DateActivity;
import pk.talbelix.sdms.smartsales.utilities.Common;

/** The manager's team grid, map, banners and the screens they open. */
public class ManagerJobsTest extends AppTest {

    /**
     * Read once per test instance, so every expected count in a test uses the same day.
     */
    final LocalDate TODAY = LocalDate.now();
    BaseActivity home;
    /**
     * The view of the fragment in R.id.container; the grid, tabs, banners and search field are all
     * found under it.
     */
    View dash;

    /** The manager's home screen with the team grid loaded. */
    GridView managerHome() {
        company(prefs);
        home = home("manager", "manager123");
        // The dashboard is a fragment in the container, not part of the activity layout.
        dash = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        GridView grid = dash.findViewById(R.id.gridViewAllEmployee);
        // The wait needs exactly four entries, the manager's team in the data, so a half-filled
        // adapter does not pass.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && shownDialog() == null);
        return grid;
    }

    static int index(android.widget.AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((SalesDashboard) list.getAdapter().getItem(i)).getEmployeeName().equals(name)) return i;
        return -1;
    }

    static View cell(android.widget.AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a new view, so rows not laid out on screen
        // can still be read.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps a date button that opens DateActivity for result, picks the day and hands the result back. */
    static void pickDate(Activity host, View button, LocalDate day) {
        button.performClick();
        // The button is expected to have started DateActivity for a result; its intent is reused
        // to build the picker.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        DateActivity picker = Robolectric.buildActivity(DateActivity.class, pick).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.findViewById(R.id.btnSetDate).performClick();
        // RESULT_OK is sent whatever the picker set as its code; only its result intent is passed
        // through.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits until the button shows the day in the dashboard's own format, which proves the
        // host handled the result.
        waitFor(() -> shownDialog() == null && ((TextView) button).getText().toString()
                .equals(Common.parseDateForManagerDashboardButton(day.toString())));
    }

    /** The stand-in's orders of an employee on a date. */
    static List<JSONObject> orders(long employeeId, LocalDate date) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : BackendServer.table("orders"))
            if (o.optLong("employeeId") == employeeId && o.optString("date").startsWith(date.toString())) out.add(o);
        return out;
    }

    /** Orders with at least one line, as the grid counts them. */
    static int productive(long employeeId, LocalDate date) {
        int n = 0;
        // Orders whose lines array is empty are left out; for example, three orders with one empty
        // gives 2. A missing lines array throws.
        for (JSONObject o : orders(employeeId, date)) if (o.optJSONArray("lines").length() > 0) n++;
        return n;
    }

    static int teamOrders(LocalDate date) {
        // Sums the four members 101, 102, 104 and 105; the manager, 103, is not counted.
        return productive(101, date) + productive(102, date) + productive(104, date) + productive(105, date);
    }

    static JSONObject lastLocation(long employeeId) {
        JSONObject last = null;
        // The last match in table order wins, and null comes back if the employee has none.
        for (JSONObject l : BackendServer.table("locations")) if (l.optLong("employeeId") == employeeId) last = l;
        return last;
    }

    // Team grid by date with search; picking a date reloads it; a salesman opens his timeline.
    // Pull to refresh goes back to today; offline, it only tells that there is no network.
    @Test
    public void teamGridByDate() {
        GridView grid = managerHome();
        View ali = cell(grid, index(grid, "Ali Raza"));
        // Each cell's amount is the productive-order count, not a money value.
        assertEquals(String.valueOf(productive(101, TODAY)), text(ali, R.id.lblEmployeeAmount));
        assertTrue(joined(texts(ali)).toLowerCase().contains("salesman"));
        // The stats line counts the whole team's productive orders for the day.
        assertEquals("Orders: " + teamOrders(TODAY), text(dash, R.id.txtStatsOrders));
        ((TextView) dash.findViewById(R.id.txtSearchEmployee)).setText("usman");
        // "usman" leaves only Usman Tariq; "a" below matches all four again.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        ((TextView) dash.findViewById(R.id.txtSearchEmployee)).setText("a");
        waitFor(() -> grid.getAdapter().getCount() == 4);
        ((TextView) dash.findViewById(R.id.txtSearchEmployee)).setText("");

        LocalDate day = TODAY.minusDays(1);
        pickDate(home, dash.findViewById(R.id.btnPickDateForEmployee), day);
        int i = index(grid, "Ali Raza");
        // The index is looked up again because the reload can reorder the grid.
        assertEquals(String.valueOf(productive(101, day)), text(cell(grid, i), R.id.lblEmployeeAmount));
        shadowOf(grid).performItemClick(i);
        Intent timeline = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOBTimeline.class.getName(), timeline.getComponent().getClassName());
        // The timeline receives the picked day as the DATE extra in yyyy-MM-dd form.
        assertEquals(day.toString(), timeline.getStringExtra("DATE"));

        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refresh =
                (androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentById(R.id.container);
        refresh.onRefresh();
        waitFor(() -> shownDialog() == null);
        shadowOf(grid).performItemClick(index(grid, "Usman Tariq"));
        // After a refresh, a tap opens the timeline for today again, not the picked day.
        assertEquals(TODAY.toString(), shadowOf(home).getNextStartedActivity().getStringExtra("DATE"));
        online(false);
        refresh.onRefresh();
        waitFor(() -> true);
        assertEquals(home.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
        // Offline, the refresh only shows the network toast and the four entries stay.
        assertEquals(4, grid.getAdapter().getCount());
    }

    // With the server down, a refresh tells of the network error and keeps the team grid.
    @Test
    public void teamGridKeptWhenServerDown() {
        GridView grid = managerHome();
        BackendServer.stop();
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                home.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> home.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()) && shownDialog() == null);
        // With the server stopped, the refresh shows the same network toast and the grid keeps its
        // entries.
        assertEquals(4, grid.getAdapter().getCount());
    }

    // A team member whose name is blank still gets a cell in the team grid.
    @Test
    public void memberWithoutName() throws Exception {
        // The blank name is set before the grid loads, so the adapter has to build a cell from it.
        row("employees", "employeeId", 104).put("employee_name", "");
        GridView grid = managerHome();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            assertNotNull(cell(grid, i));
    }

    // Leaderboard and its summary bar, daily then monthly.
    @Test
    public void leaderboard() {
        managerHome();
        dash.findViewById(R.id.tabLeaderboard).performClick();
        ListView board = dash.findViewById(R.id.listLeaderboard);
        assertEquals("Team Sales: " + teamOrders(TODAY), text(dash, R.id.txtTotalTeamSales));
        // Active counts two members, matching "2 not started" in the banner test.
        assertEquals("Active: 2", text(dash, R.id.txtActiveCount));
        assertEquals("Ali Raza", text(cell(board, 0), R.id.txtLeaderName));
        dash.findViewById(R.id.btnMonthly).performClick();
        View first = cell(board, 0);
        // The monthly leader is expected to be either Ali Raza (101) or 104, so the id is taken
        // from the name shown.
        long id = text(first, R.id.txtLeaderName).equals("Ali Raza") ? 101 : 104;
        int monthly = 0;
        // Adds the productive orders from the first of the month through today, inclusive.
        for (LocalDate d = TODAY.withDayOfMonth(1); !d.isAfter(TODAY); d = d.plusDays(1)) monthly += productive(id, d);
        assertEquals(String.valueOf(monthly), text(first, R.id.txtLeaderSales));
    }

    // Live team map; tapping an employee draws the day's trail with numbered stops.
    @Test
    public void liveMapTrail() {
        managerHome();
        dash.findViewById(R.id.tabLiveMap).performClick();
        GoogleMap map = map(home.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.mapContainer));
        // One marker per team member before any tap.
        waitFor(() -> map.getMarkers().size() == 4);
        Marker ali = null;
        for (Marker m : map.getMarkers()) if (m.getTitle().equals("Ali Raza")) ali = m;
        assertEquals(lastLocation(101).optDouble("latitude"), ali.getPosition().latitude, 1e-9);
        map.clickMarker(ali);
        List<JSONObject> stops = orders(101, TODAY);
        // The tap adds one marker per order today for Ali and a single polyline joining them.
        waitFor(() -> map.getMarkers().size() == 4 + stops.size());
        assertEquals(1, map.getPolylines().size());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        // Stops are numbered from 1, and the first title names the customer of the first order in
        // table order.
        assertTrue(titles.toString(), titles.contains("1. " + row("customers", "customerId", stops.get(0).optLong("customerId")).optString("name")));
        assertEquals("Ali Raza: " + stops.size() + " order stop(s) today", ShadowToast.getTextOfLatestToast());
    }

    // Alert banners from the team data and the stand-in, and the WhatsApp team summary (the
    // exceptions and route-request screens they open have their own tests).
    @Test
    public void alertBanners() {
        managerHome();
        int pending = 0;
        // The banner's count is recomputed from the routeRequests rows whose status is Pending.
        for (JSONObject r : BackendServer.table("routeRequests")) if (r.optString("status").equals("Pending")) pending++;
        String req = pending + " route request(s) pending";
        waitFor(() -> text(dash, R.id.txtRouteRequestsBanner).equals(req));
        assertEquals("2 OB issue(s): 2 not started, 0 zero orders", text(dash, R.id.txtExceptionBanner));
        dash.findViewById(R.id.btnShareTeamSummary).performClick();
        String summary = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The share intent's text must report two active out of four and the team's productive
        // orders.
        assertTrue(summary, summary.contains("Active: 2/4") && summary.contains("Orders: " + teamOrders(TODAY)));
    }

    // An employee's current location from the grid's location button.
    @Test
    public void currentLocation() {
        GridView grid = managerHome();
        cell(grid, index(grid, "Usman Tariq")).findViewById(R.id.btnViewEmployeeLocation).performClick();
        Activity a = next(home, ActivityEmployeeCurrentLocation.class);
        // The map fragment is found through the platform FragmentManager, not the support one.
        GoogleMap map = map(a.getFragmentManager().findFragmentById(R.id.fragmentAllMasjidMapActivity));
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("Usman Tariq", map.getMarkers().get(0).getTitle());
        // The marker sits at the last stored location of employee 104.
        assertEquals(lastLocation(104).optDouble("longitude"), map.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    // The order booker's timeline for today, from the grid.
    @Test
    public void timeline() {
        GridView grid = managerHome();
        shadowOf(grid).performItemClick(index(grid, "Ali Raza"));
        Activity a = next(home, ActivityOBTimeline.class);
        waitFor(() -> text(a, R.id.txtTimelineStatus).contains("orders"));
        double total = 0;
        for (JSONObject o : orders(101, TODAY)) total += amount(o);
        // Two spaces and a middle dot separate the parts; the amount uses grouping with no
        // decimals, so 12345.6 shows as 12,346.
        assertEquals(orders(101, TODAY).size() + " orders  ·  Rs. " + new DecimalFormat("#,##0").format(total),
                text(a, R.id.txtTimelineStatus));
        assertTrue(text(a, R.id.txtObLoginInfo).startsWith("Login: 09:05"));
        // Only a login time is shown, because no logout row exists for today.
        assertEquals("Login: 09:05", text(a, R.id.txtObLoginInfo)); // no logout yet today
        a.findViewById(R.id.btnLocation).performClick();
        // The location button opens the screen with the LOCATION tab chosen through the OPEN_TAB
        // extra.
        assertEquals("LOCATION", shadowOf(a).getNextStartedActivity().getStringExtra("OPEN_TAB"));
    }

    // One booker's orders by route date (the order detail they open has its own test); his day
    // route on the map.
    @Test
    public void employeeOrdersAndRoute() {
        GridView grid = managerHome();
        shadowOf(grid).performItemClick(index(grid, "Ali Raza"));
        Activity timeline = next(home, ActivityOBTimeline.class);
        timeline.findViewById(R.id.btnViewOrders).performClick();
        Activity a = next(timeline, ActivityEmployeeSelected.class);
        a.findViewById(R.id.btnOrder).performClick();
        ListView list = a.findViewById(R.id.listViewEmployeeDetail);
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        // One list row per order of Ali today.
        assertEquals(orders(101, TODAY).size(), list.getAdapter().getCount());

        a.findViewById(R.id.btnRoute).performClick();
        GoogleMap route = map(a.getFragmentManager().findFragmentById(R.id.mapRoute));
        a.findViewById(R.id.btnViewRoute).performClick();
        int points = 0;
        for (JSONObject l : BackendServer.table("locations"))
            if (l.optLong("employeeId") == 101 && l.optString("time").startsWith(TODAY.toString())) points++;
        // A final copy is needed because points changes in the loop and the lambda can only
        // capture an effectively final value.
        int expected = points;
        // One route marker per location row of Ali today, joined by a single polyline.
        waitFor(() -> route.getMarkers().size() == expected && shownDialog() == null);
        assertEquals(1, route.getPolylines().size());
    }

    // One booker's sales by route date, from the exceptions of a past day (the sale lines they
    // open have their own test).
    @Test
    public void employeeSalesByDate() {
        managerHome();
        pickDate(home, dash.findViewById(R.id.btnPickDateForEmployee), TODAY.minusDays(1));
        dash.findViewById(R.id.exceptionBanner).performClick();
        Activity ex = next(home, ActivityExceptions.class);
        LinearLayout rows = ex.findViewById(R.id.layoutNotLoggedIn);
        // The rows are plain TextViews; the one starting with Usman Tariq is clicked.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i)).getText().toString().startsWith("Usman Tariq")) rows.getChildAt(i).performClick();
        Activity a = next(ex, ActivityEmployeeSalesDetail.class);
        ListView list = a.findViewById(R.id.listViewEmployeeDetail);
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        assertEquals(orders(104, TODAY).size(), list.getAdapter().getCount());
    }

    // A subordinate manager's summaries by date -> visited customers -> feedback and photos.
    @Test
    public void managerSummaries() {
        managerHome();
        SalesDashboard sara = new SalesDashboard();
        sara.setEmployeeId(103);
        sara.setEmployeeName("Sara Malik");
        sara.setEmployeeLatitude("31.52");
        sara.setEmployeeLongitude("74.35");
        // The manager is passed in as the SALESDASHBOARD extra, so the activity is built without
        // going through the grid.
        Activity a = Robolectric.buildActivity(ActivityManagerSelected.class,
                new Intent(home, ActivityManagerSelected.class).putExtra("SALESDASHBOARD", sara)).setup().get();
        a.findViewById(R.id.btnMarketVisit).performClick();
        waitFor(() -> shownDialog() == null);
        // Before a date is picked, only the empty view is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyHistorySale).getVisibility());
        JSONObject visit = BackendServer.table("marketVisits").get(0);
        // The first ten characters of the visit's date give yyyy-MM-dd for the picker.
        pickDate(a, a.findViewById(R.id.btnSelectDate), LocalDate.parse(visit.optString("date").substring(0, 10)));
        ListView list = a.findViewById(R.id.listViewDailySummary);
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        // The first summary row's texts, joined, must match the visit summary, ignoring case.
        assertTrue(joined(texts(cell(list, 0))).equalsIgnoreCase(visit.optString("summary")));
        shadowOf(list).performItemClick(0);
        Activity customers = next(a, ActivityManagerVisitCustomer.class);
        ListView cl = customers.findViewById(R.id.listViewCustomers);
        waitFor(() -> cl.getAdapter() != null && shownDialog() == null);
        // The first visit lists two customers.
        assertEquals(2, cl.getAdapter().getCount());
        shadowOf(cl).performItemClick(0);
        Activity detail = next(customers, ActivityMarketVisitDetail.class);
        String comment = BackendServer.table("marketFeedback").get(0).optString("comment");
        waitFor(() -> text(detail, R.id.lblCustomerFeedback).trim().equalsIgnoreCase(comment));
        // The detail shows exactly one photo.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gridImage)).getAdapter().getCount());
    }

    // Find employees on a map by city (menu "Employees Location"); a city without any is refused.
    @Test
    public void findEmployees() throws Exception {
        managerHome();
        openMenu(home, home.getString(R.string.employees_location));
        GoogleMap map = map(home.getFragmentManager().findFragmentById(R.id.fragmentFindEmployees));
        // With "All" selected, every employee row gets a marker.
        waitFor(() -> map.getMarkers().size() == BackendServer.table("employees").size() && shownDialog() == null);
        android.widget.Spinner cities = home.findViewById(R.id.spinnerCities);
        assertEquals("All", joined(texts(cell(cities, 0))));
        assertEquals("Lahore", joined(texts(cell(cities, 1))));
        // Moving 105 to city 2 before selecting Lahore leaves one marker fewer.
        row("employees", "employeeId", 105).put("cityId", 2);
        cities.setSelection(1);
        waitFor(() -> map.getMarkers().size() == BackendServer.table("employees").size() - 1 && shownDialog() == null);
        cities.setSelection(0);
        waitFor(() -> map.getMarkers().size() == BackendServer.table("employees").size() && shownDialog() == null);
        for (JSONObject e : BackendServer.table("employees")) e.put("cityId", 2);
        cities.setSelection(1);
        // With every employee moved out of Lahore, the selection is refused with this toast and
        // the map is cleared.
        waitFor(() -> "Try again .. ".equals(ShadowToast.getTextOfLatestToast()) && shownDialog() == null);
        assertEquals(0, map.getMarkers().size());
    }

    // The alternate team grid opens the first employee after its load (menu "Order Dashboard").
    @Test
    public void orderDashboard() {
        managerHome();
        openMenu(home, "Order Dashboard");
        // The screen opens an activity by itself once its load ends; the wait holds until that
        // start has been recorded.
        waitFor(() -> shownDialog() == null && shadowOf(home).peekNextStartedActivity() != null);
        Activity a = next(home, ActivityEmployeeSelected.class);
        JSONObject first = null;
        // The first employee in table order whose managerId is 103 is expected to be the one
        // opened.
        for (JSONObject e : BackendServer.table("employees")) if (first == null && e.optLong("managerId") == 103) first = e;
        // The name label is shown with a leading space.
        assertEquals(" " + first.optString("employee_name"), text(a, R.id.lblEployeeName));
    }
}
