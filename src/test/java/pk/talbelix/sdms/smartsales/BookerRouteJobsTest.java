/*
 * Shared booker steps and the route tests that use them drive the app's own screens against the
 * test backend and then check what landed in the device database or on the server. BookerSteps
 * keeps the dashboard activity in a field set by booker(lat, lng); tap, syncDown, pickDate,
 * closeDay, closed and addOutlet all act on that activity, so each test logs in first. Reads go
 * through one and count on the app's DBHelper database, while localOrder writes visits straight
 * through DatabaseHandler so tests can start from saved, unsynced orders. The route tests change
 * BackendServer tables, stop or restart it, or switch the connection off to reach the error paths.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.utilities.Common;

/** Steps the order booker's tests share: log in at a place, tap, read, a locally saved visit. */
abstract class BookerSteps extends AppTest {

    /**
     * Set only by booker(lat, lng); every helper below that clicks or reads the dashboard uses it,
     * so it is null until a test logs in.
     */
    protected BaseActivity home;

    /** Logs the booker in, standing at the given place. */
    protected void booker(double lat, double lng) {
        // The position is set before the login call.
        at(lat, lng);
        home = home("booker", "booker123");
    }

    /**
     * Clicks a view of the dashboard, then answers the root view of the fragment now in
     * R.id.container, which tests use to find that screen's widgets, e.g. tap(R.id.btnSync) gives
     * the sync screen with its counters.
     */
    protected View tap(int id) {
        home.findViewById(id).performClick();
        waitFor(() -> true);
        // Read after the wait so the screen opened by the click is the one returned.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Null when the container holds no fragment; tests that tap buttons which start a separate
        // activity, such as btnCurrentOrders, ignore the result.
        return f == null ? null : f.getView();
    }

    protected static ListView loaded(View root, int id) {
        ListView list = root.findViewById(id);
        // A list counts as loaded only when it has an adapter and no dialog is shown, so rows are
        // not read while a dialog is still up.
        waitFor(() -> list.getAdapter() != null && shownDialog() == null);
        return list;
    }

    protected static String row(ListView list, int p) {
        // The item view is built fresh from the adapter and its texts joined; tests compare it
        // with strings such as "Corner Shop | Hali Road | 31.523, 74.341".
        return joined(texts(list.getAdapter().getView(p, null, list)));
    }

    protected static int count(String sql, String... args) {
        // Relies on one() returning a row; a query without rows would pass null to parseInt and
        // throw, which count(*) queries never do.
        return Integer.parseInt(one(sql, args));
    }

    /** The first column of the query's first row (null without rows). */
    protected static String one(String sql, String... args) {
        // Uses the same DBHelper singleton as the app, so the test sees what the screens wrote;
        // try-with-resources closes the cursor even if getString fails.
        try (Cursor c = DBHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(sql, args)) {
            // moveToFirst is false for an empty result, which gives null rather than an exception.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** "Sync Down" from the side menu brings the master data (questions, checklists, manual route) to the device. */
    protected void syncDown() {
        openMenu(home, "Sync Up/Down");
        // The menu entry opens the sync screen first; clicking before the button exists would
        // fail.
        waitFor(() -> home.findViewById(R.id.btnSyncDown) != null);
        home.findViewById(R.id.btnSyncDown).performClick();
        // The success toast is the only signal that the download finished; a failed sync never
        // matches it and the wait does not end with success.
        waitFor(() -> "Data updated successfully!".equals(toast()));
    }

    /** Taps the date field and sets the date on the picker it opens (month from 0). */
    protected void pickDate(View screen, int year, int month, int day) {
        screen.findViewById(R.id.txtDate).performClick();
        waitFor(() -> true);
        // The picker is found by its fragment tag, so the date field must have shown it under
        // "Date Picker".
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Date Picker");
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) picker.getDialog();
        // The month is zero-based as DatePickerDialog expects: pickDate(v, 2025, 2, 5) sets 5
        // March, which the expense test then finds stored as '2025-3-5'.
        d.updateDate(year, month, day);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Close Day from the dashboard, then Sync; answers the screen. */
    protected View closeDay() {
        // The close-day screen is kept before Sync is tapped so the caller gets that screen back.
        View v = tap(R.id.btnCloseDay);
        tap(R.id.btnSyncData);
        return v;
    }

    /** OK on the close's upload dialog; once the day is closed, the day-end summary it opened. */
    protected ActivityDayEndClosingData closed() {
        // Waits until the upload dialog exists and has its Done button.
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.btnDone) != null);
        shownDialog().findViewById(R.id.btnDone).performClick();
        // The dashboard finishes once the day is closed; the started intents are only complete
        // after that.
        waitFor(home::isFinishing);
        Intent summary = null;
        // Drains every started intent and keeps the last one aimed at the day-end summary; other
        // screens started on the way are skipped.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(ActivityDayEndClosingData.class.getName()))
                summary = i;
        // The summary is rebuilt from the captured intent, so it gets the same extras the app
        // passed.
        return org.robolectric.Robolectric.buildActivity(ActivityDayEndClosingData.class, summary).setup().get();
    }

