/*
 * Robolectric tests that take an order booker through the day close and the side-menu screens.
 * BookerSteps helpers log in at a given position, book local orders and tap views, and AppTest
 * helpers read and edit the backend server's tables. Each test compares what a screen shows, or
 * what the server received, with figures taken from the server's tables or the local database.
 * Counts therefore follow the seed data instead of being written out. Failure cases stop the
 * server partway through and assert a specific toast while the booker stays logged in.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

/** The order booker's day close, day-end summary and the other side-menu screens. */
public class BookerDayJobsTest extends BookerSteps {

    /**
     * Looks only at the latest toast, so waitFor(() -> toast(...)) passes as soon as that message
     * is the newest. String.valueOf turns "no toast" into "null", which never matches.
     */
    private static boolean toast(String text) {
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** The booker's track points the stand-in holds. */
    private static int tracks() {
        // Counts employee 101's server location rows with source "track". Comparing the count
        // before and after close day shows how many track points were uploaded.
        return (int) BackendServer.table("locations").stream().filter(l -> l.optLong("employeeId") == 101
                && "track".equals(l.optString("source"))).count();
    }

    // Close the day: the day's visit (once, also with its customer off today's plan) and
    // expense reach the stand-in, the session closes, the user is logged out and the day-end
    // summary shows the totals; its resend posts the day again for the same employee
    // and stores nothing twice.
    @Test
    public void dayIsClosedAndSummarised() throws Exception {
        // Replaces employee 101's route plan with area 3 alone for today's weekday.
        plan(3);
        booker(31.5168, 74.35);
        addOutlet("Corner Shop");
        tap(R.id.tabHome);
        // One local order for customer 1001 with a quantity of 12. The day's booked amount checked
        // below is 2160, which is 180 per unit.
        localOrder(1001, 31.5168, 74.35, 1, 12);
        // The expense is written straight into the local database. Close day must upload it once,
        // and the resync must not add it again.
        new ExpenseDBML(app).insertExpenseUser(values("expense_id", 1, "expense_code", "EXP-F", "expense_date", "2025-3-5", "expense_cost", 350));
        // The logged-in id and the server's order and track counts are taken before close day, so
        // the rows it adds can be told apart.
        long loggedIn = Long.parseLong(prefs.getLoggedInId());
        int orders = BackendServer.table("orders").size(), tracks = tracks();
        // Today's bars: the booked amount as a share of the products' daily targets.
        int share = Math.round(2160 * 100f / count("SELECT sum(daily_target) FROM products"));
        View v = closeDay();
        assertEquals("2160", text(v, R.id.txtTodaysTargetAchieved));
        assertEquals(share, ((ProgressBar) v.findViewById(R.id.progressTodaysTarget)).getProgress());
        // The close-day screen reports unsynced data because the order and the expense exist only
        // locally at this point.
        assertEquals("Some of today's data hasn't synced yet", text(v, R.id.txtSyncStatus));
        ActivityDayEndClosingData day = closed();
        // The first order past the captured count is the one that close day uploaded.
        JSONObject order = BackendServer.table("orders").get(orders);
        assertEquals(1001, order.optLong("customerId"));
        assertEquals(12, order.getJSONArray("lines").optJSONObject(0).optInt("qty"));
        assertEquals(1, rows("expenses", "employeeId", 101));
        assertEquals("Corner Shop", BackendServer.table("outlets").get(0).optString("outletName"));
        assertEquals("Corner Shop", BackendServer.table("outletImages").get(0).optString("outletName"));
        assertEquals(tracks + 1, tracks());
        // The manager, employee 103, must get a message whose outlet total equals the row count of
        // the local doctors table, with one outlet visited.
        String shops = String.valueOf(count("SELECT count(*) FROM doctors"));
        assertTrue(BackendServer.table("notifications").stream().anyMatch(n -> n.optLong("employeeId") == 103
                && n.optString("message").equals("Ali Raza closed the day with 1 of " + shops + " outlets visited")));
        // The session opened by this login must now carry a logout time, and the local user id is
        // reset to 0.
        assertTrue(BackendServer.table("sessions").stream().anyMatch(s -> s.optLong("loggedInId") == loggedIn
                && !s.optString("logoutTime").isEmpty()));
        assertEquals(0, prefs.getUserID());
        View root = day.getWindow().getDecorView();
        String today = LocalDate.now().toString();
        // Orders synced today are counted on the server: booker 101, today's ISO date and at least
        // one line. The summary must show that count.
        long synced = BackendServer.table("orders").stream().filter(o -> o.optLong("employeeId") == 101
                && o.optString("date").equals(today) && o.optJSONArray("lines").length() > 0).count();
        assertEquals(String.valueOf(synced), text(root, R.id.txtTotalOrderSynced));
        assertEquals("ALI RAZA", text(root, R.id.txtEmployeeName));
        assertEquals("1", text(root, R.id.txtTotalOrderBooked));
        assertEquals(String.valueOf(count("SELECT count(*) FROM doctors")), text(root, R.id.txtTotalOutlet));
        assertEquals("2160", text(root, R.id.txtTotalAmount));
        assertEquals("2160", text(root, R.id.txtTodaysTargetAchieved));
        assertEquals(share, ((ProgressBar) root.findViewById(R.id.progressTodaysTarget)).getProgress());
        // Toasts are reset so the wait below sees only the resync's result. After the resync the
        // server still holds just one more order than before, and a single expense.
        ShadowToast.reset();
        day.findViewById(R.id.btnReSync).performClick();
        waitFor(() -> toast("Data synced successfully!"));
        assertEquals(orders + 1, BackendServer.table("orders").size());
        assertEquals(1, rows("expenses", "employeeId", 101));
        // The summary's login button must start the login screen.
        day.findViewById(R.id.btnLoginPage).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }

    // Away from the distributor, with the server down, or when the upload fails, the day
    // stays open.
    @Test
    public void dayStaysOpenWhenCloseFails() {
        // 31.40, 74.20 lies well away from the position the other tests use (31.5168, 74.35), so
        // close day is refused with a toast. A second try with the server stopped must keep user
        // 101 logged in.
        booker(31.40, 74.20);
        localOrder(1001, 31.40, 74.20, 1, 2);
        closeDay();
        waitFor(() -> toast("Please move towards the distributor"));
        BackendServer.stop();
        tap(R.id.btnSyncData);
        waitFor(() -> toast("Server is not available. Please try again later."));
        assertEquals(101, prefs.getUserID());
    }

    // At the distributor, the server fails during the upload.
    @Test
    public void dayStaysOpenWhenUploadFails() throws Exception {
        booker(31.5168, 74.35);
        closeDay();
        // The server is stopped only after the confirm dialog shows its Done button, so the
        // failure hits the upload and not the checks before it.
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.btnDone) != null);
        BackendServer.stop();
        shownDialog().findViewById(R.id.btnDone).performClick();
        waitFor(() -> toast("Error occurred while syncing your data!"));
        assertEquals(101, prefs.getUserID());
        assertTrue(!home.isFinishing());
    }

    // The current-location button, tapped before any fix has loaded the map, keeps the
    // close-day screen open.
    @Test
    public void locationButtonBeforeTheMapLoads() {
        booker(31.5168, 74.35);
        // Clearing the last known GPS fix leaves the map without a position when the location
        // button is tapped. The screen must stay open and still show the 500 m outside-zone
        // distance.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        View v = tap(R.id.btnCloseDay);
        tap(R.id.btnGetCurrentLocation);
        assertEquals("500 m", text(v, R.id.txtPrefOutsideZoneDistance));
    }

    // The order rules are read again from the stand-in and shown.
    @Test
    public void orderRulesAreRefreshed() throws Exception {
        booker(31.5168, 74.35);
        View v = tap(R.id.btnCloseDay);
        assertEquals("500 m", text(v, R.id.txtPrefOutsideZoneDistance));
        // The first server employee row is changed, then the refresh button is tapped. The screen
        // must show the new rules: 750 m, product view "1" shown as Grid, and outside-zone orders
        // allowed shown as Yes. The distance must also be stored in preferences.
        BackendServer.table("employees").get(0).put("outsideZoneDistance", 750).put("productOrderingView", "1")
                .put("allowOutsideZoneOrder", true);
        tap(R.id.btnSyncPreviousData);
        waitFor(() -> toast("Preferences updated successfully!"));
        assertEquals("750 m", text(v, R.id.txtPrefOutsideZoneDistance));
        assertEquals("Grid", text(v, R.id.txtPrefProductView));
        assertEquals("Yes", text(v, R.id.txtPrefOutsideZoneOrders));
        assertEquals(750, prefs.getOutsideZoneDistance());
    }

    // Visits of the seven days up to the picked date, from the stand-in; a visit opens read-only;
    // a week without visits empties the list.
    @Test
    public void historyOfSevenDays() throws Exception {
        booker(31.5168, 74.35);
        openMenu(home, app.getString(R.string.title_history));
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // A date 20 days back is picked. The month is passed zero-based, hence getMonthValue() -
        // 1.
        LocalDate to = LocalDate.now().minusDays(20);
        pickDate(v, to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        Set<Long> customers = new HashSet<>();
        // The expected rows are the distinct customers with booker orders in the seven days that
        // end on the picked date. For example, picking the 20th covers the 14th through the 20th.
        for (JSONObject o : BackendServer.table("orders"))
            if (o.optLong("employeeId") == 101 && !LocalDate.parse(o.optString("date")).isAfter(to)
                    && LocalDate.parse(o.optString("date")).isAfter(to.minusDays(7)))
                customers.add(o.optLong("customerId"));
        ListView list = v.findViewById(R.id.taskList);
        waitFor(() -> shownDialog() == null && list.getAdapter() != null && list.getAdapter().getCount() == customers.size());
        // Tapping the first row must open the visit details in history mode, with a Doctor extra
        // whose name appears in that row.
        list.performItemClick(null, 0, 0);
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTaskDetails.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getBooleanExtra("isHistory", false));
        assertTrue(row(list, 0).toLowerCase().contains(
                ((pk.talbelix.sdms.smartsales.bean.DailyRoute) visit.getSerializableExtra("Doctor")).getDocName().toLowerCase()));
        // Order 5075 is moved to the 6th of a month a year back. Picking the 6th must list it
        // alone. Picking the 13th covers the 7th to the 13th, so it lists nothing.
        LocalDate day = LocalDate.now().minusYears(1).withDayOfMonth(6); // sent unpadded, e.g. "2025-12-6"
        row("orders", "orderId", 5075).put("date", day.toString());
        pickDate(v, day.getYear(), day.getMonthValue() - 1, 6);
        waitFor(() -> shownDialog() == null && list.getAdapter().getCount() == 1);
        pickDate(v, day.getYear(), day.getMonthValue() - 1, 13);
        waitFor(() -> shownDialog() == null && list.getAdapter().getCount() == 0);
    }

    // An order typed in is sent by SMS in the line format; fields are required.
    @Test
    public void manualEntryIsSentBySms() {
        booker(31.5168, 74.35);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        openMenu(home, app.getString(R.string.title_manual));
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Saving with every field empty must only show the empty-field toast.
        tap(R.id.btnSave);
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        int[] ids = {R.id.edtDrId, R.id.edtProdId, R.id.edtGiftId, R.id.edtProdQty, R.id.edtGiftQty, R.id.edtTemplateId, R.id.edtComments};
        String[] values = {"1001", "12", "3", "5", "2", "1", "ok"};
        for (int i = 0; i < ids.length; i++)
            ((EditText) v.findViewById(ids[i])).setText(values[i]);
        tap(R.id.btnSave);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(app.getString(R.string.sms_receiver), sms.getDestinationAddress());
        String[] lines = sms.getText().split("\n");
        assertEquals("101", lines[1]);
        assertEquals("1001", lines[2]);
        assertEquals("12,3,5,2", lines[4]);
        assertEquals(app.getString(R.string.sms_success), ShadowToast.getTextOfLatestToast());
    }

    // After Sync Down (which loads them), a previous order's delivery status is set and
    // submitted to the stand-in.
    @Test
    public void previousOrderStatusIsSubmitted() {
        booker(31.5168, 74.35);
        tap(R.id.btnSync);
        // Sync Down must finish before the previous-orders screen is opened.
        tap(R.id.btnSyncDown);
        waitFor(() -> toast("Data updated successfully!"));
        openMenu(home, app.getString(R.string.title_previous_order));
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ListView list = loaded(v, R.id.taskList);
        View first = list.getChildAt(0);
        String customer = text(first, R.id.txtCustomerName);
        ((Spinner) first.findViewById(R.id.spinnerStatus)).setSelection(2);
        waitFor(() -> count("SELECT count(*) FROM prev_order_status WHERE status=2") > 0);
        tap(R.id.btnSave);
        waitFor(() -> toast("Data synced successfully!"));
        // A server order must carry statusReported 2 and belong to a customer whose name matches
        // the row's shown name, ignoring case.
        assertTrue(BackendServer.table("orders").stream().anyMatch(o -> o.optInt("statusReported", -1) == 2
                && BackendServer.table("customers").stream().anyMatch(c -> c.optLong("customerId") == o.optLong("customerId")
                && c.optString("name").equalsIgnoreCase(customer))));
    }

    // The profile shows the login's name, address, phone and NIC.
    @Test
    public void profileIsShown() {
        booker(31.5168, 74.35);
        openMenu(home, app.getString(R.string.title_profile));
        // All visible texts of the profile screen are joined and lowercased. The first server
        // employee's name, address, phone and NIC must each occur in that text.
        String shown = joined(texts(home.getSupportFragmentManager().findFragmentById(R.id.container).getView())).toLowerCase();
        JSONObject e = BackendServer.table("employees").get(0);
        for (String key : new String[]{"employee_name", "employee_address", "employee_cell_no", "employee_nic"})
            assertTrue(shown, shown.contains(e.optString(key).toLowerCase()));
    }

    // The target dashboard: booked figures and per-product targets with their balance.
    @Test
    public void targetDashboardIsShown() {
        booker(31.5168, 74.35);
        localOrder(1001, 31.5168, 74.35, 1, 12);
        View v = tap(R.id.btnTarget);
        assertEquals("2160", text(v, R.id.edtAmount));
        assertEquals("1", text(v, R.id.edtTotalOrderBooked));
        assertEquals(prefs.getMonthlyTarget(), text(v, R.id.edtMonthlyTargetAchieved));
        ListView list = v.findViewById(R.id.target_listview);
        String shown = "";
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            shown += row(list, p) + "\n";
        assertTrue(shown, shown.contains("Sunrise Mango Juice 1L"));
        // The target list has one row per local product.
        assertEquals(count("SELECT count(*) FROM products"), list.getAdapter().getCount());
        try (android.database.Cursor c = pk.talbelix.sdms.smartsales.dbml.DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT amount_balance, monthly_target FROM products WHERE prod_id=1", null)) {
            c.moveToFirst();
            // Product 1's balance must be filled in after login, must differ from its monthly
            // target, and must appear in the list.
            assertTrue("no product targets after login (populateProducts reloads products without them)", !c.isNull(0));
            assertTrue(c.getString(0) + " in " + shown, shown.contains(c.getString(0)) && !c.getString(0).equals(c.getString(1)));
        }
    }

    // The brief the stand-in computed at login shows on the dashboard and its screen, and is shared.
    @Test
    public void aiBriefIsShownAndShared() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Yesterday's booker orders with lines are counted before order 9999 with one line is
        // added, so the brief must report before + 1 orders.
        long before = BackendServer.table("orders").stream().filter(o -> o.optLong("employeeId") == 101
                && o.optString("date").equals(yesterday) && o.optJSONArray("lines").length() > 0).count();
        BackendServer.table("orders").add(new JSONObject().put("orderId", 9999).put("employeeId", 101).put("customerId", 1001)
                .put("date", yesterday).put("time", "10:00:00").put("lines", new org.json.JSONArray()
                        .put(new JSONObject().put("productId", 1).put("qty", 2).put("lineId", 9999))));
        booker(31.5168, 74.35);
        String brief = text(home.findViewById(R.id.container), R.id.txtAiBriefPreview);
        assertTrue(brief, brief.startsWith("Yesterday: " + (before + 1) + " order(s)"));
        tap(R.id.btnViewAiBrief);
        ActivityAiDailyBrief screen = next(home, ActivityAiDailyBrief.class);
        assertEquals(brief, text(screen.getWindow().getDecorView(), R.id.txtFullBrief));
        screen.findViewById(R.id.btnShareWhatsApp).performClick();
        // The share button starts an Intent that wraps another in EXTRA_INTENT. The wrapped
        // Intent's text must end with the brief.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(brief));
    }

    // Schemes by type, from the stand-in.
    @Test
    public void schemesByType() {
        booker(31.5168, 74.35);
        openMenu(home, app.getString(R.string.title_schemes_discounts));
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ListView list = loaded(v, R.id.schemeList);
        // Two schemes show for the default type; choosing the second type leaves one discount
        // scheme.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).startsWith("Sunrise Mango Juice 1L") && row(list, 0).contains("Buy: 10.0 | Free: 1.0"));
        ((Spinner) v.findViewById(R.id.spinSchemeType)).setSelection(1);
        waitFor(() -> shownDialog() == null && list.getAdapter().getCount() == 1);
        assertTrue(row(list, 0), row(list, 0).startsWith("FreshCo Yogurt 500g") && row(list, 0).endsWith("Discount: 5.0"));
    }

    // My location is saved on the stand-in with the battery level and time the tracking service
    // kept.
    @Test
    public void currentLocationIsSaved() {
        booker(31.5204, 74.3487);
        // The tracking service is created so it can record the sticky battery broadcast. Level 57
        // must reach preferences before the location screen saves.
        Robolectric.buildService(BackgroundLocationService.class).create();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        waitFor(() -> prefs.getInt("battery_level") == 57);
        openMenu(home, "Update Location");
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> text(v, R.id.txtLat).equals("31.5204"));
        tap(R.id.btnSave);
        waitFor(() -> toast("Saved"));
        // The last server location row must be this "current" save, with the booker id, the
        // latitude, the battery level and the time stored under last_power_off_at.
        JSONObject saved = last("locations");
        assertEquals("current", saved.optString("source"));
        assertEquals(101, saved.optLong("employeeId"));
        assertEquals(31.5204, saved.optDouble("latitude"), 1e-9);
        assertEquals(57, saved.optInt("batteryLevel"));
        assertEquals(prefs.getString("last_power_off_at"), saved.optString("batteryTime"));
    }

    // With the server down the location is not reported as saved.
    @Test
    public void currentLocationNotSavedWhenServerDown() {
        booker(31.5204, 74.3487);
        openMenu(home, "Update Location");
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> text(v, R.id.txtLat).equals("31.5204"));
        // The server is stopped only after the screen shows the latitude, so only the save fails.
        BackendServer.stop();
        tap(R.id.btnSave);
        waitFor(() -> toast("Location not saved"));
    }
}
