/*
 * Closes the salesperson's working day by sending all pending local records to the server and then
 * wiping local state. A click on the close-day button starts a background task. The task reads
 * pending delivery, delivery-sales, invoice and cheque rows through the DBML helpers and posts
 * them as one JSON payload with the device location. After that it sends the reason code of each
 * delivery detail. Only when the server reports success and every started reason call succeeds
 * does the UI thread empty the database, stop the location services, log out and open the login
 * screen. Otherwise a retry toast is shown and nothing local changes.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityLogin;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.bean.DeliveryMaster;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesDetail;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesMaster;
import pk.talbelix.sdms.smartsales.bean.Invoice;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.ChequeDBML;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.DeliveryDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.InvoiceDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.geofence.GeofenceTransitionsIntentService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

public class OrderDeliverySettingFragment extends Fragment implements View.OnClickListener {


    Button btnCloseDay;
    /**
     * Each DBML wrapper reads one kind of pending record. All of them are created in onCreateView
     * and are used later by the background task, so the view must be created before any sync can
     * run.
     */
    private DeliveryMasterDBML deliveryMasterDBML;
    private DeliveryDetailDBML deliveryDetailDBML;
    private DeliverySalesMasterDBML deliverySalesMasterDBML;
    private DeliverySalesDetailDBML deliverySalesDetailDBML;
    private InvoiceDBML invoiceDBML;
    private ChequeDBML chequeDBML;
    private DBHelper dbHelper;

    /**
     * Supplies the user id for the payload and is used to clear the GPX path and log out after a
     * successful close.
     */
    private PreferencesHandler prefs;

    private View rootView;

    public OrderDeliverySettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanseState) {

        rootView = layoutInflater.inflate(R.layout.fragment_order_del_setting, viewGroup, false);

        deliveryMasterDBML = new DeliveryMasterDBML(getActivity());
        deliveryDetailDBML = new DeliveryDetailDBML(getActivity());
        deliverySalesMasterDBML = new DeliverySalesMasterDBML(getActivity());
        deliverySalesDetailDBML = new DeliverySalesDetailDBML(getActivity());
        invoiceDBML = new InvoiceDBML(getActivity());
        chequeDBML = new ChequeDBML(getActivity());
        prefs = new PreferencesHandler(getActivity());

        dbHelper = new DBHelper(getActivity());

        btnCloseDay = rootView.findViewById(R.id.btnCloseDay);
        btnCloseDay.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the close-day button is handled. Each click builds a new task instance, because an
        // AsyncTask can be executed only once.
        switch (v.getId()) {
            case R.id.btnCloseDay:
                AsyncTask<Void, Void, Boolean> asyncTaskSyncData = new MyAsyncTaskSyncData();
                asyncTaskSyncData.execute();
                break;
        }
    }

    /**
     * Stops both background services through explicit intents. It needs the fragment to still be
     * attached to an activity.
     */
    public void stopService() {
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), BackgroundLocationService.class));
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), GeofenceTransitionsIntentService.class));
    }
    private class MyAsyncTaskSyncData extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog;
        private ArrayList<DeliveryMaster> deliveryMasterArrayList;
        private ArrayList<DeliveryDetail> deliveryDetailArrayList;
        private ArrayList<DeliverySalesMaster> deliverySalesMasterArrayList;
        private ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList;
        private ArrayList<Invoice> invoiceArrayList;
        private ArrayList<Cheque> chequeArrayList;
        /**
         * Starts false. It becomes true only from the server's "Successful" field, and a failed
         * reason call can set it back to false.
         */
        private boolean isOrderDeliverySubmit = false;

        public MyAsyncTaskSyncData() {
            // Built in the constructor, which runs on the UI thread inside onClick. Because it is
            // not cancelable, Back and outside taps cannot hide it while the sync runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The location is read first. Its first two entries travel with the request alongside
            // the JSON.
            double[] currentlocation = Common.getCurrentlocation(getActivity());

            // The four delivery queries are called with 1; the invoice and cheque queries take no
            // argument.
            deliveryMasterArrayList = deliveryMasterDBML.getDeliveryMasterToSync(1);
            deliveryDetailArrayList = deliveryDetailDBML.getDeliveryDetailToSync(1);
            deliverySalesMasterArrayList = deliverySalesMasterDBML.getDeliverySalesMasterToSync(1);
            deliverySalesDetailArrayList = deliverySalesDetailDBML.getDeliverySalesDetailToSync(1);
            invoiceArrayList = invoiceDBML.getInvoiceToSync();
            chequeArrayList = chequeDBML.getChequeToSync();

            // The user id and all six lists are combined into a single JSON string, so one request
            // carries the whole day.
            String json = Common.createJsonOrderDeliveryList(getActivity(), prefs.getUserID(),
                    deliveryMasterArrayList, deliveryDetailArrayList,
                    deliverySalesMasterArrayList, deliverySalesDetailArrayList, invoiceArrayList, chequeArrayList);

            ApiHelper api = new ApiHelper(getActivity());
            try {
                AppLog.Debug("Params: " + json + " | " + currentlocation[0] + " | " + currentlocation[1]);
                JSONObject userObj = api.insertOrderDeliveryToSync(json, currentlocation[0], currentlocation[1]);
                AppLog.Debug("Response: " + userObj.toString());
                // A null response, a missing "Successful" key or a network error all end in the
                // catch below and count as failure.
                isOrderDeliverySubmit = userObj.getBoolean("Successful");

            } catch (Exception ex) {
                isOrderDeliverySubmit = false;
                ex.printStackTrace();
            }

            // after a successful sync, send the reason code of each delivery detail that has one
            if (isOrderDeliverySubmit && deliveryDetailArrayList != null) {
                for (DeliveryDetail d : deliveryDetailArrayList) {
                    String reason = d.getReasonCode();
                    // Details with a null or blank reason are skipped and do not affect the
                    // result.
                    if (reason == null || reason.trim().isEmpty()) continue;
                    boolean reasonCallStarted = false;
                    try {
                        int givenQty = 0;
                        // A non-numeric quantity falls back to 0, so " 12" gives 12 and "abc"
                        // gives 0. A null quantity throws from trim, skips to the outer catch
                        // before the flag below is set, and so only drops that detail.
                        try { givenQty = Integer.parseInt(d.getGivenQuantity().trim()); } catch (NumberFormatException nfe) {}
                        // Set just before the call, so only a failure of the call itself, not of
                        // reading the quantity, marks the whole close as failed.
                        reasonCallStarted = true;
                        api.updateDeliveryReason(d.getEmployeeId(), d.getCustomerId(), d.getProdId(),
                                d.getOrderDeliveryDate(), givenQty, reason);
                    } catch (Exception e) {
                        AppLog.Debug("updateDeliveryReason failed for prodId " + d.getProdId() + ": " + e.getMessage());
                        // One failed reason call fails the close, but the loop still tries the
                        // remaining details.
                        if (reasonCallStarted) isOrderDeliverySubmit = false;
                    }
                }
            }

            return isOrderDeliverySubmit;
        }

        @Override
        protected void onPostExecute(Boolean isOrderDeliverySubmit) {
            super.onPostExecute(isOrderDeliverySubmit);
            progressDialog.dismiss();

            // Local data is wiped only after the server has confirmed, so a failed sync leaves the
            // records in place to be resent. The services are stopped before logout, and the
            // activity finishes as the login screen is started.
            if (isOrderDeliverySubmit) {
                AppToast.Show(getActivity(), getString(R.string.txt_logout));
                dbHelper.emptyDBCloseDay();
                prefs.setGPXFilePath("");
                stopService();
                prefs.logout();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intent);
            } else {
                // Nothing local was changed, so the next click gathers and resends the same
                // pending records.
                AppToast.Show(getActivity(), "Try again.");
            }
        }
    }
}
