/*
 * Drives the manager's side-menu screens under Robolectric and checks each outcome against the
 * rows in BackendServer's tables. Every test starts with open(), which sets up the company prefs,
 * signs in as the manager and waits for the home screen's dialog to close before tapping a menu
 * entry. After each UI action, a waitFor condition on an adapter, a toast or a dialog gates the
 * assertions. The helpers cell and orders come from ManagerJobsTest through the static import.
 * Some tests edit table rows in place, or stop and restart BackendServer, to reach error and
 * empty-reply paths.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pk.talbelix.sdms.smartsales.ManagerJobsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bean.Distributor;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;

/** Route requests and approved routes, preferences, order hub, reports, notifications. */
public class ManagerAdminJobsTest extends AppTest {

    /**
     * Set by open() and used by every test as the host for menus, view lookups and started
     * activities.
     */
    private BaseActivity home;

    /** The manager's home screen, then the side-menu entry. */
    private void open(String menu) {
        company(prefs);
        home = home("manager", "manager123");
        // Waiting for no dialog keeps the menu tap and later assertions from running while the
        // home screen's own load is still showing one.
        waitFor(() -> shownDialog() == null);
        // A null menu leaves the home screen as it is; routeRequests relies on this to reach the
        // banner instead.
        if (menu != null) openMenu(home, menu);
    }

    private static void toast(String text) {
        // Only the latest toast is compared, and a dialog must also be gone, so the helper returns
        // once the action's reply has been handled.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) && shownDialog() == null);
    }