    /** Opens the add-outlet screen from the dashboard and adds an outlet there, with one photo. */
    protected View addOutlet(String name) throws Exception {
        View v = tap(R.id.btnAddOutlet);
        // The latitude field filling in shows the location has been read; saving earlier would
        // store an outlet without a position.
        waitFor(() -> shownDialog() == null && !text(v, R.id.txtLat).isEmpty());
        ((EditText) v.findViewById(R.id.edtOutletName)).setText(name);
        tap(R.id.btnImage);
        Intent cam = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // photo() answers the camera intent for the dashboard, attaching a picture to the outlet
        // being added.
        photo(home, cam);
        tap(R.id.btnSave);
        // The cleared name field marks a completed save; with an empty name the condition already
        // holds, so the wait returns at once and the caller checks the toast instead.
        waitFor(() -> text(v, R.id.edtOutletName).isEmpty());
        return v;
    }

    static ContentValues values(Object... keyValues) {
        // Takes alternating key and value arguments; an odd count throws on the missing value.
        ContentValues v = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2)
            v.putObject((String) keyValues[i], keyValues[i + 1]);
        return v;
    }

    /** A visit saved as the visit screen saves it (route_master with product lines), not yet synced. */
    protected void localOrder(int customerId, double lat, double lng, int... productQty) {
        // Both the added-on and route dates are today, so screens that filter by today's date show
        // the visit.
        String today = Common.getSystemDate();
        DatabaseHandler db = new DatabaseHandler(app);
        // is_sync 0 makes the visit count as unsynced until Sync Up or a resync sends it.
        long id = db.insertDrRecord(values("is_sync", 0, "in_time", "10:00:00", "out_time", "10:05:00",
                "order_taken_time", Common.getSystemCurrentDateTime(), "order_latitude", lat, "order_longitude", lng,
                "employee_id", prefs.getUserID(), "employee_name", prefs.getUserName(), "doctor_id", customerId,
                "template_id", 0, "route_added_on", today, "route_date", today, "customer_image", "", "remarks", "",
                "salesType", "Order"), "route_master");
        // Arguments after the position come in product id and quantity pairs, each line priced at
        // 180; localOrder(1001, ..., 1, 12) stores one line of product 1, quantity 12, amount
        // 2160.
        for (int i = 0; i < productQty.length; i += 2)
            db.insertRecord(values("route_master_id", id, "prod_id", productQty[i], "prod_quantity", productQty[i + 1],
                    "prod_avl", 0, "prod_foc", 0, "prod_rate", 180, "prod_amount", 180 * productQty[i + 1], "prod_type", 1),
                    "route_detail");
    }

}

/** The order booker's routes, outlets, expenses, current orders, load sheet and sync. */
public class BookerRouteJobsTest extends BookerSteps {

