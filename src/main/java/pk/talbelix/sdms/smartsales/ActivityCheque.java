/*
 * Records cheques received from one customer and shows the cheques already stored for that
 * customer. The customer id comes from the launching intent and is the key for both the insert and
 * the list query. On create, a background task loads the list from ChequeDBML. Tapping the date
 * label opens DateActivity, and the picked date is written into the cheque-date label. The
 * take-cheque button checks the form and inserts a row in a second background task, which on
 * success starts the load task again so the new cheque appears.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.ListViewChequeAdapter;
import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.dbml.ChequeDBML;
import pk.talbelix.sdms.smartsales.picker.DateActivity;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityCheque extends Activity implements View.OnClickListener {
    private TextView lblDate;
    private TextView lblChequeDate;
    private Button btnTakeCheque;
    private EditText txtChequeNum;
    private EditText txtBearer;
    private EditText txtAmountWords;
    private EditText txtAmount;
    private ListView listViewCheque;
    private TextView lblEmpltyView;
    private ChequeDBML chequeDBML;
    private PreferencesHandler preferencesHandler;
    /**
     * Identifies the DateActivity launch so that onActivityResult only accepts a date from that
     * request.
     */
    private static final int REQUEST_CODE_DATE_PICK = 100;
    private ListViewChequeAdapter listViewChequeAdapter;
    /**
     * Customer key for this screen; it is written as customer_id on insert and passed to getCheque
     * when the list is loaded.
     */
    private int doctorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_cheque);

        // When the launching intent has no DOCTOR_ID extra this stays 0, so the list is loaded for
        // id 0 and new cheques are saved under customer 0.
        doctorId = getIntent().getIntExtra("DOCTOR_ID", 0);
        chequeDBML = new ChequeDBML(this);
        preferencesHandler = new PreferencesHandler(this);
        txtChequeNum = (EditText) findViewById(R.id.txtChequeNum);
        lblDate = (TextView) findViewById(R.id.lblDate);
        lblDate.setOnClickListener(this);
        lblChequeDate = (TextView) findViewById(R.id.lblChequeDate);
        txtBearer = (EditText) findViewById(R.id.txtBearer);
        txtAmountWords = (EditText) findViewById(R.id.txtAmountWords);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        btnTakeCheque = (Button) findViewById(R.id.btnTakeCheque);
        btnTakeCheque.setOnClickListener(this);
        listViewCheque = (ListView) findViewById(R.id.listViewCheque);
        lblEmpltyView = (TextView) findViewById(R.id.lblEmpltyView);

        // First load of the stored cheques; the same task runs again after each successful insert.
        new MyAsyncGetCheque().execute(doctorId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tap is on lblDate, but onActivityResult writes the picked date into
            // lblChequeDate, which is the value the form checks and saves.
            case R.id.lblDate:
                Intent dateActivity = new Intent(this, DateActivity.class);
                startActivityForResult(dateActivity, REQUEST_CODE_DATE_PICK);
                break;
            case R.id.btnTakeCheque:

                // The two-argument setError draws the drawable with its current bounds, so the
                // bounds are set to the intrinsic size first; if the resource is missing the icon
                // stays null.
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.exclamation_16, null);
                if (icon != null)
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                String chequeNum = txtChequeNum.getText().toString();
                String chequeDate = lblChequeDate.getText().toString();
                String bearer = txtBearer.getText().toString();
                String amount = txtAmount.getText().toString();
                // A field counts as blank only when it is "" or exactly one space, so "  " (two
                // spaces) or " 5" passes this check.
                if (chequeNum.isEmpty() || chequeNum.equals(" ")) {
                    txtChequeNum.setError("Enter cheque#.", icon);
                }
                if (chequeDate.isEmpty() || chequeDate.equals(" ")) {
                    lblChequeDate.setError("Select date.", icon);
                }
                if (bearer.isEmpty() || bearer.equals(" ")) {
                    txtBearer.setError("Enter bearer.", icon);
                }
                if (amount.isEmpty() || amount.equals(" ")) {
                    txtAmount.setError("Enter amount.", icon);
                }
                // All four required fields must pass before anything is saved; the amount-in-words
                // field is optional and is saved as typed, even if empty.
                if (!chequeNum.isEmpty() && !chequeNum.equals(" ") && !chequeDate.isEmpty() && !chequeDate.equals(" ")
                        && !bearer.isEmpty() && !bearer.equals(" ")
                        && !amount.isEmpty() && !amount.equals(" ")) {
                    // lblChequeDate only gets its text from the picker, not from typing, so its
                    // earlier "Select date." error is cleared here once the form is valid.
                    lblChequeDate.setError(null);
                    ContentValues contentValues = new ContentValues();
                    // The keys are column names handed directly to ChequeDBML.insertCheque.
                    contentValues.put("customer_id", doctorId);
                    contentValues.put("employee_id", preferencesHandler.getUserID());
                    contentValues.put("cheque_num", chequeNum);
                    contentValues.put("cheque_date", chequeDate);
                    contentValues.put("bearer", bearer);
                    contentValues.put("amount_words", txtAmountWords.getText().toString());
                    contentValues.put("amount", amount);
                    // The time the cheque was recorded, from Common.getSystemDate; this is
                    // separate from cheque_date, which the user picks.
                    contentValues.put("cheque_at", Common.getSystemDate());
                    new MyAsyncInsertCheque().execute(contentValues);

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the cheque-date label unchanged.
        if (requestCode == REQUEST_CODE_DATE_PICK && resultCode == RESULT_OK) {
            lblChequeDate.setText(data.getStringExtra("Date"));
        }
    }

    private class MyAsyncInsertCheque extends AsyncTask<ContentValues, Void, Long> {
        /**
         * The dialog cannot be dismissed by back or by an outside touch, which blocks the form
         * until the insert finishes.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheque.this);
        private long insertedId = 0;

        public MyAsyncInsertCheque() {
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(ContentValues... params) {
            // The returned row id decides what onPostExecute does next.
            insertedId = chequeDBML.insertCheque(params[0]);
            return insertedId;
        }

        @Override
        protected void onPostExecute(Long rowId) {
            super.onPostExecute(rowId);
            progressDialog.dismiss();
            // An id above 0 counts as a successful insert and triggers a fresh load from the
            // database; 0 or a negative id only shows an error toast.
            if (rowId > 0) {
                new MyAsyncGetCheque().execute(doctorId);
            } else {
                AppToast.Show(ActivityCheque.this, "Error occur.");
            }
        }
    }

    private class MyAsyncGetCheque extends AsyncTask<Integer, Void, ArrayList<Cheque>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheque.this);
        private ArrayList<Cheque> chequeArrayList;

        public MyAsyncGetCheque() {
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<Cheque> doInBackground(Integer... params) {
            // Runs off the main thread; the result is handed to onPostExecute on the UI thread.
            chequeArrayList = chequeDBML.getCheque(params[0]);
            return chequeArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Cheque> chequeArrayList) {
            super.onPostExecute(chequeArrayList);
            progressDialog.dismiss();
            // With at least one cheque, a new adapter is built over the fresh list each time; with
            // none, only the empty-view label is shown.
            if (chequeArrayList.size() > 0) {
                lblEmpltyView.setVisibility(View.GONE);
                listViewChequeAdapter = new ListViewChequeAdapter(ActivityCheque.this, chequeArrayList);
                listViewCheque.setAdapter(listViewChequeAdapter);
                listViewChequeAdapter.notifyDataSetChanged();
                listViewChequeAdapter.notifyDataSetInvalidated();
                listViewCheque.invalidate();
                listViewCheque.invalidateViews();
            } else {
                lblEmpltyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
