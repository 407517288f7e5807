/*
 * Shows one checklist question for a customer and records an answer to it as a new master row plus
 * a linked detail row in the local database. The question, customer and master id arrive as intent
 * extras, and the answer type picks the input. Single and multi choice both load criteria off the
 * UI thread into a recycler list, pre-marking those found in the customer's earlier answer. Text
 * shows a comment box filled with that earlier answer. On Save, the selected criteria are joined
 * into one string, or a typed comment replaces them, and the result is written through the master
 * and detail data classes. A multi-choice dialog can also fill a separate label from the criteria
 * list.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pk.talbelix.sdms.smartsales.adapters.RecyclerViewAnswerCriteriaAdapter;
import pk.talbelix.sdms.smartsales.bean.AnswerCriteria;
import pk.talbelix.sdms.smartsales.bean.CheckListDataDetail;
import pk.talbelix.sdms.smartsales.dbml.AnswerCriteriaDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListMasterDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityCheckListDataCriteria extends Activity implements View.OnClickListener {

    private AnswerCriteriaDBML answerCriteriaDBML;
    private CheckListMasterDBML checkListMasterDBML;
    private CheckListDetailDBML checkListDetailDBML;
    private PreferencesHandler preferencesHandler;
    /**
     * The question being answered, from the CHECKLIST_DATA_DETAIL extra; onCreate dereferences it
     * at once, so the extra must be present.
     */
    private CheckListDataDetail checkListDataDetail;
    private TextView lblQuestion,lblSelectedValue,lblSelectedValueDialog;
    private Spinner mySpinner;
    private String customerCode="",customerName="";
    /**
     * From the CKLIST_DATA_MASTER_ID extra, default 0; it goes only into the master row, while the
     * detail row takes its master id from checkListDataDetail.
     */
    private int checkListMasterId=0;
    private Button btnSave,btnOpenDialog;
    private LinearLayout linearSpinner,linearTextComment,linearMultiChoice;
    private EditText txtComment;

    private RecyclerView myRecyclerView;
    /**
     * Null until the criteria task finds at least one item.
     */
    private RecyclerViewAnswerCriteriaAdapter recyclerViewAnswerCriteriaAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_data_cri);

        checkListDataDetail = (CheckListDataDetail) getIntent().getSerializableExtra("CHECKLIST_DATA_DETAIL");
        customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        checkListMasterId = getIntent().getIntExtra("CKLIST_DATA_MASTER_ID", 0);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");

        preferencesHandler = new PreferencesHandler(this);
        answerCriteriaDBML = new AnswerCriteriaDBML(this);
        checkListMasterDBML = new CheckListMasterDBML(this);
        checkListDetailDBML = new CheckListDetailDBML(this);

        lblQuestion = (TextView) findViewById(R.id.lblQuestion);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        linearSpinner = (LinearLayout) findViewById(R.id.linearSpinner);
        linearTextComment = (LinearLayout) findViewById(R.id.linearTextComment);
        linearMultiChoice = (LinearLayout) findViewById(R.id.linearMultiChoice);

        lblSelectedValue = (TextView) findViewById(R.id.lblSelectedValue);

        txtComment = (EditText)findViewById(R.id.txtComment);
        lblSelectedValueDialog = (TextView) findViewById(R.id.lblSelectedValueDialog);

        // The leading space ends up in the stored question, because save reads the question back
        // from this label.
        lblQuestion.setText(" " + checkListDataDetail.getQuestion());

        // Answer type is matched ignoring case; each branch shows one input panel and hides the
        // others.
        if (checkListDataDetail.getAnswerType().equalsIgnoreCase("single choice")) {
            linearSpinner = (LinearLayout) findViewById(R.id.linearSpinner);
            mySpinner = (Spinner) findViewById(R.id.mySpinner);
            linearSpinner.setVisibility(LinearLayout.VISIBLE);
            linearTextComment.setVisibility(LinearLayout.GONE);
            linearMultiChoice.setVisibility(LinearLayout.GONE);

            // Started on the UI thread so its progress dialog is built and shown there; the list
            // is bound when the task finishes.
            new MyAsyncTaskGetAnswerCriteria().execute(checkListDataDetail);
        }
        else if (checkListDataDetail.getAnswerType().equalsIgnoreCase("text")) {
            linearTextComment = (LinearLayout) findViewById(R.id.linearTextComment);
            linearTextComment.setVisibility(LinearLayout.VISIBLE);
            linearSpinner.setVisibility(LinearLayout.GONE);
            linearMultiChoice.setVisibility(LinearLayout.GONE);

            // Read synchronously on the UI thread; the previous answer prefills the box, so saving
            // unchanged text writes it again as a new record.
            String previousAnswer = checkListDetailDBML.getCheckListDetailAnswer(customerCode,checkListDataDetail.getCheckListMasterId(),checkListDataDetail.getCheckListDetailId());
            txtComment.setText(previousAnswer);
        }
        else if (checkListDataDetail.getAnswerType().equalsIgnoreCase("multi choice")) {
            linearMultiChoice = (LinearLayout) findViewById(R.id.linearMultiChoice);

            btnOpenDialog = (Button) findViewById(R.id.btnOpenDialog);
            btnOpenDialog.setOnClickListener(this);
            // Multi choice answers are shown in the same recycler list as single choice
            linearMultiChoice.setVisibility(LinearLayout.GONE);
            linearSpinner.setVisibility(LinearLayout.VISIBLE);
            linearTextComment.setVisibility(LinearLayout.GONE);

            new MyAsyncTaskGetAnswerCriteria().execute(checkListDataDetail);
        }
        else {
            // Any other type, blank included, closes the screen because there is no input to show.
            AppToast.Show(this,"Answer type not found");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnSave:
                save();
                break;
            case R.id.btnOpenDialog:
                // Criteria are read again here on the UI thread, separately from the list loaded
                // by the task.
                ArrayList<AnswerCriteria> answerCriteriaArrayList = answerCriteriaDBML.getAnswerCriteria(checkListDataDetail.getCheckListDetailId());
                if (answerCriteriaArrayList.size() > 0) {
                    openDialog(answerCriteriaArrayList);
                }
                else {
                    AppToast.Show(this,"Answer criteria not found");
                    // With Save hidden, the screen has no way to store an answer for this
                    // question.
                    btnSave.setVisibility(Button.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void openDialog(final ArrayList<AnswerCriteria> answerCriteriaArrayList) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] ss = {"Red","Green","Blue","Purple","Olive"};
        // myData and myDataChecked are parallel to answerCriteriaArrayList by index, which is the
        // index the dialog reports as which.
        String[] myData = new String[answerCriteriaArrayList.size()];
        for (int i = 0; i < answerCriteriaArrayList.size(); i++)
        {
            myData[i] = answerCriteriaArrayList.get(i).getCriteria();
            AppLog.Error("Criteria -------"," " + myData[i]);
        }

        final boolean[] zs = {false,true,false,true,false};
        // Every item starts unchecked, so earlier answers are not pre-ticked in this dialog.
        final boolean[] myDataChecked = new boolean[answerCriteriaArrayList.size()];
        for (int i = 0; i < answerCriteriaArrayList.size(); i++)
        {
            myDataChecked[i] = false;
        }

        final List<String> colorsList = Arrays.asList(myData);
        builder.setMultiChoiceItems(myData, myDataChecked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Only the flag array changes while the dialog is open; the label is updated on
                // OK.
                myDataChecked[which] = isChecked;

                String currentItem = colorsList.get(which);
            }
        });
        // Not cancelable, so back presses and outside taps do not close it; only OK or Cancel
        // does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is rebuilt from scratch on each OK: with items A, B, C and B and C
                // ticked it becomes "B, C, ", trailing separator included.
                lblSelectedValueDialog.setText("");
                for (int i = 0; i < myDataChecked.length; i++)
                {
                    boolean checked = myDataChecked[i];
                    if (checked)
                    {
                        lblSelectedValueDialog.setText(lblSelectedValueDialog.getText() + colorsList.get(i) + ", ");
                    }
                }
            }
        });
        // Cancel leaves the label as it was after the last OK.
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create(); // calling builder.create after adding buttons
        dialog.show();                         // than simply call show for alertdialog
    }

    // Builds the answer from the criteria selected in the adapter's shared list,
    // or from the comment text, and stores master and detail records
    private void save(){

        // Starts as one space, so with nothing selected it stays " ", which the check below treats
        // as no answer. With Clean and Stocked selected it grows to " Clean, Stocked, " and is
        // trimmed below to " Clean, Stocked"; that leading space is what checkAndSetPreviousValues
        // matches against.
        String answerToSave = " ";
        // Selection state is read from the adapter's static list, which is this question's only
        // when this screen bound the adapter (choice questions).
        ArrayList<AnswerCriteria> answerCriteriaArrayList = RecyclerViewAnswerCriteriaAdapter.answerCriteriaArrayList;
        // The loop body runs only when this screen bound the adapter; for text questions it is
        // skipped and the answer comes from the comment box.
        if (recyclerViewAnswerCriteriaAdapter != null)
        for (AnswerCriteria answerCriteria : answerCriteriaArrayList)
        {
            // Selection is held as a string flag compared ignoring case, not as a boolean.
            if (answerCriteria.getSelected().equalsIgnoreCase("true"))
                answerToSave += answerCriteria.getCriteria() + ", ";

        }
        boolean fromComment = false;
        // A non-empty comment replaces any selected criteria entirely; fromComment keeps the
        // two-character trim below from cutting into typed text.
        if (!txtComment.getText().toString().isEmpty())
        {
            answerToSave = txtComment.getText().toString();
            fromComment = true;
        }
        // Reached with " " when nothing was selected and no comment was typed; no row is written
        // in that case.
        if (answerToSave.isEmpty() || answerToSave.equals(" "))
        {
            AppToast.Show(this,"Please select any value");
        }
        else
        {
            // Drop the trailing ", " left by the criteria list
            if (!fromComment)
                answerToSave = answerToSave.substring(0,answerToSave.length()-2);
            AppLog.Error("AnswerToSave -----",answerToSave);
            ContentValues masterContentValues = new ContentValues();
            masterContentValues.put("checklist_data_master_id", checkListMasterId);
            masterContentValues.put("customer_code", String.valueOf(customerCode));
            masterContentValues.put("employee_code", String.valueOf(preferencesHandler.getUserID()));
            masterContentValues.put("date", Common.getSystemCurrentDateTime());
            // The insert result is cast to int; each save creates a new master row, and a result
            // of zero or less ends the method with no detail row and no message.
            int masterPk = (int) checkListMasterDBML.insertCheckListMaster(masterContentValues);
            if (masterPk > 0) {
                ContentValues detailContentValues = new ContentValues();
                // The detail row links to the master row just inserted through its key.
                detailContentValues.put("master_id", (masterPk));
                detailContentValues.put("customer_code", String.valueOf(customerCode));
                detailContentValues.put("checklist_data_master_id", checkListDataDetail.getCheckListMasterId());
                detailContentValues.put("checklist_data_detail_id", checkListDataDetail.getCheckListDetailId());
                detailContentValues.put("question", lblQuestion.getText().toString());

                if (!answerToSave.isEmpty() && !answerToSave.equals(" "))
                {
                    detailContentValues.put("answer", answerToSave);
                }
                else
                {
                    detailContentValues.put("answer", " ");
                }
                detailContentValues.put("reason", "");
                // The screen closes only after both rows are inserted; if the detail insert fails
                // it stays open, and the master row is already written.
                int detailPk = (int) checkListDetailDBML.insertCheckListDetail(detailContentValues);
                if (detailPk > 0) {
                    AppToast.Show(this, "Saved");
                    finish();
                } else {
                    AppToast.Show(this, "Not saved");
                }
            }
        }

    }

    // Marks the criteria contained in the previously saved answer as selected
    private ArrayList<AnswerCriteria> checkAndSetPreviousValues(ArrayList<AnswerCriteria> answerCriteriaArrayList)
    {
        // Runs on the task's background thread, so reading the database here does not block the
        // UI.
        String previousAnswer = checkListDetailDBML.getCheckListDetailAnswer(customerCode,checkListDataDetail.getCheckListMasterId(),checkListDataDetail.getCheckListDetailId());
        AppLog.Error("PreviousAnswer ------",previousAnswer);
        if (!previousAnswer.isEmpty()) {
            // Stored answers with several criteria are split on "," only, keeping the space after
            // each comma: " Clean, Stocked" gives " Clean" and " Stocked", each compared ignoring
            // case with a space plus the criteria text.
            if (previousAnswer.contains(",")) {
                String[] splitedString = previousAnswer.split(",");
                for (String splited : splitedString) {
                    for (AnswerCriteria item : answerCriteriaArrayList) {
                        if (splited.equalsIgnoreCase(" " + item.getCriteria())) {
                            AppLog.Error("PreviousAnswer Matched------", "in answer criteria list");
                            item.setSelected("true");
                            AppLog.Error("Now PreviousAnswer Set to ------", item.getSelected());
                        }
                    }
                }
            } else {
                // A single stored criterion such as " Clean" has no comma and is compared whole in
                // the same way.
                for (AnswerCriteria item : answerCriteriaArrayList) {
                    if (previousAnswer.equalsIgnoreCase(" " + item.getCriteria())) {
                        AppLog.Error("PreviousAnswer Matched------", "in answer criteria list");
                        item.setSelected("true");
                        AppLog.Error("Now PreviousAnswer Set to ------", item.getSelected());
                    }
                }
            }
        }
        // Every item is given the question's answer type, so each item carries it into the
        // adapter.
        for (AnswerCriteria items : answerCriteriaArrayList)
        {
            items.setAnswerType(checkListDataDetail.getAnswerType());
        }
        return answerCriteriaArrayList;
    }

    private void saveData() {

        ContentValues masterContentValues = new ContentValues();
        masterContentValues.put("checklist_data_master_id", checkListMasterId);
        masterContentValues.put("customer_code", String.valueOf(customerCode));
        masterContentValues.put("employee_code", String.valueOf(preferencesHandler.getUserID()));
        masterContentValues.put("date", Common.getSystemCurrentDateTime());
        int masterPk = (int) checkListMasterDBML.insertCheckListMaster(masterContentValues);
        if (masterPk > 0) {
            ContentValues detailContentValues = new ContentValues();
            detailContentValues.put("master_id", (masterPk));
            detailContentValues.put("customer_code", String.valueOf(customerCode));
            detailContentValues.put("checklist_data_master_id", checkListDataDetail.getCheckListMasterId());
            detailContentValues.put("checklist_data_detail_id", checkListDataDetail.getCheckListDetailId());
            detailContentValues.put("question", lblQuestion.getText().toString());

            if (!lblSelectedValue.getText().toString().isEmpty()) {
                detailContentValues.put("answer", lblSelectedValue.getText().toString());
            } else if (!lblSelectedValueDialog.getText().toString().isEmpty()) {
                detailContentValues.put("answer", lblSelectedValueDialog.getText().toString());
            } else if (!txtComment.getText().toString().isEmpty()) {
                detailContentValues.put("answer", txtComment.getText().toString());
            } else {
                detailContentValues.put("answer", " ");
            }
            detailContentValues.put("reason", "");
            int detailPk = (int) checkListDetailDBML.insertCheckListDetail(detailContentValues);
            if (detailPk > 0) {
                AppToast.Show(this, "Saved");
                finish();
            } else {
                AppToast.Show(this, "Not saved");
            }
        }
    }

    /**
     * Loads the question's criteria off the UI thread and binds them to the recycler list; it must
     * be created and executed on the UI thread because its constructor builds a dialog on the
     * activity.
     */
    private class MyAsyncTaskGetAnswerCriteria extends AsyncTask<CheckListDataDetail,Void,ArrayList<AnswerCriteria>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCheckListDataCriteria.this);
        private ArrayList<AnswerCriteria> answerCriteriaArrayList;

        public MyAsyncTaskGetAnswerCriteria() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<AnswerCriteria> doInBackground(CheckListDataDetail... params) {
            answerCriteriaArrayList = new ArrayList<>();
            // Criteria are looked up by the detail id of params[0], the question passed to execute
            // in onCreate.
            answerCriteriaArrayList = answerCriteriaDBML.getAnswerCriteria(params[0].getCheckListDetailId());
            answerCriteriaArrayList = checkAndSetPreviousValues(answerCriteriaArrayList);

            return answerCriteriaArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<AnswerCriteria> answerCriteriaArrayList) {
            super.onPostExecute(answerCriteriaArrayList);
            // Dismissed before the size check, so the progress dialog closes on both outcomes.
            progressDialog.dismiss();
            if (answerCriteriaArrayList.size() > 0) {
                myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);

                layoutManager = new LinearLayoutManager(ActivityCheckListDataCriteria.this);
                myRecyclerView.setLayoutManager(layoutManager);

                // Binding here makes recyclerViewAnswerCriteriaAdapter non-null, which save checks
                // before reading selections from the adapter's shared list.
                recyclerViewAnswerCriteriaAdapter = new RecyclerViewAnswerCriteriaAdapter(ActivityCheckListDataCriteria.this, answerCriteriaArrayList);
                myRecyclerView.setAdapter(recyclerViewAnswerCriteriaAdapter);
                recyclerViewAnswerCriteriaAdapter.notifyDataSetChanged();
            } else {
                AppToast.Show(ActivityCheckListDataCriteria.this, "Answer criteria not found");
                // Empty criteria hide Save, as on the dialog path, so the question cannot be
                // answered from this screen.
                btnSave.setVisibility(Button.INVISIBLE);
            }
        }
    }

}
