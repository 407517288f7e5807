/*
 * Lists the employee's current route detail rows from the local database, and shows a text view in
 * place of the list when there are none. getCurrentRouteDetails loads the rows in onCreateView and
 * again in onResume, so returning to the fragment picks up changes. A back press replaces the
 * container with the dashboard fragment.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.EmployeeRouteDetailAdapter;
import pk.talbelix.sdms.smartsales.bean.EmployeeRouteDetail;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.EmployeeRouteDetailDBML;

public class CurrentRouteDetailFragment extends Fragment implements dashboardMenuFragmentBackPressed {

    private EmployeeRouteDetailAdapter adapter;
    private ArrayList<EmployeeRouteDetail> routeDetails = new ArrayList<>();
    private EmployeeRouteDetailDBML dbml;
    private ListView listView;
    private TextView emptyTask;

    public CurrentRouteDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_current_route_detail, container, false);
        emptyTask = (TextView) rootView.findViewById(R.id.emptyTask);
        listView = (ListView) rootView.findViewById(R.id.listView);
        // ListView shows emptyTask whenever its adapter is null or empty, which
        // getCurrentRouteDetails relies on when it clears the adapter.
        listView.setEmptyView(emptyTask);

        // Since onResume always follows onCreateView, the database is queried twice on first
        // display.
        getCurrentRouteDetails();

        return rootView;
    }

    // Load current route detail in list
    private void getCurrentRouteDetails() {
        // A new DBML object is created on every load, including each resume.
        dbml = new EmployeeRouteDetailDBML(getActivity());
        try {
            routeDetails = dbml.getEmployeeRouteDetail();

            // If the query returns null or no rows, the adapter is cleared so the empty view shows.
            if (routeDetails != null && routeDetails.size() > 0) {
                adapter = new EmployeeRouteDetailAdapter(getActivity(), R.layout.cell_employee_route_detail_item, routeDetails);
                listView.setAdapter(adapter);
            } else {
                adapter = null;
                listView.setAdapter(null);
            }

        } catch (Exception ex) {
            // An exception from the query is only printed; the list keeps whatever adapter it had,
            // so rows from an earlier load can stay on screen.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume, so rows changed while another screen was in front are listed.
        getCurrentRouteDetails();
    }


    @Override
    public boolean onBackPressed() {
        // Replaces R.id.container with a new dashboard fragment, adds the transaction to the back
        // stack and returns true to the back-press hook.
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }



}
