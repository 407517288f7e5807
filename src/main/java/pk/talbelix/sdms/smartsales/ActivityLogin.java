/*
 * Checks the two fields and the network, then asyncLogin does the work in the background. It sends
 * the credentials with the push token, the current coordinates and the device id to the server,
 * parses the reply into a User and copies the order rules into PreferencesHandler. It then fills
 * the local database through DBPopulation according to the stored designation. doInBackground
 * returns null on success or a message, and onPostExecute either shows that message or opens the
 * next screen and finishes this one.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.UserResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.ChatHelper;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Logs the employee in, stores the session and the order rules, downloads the data of the
 * employee's role and opens the attendance selfie (order booker) or the main screen.
 */
public class ActivityLogin extends Activity {

    private EditText edtUserName, edtPassword;
    private PreferencesHandler prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = new PreferencesHandler(this);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is taken as typed, since spaces can be
                // part of it.
                String userName = edtUserName.getText().toString().trim();
                String password = edtPassword.getText().toString();
                if (userName.isEmpty() || password.isEmpty()) {
                    AppToast.Show(ActivityLogin.this, "Please enter user name and password");
                    return;
                }
                // Stops before any request when there is no connection, so the progress dialog
                // never opens offline.
                if (!NetworkManager.isConnectedToNetwork(ActivityLogin.this)) {
                    AppToast.Show(ActivityLogin.this, getString(R.string.network_exception));
                    return;
                }
                new asyncLogin().execute(userName, password);
            }
        });
    }

    /**
     * Maps a null Boolean from the server to false, so a missing flag turns the rule off.
     */
    private static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    /**
     * Returns null on success, or the message to show. The session is written only after the
     * server accepted the login.
     */
    private class asyncLogin extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityLogin.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while we log you in...");
            // Not cancelable, because the session and the local data are written while it shows.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ApiHelper api = new ApiHelper(ActivityLogin.this);
                String gcmId = prefs.getGCMID();
                // Read once, then used both in the request and for setLatLon below, so both see
                // the same pair of values.
                double[] location = Common.getCurrentlocation(ActivityLogin.this);
                JSONObject response = api.authenticateUserLocation(params[0], params[1], gcmId,
                        location[0], location[1], Common.getIMEINumber(ActivityLogin.this));
                AppLog.Debug("Login response: " + response);

                JSONArray value = response == null ? null : response.optJSONArray("Value");
                // Any of these fails the login: no reply, Successful false or missing (optBoolean
                // then gives false), or a missing or empty Value array.
                if (response == null || !response.optBoolean("Successful") || value == null || value.length() == 0)
                    return "Invalid user name or password";

                User user = UserResponse.userLogin(response);
                // A parsed user without a positive employee id, for example 0, also counts as a
                // failed login.
                if (user.getEmployeeId() <= 0)
                    return "Invalid user name or password";

                // userLogin keeps the last row, so the extra keys are read from that row too.
                JSONObject row = value.getJSONObject(value.length() - 1);
                user.setAllowAutoDayClose(row.optBoolean("allowAutoDayClose"));
                user.setClosingDayTime(row.optString("closingDayTime"));

                prefs.setUserLoggedIn(user, gcmId);
                prefs.setLoggedInId(String.valueOf(user.getLoggedInId()));
                prefs.setAllowOutideZoneOrders(isTrue(user.getAllowOutsideZoneOrders()));
                prefs.setOutsideZoneDistance(user.getOutsideZoneDistance());
                prefs.setPartialOrderAllowed(isTrue(user.getPartialOrdersAllowed()));
                prefs.setMinOrderPercentage(user.getMinOrderPercentage());
                prefs.setAllowOrdersWithoutPicture(isTrue(user.getAllowOrdersWithoutPicture()));
                prefs.setProductOrderingView(user.getProductOrderingView());
                prefs.setAllowSamples(isTrue(user.getAllowSamples()));
                prefs.setAllowSalesReturn(isTrue(user.getAllowSalesReturn()));
                // These two flags and the daily brief are read straight from the JSON row, not
                // from User.
                prefs.setAllowDelivery(row.optBoolean("allowDelivery"));
                prefs.setAllowAutoSyncOfflineOrder(row.optBoolean("allowAutoSyncOfflineOrders"));
                // The brief is stored together with today's system date.
                prefs.setAiDailyBrief(row.optString("aiDailyBrief"), Common.getSystemDate());
                prefs.setLatLon(String.valueOf(location[0]), String.valueOf(location[1]));

                // A failed token update is only logged and does not fail the login.
                if (gcmId != null && !gcmId.isEmpty()) {
                    try {
                        api.updateGcmToken(user.getEmployeeId(), gcmId);
                    } catch (Exception e) {
                        AppLog.Error("updateGcmToken: " + e.getMessage());
                    }
                }

                DBPopulation population = new DBPopulation(ActivityLogin.this);
                // The branch decides which data DBPopulation downloads; every designation other
                // than order delivery, manager or HOD takes the last branch.
                Designation designation = Designation.fromInteger(prefs.getEmployeeType());
                if (designation == Designation.OrderDelivery) {
                    population.populateOrderDelivery();
                } else if (designation == Designation.Manager || designation == Designation.HOD) {
                    population.populateDbManager();
                } else {
                    // populateProducts reloads products without their targets and images, so the
                    // login data (PopulateNewMethod) comes last and keeps them.
                    population.populateProducts();
                    population.PopulateNewMethod();
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "Error occurred while logging in. Please try again.";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (error != null) {
                AppToast.Show(ActivityLogin.this, error);
                return;
            }

            // Runs only after a successful login, before the next screen opens.
            ChatHelper.onUserLoggedIn(ActivityLogin.this);

            Intent intent;
            // A SalesMan first goes to ActivityAttendance with the login-flow flag. Every other
            // designation opens BaseActivity without the notification flag.
            if (Designation.fromInteger(prefs.getEmployeeType()) == Designation.SalesMan) {
                intent = new Intent(ActivityLogin.this, ActivityAttendance.class);
                intent.putExtra(ActivityAttendance.EXTRA_IS_LOGIN_FLOW, true);
            } else {
                intent = new Intent(ActivityLogin.this, BaseActivity.class);
                intent.putExtra("isNotification", false);
            }
            startActivity(intent);
            // Finishing removes the login screen, so back from the next screen does not return
            // here.
            finish();
        }
    }
}
