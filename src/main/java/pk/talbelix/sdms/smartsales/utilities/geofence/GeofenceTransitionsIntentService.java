package pk.talbelix.sdms.smartsales.utilities.geofence;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import pk.talbelix.sdms.smartsales.dbml.AreaFenceDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Logs area-fence transitions into area_fence_log, which the close-day upload sends. The Intent
 * carries EXTRA_TRANSITION (TRANSITION_ENTER or TRANSITION_EXIT), EXTRA_AREA_NAME (the fence id,
 * the area name) and optionally EXTRA_AREA_ID; without an id the area is looked up by name in
 * area_fence. An enter row gets time_in, an exit row time_out.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    public static final String EXTRA_TRANSITION = "transition";
    public static final String EXTRA_AREA_NAME = "area_name";
    public static final String EXTRA_AREA_ID = "area_id";
    public static final int TRANSITION_ENTER = 1;
    public static final int TRANSITION_EXIT = 2;

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String areaName = intent.getStringExtra(EXTRA_AREA_NAME);
        if (areaName == null || (transition != TRANSITION_ENTER && transition != TRANSITION_EXIT)) {
            AppLog.Error("GeofenceTransitions", "Ignored transition " + transition + " for " + areaName);
            return;
        }
        AreaFenceDBML areaFenceDBML = new AreaFenceDBML(this);
        int areaId = intent.getIntExtra(EXTRA_AREA_ID, 0);
        if (areaId == 0) areaId = areaFenceDBML.isAreaFenceExist(areaName);

        String now = Common.getSystemCurrentDateTime();
        ContentValues cv = new ContentValues();
        cv.put("employee_id", new PreferencesHandler(this).getUserID());
        cv.put("area_name", areaName);
        cv.put("area_id", areaId);
        cv.put("time_in", transition == TRANSITION_ENTER ? now : "");
        cv.put("time_out", transition == TRANSITION_EXIT ? now : "");
        areaFenceDBML.insertAreaFenceLog(cv);
    }
}
