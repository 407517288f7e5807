/*
 * Lets the user search nearby customers by text and current location, pick some of them from a
 * list, and store the picked ones in the local database. The fetch button runs getCustomers with
 * the search text. Its result becomes the list adapter, and the list's click listener toggles each
 * tapped customer in selectedItems and flips its selected flag. The save button runs
 * AsyncSaveRoutes only when selectedItems is non-empty, and that task calls insertDoctors off the
 * main thread. A back press swaps in a manager or dashboard screen, chosen by the stored employee
 * type.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.SelectDoctorAdapter;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.bean.Doctor;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppDialog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class GetCustomerFragment extends Fragment implements dashboardMenuFragmentBackPressed {

    /**
     * Shared between the list click listener, which adds and removes entries, and insertDoctors,
     * which reads them; contains and remove rely on Doctor's equality.
     */
    public ArrayList<Doctor> selectedItems = new ArrayList<>();
    ContentValues doctorValues;
    ProgressDialog progressDialog;
    private View rootView;
    private ArrayList<Doctor> doctorsArrayList;
    private EditText autoCompleteTextView;
    private Button btnAddCustomer;
    private Button btnFetchCustomers;
    private EditText txtSearch;
    private ListView listView;
    private PreferencesHandler prefs;
    private Doctors doctorDB;
    private Doctors doctorsDBML;
    private SelectDoctorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_select_customer, container,
                false);

        prefs = new PreferencesHandler(getActivity());

        listView = (ListView) rootView.findViewById(R.id.listView);
        btnAddCustomer = (Button) rootView.findViewById(R.id.btnSave);
        btnFetchCustomers = (Button) rootView.findViewById(R.id.btnFetchCustomers);
        txtSearch = (EditText) rootView.findViewById(R.id.txtSearch);

        btnFetchCustomers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getCustomers().execute(txtSearch.getText().toString());
            }
        });

        btnAddCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItems.size() < 1) {
                    AppToast.Show(getContext(), "Nothing Selected");
                } else {
                    new AsyncSaveRoutes().execute();
                }
            }

        });

        doctorsDBML = new Doctors(getActivity());

        return rootView;
    }

    /**
     * Runs on AsyncSaveRoutes' background thread. For each selected customer it checks the local
     * table by doc_id and inserts only those not already present, so saving the same selection
     * twice adds no duplicate rows.
     */
    public void insertDoctors() {

        Boolean flag = false;

        doctorsDBML = new Doctors(getActivity());
        ArrayList<Doctor> drlist = new ArrayList<Doctor>();
        drlist = doctorsArrayList;
        // One ContentValues is reused for every insert; each put overwrites the same ten keys, so
        // every row gets the current customer's values.
        doctorValues = new ContentValues();

        for (int i = 0; i < selectedItems.size(); i++) {

            flag = doctorsDBML.isCustomerExist(selectedItems.get(i).getDoc_id());

            if (!flag) {
                doctorValues.put("doc_id", selectedItems.get(i).getDoc_id());
                doctorValues.put("name", selectedItems.get(i).getName());
                doctorValues.put("doc_code", selectedItems.get(i).getCode());
                doctorValues.put("doc_contact", selectedItems.get(i).getContact());
                doctorValues.put("doc_area", selectedItems.get(i).getArea());
                doctorValues.put("doc_email", selectedItems.get(i).getEmail());
                doctorValues.put("doc_clinic_add_1", selectedItems.get(i).getAddress());
                doctorValues.put("doc_clinic_lat", selectedItems.get(i).getClinic_latitude());
                doctorValues.put("doc_clinic_lon", selectedItems.get(i).getClinic_longitude());
                // Every customer added here is stored with the fixed visit status "3".
                doctorValues.put("visit_status", "3");

                doctorsDBML.insertDoctors(doctorValues);
            }
        }
    }

    /**
     * Returns true to mark the back press as handled. Manager employees go to
     * ManagerOrderSyncFragment and everyone else to DashboardFragmentNew, with the transaction
     * added to the back stack.
     */
    @Override
    public boolean onBackPressed() {

        Fragment dmFragment;

        if (Designation.fromInteger(prefs.getEmployeeType()) == Designation.Manager) {
            dmFragment = new ManagerOrderSyncFragment();
        } else {
            dmFragment = new DashboardFragmentNew();
        }

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();

        return true;
    }

    /**
     * params[0] is the search text; the result list is also kept in doctorsArrayList.
     */
    private class getCustomers extends AsyncTask<String, Void, ArrayList<Doctor>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while fetching data...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Doctor> doInBackground(String... params) {

            prefs = new PreferencesHandler(getActivity());
            ApiHelper api = new ApiHelper(getActivity());
            doctorsArrayList = null;

            try {
                if (NetworkManager.isConnectedToNetwork()) {
                    // Common.getCurrentlocation is called twice, once for its first element and
                    // once for its second, which become the second and third arguments of the
                    // request.
                    JSONObject jsonObject = api.getCustomerByLocation(String.valueOf(prefs.getUserID()),
                            Common.getCurrentlocation(getActivity())[0],
                            Common.getCurrentlocation(getActivity())[1],
                            params[0]);
                    if (jsonObject != null) {
                        // Kept in the field, not a local variable. The field is cleared first, so
                        // when offline, on a null response or on an exception, the task returns
                        // null.
                        doctorsArrayList = Doctor.getCustomerArrayList(jsonObject);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return doctorsArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Doctor> distributorArrayList) {
            super.onPostExecute(distributorArrayList);
            progressDialog.dismiss();
            // An empty but non-null list also takes this branch, so it enables saving and shows an
            // empty list instead of the "No customers found" toast.
            if (distributorArrayList != null) {

                progressDialog.dismiss();
                btnAddCustomer.setEnabled(true);
                adapter = new SelectDoctorAdapter(getActivity(),
                        R.layout.cell_customer_list, distributorArrayList);
                listView.setAdapter(adapter);

                // The listener captures this search's list, so positions index the same list the
                // adapter shows. Tapping a row once adds it and marks it selected; tapping it
                // again removes it and clears the mark.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Doctor cityArea = distributorArrayList.get(position);

                        Boolean flag = false;

                        // The size check only short-cuts the lookup; with an empty selection,
                        // contains would be false anyway and the item would be added.
                        if (selectedItems.size() > 0) {
                            flag = selectedItems.contains(distributorArrayList.get(position));
                            if (!flag) {

                                selectedItems.add(distributorArrayList.get(position));
                            } else {
                                selectedItems.remove(distributorArrayList.get(position));
                            }
                        } else {
                            selectedItems.add(distributorArrayList.get(position));
                        }

                        if (cityArea.getSelected()) {
                            cityArea.setSelected(false);
                        } else {
                            cityArea.setSelected(true);
                        }

                        // Writes the same object back and redraws, so the row shows its new
                        // selected state.
                        distributorArrayList.set(position, cityArea);
                        adapter.notifyDataSetChanged();
                    }
                });

            } else {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // When no list comes back, the save button is disabled until a search returns one.
                btnAddCustomer.setEnabled(false);
                listView.setAdapter(null);
                AppToast.Show(getActivity(), "No customers found");
            }


        }
    }

    /**
     * Shows its own dialog, created when the task is constructed in the save button's click
     * handler.
     */
    private class AsyncSaveRoutes extends AsyncTask<Void, Void, Boolean> {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        int NoOfOutletsSaved = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Please wait while routes has been saving...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Boolean result = false;

            prefs = new PreferencesHandler(getActivity());

            try {

                // Any exception from insertDoctors makes the result false; rows inserted before
                // the failure remain in the table.
                insertDoctors();

                result = true;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                AppToast.Show(getActivity(), "Outlets have been saved");
            } else {

                // On failure, the network dialog is shown when offline, otherwise a toast.
                if (!NetworkManager.isConnectedToNetwork()) {
                    new AppDialog();
                    AppDialog.show(getActivity());
                } else {
                    AppToast.Show(getActivity(), "No routes found");
                }
            }


            // The dialog is dismissed after the message in both branches.
            progressDialog.dismiss();
        }
    }
}
