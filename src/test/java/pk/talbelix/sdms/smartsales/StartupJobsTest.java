package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;

/** The app's start on the splash screen and its gates. */
public class StartupJobsTest extends AppTest {

    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    static SQLiteDatabase db(Context c) {
        return DBHelper.getInstance(c).getWritableDatabase();
    }

    static long count(Context c, String table) {
        return DatabaseUtils.queryNumEntries(db(c), table);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Starts the splash the way the launcher does. */
    ActivityController<Splash> launch() {
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> true);
        return c;
    }

    /** The server setting dialog, as the dead gate of Splash.onResume would open it. */
    static Dialog serverDialog(Splash s) throws Exception {
        Method open = Splash.class.getDeclaredMethod("showCustomDialogURL");
        open.setAccessible(true);
        open.invoke(s);
        return shownDialog();
    }

    /** The state a first start leaves behind once the policy and the company are done. */
    void pastGates() {
        prefs.setPrivacyPolicyRead(true);
        prefs.setCompanyId("1");
    }

    // The splash empties the temporary carts and stores the push token.
    @Test
    public void splashClearsCartsAndStoresPushToken() {
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        for (String t : new String[]{"product_temp", "gift_temp", "product_sale_return_temp"})
            db(app).insert(t, null, row);
        launch();
        for (String t : new String[]{"product_temp", "gift_temp", "product_sale_return_temp"})
            assertEquals(t, 0, count(app, t));
        String token = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, prefs.getGCMID());
    }

    // The privacy policy comes first; Accept stores it and asks for the permissions.
    @Test
    public void privacyPolicyThenPermissions() {
        ActivityController<Splash> c = launch();
        Dialog d = shownDialog();
        assertTrue(joined(texts(d.getWindow().getDecorView())).contains("Privacy policy"));
        click(d, R.id.btnCancel);
        assertFalse(prefs.getPrivacyPolicyRead());
        assertNull(shownDialog());

        c.pause().resume();
        click(shownDialog(), R.id.btnAccept);
        assertTrue(prefs.getPrivacyPolicyRead());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);

        // Back from the permission request, the next gate (company) shows.
        shadowOf(app).grantPermissions(PERMISSIONS);
        c.pause().resume();
        assertTrue(joined(texts(shownDialog().getWindow().getDecorView())).contains("Company authentication"));
    }

    // With location granted and the camera denied, the camera is asked for again.
    @Test
    public void cameraAskedAgainWhenOnlyLocationGranted() {
        pastGates();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Splash s = launch().get();
        assertNotNull(shadowOf(s).getLastRequestedPermission());
        assertTrue(List.of(shadowOf(s).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(BackendServer.table("devices").size() == 1 && !s.isFinishing()); // the start waits
    }

    // With GPS off the splash asks to switch it on; Cancel ends the start.
    @Test
    public void gpsOffDialogCancelClosesSplash() {
        pastGates();
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).create();
        Splash s = c.get();
        shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        c.start().resume();
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("GPS is disabled in your device. Enable it for better results. Would you like to enable it?",
                shadowOf(alert).getMessage().toString());
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(s::isFinishing);
    }

    // The company is authenticated against the server and stored.
    @Test
    public void companyAuthentication() {
        prefs.setPrivacyPolicyRead(true);
        Splash s = launch().get();
        Dialog d = shownDialog();
        type(d, R.id.txtCompanyName, "demo");
        type(d, R.id.txtUserName, "demo");
        type(d, R.id.txtPassword, "demo123");
        click(d, R.id.btnDone);
        waitFor(() -> shadowOf(s).getLastRequestedPermission() != null); // goes on to the permissions
        assertEquals("1", prefs.getCompanyId());
        assertEquals("DEMO", prefs.getCompanyCode());
        assertEquals("demo", prefs.getCompanyName());
    }

    // An empty password is refused on the spot; a wrong company is refused by the server.
    @Test
    public void companyRefused() {
        prefs.setPrivacyPolicyRead(true);
        Splash s = launch().get();
        Dialog d = shownDialog();
        type(d, R.id.txtCompanyName, "demo");
        type(d, R.id.txtUserName, "demo");
        click(d, R.id.btnDone);
        assertEquals("Please fill required fields", toast());
        assertTrue(d.isShowing());

        type(d, R.id.txtCompanyName, "other");
        type(d, R.id.txtPassword, "demo123");
        click(d, R.id.btnDone);
        waitFor(s::isFinishing);
        assertEquals("Company not found", toast());
        assertEquals("", prefs.getCompanyId());
    }

    // A device the server knows as inactive stays on the splash.
    @Test
    public void unregisteredDeviceStays() {
        pastGates();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000000");
        Splash s = launch().get();
        waitFor(() -> "Device not registered.".equals(toast()));
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(0, count(app, "town"));
    }

    // The server setting dialog (its gate in onResume never opens): admin password,
    // then IP and port, stored and checked against the server before the start goes on.
    @Test
    public void serverSettingStoredAndChecked() throws Exception {
        pastGates();
        prefs.setServerURLEmpty();
        Splash s = launch().get();
        Dialog d = serverDialog(s);
        type(d, R.id.edtPass, "guess");
        click(d, R.id.btnDone);
        assertEquals("Password is incorrect!", toast());
        assertEquals(View.GONE, d.findViewById(R.id.llPortConfig).getVisibility());

        type(d, R.id.edtPass, "ADMIN_PASSWORD_PLACEHOLDER");
        click(d, R.id.btnDone);
        assertEquals(View.VISIBLE, d.findViewById(R.id.llPortConfig).getVisibility());
        type(d, R.id.edtURL, "127.0.0.300");
        type(d, R.id.edtPort, String.valueOf(port));
        click(d, R.id.btnDone);
        assertTrue(ShadowToast.showedToast("Invalid IP Address!"));
        assertEquals("Invalid URL!", toast());
        assertEquals("", prefs.getServerIP());

        click(d, R.id.btnDone); // a failed address goes back through the password stage
        type(d, R.id.edtURL, "127.0.0.1");
        shadowOf(app).grantPermissions(PERMISSIONS);
        click(d, R.id.btnDone);
        assertEquals("127.0.0.1", prefs.getServerIP());
        assertEquals(String.valueOf(port), prefs.getServerPort());
        waitFor(s::isFinishing); // checked, then the device registered there and the login opens
        assertEquals(ActivityLogin.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    // A server that does not answer clears the setting and reopens the dialog.
    @Test
    public void serverSettingUnreachable() throws Exception {
        pastGates();
        Splash s = launch().get();
        Dialog d = serverDialog(s);
        type(d, R.id.edtPass, "ADMIN_PASSWORD_PLACEHOLDER");
        click(d, R.id.btnDone);
        type(d, R.id.edtURL, "127.0.0.1");
        type(d, R.id.edtPort, String.valueOf(port));
        BackendServer.stop();
        click(d, R.id.btnDone);
        waitFor(() -> "Error establishing connection!".equals(toast()));
        assertEquals("", prefs.getServerIP());
        assertNotSame(d, shownDialog());
        assertNotNull(shownDialog().findViewById(R.id.edtURL));
        assertFalse(s.isFinishing());
    }

    // The device registers and the base data (templates, towns) comes down, then the
    // login opens; the order booker's session is stored, the server records the login and the push
    // token, and the attendance selfie comes next.
    @Test
    public void deviceRegistersThenBookerLogsIn() {
        pastGates();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Splash s = launch().get();
        waitFor(s::isFinishing);
        String imei = pk.talbelix.sdms.smartsales.utilities.Common.getIMEINumber(app);
        assertTrue(BackendServer.table("devices").stream().anyMatch(d -> imei.equals(d.optString("deviceImei"))));
        assertEquals(BackendServer.table("templates").size(), count(app, "templates"));
        assertEquals(BackendServer.table("towns").size(), count(app, "town"));

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(s).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edtUserName)).setText("booker");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("booker123");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityAttendance.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ActivityAttendance.EXTRA_IS_LOGIN_FLOW, false));
        assertEquals(101, prefs.getUserID());
        assertEquals(4, prefs.getEmployeeType());
        assertTrue(prefs.isTokenValid());
        JSONObject session = last("sessions");
        assertEquals(101, session.optLong("employeeId"));
        assertEquals(session.optString("loggedInId"), prefs.getLoggedInId());
        assertFalse(prefs.getGCMID().isEmpty());
        JSONObject booker = row("employees", "employeeId", 101);
        assertEquals(prefs.getGCMID(), booker.optString("gcmId"));
    }

    // Empty fields, a wrong password, no network and a server that does not answer are refused
    // on the login screen and store no session.
    @Test
    public void loginRefused() {
        int sessions = BackendServer.table("sessions").size();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        EditText user = login.findViewById(R.id.edtUserName), password = login.findViewById(R.id.edtPassword);
        user.setText("booker");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter user name and password", toast());

        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Invalid user name or password".equals(toast()));
        assertEquals(sessions, BackendServer.table("sessions").size());

        password.setText("booker123");
        online(false);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.network_exception), toast());

        online(true);
        BackendServer.stop();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Error occurred while logging in. Please try again.".equals(toast()));
        assertEquals(0, prefs.getUserID());
        assertFalse(login.isFinishing());
    }
}