    // Nearby shops by location; a failed search disables Save until a search succeeds.
    @Test
    public void nearbyShopsAreFetchedAndSaved() throws Exception {
        booker(31.5218, 74.342);
        View v = tap(R.id.btnFetchShops);
        // With the server stopped the search fails, which must leave Save disabled.
        BackendServer.stop();
        tap(R.id.btnFetchCustomers);
        waitFor(() -> shownDialog() == null);
        assertFalse(v.findViewById(R.id.btnSave).isEnabled());
        // Restarted on the same port so the app's next request reaches it.
        BackendServer.start(port);
        tap(R.id.btnFetchCustomers);
        ListView list = loaded(v, R.id.listView);
        assertEquals(14, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).startsWith("Hali Road Store"));
        assertTrue(v.findViewById(R.id.btnSave).isEnabled());
        // Customer 1013 is absent before the save, so the later count proves the save inserted it.
        assertEquals(0, count("SELECT count(*) FROM doctors WHERE doc_id=1013"));
        list.performItemClick(null, 0, 0);
        tap(R.id.btnSave);
        waitFor(() -> "Outlets have been saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, count("SELECT count(*) FROM doctors WHERE doc_id=1013 AND name='Hali Road Store'"));
    }

    // My areas; add a route by distributor and area downloads its customers.
    @Test
    public void routeIsAddedByDistributorAndArea() {
        booker(31.52, 74.35);
        View v = tap(R.id.btnAddRoute);
        assertEquals("Add Route | Main Boulevard | Liberty Market | Mm Alam Road", joined(texts(v)));
        // Offline, adding a route shows the toast and starts no activity, which assertNull checks.
        online(false);
        tap(R.id.btn_Add_route);
        assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        online(true);
        tap(R.id.btn_Add_route);
        ActivitySelectDistributor dist = next(home, ActivitySelectDistributor.class);
        ListView dl = loaded(dist.getWindow().getDecorView(), R.id.listViewDistributor);
        assertEquals("Gulberg Traders", row(dl, 0));
        dl.performItemClick(null, 0, 0);
        ActivitySelectArea area = next(dist, ActivitySelectArea.class);
        ListView al = loaded(area.getWindow().getDecorView(), R.id.listView);
        assertEquals("Hali Road", row(al, 3));
        // Row 3 of the area list is Hali Road; picking it and saving downloads its customers.
        al.performItemClick(null, 3, 3);
        area.findViewById(R.id.btnSave).performClick();
        waitFor(() -> shownDialog() != null && joined(texts(shownDialog().getWindow().getDecorView())).contains("2 outlet saved"));
        // The two saved outlets carry area id 5, the id of Hali Road in the test data.
        assertEquals(2, count("SELECT count(*) FROM doctors WHERE doc_area_id=5"));
        tap(R.id.tabHome);
        // Reopening the screen shows Hali Road appended after the three areas it listed first.
        assertTrue(joined(texts(tap(R.id.btnAddRoute))).endsWith("Mm Alam Road | Hali Road"));
    }

