/*
 * Lists the delivery rows held in local storage. A row can be opened, the rows can be downloaded
 * again, or the cheques screen can be opened. Each onResume starts asyncLoadDeliveries, which
 * reads the rows off the main thread. If the fragment is still attached, it swaps them into
 * deliveryMasterArrayList and a new adapter. The download button starts asyncDownloadDeliveries
 * only when a network is present: it shows a blocking progress dialog, runs the population step in
 * the background, toasts the outcome and then starts a reload. The click handler reads from
 * deliveryMasterArrayList by position, so that field must stay the list the adapter was built on.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivityMyCheques;
import pk.talbelix.sdms.smartsales.ActivityOrderDeliveryTask;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.ListViewDeliveryMasterAdapter;
import pk.talbelix.sdms.smartsales.async.DBPopulation;
import pk.talbelix.sdms.smartsales.bean.DeliveryMaster;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Today's delivery customers from the local delivery tables. A tap opens the delivery task; the
 * download button fetches today's deliveries again from the server.
 */
public class OrderDeliveryFragment extends Fragment {

    private ListView listView;
    /**
     * Starts empty and is replaced as a whole by each finished load, never edited in place. Item
     * clicks read rows from it by position.
     */
    private ArrayList<DeliveryMaster> deliveryMasterArrayList = new ArrayList<>();
    /**
     * Created in onCreateView from the host activity and shared by every load task started later.
     */
    private DeliveryMasterDBML deliveryMasterDBML;

    public OrderDeliveryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_delivery, container, false);
        deliveryMasterDBML = new DeliveryMasterDBML(getActivity());

        listView = rootView.findViewById(R.id.listViewDeliveryMaster);
        // ListView shows this view while the adapter is null or has no rows, which covers the time
        // before the first load finishes.
        listView.setEmptyView(rootView.findViewById(R.id.emptyDeliveries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for this list because onPostExecute assigns the list and
                // builds the adapter from it in the same step.
                DeliveryMaster item = deliveryMasterArrayList.get(position);
                Intent intent = new Intent(getActivity(), ActivityOrderDeliveryTask.class);
                // The five extras carry the tapped row to the delivery task screen; the customer
                // id is sent under DOCTOR_ID, taken from getDoctorId.
                intent.putExtra("NAME", item.getCustomerName());
                intent.putExtra("CUS_LAT", item.getCustomerLat());
                intent.putExtra("CUS_LNG", item.getCustomerLng());
                intent.putExtra("MASTER_ID", item.getMasterId());
                intent.putExtra("DOCTOR_ID", item.getDoctorId());
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.btnSyncDelivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the task is created, so an offline tap only shows a toast and
                // never opens the progress dialog.
                if (NetworkManager.isConnectedToNetwork(getActivity()))
                    new asyncDownloadDeliveries().execute();
                else
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
            }
        });

        rootView.findViewById(R.id.btnMyCheques).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityMyCheques.class));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The invoice state changes after a delivery, so the list is read again.
        new asyncLoadDeliveries().execute();
    }

    /**
     * doInBackground runs the query on a worker thread; onPostExecute runs on the main thread,
     * which is where the list field and the adapter may be replaced.
     */
    private class asyncLoadDeliveries extends AsyncTask<Void, Void, ArrayList<DeliveryMaster>> {
        @Override
        protected ArrayList<DeliveryMaster> doInBackground(Void... voids) {
            return deliveryMasterDBML.getDeliveryMaster();
        }

        @Override
        protected void onPostExecute(ArrayList<DeliveryMaster> list) {
            super.onPostExecute(list);
            // The fragment may have been detached while the query ran; getActivity() would then be
            // null, so the result is dropped.
            if (!isAdded())
                return;
            deliveryMasterArrayList = list;
            // A new adapter over the new list keeps the adapter and the click handler reading the
            // same rows.
            listView.setAdapter(new ListViewDeliveryMasterAdapter(getActivity(), deliveryMasterArrayList));
        }
    }

    private class asyncDownloadDeliveries extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built when the task object is constructed, which happens on the main thread inside the
         * click handler, so it uses the activity current at that tap.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while downloading today's deliveries...");
            // Not cancelable, so the user cannot dismiss it; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The success flag of the download; onPostExecute picks the toast text from it.
            return new DBPopulation(getActivity()).populateOrderDelivery();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismissed before the isAdded check, so the dialog does not stay on screen when the
            // fragment has gone.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (!isAdded())
                return;
            AppToast.Show(getActivity(), result ? "Deliveries downloaded" : "Error occurred while downloading deliveries");
            // Reloads from local storage whatever the result, so after a failed download the list
            // still shows what is stored.
            new asyncLoadDeliveries().execute();
        }
    }
}
