/*
 * A sticky service that runs the location tracking for as long as it is started. onCreate loads
 * preferences and the database helper, goes to the foreground, subscribes to fused location
 * updates and registers three receivers. onDestroy undoes each of these steps. Location callbacks
 * and start Intents both go through saveLocation. It always updates the stored last position and
 * writes a log row and a track line only when the throttle allows, or when forced by a start
 * Intent. The throttle time lives only in this instance, so a recreated service logs its first fix
 * at once.
 */
package pk.talbelix.sdms.smartsales.utilities.gpx.tracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.fragments.ProfileFragment;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.receiver.SwitchLogReceiver;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Tracks the employee all day. Every position is kept as the last position (prefs.setLatLon); at
 * most once per GPS delay (prefs.getGPSDelayTime, seconds) it is also written to
 * employee_location_log, which the close-day track upload reads, and appended as
 * "latitude,longitude,time" to the track file cacheDir/<prefs.getGPXFilePath()>.gpx. A start
 * Intent carrying "latitude" and "longitude" (double) records that position first. Runs in the
 * foreground from Android O. While it runs, it keeps the battery level and last power-off
 * (ProfileFragment.BatteryReceiver, ShutdownReceiver) and the GPS and network switch logs
 * (SwitchLogReceiver).
 */
public class BackgroundLocationService extends Service {

    private static final String CHANNEL_ID = "location_tracking";
    private static final int NOTIFICATION_ID = 4101;

    private PreferencesHandler prefs;
    private EmployeeDBML employeeDBML;
    private LocationManager locationManager;
    /**
     * 0 means nothing has been logged by this instance yet, so the first fix always passes the
     * throttle.
     */
    private long lastLoggedAt = 0;
    /**
     * The receivers are kept in fields so that onDestroy unregisters the same instances that
     * onCreate registered.
     */
    private final BroadcastReceiver batteryReceiver = new ProfileFragment.BatteryReceiver();
    private final BroadcastReceiver shutdownReceiver = new ProfileFragment.ShutdownReceiver();
    private final BroadcastReceiver switchLogReceiver = new SwitchLogReceiver();

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the newest fix of a delivered batch is saved. Earlier fixes in the same batch
            // are dropped.
            Location location = locationResult.getLastLocation();
            if (location != null) saveLocation(location.getLatitude(), location.getLongitude(), false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PreferencesHandler(this);
        employeeDBML = new EmployeeDBML(this);
        startInForeground();
        // This is the package's own fused-provider wrapper, which is why the framework class is
        // fully qualified below.
        locationManager = new LocationManager(this);
        locationManager.requestLocationUpdates(locationCallback);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
        IntentFilter switches = new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
        switches.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(switchLogReceiver, switches);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras are required. A position of exactly (0,0) is treated as absent, since 0 is
        // also the default that getDoubleExtra returns.
        if (intent != null && intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);
            if (latitude != 0 || longitude != 0) saveLocation(latitude, longitude, true);
        }
        // START_STICKY lets the system recreate the service with a null Intent, which the check
        // above allows for.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) locationManager.removeLocationUpdates(locationCallback);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(shutdownReceiver);
        unregisterReceiver(switchLogReceiver);
        // Passing true also removes the ongoing notification. Below Android O no notification was
        // posted.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startInForeground() {
        // Below Android O the service runs without a notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Location tracking",
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tracking your route")
                .setOngoing(true)
                .build();
        // startForeground can throw a RuntimeException when the system refuses it. The error is
        // only logged, and onCreate carries on with tracking.
        try {
            startForeground(NOTIFICATION_ID, notification);
        } catch (RuntimeException e) {
            AppLog.Error("BackgroundLocationService", "Cannot start in foreground: " + e.getMessage());
        }
    }

    private void saveLocation(double latitude, double longitude, boolean force) {
        // This runs before the throttle check, so the stored position is current even when no row
        // is written.
        prefs.setLatLon(String.valueOf(latitude), String.valueOf(longitude));
        long now = System.currentTimeMillis();
        // For example, with a delay of 30, a fix 20000 ms after the last logged one is skipped,
        // and one after 31000 ms is logged. A delay of 0 logs every fix.
        if (!force && lastLoggedAt != 0 && now - lastLoggedAt < prefs.getGPSDelayTime() * 1000L) return;
        lastLoggedAt = now;

        // The same timestamp goes into the database row and the track line, so the two can be
        // matched.
        String time = Common.getSystemCurrentDateTime();
        ContentValues cv = new ContentValues();
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("updated_on", time);
        employeeDBML.insertLocationLog(cv);
        appendToTrack(latitude + "," + longitude + "," + time);
    }

    private void appendToTrack(String line) {
        String name = prefs.getGPXFilePath();
        // With no stored name, user id 7 gives "track_7_" followed by the eight-digit year, month
        // and day. The name is saved and reused for later appends until the preference changes,
        // even after the date rolls over.
        if (name.isEmpty()) {
            name = "track_" + prefs.getUserID() + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            prefs.setGPXFilePath(name);
        }
        // FileWriter opens in append mode and creates the file if it is missing. Each position
        // becomes one line.
        try (FileWriter writer = new FileWriter(new File(getCacheDir(), name + ".gpx"), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            AppLog.Error("BackgroundLocationService", "Track file: " + e.getMessage());
        }
    }
}
