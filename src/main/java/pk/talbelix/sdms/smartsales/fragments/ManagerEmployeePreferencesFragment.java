/*
 * Lets a manager view and edit one team member's order-taking settings. When the view is created
 * and the device is online, LoadTeamTask fetches the team, fills the employee spinner and starts
 * LoadPreferencesTask for the first member. Picking another member in the spinner starts another
 * load, which fills the switches, the distance field and the product-view spinner. The save button
 * reads that form back and hands it to SavePreferencesTask. The tasks and listeners share teamList
 * and selectedEmployeeId, and productViewValues maps product-view spinner positions to the stored
 * codes and back.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.AllEmployeeLocation;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Manager screen to view/edit a team member's order-taking preferences —
 * pick an employee from a spinner, load their current settings, edit, and
 * save them back.
 */
public class ManagerEmployeePreferencesFragment extends Fragment implements dashboardMenuFragmentBackPressed {

    private Spinner spinnerEmployee;
    private Spinner spinnerProductView;
    private View layoutForm;
    private TextView txtEmptyState;
    private SwitchCompat switchPartialOrders;
    private SwitchCompat switchOrdersWithoutPicture;
    private SwitchCompat switchOutsideZoneOrders;
    private EditText edtOutsideZoneDistance;
    private Button btnSavePreferences;

