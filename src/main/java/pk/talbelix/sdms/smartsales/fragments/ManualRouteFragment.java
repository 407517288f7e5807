/*
 * Shows the signed-in user's manual-route customers in a shared list layout and loads them in a
 * background task on every resume. While the search box has text, the list is filtered by it, and
 * each new adapter from a load gets the current text applied again. A tap passes the tapped row as
 * "Doctor", with isUpdateDoctor set to false, to the manual-route task details screen.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivityManualRouteTaskDetails;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.ManualRouteAdapter;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.dbml.ManualRouteDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

/**
 * The manual-route customers, searchable by name; a tap opens the manual-route visit.
 */
public class ManualRouteFragment extends Fragment {

    private ListView listView;
    private ManualRouteAdapter adapter;
    private EditText edtSearch;

    public ManualRouteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_list, container, false);
        ((TextView) rootView.findViewById(R.id.txtListTitle)).setText(R.string.title_manual_route);
        listView = rootView.findViewById(R.id.listViewCustomers);
        listView.setEmptyView(rootView.findViewById(R.id.emptyCustomers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityManualRouteTaskDetails.class);
                // The row comes from the adapter, the object the search filters, rather than from
                // a separate list.
                intent.putExtra("Doctor", (DailyRoute) adapter.getItem(position));
                intent.putExtra("isUpdateDoctor", false);
                startActivity(intent);
            }
        });
        edtSearch = rootView.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until the first load completes; onPostExecute re-applies any text entered
                // earlier.
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new asyncLoadManualRoute().execute();
    }

    private class asyncLoadManualRoute extends AsyncTask<Void, Void, ArrayList<DailyRoute>> {
        @Override
        protected ArrayList<DailyRoute> doInBackground(Void... voids) {
            // The helpers are created on each run with the current activity, and the user id is
            // read from preferences at that time.
            return new ManualRouteDBML(getActivity()).fetchManualRouteList(new PreferencesHandler(getActivity()).getUserID(), -1);
        }

        @Override
        protected void onPostExecute(ArrayList<DailyRoute> list) {
            super.onPostExecute(list);
            // If the fragment is no longer attached, the loaded list is dropped without touching
            // the views.
            if (!isAdded())
                return;
            // A fresh adapter replaces the previous one on every resume, so the list reflects
            // changes made on the visit screen.
            adapter = new ManualRouteAdapter(getActivity(), R.layout.cell_doctor_item, list, true);
            listView.setAdapter(adapter);
            if (edtSearch.getText().length() > 0)
                adapter.getFilter().filter(edtSearch.getText().toString());
        }
    }
}
