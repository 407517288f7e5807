/*
 * Shows the areas stored on the device in a list and lets the user open distributor selection to
 * add a route, but only while a network connection is present. onCreateView builds the view, wires
 * the add button, reads the areas through AreaDBML and binds them with AreaCityAdapter. A back
 * press replaces the container with the dashboard fragment.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivitySelectDistributor;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.AreaCityAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.AreaDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class AreaFragment extends Fragment implements dashboardMenuFragmentBackPressed {

    private View rootView;
    private ListView listView;
    private Button addRoute;
    private ArrayList<CityArea> areaList;
    private AreaCityAdapter areaCityAdapter;
    private AreaDBML areaDBML;
    private PreferencesHandler prefs;

    public AreaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_area, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView_Routes);
        addRoute = (Button) rootView.findViewById(R.id.btn_Add_route);
        // Connectivity is checked on each tap, so going offline after the view is built still
        // blocks opening ActivitySelectDistributor and shows a toast instead.
        addRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnectedToNetwork()) {
                    Intent intent = new Intent(getActivity(), ActivitySelectDistributor.class);
                    startActivity(intent);
                } else {
                    AppToast.Show(getActivity(), "No internet connection available");
                }
            }
        });
        areaDBML = new AreaDBML(getActivity());
        // The list is read once per view creation, and no resume hook reloads it, so areas stored
        // elsewhere appear only after the view is rebuilt.
        areaList = areaDBML.getAllCurrentArea();
        areaCityAdapter = new AreaCityAdapter(getActivity(),R.layout.cell_city_area_list,areaList);
        listView.setAdapter(areaCityAdapter);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Replaces whatever fills R.id.container with a new dashboard fragment and pushes the
        // transaction onto the back stack, then returns true to the back-press hook.
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }
}
