/*
 * Shows employee locations as markers on a Google map, filtered by a city chosen in a spinner.
 * onCreateView inflates the layout and asks the MapFragment for its map. onMapReady sets up the
 * info window, fills the spinner with an "All" entry plus the cities from CityDBML, and registers
 * the selection listener. Each selection runs MyAsyncGetAllEmployeeLocation for the chosen city
 * id, and its onPostExecute clears the map and redraws it. The inflated view is kept in a static
 * field so it is shared across instances, and one MarkerOptions object is reused for every marker.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.SpinnerCityListAdapter;
import pk.talbelix.sdms.smartsales.bean.AllEmployeeLocation;
import pk.talbelix.sdms.smartsales.bean.City;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.CityDBML;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Implements OnMapReadyCallback because all spinner and marker setup waits until the map passed to
 * onMapReady exists.
 */
public class FragmentFindEmployees extends Fragment implements OnMapReadyCallback {

    private GoogleMap myGoogleMap;
    private MapFragment mapFragment;
    /**
     * Static, so it outlives a single fragment instance and is reused by the next onCreateView;
     * onDestroy clears it only in the cases listed there.
     */
    private static View rootView;
    /**
     * Created once in onMapReady and refilled (position, title, snippet) before every addMarker
     * call in onPostExecute.
     */
    private MarkerOptions markerOptions;
    /**
     * Written on the background thread in doInBackground and handed to onPostExecute as its
     * result.
     */
    private ArrayList<AllEmployeeLocation> allEmployeeLocationArrayList;
    /**
     * A last-updated value equal to this string, compared case-insensitively, gives a marker an
     * empty snippet instead of a formatted date.
     */
    private static final String checkLastLocDateFormat = "0001-01-01T00:00:00";