    /**
     * The view must be an EditText; any other type fails on the cast.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // Requested areas are approved (an approval without a selection is refused); the
    // approved routes then list it and go into the PDF.
    @Test
    public void approveRoutesAndPdf() throws Exception {
        open("Route Request");
        Activity a = next(home, ActivityRequestRouteManager.class);
        ListView list = a.findViewById(R.id.listView);
        // The adapter is only set once the requested areas arrive, so the count below would fail
        // on a null adapter without this wait.
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        assertEquals(1, list.getAdapter().getCount());
        a.findViewById(R.id.btnApprove).performClick();
        // With no row ticked, approve is refused with this toast and nothing is sent.
        toast("Error occurred");
        // cell builds a fresh row view from the adapter, and a click on its checkbox must reach
        // the adapter's selection, because the second approve succeeds.
        View row = cell(list, 0);
        assertEquals("Hali Road", text(row, R.id.txtAreaName));
        row.findViewById(R.id.checkbox).performClick();
        a.findViewById(R.id.btnApprove).performClick();
        toast("routes approved successfully");
        assertEquals("Approved", row("routeRequests", "areaId", 5).optString("status"));
        // approvedBy is stored as the string "103", the same employee id the order and
        // notification tests expect for the signed-in manager.
        assertEquals("103", row("routeRequests", "areaId", 5).optString("approvedBy"));

        openMenu(home, "Approved Routes");
        Activity ap = next(home, ActivityApprovedRoutes.class);
        ListView routes = ap.findViewById(R.id.listView);
        waitFor(() -> routes.getAdapter() != null && shownDialog() == null);
        // Two routes: the one just approved plus one approved earlier; both names are checked in
        // the PDF below.
        assertEquals(2, routes.getAdapter().getCount());
        ap.findViewById(R.id.btnDownload).performClick();
        // Download starts an activity whose intent wraps the viewer intent in EXTRA_INTENT; that
        // inner intent carries the PDF type and its content URI.
        Intent view = shadowOf(ap).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // iText reads page 1 through the content resolver, so this checks the file that was
        // written rather than the list on screen.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(app.getContentResolver().openInputStream(view.getData())), 1);
        assertTrue(pdf, pdf.contains("Hali Road") && pdf.contains("Main Boulevard"));
    }

    // Route requests from the banner: the pending one is rejected and the list shows it.
    @Test
    public void routeRequests() {
        open(null);
        View banner = home.findViewById(R.id.routeRequestsBanner);
        // The banner only becomes visible after the home screen has loaded pending route requests.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Activity a = next(home, ActivityRouteRequests.class);
        LinearLayout rows = a.findViewById(R.id.layoutRequestRows);
        // One row per routeRequests entry, in any status.
        waitFor(() -> rows.getChildCount() == BackendServer.table("routeRequests").size() && shownDialog() == null);
        View pending = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.txtRequestStatus).equals("Pending")) pending = rows.getChildAt(i);
        assertEquals("Hali Road", text(pending, R.id.txtRouteName));
        pending.findViewById(R.id.btnReject).performClick();
        toast("Request rejected");
        assertEquals("Rejected", row("routeRequests", "areaId", 5).optString("status"));
        // After the reject, the rows are rebuilt and no row text says Pending.
        assertFalse(joined(texts(rows)).contains("Pending"));
    }

    // A team member's order rules are loaded, edited and saved; a bad distance is refused.
    @Test
    public void employeePreferences() throws Exception {
        open("Employee Preferences");
        waitFor(() -> home.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE && shownDialog() == null);
        Spinner team = home.findViewById(R.id.spinnerEmployee);
        // put changes the table row itself and returns it, so e shows the saved values later; 300
        // is set before the member is chosen so that the loaded form has to show it.
        JSONObject e = row("employees", "employeeId", 104).put("outsideZoneDistance", 300);
        // Chooses the member by display name; if the name is missing, the selection stays where it
        // was.
        for (int i = 0; i < team.getAdapter().getCount(); i++) if (team.getAdapter().getItem(i).equals("Usman Tariq")) team.setSelection(i);
        // The distance field showing 300 proves the form was filled from this member's row.
        waitFor(() -> shownDialog() == null && text(home, R.id.edtOutsideZoneDistance).equals("300"));
        type(home, R.id.edtOutsideZoneDistance, "2.5");
        home.findViewById(R.id.btnSavePreferences).performClick();
        // A fractional distance is refused at once, before any request, so the latest toast can be
        // read without waiting.
        assertEquals("Enter a valid distance in metres", ShadowToast.getTextOfLatestToast());
        type(home, R.id.edtOutsideZoneDistance, "750");
        ((android.widget.CompoundButton) home.findViewById(R.id.switchPartialOrders)).setChecked(false);
        home.findViewById(R.id.btnSavePreferences).performClick();
        toast("Preferences updated");
        // The server wrote the saved values into the same row object taken above.
        assertEquals(750, e.optInt("outsideZoneDistance"));
        assertFalse(e.optBoolean("partialOrdersAllowed"));
    }

    // The order hub (a MaterialCardView layout): Sync Down fills the local master data; a shop
    // fetched from the hub gets an order while the server is down; Sync Down then fails, and
    // Sync Up sends the order once the server is back.
    @Test
    public void orderHubSync() throws Exception {
        open("Sync Up/Down");
        home.findViewById(R.id.btnSyncUp).performClick();
        // Nothing is stored locally yet, so Sync Up refuses at once.
        assertEquals("No orders to sync", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnSyncDown).performClick();
        toast("Order data synced successfully!");
        // Sync Down copies each brand row into the local database; the two counts must match.
        assertEquals(BackendServer.table("brands").size(), new BrandDBML(app).getBrand().size());

        home.findViewById(R.id.btnFetchShops).performClick();
        waitFor(() -> true);
        type(home, R.id.txtSearch, "Hali Road Store");
        // The search text narrows the fetched customers to the one shop.
        home.findViewById(R.id.btnFetchCustomers).performClick();
        ListView shops = home.findViewById(R.id.listView);
        waitFor(() -> shops.getAdapter() != null && shownDialog() == null);
        shadowOf(shops).performItemClick(0);
        home.findViewById(R.id.btnSave).performClick();
        // Saving makes the chosen outlet local, so it shows up under New Orders below.
        toast("Outlets have been saved");
        openMenu(home, "Sync Up/Down");
        home.findViewById(R.id.btnNewOrders).performClick();
        // The list view is only present after the New Orders screen is shown, so its existence is
        // checked before its adapter.
        waitFor(() -> home.findViewById(R.id.listViewDoctors) != null && ((ListView) home.findViewById(R.id.listViewDoctors)).getAdapter() != null);
        ListView customers = home.findViewById(R.id.listViewDoctors);
        // Only the single saved outlet is listed.
        waitFor(() -> customers.getChildCount() == 1);
        customers.performItemClick(customers.getChildAt(0), 0, 0);
        ActivityTaskDetails visit = next(home, ActivityTaskDetails.class);
        waitFor(() -> true);
        visit.findViewById(R.id.cardProducts).performClick();
        // The products card starts ActivityProductsList for a result; the test builds that
        // activity by hand from the same intent.
        Intent pick = shadowOf(visit).getNextStartedActivityForResult().intent;
        ActivityProductsList products = org.robolectric.Robolectric.buildActivity(ActivityProductsList.class, pick).setup().get();
        ListView lines = products.findViewById(R.id.lvProducts);
        waitFor(() -> lines.getChildCount() > 0);
        ((EditText) lines.getChildAt(0).findViewById(R.id.edtQuantity)).setText("3");
        waitFor(() -> true);
        products.findViewById(R.id.btnSelect).performClick();
        waitFor(products::isFinishing);
        // Handing the picker's result back to the visit puts the picked line, quantity 3, into the
        // order.
        shadowOf(visit).receiveResult(pick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        // With the server stopped, saving the visit keeps the order on the device for Sync Up.
        BackendServer.stop();
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);

        openMenu(home, "Sync Up/Down");
        home.findViewById(R.id.btnSyncDown).performClick();
        // Sync Down cannot reach the stopped server and shows this error toast.
        toast("Error occurred while syncing!");
        // Restarts on the same port, so the app's stored address still works.
        BackendServer.start(port);
        home.findViewById(R.id.btnSyncUp).performClick();
        // Only the start of the toast is compared because the text carries more after it.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Order synced") && shownDialog() == null);
        JSONObject order = last("orders");
        // The order is booked under the manager's id 103, for customer 1013, the shop fetched
        // above.
        assertEquals(103, order.optLong("employeeId"));
        assertEquals(1013, order.optLong("customerId"));
        assertEquals(3, order.optJSONArray("lines").getJSONObject(0).optInt("qty"));
    }

    // Day report summary: all fields are required; the form reaches the stand-in with the
    // distributor's real id, region, zone and town.
    @Test
    public void dayReportSummary() {
        open("Day Report Summary");
        Spinner town = home.findViewById(R.id.spinnerTown);
        waitFor(() -> town.getAdapter() != null);
        ((Spinner) home.findViewById(R.id.spinnerDistributor)).setSelection(1);
        // Picking the second distributor fills the town spinner; its selected item is a
        // Distributor whose id becomes 2.
        waitFor(() -> ((Distributor) town.getSelectedItem()).getDistributorId() == 2);
        home.findViewById(R.id.btnSave).performClick();
        // An empty form is refused before anything is sent.
        assertEquals("all fields are required", ShadowToast.getTextOfLatestToast());
        type(home, R.id.edtDate, "12/16/2026");
        // Sets each of the nine remaining number fields to 4, so only the attendance field below
        // varies.
        for (int id : new int[]{R.id.edtTotalTso, R.id.edtTsoPercentInNumber, R.id.edtAttendanceInPercent, R.id.edtDayTargetAmount,
                R.id.edtBookingAmount, R.id.edtTgtvsAch, R.id.edtProdcutiveCalls, R.id.edtNumberSkuBooked, R.id.edtAvgValuePerShop})
            type(home, id, "4");
        // A whole-number field takes digits alone: "12.5" typed on the keys gives 125, which the
        // report keeps.
        EditText percent = home.findViewById(R.id.edtAttendanceInPercent);
        percent.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("12.5".toCharArray())) {
            // Each key goes to the end of the text, so the characters append in order and the
            // field's input filter decides what stays.
            percent.setSelection(percent.length());
            percent.dispatchKeyEvent(key);
        }
        home.findViewById(R.id.btnSave).performClick();
        toast("saved successfully");
        // The first dayReports row is the one just saved, since no other test case adds one here.
        JSONObject report = BackendServer.table("dayReports").get(0), d2 = row("distributors", "distributorId", 2);
        assertEquals(125, report.optInt("AttendanceInPercent"));
        assertEquals(2, report.optInt("DistributorId"));
        // Town, region and zone are taken from distributor 2's own row, not from the form.
        assertEquals(d2.optLong("townId"), report.optLong("Town"));
        assertEquals(d2.optString("region"), report.optString("Region"));
        assertEquals(d2.optString("zone"), report.optString("Zone"));
    }

    // The target delivery report opens from the menu; it loads nothing (see the report).
    @Test
    public void targetDeliveryReport() {
        open("Target Delivery Report");
        // Only the label is checked, because the screen loads no figures.
        assertEquals("Total Target", text(home, R.id.txtTotalTarget));
    }

    // Order summary by employee and date -> detail with the target and delivery figures.
    @Test
    public void orderSummary() {
        open("Order Summary");
        Spinner emp = home.findViewById(R.id.spinnerEmployee);
        waitFor(() -> emp.getAdapter() != null && shownDialog() == null);
        // The first employee in the spinner, Ali Raza (101), is selected by default.
        assertEquals("Ali Raza", ((User) emp.getSelectedItem()).getEmployeeName());
        home.findViewById(R.id.btnView).performClick();
        ListView list = home.findViewById(R.id.listviewOrderSummary);
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        assertEquals(1, list.getAdapter().getCount());
        // A reply without rows (the server no longer knows the employee) empties the list instead
        // of keeping the last rows.
        JSONObject ali = row("employees", "employeeId", 101);
        // Removing the row makes the next reply carry no rows for this employee.
        BackendServer.table("employees").remove(ali);
        home.findViewById(R.id.btnView).performClick();
        // An empty reply clears the adapter to null rather than keeping the previous row.
        waitFor(() -> list.getAdapter() == null && shownDialog() == null);
        // Putting the same row object back restores the original data for the detail check.
        BackendServer.table("employees").add(ali);
        home.findViewById(R.id.btnView).performClick();
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        shadowOf(list).performItemClick(0);
        // The detail opens inside the home screen, so its views are found on home.
        waitFor(() -> home.findViewById(R.id.txtEmpName) != null && shownDialog() == null);
        double total = 0;
        for (JSONObject o : orders(101, java.time.LocalDate.now())) total += amount(o);
        assertEquals("Ali Raza", text(home, R.id.txtEmpName));
        // The total is compared as String.valueOf of a double, so the screen must show it in that
        // form, for example 1500.0 for a sum of 1500.
        assertEquals(String.valueOf(total), text(home, R.id.txtTotalAmount));
        // The target is parsed back to a double and matched within 0.001.
        assertEquals(row("employees", "employeeId", 101).optDouble("monthlyTarget"), Double.parseDouble(text(home, R.id.txtTotalTarget)), 0.001);
        // Leaving the screen while its employees load cancels the load; it does not finish on
        // the screen that was left.
        synchronized (BackendServer.class) {
            // Both menu taps run while this thread holds BackendServer's class monitor, and the
            // check after the block is that the notification screen ends up with its employee
            // list.
            openMenu(home, "Order Summary");
            openMenu(home, app.getString(R.string.title_send_notification));
        }
        RecyclerView rv = home.findViewById(R.id.recyclerViewEmployee);
        waitFor(() -> rv.getAdapter() != null && shownDialog() == null);
    }

    // A notification to the ticked employees; nobody ticked or no text is refused.
    @Test
    public void sendNotification() {
        open(app.getString(R.string.title_send_notification));
        RecyclerView rv = home.findViewById(R.id.recyclerViewEmployee);
        waitFor(() -> rv.getAdapter() != null && shownDialog() == null);
        home.findViewById(R.id.btnSendNotification).performClick();
        // With nobody ticked, sending is refused at once.
        assertEquals("Select employee", ShadowToast.getTextOfLatestToast());
        // Measuring and laying out the RecyclerView creates its child rows; without it,
        // getChildAt(0) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        String name = text(rv.getChildAt(0), R.id.lblEmployeeName);
        rv.getChildAt(0).findViewById(R.id.checkboxEmployee).performClick();
        home.findViewById(R.id.btnSendNotification).performClick();
        // A ticked employee with an empty message is refused next.
        assertEquals("Type message", ShadowToast.getTextOfLatestToast());
        type(home, R.id.txtNotification, "Meeting at 5");
        home.findViewById(R.id.btnSendNotification).performClick();
        toast("Notification has been sent.");
        JSONObject n = last("notifications");
        assertEquals("Meeting at 5", n.optString("message"));
        assertEquals(103, n.optLong("fromEmployeeId"));
        // The recipient's name in the table must equal the name shown on the ticked row.
        assertEquals(name, row("employees", "employeeId", n.optLong("employeeId")).optString("employee_name"));
    }
}