    /**
     * Holds the team in the same order as the employee spinner's names, so a spinner position is
     * also an index here.
     */
    private final ArrayList<AllEmployeeLocation> teamList = new ArrayList<>();
    /**
     * Index-aligned with the product-view spinner labels: loading uses indexOf to turn a stored
     * code into a position, and saving uses get to turn a position back into a code. For example,
     * "3" maps to position 2.
     */
    private final List<String> productViewValues = Arrays.asList("1", "2", "3"); // Grid, Card, Full-width
    /**
     * A value of 0 means no employee has been loaded yet; savePreferences does nothing while it is
     * 0.
     */
    private int selectedEmployeeId = 0;
    // True while the team-list adapter is swapped in, so the listener does not start a load.
    private boolean suppressSpinnerCallback = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manager_employee_preferences, container, false);

        spinnerEmployee = rootView.findViewById(R.id.spinnerEmployee);
        spinnerProductView = rootView.findViewById(R.id.spinnerProductView);
        layoutForm = rootView.findViewById(R.id.layoutForm);
        txtEmptyState = rootView.findViewById(R.id.txtEmptyState);
        switchPartialOrders = rootView.findViewById(R.id.switchPartialOrders);
        switchOrdersWithoutPicture = rootView.findViewById(R.id.switchOrdersWithoutPicture);
        switchOutsideZoneOrders = rootView.findViewById(R.id.switchOutsideZoneOrders);
        edtOutsideZoneDistance = rootView.findViewById(R.id.edtOutsideZoneDistance);
        btnSavePreferences = rootView.findViewById(R.id.btnSavePreferences);

        // The label order here must stay in step with productViewValues, or saved codes will not
        // match what the user picked.
        ArrayAdapter<String> productViewAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                Arrays.asList("Grid", "Card", "Full-width"));
        productViewAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProductView.setAdapter(productViewAdapter);

        spinnerEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a position from reaching teamList when it is still empty
                // or has been refilled with fewer members.
                if (suppressSpinnerCallback || position < 0 || position >= teamList.size()) {
                    return;
                }
                // The employee already chosen (for example, loaded after the adapter swap) is not
                // loaded again.
                if (teamList.get(position).getEmployeeId() == selectedEmployeeId) {
                    return;
                }
                selectedEmployeeId = teamList.get(position).getEmployeeId();
                new LoadPreferencesTask().execute(selectedEmployeeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSavePreferences.setOnClickListener(v -> savePreferences());

        // When offline, the team is never loaded, the employee spinner stays empty, and
        // selectedEmployeeId stays 0, so Save does nothing.
        if (NetworkManager.isConnectedToNetwork(getActivity())) {
            new LoadTeamTask().execute();
        } else {
            AppToast.Show(getActivity(), getString(R.string.network_exception));
        }

        return rootView;
    }

    /**
     * Validates the distance and the network first. It then passes six values whose order and
     * types (Integer, three Booleans, String, Integer) must match the casts in
     * SavePreferencesTask.doInBackground.
     */
    private void savePreferences() {
        if (selectedEmployeeId == 0) {
            return;
        }

        int outsideZoneDistance;
        try {
            // An empty field, "abc" or "12.5" throws and shows the toast. A signed whole number
            // such as "-5" parses and is sent as it is.
            outsideZoneDistance = Integer.parseInt(edtOutsideZoneDistance.getText().toString().trim());
        } catch (NumberFormatException e) {
            AppToast.Show(getActivity(), "Enter a valid distance in metres");
            return;
        }

        if (!NetworkManager.isConnectedToNetwork(getActivity())) {
            AppToast.Show(getActivity(), getString(R.string.network_exception));
            return;
        }

        // The selected spinner position indexes the code list, so position 0 (Grid) sends "1".
        String productOrderingView = productViewValues.get(spinnerProductView.getSelectedItemPosition());

        // The switch order here (outside-zone, partial, without-picture) is the order
        // updateEmployeePreferences receives its Boolean arguments.
        new SavePreferencesTask().execute(selectedEmployeeId,
                switchOutsideZoneOrders.isChecked(),
                switchPartialOrders.isChecked(),
                switchOrdersWithoutPicture.isChecked(),
                productOrderingView,
                outsideZoneDistance);
    }

    @Override
    public boolean onBackPressed() {
        // Swaps in a new manager dashboard and adds it to the back stack. Returning true tells the
        // caller the back press is handled.
        DashboardManagerFragment dmFragment = new DashboardManagerFragment();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, dmFragment, "back to manager dashboard")
                .addToBackStack(null)
                .commit();
        return true;
    }

    // --- Load the team (reuses getAllEmployeeLocationManager) ---

    private class LoadTeamTask extends AsyncTask<Void, Void, ArrayList<AllEmployeeLocation>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading your team...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<AllEmployeeLocation> doInBackground(Void... voids) {
            try {
                ApiHelper apiHelper = new ApiHelper(getActivity());
                JSONObject jsonObject = apiHelper.getAllEmployeeLocationManager();
                return DailyRouteResponse.getAllEmployeeLocationData(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<AllEmployeeLocation> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the fragment is no longer attached, the views are not touched after the dialog is
            // dismissed.
            if (getActivity() == null) {
                return;
            }

            if (result == null) {
                AppToast.Show(getActivity(), "Couldn't load your team — try again.");
                return;
            }

            // The list is replaced before the empty check, so an empty result also clears any
            // earlier team.
            teamList.clear();
            teamList.addAll(result);

            if (teamList.isEmpty()) {
                AppToast.Show(getActivity(), "No team members found");
                return;
            }

            ArrayList<String> employeeNames = new ArrayList<>();
            for (AllEmployeeLocation emp : teamList) {
                employeeNames.add(emp.getEmployeeName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, employeeNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Guard the adapter swap; the first employee is loaded explicitly below.
            suppressSpinnerCallback = true;
            spinnerEmployee.setAdapter(adapter);
            suppressSpinnerCallback = false;

            // The first member is loaded here directly, so the selection callback that follows for
            // position 0 finds the same ID and does not start a second load.
            selectedEmployeeId = teamList.get(0).getEmployeeId();
            new LoadPreferencesTask().execute(selectedEmployeeId);
        }
    }

    // --- Load one employee's current preferences ---

    private class LoadPreferencesTask extends AsyncTask<Integer, Void, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading preferences...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Integer... params) {
            try {
                ApiHelper apiHelper = new ApiHelper(getActivity());
                // params[0] is the employee ID passed to execute.
                return apiHelper.getEmployeePreferencesManager(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }

            // Success needs both a true "Successful" flag and a "Value" object. Otherwise the form
            // is hidden and the empty-state message is shown in its place.
            boolean successful = response != null && response.optBoolean("Successful", false);
            JSONObject value = response != null ? response.optJSONObject("Value") : null;

            if (!successful || value == null) {
                layoutForm.setVisibility(View.GONE);
                txtEmptyState.setVisibility(View.VISIBLE);
                txtEmptyState.setText("Couldn't load this employee's preferences — try again.");
                return;
            }

            switchOutsideZoneOrders.setChecked(value.optBoolean("allowOutsideZoneOrder", false));
            switchPartialOrders.setChecked(value.optBoolean("allowPartialOrder", false));
            switchOrdersWithoutPicture.setChecked(value.optBoolean("allowOrderWithoutPicture", false));
            // A missing distance is shown as 500.
            edtOutsideZoneDistance.setText(String.valueOf(value.optInt("outsideZoneDistance", 500)));

            // A missing code defaults to "2", which indexOf maps to position 1 (Card).
            String productView = value.optString("productOrderingView", "2");
            int viewIndex = productViewValues.indexOf(productView);
            // Falls back to Card (index 1) if the value is unexpected.
            spinnerProductView.setSelection(viewIndex >= 0 ? viewIndex : 1);

            layoutForm.setVisibility(View.VISIBLE);
            txtEmptyState.setVisibility(View.GONE);
        }
    }

    // --- Save the edited preferences ---

    private class SavePreferencesTask extends AsyncTask<Object, Void, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            try {
                ApiHelper apiHelper = new ApiHelper(getActivity());
                // Each cast assumes the order savePreferences used. A mismatch throws
                // ClassCastException, which the catch turns into null.
                return apiHelper.updateEmployeePreferences(
                        (Integer) params[0],
                        (Boolean) params[1],
                        (Boolean) params[2],
                        (Boolean) params[3],
                        (String) params[4],
                        (Integer) params[5]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }

            // On failure, the server's "Value" text is shown as the message. If there was no
            // response, or "Value" is missing, "Error occurred" is shown instead.
            boolean successful = response != null && response.optBoolean("Successful", false);
            if (successful) {
                AppToast.Show(getActivity(), "Preferences updated");
            } else {
                String errorMsg = response != null
                        ? response.optString("Value", "Error occurred")
                        : "Error occurred";
                AppToast.Show(getActivity(), errorMsg);
            }
        }
    }
}