    private Spinner spinnerCities;
    private CityDBML cityDBML;
    private SpinnerCityListAdapter spinnerCityListAdapter;
    /**
     * 0 matches the "All" entry prepended in onMapReady, and it is the value sent to the API when
     * that entry is selected.
     */
    private int cityId=0;
    /**
     * Index order equals spinner position, with "All" always at index 0, so onItemSelected can
     * index this list with the spinner position.
     */
    final ArrayList<City> cityArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanseState) {
        // A view can have only one parent, so a kept view that is still attached must be detached
        // before the fragment returns a view again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // If inflation throws InflateException, the exception is swallowed and rootView keeps its
        // earlier value, which is then returned.
        try {
            rootView = layoutInflater.inflate(R.layout.fragment_find_employees, viewGroup, false);
        } catch (InflateException e) {
        }
        // MapFragment is a framework (android.app) fragment, so it is found through the activity's
        // getFragmentManager, not the support manager. getMapAsync later calls onMapReady on the
        // main thread.
        mapFragment = (MapFragment) getActivity().getFragmentManager().
                findFragmentById(R.id.fragmentFindEmployees);
        mapFragment.getMapAsync(this);


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static view is dropped only when the activity is finishing or being recreated for a
        // configuration change; otherwise it stays for the next onCreateView.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            rootView = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");
            markerOptions = new MarkerOptions();
            // Hides the map toolbar that would otherwise appear when a marker is tapped.
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

            cityDBML = new CityDBML(getActivity());
            // The "All" entry has cityId 0 and is inserted before the cities from the database, so
            // it is the spinner's first and default item.
            cityArrayList.add(0, new City("0", 0, 0, "All", "all"));
            cityArrayList.addAll(cityDBML.getAllCity());

            spinnerCities = (Spinner) rootView.findViewById(R.id.spinnerCities);
            spinnerCityListAdapter = new SpinnerCityListAdapter(getActivity(), cityArrayList);
            spinnerCities.setAdapter(spinnerCityListAdapter);
            // Not strictly needed, because the adapter was given the full list before setAdapter.
            spinnerCityListAdapter.notifyDataSetChanged();

            for (City items : cityArrayList) {
                Log.e("City -----", " _id: " + items.getId() + "city id: " + items.getCityId() + " city code: " +
                        items.getCityCode() + " city country id: " + items.getCityCountryId() + " city name: " +
                        items.getCityName() + " city short name: " + items.getCityShortName());
            }

            // A Spinner also reports its initial selection after layout, so the first load
            // normally runs for position 0, "All", with cityId 0.
            spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // position maps straight into cityArrayList because the adapter was built from
                    // the same list; for example, position 0 gives cityId 0.
                    City city = cityArrayList.get(position);
                    Log.e("Selected -----", " " + city.getCityId());
                    cityId = city.getCityId();
                    // Every selection starts a new task, and earlier tasks are not cancelled.
                    // Because each reply clears the map first, the reply that arrives last decides
                    // what is shown.
                    new MyAsyncGetAllEmployeeLocation().execute(cityId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            Log.e("Map----------", "Map is null");
        }


    }

    /**
     * getInfoWindow returns null, so the map draws its default window frame and fills it with the
     * view returned by getInfoContents.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once, when the adapter is built in onMapReady, and refilled for each marker
         * that opens its window.
         */
        private final View myContentsView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.windowTitle));
            // The title is the employee name, and the snippet is either the formatted last-update
            // date or "", as set in onPostExecute.
            tvTitle.setText("" + marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());
            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default frame and makes the map call getInfoContents.
            return null;
        }
    }

    /**
     * Takes the city id passed to execute, fetches that city's employee locations off the UI
     * thread and draws them as markers.
     */
    private class MyAsyncGetAllEmployeeLocation extends AsyncTask<Integer, Void, ArrayList<AllEmployeeLocation>> {

        /**
         * Built when the task is constructed, so getActivity must be non-null at that moment. The
         * dialog cannot be cancelled by the user.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public MyAsyncGetAllEmployeeLocation() {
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
        protected ArrayList<AllEmployeeLocation> doInBackground(Integer... params) {
            // A fresh empty list is assigned before the request. If the API call or the parsing
            // throws, this empty list is returned and onPostExecute shows the toast.
            allEmployeeLocationArrayList = new ArrayList<AllEmployeeLocation>();
            try {
                ApiHelper api = new ApiHelper(getActivity());
                // params[0] is the cityId from onItemSelected, and 0 stands for the "All" entry.
                JSONObject userObj = api.getAllEmployeeLocation(params[0]);
                AppLog.Error("JSON ----", " "+userObj.toString());
                allEmployeeLocationArrayList = DailyRouteResponse.getAllEmployeeLocationData(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return allEmployeeLocationArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<AllEmployeeLocation> allEmployeeLocationArrayList){
            super.onPostExecute(allEmployeeLocationArrayList);
            progressDialog.dismiss();
            AppLog.Error("AllEmployeeLoc ----", " "+allEmployeeLocationArrayList.size());
            // The map is cleared on every reply, so no markers of a previous selection remain.
            myGoogleMap.clear();
            // An empty list, whether there were no employees or the request failed, shows a toast
            // and leaves the cleared map without markers.
            if(allEmployeeLocationArrayList.size()!=0){
                // The camera centres on the first employee at zoom 17, with bearing 90 so that
                // east points to the top of the screen, tilted 30 degrees.
                AllEmployeeLocation allEmployeeLocation = allEmployeeLocationArrayList.get(0);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(allEmployeeLocation.getEmployeeLatitude()),
                                Double.valueOf(allEmployeeLocation.getEmployeeLongitude())))
                        .zoom(17)
                        .bearing(90)
                        .tilt(30)
                        .build();
                myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                        (cameraPosition));

                // Adds one marker per employee, each titled with the employee name. Both branches
                // add a marker and differ only in the snippet.
                for(AllEmployeeLocation items : allEmployeeLocationArrayList){
                    markerOptions.position(new LatLng(Double.valueOf(items.getEmployeeLatitude()), Double.valueOf(items.getEmployeeLongitude())));
                    markerOptions.title(items.getEmployeeName());
                    // A last-updated value equal to checkLastLocDateFormat gets no date. Any other
                    // value is formatted by Common.parseDateForEmployeeInfoWindow and logged.
                    if(!items.getEmployeeLocationLastUpdatedOn().equalsIgnoreCase(checkLastLocDateFormat)){
                        markerOptions.snippet(Common.parseDateForEmployeeInfoWindow(items.getEmployeeLocationLastUpdatedOn()));
                        myGoogleMap.addMarker(markerOptions);
                        AppLog.Error("LastLocationUpdate -----", " "+ items.getEmployeeLocationLastUpdatedOn());
                    }else {
                        // The snippet must be reset because markerOptions is shared. Without it,
                        // this marker would show the previous employee's date.
                        markerOptions.snippet("");
                        myGoogleMap.addMarker(markerOptions);
                    }
                }
            }else{
                AppToast.Show(getActivity(), "Try again .. ");
            }
        }
    }
}
