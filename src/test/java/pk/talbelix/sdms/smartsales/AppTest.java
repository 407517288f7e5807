package pk.talbelix.sdms.smartsales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

/**
 * Base of the app's tests: starts the backend stand-in on a free port (fresh from its seed),
 * points the app's server setting at it, and offers waiting and reading helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected PreferencesHandler prefs;
    protected int port;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        port = BackendServer.start(0);
        prefs = new PreferencesHandler(app);
        prefs.setServerURL("127.0.0.1", String.valueOf(port));
        // The platform creates the manifest's providers at start; Picasso.get() needs its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // As on a device, the public folders (DCIM, Pictures) lie in external storage; FileProvider
        // keeps its roots in a static cache, which would hold an earlier test's temp folders.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Each test has a fresh app and database file; the shared DB helper would keep the earlier one open.
        pk.talbelix.sdms.smartsales.dbml.DBHelper.dbHelper = null;
        pk.talbelix.sdms.smartsales.dbml.DBHelper.database = null;
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons and edit texts included) below a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static String joined(List<String> texts) {
        return String.join(" | ", texts);
    }

    /**
     * Logs in through the login screen with the stand-in's seed logins; answers the Intent the
     * screen starts next (the attendance selfie for the order booker, else the main screen).
     */
    protected Intent login(String user, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps the side-menu entry with this title (as the role's menu array shows it). */
    public static void openMenu(BaseActivity home, String title) {
        android.widget.ListView menu = home.findViewById(R.id.listViewMenu);
        for (int p = 0; p < menu.getAdapter().getCount(); p++)
            if (title.equalsIgnoreCase(String.valueOf(menu.getAdapter().getItem(p)))) {
                shadowOf(menu).performItemClick(p);
                waitFor(() -> true);
                return;
            }
        throw new AssertionError("No menu entry " + title);
    }

    /** Logs in and opens the main screen the way the app does after login. */
    protected BaseActivity home(String user, String password) {
        Intent next = login(user, password);
        if (!next.getComponent().getClassName().equals(BaseActivity.class.getName()))
            next = new Intent(app, BaseActivity.class).putExtra("isNotification", false);
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        waitFor(() -> true);
        return home;
    }

    /** Starts the screen the activity started last, with its Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getName() + ", started " + i);
        T a = Robolectric.buildActivity(type, i).setup().get();
        waitFor(() -> true);
        return a;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Switches the device's network on (Wi-Fi, connected) or off. */
    public static void online(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** A GPS position the device knows, with the location and camera permissions granted. */
    protected void at(double lat, double lng) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, l);
    }

    /** The camera app writes a small JPEG to the Uri the capture Intent names and returns RESULT_OK. */
    public static void photo(Activity caller, Intent capture) throws java.io.IOException {
        try (OutputStream o = caller.getContentResolver().openOutputStream(
                capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(caller).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The map of a (support) map fragment, once it is ready. */
    public static com.google.android.gms.maps.GoogleMap map(Object fragment) {
        com.google.android.gms.maps.GoogleMap[] m = new com.google.android.gms.maps.GoogleMap[1];
        if (fragment instanceof com.google.android.gms.maps.SupportMapFragment)
            ((com.google.android.gms.maps.SupportMapFragment) fragment).getMapAsync(g -> m[0] = g);
        else
            ((com.google.android.gms.maps.MapFragment) fragment).getMapAsync(g -> m[0] = g);
        waitFor(() -> m[0] != null);
        return m[0];
    }

    /** A start that passed the company gate (Splash), as on a device. */
    public static void company(PreferencesHandler prefs) {
        prefs.setCompanyId("1");
        prefs.setCompanyCode("DEMO");
        prefs.setCompanyName("demo");
    }

    /** Plans only this area for the order booker today, on the stand-in. */
    public static void plan(long areaId) throws Exception {
        BackendServer.table("routePlan").removeIf(p -> p.optLong("employeeId") == 101);
        BackendServer.table("routePlan").add(new JSONObject().put("employeeId", 101).put("weekNo", 0).put("areaId", areaId)
                .put("weekDay", java.time.LocalDate.now().getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US)));
    }

    /** The stand-in's row of a table with this id. */
    public static JSONObject row(String table, String key, long id) {
        for (JSONObject r : BackendServer.table(table))
            if (r.optLong(key) == id)
                return r;
        return null;
    }

    /** The stand-in's rows of a table with this value. */
    public static long rows(String table, String key, long value) {
        return BackendServer.table(table).stream().filter(r -> r.optLong(key) == value).count();
    }

    /** The last row of a stand-in table. */
    public static JSONObject last(String table) {
        List<JSONObject> t = BackendServer.table(table);
        return t.get(t.size() - 1);
    }

    /** An order's amount from its lines and the products' prices in the stand-in. */
    public static double amount(JSONObject order) {
        double sum = 0;
        for (int i = 0; i < order.optJSONArray("lines").length(); i++) {
            JSONObject line = order.optJSONArray("lines").optJSONObject(i);
            sum += line.optDouble("qty") * row("products", "productId", line.optLong("productId")).optDouble("costPrice");
        }
        return sum;
    }
}
