/*
 * Lists every checklist returned by CheckListDataMasterDBML and lets the user, for the customer
 * passed in, open one or delete the answers saved for it. onCreate reads the customer code and
 * name from the intent and loads the list on a background task. Once the list arrives, a tap opens
 * ActivityCheckListDataDetail for that checklist and a long press asks for confirmation. Deleting
 * removes the saved detail rows and then the saved master row for that customer and checklist id,
 * and success is judged by the master delete alone.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.ListViewCheckListDataMasterAdapter;
import pk.talbelix.sdms.smartsales.bean.CheckListDataMaster;
import pk.talbelix.sdms.smartsales.dbml.CheckListDataMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListMasterDBML;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityCheckListDataMaster extends Activity {

    private String customerCode = "";
    private String customerName = "";

    private ListView listViewChecklistMaster;

    private ListViewCheckListDataMasterAdapter listViewCheckListDataMasterAdapter;

    /**
     * Supplies the rows shown in the list; the two helpers below are used here only for deleting.
     */
    private CheckListDataMasterDBML checkListDataMasterDBML;
    private CheckListDetailDBML checkListDetailDBML;
    private CheckListMasterDBML checkListMasterDBML;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checklist_master);

        checkListDataMasterDBML = new CheckListDataMasterDBML(this);
        checkListMasterDBML = new CheckListMasterDBML(this);
        checkListDetailDBML = new CheckListDetailDBML(this);

        // These stay null when the extras are missing and are passed on unchanged to the detail
        // screen.
        customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");

        listViewChecklistMaster = (ListView) findViewById(R.id.listViewChecklistMaster);

        new MyAsycnTaskGetCheckListDataMaster().execute();
    }

    /**
     * Reads all checklist masters off the main thread and wires tap and long-press handlers once
     * they are shown.
     */
    private class MyAsycnTaskGetCheckListDataMaster extends AsyncTask<Void, Void, ArrayList<CheckListDataMaster>> {

        /**
         * Non-cancellable progress dialog that blocks the screen until onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheckListDataMaster.this);
        private ArrayList<CheckListDataMaster> checkListDataMasterArrayList;

        public MyAsycnTaskGetCheckListDataMaster() {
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
        protected ArrayList<CheckListDataMaster> doInBackground(Void... params) {
            this.checkListDataMasterArrayList = new ArrayList<CheckListDataMaster>();
            this.checkListDataMasterArrayList = checkListDataMasterDBML.getCheckListDataMaster();
            return this.checkListDataMasterArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CheckListDataMaster> checkListDataMasterArrayList) {
            super.onPostExecute(checkListDataMasterArrayList);
            this.progressDialog.dismiss();

            // With an empty result no handlers are attached, so nothing can be opened or deleted,
            // and only a toast is shown.
            if (checkListDataMasterArrayList.size() > 0) {
                listViewCheckListDataMasterAdapter = new ListViewCheckListDataMasterAdapter(ActivityCheckListDataMaster.this, checkListDataMasterArrayList);
                listViewChecklistMaster.setAdapter(listViewCheckListDataMasterAdapter);
                listViewCheckListDataMasterAdapter.notifyDataSetChanged();
                listViewChecklistMaster.invalidate();
                listViewChecklistMaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckListDataMaster checkListDataMaster = ((CheckListDataMaster) parent.getAdapter().getItem(position));
                        Intent intent = new Intent(ActivityCheckListDataMaster.this, ActivityCheckListDataDetail.class);
                        intent.putExtra("CUSTOMER_CODE", customerCode);
                        intent.putExtra("CUSTOMER_NAME", customerName);
                        // Only the checklist id and the customer are forwarded; the detail screen
                        // loads its questions by that id.
                        intent.putExtra("CKLIST_DATA_MASTER_ID", checkListDataMaster.getCheckListMasterId());
                        startActivity(intent);
                    }
                });
                listViewChecklistMaster.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckListDataMaster checkListDataMaster = ((CheckListDataMaster) parent.getAdapter().getItem(position));
                        showDeleteDialog(checkListDataMaster);
                        // Returning true consumes the long press, so the item click does not fire
                        // as well.
                        return true;
                    }
                });
            } else {
                AppToast.Show(ActivityCheckListDataMaster.this, "Data not found.");
            }
        }
    }

    /**
     * Builds a confirmation dialog from the shared dialog_url layout. The fields that layout uses
     * for other purposes are hidden, and the width is sized to the screen.
     */
    private void showDeleteDialog(final CheckListDataMaster checkListDataMaster) {
        Dialog dialog = new Dialog(ActivityCheckListDataMaster.this);
        // The title bar is removed, so the text set through setTitle is not shown; the prompt
        // comes from txtTitle and txtDesc instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Delete");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Are you sure to delete data.");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_outlet_normal, 0, 0, 0);
        // The password field and port section belong to other uses of this layout and are hidden
        // here.
        EditText edtPort = (EditText) dialog.findViewById(R.id.edtPass);
        edtPort.setVisibility(View.GONE);
        LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        TextView txtExit = (TextView) dialog.findViewById(R.id.txtDesc);
        txtExit.setVisibility(View.VISIBLE);
        txtExit.setText("Are you sure to delete data.");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's existing attributes, so only the width and height below
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 90% of the screen width, for example 972 px on a screen 1080 px wide.
        lp.width = (int) (metrics.widthPixels * 0.90f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btt = (Button) dialog.findViewById(R.id.btnDone);
        btt.setText("OK");
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog closes first, and both deletes then run on the main thread.
                dialog.dismiss();
                // The detail delete count is ignored, so a checklist with no saved details still
                // goes on to the master delete.
                checkListDetailDBML.deleteCheckListDetail(customerCode, checkListDataMaster.getCheckListMasterId());
                // Success depends only on at least one master row being removed for this customer
                // and checklist id.
                if (checkListMasterDBML.deleteCheckListMaster(customerCode, checkListDataMaster.getCheckListMasterId()) > 0) {
                    AppToast.Show(ActivityCheckListDataMaster.this, "Deleted");
                } else {
                    AppToast.Show(ActivityCheckListDataMaster.this, "Try Again");
                }
            }
        });
        dialog.show();
    }
}
