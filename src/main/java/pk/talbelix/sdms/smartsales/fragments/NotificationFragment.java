/*
 * Lists stored notifications. onCreateView starts a background task that loads them through
 * NotificationDBML behind a progress dialog. onPostExecute attaches an adapter only when there are
 * rows, and it always sets the empty view. onDestroyView cancels the task and closes its dialog so
 * neither outlives the view.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.NotificationAdapter;
import pk.talbelix.sdms.smartsales.bean.Notification;
import pk.talbelix.sdms.smartsales.dbml.NotificationDBML;

public class NotificationFragment extends Fragment {
    private ListView lvNotification;
    private NotificationAdapter notificationAdapter;
    private NotificationDBML notificationDBML;
    private asyncPopulateNotifications populateTask;

    public NotificationFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        notificationDBML = new NotificationDBML(getActivity());
        lvNotification = (ListView) rootView.findViewById(R.id.lvNotification);
        populateTask = new asyncPopulateNotifications();
        populateTask.execute();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // cancel(false) lets a running database read finish, but a cancelled task skips
        // onPostExecute, so the dialog is dismissed here instead.
        if (populateTask != null) {
            populateTask.cancel(false);
            if (populateTask.progressDialog != null && populateTask.progressDialog.isShowing()) {
                populateTask.progressDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    class asyncPopulateNotifications extends AsyncTask<Void, Void, ArrayList<Notification>> {
        private ProgressDialog progressDialog;
        private ArrayList<Notification> notificationArrayList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while we're populating results...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Notification> doInBackground(Void... params) {
            // The empty list is replaced by the database result, and the size check in
            // onPostExecute needs that result to be non-null.
            notificationArrayList = new ArrayList<>();
            notificationArrayList=notificationDBML.getAllNotification();
            return notificationArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Notification> notificationArrayList) {
            super.onPostExecute(notificationArrayList);
            progressDialog.dismiss();
            // The dialog is dismissed first so it never stays behind a detached fragment. After
            // that, no view work is done without an activity.
            if (getActivity() == null) {
                return;
            }

            if (notificationArrayList.size() > 0) {
                notificationAdapter = new NotificationAdapter(getActivity(), R.layout.cell_notification_item, notificationArrayList);
                lvNotification.setEmptyView(getActivity().findViewById(R.id.emptyNotification));
                lvNotification.setAdapter(notificationAdapter);
                notificationAdapter.notifyDataSetChanged();
                lvNotification.invalidate();
            }
            // The empty view is looked up in the activity's layout, not in rootView. With no
            // adapter set, the list shows that view when there are no notifications.
            lvNotification.setEmptyView(getActivity().findViewById(R.id.emptyNotification));
        }
    }
}
