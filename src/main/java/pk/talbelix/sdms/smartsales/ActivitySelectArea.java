/*
 * Lets the user pick delivery areas for one distributor and download the outlets in those areas
 * into the local database. onCreate starts getArea, which reads the distributor id from the
 * launching intent, fetches that distributor's areas and fills the list. Each tap on a row toggles
 * that area in selectedItems. Pressing save runs AsyncSaveRoutes, which first writes any new
 * selected areas through insertArea, then requests outlets for the selected areas and inserts each
 * outlet not already stored. distributorId and selectedItems are shared fields: getArea and the
 * row taps set them, and the save task reads them, so save sends only what has been tapped since
 * the screen opened.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.SelectAreaAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.AreaDBML;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppDialog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivitySelectArea extends Activity implements View.OnClickListener {

    private SelectAreaAdapter adapter;
    private ListView listView;
    private ArrayList<CityArea> arrayList;
    /**
     * Holds the areas tapped an odd number of times; on save it is both sent to the server and
     * written locally.
     */
    public ArrayList<CityArea> selectedItems = new ArrayList<CityArea>();
    public ArrayList<DailyRoute> existAreaRoutes = new ArrayList<DailyRoute>();
    private PreferencesHandler prefs;
    private Doctors doctorDB;
    ContentValues doctorValues;
    ContentValues cityValues;
    private AlertDialog alertDialog;
    private ArrayList<DailyRoute> dailyRoutesList;
    private Button btnSave;
    private Button btnFetchRoutes;
    private AreaDBML areaDBML;
    private ImageView imgBack;
    /**
     * Set in getArea from the "DistributorId" extra, or 0 when there are no extras; it is stored
     * on every outlet the save inserts.
     */
    private int distributorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        listView = (ListView) findViewById(R.id.listView);

        btnSave = (Button) findViewById(R.id.btnSave);
        // Save and back are both routed through the onClickListener field and dispatched by view
        // id, not through this activity's own onClick.
        btnSave.setOnClickListener(onClickListener);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(onClickListener);

        // Loading runs off the UI thread; the adapter and the row click handling are only set up
        // once the task finishes.
        new getArea().execute();
    }

    @Override
    public void onClick(View v) {

    }

    private class getArea extends AsyncTask<Void, Void, ArrayList<CityArea>> {
        final ProgressDialog progressDialog = new ProgressDialog(ActivitySelectArea.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("please wait while fetching data...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<CityArea> doInBackground(Void... params) {
            prefs = new PreferencesHandler(ActivitySelectArea.this);
            ApiHelper api = new ApiHelper(ActivitySelectArea.this);

            // The intent is read on the worker thread; a missing or empty extras bundle sets
            // distributorId to 0, and that 0 is sent as-is in the area request.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                distributorId = bundle.getInt("DistributorId");
            } else {
                distributorId = 0;
            }

            try {
                // When offline, or when the request or parsing throws, arrayList keeps its
                // previous value, which is null on first load; onPostExecute treats null as no
                // areas.
                if (NetworkManager.isConnectedToNetwork()) {
                    JSONObject jsonObj = api.getAreaByDistributorId(prefs.getUserID(), distributorId);

                    arrayList = CityArea.getCityAreaList(jsonObj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CityArea> arrayList) {
            super.onPostExecute(arrayList);

            // Only a non-null list gets an adapter and click handling; a null result leaves the
            // list empty and disables save.
            if (arrayList != null) {
                progressDialog.dismiss();
                adapter = new SelectAreaAdapter(ActivitySelectArea.this, R.layout.cell_area_list, arrayList);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        CityArea obj = arrayList.get(position);
                        Boolean exist = false;

                        // Toggle the tapped area in the selection
                        if (selectedItems.size() > 0) {

                            // contains and remove use CityArea equality. For example, tapping the
                            // same row twice adds it and then removes it, leaving selectedItems
                            // empty again.
                            exist = selectedItems.contains(arrayList.get(position));
                            if (!exist) {
                                selectedItems.add(arrayList.get(position));
                            } else {
                                selectedItems.remove(arrayList.get(position));
                            }

                        } else {
                            selectedItems.add(arrayList.get(position));
                        }

                        // The row's selected flag is flipped in step with list membership, and
                        // notifyDataSetChanged then redraws the rows from the updated list.
                        if (obj.getSelected()) {
                            obj.setSelected(false);
                        } else {
                            obj.setSelected(true);
                        }

                        // obj came from get(position), so this stores the same reference back in
                        // the same slot.
                        arrayList.set(position, obj);

                        adapter.notifyDataSetChanged();
                    }
                });

            } else {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                btnSave.setEnabled(false);
                AppToast.Show(ActivitySelectArea.this, "No routes found");
            }
        }


    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    new AsyncSaveRoutes().execute();
                    break;
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    /**
     * Sends the selected areas, stores the outlets the server returns and reports how many of them
     * were new.
     */
    private class AsyncSaveRoutes extends AsyncTask<Void, Void, Boolean> {

        /**
         * Counts only the outlets inserted in this run; onPostExecute reads it for the summary
         * dialog.
         */
        int NoOfOutletsSaved = 0;
        final ProgressDialog progressDialog = new ProgressDialog(ActivitySelectArea.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while routes has been saving...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Boolean result = false;
            ApiHelper api = new ApiHelper(ActivitySelectArea.this);


            prefs = new PreferencesHandler(ActivitySelectArea.this);

            JSONArray areaArray = new JSONArray();
            doctorValues = new ContentValues();
            doctorDB = new Doctors(ActivitySelectArea.this);
            new AlertDialog.Builder(ActivitySelectArea.this);

            JSONObject obj;
            try{
                // Selected areas are written locally before the outlet request, so they stay
                // stored even if the request or the parsing later fails.
                insertArea();
                String values = Common.createJsonAreaList(selectedItems);
                obj = new JSONObject();

                // When offline, obj stays an empty JSONObject. The getJSONArray("Value") call
                // below then throws, so the result is false and onPostExecute shows the
                // no-connection dialog.
                if (NetworkManager.isConnectedToNetwork()) {
                    obj =  api.getAllDoctorsListByArea(prefs.getUserID(),values);
                }
            } catch (Exception e) {
                // Any failure while building the request or calling the API returns false at once,
                // without touching the outlet table.
                e.printStackTrace();
                return result;
            }

            try {
                // The response is re-parsed from its string form and must carry a "Value" array; a
                // missing key throws, and the task ends with false.
                JSONObject jsonObject = new JSONObject(obj.toString());
                JSONArray arrValue = jsonObject.getJSONArray("Value");

                // An empty "Value" array leaves result false, which onPostExecute reports as "No
                // routes found" when the network is up.
                if (arrValue.length() > 0) {
                    JSONObject jsonObj;
                    int len = arrValue.length();
                    for (int a = 0; a < len; a++) {
                        jsonObj = arrValue.getJSONObject(a);

                        // Outlets are matched by doctorId. Ones already stored are skipped and not
                        // counted, so saving the same areas a second time inserts nothing and
                        // reports 0 outlets.
                        if (!doctorDB.isCustomerExist(jsonObj.getInt("doctorId"))) {
                            NoOfOutletsSaved++;
                            // The id column takes customerId when the response has it, otherwise
                            // doctorId; the area name likewise accepts either the bArea or the
                            // BArea key.
                            if (jsonObj.has("customerId")) {
                                doctorValues.put("doc_id", jsonObj.getInt("customerId"));
                            } else {
                                doctorValues.put("doc_id", jsonObj.getInt("doctorId"));
                            }
                            doctorValues.put("name", jsonObj.getString("name"));
                            doctorValues.put("doc_code", jsonObj.getString("code"));
                            doctorValues.put("doc_contact", jsonObj.getString("phone"));
                            if (jsonObj.has("bArea")) {
                                doctorValues.put("doc_area", jsonObj.getString("bArea"));
                            } else {
                                doctorValues.put("doc_area", jsonObj.getString("BArea"));
                            }
                            // Apart from lastOrderDate, which uses optString and may be absent,
                            // every field uses a strict getter. A record missing any of those keys
                            // throws and stops the loop; records inserted before it stay stored
                            // and the result becomes false.
                            doctorValues.put("doc_email", jsonObj.getString("email"));
                            doctorValues.put("doc_clinic_add_1", jsonObj.getString("sAddress"));
                            doctorValues.put("doc_discount", jsonObj.getDouble("discount"));
                            doctorValues.put("doc_clinic_lat", jsonObj.getString("latitude"));
                            doctorValues.put("doc_clinic_lon", jsonObj.getString("longitude"));
                            doctorValues.put("doc_area_id", jsonObj.getInt("areaId"));
                            doctorValues.put("visit_status", "3");
                            doctorValues.put("route_master_id", jsonObj.getInt("route_master_id"));
                            doctorValues.put("distance", jsonObj.getDouble("distance"));
                            doctorValues.put("last_order", jsonObj.getString("lastOrderAmount"));
                            doctorValues.put("last_order_date", jsonObj.optString("lastOrderDate"));
                            doctorValues.put("distributorId", distributorId);
                            // The route date preference is overwritten for each inserted outlet,
                            // so the date of the last new outlet in the array is the one kept.
                            prefs.setRouteDate(Common.parseDateForDB(jsonObj.getString("date")));

                            // doctorValues is reused across records, but every key is set again
                            // before each insert, so no value carries over from the previous
                            // outlet.
                            doctorDB.insertDoctors(doctorValues);
                        }
                    }
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // When result is false, the network is checked again to choose between the
            // no-connection dialog and the not-found toast.
            if (result) {
                AppToast.Show(ActivitySelectArea.this, "routes has been saved");
            } else {
                if (!NetworkManager.isConnectedToNetwork()) {
                    new AppDialog();
                    AppDialog.show(ActivitySelectArea.this);
                } else {
                    AppToast.Show(ActivitySelectArea.this, "No routes found");
                }
            }
            progressDialog.dismiss();

            // The summary dialog appears after both success and failure and shows the number of
            // new outlets, counting any inserted before a failure. It cannot be cancelled, so the
            // Ok button, which closes the activity, is the only way to dismiss it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySelectArea.this);
            alertDialogBuilder.setTitle("New Outlet");
            alertDialogBuilder.setIcon(R.drawable.success);
            alertDialogBuilder.setMessage(NoOfOutletsSaved + " outlet saved");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    finish();

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();


        }

    }

    /**
     * Runs on the save task's worker thread. Each selected area is inserted unless isAreaExist
     * already finds its area id. cityValues is reused, and all five columns are set again on every
     * insert.
     */
    public void insertArea(){

        Boolean exist = false;

        areaDBML = new AreaDBML(ActivitySelectArea.this);
        ArrayList<CityArea> avaliableAreas = new ArrayList<CityArea>() ;
                avaliableAreas = areaDBML.getAllCurrentArea();

        cityValues = new ContentValues();

        int len = selectedItems.size();
        for (int i = 0; i < len; i++) {
            if(!areaDBML.isAreaExist(selectedItems.get(i).getAreaId())){
                cityValues.put("area_code",String.valueOf(selectedItems.get(i).getAreaCode()));
                cityValues.put("area_name", String.valueOf(selectedItems.get(i).getAreaName()));
                cityValues.put("area_s_name", String.valueOf(selectedItems.get(i).getsName()));
                cityValues.put("town_id",selectedItems.get(i).getTownId() );
                cityValues.put("area_id", selectedItems.get(i).getAreaId());
                areaDBML.insertArea(cityValues);
            }
        }
    }
}
