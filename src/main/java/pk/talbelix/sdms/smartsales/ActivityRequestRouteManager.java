/*
 * Lists requested routes for a manager and sends the chosen ones for approval. onCreate starts
 * GetRequestedRoutes, which fetches and parses the requests in the background and binds them
 * through AdapterRequestRoute. Tapping Approve starts approvedRoutes, which serialises the static
 * selectedItems list together with the user id and reports the server's "Successful" flag in a
 * toast. Each task shows its own progress dialog from onPreExecute until onPostExecute.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.AdapterRequestRoute;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityRequestRouteManager extends BaseActivityTwo {

    private Button btnApprove;
    private ListView listView;
    /**
     * Static, so every instance of this screen shares it and it outlives a closed screen. Nothing
     * in this class adds to it; approvedRoutes sends whatever it holds at the moment Approve is
     * tapped.
     */
    public static ArrayList<CityArea> selectedItems = new ArrayList<>();
    private AdapterRequestRoute adapter;
    private ArrayList<CityArea> arrayList = new ArrayList<>();
    private Service1 api;
    private PreferencesHandler prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_route_manager);
        listView = (ListView) findViewById(R.id.listView);
        btnApprove = (Button) findViewById(R.id.btnApprove);
        btnApprove.setOnClickListener(onClickHandler);

        new GetRequestedRoutes().execute();
    }

    /**
     * Only btnApprove is routed here; any other view id falls through to default and does nothing.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnApprove:
                    // A new task is created on each tap, because an AsyncTask instance can be
                    // executed only once.
                    new approvedRoutes().execute();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the requested routes and binds them to the list. On an exception, nothing is bound and
     * an error message is shown.
     */
    private class GetRequestedRoutes extends AsyncTask<Void,Void,ArrayList<CityArea>>{
        /**
         * Built when the task object is created, which happens on the UI thread in onCreate.
         */
        final ProgressDialog progressDialog = new ProgressDialog(ActivityRequestRouteManager.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while fetching requests...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<CityArea> doInBackground(Void... voids) {
            ApiHelper api = new ApiHelper(ActivityRequestRouteManager.this);
            try {
                JSONObject object = api.getRequestedRoutes();
                // This also overwrites the activity's arrayList field, and that same list is
                // returned to onPostExecute.
                arrayList = CityArea.getCityAreaList(object);
            } catch (Exception e) {
                e.printStackTrace();
                // null is the failure signal; onPostExecute turns it into an error toast and binds
                // nothing.
                return null;
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CityArea> cityAreas) {
            super.onPostExecute(cityAreas);
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            if (cityAreas == null) {
                AppToast.Show(ActivityRequestRouteManager.this, "Error occurred");
                return;
            }
            // A fresh adapter over the returned list replaces any previous one.
            adapter = new AdapterRequestRoute(ActivityRequestRouteManager.this, R.layout.cell_requested_route_manager, cityAreas);
            listView.setAdapter(adapter);
        }
    }

    private class approvedRoutes extends AsyncTask<Void, Void, Boolean>{
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityRequestRouteManager.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Stays false unless the server reply is read, so an exception anywhere below is
            // reported as a failure.
            boolean result = false;
            prefs = new PreferencesHandler(ActivityRequestRouteManager.this);
            ApiHelper api = new ApiHelper(ActivityRequestRouteManager.this);
            try {
                String json = Common.createJsonAreaList(selectedItems);
                JSONObject object = api.approvedRoutes((int)prefs.getUserID(), json);
                // getBoolean throws if "Successful" is missing or is not a boolean, and the catch
                // then leaves result false.
                result = object.getBoolean("Successful");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            // Auto-unboxed; doInBackground returns a primitive boolean boxed, so the value here is
            // never null.
            if (aBoolean) {
                AppToast.Show(ActivityRequestRouteManager.this, "routes approved successfully");
            } else {
                AppToast.Show(ActivityRequestRouteManager.this, "Error occurred");
            }
        }
    }

}
