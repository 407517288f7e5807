/*
 * Lists the pharmacies kept in local storage, reusing the customer list layout under the
 * pharmacist title, and opens ActivityPharmaDetails for a tapped row. Each onResume starts
 * asyncLoadPharmacies, which queries on a worker thread. If the fragment is still attached, it
 * replaces the pharmacies field and sets a new adapter over it. The click handler reads the tapped
 * row from that same field.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivityPharmaDetails;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.PharmacyAdapter;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.dbml.PharmacyDBML;

/**
 * The stored pharmacies; a tap opens the pharmacy visit.
 */
public class PharmacyFragment extends Fragment {

    private ListView listView;
    /**
     * Starts empty and is replaced by each finished load; list positions index into it.
     */
    private ArrayList<Pharmacy> pharmacies = new ArrayList<>();

    public PharmacyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_list, container, false);
        ((TextView) rootView.findViewById(R.id.txtListTitle)).setText(R.string.title_pharmacist);
        listView = rootView.findViewById(R.id.listViewCustomers);
        listView.setEmptyView(rootView.findViewById(R.id.emptyCustomers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityPharmaDetails.class);
                // The whole Pharmacy object goes as the Doctor extra, which needs it to be
                // Serializable or Parcelable; both flags are passed as false.
                intent.putExtra("Doctor", pharmacies.get(position));
                intent.putExtra("isUpdateDoctor", false);
                intent.putExtra("isHistory", false);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the details screen show when the user comes
        // back.
        new asyncLoadPharmacies().execute();
    }

    private class asyncLoadPharmacies extends AsyncTask<Void, Void, ArrayList<Pharmacy>> {
        @Override
        protected ArrayList<Pharmacy> doInBackground(Void... voids) {
            // A new PharmacyDBML per load, built from the activity current when the task runs.
            return new PharmacyDBML(getActivity()).getAllPharmaList();
        }

        @Override
        protected void onPostExecute(ArrayList<Pharmacy> list) {
            super.onPostExecute(list);
            // Drops the result when the fragment was detached while the query ran, since
            // getActivity() would be null.
            if (!isAdded())
                return;
            pharmacies = list;
            listView.setAdapter(new PharmacyAdapter(getActivity(), R.layout.cell_doctor_item, pharmacies));
        }
    }
}
