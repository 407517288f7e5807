/*
 * Lists the schemes of the type chosen in a spinner whose entries come from the scheme_type string
 * array. Each selection clears the current list and starts a background task. The task passes the
 * selected position to ApiHelper.getSchemes, parses the reply with
 * ProductsResponse.schemesListParser and shows the result through SchemeListViewAdapter.
 * schemeArrayList is shared: the fragment clears it on the main thread and the task replaces it on
 * its worker thread. A failed request shows a toast after the empty view is set.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.SchemeListViewAdapter;
import pk.talbelix.sdms.smartsales.bean.Scheme;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.ProductsResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class SchemesFragment extends Fragment {


    private Spinner spinnerType;
    /**
     * Starts as an empty list rather than null, so a failed load still hands onPostExecute a list
     * it can size.
     */
    private ArrayList<Scheme> schemeArrayList = new ArrayList<>();
    private ListView schemeListView;
    private SchemeListViewAdapter schemeListViewAdapter;

    public SchemesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schemes, container, false);

        spinnerType = (Spinner) view.findViewById(R.id.spinSchemeType);
        schemeListView = (ListView) view.findViewById(R.id.schemeList);

        String[] result = getResources().getStringArray(R.array.scheme_type);

        // The overrides only restyle the template TextView: the closed spinner shows bold white,
        // left-aligned text on the title red background, and dropdown rows are only left-aligned.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.cell_spinner_status_text, result) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.txt_template);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setGravity(Gravity.LEFT);
                textView.setBackgroundColor(getResources().getColor(R.color.red_title));
                textView.setTypeface(null, Typeface.BOLD);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.txt_template);
                textView.setGravity(Gravity.LEFT);
                return view;
            }
        };

        spinnerType.setAdapter(adapter);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so that, if this request fails, the task returns an empty list and
                // not the previous type's schemes.
                schemeArrayList.clear();
                new asyncPopulateSchemes().execute(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    class asyncPopulateSchemes extends AsyncTask<Integer, Void, ArrayList<Scheme>> {

        ProgressDialog progressDialog;
        /**
         * Belongs to a single task; each selection creates a new task, so an earlier failure does
         * not carry over.
         */
        boolean loadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait! We're populating your expense list!");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Scheme> doInBackground(Integer... params) {

            try {
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getSchemes(params[0]);
                AppLog.Error("Schemes: " + userObj.toString());

                schemeArrayList = ProductsResponse.schemesListParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
                loadFailed = true;
            }
            // After a failure this is the list cleared at selection time, unless the parser had
            // already replaced it.
            return schemeArrayList;
        }


        @Override
        protected void onPostExecute(ArrayList<Scheme> result) {
            super.onPostExecute(result);

            // Only a non-empty result replaces the adapter; otherwise the adapter already set on
            // the ListView stays in place.
            if (result != null && result.size() > 0) {
                schemeListViewAdapter = new SchemeListViewAdapter(getActivity(), result);
                schemeListView.setAdapter(schemeListViewAdapter);
                schemeListViewAdapter.notifyDataSetChanged();
            }
            // Set on every run; ListView shows this view while its adapter is absent or empty.
            schemeListView.setEmptyView(getActivity().findViewById(R.id.emptyScheme));
            progressDialog.dismiss();
            // The toast comes after the dialog is dismissed, so the message is not hidden behind
            // it.
            if (loadFailed) {
                Toast.makeText(getActivity(), "Unable to load schemes. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }


}
