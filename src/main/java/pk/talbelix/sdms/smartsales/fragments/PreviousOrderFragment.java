/*
 * Shows the order statuses stored on the device and sends them to the server. onCreateView builds
 * the view and then starts a background read of the statuses through OrderDBML. The result fills
 * the list through OrderStatusAdapter, which is also given the activity's fragment manager held in
 * a static field. Pressing the save button starts a second task. It reads the same statuses again,
 * turns them into JSON with the user ID from preferences, posts them through ApiHelper and shows a
 * toast for the outcome.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.OrderStatusAdapter;
import pk.talbelix.sdms.smartsales.bean.Order;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.dbml.OrderDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class PreviousOrderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private ListView listView;
    /**
     * Static, so it holds the application context from whichever instance most recently created
     * its view.
     */
    public static Context ctx;
    private ArrayList<Order> prevOrderArrayList;
    private Button btnSubmit;
    private PreferencesHandler prefs;
    private OrderDBML orderDBML;
    /**
     * The activity's support fragment manager, handed to each OrderStatusAdapter the load task
     * creates.
     */
    public static FragmentManager fragment;
    private Service1 api;
    private OrderStatusAdapter drAdapter;
    /**
     * Filled by the submit task straight from OrderDBML, so what is posted is what is stored, not
     * the list object shown on screen.
     */
    private ArrayList<Order> orderStatusList;

    /**
     * The section number goes into the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static PreviousOrderFragment newInstance(int sectionNumber) {
        PreviousOrderFragment fragment = new PreviousOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public PreviousOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_previous_order, container, false);
        ctx = getActivity().getApplicationContext();
        fragment = getActivity().getSupportFragmentManager();

        orderDBML = new OrderDBML(getActivity());
        prefs = new PreferencesHandler(getActivity());
        listView = (ListView) rootView.findViewById(R.id.taskList);

        btnSubmit = (Button) rootView.findViewById(R.id.btnSave);
        btnSubmit.setOnClickListener(onClickListener);

        // Called last because the load task's onPostExecute uses listView and btnSubmit, which
        // must already be set.
        reloadOrderList();


        return rootView;
    }


    /**
     * Each press of the save button starts a fresh submit task, because an AsyncTask instance can
     * execute only once.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    new asyncSubmitOrderStatus().execute();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a new task on every call for the same reason: a finished AsyncTask cannot be executed
     * again.
     */
    public void reloadOrderList() {
        AppLog.Error("***************** Reload Order List ****************");
        asyncGetPendingOrderList mytask = new asyncGetPendingOrderList();
        mytask.execute();
    }


    /**
     * Reads the order statuses off the main thread and yields null on failure, which onPostExecute
     * turns into an error toast.
     */
    class asyncGetPendingOrderList extends AsyncTask<String, Void, ArrayList<Order>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while we're fetching results...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Order> doInBackground(String... params) {

            try {
                // If the read at the next line throws, null is returned so the failure can be reported.
                prevOrderArrayList = new ArrayList<>();
                prevOrderArrayList = orderDBML.getAllPreviousOrderStatus();

            } catch (Exception ex) {
                ex.printStackTrace();
                prevOrderArrayList = null;
            }
            return prevOrderArrayList;
        }


        @Override
        protected void onPostExecute(ArrayList<Order> list) {
            super.onPostExecute(list);
            progressDialog.dismiss();

            // A null list means the read threw, so the method stops here and leaves the list and
            // the button as they were.
            if (list == null) {
                AppToast.Show(getActivity(), "Error occurred!");
                return;
            }

            AppLog.Error("List ka size:; " + list.size());

            if (list.size() > 0 && list != null) {
                drAdapter = new OrderStatusAdapter(getActivity(), R.layout.cell_order_status_item, list, fragment);
                listView.setEmptyView(getActivity().findViewById(R.id.emptyPrevOrder));
                listView.setAdapter(drAdapter);
                drAdapter.notifyDataSetChanged();
                listView.invalidate();

            } else {
                // With no stored statuses there is nothing to submit, so the save button is hidden
                // and only the empty view remains.
                btnSubmit.setVisibility(View.GONE);
            }
            // Looked up through the activity's view tree; ListView shows this view whenever its
            // adapter is missing or empty.
            listView.setEmptyView(getActivity().findViewById(R.id.emptyPrevOrder));
        }
    }



    /**
     * Posts every stored order status and reports success only when the response's "Successful"
     * field is true.
     */
    class asyncSubmitOrderStatus extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private String json = "";
        private boolean isOrderSubmit = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait. We're syncing your updates...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            orderStatusList = orderDBML.getAllPreviousOrderStatus();
            // An empty table counts as a failure, so the user sees "Error occurred!" rather than a
            // success message.
            if (orderStatusList.size() > 0) {
                try {
                    ApiHelper api = new ApiHelper(getActivity());
                    json = Common.createJsonOrderStatusList(prefs.getUserID(), orderStatusList);
                    AppLog.Debug("JSON: " + json);
                    JSONObject empObj = api.updatePreviousOrderStatus(json);
                    AppLog.Debug("Response: " + empObj.toString());
                    // If "Successful" is missing or cannot be read as a boolean, getBoolean throws
                    // and the catch below reports false.
                    isOrderSubmit = empObj.getBoolean("Successful");
                } catch (Exception ex) {
                    isOrderSubmit = false;
                    ex.printStackTrace();
                }
            } else isOrderSubmit = false;

            return isOrderSubmit;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            progressDialog.dismiss();
            if (result) {
                AppToast.Show(getActivity(), "Data synced successfully!");
            } else
                AppToast.Show(getActivity(), "Error occurred!");
        }
    }


}
