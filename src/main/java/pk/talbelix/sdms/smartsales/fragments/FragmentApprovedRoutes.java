/*
 * Shows a list of approved routes together with a download button. The inner task shows a progress
 * dialog and fetches the routes through ApiHelper. Its CityArea.getCityAreaList call turns the
 * response JSON into CityArea objects, which it also keeps in the arrayList field. On the UI
 * thread it then binds them to the list with AreaCityAdapter.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.AreaCityAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class FragmentApprovedRoutes extends Fragment {

    private Service1 api;
    private PreferencesHandler prefs;
    private ListView listView;
    private Button btnDownload;
    private ArrayList<CityArea> arrayList;
    private AreaCityAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_approved_routes, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return rootView;
    }

    private class getApprovedRoutes extends AsyncTask<Void, Void, ArrayList<CityArea>> {
        /**
         * The dialog is built when the task object is created, so the task must be created while
         * the fragment is attached to an activity.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while fetching routes...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<CityArea> doInBackground(Void... voids) {
            ApiHelper api = new ApiHelper(getActivity());
            JSONObject jsonObject = new JSONObject();
            // Any failure during the request or the parsing is printed and swallowed, and
            // arrayList keeps whatever it held before, which is null if nothing was ever loaded.
            try {
                jsonObject = api.getApprovedRoutes();
                arrayList = CityArea.getCityAreaList(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CityArea> cities) {
            super.onPostExecute(cities);
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null or empty result leaves the list's current adapter untouched.
            if (cities != null && cities.size() > 0) {
                adapter = new AreaCityAdapter(getActivity(), R.layout.cell_city_area_list, cities);
                listView.setAdapter(adapter);
            }
        }
    }

}
