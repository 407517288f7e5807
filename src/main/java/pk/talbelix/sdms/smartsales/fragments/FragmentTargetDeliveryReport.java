/*
 * Inflates the target delivery report layout and binds its eight text views, without setting any
 * text in onCreateView. The inner getTargetDeliveryReport task shows a progress dialog, constructs
 * a Service1 on the background thread and passes a null result to onPostExecute, which only calls
 * super.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.TargetDeliveryReport;
import pk.talbelix.sdms.smartsales.bll.Service1;

public class FragmentTargetDeliveryReport extends Fragment {

    private View rootView;
    /**
     * Each field is bound to the view with the matching id in onCreateView, for example
     * txtTotalAchievedAge to R.id.txtTotalAchievedAge.
     */
    private TextView txtTotalTarget, txtTotalAchieved, txtTodayAch, txtTotalAchievedAge, txtTodayTarget;
    private TextView txtTotalBookingDays, txtTotalDeliveryDays, txtRemainingDeliveries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_target_delivery_report, container, false);

        txtTotalTarget = (TextView) rootView.findViewById(R.id.txtTotalTarget);
        txtTotalAchieved = (TextView) rootView.findViewById(R.id.txtTotalAchieved);
        txtTotalAchievedAge = (TextView) rootView.findViewById(R.id.txtTotalAchievedAge);
        txtTodayTarget = (TextView) rootView.findViewById(R.id.txtTodayTarget);
        txtTodayAch = (TextView) rootView.findViewById(R.id.txtTodayAch);
        txtTotalBookingDays = (TextView) rootView.findViewById(R.id.txtTotalBookingDays);
        txtTotalDeliveryDays = (TextView) rootView.findViewById(R.id.txtTotalDeliveryDays);
        txtRemainingDeliveries = (TextView) rootView.findViewById(R.id.txtRemainingDeliveries);


        return rootView;
    }
    /**
     * Takes no input and declares a list of TargetDeliveryReport as its result.
     */
    class getTargetDeliveryReport extends AsyncTask<Void,Void,ArrayList<TargetDeliveryReport>> {
        ProgressDialog progressDialog;
        Service1 api;
        JSONObject JsonObj;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses getActivity on the UI thread, so the fragment must be attached when the task
            // starts. Touches outside the dialog do not close it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait while loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<TargetDeliveryReport> doInBackground(Void... params) {
            // Service1 is built on the background thread with the activity as its context. The
            // method returns null, and that null reaches onPostExecute.
            api = new Service1(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<TargetDeliveryReport> targetDeliveryReports) {
            // Receives the null from doInBackground and only delegates to the superclass.
            super.onPostExecute(targetDeliveryReports);
        }
    }
}
