/*
 * Lists answered checklist questions and lets the user change an answer. Each row shows a question
 * and its answer and wires its edit button to a dialog for that row's record. Pressing Done stores
 * the spinner's choice in the selectedStatus field and starts MyAsyncUpdateCheckList with the
 * record id. The task writes that status through CheckListDetailDBML off the main thread and, on
 * success, asks ActivityCheckListDataDetail to reload. The shared field is the only path that
 * carries the chosen status into the task, so it must be set before execute is called.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.ActivityCheckListDataDetail;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CheckListDetail;
import pk.talbelix.sdms.smartsales.dbml.CheckListDetailDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.ui.NothingSelectedSpinnerAdapter;

public class ListViewCheckListDetailAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final Context context;
    private final ArrayList<CheckListDetail> checkListDetailArrayList;
    /**
     * Created anew inside each update task rather than in the constructor.
     */
    private CheckListDetailDBML checkListDetailDBML;

    public ListViewCheckListDetailAdapter(Context context, ArrayList<CheckListDetail> checkListDetailArrayList) {
        this.context = context;
        this.checkListDetailArrayList = checkListDetailArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return checkListDetailArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkListDetailArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cell_checklist_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.lblQuestion = convertView.findViewById(R.id.lblQuestion);
            viewHolder.lblAnswer = convertView.findViewById(R.id.lblAnswer);
            viewHolder.imgBtnEdit = convertView.findViewById(R.id.imgBtnEdit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CheckListDetail checkListDetail = checkListDetailArrayList.get(position);
        viewHolder.lblQuestion.setText(" " + checkListDetail.getQuestion());
        viewHolder.lblAnswer.setText(" " + checkListDetail.getAnswer());
        // A new listener is set on every bind, replacing the one a recycled row carried, so a
        // click always acts on the record now at this position.
        viewHolder.imgBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs every key of the record before the edit dialog opens.
                AppLog.Error("Edit--------------", " _id: " + checkListDetail.getId() + " | master_id: " + checkListDetail.getMasterId() + " | customer_code: " +
                        checkListDetail.getCustomerCode() + " | checklist_data_master_id: " + checkListDetail.getCheckListDataMasterId() + " | checklist_data_detail_id: " +
                        checkListDetail.getCheckListDataDetailId() + " | question: " + checkListDetail.getQuestion() + " answer: " + checkListDetail.getAnswer());

                customDialogEdit(context, checkListDetail);
            }
        });
        return convertView;
    }

    /**
     * Written by the Done handler and read in doInBackground; it holds the last choice made in any
     * dialog opened by this adapter.
     */
    private String selectedStatus = "";

    private void customDialogEdit(Context ctx, final CheckListDetail item) {
        // A translucent dialog with no title. Its width is set below to 90 percent of the screen,
        // for example 972 pixels on a display 1080 pixels wide.
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_checklist_edit);
        TextView txtProduct = dialog.findViewById(R.id.txtProduct);
        txtProduct.setText("Update ");
        TextView lblQuestion = dialog.findViewById(R.id.lblQuestion);
        lblQuestion.setText("" + item.getQuestion());
        EditText text = dialog.findViewById(R.id.edtRemarks);
        final Spinner spinQuantity = dialog.findViewById(R.id.spQuantity);
        // Two choices, "No" and "Yes"; the chosen string itself is what gets written to the
        // database.
        String[] status = {"No", "Yes"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, status);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinQuantity.setAdapter(spinnerArrayAdapter);
        // This second setAdapter call replaces the first, so the spinner shows the plain adapter
        // through the NothingSelectedSpinnerAdapter wrapper.
        spinQuantity.setAdapter(new NothingSelectedSpinnerAdapter(spinnerArrayAdapter, R.layout.item_spinner_nothing_selected, ctx));
        spinQuantity.setSelection(1);

        EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        edtAmount.setText("Some text");
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes keeps every setting except the size, which the
        // next two lines override.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (metrics.widthPixels * 0.9F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        });
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A null selection keeps the dialog open and shows a toast instead of starting the
                // update.
                if (spinQuantity.getSelectedItem() != null) {
                    dialog.dismiss();
                    // Set before execute so the background task reads this choice.
                    selectedStatus = spinQuantity.getSelectedItem().toString();
                    AppLog.Error("Stauts --------------", " id: " + item.getId() + " " + selectedStatus);
                    // The id is the task's only parameter and is read there as params[0].
                    new MyAsyncUpdateCheckList().execute(Integer.valueOf(item.getId()));
                } else {
                    AppToast.Show(ctx, "Select Status first!");
                }

            }
        });
        spinQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialog.show();
    }

    /**
     * Runs one update: it shows a progress dialog first, writes in the background, then reports
     * the result. The returned count decides the message, and only a value above 0 counts as
     * success.
     */
    private class MyAsyncUpdateCheckList extends AsyncTask<Integer, Void, Long> {
        long result = 0;
        /**
         * Built when the task object is created, so each update has its own progress dialog tied
         * to the adapter's context.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);

        public MyAsyncUpdateCheckList() {
            progressDialog.setMessage("Updating ..");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(Integer... params) {
            checkListDetailDBML = new CheckListDetailDBML(context);
            // Reads selectedStatus when the task runs, not a value captured at click time.
            result = checkListDetailDBML.updateCheckListDetail(params[0], selectedStatus);
            return result;
        }

        @Override
        protected void onPostExecute(Long addDetails) {
            super.onPostExecute(addDetails);
            progressDialog.dismiss();
            // A result of 0 or below shows the retry toast. Success also reloads the list through
            // the activity's static ctx, cast to ActivityCheckListDataDetail, so that field must
            // hold that activity.
            if (addDetails > 0) {
                AppToast.Show(context, "Updated");
                ((ActivityCheckListDataDetail) ActivityCheckListDataDetail.ctx).reload();
            } else {
                AppToast.Show(context, "Unable to update, try again.");
            }
        }
    }

    /**
     * Caches the row's question, answer and edit button, found once when the row is inflated.
     */
    public static class ViewHolder {
        TextView lblQuestion;
        TextView lblAnswer;
        ImageButton imgBtnEdit;

    }
}
