/*
 * Closes a manager's working day on the server and then ends the local session. A press on the
 * close button captures the current location and starts a background task that uploads the day's
 * market-visit feedback, brand images, GPS logs and network logs. The same task then logs the
 * manager out on the server and uploads the stored location tracks. It reads everything through
 * the DBML helpers created in onCreateView and writes the lists into this fragment's fields. Only
 * when all three calls succeed does it clear preferences, stop tracking, leave for the login
 * screen and delete the pictures folder. onDetach cancels a running task.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityLogin;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.EmployeeLocationLog;
import pk.talbelix.sdms.smartsales.bean.ManagerDs;
import pk.talbelix.sdms.smartsales.bean.ManagerLogout;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.bean.MarketVisitFeedback;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.ManagerDsDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitBrandImageDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitFeedbackDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.geofence.GeofenceTransitionsIntentService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

public class ManagerSettingFragment extends Fragment {
    private Button btnCloseDay = null;

    private View rootView;
    private PreferencesHandler prefs;
    private DBHelper dbHelper;
    private ManagerDsDBML managerDsDBML;
    private MarketVisitFeedbackDBML marketVisitFeedbackDBML;
    private MarketVisitBrandImageDBML marketVisitBrandImageDBML;
    private EmployeeDBML employeeDBML;
    /**
     * Filled by the close-day task's background step on each run; they hold the rows read from the
     * local tables for that run.
     */
    private ArrayList<User> employeeGPSLogList;
    private ArrayList<User> employeeNetworkLogList;
    private ArrayList<ManagerDs> managerDsArrayList;
    private ArrayList<MarketVisitFeedback> marketVisitFeedbackArrayList;
    private ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList;
    /**
     * Folder under the public Pictures directory that is deleted recursively after a successful
     * day close.
     */
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    /** The running day close, cancelled with its dialog when the fragment leaves its activity. */
    private MyAsyncLogoutManager logoutTask;

    public ManagerSettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manager_setting,
                container, false);

        prefs = new PreferencesHandler(getActivity());
        dbHelper = new DBHelper(getActivity());
        managerDsDBML = new ManagerDsDBML(getActivity());
        marketVisitFeedbackDBML = new MarketVisitFeedbackDBML(getActivity());
        marketVisitBrandImageDBML = new MarketVisitBrandImageDBML(getActivity());
        employeeDBML = new EmployeeDBML(getActivity());
        btnCloseDay = (Button)rootView.findViewById(R.id.btnCloseDay);
        btnCloseDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 is used as latitude and index 1 as longitude. The position is taken on
                // the UI thread at the moment of the press, before the task starts.
                double[] currentloc = Common.getCurrentlocation(getActivity());
                ManagerLogout logout = new ManagerLogout();
                logout.setEmployeeId((int)prefs.getUserID());
                logout.setLatitude(currentloc[0]);
                logout.setLongitude(currentloc[1]);
              // Each press creates a new task and keeps it in the field so onDetach can cancel it.
              // Further presses are blocked while it runs because its progress dialog cannot be
              // dismissed by the user.
              logoutTask = new MyAsyncLogoutManager();
              logoutTask.execute(logout);

            }
        });

        return rootView;

    }

    /**
     * Called only after a successful close, so location tracking and geofence handling stop
     * together with the session.
     */
    private void stopService() {

        getActivity().stopService(new Intent(getActivity().getApplicationContext(), BackgroundLocationService.class));
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), GeofenceTransitionsIntentService.class));

    }

    /**
     * Builds route JSON from the cached track file named by the stored GPX path plus ".gpx",
     * holding employee_id, route_sync_time and a daily_route array. A missing file yields an empty
     * array, and an IO or JSON error yields "".
     */
    private String createJSON(long EMPLOYEE_ID){
        JSONObject jsonObj;
        JSONArray EmployeeItemArray;
        JSONObject EmployeeObject;

        String finalResult = "";

        try{

            jsonObj = new JSONObject();
            EmployeeItemArray = new JSONArray();
            EmployeeObject = new JSONObject();

            jsonObj.put("route_sync_time", Common.getSystemCurrentDateTime());
            jsonObj.put("employee_id", EMPLOYEE_ID);

            File readFrom = new File(getActivity().getCacheDir(), prefs.getGPXFilePath() + ".gpx");

            if (readFrom.exists()) {
                BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(readFrom)));

                BufferedReader bufRead = new BufferedReader(r);

                String myLine;
                // Each line holds latitude, longitude and track time separated by ',' or '|'
                while ( (myLine = bufRead.readLine()) != null)
                {
                    // For example "#31.5,74.3|10:15" splits into three parts: latitude "31.5" once
                    // the '#' is removed, longitude "74.3" and track_time "10:15". Lines with any
                    // other number of parts are skipped.
                    String test[] = myLine.split("([,|])");
                    if(test.length == 3) {
                        EmployeeObject = new JSONObject();
                        EmployeeObject.put("latitude", test[0].replace("#", ""));
                        EmployeeObject.put("longitude", test[1]);
                        EmployeeObject.put("track_time", test[2]);
                        EmployeeItemArray.put(EmployeeObject);
                    }
                }

                finalResult = jsonObj.put("daily_route", EmployeeItemArray).toString();

                bufRead.close();
            } else {
                finalResult = jsonObj.put("daily_route", EmployeeItemArray).toString();
            }

        }catch(IOException | JSONException e){
            e.printStackTrace();
        }

        return finalResult;
    }

    /**
     * Same JSON shape as createJSON, but built from stored location rows with updatedOn as
     * track_time. Unlike createJSON, it returns "" instead of an empty daily_route when the list
     * is null or empty, and also on a JSONException.
     */
    private String createJSONFromDB(long EMPLOYEE_ID, ArrayList<EmployeeLocationLog> employeeLocationLogArrayList){
        JSONObject jsonObj;
        JSONArray EmployeeItemArray;
        JSONObject EmployeeObject;

        String finalResult = "";

        try{

            jsonObj = new JSONObject();
            EmployeeItemArray = new JSONArray();
            EmployeeObject = new JSONObject();

            jsonObj.put("route_sync_time", Common.getSystemCurrentDateTime());
            jsonObj.put("employee_id", EMPLOYEE_ID);

            if(employeeLocationLogArrayList!=null && employeeLocationLogArrayList.size()>0) {
                for (EmployeeLocationLog employeeLocationLog : employeeLocationLogArrayList) {

                    EmployeeObject = new JSONObject();
                    EmployeeObject.put("latitude", employeeLocationLog.getLatitude());
                    EmployeeObject.put("longitude", employeeLocationLog.getLongitude());
                    EmployeeObject.put("track_time", employeeLocationLog.getUpdatedOn());
                    EmployeeItemArray.put(EmployeeObject);

                }
                finalResult = jsonObj.put("daily_route", EmployeeItemArray).toString();
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return finalResult;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A detached fragment has no activity to finish or toast on; the day can be closed again
        // from the recreated screen.
        if (logoutTask != null && logoutTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so the dialog has to be dismissed here or it would stay on screen.
            logoutTask.cancel(true);
            logoutTask.progressDialog.dismiss();
        }
    }

    /**
     * Runs the three server calls off the UI thread and returns true only when all of them report
     * success. The ManagerLogout argument carries the employee ID and location.
     */
    private class MyAsyncLogoutManager extends AsyncTask<ManagerLogout, Void, Boolean> {
        /**
         * Running result: set by the first call, then ANDed with each later one, and forced to
         * false by any exception.
         */
        private boolean response = false;
        /**
         * Built when the task is constructed, so the task must be created while the fragment is
         * attached to an activity.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private String jsonToSend = "";

        public MyAsyncLogoutManager(){
            progressDialog.setMessage("Syncing data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(ManagerLogout... params) {
            managerDsArrayList = managerDsDBML.getManagerDailySummary();
            marketVisitFeedbackArrayList = marketVisitFeedbackDBML.getMarketVisitFeedback();
            marketVisitBrandImageArrayList = marketVisitBrandImageDBML.getMarketVisitBrandImage();
            employeeGPSLogList = employeeDBML.getGPSLogList();
            employeeNetworkLogList = employeeDBML.getNetworkLogList();

            // Each size call dereferences its list, so the DBML getters must return non-null lists
            // for the uploads to be reached.
            AppLog.Error("ManagerDailySummary -----------", " "+managerDsArrayList.size());
            AppLog.Error("MarketVisitFeedback -----------", " "+marketVisitFeedbackArrayList.size());
            AppLog.Error("MarketVisitBrandImage -----------", " "+marketVisitBrandImageArrayList.size());
            AppLog.Error("EmployeeGpsLogList -----------", " "+employeeGPSLogList.size());
            AppLog.Error("EmployeeNetworkLogList -----------", " "+employeeNetworkLogList.size());

            // An empty stored summary is replaced by a fixed placeholder before it goes into the
            // payload.
            String summary = prefs.getManagerSummary();
            if(summary.isEmpty())
                summary = "some text";

            jsonToSend = Common.createJsonManagerMarketVisit(getActivity(), params[0].getEmployeeId(), summary, marketVisitFeedbackArrayList, marketVisitBrandImageArrayList, employeeGPSLogList, employeeNetworkLogList);
            AppLog.Error("JsonToSend -----------------", " "+jsonToSend);


            // A failure in one step does not stop the next; the day closes only if all three
            // succeed.
            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject res = api.syncManagerMarketVisit(jsonToSend);
                // A response without a "Successful" key throws a JSONException, which lands in the
                // catch and counts as failure.
                response = res.getBoolean("Successful");
            }
            catch(Exception e){
                e.printStackTrace();
                response = false;
            }
            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject res = api.logoutManager(params[0].getEmployeeId(), params[0].getLatitude(), params[0].getLongitude());
                // The &= keeps an earlier failure. If the visit sync failed, a successful logout
                // still leaves response false (false & true = false).
                response &= res.getBoolean("Successful");
            }
            catch(Exception e){
                e.printStackTrace();
                response = false;
            }
            try{
                ApiHelper api = new ApiHelper(getActivity());
                // Tracks are read for the user ID held in preferences, not the employee ID in
                // params. This local jsonToSend shadows the field.
                ArrayList<EmployeeLocationLog> employeeLocationLogArrayList = employeeDBML.getEmployeeLocationLog(prefs.getUserID());
                String jsonToSend = createJSONFromDB(prefs.getUserID(), employeeLocationLogArrayList);
                AppLog.Debug("JSON: " + jsonToSend);
                JSONObject res = api.insertEmployeeTracks(jsonToSend);
                AppLog.Debug("Response: " + res.toString());
                response &= res.getBoolean("Successful");
            }catch (Exception e){
                response = false;
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // Runs on the UI thread, and the dialog is dismissed before either outcome is handled.
            progressDialog.dismiss();

            if(response){
                AppToast.Show(getActivity(), getString(R.string.txt_logout));
                // On success the stored GPX path, the services, the login state and the summary
                // are cleared, the activity is finished and the login screen is opened. finish
                // only schedules the end, so getActivity still returns the activity for the calls
                // after it.
                prefs.setGPXFilePath("");
                stopService();
                prefs.logout();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intent);
                prefs.setManagerSummary("");
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
                // Removes the captured pictures folder last, after the session has been cleared.
                Common.deleteRecursive(mediaStorageDir);

            }
               else{
                // On any failure nothing is cleared, so the session and services keep running and
                // the close can be retried.
                AppToast.Show(getActivity(), "Try again ..");
            }

        }
    }

}
