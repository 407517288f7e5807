/*
 * Lists the customers recorded under one market-visit master id, received as the "MASTERID" int
 * extra (0 when absent). The list loads on a background task through
 * ApiHelper.getManagerMarketCustomer and the DailyRouteResponse parser. There are three outcomes:
 * a null list for a caught failure, an empty list, or rows. Tapping a row opens
 * ActivityMarketVisitDetail with the master id and the selected MarketVisitCustomer.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.ListViewManagerVisitCustomerAdapter;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityManagerVisitCustomer extends Activity {

    private ListView listViewCustomers;
    private ListViewManagerVisitCustomerAdapter listViewManagerVisitCustomerAdapter;
    /**
     * Filled from the Intent in onCreate; the row click listener also reads it to forward the same
     * id.
     */
    private int masterId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_visit_cus);

        masterId = getIntent().getIntExtra("MASTERID",0);
        listViewCustomers = (ListView) findViewById(R.id.listViewCustomers);
        // Loads immediately and checks no network first; a failure ends up as a load error
        // toast.
        new MyAsyncTaskGetCustomer().execute(masterId);
    }

    private class MyAsyncTaskGetCustomer extends AsyncTask<Integer, Void, ArrayList<MarketVisitCustomer>> {
        /**
         * The dialog cannot be dismissed by back or by an outside touch, so the list stays blocked
         * until the load finishes.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityManagerVisitCustomer.this);
        private ArrayList<MarketVisitCustomer> marketVisitCustomers;

        public MyAsyncTaskGetCustomer() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<MarketVisitCustomer> doInBackground(Integer... params) {
            // Any exception below leaves this list null, which onPostExecute reports as a load
            // error.
            marketVisitCustomers = new ArrayList<>();
            try {
                ApiHelper api = new ApiHelper(ActivityManagerVisitCustomer.this);
                JSONObject userObj = api.getManagerMarketCustomer(params[0]);
                // On success the parser's list replaces the empty one, and it may itself be empty.
                marketVisitCustomers = DailyRouteResponse.getManagerMarketCustomerParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
                marketVisitCustomers = null;
            }
            return marketVisitCustomers;
        }

        @Override
        protected void onPostExecute(final ArrayList<MarketVisitCustomer> marketVisitCustomers) {
            super.onPostExecute(marketVisitCustomers);
            progressDialog.dismiss();
            // A null list comes from the catch in doInBackground; no adapter is set, so the list
            // stays blank.
            if (marketVisitCustomers == null) {
                AppToast.Show(ActivityManagerVisitCustomer.this, "Unable to load market visit customers");
            } else if (marketVisitCustomers.size() > 0) {
                listViewManagerVisitCustomerAdapter = new ListViewManagerVisitCustomerAdapter(ActivityManagerVisitCustomer.this, marketVisitCustomers);
                listViewCustomers.setAdapter(listViewManagerVisitCustomerAdapter);
                listViewManagerVisitCustomerAdapter.notifyDataSetChanged();
                listViewCustomers.invalidate();

                listViewCustomers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is read from the adapter instead of a captured list, which
                        // works only while the adapter's getItem returns a MarketVisitCustomer.
                        MarketVisitCustomer marketVisitCustomer = (MarketVisitCustomer) parent.getAdapter().getItem(position);
                        Intent intent = new Intent(ActivityManagerVisitCustomer.this, ActivityMarketVisitDetail.class);
                        intent.putExtra("MASTERID", masterId);
                        // Passing the object as an Intent extra requires MarketVisitCustomer to be
                        // Serializable or Parcelable for this putExtra call to compile.
                        intent.putExtra("MarketVisitCustomer", marketVisitCustomer);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty result also leaves the ListView without an adapter.
                AppToast.Show(ActivityManagerVisitCustomer.this, "Market visit customer not found");
            }

        }
    }
}
