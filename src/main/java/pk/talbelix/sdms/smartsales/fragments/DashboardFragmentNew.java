/*
 * Shows the sales rep's home dashboard: today's route plan, shop-completion and monthly-target
 * progress, booking totals, an AI brief preview, and shortcut buttons to other screens.
 * onCreateView binds the views and wires the buttons, then getCurrentRouteDetails reads counts
 * from the route databases and preferences and fills the labels and progress bars through
 * animateProgress. onResume repeats that refresh, pushes location, clears temp product tables once
 * per process and starts a database export at most once per calendar day, the last two on
 * background threads. Every fragment switch here replaces the host activity's R.id.container view.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.ActivityAiDailyBrief;
import pk.talbelix.sdms.smartsales.ActivityCurrentOrders;
import pk.talbelix.sdms.smartsales.ActivityLoadSheet;
import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.EmployeeRouteDetail;
import pk.talbelix.sdms.smartsales.dbml.EmployeeRouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.LocationPushHelper;

public class DashboardFragmentNew extends Fragment {

    private View rootView;

    /**
     * Created in onCreateView and created again on each getCurrentRouteDetails call;
     * exportDbOncePerDay returns early while it is still null.
     */
    private PreferencesHandler prefs;
    private EmployeeRouteDetailDBML dbml;
    private RouteMasterDBML routeMasterDBML;
    /**
     * Replaced on every refresh by the list read from the route detail table, and used only to
     * find today's plan.
     */
    private ArrayList<EmployeeRouteDetail> routeDetails = new ArrayList<>();

    private TextView tvWeeNo, tvDay, tvArea, tvShops, txtDesc;
    private TextView tvTotalAmount, tvTotalOrders, tvTotalOutlets, txtDesc2;
    private ProgressBar progressBar, progressBarShops, progressBar1;
    private TextView ShopsCompleted, progressText, progressText1;

    private Button btnCloseDay, btnLoadSheet, btnRouteDetail, btnCurrentOrders, btnTarget, btnAddRoute;
    private ImageButton btnFetchShops, btnAddOrder, btnAddOutlet, btnSync, btnExpenseDashboard;

    private View cardAiBrief;
    private TextView txtAiBriefPreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);

        prefs = new PreferencesHandler(getActivity());

        // User name
        TextView txtName = rootView.findViewById(R.id.text_name);
        if (txtName != null) {
            String name = prefs.getUserName();
            // Falls back to an empty string so a missing name never shows as "null".
            txtName.setText((name != null && !name.isEmpty()) ? name : "");
        }

        // Initialize views
        tvWeeNo = rootView.findViewById(R.id.tvWeekNo);
        tvDay = rootView.findViewById(R.id.tvDay);
        tvArea = rootView.findViewById(R.id.tvArea);
        tvShops = rootView.findViewById(R.id.tvShops);

        txtDesc = rootView.findViewById(R.id.txtDesc); // Products Booked
        tvTotalAmount = rootView.findViewById(R.id.tvTotalAmount);
        tvTotalOrders = rootView.findViewById(R.id.tvTotalOrders);
        tvTotalOutlets = rootView.findViewById(R.id.tvTotalOutlets);
        txtDesc2 = rootView.findViewById(R.id.txtDesc2); // Monthly Target

        progressBar = rootView.findViewById(R.id.progress);
        progressText = rootView.findViewById(R.id.progressText);

        progressBar1 = rootView.findViewById(R.id.progress1);
        progressText1 = rootView.findViewById(R.id.progressText1);

        progressBarShops = rootView.findViewById(R.id.progressBarShops);
        ShopsCompleted = rootView.findViewById(R.id.ShopsCompleted);

        // Default animation (can be overridden after loading data)
        animateProgress(progressBar1, progressText1, 40);

        // Buttons
        btnAddOrder = rootView.findViewById(R.id.btnAddOrder);
        // The second argument to navigateTo is the nav position passed to the host's syncNavTitle,
        // so the title matches the screen that opens.
        btnAddOrder.setOnClickListener(v -> navigateTo(new DoctorFragment(), 1));

        btnFetchShops = rootView.findViewById(R.id.btnFetchShops);
        btnFetchShops.setOnClickListener(v -> navigateTo(new GetCustomerFragment(), 20));

        btnExpenseDashboard = rootView.findViewById(R.id.btnExpenseDashboard);
        btnExpenseDashboard.setOnClickListener(v -> navigateTo(new ExpenseFragment(), 9));

        btnCloseDay = rootView.findViewById(R.id.btnCloseDay);
        btnCloseDay.setOnClickListener(v -> navigateTo(new SettingFragment(), 11));

        btnLoadSheet = rootView.findViewById(R.id.btnLoadSheet);
        // Load sheet and current orders open as separate activities, so the dashboard stays
        // underneath and back returns to it.
        btnLoadSheet.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityLoadSheet.class);
            startActivity(intent);
        });

        btnRouteDetail = rootView.findViewById(R.id.btnRouteDetail);
        // Only this button adds its transaction to the back stack, under "DashboardMenu", so back
        // restores the dashboard; the other fragment buttons replace it outright.
        btnRouteDetail.setOnClickListener(v -> {
            Fragment fragment = new CurrentRouteDetailFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack("DashboardMenu")
                    .commit();
        });

        btnAddOutlet = rootView.findViewById(R.id.btnAddOutlet);
        btnAddOutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(new OutletFragment(), 21);
            }
        });

        btnCurrentOrders = rootView.findViewById(R.id.btnCurrentOrders);
        btnCurrentOrders.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityCurrentOrders.class);
            startActivity(intent);
        });

        btnAddRoute = rootView.findViewById(R.id.btnAddRoute);
        btnAddRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the dashboard directly rather than through navigateTo, so syncNavTitle
                // is not called and no back stack entry is added.
                Fragment fragment = new AreaFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
        });

        btnSync = rootView.findViewById(R.id.btnSync);
        btnSync.setEnabled(true);
        btnSync.setOnClickListener(v -> navigateTo(new SyncFragment(), 3));

        btnTarget = rootView.findViewById(R.id.btnTarget);
        btnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DashboardFragment in place of this one, again with no title sync and no
                // back stack entry.
                Fragment fragment = new DashboardFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
        });

        // AI Daily Brief card
        cardAiBrief = rootView.findViewById(R.id.card_ai_brief);
        txtAiBriefPreview = rootView.findViewById(R.id.txtAiBriefPreview);
        Button btnViewAiBrief = rootView.findViewById(R.id.btnViewAiBrief);
        // Both the button and the whole card open the brief activity; getCurrentRouteDetails hides
        // the card when no brief is stored.
        btnViewAiBrief.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ActivityAiDailyBrief.class));
        });
        cardAiBrief.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ActivityAiDailyBrief.class));
        });

        // Load dashboard/target stats
        getCurrentRouteDetails();

        // Fade-in animation
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        // The fade-in is attached only to the add-order button, over one second with a
        // decelerating curve.
        btnAddOrder.setAnimation(animation);

        return rootView;
    }

    /**
     * Replaces the container without a back stack entry and then updates the host's title; the
     * cast requires the host activity to be a BaseActivity, otherwise it throws
     * ClassCastException.
     */
    private void navigateTo(Fragment fragment, int navPosition) {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        ((BaseActivity) getActivity()).syncNavTitle(navPosition);
    }

    /** Smooth progress animation */
    private void animateProgress(ProgressBar bar, TextView textView, int toProgress) {
        // Progress bar, clamped to 0..100
        ObjectAnimator.ofInt(bar, "progress", 0, Math.max(0, Math.min(toProgress, 100))).setDuration(1000).start();

        // Text
        final ValueAnimator va = ValueAnimator.ofInt(0, toProgress);
        va.setDuration(1000);
        va.addUpdateListener(anim -> textView.setText(anim.getAnimatedValue() + "%"));
        va.start();
    }


    /**
     * Reads today's plan and booking totals and writes them into the dashboard views, from
     * onCreateView and from every onResume. A failure in the first block aborts the whole refresh,
     * while a failure in the label block only stops the rest of that block.
     */
    private void getCurrentRouteDetails() {
        dbml = new EmployeeRouteDetailDBML(getActivity());
        routeMasterDBML = new RouteMasterDBML(getActivity());
        prefs = new PreferencesHandler(getActivity());

        // Load AI Daily Brief preview
        String brief = prefs.getAiDailyBrief();
        // Hides the card when the stored brief is null or empty; the cardAiBrief null check keeps
        // this from throwing if the layout has no such card.
        if (brief != null && !brief.isEmpty() && cardAiBrief != null) {
            txtAiBriefPreview.setText(brief);
            cardAiBrief.setVisibility(View.VISIBLE);
        } else if (cardAiBrief != null) {
            cardAiBrief.setVisibility(View.GONE);
        }

        // Left unassigned here; their later use compiles only because the catch below returns
        // whenever the try does not finish.
        int shopsCompleted;
        int totalAmountBooked;
        int totalProductsBooked;
        int plannedShops = 0;

        try {
            // Shops Completed (%): from booked orders / planned shops today
            shopsCompleted = routeMasterDBML.getTotalOrdersBooked();

            // Monthly Target Progress (%): total amount booked vs monthly target
            totalAmountBooked = routeMasterDBML.getTotalAmountBooked();

            // Products booked (qty)
            totalProductsBooked = routeMasterDBML.getTotalProductsBooked();

            // Plan of today
            EmployeeRouteDetail todayPlan = null;

            // Picks the first entry whose day equals today's full weekday name, ignoring case, so
            // "monday" matches "Monday". The name comes from the device locale, so it matches only
            // stored names in the same language. With no match the plan views keep their earlier
            // text and plannedShops stays 0.
            routeDetails = dbml.getEmployeeRouteDetail();
            if (routeDetails != null && routeDetails.size() > 0) {
                String todayName = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
                for (EmployeeRouteDetail d : routeDetails) {
                    // A null day on any entry checked throws here, and the outer catch turns that
                    // into an aborted refresh.
                    if (d.getDay().equalsIgnoreCase(todayName)) {
                        todayPlan = d;
                        break;
                    }
                }
            }

            // Plan section is only filled when today has a route
            if (todayPlan != null) {
                // Planned shops for the day
                try {
                    // Joining with "" turns whatever getNoOfShops returns into a string before
                    // parsing; an unparsable value leaves plannedShops at 0, which keeps shopsPct
                    // at 0 rather than dividing by zero.
                    plannedShops = Integer.parseInt("" + todayPlan.getNoOfShops());
                } catch (NumberFormatException ignored) {}

                double shopsPct = 0;

                // Shop Completed%
                if (plannedShops > 0) shopsPct = ((double) shopsCompleted / (double) plannedShops) * 100.0;

                // ===== Populate UI =====
                // Plan of Today
                tvDay.setText(todayPlan.getDay());
                tvArea.setText(todayPlan.getAreaName());
                tvWeeNo.setText(todayPlan.getWeekNo());

                // SHOPS: planned shops
                tvShops.setText(String.valueOf(plannedShops));

                // Shops Completed bar + text
                int shopsPctInt = (int) Math.min(shopsPct, 100);
                // animateProgress on the next line overwrites this label frame by frame, so it
                // ends as the capped value with a percent sign, for example "100%" for 125.0.
                ShopsCompleted.setText(String.format(Locale.getDefault(), "Shop Completed %.0f%%", shopsPct));
                animateProgress(progressBarShops, ShopsCompleted, shopsPctInt);

                // Completed progress ring
                float percentagecompleted = 0;
                // Computed only when some amount is booked, so with nothing booked this text is 0%
                // even when orders exist.
                if (totalAmountBooked > 0 && plannedShops > 0) percentagecompleted = (float) shopsCompleted / plannedShops * 100;
                progressText.setText(String.format(Locale.getDefault(), "%.0f%%", percentagecompleted));
                // The ring animates to the capped shop percentage, and its animator replaces the
                // text set above, so both shop bars end on the same value.
                animateProgress(progressBar, progressText, shopsPctInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning skips the label block, so after a failure here the totals keep whatever
            // they showed before.
            return;
        }

        try {
            // Labels
            txtDesc.setText(String.valueOf(totalProductsBooked));
            tvTotalAmount.setText(String.valueOf(totalAmountBooked));
            tvTotalOrders.setText(String.valueOf(shopsCompleted));
            // Shows planned shops, which stays 0 when no plan matches today.
            tvTotalOutlets.setText(String.valueOf(plannedShops));
            txtDesc2.setText(prefs.getMonthlyTarget());

            // Monthly Target Progress bar + text
            float targetValue = Float.parseFloat(prefs.getMonthlyTarget());
            float monthlyPct = 0;
            // Example: 45,000 booked against a 60,000 target gives 75%. A target of 0 gives
            // Infinity rather than an exception, and the bar clamps the rounded value to 100. A
            // non-numeric target throws in parseFloat, so the monthly ring is not updated.
            if (totalAmountBooked > 0) monthlyPct = ((float) totalAmountBooked / targetValue) * 100.0f;

            progressText1.setText(String.format(Locale.getDefault(), "%.0f%%", monthlyPct));
            animateProgress(progressBar1, progressText1, Math.round(monthlyPct));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it lasts as long as the app process and is shared by all instances; the temp
     * tables are cleared at most once per process, not once per fragment.
     */
    private static boolean sTempTablesCleared = false;

    @Override
    public void onResume() {
        super.onResume();
        // Location is pushed on every resume, before the stats refresh.
        LocationPushHelper.push(getActivity());
        getCurrentRouteDetails();
        cleanTempTablesOncePerSession();
        exportDbOncePerDay();
    }

    private void cleanTempTablesOncePerSession() {
        if (sTempTablesCleared) return;
        // Set before the thread starts, so a later resume never starts a second clear, even while
        // the first is still running.
        sTempTablesCleared = true;
        if (getActivity() == null) return;
        // Uses the application context so the background thread does not keep a reference to the
        // activity.
        final Products prodDB = new Products(getActivity().getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three tables are emptied in this order; an exception skips the rest and
                    // is only logged.
                    prodDB.emptyProductsTableTemp();
                    prodDB.emptyGiftsTableTemp();
                    prodDB.emptyProductsSalesTableTemp();
                    Log.d("DashboardNew", "Temp tables cleared");
                } catch (Exception e) {
                    Log.e("DashboardNew", "cleanTempTables error: " + e.getMessage());
                }
            }
        }).start();
    }

    private void exportDbOncePerDay() {
        if (prefs == null) return;
        // A yyyy-MM-dd string changes once per calendar day, so a match with the stored date means
        // today's export has already been started.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastExport = prefs.getLastDbExportDate();
        if (today.equals(lastExport)) return;

        // Mark as done before the export starts
        prefs.setLastDbExportDate(today);

        // Run in background
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; a failure is only logged and, since the date was
                    // stored first, the export is not tried again until the date changes.
                    Common.exportDB();
                    Log.d("DashboardNew", "DB exported for " + today);
                } catch (Exception e) {
                    Log.e("DashboardNew", "exportDB failed: " + e.getMessage());
                }
            }
        }).start();
    }

}
