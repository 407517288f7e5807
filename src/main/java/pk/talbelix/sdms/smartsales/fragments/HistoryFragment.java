/*
 * Shows a list of daily-route history records fetched from the server for a chosen date. On first
 * view creation, if online, it starts asyncGetLastSevenDaysHistory with an empty date. Tapping the
 * date title opens a DatePickerFragment whose ondate callback starts a new fetch for the picked
 * date. The task parses the response into a map, and onPostExecute copies the map's values into
 * selectedItemList, which backs both the adapter and the item click that opens
 * ActivityTaskDetails. historyAsyncTask is shared by view creation, the date callback and
 * onDetach, so at most one fetch is running at a time.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityTaskDetails;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.HistoryAdapter;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class HistoryFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    DailyRoute dailyRouteItem;
    HashMap<Integer, DailyRoute> doctorsList;
    private ListView listView;
    private HistoryAdapter drAdapter;
    private ArrayList<DailyRoute> selectedItemList;
    private PreferencesHandler prefs;
    private asyncGetLastSevenDaysHistory historyAsyncTask;
    private TextView txtDateTitle;
    private String selectedDate = "";
    private View emptyHistoryView;
    private Calendar calender;
    /**
     * Called by the date picker. It records the date, updates the title and starts a new fetch,
     * cancelling one that is still running.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            selectedDate = ""; // clean String
            // monthOfYear is zero-based, hence the +1, and no zero padding is added: year Y, month
            // index 2 and day 5 give "Y-3-5".
            selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            txtDateTitle.setText(Common.parseDateForTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
            // calender is only created in showDatePicker, which registers this callback, so it
            // exists whenever this runs.
            calender.set(year, monthOfYear, dayOfMonth);
            if (!selectedDate.isEmpty()) {
                if (NetworkManager.isConnectedToNetwork(getActivity())) {
                    // Only one fetch runs at a time. A date picked while a fetch is running
                    // cancels that fetch and starts a new one.
                    if (historyAsyncTask != null && historyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        historyAsyncTask.cancel(true);
                    }
                    historyAsyncTask = new asyncGetLastSevenDaysHistory();
                    historyAsyncTask.execute(selectedDate);
                    // Cleared after the value has already been handed to execute.
                    selectedDate = ""; // clean String
                } else {
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
                }
            }
        }
    };

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static HistoryFragment newInstance(int sectionNumber) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        dailyRouteItem = new DailyRoute();

        // needed by the history task started below
        prefs = new PreferencesHandler(getActivity());

        txtDateTitle = (TextView) rootView.findViewById(R.id.txtDate);
        txtDateTitle.setVisibility(View.VISIBLE);

        txtDateTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });

        if (NetworkManager.isConnectedToNetwork(getActivity())) {
            // The null check limits this to the first view creation of this fragment instance; a
            // recreated view keeps the old task and does not fetch again. The date sent is the
            // empty initial selectedDate.
            if (historyAsyncTask == null) {
                historyAsyncTask = new asyncGetLastSevenDaysHistory();
                historyAsyncTask.execute(selectedDate);
                selectedDate = ""; // clean String
            }
        } else {
            AppToast.Show(getActivity(), getString(R.string.network_exception));
        }

        listView = (ListView) rootView.findViewById(R.id.taskList);
        emptyHistoryView = rootView.findViewById(R.id.emptyHistory);
        listView.setEmptyView(emptyHistoryView);
        // position indexes selectedItemList, the same list handed to the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AppToast.Show(getActivity(), "Please wait!");
                AppLog.Error("Product Id : " + selectedItemList.get(position).getProdId());
                Intent intent = new Intent(getActivity(), ActivityTaskDetails.class);
                // putExtra with an object requires DailyRoute to be Serializable or Parcelable.
                intent.putExtra("Doctor", selectedItemList.get(position));
                intent.putExtra("isHistory", true);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Resets calender to now and passes today's year, zero-based month and day so the picker opens
     * on the current date.
     */
    private void showDatePicker() {
        selectedDate = "";
        DatePickerFragment date = new DatePickerFragment();

        /**
         * Set Up Current Date Into dialog
         */
        calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getFragmentManager(), "Date Picker");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * A running task is cancelled and its dialog is dismissed here directly, because onCancelled
     * only runs later on the main thread.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (historyAsyncTask != null && historyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            historyAsyncTask.cancel(true);
            historyAsyncTask.progressDialog.dismiss();
            AppLog.Error("AsyncTask cancelled!");
        }
    }

    class asyncGetLastSevenDaysHistory extends AsyncTask<String, Void, HashMap<Integer, DailyRoute>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while we're fetching results...");
            progressDialog.show();
        }

        @Override
        protected HashMap<Integer, DailyRoute> doInBackground(String... params) {
            // Starts from an empty map, so a failed request or parse returns an empty map rather
            // than null.
            doctorsList = new HashMap<>();
            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getLastSevenDayTask(params[0], String.valueOf(prefs.getUserID()));
                AppLog.Error("History: " + userObj.toString());
                doctorsList = DailyRouteResponse.dailyRouteListParser(userObj);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return doctorsList;
        }

        @Override
        protected void onCancelled(HashMap<Integer, DailyRoute> list) {
            super.onCancelled(list);
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, DailyRoute> list) {
            super.onPostExecute(list);
            AppLog.Error("List ka size:; " + list.size());
            doctorsList = list;
            if (doctorsList != null) {
                selectedItemList = new ArrayList<>();
                // HashMap iteration order is unspecified, so the list order follows the map's
                // internal order, not the keys' numeric order.
                for (Map.Entry<Integer, DailyRoute> item : doctorsList.entrySet()) {
                    AppLog.Error("Item:Map; " + item.getKey() + " | " + item.getValue());
                    selectedItemList.add(item.getValue());
                }
                for (DailyRoute item : selectedItemList) {
                    AppLog.Error("Item:Array; " + item.toString());
                }
                drAdapter = new HistoryAdapter(getActivity(), selectedItemList);
                listView.setEmptyView(emptyHistoryView);
                listView.setAdapter(drAdapter);
                drAdapter.notifyDataSetChanged();
                listView.invalidate();
            }
            // Sets the empty view again, looked up through the activity rather than the fragment's
            // root view.
            listView.setEmptyView(getActivity().findViewById(R.id.emptyHistory));
            progressDialog.dismiss();
        }
    }
}
