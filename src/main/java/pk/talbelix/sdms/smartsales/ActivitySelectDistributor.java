/*
 * Shows the distributors assigned to the logged-in employee and passes the chosen one's id to
 * ActivitySelectArea. onCreate starts getDistributor only when a network is available. The task
 * fetches and parses the list off the UI thread, and onPostExecute either fills the list with a
 * tap handler or closes the screen with a message. A tap starts the area screen with the
 * "DistributorId" extra and then finishes this screen, so back does not return to it.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.DistributorAdapter;
import pk.talbelix.sdms.smartsales.bean.Distributor;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppDialog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivitySelectDistributor extends Activity{

    private ListView listViewDistributor;
    private ArrayList<Distributor> distributorArrayList;
    private DistributorAdapter adapter;
    private Context ctx;
    private Dialog dialog;
    private PreferencesHandler prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_distributor);
        this.setFinishOnTouchOutside(false);

        listViewDistributor = (ListView) findViewById(R.id.listViewDistributor);

        // When offline, no task runs and the list stays empty; the toast is the only feedback.
        if (NetworkManager.isConnectedToNetwork()) {
            new getDistributor().execute();
        }
        else {
            AppToast.Show(this,"No internet connection available");
        }

    }

    private class getDistributor extends AsyncTask<Void, Void, ArrayList<Distributor>> {
        final ProgressDialog progressDialog = new ProgressDialog(ActivitySelectDistributor.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait while fetching data...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Distributor> doInBackground(Void... params) {
            prefs = new PreferencesHandler(ActivitySelectDistributor.this);
            ApiHelper api = new ApiHelper(ActivitySelectDistributor.this);

            try {
                // The network is checked again on the worker thread. Being offline, a null
                // response or an exception all leave distributorArrayList null.
                if (NetworkManager.isConnectedToNetwork()) {
                    JSONObject jsonObject = api.getDistributorByEmployeeId(prefs.getUserID());
                    if (jsonObject != null){
                        distributorArrayList = Distributor.getDistributorArrayList(jsonObject);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return distributorArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Distributor> distributorArrayList){
            super.onPostExecute(distributorArrayList);
            progressDialog.dismiss();

            // A non-null list is shown even when it is empty; only null closes the screen.
            if(distributorArrayList != null) {
                adapter = new DistributorAdapter(ActivitySelectDistributor.this,R.layout.cell_distributor_list, distributorArrayList);
                listViewDistributor.setAdapter(adapter);

                listViewDistributor.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent(ActivitySelectDistributor.this, ActivitySelectArea.class);
                        // The id is sent under "DistributorId", the key ActivitySelectArea reads
                        // in getArea; if that extra is missing there, it falls back to distributor
                        // 0.
                        intent.putExtra("DistributorId", distributorArrayList.get(position).getDistributorId());
                        startActivity(intent);
                        finish();
                    }
                });

            }else {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The screen is finished before the dialog or toast appears. AppDialog covers the
                // no-network case, and the toast covers every other case where nothing was
                // fetched.
                if(!NetworkManager.isConnectedToNetwork()){
                    finish();
                    new AppDialog();
                    AppDialog.show(ActivitySelectDistributor.this);
                }else{
                    finish();
                    AppToast.Show(ActivitySelectDistributor.this,"No distributor fetched");
                }
            }
        }
    }
}
