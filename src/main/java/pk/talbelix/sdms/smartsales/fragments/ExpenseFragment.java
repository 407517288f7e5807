/*
 * Lets the user record expenses and shows the saved ones with their total. The spinner is filled
 * with expense types from ExpenseDBML by one background task, while another loads the user's saved
 * expenses into the list. Picking a type sets expenseId and expenseCode, and the date picker
 * callback sets selectedDate. validate reads all three before Add builds a ContentValues row,
 * inserts it in the background and reloads the list. A long press asks for confirmation, deletes
 * by row id and reloads as well, and Back swaps in the dashboard fragment.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.ExpenseAdapter;
import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ExpenseFragment extends Fragment implements dashboardMenuFragmentBackPressed {
    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView txtTotalAmount;
    private EditText edtAmount;
    private TextView txtDate;
    private Button btnAdd;
    /**
     * Set by the ondate callback as year-month-day with no zero padding and cleared when the
     * picker opens; while empty, validate rejects the entry.
     */
    private String selectedDate = "";
    private Spinner spinnerType;
    private Calendar calender;
    /**
     * The user's saved expenses, replaced on every reload; the long-click handler indexes it by
     * list position, so it must be the same list the current adapter was built on.
     */
    private ArrayList<Expense> expenseList;
    /**
     * Expense types offered in the spinner, replaced by asyncPopulateExpenseList.
     */
    private ArrayList<Expense> expenseTypeList;
    private ExpenseDBML expenseDBML;
    private DecimalFormat decimalFormat;
    private ExpenseAdapter expenseAdapter;
    private ListView listView;
    private View emptyExpenseView;
    private final String selectedExpenseType = "";
    /**
     * expenseId and expenseCode are copied from the selected spinner type into the inserted row;
     * validate rejects only when both are empty.
     */
    private String expenseId = "";
    private String expenseCode = "";

    public ExpenseFragment() {
        // Both lists start empty so that nothing touching them before the background loads finish
        // sees null.
        expenseList = new ArrayList<>();
        expenseTypeList = new ArrayList<>();

    }

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static ExpenseFragment newInstance(int sectionNumber) {
        ExpenseFragment fragment = new ExpenseFragment();
        Bundle args = new Bundle();
        // The section number rides in the fragment arguments, which survive fragment re-creation,
        // unlike constructor parameters.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expense, container, false);
        // The pattern keeps at least one integer digit and at most one fraction digit, so a total
        // of 1234.56 is shown as 1234.6 and 0.5 as 0.5.
        decimalFormat = new DecimalFormat("#0.0");
        expenseDBML = new ExpenseDBML(getActivity());
        listView = (ListView) rootView.findViewById(R.id.lvExpense);
        edtAmount = (EditText) rootView.findViewById(R.id.edtExpenseAmount);
        spinnerType = (Spinner) rootView.findViewById(R.id.spinExpenseName);
        txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        txtTotalAmount = (TextView) rootView.findViewById(R.id.txtTotalAmount);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        // Loads the spinner's types; the saved-expense list is loaded separately by
        // asyncGetExpenseList further down.
        new asyncPopulateExpenseList().execute();
        emptyExpenseView = rootView.findViewById(R.id.emptyExpenseList);
        // The list shows emptyExpenseView whenever its adapter holds no rows.
        listView.setEmptyView(emptyExpenseView);
        listView.invalidate();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches an index in expenseList because the adapter is built on
                // that same list.
                Expense outlet = expenseList.get(position);
                AppLog.Error("Outlet: " + outlet.toString());
                showDeleteDialog(outlet);
                // Returning false leaves the long press unconsumed, so the list's normal click
                // handling may still follow.
                return false;
            }
        });


        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // The amount is put as the raw edit text, and the id, code and date come from
                    // the fields set by the spinner and the date callback.
                    ContentValues cvExpense = new ContentValues();
                    cvExpense.put("expense_id", expenseId);
                    cvExpense.put("expense_code", expenseCode);
                    cvExpense.put("expense_date", selectedDate);
                    cvExpense.put("expense_cost", edtAmount.getText().toString());
                    new asyncSubmitExpense().execute(cvExpense);
                    // The values are already copied into cvExpense, so clearing the inputs while
                    // the insert runs in the background does not affect the saved row.
                    resetFields();
                }
            }
        });
        new asyncGetExpenseList().execute();
        return rootView;
    }

    private void resetFields() {
        // Only the visible inputs are reset; selectedDate, expenseId and expenseCode keep their
        // values.
        txtDate.setText(getString(R.string.expense_date));
        edtAmount.setText("");
        // If the selection actually changes, the spinner listener fires and sets expenseId and
        // expenseCode to the first type.
        spinnerType.setSelection(0);
        Common.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

    }

    @Override
    public boolean onBackPressed() {
        // Back is handled here by replacing the container with a new dashboard fragment on the
        // back stack, and true tells the caller the press was consumed.
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();
        return true;
    }

    private void showDatePicker() {
        // Cleared first so that closing the picker without choosing leaves no date, and validate
        // then rejects the entry.
        selectedDate = "";
        DatePickerFragment date = new DatePickerFragment();

    /**
     * Set Up Current Date Into dialog
     */
        calender = Calendar.getInstance();
        // The picker opens on today's date; Calendar.MONTH is zero-based, so March is passed as 2.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
    /**
     * Set Call back to capture selected date
     */
        date.setCallBack(ondate);
        // The picked date comes back through ondate, not as a return value.
        date.show(getFragmentManager(), "Date Picker");

    }

    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            selectedDate = "";
            // monthOfYear is zero-based, so monthOfYear 2 and dayOfMonth 5 produce the suffix
            // -3-5, with no leading zeros.
            selectedDate = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
            txtDate.setText(Common.parseDateDay(year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth)));
            // Keeps calender in step with the picked date.
            calender.set(year, monthOfYear, dayOfMonth);
            if (selectedDate.isEmpty() == false) {

            }
        }
    };


    private boolean validate() {
        Boolean status = true;
        String message = "";
        // A local copy of the field, shadowing it within this method.
        String selectedDate = ExpenseFragment.this.selectedDate;
        String amount = edtAmount.getText().toString();
        // An empty amount or an empty date is rejected, and the amount text is stored
        // exactly as typed.
        if (amount.equals("") || amount.length() == 0) {
            status = false;
            message = getString(R.string.empty_expense_amount);
        } else if (selectedDate.isEmpty()) {
            status = false;
            message = getString(R.string.empty_expense_date);
        } else if (expenseId.isEmpty() && expenseCode.isEmpty()) {
            status = false;
            message = getString(R.string.empty_expense_type);
        }

        // Because the checks are chained with else-if, only the first failing reason is shown.
        if (status == false) {
            AppToast.Show(getActivity(), message);
        }

        return status;
    }

    /**
     * Show delete expense confirmation dialog
     */
    private void showDeleteDialog(final Expense outlet) {
        final Dialog dialog = new Dialog(getActivity());
        // The window's title bar is removed, so the heading is shown through txtTitle in the
        // layout instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.dialog_title_delete_expense);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Reuses the dialog_url layout, hiding its password field and port settings so only the
        // title, message and two buttons remain.
        dialog.setContentView(R.layout.dialog_url);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.dialog_title_delete_expense);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_expense_normal, 0, 0, 0);

        EditText edtPass = (EditText) dialog.findViewById(R.id.edtPass);
        edtPass.setVisibility(View.GONE);
        LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        TextView txtExit = (TextView) dialog.findViewById(R.id.txtDesc);
        txtExit.setVisibility(View.VISIBLE);
        txtExit.setText(R.string.delete_expense_msg);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px wide screen.
        lp.width = (int) (metrics.widthPixels * .9f);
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
                dialog.dismiss();
                // The dialog is dismissed first, then the row id of the long-pressed expense is
                // deleted off the UI thread.
                new asyncDeleteExpense().execute(Integer.valueOf(outlet.getRow_id()));
            }
        });
        dialog.show();
    }


    /**
     * Inserts one row in the background, then reloads the list on the UI thread so the new expense
     * and the new total appear.
     */
    private class asyncSubmitExpense extends AsyncTask<ContentValues, Void, Void> {

        @Override
        protected Void doInBackground(ContentValues... params) {
            expenseDBML.insertExpenseUser(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new asyncGetExpenseList().execute();
        }
    }


    private class asyncPopulateExpenseList extends AsyncTask<Void, Void, ArrayList<Expense>> {
        /**
         * Counts onItemSelected calls; in either branch expenseId and expenseCode are taken from
         * the type at the selected position.
         */
        int index = 0;

        @Override
        protected ArrayList<Expense> doInBackground(Void... params) {
            // The field is replaced as well as the list returned to onPostExecute.
            expenseTypeList = expenseDBML.getExpenseListAll();
            return expenseTypeList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Expense> result) {
            super.onPostExecute(result);


            int size = result.size();
            if (size == 0) {
                String[] taskStatusArray = new String[size];
                for (int i = 0; i < taskStatusArray.length; i++) {
                    taskStatusArray[i] = result.get(i).getExpense_name();
                }
            }


            ArrayAdapter<Expense> adapter;
            // The closed spinner shows the selected type's name in bold white on the red title
            // colour, and the drop-down rows show plain left-aligned names; both use
            // result.get(position) rather than the item's toString.
            adapter = new ArrayAdapter<Expense>(getActivity().getApplicationContext(), R.layout.cell_spinner_status_text, result) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(R.id.txt_template);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setGravity(Gravity.LEFT);
                    textView.setBackgroundColor(getResources().getColor(R.color.red_title));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setText("" + result.get(position).getExpense_name());
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(R.id.txt_template);
                    textView.setText("" + result.get(position).getExpense_name());
                    textView.setGravity(Gravity.LEFT);

                    return view;
                }

            };

            // Setting an adapter gives the spinner a first selection, whose callback fills
            // expenseId and expenseCode before the user touches it.
            spinnerType.setAdapter(adapter);

            spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (spinnerType.getSelectedItem() != null && index > 0) {

                        expenseId = String.valueOf(result.get(position).getExpense_id());
                        expenseCode = String.valueOf(result.get(position).getExpense_code());


                    } else {
                        expenseId = String.valueOf(result.get(position).getExpense_id());
                        expenseCode = String.valueOf(result.get(position).getExpense_code());


                    }
                    index++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
    }

    private class asyncGetExpenseList extends AsyncTask<Void, Void, ArrayList<Expense>> {
        /**
         * Shown from onPreExecute until onPostExecute, so it covers the whole database read.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait! We're populating your expense list!");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Expense> doInBackground(Void... params) {
            // Replacing the field keeps long-click positions aligned with the adapter built in
            // onPostExecute.
            expenseList = expenseDBML.getExpenseListUser();
            return expenseList;
        }

        @Override
        protected void onPostExecute(ArrayList<Expense> aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A fresh adapter is built on each reload, and the total shown below is read from its
            // total field.
            expenseAdapter = new ExpenseAdapter(getActivity(), R.layout.cell_expense_item, expenseList);
            expenseAdapter.notifyDataSetChanged();
            listView.setAdapter(expenseAdapter);
            listView.setEmptyView(emptyExpenseView);
            listView.invalidate();

            AppLog.Error("totalAmount:: " + expenseAdapter.total);
            // Only a positive total is formatted; zero or any other value shows the literal 0.0.
            if (expenseAdapter.total > 0) {
                String total = expenseAdapter.total + "";
                txtTotalAmount.setText(Html.fromHtml("" + decimalFormat.format(Double.parseDouble(total))));
            } else {
                txtTotalAmount.setText("0.0");
            }


        }
    }

    /**
     * Deletes one expense by row id in the background, shows a toast, then reloads the list from
     * the database.
     */
    class asyncDeleteExpense extends AsyncTask<Integer, Void, Integer> {
        int isExpenseDeleted = 0;

        @Override
        protected Integer doInBackground(Integer... params) {
            AppLog.Error("params: " + params[0]);
            isExpenseDeleted = expenseDBML.deleteExpenseById(params[0]);
            return isExpenseDeleted;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            AppLog.Error("result: " + result);
            if (result != -1 || result > 0) {
                expenseAdapter.notifyDataSetChanged();
                listView.invalidate();
                AppToast.Show(getActivity(), "Expense Deleted Successfully!");
            }
            // The reload runs whatever the delete returned, so the list and total always reflect
            // the database.
            new asyncGetExpenseList().execute();
        }
    }

}
