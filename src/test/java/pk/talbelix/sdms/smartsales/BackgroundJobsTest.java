/*
 * Robolectric tests of the app's background work. Each test logs in through the base class helpers
 * against the backend server that is started fresh for every test. The helpers read the shadowed
 * system services: alarms() and alarm() find scheduled alarms by the receiver class their
 * PendingIntent targets, hour() turns a trigger time into a local hour, and notifications() and
 * text() read the posted notifications. fix() both stores a last known GPS fix and simulates a new
 * one, so code that asks for the last fix and listeners that wait for updates see the same point.
 * The tests drive receivers, activities and services directly. They then check the local database,
 * the preferences or the server's tables.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.receiver.AutoDayCloseReceiver;
import pk.talbelix.sdms.smartsales.receiver.ManagerNotificationReceiver;
import pk.talbelix.sdms.smartsales.receiver.NotificationReceiver;
import pk.talbelix.sdms.smartsales.utilities.PhoneCallListener;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

/** Day alarms, battery, tracking, location pushes, switch logs, calls, wake lock. */
public class BackgroundJobsTest extends AppTest {

    LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix near the booker's distributor (Gulberg Traders, 31.5204, 74.3487). */
    void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        // simulateLocation delivers the point to registered listeners, while setLastKnownLocation
        // answers later getLastKnownLocation calls.
        shadowOf(locations()).simulateLocation(l);
    }

    List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent names the given receiver class, or
     * null when none does. Callers chain hour() on the result, so a missing alarm fails with a
     * NullPointerException.
     */
    ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return a;
        return null;
    }

    /**
     * Reads the trigger time in the default time zone; for example, an alarm at 18:30 local time
     * gives 18.
     */
    static int hour(ShadowAlarmManager.ScheduledAlarm a) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.getTriggerAtMs());
        return c.get(Calendar.HOUR_OF_DAY);
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Prefers EXTRA_BIG_TEXT and falls back to EXTRA_TEXT. String.valueOf turns a missing text
     * into "null", so comparisons fail instead of throwing.
     */
    static String text(Notification n) {
        CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        return String.valueOf(big != null ? big : n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // The login times schedule the reminder for everyone, the alert for managers, the auto close if allowed.
    @Test
    public void dayAlarms() throws Exception {
        home("booker", "booker123");
        // After the booker's login only one alarm exists, the day-close reminder, which is due in
        // hour 18.
        assertEquals(1, alarms().size());
        assertEquals(18, hour(alarm(NotificationReceiver.class)));
        // fireAlarm delivers the alarm's PendingIntent. The reminder must then post exactly one
        // notification whose tap opens BaseActivity.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(NotificationReceiver.class));
        waitFor(() -> notifications().size() == 1);
        assertEquals("we're just reminding you to close the day", text(notifications().get(0)));
        assertEquals(BaseActivity.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // The server's employee row 103 is edited before the manager logs in, so that login also
        // schedules the auto day-close alarm. That gives three alarms: the reminder at 18, the
        // manager alert at 19 and the auto close at 20.
        row("employees", "employeeId", 103).put("allowAutoDayClose", true);
        home("manager", "manager123");
        assertEquals(3, alarms().size());
        assertEquals(19, hour(alarm(ManagerNotificationReceiver.class)));
        assertEquals(20, hour(alarm(AutoDayCloseReceiver.class)));

        // Ali Raza and Usman Tariq are logged in today; each gets an alert of its own that opens
        // the app (the first takes the reminder's place).
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(ManagerNotificationReceiver.class));
        // Two notifications alone could still include the earlier reminder; requiring the second
        // employee's name proves that both alerts were posted.
        waitFor(() -> notifications().size() == 2 && notifications().stream().anyMatch(n -> text(n).contains("Usman")));
        assertTrue(notifications().stream().anyMatch(n -> text(n).equals("Employee :Usman Tariq\nDistributor:Model Town Distribution not closed yet")));
        assertTrue(notifications().stream().anyMatch(n -> text(n).equals("Employee :Ali Raza\nDistributor:Gulberg Traders not closed yet")));
        // Neither alert's content PendingIntent may be cancelled, so each one still opens the app
        // when tapped.
        assertTrue(notifications().stream().noneMatch(n -> shadowOf(n.contentIntent).isCanceled()));
        // Copying loginTime into logoutTime closes employee 104's sessions on the server. After
        // the notifications are cleared, the next alert must name only the remaining employee.
        for (JSONObject s : BackendServer.table("sessions"))
            if (s.optLong("employeeId") == 104) s.put("logoutTime", s.optString("loginTime"));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(ManagerNotificationReceiver.class));
        waitFor(() -> notifications().size() == 1
                && text(notifications().get(0)).startsWith("Employee :Ali Raza\nDistributor:Gulberg Traders not closed yet"));

        // The auto-close alarm is checked only through a broadcast with the action "alarm" that
        // the app sends.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(AutoDayCloseReceiver.class));
        waitFor(() -> true);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "alarm".equals(i.getAction())));

        // The alert needs the server: stopped, nothing is shown.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the server stopped, the receiver is called directly with an empty Intent and must
        // post no notification.
        BackendServer.stop();
        new ManagerNotificationReceiver().onReceive(app, new Intent());
        waitFor(() -> true);
        assertEquals(0, notifications().size());
    }

    // Tracking starts on the splash, logs positions, battery and switches; close day sends
    // the positions and switches (the battery reading goes with the booker's location save, tested there).
    @Test
    public void trackingAndLogsReachTheServerAtCloseDay() throws Exception {
        // Location and camera permissions are granted before the first fix, the login and the
        // Splash start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        fix(31.5190, 74.3495);
        BaseActivity home = home("booker", "booker123");
        // Marking the privacy policy read and setting a company id sets up the state in which
        // Splash is expected to start the tracking service.
        prefs.setPrivacyPolicyRead(true);
        prefs.setCompanyId("1");
        Robolectric.buildActivity(Splash.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), start.getComponent().getClassName());
        // create() and then startCommand() run the service's lifecycle with the Intent Splash
        // sent, so the next fix reaches it.
        Robolectric.buildService(BackgroundLocationService.class, start).create().startCommand(0, 1);
        fix(31.5180, 74.3500);
        // The service is expected to store the new latitude as the string "31.518" (the trailing
        // zero of 31.5180 dropped) and to write a non-empty GPX file in the cache folder, named
        // from the preferences.
        waitFor(() -> "31.518".equals(prefs.getCurrentLatitude()));
        assertTrue(new File(app.getCacheDir(), prefs.getGPXFilePath() + ".gpx").length() > 0);

        // A battery broadcast, GPS switched off and a Wi-Fi disconnect each feed a log. Level 57
        // must land in preferences, and the GPS switch must land in the local GPS log with status
        // 0.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        waitFor(() -> true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported disconnected and then connected again, so a "Disconnected" entry
        // is logged before it recovers.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> true);
        assertEquals(57, prefs.getInt("battery_level"));
        assertTrue(new EmployeeDBML(app).getGPSLogList().stream().anyMatch(u -> u.getEmployeeGPSStatus() == 0));

        openMenu(home, "Close Day");
        home.findViewById(R.id.btnSyncData).performClick();
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.btnDone) != null);
        Dialog confirm = shownDialog();
        confirm.findViewById(R.id.btnDone).performClick();
        // The wake lock must be held while the close-day upload runs and released once the home
        // screen finishes; the tracking service is stopped as well.
        PowerManager.WakeLock lock = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getLatestWakeLock();
        assertTrue(lock.isHeld());
        waitFor(home::isFinishing);
        assertFalse(lock.isHeld());
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The server must have received the GPS-off entry for employee 101, the disconnected
        // network entry and a track location at the last fix's latitude.
        assertTrue(BackendServer.table("gpsLog").stream().anyMatch(r -> r.optLong("employeeId") == 101 && r.optInt("gpsStatus") == 0));
        assertTrue(BackendServer.table("networkLog").stream().anyMatch(r -> "Disconnected".equals(r.optString("networkStatus"))));
        assertTrue(BackendServer.table("locations").stream().anyMatch(r -> "track".equals(r.optString("source"))
                && r.optDouble("latitude") == 31.518));
    }

    // The booker's home screen pushes the current position; with the server down it is still logged locally.
    @Test
    public void homePushesLocation() {
        fix(31.5172, 74.3504);
        home("booker", "booker123");
        // Logging in on the home screen must push the fix to the server with source "push" and
        // also log it in the local database.
        waitFor(() -> BackendServer.table("locations").stream().anyMatch(r -> "push".equals(r.optString("source"))
                && r.optLong("employeeId") == 101 && r.optDouble("latitude") == 31.5172));
        assertEquals("31.5172", new EmployeeDBML(app).getEmployeeLocationLog(101).get(0).getLatitude());

        // With the server stopped, a fresh BaseActivity must still record the new fix locally;
        // 31.5100 compares equal to 31.51 as a double.
        BackendServer.stop();
        fix(31.5100, 74.3400);
        Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class)).setup();
        waitFor(() -> new EmployeeDBML(app).getEmployeeLastLocation().getLastLatitude() == 31.51);
    }

    // The customer list follows the call state and dials the customer's number.
    @Test
    public void customerListFollowsCalls() {
        BaseActivity home = home("booker", "booker123");
        openMenu(home, home.getString(R.string.title_doctor));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Waiting until a PhoneCallListener is registered with the telephony service confirms that
        // the customer list listens to the call state.
        waitFor(() -> shadowOf(tm).getListener() instanceof PhoneCallListener);
        ListView list = home.findViewById(R.id.listViewDoctors);
        // getView builds the first row afresh and its call button is clicked directly. The started
        // Intent must be ACTION_CALL with a tel: Uri made only of digits.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().matches("tel:[0-9]+"));
    }
}
