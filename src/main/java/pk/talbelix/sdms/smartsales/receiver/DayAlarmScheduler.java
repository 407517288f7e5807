/*
 * Registers up to three repeating daily broadcasts from HH:mm times kept in the preferences. Each
 * has its own request code (1, 2, 3), so one never replaces another. schedule reads the employee
 * type and the auto-close flag, then calls set for each alarm that applies. set parses the time,
 * moves it to the next day when it is not in the future, and registers a wake-up alarm repeating
 * daily.
 */
package pk.talbelix.sdms.smartsales.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * Sets the daily alarms from the times stored at login ("HH:mm"): the close-day reminder
 * (NotificationReceiver at employee_notification_time), for managers the not-closed alert
 * (ManagerNotificationReceiver at manager_notification_time), and, when allow_auto_day_close is
 * set, the auto day close (AutoDayCloseReceiver at closing_day_time). Setting them again replaces
 * the earlier ones.
 */
public class DayAlarmScheduler {

    public static void schedule(Context context) {
        PreferencesHandler prefs = new PreferencesHandler(context);
        Designation designation = Designation.fromInteger(prefs.getEmployeeType());
        set(context, 1, NotificationReceiver.class, prefs.getEmployeeNotificationTime());
        // Only the Manager and HOD designations get the code-2 alarm.
        if (designation == Designation.Manager || designation == Designation.HOD)
            set(context, 2, ManagerNotificationReceiver.class, prefs.getManagerNotificationTime());
        if (prefs.getAllowAutoDayClose())
            set(context, 3, AutoDayCloseReceiver.class, prefs.getClosingDayTime());
    }

    private static void set(Context context, int requestCode, Class<?> receiver, String time) {
        Calendar at = Calendar.getInstance();
        try {
            // A null time throws, and a time with no colon leaves parts[1] out of bounds; both end
            // in the catch, so that alarm alone is skipped.
            String[] parts = time.split(":");
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            at.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        } catch (Exception e) {
            AppLog.Error("DayAlarmScheduler", "No alarm for " + receiver.getSimpleName() + " at '" + time + "'");
            return;
        }
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Example: at 18:30 a time of 18:00 is already past, so the first trigger becomes 18:00
        // tomorrow; a time equal to now also counts as past.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 1);
        // The request code together with the receiver class identifies the PendingIntent, and
        // FLAG_UPDATE_CURRENT reuses a matching one, so each of the three codes holds at most one
        // alarm.
        PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time; INTERVAL_DAY repeats the broadcast every
        // 24 hours after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
    }
}
