/*
 * Lets the user pick employees from a list and send all of them one typed notification.
 * onCreateView sets up the RecyclerView and starts a task that fetches employees through
 * ApiHelper. It parses them with UserResponse.parseEmployeesList, which also receives the current
 * user's ID. The send button is wired only when that list is non-empty. A press collects every
 * employee whose sendNotification flag is "true" from the adapter's static userArrayList into
 * hashMap, builds JSON with Common.createJson and posts it in a second task. A successful send
 * clears the message, sets those flags back to "false" and tells the adapter its data changed.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.RecyclerViewEmployeeAdapter;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.UserResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class SendNotificationFragment extends Fragment {

    private RecyclerView recyclerViewEmployee;
    private Button btnSendNotification;
    private EditText txtNotification;
    private View rootView;
    private RecyclerViewEmployeeAdapter recyclerViewEmployeeAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private PreferencesHandler preferencesHandler;
    /**
     * Maps employee id to message text for a single press of the send button. Two selected users
     * with the same id collapse into one entry, and the map is emptied at the end of every press.
     */
    private final HashMap<Integer, String> hashMap = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanseState) {
        rootView = layoutInflater.inflate(R.layout.fragment_send_notification, viewGroup, false);

        recyclerViewEmployee = (RecyclerView) rootView.findViewById(R.id.recyclerViewEmployee);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewEmployee.setLayoutManager(layoutManager);

        txtNotification = (EditText) rootView.findViewById(R.id.txtNotification);
        btnSendNotification = (Button) rootView.findViewById(R.id.btnSendNotification);

        preferencesHandler = new PreferencesHandler(getActivity());
        new MyAsyncGetEmployeeList().execute();

        return rootView;
    }

    /**
     * Loads the employee list once for each view creation; a failure leaves an empty list and
     * shows a toast.
     */
    private class MyAsyncGetEmployeeList extends AsyncTask<Void, Void, ArrayList<User>> {

        private ArrayList<User> userArrayList;
        private boolean failed;
        /**
         * Built when the task is constructed, which happens on the main thread in onCreateView
         * while getActivity() is available.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncGetEmployeeList() {

            progressDialog.setMessage("Loading ..");
            // The user cannot dismiss the dialog, so it stays up until onPostExecute closes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<User> doInBackground(Void... params) {

            // Set before the request so a failure still returns an empty list instead of null, and
            // the size check in onPostExecute keeps working.
            userArrayList = new ArrayList<>();


            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getEmployeeList();
                AppLog.Error("JSON ----", " " + userObj.toString());
                userArrayList = UserResponse.parseEmployeesList(userObj, preferencesHandler.getUserID());

            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }


            return userArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<User> userArrayList) {
            super.onPostExecute(userArrayList);
            progressDialog.dismiss();
            if (failed) {
                AppToast.Show(getActivity(), "Could not load employees.");
            }

            // With no employees, the send button never gets a listener, so pressing it does
            // nothing.
            if (userArrayList.size() > 0) {
                recyclerViewEmployeeAdapter = new RecyclerViewEmployeeAdapter(getActivity(), userArrayList);
                recyclerViewEmployee.setAdapter(recyclerViewEmployeeAdapter);
                recyclerViewEmployeeAdapter.notifyDataSetChanged();


                btnSendNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Selections are read from the adapter's static list rather than from the
                        // list this task passed to the adapter.
                        for (User items : RecyclerViewEmployeeAdapter.userArrayList
                                ) {
                            if (items.getSendNotification().equalsIgnoreCase("true")) {
                                // Every selected employee gets the same text: the message as it
                                // stands at the moment of the press.
                                hashMap.put(items.getEmployeeId(), txtNotification.getText().toString());
                            }
                        }


                        for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
                            Log.e("Send To ------", " id: " + entry.getKey() + " message:" + entry.getValue());
                        }


                        // The checks run in order, so with no selection the user sees "Select
                        // employee" even when the message is also empty.
                        if (hashMap.size() > 0) {
                            if (!txtNotification.getText().toString().isEmpty()) {
                                Log.e("MyJson -----", " " + Common.createJson(hashMap, txtNotification.getText().toString()));
                                // createJson receives the id-to-message map and the message text
                                // again as a separate argument; its result is the only parameter
                                // the send task reads.
                                new MyAsyncSendNotification().execute(Common.createJson(hashMap, txtNotification.getText().toString()));
                            } else {
                                AppToast.Show(getActivity(), "Type message");
                            }
                        } else {
                            AppToast.Show(getActivity(), "Select employee");
                        }


                        // Cleared on every path, so the next press is built only from the
                        // selections at that time.
                        hashMap.clear();

                    }
                });
            }
        }
    }


    /**
     * Posts the prepared JSON. The server reply is only logged, so any reply that arrives without
     * an exception counts as sent.
     */
    private class MyAsyncSendNotification extends AsyncTask<String, Void, Void> {

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private boolean failed;

        public MyAsyncSendNotification() {

            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(String... params) {

            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.sendNotification(params[0]);
                AppLog.Error("JSON ----", " " + userObj.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (failed) {
                // On failure the text and selections are kept, so the user can press send again
                // without re-entering them.
                AppToast.Show(getActivity(), "Notification could not be sent.");
                return;
            }

            txtNotification.setText("");
            // Flags are reset only after a successful send; notifyDataSetChanged then tells the
            // adapter that its items changed.
            for (User items : RecyclerViewEmployeeAdapter.userArrayList
                    ) {
                if (items.getSendNotification().equalsIgnoreCase("true")) {
                    items.setSendNotification("false");
                }
            }
            recyclerViewEmployeeAdapter.notifyDataSetChanged();

            AppToast.Show(getActivity(), "Notification has been sent.");
        }
    }


}
