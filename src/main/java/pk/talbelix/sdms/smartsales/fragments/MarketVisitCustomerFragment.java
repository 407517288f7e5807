/*
 * Loads the stored market-visit customers in the background on every resume and shows them through
 * an adapter built on the same list the click handler indexes. A tap opens a two-item dialog that
 * starts either the brand-photo or the feedback screen, with the customer's id and name. The city
 * button only starts the city selection screen; returning from it triggers onResume, which reloads
 * the list from the database.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import pk.talbelix.sdms.smartsales.ActivityBrand;
import pk.talbelix.sdms.smartsales.ActivityManagerVisitFeedback;
import pk.talbelix.sdms.smartsales.ActivitySelectCity;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.ListViewMarketVisitCustomerAdapter;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;

/**
 * The manager's market-visit customers with their visit status. A tap offers brand photos or
 * feedback for the customer; the city button downloads the customers of another city.
 */
public class MarketVisitCustomerFragment extends Fragment {

    private ListView listView;
    /**
     * Tap positions index this list directly, so it must be replaced together with the adapter, as
     * onPostExecute does; before the first load it is empty and there are no rows to tap.
     */
    private ArrayList<MarketVisitCustomer> customers = new ArrayList<>();

    public MarketVisitCustomerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_visit_customer, container, false);
        listView = rootView.findViewById(R.id.listViewMarketVisitCustomer);
        listView.setEmptyView(rootView.findViewById(R.id.emptyMarketVisitCustomer));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No filtering exists on this list, so the tapped position matches the index in
                // customers.
                showOptions(customers.get(position));
            }
        });
        rootView.findViewById(R.id.btnSelectCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read back from this screen; the reload in onResume picks up
                // whatever it stored.
                startActivity(new Intent(getActivity(), ActivitySelectCity.class));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new asyncLoadCustomers().execute();
    }

    private void showOptions(final MarketVisitCustomer customer) {
        new AlertDialog.Builder(getActivity())
                .setTitle(customer.getCustomerName())
                .setItems(new String[]{"Brand Photos", "Feedback"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is "Brand Photos" and index 1 is "Feedback", in the order of the
                        // items array above.
                        Intent intent = new Intent(getActivity(), which == 0 ? ActivityBrand.class : ActivityManagerVisitFeedback.class);
                        // Both target screens receive the same two extras, "CUSTOMER_ID" and
                        // "CUSTOMER_NAME".
                        intent.putExtra("CUSTOMER_ID", customer.getCustomerId());
                        intent.putExtra("CUSTOMER_NAME", customer.getCustomerName());
                        startActivity(intent);
                    }
                })
                .show();
    }

    private class asyncLoadCustomers extends AsyncTask<Void, Void, ArrayList<MarketVisitCustomer>> {
        @Override
        protected ArrayList<MarketVisitCustomer> doInBackground(Void... voids) {
            // The query takes no user or city argument and returns every stored market-visit
            // customer.
            return new MarketVisitCustomerDBML(getActivity()).getMarkerVisitCustomer();
        }

        @Override
        protected void onPostExecute(ArrayList<MarketVisitCustomer> list) {
            super.onPostExecute(list);
            // The list is dropped if the fragment has been detached, leaving the previous list and
            // adapter in place.
            if (!isAdded())
                return;
            // The field and the new adapter share one list, which keeps the tap positions in step
            // with the shown rows.
            customers = list;
            listView.setAdapter(new ListViewMarketVisitCustomerAdapter(getActivity(), customers));
        }
    }
}
