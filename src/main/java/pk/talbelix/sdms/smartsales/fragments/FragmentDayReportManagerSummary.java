/*
 * Shows a manager's day summary form, fills its distributor, region, zone and town pickers from
 * the server, and posts the completed form as JSON. onCreateView binds the views, wires a date
 * picker and the save button, then starts AsyncPopulateDistributorTownSpinners, which downloads
 * distributor rows and builds the distributor spinner. Picking a distributor stores its id in
 * distributorId and rebuilds the region, zone and town spinners from the rows with that id. On
 * save, the click handler copies each field into ContentValues and checks the text fields and the
 * network. It then hands the values to AsyncSaveDayReportSummaryManager, which serializes them and
 * shows the server's Successful flag as a toast.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Distributor;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * The chosen distributor id is kept in a field rather than read back from the spinner, so the save
 * handler depends on the selection listener having run; until it does, 0 is sent as DistributorId.
 */
public class FragmentDayReportManagerSummary extends Fragment {
    private View rootView;
    public EditText edtDate;
    private EditText edtNameOf;
    private Spinner spinnerRegion;
    private Spinner spinnerZone;
    private Spinner distributorSpinner;
    private Spinner spinnerTown;
    private EditText edtTotalTso;
    private EditText edtTsoPercentInNumber;
    private EditText edtAttendanceInPercent;
    private EditText edtDayTargetAmount;
    private EditText edtBookingAmount;
    private EditText edtTgtvsAch;
    private EditText edtProdcutiveCalls;
    private EditText edtNumberSkuBooked;
    private EditText edtAvgValuePerShop;
    private Button btnsave;
    private Context ctx;
    /**
     * Each save task creates a new dialog in onPreExecute and the same task dismisses it in
     * onPostExecute. It cannot be cancelled, so the form stays blocked until the request returns.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last payload serialized by the save task; it is written and read on the background
     * thread.
     */
    private String Json = "";
    /**
     * Replaced with a fresh list each time the load task runs, with one entry per row of the
     * server's Value array, so a distributor with several towns has one entry per town.
     */
    private ArrayList<Distributor> distributorList;
    private String[] distributorArray = null;
    /**
     * Set by the distributor spinner listener and sent as DistributorId on save; it stays 0 until
     * a distributor is selected and keeps its last value if the listener sees a null selection.
     */
    private int distributorId = 0;
    private String distributorName = "";
    private int townId = 0;
    private String townName = "";
    private PreferencesHandler prefs;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; no state
     * is set here, and everything is built in onCreateView.
     */
    public FragmentDayReportManagerSummary() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_day_report_manager_summary, container, false);

        edtDate = rootView.findViewById(R.id.edtDate);
        spinnerRegion = rootView.findViewById(R.id.spinnerRegion);
        edtNameOf = rootView.findViewById(R.id.edtNameOf);
        spinnerZone = rootView.findViewById(R.id.spinnerZone);
        edtTotalTso = rootView.findViewById(R.id.edtTotalTso);
        edtTsoPercentInNumber = rootView.findViewById(R.id.edtTsoPercentInNumber);
        edtAttendanceInPercent = rootView.findViewById(R.id.edtAttendanceInPercent);
        edtDayTargetAmount = rootView.findViewById(R.id.edtDayTargetAmount);
        edtBookingAmount = rootView.findViewById(R.id.edtBookingAmount);
        edtTgtvsAch = rootView.findViewById(R.id.edtTgtvsAch);
        edtProdcutiveCalls = rootView.findViewById(R.id.edtProdcutiveCalls);
        edtNumberSkuBooked = rootView.findViewById(R.id.edtNumberSkuBooked);
        edtAvgValuePerShop = rootView.findViewById(R.id.edtAvgValuePerShop);


        distributorSpinner = rootView.findViewById(R.id.spinnerDistributor);
        spinnerTown = rootView.findViewById(R.id.spinnerTown);
        btnsave = rootView.findViewById(R.id.btnSave);

        // The listener switches on the view id and acts only for btnSave.
        btnsave.setOnClickListener(onClickHandler);

        // The picker listener and the click handler below share this calendar, so it starts at
        // today and each reopened dialog starts at the date last picked.
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored
                // without adjustment; March arrives as 2.
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateValue();
            }

            private void updateDateValue() {
                // Locale.US keeps the digits and separators fixed whatever the device locale; day
                // 5 of month index 2 formats as 03/05 followed by a slash and the four-digit year.
                String dateFormate = "MM/dd/yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormate, Locale.US);
                edtDate.setText(simpleDateFormat.format(c.getTime()));
            }
        };
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, c
                        .get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // The task runs in the background, and the distributor spinner stays empty until its
        // onPostExecute sets the adapter.
        new AsyncPopulateDistributorTownSpinners().execute();

       return rootView;
    }

    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnSave:


                    // Values are collected as typed, mostly as strings; the save task converts
                    // them to numbers later.
                    ContentValues cv = new ContentValues();
                    cv.put("Date", edtDate.getText().toString());
                    // The region, zone and town spinners hold Distributor rows, and each value is
                    // read from the row that spinner has selected. The three selections are
                    // independent, so region, zone and town may come from different rows of the
                    // same distributor.
                    cv.put("Region", spinnerRegion.getSelectedItem() == null ? "" : ((Distributor) spinnerRegion.getSelectedItem()).getRegion());
                    cv.put("NameOf", edtNameOf.getText().toString());
                    cv.put("Zone", spinnerZone.getSelectedItem() == null ? "" : ((Distributor) spinnerZone.getSelectedItem()).getZone());
                    // The distributor comes from the field set by the selection listener, not from
                    // the spinner's current item.
                    cv.put("DistributorId", distributorId);
                    cv.put("Town", spinnerTown.getSelectedItem() == null ? 0 : ((Distributor) spinnerTown.getSelectedItem()).getTownId());
                    cv.put("TotalTso", edtTotalTso.getText().toString());
                    cv.put("TsoPresentInNumber", edtTsoPercentInNumber.getText().toString());
                    cv.put("AttendanceInPercent", edtAttendanceInPercent.getText().toString());
                    cv.put("DayTargetAmount", edtDayTargetAmount.getText().toString());
                    cv.put("BookingAmount", edtBookingAmount.getText().toString());
                    cv.put("TgtVsAch", edtTgtvsAch.getText().toString());
                    cv.put("ProductiveCalls", edtProdcutiveCalls.getText().toString());
                    cv.put("NumberOfSkuBooked", edtNumberSkuBooked.getText().toString());
                    cv.put("AvgValuePerShop", edtAvgValuePerShop.getText().toString());

                    // Only the EditTexts are checked. The spinners are never validated, so an
                    // empty spinner still saves, with an empty region or zone and town 0.
                    boolean result = isValidate(new EditText[]{edtDate, edtNameOf, edtAttendanceInPercent, edtAvgValuePerShop, edtBookingAmount, edtNumberSkuBooked, edtDayTargetAmount, edtTgtvsAch, edtTotalTso, edtProdcutiveCalls, edtTsoPercentInNumber});

                    if (result) {
                        // The connection is checked here before the task starts and again inside
                        // the task.
                        if (NetworkManager.isConnectedToNetwork()) {
                            new AsyncSaveDayReportSummaryManager().execute(cv);
                        } else {
                            AppToast.Show(getActivity(), "please check you're connection");
                        }

                    } else {
                        AppToast.Show(getActivity(), "all fields are required");
                    }
                    break;
            }

        }
    };

    /**
     * Posts one report. onPreExecute blocks the screen, doInBackground builds the JSON and calls
     * the API, and onPostExecute closes the dialog and shows the outcome as a toast.
     */
    private class AsyncSaveDayReportSummaryManager extends AsyncTask<ContentValues, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(ContentValues... params) {
            // Stays empty if any exception occurs below, including a reply without a Successful
            // key, and onPostExecute treats that as not saved.
            String result = "";
            ApiHelper api = new ApiHelper(getActivity());
            try {
                // Numeric fields arrive as strings from the EditTexts. getAsInteger and
                // getAsDouble parse them and return null when parsing fails, for example "12.5" in
                // an integer field. JSONObject.put with a null value removes the key, so a bad
                // field is left out of the payload rather than stopping the request.
                Json = new JSONObject().put("Date", params[0].getAsString("Date")).put("Region", params[0].getAsString("Region"))
                        .put("NameOf", params[0].getAsString("NameOf")).put("Zone", params[0].getAsString("Zone"))
                        .put("DistributorId", params[0].getAsInteger("DistributorId")).put("Town", params[0].getAsInteger("Town"))
                        .put("TotalTso", params[0].getAsInteger("TotalTso")).put("TsoPresentInNumber", params[0].getAsInteger("TsoPresentInNumber"))
                        .put("AttendanceInPercent", params[0].getAsInteger("AttendanceInPercent")).put("DayTargetAmount", params[0].getAsDouble("DayTargetAmount"))
                        .put("BookingAmount", params[0].getAsDouble("BookingAmount")).put("TgtVsAch", params[0].getAsInteger("TgtVsAch"))
                        .put("ProductiveCalls", params[0].getAsInteger("ProductiveCalls")).put("NumberOfSkuBooked", params[0].getAsInteger("NumberOfSkuBooked"))
                        .put("AvgValuePerShop", params[0].getAsDouble("AvgValuePerShop")).toString();

                if (NetworkManager.isConnectedToNetwork()) {
                    // Successful is read with getString, so a boolean true in the reply becomes
                    // the text "true" that onPostExecute compares against.
                    JSONObject json = api.SyncDayReportManagerSummary(Json);
                    result = json.getString("Successful");
                } else {
                    AppToast.Show(getActivity(), "please check you're net connection!");
                    result = "no internet connection";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on every outcome.
            progressDialog.dismiss();
            // "true" shows a success message. A "false" reply or the empty result left by an
            // exception shows a not-saved message. The offline string adds no further toast.
            if (result.equals("true")) {
                AppToast.Show(getActivity(), "saved successfully");
            } else if (!result.equals("no internet connection")) {
                AppToast.Show(getActivity(), "report not saved, please try again");
            }
        }
    }

    /**
     * Returns false at the first field whose text is empty. A field holding only spaces counts as
     * filled, and an empty array passes.
     */
    private boolean isValidate(EditText[] fields) {
        for (int i = 0; i < fields.length; i++) {
            EditText currentField = fields[i];
            if (currentField.getText().toString().length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the distributor rows off the main thread, then builds the distributor spinner and its
     * dependent spinners on the main thread.
     */
    private class AsyncPopulateDistributorTownSpinners extends AsyncTask<Void, Void, ArrayList<Distributor>> {
        int index = 0;
        /**
         * Set when the download or the parse of any row throws; rows parsed before the failure
         * stay in the list and are still shown.
         */
        private boolean loadFailed = false;

        @Override
        protected ArrayList<Distributor> doInBackground(Void... params) {
            // The shared field is replaced here and the same list is returned, so the adapter and
            // the field refer to one list.
            distributorList = new ArrayList<Distributor>();
            JSONArray arr = new JSONArray();
            ApiHelper api = new ApiHelper(getActivity());
            try {
                // A row missing any key read below, such as TownId, throws and ends the loop at
                // that row.
                arr = api.getDistributor().getJSONArray("Value");
                int len = arr.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        Distributor distributor = new Distributor();
                        distributor.setDistributorId(jsonObject.getInt("DistributorId"));
                        distributor.setDistributorName(jsonObject.getString("DistributorName"));
                        distributor.setTownId(jsonObject.getInt("TownId"));
                        distributor.setTownName(jsonObject.getString("TownName"));
                        distributor.setRegion(jsonObject.getString("Region"));
                        distributor.setZone(jsonObject.getString("Zone"));
                        distributorList.add(distributor);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                loadFailed = true;
            }
            return distributorList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Distributor> distributors) {
            // Preferences are read on the main thread after the load finishes, so the name field
            // fills only after the download completes, whether or not it failed.
            prefs = new PreferencesHandler(getActivity());
            edtNameOf.setText(prefs.getUserName());
            if (loadFailed) {
                AppToast.Show(getActivity(), "could not load distributors, please try again");
            }

            super.onPostExecute(distributors);
            // Each item shows only the distributor name, so a distributor with rows for several
            // towns shows the same name more than once.
            final ArrayAdapter<Distributor> adapter = new ArrayAdapter<Distributor>(getActivity(), R.layout.dropdown_items, distributors) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = view.findViewById(R.id.txtdropdown);
                    // 3 is the value of Gravity.LEFT, so the text is left-aligned; every adapter
                    // here uses the same value.
                    textView.setGravity(3);
                    textView.setText("" + distributors.get(position).getDistributorName());
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView textView = view.findViewById(R.id.txtdropdown);
                    textView.setText("" + distributors.get(position).getDistributorName());
                    // Open dropdown rows get a grey background and black text, while the closed
                    // region, zone and town spinners use white text.
                    textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setGravity(3);
                    return view;
                }
            };
            distributorSpinner.setAdapter(adapter);

            // Region, zone and town spinners follow the selected distributor
            distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                    // The null check skips a selection with no item and leaves the previous
                    // distributorId in place for the filters below.
                    if (distributorSpinner.getSelectedItem() != null) {
                        distributorId = distributors.get(position).getDistributorId();
                        distributorName = distributors.get(position).getDistributorName();

                    }


                    // With rows (7, town 3), (7, town 5) and (9, town 2) and distributor 7
                    // selected, the list holds the two rows of distributor 7.
                    final ArrayList<Distributor> regionList = distributors.stream().filter((Distributor) -> (Distributor.getDistributorId() == distributorId)).collect(Collectors.toCollection(ArrayList::new));

                    final ArrayAdapter<Distributor> regionAdapter = new ArrayAdapter<Distributor>(getActivity(), R.layout.dropdown_items, regionList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setGravity(3);
                            textView.setText("" + regionList.get(position).getRegion());
                            return view;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setText("" + regionList.get(position).getRegion());
                            textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setGravity(3);
                            return view;
                        }
                    };

                    // Setting a new adapter resets the region choice to the first matching row
                    // each time the distributor changes.
                    spinnerRegion.setAdapter(regionAdapter);

                    // Uses the same filter as regionList, so the zone spinner shows one zone per
                    // matching row and repeats a zone shared by several towns.
                    final ArrayList<Distributor> zoneList = distributors.stream().filter((Distributor) -> (Distributor.getDistributorId() == distributorId)).collect(Collectors.toCollection(ArrayList::new));
                    final ArrayAdapter<Distributor> zoneAdapter = new ArrayAdapter<Distributor>(getActivity(), R.layout.dropdown_items, zoneList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setGravity(3);
                            textView.setText("" + zoneList.get(position).getZone());
                            return view;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setText("" + zoneList.get(position).getZone());
                            textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setGravity(3);
                            return view;
                        }
                    };

                    spinnerZone.setAdapter(zoneAdapter);


                    // Each town of the selected distributor appears once per row, and its TownId
                    // is what the save handler sends as Town.
                    final ArrayList<Distributor> townList = distributors.stream().filter((Distributor) -> (Distributor.getDistributorId() == distributorId)).collect(Collectors.toCollection(ArrayList::new));
                    final ArrayAdapter<Distributor> townAdapter = new ArrayAdapter<Distributor>(getActivity(), R.layout.dropdown_items, townList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setGravity(3);
                            textView.setText("" + townList.get(position).getTownName());
                            return view;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView textView = view.findViewById(R.id.txtdropdown);
                            textView.setText("" + townList.get(position).getTownName());
                            textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setGravity(3);
                            return view;
                        }
                    };

                    spinnerTown.setAdapter(townAdapter);


                }

                // Nothing is cleared here, so the previous distributorId and the dependent
                // spinners stay as they were.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


   /**
    * Pops the most recent back-stack transaction when there is one and does nothing on an empty
    * stack. getFragmentManager returns null when the fragment is not attached, and that case
    * throws AssertionError.
    */
   public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        } else {
            throw new AssertionError();
        }

    }

}