    // The weekly route plan downloaded at login.
    @Test
    public void weeklyPlanIsShown() {
        booker(31.52, 74.35);
        ListView list = tap(R.id.btnRouteDetail).findViewById(R.id.listView);
        // Six plan rows, Monday at row 0 through Saturday at row 5.
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).startsWith("Monday | Main Boulevard"));
        assertTrue(row(list, 5), row(list, 5).startsWith("Saturday | MM Alam Road"));
    }

    // Add an outlet at the map centre with a photo; list it, open its
    // photo, delete it with its photo. The name is required.
    @Test
    public void outletIsAddedListedAndDeleted() throws Exception {
        booker(31.523, 74.341);
        // The empty name makes the first save fail with the empty-name toast; the captured photo
        // stays on the screen for the next save.
        View v = addOutlet("");
        assertEquals(app.getString(R.string.empty_outlet_name), ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.edtOutletName)).setText("Corner Shop");
        tap(R.id.btnSave);
        waitFor(() -> text(v, R.id.edtOutletName).isEmpty());
        assertEquals(app.getString(R.string.outlet_added), ShadowToast.getTextOfLatestToast());
        // The outlet gets the latitude of the login position and area id 5.
        assertEquals(1, count("SELECT count(*) FROM outlet WHERE outlet_name='Corner Shop' AND outlet_lat='31.523'"
                + " AND outlet_area_id=5"));
        assertEquals(1, count("SELECT count(*) FROM doctors WHERE name='Corner Shop' AND isNewOutlet=1"));
        tap(R.id.btnViewOutlet);
        ListView list = loaded(v, R.id.lvOutlet);
        assertEquals("Corner Shop | Hali Road | 31.523, 74.341", row(list, 0));
        list.performItemClick(null, 0, 0);
        ActivityFullImageView photo = next(home, ActivityFullImageView.class);
        assertEquals(1, ((android.view.ViewGroup) photo.findViewById(R.id.layoutImages)).getChildCount());
        // The long-click listener is called directly; confirming with Done deletes the outlet and
        // its photo rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shownDialog().findViewById(R.id.btnDone).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, count("SELECT count(*) FROM outlet"));
        assertEquals(0, count("SELECT count(*) FROM outlet_image"));
    }

    // A second capture cancelled before the save leaves the photo with its own outlet only;
    // the next outlet, saved without a photo, gets none.
    @Test
    public void cancelledCaptureKeepsPhotoWithItsOutlet() throws Exception {
        booker(31.523, 74.341);
        View v = tap(R.id.btnAddOutlet);
        waitFor(() -> shownDialog() == null && !text(v, R.id.txtLat).isEmpty());
        ((EditText) v.findViewById(R.id.edtOutletName)).setText("Corner Shop");
        tap(R.id.btnImage);
        photo(home, shadowOf(home).getNextStartedActivity());
        tap(R.id.btnImage);
        // Cancelling the second capture must not drop or duplicate the first photo.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        tap(R.id.btnSave);
        waitFor(() -> text(v, R.id.edtOutletName).isEmpty());
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(31.524);
        l.setLongitude(74.342);
        l.setTime(System.currentTimeMillis());
        // A new fix is simulated so the second outlet is saved with a different position from the
        // first.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
        waitFor(() -> true);
        ((EditText) v.findViewById(R.id.edtOutletName)).setText("Second Shop");
        tap(R.id.btnSave);
        waitFor(() -> text(v, R.id.edtOutletName).isEmpty());
        assertEquals(2, count("SELECT count(*) FROM outlet"));
        // Two outlets but one photo row: the first outlet's photo is not carried over to the
        // second.
        assertEquals(1, count("SELECT count(*) FROM outlet_image"));
    }

    // All outlets as list and map; the detail shows the photos; delete from the list.
    @Test
    public void allOutletsShowOnListAndMap() throws Exception {
        booker(31.523, 74.341);
        addOutlet("Corner Shop");
        openMenu(home, app.getString(R.string.title_outlet));
        ActivityAllOutlet all = next(home, ActivityAllOutlet.class);
        ListView list = loaded(all.getWindow().getDecorView(), R.id.lvOutlet);
        assertEquals("Corner Shop | Hali Road | 31.523, 74.341", row(list, 0));
        // The map shows the same outlet as the list, placed at its saved latitude.
        GoogleMap map = map(all.getFragmentManager().findFragmentById(R.id.fragmentMapOutlet));
        assertEquals("Corner Shop", map.getMarkers().get(0).getTitle());
        assertEquals(31.523, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        list.performItemClick(null, 0, 0);
        ActivityOutletDetail detail = next(all, ActivityOutletDetail.class);
        assertEquals("Area: Hali Road", text(detail.getWindow().getDecorView(), R.id.lblOutletArea));
        waitFor(() -> ((android.widget.GridView) detail.findViewById(R.id.gridViewImage)).getAdapter() != null);
        assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.gridViewImage)).getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shownDialog().findViewById(R.id.btnDone).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, count("SELECT count(*) FROM outlet_image"));
        // Deleting from the list also removes the marker from the map.
        assertEquals(0, map.getMarkers().size());
    }

    /** Adds an expense of the spinner's first type on the picked day. */
    private void addExpense(View v, String amount, int day) {
        // Month 2 is March, as pickDate's zero-based month requires.
        pickDate(v, 2025, 2, day);
        ((EditText) v.findViewById(R.id.edtExpenseAmount)).setText(amount);
        tap(R.id.btnAdd);
        waitFor(() -> shownDialog() == null);
    }

    // Expenses with a picked date and their total with decimals; deleting one entry
    // keeps the other of the same type; the amount is required.
    @Test
    public void expensesAreRecordedAndDeleted() {
        booker(31.52, 74.35);
        View v = tap(R.id.btnExpenseDashboard);
        waitFor(() -> shownDialog() == null);
        tap(R.id.btnAdd);
        // An empty amount is checked before the date.
        assertEquals(app.getString(R.string.empty_expense_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.edtExpenseAmount)).setText("50");
        tap(R.id.btnAdd);
        // With an amount but no date the date toast shows, so both fields are required.
        assertEquals(app.getString(R.string.empty_expense_date), ShadowToast.getTextOfLatestToast());
        addExpense(v, "275.5", 5);
        addExpense(v, "120", 6);
        ListView list = v.findViewById(R.id.lvExpense);
        assertEquals(2, list.getAdapter().getCount());
        // 275.5 + 120 gives 395.5.
        assertEquals("395.5", text(v, R.id.txtTotalAmount));
        assertEquals(1, count("SELECT count(*) FROM user_expense WHERE expense_date='2025-3-5' AND expense_cost=275.5"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shownDialog().findViewById(R.id.btnDone).performClick();
        // After the delete the total reads "120.0", formatted differently from the two-entry
        // total.
        waitFor(() -> "120.0".equals(text(v, R.id.txtTotalAmount)));
        assertEquals(1, count("SELECT count(*) FROM user_expense WHERE expense_cost=120"));
        // Only the 275.5 entry is gone; the other entry stays.
        assertEquals(0, count("SELECT count(*) FROM user_expense WHERE expense_cost=275.5"));
    }

    // Current orders: last customer, my location on the map, today's
    // orders, the order's detail with the order position, and re-sync to the server.
    @Test
    public void currentOrdersShowAndResync() {
        booker(31.5168, 74.35);
        localOrder(1001, 31.51685, 74.35012, 1, 12);
        tap(R.id.btnCurrentOrders);
        ActivityCurrentOrders a = next(home, ActivityCurrentOrders.class);
        View root = a.getWindow().getDecorView();
        assertEquals(" Al-madina Store", text(root, R.id.lblLastCustomer));
        // 12 at 180 gives 2160, the amount localOrder stored.
        assertEquals(" 2160", text(root, R.id.lblLastAmount));
        GoogleMap map = map(a.getFragmentManager().findFragmentById(R.id.map));
        waitFor(() -> !map.getMarkers().isEmpty());
        // The dashboard map marks the booker's position, 31.5168, not the order's.
        assertEquals(31.5168, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        a.findViewById(R.id.btnOrder).performClick();
        ListView list = loaded(root, R.id.listViewEmployeeDetail);
        assertTrue(row(list, 0), row(list, 0).contains("Al-Madina Store"));
        list.performItemClick(null, 0, 0);
        ActivityCustomerSalesDetailNew detail = next(a, ActivityCustomerSalesDetailNew.class);
        GoogleMap dm = map(detail.getFragmentManager().findFragmentById(R.id.map));
        waitFor(() -> !dm.getMarkers().isEmpty());
        // The detail map marks where the order was taken, 31.51685.
        assertEquals(31.51685, dm.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The server order count is taken first so exactly one new order can be checked after the
        // resync.
        int before = BackendServer.table("orders").size();
        a.findViewById(R.id.BtnReSync).performClick();
        waitFor(() -> "Data Resynced".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<JSONObject> orders = BackendServer.table("orders");
        assertEquals(before + 1, orders.size());
        assertEquals(1001, orders.get(before).optLong("customerId"));
    }

    // The load sheet adds up today's booked quantities per product.
    @Test
    public void loadSheetSumsTodaysProducts() {
        booker(31.5168, 74.35);
        localOrder(1001, 31.5168, 74.35, 1, 12, 2, 3);
        localOrder(1002, 31.518, 74.3511, 1, 8);
        tap(R.id.btnLoadSheet);
        ActivityLoadSheet sheet = next(home, ActivityLoadSheet.class);
        ListView list = loaded(sheet.getWindow().getDecorView(), R.id.lvLoadSheet);
        // Product 1 sums 12 from the first order and 8 from the second, giving 20.
        assertEquals("Sunrise Mango Juice 1L | Quantity: 20", row(list, 0));
        // Two distinct products; 20 + 3 gives the total 23.
        assertEquals("Products: 2    Total quantity: 23", text(sheet.getWindow().getDecorView(), R.id.txtTotal));
    }

    // Sync Down reports the error when the area list it reloads cannot be read.
    @Test
    public void syncDownReportsAnUnreadAreaList() throws Exception {
        booker(31.5168, 74.35);
        // Without townId in the first area the reloaded area list cannot be read, and Sync Down
        // must show its error toast.
        BackendServer.table("areas").get(0).remove("townId");
        tap(R.id.btnSync);
        tap(R.id.btnSyncDown);
        waitFor(() -> "Error occurred!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // The sync screen counts, Sync Up sends the unsynced order, Sync Down
    // updates the customers; offline, Sync Down reports the error.
    @Test
    public void syncUpAndDown() throws Exception {
        booker(31.5168, 74.35);
        localOrder(1002, 31.518, 74.3511, 1, 6);
        View v = tap(R.id.btnSync);
        // The one localOrder visit counts as unsynced.
        assertEquals("1", text(v, R.id.edtTxtUnSynced));
        assertEquals("0", text(v, R.id.edtTxtSynced));
        ListView list = v.findViewById(R.id.lvOrders);
        assertEquals("Rehman General Store", text(list.getAdapter().getView(0, null, list), R.id.tvOrderDoctorName));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // Opening an unsynced order passes isUpdateDoctor and the customer as the Doctor extra,
        // here customer 1002.
        assertTrue(open.getBooleanExtra("isUpdateDoctor", false));
        assertEquals(1002, ((pk.talbelix.sdms.smartsales.bean.DailyRoute) open.getSerializableExtra("Doctor")).getDoctor_id());
        int before = BackendServer.table("orders").size();
        tap(R.id.btnSyncUp);
        // The wait ends when the dialog is gone and the server holds one more order.
        waitFor(() -> shownDialog() == null && BackendServer.table("orders").size() == before + 1);
        // After the upload the local row is marked synced.
        assertEquals(1, count("SELECT count(*) FROM route_master WHERE doctor_id=1002 AND is_sync=1"));
        // The same screen follows: the counts and the unsynced tab, now empty.
        assertEquals("1", text(v, R.id.edtTxtSynced));
        assertEquals("0", text(v, R.id.edtTxtUnSynced));
        // The unsynced list is hidden once nothing is left to send.
        assertEquals(View.GONE, list.getVisibility());
        tap(R.id.tabHome);
        // Reopening the sync screen reads the same counts back from the database.
        View again = tap(R.id.btnSync);
        assertEquals("1", text(again, R.id.edtTxtSynced));
        assertEquals("0", text(again, R.id.edtTxtUnSynced));
        // Renaming the first server customer lets the next Sync Down show up as a changed local
        // row for customer 1001.
        BackendServer.table("customers").get(0).put("name", "Al-Madina Super Store");
        tap(R.id.btnSyncDown);
        waitFor(() -> "Data updated successfully!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, count("SELECT count(*) FROM doctors WHERE doc_id=1001 AND name='Al-Madina Super Store'"));
        online(false);
        // Offline, Sync Down ends with the error toast instead of the success one.
        tap(R.id.btnSyncDown);
        waitFor(() -> "Error occurred!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
