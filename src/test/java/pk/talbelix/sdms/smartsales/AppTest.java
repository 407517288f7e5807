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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
}
