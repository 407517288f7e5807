/*
 * Builds the sales dashboard screen. It inflates the layout and fills summary figures from stored
 * preferences and from the route and outlet database helpers. Per-product targets are listed
 * through AdapterTarget. An AI daily brief card appears only when stored brief text exists, and it
 * opens ActivityAiDailyBrief. Once the view is ready, a background task checks that seven
 * reference lookups each return rows; if any is empty, it clears the GPX path, stops the location
 * and geofence services, logs out and opens the login screen.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityAiDailyBrief;
import pk.talbelix.sdms.smartsales.ActivityLogin;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.AdapterTarget;
import pk.talbelix.sdms.smartsales.bean.Dashboard;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.CustomerCategoryDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerClassDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerTypeDBML;
import pk.talbelix.sdms.smartsales.dbml.DashboardDBML;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.TemplateDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.geofence.GeofenceTransitionsIntentService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;

@SuppressWarnings("ALL")
public class DashboardFragment extends Fragment {
    /**
     * Text views for the dashboard figures; onCreateView fills them either with preference strings
     * as-is or with String.valueOf of database counts.
     */
    TextView lblCountCustomerAll,
            lblCountCustomerDone,
            lblCountCustomerAssigned,
            lblCountCustomerPending,
            lblCountCustomerHold,
            lblCountCustomerPostpone,
            lblCountAddOutlet,
            lblPercentage,
            lblPriorityProducts,
            lblSaledProductQuantityCount,
            edtAmount,
            edtDayTargetAmount,
            edtMonthlyTargetAchieved,
            edtTotalProductBooked,
            edtTotalOrderBooked,
            edtTotalOutlet,
            edtLastDayTargetAchieved;
    Button btnDetail, btnGraphicalView;
    PreferencesHandler prefs;
    private TextView txtAiBriefPreview;
    private View cardAiBrief;
    private View rootView;
    private DashboardDBML dashboardDBML;
    private RouteMasterDBML routeMasterDBML;
    private OutletDBML outletDBML;
    private Dashboard dashboard;
    /**
     * Filled from getTargetProducts; the map's iteration order decides the row order of the target
     * list.
     */
    private HashMap<Integer, Product> productHashMap;
    private ArrayList<Product> targetsArray;
    private RouteDetailDBML routeDetailDBML;
    private AdapterTarget adapterTarget;
    /**
     * Five parallel lists: index i in each belongs to the same product, because one loop over
     * productHashMap fills them all together.
     */
    ArrayList<String> prodNameArray,
            dailyTargetArray,
            monthlyTargetArray,
            balanceAmountArray,
            totalAmountAchieved;

    ListView listViewTarget;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstaceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.fragment_dashboard_grid, viewGroup, false);

        edtAmount = (TextView) rootView.findViewById(R.id.edtAmount);
        edtDayTargetAmount = (TextView) rootView.findViewById(R.id.edtDayTargetAmount);
        edtMonthlyTargetAchieved = (TextView) rootView.findViewById(R.id.edtMonthlyTargetAchieved);
        edtTotalProductBooked = (TextView) rootView.findViewById(R.id.edtTotalProductBooked);
        edtTotalOrderBooked = (TextView) rootView.findViewById(R.id.edtTotalOrderBooked);
        edtTotalOutlet = (TextView) rootView.findViewById(R.id.edtTotalOutlet);
        edtLastDayTargetAchieved = (TextView) rootView.findViewById(R.id.edtLastDayTargetAchieved);
        btnDetail = (Button) rootView.findViewById(R.id.btnDetail);
        btnDetail.setOnClickListener(onClickHandler);

        // Built from the application context rather than the activity.
        prefs = new PreferencesHandler(getActivity().getApplicationContext());

        // ── AI Daily Brief card ──────────────────────────────────────────
        cardAiBrief       = rootView.findViewById(R.id.card_ai_brief);
        txtAiBriefPreview = rootView.findViewById(R.id.txtAiBriefPreview);
        Button btnViewAiBrief = rootView.findViewById(R.id.btnViewAiBrief);

        // The brief views are null-checked before use; the button and the card share one listener,
        // so either opens the same brief screen.
        if (btnViewAiBrief != null) {
            View.OnClickListener openBrief = v ->
                    startActivity(new Intent(getActivity(), ActivityAiDailyBrief.class));
            btnViewAiBrief.setOnClickListener(openBrief);
            if (cardAiBrief != null) cardAiBrief.setOnClickListener(openBrief);
        }

        // Show the stored brief as a preview; hide the card when there is none
        String aiBrief = prefs.getAiDailyBrief();
        // The card is shown only for a non-null, non-empty brief; an empty string or a missing
        // brief hides it with GONE, so it takes no space.
        if (aiBrief != null && !aiBrief.isEmpty() && cardAiBrief != null) {
            txtAiBriefPreview.setText(aiBrief);
            cardAiBrief.setVisibility(View.VISIBLE);
        } else if (cardAiBrief != null) {
            cardAiBrief.setVisibility(View.GONE);
        }
        // ────────────────────────────────────────────────────────────────

        edtDayTargetAmount.setText(prefs.getTotalPcs());
        edtMonthlyTargetAchieved.setText(prefs.getMonthlyTarget());
        edtLastDayTargetAchieved.setText(prefs.getPreviousDayAchievement());
        routeMasterDBML = new RouteMasterDBML(getActivity());
        outletDBML = new OutletDBML(getActivity());
        // These totals are read from the route and outlet tables on the main thread each time the
        // view is created.
        edtAmount.setText(String.valueOf(routeMasterDBML.getTotalAmountBooked()));
        edtTotalProductBooked.setText(String.valueOf(routeMasterDBML.getTotalProductsBooked()));
        edtTotalOrderBooked.setText(String.valueOf(routeMasterDBML.getTotalOrdersBooked()));
        edtTotalOutlet.setText(String.valueOf(outletDBML.GetNoOfOutlets()));
        routeDetailDBML = new RouteDetailDBML(getActivity());
        productHashMap = routeDetailDBML.getTargetProducts();
        prodNameArray = new ArrayList<>();
        dailyTargetArray = new ArrayList<>();
        monthlyTargetArray = new ArrayList<>();
        balanceAmountArray = new ArrayList<>();
        totalAmountAchieved = new ArrayList<>();

        // A single pass keeps the five lists aligned by index; an empty map leaves all of them
        // empty and the list shows no rows.
        for (Map.Entry<Integer, Product> item : productHashMap.entrySet()) {
            prodNameArray.add(item.getValue().getProductName());
            dailyTargetArray.add(item.getValue().getDailyTarget());
            monthlyTargetArray.add(item.getValue().getMonthlyTarget());
            balanceAmountArray.add(item.getValue().getAmountBalance());
            totalAmountAchieved.add(item.getValue().getTotalAmountAchieved());
        }
        listViewTarget = (ListView) rootView.findViewById(R.id.target_listview);
        // The adapter gets the parallel lists and the same index must refer to one product in
        // each, so they have to stay the same length.
        adapterTarget = new AdapterTarget(getActivity(), android.R.layout.simple_list_item_1, prodNameArray, dailyTargetArray,
                monthlyTargetArray, balanceAmountArray, totalAmountAchieved);
        listViewTarget.setAdapter(adapterTarget);
        // Runs the population check each time the view is created, after the target list is bound.
        new MyAsyncTaskCheckIsDBPopulated().execute();
        return rootView;
    }

    /**
     * Only btnDetail is handled; clicks from any other id fall through without action.
     */
    View.OnClickListener onClickHandler = v -> {
        switch (v.getId()) {
            case R.id.btnDetail:
                getFullScreenView();
                break;
        }
    };

    /**
     * Reuses adapterTarget, so the dialog shows exactly the rows of the embedded list; tapping a
     * row or "close" just cancels the dialog.
     */
    public void getFullScreenView() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setAdapter(adapterTarget, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Stops both services by class through the host activity; the population check calls this
     * before logging out.
     */
    public void stopService() {
        getActivity().stopService(new Intent(getActivity().getApplicationContext(),
                BackgroundLocationService.class));
        getActivity().stopService(new Intent(getActivity().getApplicationContext(),
                GeofenceTransitionsIntentService.class));
    }


    /**
     * Returns true only when all seven lookups return at least one row; any empty one gives false
     * and triggers the logout path in onPostExecute.
     */
    private class MyAsyncTaskCheckIsDBPopulated extends AsyncTask<Void, Void, Boolean> {
        /**
         * Starts true and becomes false only in the else branch of doInBackground.
         */
        private Boolean isPopulated = true;
        /**
         * The dialog and context are taken when the task is constructed, which happens in
         * onCreateView while an activity is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private final Context context = getActivity();
        private TemplateDBML templateDBML;
        private ExpenseDBML expenseDBML;
        private Doctors doctorsDBML;
        private Products productsDBML;
        /**
         * Shadows the fragment's prefs; it is created in doInBackground and later used in
         * onPostExecute to clear the GPX path and log out.
         */
        private PreferencesHandler prefs;
        private CustomerClassDBML customerClassDBML;
        private CustomerCategoryDBML customerCategoryDBML;
        private CustomerTypeDBML customerTypeDBML;

        public MyAsyncTaskCheckIsDBPopulated() {
            // Not cancelable, so the user cannot dismiss the dialog while the check runs.
            progressDialog.setMessage("Verifing ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // These objects are created on the background thread from the context captured when
            // the task was constructed, so they do not depend on the fragment staying attached.
            prefs = new PreferencesHandler(context);
            templateDBML = new TemplateDBML(context);
            expenseDBML = new ExpenseDBML(context);
            doctorsDBML = new Doctors(context);
            productsDBML = new Products(context);
            customerClassDBML = new CustomerClassDBML(context);
            customerCategoryDBML = new CustomerCategoryDBML(context);
            customerTypeDBML = new CustomerTypeDBML(context);
            // The && chain short-circuits: if templates are empty, none of the other six lookups
            // runs and the result is false.
            if (templateDBML.getAllTemplates().size() > 0 && expenseDBML.getExpenseListAll().size() > 0 &&
                    productsDBML.selectDB().size() > 0 && productsDBML.getBrandList().size() > 0 &&
                    customerClassDBML.getCustomerClass().size() > 0 && customerCategoryDBML.getCustomerCategory().size() > 0
                    && customerTypeDBML.getCustomerType().size() > 0) {
                AppLog.Error("BG DB POP VERIFICATION", " all set");
            } else {
                AppLog.Error("BG DB POP VERIFICATION", " all not set");
                isPopulated = false;
            }
            return isPopulated;
        }

        @Override
        protected void onPostExecute(Boolean isPopulated) {
            super.onPostExecute(isPopulated);
            progressDialog.dismiss();
            // Runs on the main thread after doInBackground, so the dialog dismissal and UI
            // navigation happen here.
            if (isPopulated) {
                AppLog.Error("DB POP VERIFICATION", " all set");
            } else {
                AppLog.Error("DB POP VERIFICATION", " all not set going to login");
                // The GPX path is cleared and both services stopped before logout; the current
                // activity is then finished and the login screen started with the same activity
                // reference.
                prefs.setGPXFilePath("");
                stopService();
                prefs.logout();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intent);

            }
        }
    }
}
