package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.NotificationDBML;
import pk.talbelix.sdms.smartsales.fragments.DashboardFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardFragmentNew;
import pk.talbelix.sdms.smartsales.fragments.DashboardManagerFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardMenuFragment;
import pk.talbelix.sdms.smartsales.fragments.DoctorFragment;
import pk.talbelix.sdms.smartsales.fragments.OrderDeliveryFragment;

/** After the login, the role's data, the main screen, its menus and counters, logout. */
public class StartupHomeJobsTest extends AppTest {

    static long count(Context c, String table) {
        return StartupJobsTest.count(c, table);
    }

    static Fragment current(BaseActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Each server table (name, then local table) holds as many rows as the local one. */
    void sameRows(String... tables) {
        for (int i = 0; i < tables.length; i += 2)
            assertEquals(tables[i + 1], BackendServer.table(tables[i]).size(), count(app, tables[i + 1]));
    }

    /** The badge the side menu shows on the entry with this title ("" when hidden). */
    static String badge(BaseActivity home, String title) {
        ListView list = home.findViewById(R.id.listViewMenu);
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (title.equals(list.getAdapter().getItem(p))) {
                TextView count = list.getAdapter().getView(p, null, list).findViewById(R.id.txt_side_menu_count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        throw new AssertionError("no menu entry " + title);
    }

    // The order booker's login downloads the working data into the local database; a second
    // login (after Logout) and the manager's logins replace it rather than add to it.
    @Test
    public void bookerLoginDownloadsWorkingData() {
        login("booker", "booker123");
        login("booker", "booker123");
        sameRows("products", "products", "brands", "brand", "templates", "templates", "orderDiscounts", "order_discounts",
                "expenses", "expense", "customerClasses", "customer_class", "customerCategories", "customer_category",
                "customerTypes", "customer_type");
        assertEquals(BackendServer.table("products").stream().filter(p -> p.optDouble("monthlyTarget") > 0).count(),
                DatabaseUtils.longForQuery(StartupJobsTest.db(app), "SELECT count(*) FROM products WHERE monthly_target > 0", null));
        assertEquals(rows("customers", "employeeId", 101), count(app, "doctors"));
        assertEquals(rows("areas", "distributorId", 1), count(app, "area"));
        assertEquals(rows("towns", "cityId", 1), count(app, "town"));
        assertEquals(rows("geofences", "distributorId", 1), count(app, "geofences"));
        assertEquals(rows("routePlan", "employeeId", 101), count(app, "employee_route_detail"));
        login("manager", "manager123");
        login("manager", "manager123");
        sameRows("orderDiscounts", "order_discounts");
        assertEquals(rows("areas", "distributorId", 1), count(app, "area"));
        assertEquals(rows("towns", "cityId", 1), count(app, "town"));
    }

    // The same login downloads schemes, discounts, average sales, trade offers and categories.
    @Test
    public void bookerLoginDownloadsSchemesAndDiscounts() {
        login("booker", "booker123");
        sameRows("schemes", "scheme_master", "schemeDetails", "scheme_detail", "schemeAreas", "scheme_area",
                "schemeCustomers", "scheme_customer", "subDiscounts", "sub_dsc_master", "subDiscountDetails", "sub_dsc_detail",
                "tradeOffers", "trade_offer", "productCategories", "product_category");
        assertTrue(count(app, "average_sales") > 0);
    }

    /** The attendance screen as the login opens it, with a camera app on the device. */
    ActivityAttendance attendance(Intent fromLogin) {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        return Robolectric.buildActivity(ActivityAttendance.class, fromLogin).setup().get();
    }

    /** The camera writes its photo to the file it was given and returns RESULT_OK. */
    static void takePhoto(ActivityAttendance att) throws Exception {
        Intent capture = shadowOf(att).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File[] files = att.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("ATTEND_"));
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(att).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitFor(() -> att.findViewById(R.id.bottomBar).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, att.findViewById(R.id.imgSelfiePreview).getVisibility());
    }

    static void assertOpensHome(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isNotification", true));
    }

    // At login the order booker takes a selfie; it is watermarked, uploaded, then the main
    // screen opens.
    @Test
    public void attendanceSelfieAtLogin() throws Exception {
        at(24.8607, 67.0011);
        ActivityAttendance att = attendance(login("booker", "booker123"));
        takePhoto(att);
        att.findViewById(R.id.btnSubmit).performClick();
        // Skip is shut while the photo is saved and sent; that task goes on to the home screen.
        assertFalse(att.findViewById(R.id.btnSkip).isEnabled());
        waitFor(att::isFinishing);
        JSONObject upload = last("attendance");
        assertEquals(101, upload.optLong("EmployeeId"));
        assertTrue(upload.optString("imageName").startsWith("ATTEND_WM_101_"));
        assertTrue(upload.optInt("bytes") > 0);
        assertEquals("", prefs.getPendingAttendancePhotoPath());
        assertOpensHome(att);
    }

    // A failed upload keeps the watermarked photo for a later retry and still goes on.
    @Test
    public void attendanceUploadFailureKeepsPhoto() throws Exception {
        ActivityAttendance att = attendance(login("booker", "booker123"));
        takePhoto(att);
        BackendServer.stop();
        att.findViewById(R.id.btnSubmit).performClick();
        waitFor(att::isFinishing);
        assertEquals("Photo saved locally but upload failed \u2014 will retry next time", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(prefs.getPendingAttendancePhotoPath()).getName().startsWith("ATTEND_WM_101_"));
        assertTrue(new File(prefs.getPendingAttendancePhotoPath()).length() > 0);
        assertOpensHome(att);
    }

    // Each role lands on its own home screen with its own side menu.
    @Test
    public void mainScreenPerRole() {
        String[] users = {"booker", "delivery", "manager"};
        Class<?>[] homes = {DashboardFragmentNew.class, OrderDeliveryFragment.class, DashboardManagerFragment.class};
        int[] menus = {R.array.side_menu_left_arr_employee_new, R.array.side_menu_left_arr_order_delivery, R.array.side_menu_left_arr_manager};
        for (int i = 0; i < users.length; i++) {
            BaseActivity home = home(users[i], users[i] + "123");
            assertTrue(users[i], homes[i].isInstance(current(home)));
            ListView list = home.findViewById(R.id.listViewMenu);
            String[] expected = app.getResources().getStringArray(menus[i]);
            assertEquals(expected.length, list.getAdapter().getCount());
            for (int p = 0; p < expected.length; p++)
                assertEquals(expected[p], list.getAdapter().getItem(p));
            home.finish();
        }
    }

    // The order booker's home shows today's plan (the area is planned for today, so every
    // weekday has one) and the monthly target the login stored. The brief card and the
    // location push have their own tests.
    @Test
    public void bookerHomeShowsTodaysPlanAndTarget() throws Exception {
        plan(1);
        BaseActivity home = home("booker", "booker123");
        View v = current(home).getView();
        assertEquals(row("routePlan", "employeeId", 101).optString("weekDay"), text(v, R.id.tvDay));
        assertEquals(row("areas", "areaId", 1).optString("areaName"), text(v, R.id.tvArea));
        assertEquals(String.valueOf(rows("customers", "areaId", 1)), text(v, R.id.tvShops));
        assertEquals(row("employees", "employeeId", 101).optDouble("monthlyTarget"), Double.parseDouble(text(v, R.id.txtDesc2)), 0.001);
        assertEquals("0", text(v, R.id.tvTotalOrders));
    }

    // Opening the home screen exports the local database once a day.
    @Test
    public void homeExportsDatabaseOncePerDay() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs.setLastDbExportDate("2000-01-01");
        home("booker", "booker123");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), prefs.getLastDbExportDate());
        File copy = new File(Environment.getExternalStorageDirectory(), "sdms_backup/" + DBHelper.dbHelper.getDatabaseName());
        waitFor(() -> copy.length() > 0);
    }

    // "Dashboard Menu" opens the button grid; a button opens its screen and syncs the
    // title, and Back on that screen goes where the screen sends it.
    @Test
    public void dashboardMenuGrid() {
        BaseActivity home = home("booker", "booker123");
        openMenu(home, "Dashboard Menu");
        assertTrue(current(home) instanceof DashboardMenuFragment);
        assertEquals("Dashboard Menu", home.getTitle().toString());
        current(home).getView().findViewById(R.id.btnCustomer).performClick();
        waitFor(() -> current(home) instanceof DoctorFragment);
        assertEquals("Customers", home.getTitle().toString());
        home.onBackPressed();
        waitFor(() -> current(home) instanceof DashboardFragmentNew);

        openMenu(home, "Dashboard Menu");
        current(home).getView().findViewById(R.id.btnOrderDelivery).performClick();
        waitFor(() -> current(home) instanceof OrderDeliveryFragment);
    }

    // The side-menu badges count the local data: today's customers and the notifications;
    // the Notifications entry lists the stored message.
    @Test
    public void sideMenuBadgesAndNotificationsList() {
        BaseActivity home = home("booker", "booker123");
        assertEquals(String.format(Locale.ENGLISH, "%02d", rows("customers", "employeeId", 101)), badge(home, "Customers"));
        assertEquals("", badge(home, "Notifications"));
        ContentValues note = new ContentValues();
        note.put("message", "Visit Ali Store first");
        note.put("message_time", "2025-01-01 09:00:00");
        new NotificationDBML(app).insertNotification(note);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(home.findViewById(R.id.navigation_drawer), false);
        waitFor(() -> "01".equals(badge(home, "Notifications")));
        openMenu(home, "Notifications");
        ListView list = home.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(joined(texts(list.getAdapter().getView(0, null, list))).contains("Visit Ali Store first"));
    }

    // Logout from the side menu asks first, then ends the session and opens the login.
    @Test
    public void logoutFromMenu() {
        BaseActivity home = home("manager", "manager123");
        openMenu(home, "Logout");
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) shownDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shownDialog() == null);
        assertEquals(103, prefs.getUserID());

        openMenu(home, "Logout");
        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getUserID());
        assertFalse(prefs.isTokenValid());
        assertFalse(prefs.isUserConfigured());
    }

    // The target dashboard checks the local master data: complete, the user stays; with a
    // table empty, the session ends and the login opens.
    @Test
    public void missingMasterDataForcesRelogin() {
        BaseActivity home = home("booker", "booker123");
        openMenu(home, "Target Dashboard");
        assertTrue(current(home) instanceof DashboardFragment);
        waitFor(() -> shownDialog() == null);
        assertFalse(home.isFinishing());

        StartupJobsTest.db(app).delete("expense", null, null);
        openMenu(home, "Target Dashboard");
        waitFor(home::isFinishing);
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getUserID());
    }

    // A BaseActivityTwo screen warns when the network is gone and, with GPS off, asks for it;
    // Cancel closes the screen and the main screen.
    @Test
    public void offlineToastAndGpsDialog() {
        BaseActivity home = home("manager", "manager123");
        openMenu(home, "Approved Routes");
        ActivityController<ActivityApprovedRoutes> c = Robolectric.buildActivity(ActivityApprovedRoutes.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(); // the screen's own progress dialog
        assertFalse(ShadowToast.showedToast(app.getString(R.string.network_exception)));

        online(false);
        shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        c.pause().resume();
        assertEquals(app.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, gps);
        assertTrue(gps.isShowing());
        assertTrue(shadowOf(gps).getMessage().toString().startsWith("GPS is disabled"));
        gps.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> c.get().isFinishing() && home.isFinishing());
    }
}
