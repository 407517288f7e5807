/*
 * Gates app start behind a chain of one-time setup steps, then sends the user to login or to the
 * main screen. onResume runs only the first unmet step, in this order: server address dialog,
 * privacy policy, company authentication, and finally getGPSInfo. Each setup step calls getGPSInfo
 * itself once it succeeds. getGPSInfo checks GPS and permissions, restarts the background location
 * service and starts asyncTask, which downloads master data when the local tables are empty and
 * the server confirms the device. State passes through PreferencesHandler, which also stores the
 * push token, battery level, server address and company details, while two broadcast receivers
 * exist only while the activity is resumed.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.Company;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.TownDBML;
import pk.talbelix.sdms.smartsales.parser.UserResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.LocationPushHelper;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;
import pk.talbelix.sdms.smartsales.utilities.gcm.PushMessagingService;
import pk.talbelix.sdms.smartsales.utilities.gcm.WakeLocker;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

public class Splash extends Activity {
    private TownDBML townDB;
    private Products prodDB;
    private PreferencesHandler prefs;
    /**
     * Set when the password matches in the server dialog, and cleared again on the next Done
     * press; it decides whether Done checks a password or saves an address.
     */
    boolean isVerified=false;
    /**
     * Server-dialog stage counter: 0 before the password matches, 1 right after, then raised on
     * each save attempt. onResume also reads it when choosing the first setup step.
     */
    int configCount=0;
    private String regId="";
    /**
     * Used only by asyncCheckConnection, which creates and dismisses it; the other tasks keep
     * their own progress dialogs.
     */
    private ProgressDialog progressDialog;
    private final static String PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";


    /**
     * Non-cancelable privacy dialog. Only Accept records the flag and moves on to getGPSInfo;
     * Cancel just closes it, so onResume offers the policy again next time.
     */
    private void showPrivacyPolicyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 90% of the screen width, e.g. a 1080 px screen gives 972 px, and its
        // height follows the content.
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);


        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btt = (Button) dialog.findViewById(R.id.btnAccept);
        btt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A fresh handler is created inside the click before saving the flag that onResume
                // checks.
                prefs = new PreferencesHandler(Splash.this);
                prefs.setPrivacyPolicyRead(true);
                dialog.dismiss();
                getGPSInfo();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // The helpers are created here because onResume reads prefs on every resume, including the
        // first one right after onCreate.
        prefs = new PreferencesHandler(this);
        townDB = new TownDBML(this);
        prodDB = new Products(this);
        // All three temporary tables are emptied on each launch, so rows staged in an earlier
        // session do not carry over.
        prodDB.emptyProductsTableTemp();
        prodDB.emptyGiftsTableTemp();
        prodDB.emptyProductsSalesTableTemp();
        String.valueOf(FirebaseMessaging.getInstance().getToken());
        // The token arrives asynchronously. On success it is stored through setGCMID; on failure
        // it is only logged and nothing is stored.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            AppLog.Error("FirebaseCrashlytics", "Fetching FCM registration token failed"+  task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        prefs.setGCMID(token);
                        AppLog.Error("FirebaseCrashlytics", "Token Set : " +token);
                        AppLog.Debug("FirebaseCrashlytics", "Token No is :"+ token);

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered while the splash is in front; onPause and onDestroy unregister them.
        IntentFilter display = new IntentFilter(PushMessagingService.DISPLAY_MESSAGE_ACTION);
        // From API 33 a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mHandleMessageReceiver, display, RECEIVER_NOT_EXPORTED);
        else registerReceiver(mHandleMessageReceiver, display);
        // Battery change is a sticky broadcast, so registering delivers the current level at once
        // and mBatInfoReceiver stores it.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The setup gates are checked in a fixed order and only the first unmet one runs. After a
        // new server address is accepted, the privacy and company gates are checked on the next
        // resume. Returning from a settings screen or a permission prompt resumes the activity and
        // runs this chain again.
        if ((prefs.getServerURL().isEmpty()) && ("https://backend.example/webapi/api/".isEmpty()) && (configCount <= 0)) {
            showCustomDialogURL();
        } else if (!prefs.getPrivacyPolicyRead()) {
            showPrivacyPolicyDialog();
        } else if (prefs.getCompanyId().isEmpty()) {
            showDialogAuthenticateCompany();
        } else {
            getGPSInfo();
        }
    }


    /**
     * Runs one ping through the system binary and blocks in waitFor until it exits. It returns
     * true only for exit code 0, and false on an IO error or an interruption, so it must run off
     * the main thread.
     */
    public boolean pingRequestedServer() {

        Runtime runtime = Runtime.getRuntime();
        try {

            Process ipProcess = runtime.exec("/system/bin/ping -c 1 status-host.example");//domain
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Delivery and manager roles pass without a check. Any other role needs at least one town and
     * one product row; for example, 12 towns and 0 products give false, which makes asyncTask
     * download data.
     */
    public boolean validateDBSize() {
        if (Designation.fromInteger(prefs.getEmployeeType()) == Designation.OrderDelivery) {
            return true;
        } else if (Designation.fromInteger(prefs.getEmployeeType()) == Designation.Manager) {
            return true;
        } else {
            int tabletown = townDB.getAllTown().size();
            int tableProducts = prodDB.getAllProducts();
            boolean isDBExist = true;
            if (tableProducts == 0 || tabletown == 0) {
                isDBExist = false;
            }
            AppLog.Information("Product:  " + tableProducts);
            AppLog.Information("isDBExist:" + isDBExist);
            return isDBExist;
        }
    }

    /**
     * Final launch step, reached from onResume and from the success path of each setup dialog.
     */
    private void getGPSInfo() {

        Criteria criteria = new Criteria();
        LocationManager locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the GPS dialog is shown and nothing else runs.
        boolean GpsStatus = locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GpsStatus == true) {
            String provider = locationmanager.getBestProvider(criteria, false);
            // Fine location and camera are requested together. If either is missing, the request
            // is sent and the method returns without starting the task; the flow continues only
            // when getGPSInfo runs again.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA}, 10);
                return;
            } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
                return;
            }
            locationmanager.getLastKnownLocation(provider);
            // The location service is restarted before the preparation task, so it runs even while
            // data is still downloading.
            RestartLocationService();
            new asyncTask().execute();

        } else {
            showGPSDialog();
        }
    }

    /**
     * Non-cancelable prompt. Goto Settings opens the location settings and leaves the splash open,
     * so onResume checks again on return; Cancel closes the splash.
     */
    private void showGPSDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Enable it for better results. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Two-stage server dialog: first a password field, then, after a match, IP and port fields
     * prefilled from stored values. A valid address is saved and tested by asyncCheckConnection;
     * if the test fails, the address is cleared and this dialog opens again.
     */
    private void showCustomDialogURL() {
        // Reset so the dialog opens on the password stage and the title below shows the password
        // heading.
        configCount = 0;
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.dialog_title_message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);
        final EditText txtPass = (EditText) dialog.findViewById(R.id.edtPass);
        txtPass.setVisibility(View.VISIBLE);
        final LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        if (configCount == 0) {
            txtTitle.setText(getString(R.string.title_password));
            txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_password, 0, 0, 0);
            txtTitle.setCompoundDrawablePadding(10);
        } else {
            txtTitle.setText(getString(R.string.title_settings));
            txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_setting_dialog, 0, 0, 0);
            txtTitle.setCompoundDrawablePadding(10);
        }

        final EditText txtIP = (EditText) dialog.findViewById(R.id.edtURL);
        final EditText txtPort = (EditText) dialog.findViewById(R.id.edtPort);

        txtIP.setText(prefs.getServerIP());
        txtPort.setText(prefs.getServerPort());


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);


        // Cancel closes the whole splash, because the later steps depend on a server address.
        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String pass = txtPass.getText().toString();
                AppLog.Error("********" + configCount + " | " + isVerified);
                // Password stage: a match hides the password field, shows the address fields and
                // moves the counter to the save stage.
                if (isVerified == false) {
                    AppLog.Error("1111111111111111111111");
                    configCount = 0;
                    if ("ADMIN_PASSWORD_PLACEHOLDER".trim().equals(pass.trim())) {
                        llSettings.setVisibility(View.VISIBLE);
                        txtPass.setVisibility(View.GONE);
                        txtTitle.setText(getString(R.string.title_setting));
                        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_setting_dialog, 0, 0, 0);
                        txtTitle.setCompoundDrawablePadding(10);
                        isVerified = true;
                        configCount++;
                    } else {
                        isVerified = false;
                        AppToast.Show(Splash.this, "Password is incorrect!");
                    }
                } else {
                    // Save stage: the address is stored only if validate passes; the dialog then
                    // closes and the connection is tested.
                    if (configCount > 0) {
                        isVerified = false;
                        AppLog.Error("22222222222222222222222R");
                        configCount++;
                        String ipAdd = txtIP.getText().toString();
                        String port = txtPort.getText().toString();
                        AppLog.Error(ipAdd + " | " + port);
                        if (validate(ipAdd, port)) {
                            prefs.setServerURL(ipAdd, port);
                            dialog.dismiss();
                            new asyncCheckConnection().execute();
                        } else {
                            AppToast.Show(Splash.this, "Invalid URL!");
                        }
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Returns false and shows the reason as a toast when the IP or the port is empty. Beyond that,
     * the port is checked only for presence.
     */
    public boolean validate(String ip, String port) {
        Boolean status = true;
        String message = "";
        if (ip.equals("") || ip.length() == 0) {
            message = getString(R.string.empty_ip);
            status = false;
        } else if (port.equals("") || port.length() == 0) {
            message = getString(R.string.empty_port);
            status = false;
        } else if (ip.length() != 0 && port.length() != 0) {

            // Host names are accepted as-is; anything else must be a dotted IPv4 address
            if (!ip.matches("[A-Za-z][A-Za-z:/.0-9]*")) {
                status = validateIPAddress(ip);
                if (status == false) {
                    message = "Invalid IP Address!";
                }
            }
        } else {
            message = getString(R.string.empty_url);
            status = false;
        }
        if (status == false) {
            AppToast.Show(this, message);
        }
        return status;
    }

    /**
     * Compiles PATTERN on each call; matches() needs the whole string to fit, so a trailing space
     * fails.
     */
    boolean validateIPAddress(final String ip) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(PATTERN);
        matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        // onPause has usually unregistered both receivers already; Android throws
        // IllegalArgumentException for a receiver that is not registered, and this catch only logs
        // it.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
            AppLog.Error("UnRegister Receiver Error", "> " + e.getMessage());
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; errors are logged and not rethrown.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
            AppLog.Error("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onPause();
    }

    /**
     * Launch preparation under a blocking progress dialog: downloads master data when
     * validateDBSize fails, then routes by the stored registration flag.
     */
    class asyncTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        /**
         * Stays false unless a download ran and populateDB returned true, so a filled local
         * database also yields false.
         */
        boolean isResponse = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Splash.this);
            progressDialog.setMessage("Please wait. We're preparing your app.");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();


        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // The server is contacted only when local data is missing; with no connection the
            // download is skipped and false is returned.
            if (!validateDBSize()) {
                if (NetworkManager.isConnectedToNetwork(Splash.this)) {

                    try {
                        AppLog.Error("IMEI -------------", " " + Common.getIMEINumber(Splash.this));
                        ApiHelper api = new ApiHelper(Splash.this);
                        // The device identifier is checked with the server, and the reply string
                        // is compared case-insensitively with "true".
                        String isRegistered = api.isDeviceRegistered(Common.getIMEINumber(Splash.this), 1);
                        AppLog.Error("IMEIRegistered -------------", " " + isRegistered);

                        if (isRegistered.equalsIgnoreCase("true")) {
                            // The flag is saved so onPostExecute, and later launches that skip the
                            // server, can route by it.
                            prefs.setDeviceRegistered("true");
                            AppLog.Debug("Syncing Products & Categories database from server");
                            DBPopulation DbPopulationAsync = new DBPopulation(Splash.this);
                            isResponse=DbPopulationAsync.populateDB();
                            AppLog.Debug("Database population result: " + isResponse);

                        } else {
                            prefs.setDeviceRegistered("false");
                            isResponse = false;
                        }


                    } catch (Exception ex) {
                        // Any failure leaves isResponse false and keeps the registration flag from
                        // before.
                        ex.printStackTrace();
                    }
                }
            }
            return isResponse;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Reads the stored flag, which may come from an earlier launch when this run did not
            // contact the server.
            if (prefs.getDeviceRegistered().equalsIgnoreCase("true")) {
                // Unconfigured users go to login. A configured user reaches the main screen when
                // the tables hold data; for example, flag "true", configured, tables filled and
                // result false lead to a location push and then BaseActivity.
                if (result || !prefs.isUserConfigured()) {
                    Intent intent = new Intent(Splash.this, ActivityLogin.class);
                    startActivity(intent);
                } else if (result || validateDBSize()) {
                    LocationPushHelper.push(Splash.this);
                    Intent intent = new Intent(Splash.this, BaseActivity.class);
                    intent.putExtra("isNotification", false);
                    startActivity(intent);

                } else {
                    // Reached when the user is configured, but the tables are still empty and no
                    // download succeeded.
                    AppToast.Show(Splash.this, "Error occurred Validating DB Size   " + result + "and Result!  " + validateDBSize());
                }
                // Export and finish run after either screen opens and after the error toast; an
                // unregistered device keeps the splash open.
                Common.exportDB();
                finish();

            } else {
                AppToast.Show(Splash.this, "Device not registered.");
            }

        }
    }

    /**
     * Tests the newly saved server address: a non-empty Value other than "false" continues to
     * getGPSInfo; anything else clears the stored address and reopens the server dialog.
     */
    class asyncCheckConnection extends AsyncTask<Void, Void, String> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Splash.this);
            progressDialog.setMessage("Please wait. We're verifying your connection status.");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {

                ApiHelper api = new ApiHelper(Splash.this);
                jsonObject = api.getConnectionStatus();
                // If the call or parsing throws, response stays empty, which onPostExecute treats
                // as a failure.
                response = jsonObject.getString("Value");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.isEmpty() && !s.equalsIgnoreCase("false")) {
                progressDialog.dismiss();
                getGPSInfo();
            } else {
                progressDialog.dismiss();
                AppToast.Show(Splash.this, "Error establishing connection!");
                prefs.setServerURLEmpty();
                showCustomDialogURL();
            }
        }
    }

    /**
     * Shows the "message" extra of the push display broadcasts as a toast, holding a wake lock
     * around it.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("message");
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());
            AppToast.Show(context, "" + newMessage);
            // Releasing wake lock
            WakeLocker.release();
        }
    };

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The level defaults to 0 when the extra is missing, and it is stored raw, without
            // dividing by the battery scale.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            prefs.setBatteryLevel(level);
        }

    };

    /**
     * Sends company name, user id and password to the server. On success it stores the company id,
     * code and name and continues to getGPSInfo; on failure it finishes the splash.
     */
    private class MyAsyncTaskAuthenticateCompany extends AsyncTask<Company, Void, Boolean> {
        private ProgressDialog progressDialog;
        private boolean isResponse = false;

        public MyAsyncTaskAuthenticateCompany() {
            // The progress dialog is built in the constructor, which runs on the thread that
            // creates the task, here the UI click handler.
            progressDialog = new ProgressDialog(Splash.this);
            progressDialog.setMessage("Verifying .. ");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Company... params) {
            try {
                ApiHelper api = new ApiHelper(Splash.this);
                // A missing network only shows a toast on the UI thread; the request still runs,
                // and its failure lands in the catch.
                if (!NetworkManager.isConnectedToNetwork(Splash.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppToast.Show(Splash.this, "Network Not Connected");
                        }
                    });
                }
                JSONObject userObj = api.authenticateCompany(params[0].getCompanyName(),
                        params[0].getUserId(), params[0].getPassword());
                Company company = UserResponse.authenticateCompanyParser(userObj);
                // Success needs a non-empty Value array whose first entry has a companyId above 0;
                // for example, companyId 7 stores "7", while 0 or an empty array gives false.
                if (userObj.getJSONArray("Value").length() > 0 && userObj.getJSONArray("Value") != null) {
                    if (userObj.getJSONArray("Value").getJSONObject(0).getInt("companyId") > 0) {
                        isResponse = true;
                        // The stored values come from the Company returned by the parser, not from
                        // the raw JSON checked above.
                        prefs.setCompanyId(String.valueOf(company.getCompanyId()));
                        prefs.setCompanyCode(String.valueOf(company.getCompanyCode()));
                        prefs.setCompanyName(String.valueOf(company.getCompanyName()));
                    } else {
                        isResponse = false;
                    }

                } else {
                    isResponse = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                isResponse = false;
            }
            return isResponse;
        }

        @Override
        protected void onPostExecute(Boolean isResponse) {
            super.onPostExecute(isResponse);
            progressDialog.dismiss();
            if (isResponse) {
                AppLog.Error("Company id is", " " + prefs.getCompanyId());
                getGPSInfo();
            }else{
                AppToast.Show(Splash.this, "Company not found");
                finish();
            }
        }
    }

    /**
     * Collects company name, user id and password for MyAsyncTaskAuthenticateCompany. Cancel
     * closes the splash.
     */
    private void showDialogAuthenticateCompany() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.dialog_title_message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_auth_company);
        final EditText txtCompanyName = (EditText) dialog.findViewById(R.id.txtCompanyName);
        final LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.VISIBLE);
        final TextView txtUserName = (TextView) dialog.findViewById(R.id.txtUserName);
        final TextView txtPassword = (TextView) dialog.findViewById(R.id.txtPassword);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);


        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Company company = new Company();
                company.setCompanyName(txtCompanyName.getText().toString());
                company.setUserId(txtUserName.getText().toString());
                company.setPassword(txtPassword.getText().toString());
                // Only the password must be non-empty; an empty name or user id is sent unchanged.
                if (!company.getPassword().isEmpty()) {
                    MyAsyncTaskAuthenticateCompany asyncLogin = new MyAsyncTaskAuthenticateCompany();
                    asyncLogin.execute(company);
                    // The input dialog closes once the task starts, and the task's own progress
                    // dialog replaces it.
                    dialog.dismiss();
                } else {
                    AppToast.Show(Splash.this, "Please fill required fields");
                }
            }
        });
        dialog.show();

    }

    /**
     * Stops any running location service, then starts it again. From Android O it uses
     * startForegroundService, which that release requires for starting a service from the
     * background.
     */
    private void RestartLocationService() {
        // Index 0 is read as latitude and index 1 as longitude.
        double[] currentLocation = Common.getCurrentlocation(this);
        Intent mIntent = null;
        mIntent = new Intent(this, BackgroundLocationService.class);
        mIntent.putExtra("latitude", currentLocation[0]);
        mIntent.putExtra("longitude", currentLocation[1]);
        // The coordinates travel only on this stop intent; both start paths use a new intent
        // without extras.
        stopService(mIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, BackgroundLocationService.class));
        } else {
            mIntent = new Intent(this, BackgroundLocationService.class);
            startService(mIntent);
        }
    }

}
