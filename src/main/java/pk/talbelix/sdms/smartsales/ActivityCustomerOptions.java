/*
 * Shows a two-item menu for one route customer passed in the intent and carries out the chosen
 * action. The first item hands the same DailyRoute to the customer update screen and closes this
 * one. The second item, when the visit status is not Assigned, opens a confirmation dialog whose
 * OK button carries the DailyRoute as its tag. The activity handles that dialog's clicks, and OK
 * starts a background task that removes the stored image URI, deletes the customer row through
 * Doctors and closes the screen on success.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityCustomerOptions extends Activity implements View.OnClickListener {
    private ListView listViewOptions;
    /**
     * List positions follow this array's order: position 0 is the update action and position 1 the
     * delete action in the click switch below, so reordering or adding entries means changing that
     * switch as well.
     */
    private final String[] optionsArray = new String[]{"Update Customer Details", "Delete Order"};


    private DailyRoute dailyRoute;

    private Doctors doctorDBML;

    /**
     * Holds the latest confirmation dialog so onClick can dismiss it; it stays null until the
     * delete option is first chosen, which is why both button cases check it before dismissing.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_opt);

        doctorDBML = new Doctors(this);
        listViewOptions = (ListView) findViewById(R.id.listViewOptions);

        // The caller must put a DailyRoute under the key Doctor, because the log statement below
        // dereferences it at once; the same object is later forwarded to the update screen or used
        // for the delete.
        dailyRoute = (DailyRoute) getIntent().getSerializableExtra("Doctor");


        AppLog.Error("DailyRoute | Customer -------", "  id: "+dailyRoute.getDoctor_id() + " | name: "+ dailyRoute.getDocName() + " | code: "+ dailyRoute.getDocCode()
                                                        + " | visit type id: " +dailyRoute.getVisit_type()
                                                        + " | visit type name: " + TaskStatus.fromInteger(dailyRoute.getVisit_type()));



        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, optionsArray);
        listViewOptions.setAdapter(adapter);

        listViewOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        AppLog.Error("Clicked ------------", " " + optionsArray[position]);

                        Intent updateCustomerIntent = new Intent(getBaseContext(), ActivityCustomerUpdate.class);
                        updateCustomerIntent.putExtra("Doctor", dailyRoute);
                        startActivity(updateCustomerIntent);
                        finish();

                        break;

                    case 1:
                        AppLog.Error("Clicked ------------", " " + optionsArray[position]);

                        // The visit type number is mapped through TaskStatus and its text compared
                        // without regard to case, so delete is offered for every status except
                        // Assigned, which gets a toast instead.
                        if (!TaskStatus.fromInteger(dailyRoute.getVisit_type()).toString().equalsIgnoreCase("Assigned")) {
                            showDeleteDialog(dailyRoute);
                        } else {
                            AppToast.Show(getApplicationContext(), "Data not found");
                        }

                        break;

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_do_it_later:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                break;


            // This is the dialog's OK button; its tag is the DailyRoute set in showDeleteDialog
            // and is passed to the delete task unchanged.
            case R.id.btt_camera:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


                AppLog.Error("GetTag: " + v.getTag());
                new asyncDeleteCustomer().execute(v.getTag());
                break;
        }
    }

    private void showDeleteDialog(Object item) {
        // All three buttons come from the shared dialog layout: the first keeps its own text, the
        // second is relabelled OK and tagged with the customer, and the third is hidden.
        dialog = Common.getDialogProfilePic(this, getString(R.string.delete_customer_title), getString(R.string.delete_customer_desc));
        Button btt = (Button) dialog.findViewById(R.id.btt_do_it_later);
        btt.setOnClickListener(this);

        btt = (Button) dialog.findViewById(R.id.btt_camera);
        btt.setText(getString(R.string.ok));
        btt.setOnClickListener(this);
        btt.setTag(item);

        btt = (Button) dialog.findViewById(R.id.btt_gallery);
        btt.setOnClickListener(this);
        btt.setVisibility(View.GONE);
        dialog.show();
    }


    private class asyncDeleteCustomer extends AsyncTask<Object, Void, Boolean> {
        /**
         * The progress dialog is created and shown in the constructor, which runs on the UI thread
         * because onClick creates the task; back presses and outside touches cannot close it, so
         * only onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCustomerOptions.this);
        boolean isDeleteSuccessful;

        public asyncDeleteCustomer() {
            super();

            progressDialog.setMessage("Please wait while we're working on your request!");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            DailyRoute obj = (DailyRoute) params[0];
            AppLog.Error("In do in bg" + obj.getDoctor_id() + "|" + obj.getStoreImageURI());
            // The stored image is removed only when the URI string is non-empty; the customer row
            // is deleted either way.
            if (!(obj.getStoreImageURI().isEmpty())) {
                Common.deleteURIPath(ActivityCustomerOptions.this, obj.getStoreImageURI());
            }

            isDeleteSuccessful = doctorDBML.deleteCustomer(obj.getDoctor_id());

            return isDeleteSuccessful;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On success the screen closes; on failure it stays open with the menu still
            // available.
            if (result) {
                AppToast.Show(ActivityCustomerOptions.this, "Deleted");
                finish();
            } else {
                AppToast.Show(ActivityCustomerOptions.this, "Error occurred while deleting customer changes!");
            }

        }
    }
}
