/*
 * Shows the questions of one checklist for one customer and saves the answers given for them.
 * onCreate reads the customer and checklist master id from the intent and loads the question rows
 * on a background task. Tapping a row opens ActivityCheckListDataCriteria with that row plus the
 * same customer and master id. Save writes one master row, then one detail row per question with
 * the answer read back from the stored detail data, and closes the screen when it succeeds. reload
 * shows already saved details instead whenever any exist for this customer and checklist.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.ListViewCheckListDataDetailAdapter;
import pk.talbelix.sdms.smartsales.adapters.ListViewCheckListDetailAdapter;
import pk.talbelix.sdms.smartsales.bean.CheckListDataDetail;
import pk.talbelix.sdms.smartsales.bean.CheckListDetail;
import pk.talbelix.sdms.smartsales.dbml.CheckListDataDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListMasterDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityCheckListDataDetail extends Activity implements View.OnClickListener {

    /**
     * Holds the live instance so it can be reached statically. onDestroy clears it only while it
     * still points at this instance, so a newer instance that has already replaced it keeps its
     * reference.
     */
    public static Context ctx;

    private Button btnSave;

    private String customerCode = "";
    private String customerName = "";

    /**
     * Key used both to load the questions and as the checklist_data_master_id of the saved master
     * row; it is 0 when the intent carries no CKLIST_DATA_MASTER_ID.
     */
    private int checkListMasterId = 0;

    private PreferencesHandler preferencesHandler;

    private ListView listViewChecklistDetail;

    private ListViewCheckListDataDetailAdapter listViewCheckListDataDetailAdapter;

    private CheckListDataDetailDBML checkListDataDetailDBML;
    private CheckListDetailDBML checkListDetailDBML;
    private CheckListMasterDBML checkListMasterDBML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checklist_detail);

        ctx = this;

        checkListDataDetailDBML = new CheckListDataDetailDBML(this);
        checkListMasterDBML = new CheckListMasterDBML(this);
        checkListDetailDBML = new CheckListDetailDBML(this);
        preferencesHandler = new PreferencesHandler(this);

        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults of these fields.
        customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        checkListMasterId = getIntent().getIntExtra("CKLIST_DATA_MASTER_ID", 0);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");

        listViewChecklistDetail = (ListView) findViewById(R.id.listViewChecklistDetail);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        new MyAsycnTaskGetCheckListDataDetail().execute(checkListMasterId);
    }

    @Override
    protected void onDestroy() {
        if (ctx == this) {
            ctx = null;
        }
        super.onDestroy();
    }

    /**
     * When the detail table already has rows for this customer and checklist, the list switches to
     * the detail adapter and Save is hidden. Otherwise the questions are loaded again exactly as
     * in onCreate.
     */
    public void reload() {
        ArrayList<CheckListDetail> checkListDetailArrayList = checkListDetailDBML.getCheckListDetailToShow(customerCode, checkListMasterId);
        if (checkListDetailArrayList.size() > 0) {
            ListViewCheckListDetailAdapter listViewCheckListDetailAdapter = new ListViewCheckListDetailAdapter(this, checkListDetailArrayList);
            listViewChecklistDetail.setAdapter(listViewCheckListDetailAdapter);
            listViewCheckListDetailAdapter.notifyDataSetChanged();
            listViewChecklistDetail.invalidate();
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            btnSave.setVisibility(View.INVISIBLE);
        } else {
            new MyAsycnTaskGetCheckListDataDetail().execute(checkListMasterId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave: {
                // The rows to save come from a static field on the adapter class, not from this
                // activity's adapter instance or the task's list.
                ArrayList<CheckListDataDetail> checkListDataDetailArrayList = ListViewCheckListDataDetailAdapter.checkListDataDetailArrayList;
                new MyAsyncTaskSaveCheckList().execute(checkListDataDetailArrayList);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the questions of one checklist by master id off the main thread and binds them to the
     * list with a click handler.
     */
    private class MyAsycnTaskGetCheckListDataDetail extends AsyncTask<Integer, Void, ArrayList<CheckListDataDetail>> {

        /**
         * Built on the main thread when the task is created; it cannot be cancelled, so the screen
         * stays blocked until onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheckListDataDetail.this);
        private ArrayList<CheckListDataDetail> checkListDataDetailArrayList;

        public MyAsycnTaskGetCheckListDataDetail() {
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CheckListDataDetail> doInBackground(Integer... params) {
            this.checkListDataDetailArrayList = new ArrayList<CheckListDataDetail>();
            this.checkListDataDetailArrayList = checkListDataDetailDBML.getCheckListDataDetailByMasterId(params[0]);
            return this.checkListDataDetailArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CheckListDataDetail> checkListDataDetailArrayList) {
            super.onPostExecute(checkListDataDetailArrayList);
            this.progressDialog.dismiss();
            // With an empty result the list keeps its previous adapter and click handler, and only
            // a toast is shown.
            if (checkListDataDetailArrayList.size() > 0) {
                listViewCheckListDataDetailAdapter = new ListViewCheckListDataDetailAdapter(ActivityCheckListDataDetail.this, checkListDataDetailArrayList);
                listViewChecklistDetail.setAdapter(listViewCheckListDataDetailAdapter);
                listViewCheckListDataDetailAdapter.notifyDataSetChanged();
                listViewChecklistDetail.invalidate();
                listViewChecklistDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckListDataDetail checkListDataDetail = ((CheckListDataDetail) parent.getAdapter().getItem(position));
                        AppLog.Error("Question: " + checkListDataDetail.getQuestion() + " AnswerType: " + checkListDataDetail.getAnswerType());
                        Intent intent = new Intent(ActivityCheckListDataDetail.this, ActivityCheckListDataCriteria.class);
                        // The row itself travels as an extra, so CheckListDataDetail must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("CHECKLIST_DATA_DETAIL", checkListDataDetail);
                        intent.putExtra("CUSTOMER_CODE", customerCode);
                        intent.putExtra("CUSTOMER_NAME", customerName);
                        intent.putExtra("CKLIST_DATA_MASTER_ID", checkListMasterId);
                        startActivity(intent);


                    }
                });
            } else {
                AppToast.Show(ActivityCheckListDataDetail.this, "Data not found.");
            }
        }
    }

    /**
     * Writes one master row and one detail row per question in the background, then reports
     * success or failure.
     */
    private class MyAsyncTaskSaveCheckList extends AsyncTask<ArrayList<CheckListDataDetail>, Void, Boolean> {

        private int masterPk = 0;
        /**
         * Holds the id of the last inserted detail row and keeps it between loop iterations.
         */
        private int detailPk = 0;

        private boolean result = false;

        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheckListDataDetail.this);

        public MyAsyncTaskSaveCheckList() {
            progressDialog.setMessage("Saving ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(ArrayList<CheckListDataDetail>... params) {
            ContentValues masterContentValues = new ContentValues();
            masterContentValues.put("checklist_data_master_id", checkListMasterId);
            masterContentValues.put("customer_code", String.valueOf(customerCode));
            masterContentValues.put("employee_code", String.valueOf(preferencesHandler.getUserID()));
            masterContentValues.put("date", Common.getSystemCurrentDateTime());
            // The row id is narrowed to int. A value of 0 or less means no master row was written,
            // and then no detail rows are inserted for any question.
            masterPk = (int) checkListMasterDBML.insertCheckListMaster(masterContentValues);
            for (CheckListDataDetail items : params[0]) {
                AppLog.Error("Selected Save: DetailId: " + items.getCheckListDetailId() + " | Question: " + items.getQuestion() + " | MasterId: " + items.getCheckListMasterId() + " | Answer: " + items.getAnswer());
                if (masterPk > 0) {
                    ContentValues detailContentValues = new ContentValues();
                    detailContentValues.put("master_id", masterPk);
                    // String.valueOf turns a null customer code into the text "null" before it is
                    // stored.
                    detailContentValues.put("customer_code", String.valueOf(customerCode));
                    detailContentValues.put("checklist_data_master_id", items.getCheckListMasterId());
                    detailContentValues.put("checklist_data_detail_id", items.getCheckListDetailId());
                    detailContentValues.put("question", items.getQuestion());
                    // The rows carry no answer of their own; the one given on the criteria screen
                    // is kept.
                    detailContentValues.put("answer", checkListDetailDBML.getCheckListDetailAnswer(customerCode, items.getCheckListMasterId(), items.getCheckListDetailId()));
                    detailContentValues.put("reason", items.getReason());
                    detailPk = (int) checkListDetailDBML.insertCheckListDetail(detailContentValues);
                    AppLog.Error("Selected Save: " + detailPk);
                }
                // Set again on every item, so the result follows the last question only. For
                // example, with three questions where the second insert fails and the third
                // succeeds, it is true. An empty list never enters the loop and returns false.
                this.result = (detailPk > 0) ? true : false;
            }
            return this.result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if (result) {
                AppToast.Show(ActivityCheckListDataDetail.this, "Saved.");
                // Finishing returns to whichever screen started this one.
                ActivityCheckListDataDetail.this.finish();
            } else {
                AppToast.Show(ActivityCheckListDataDetail.this, "Some thing went wrong.");
            }
        }
    }
}
