/*
 * Runs a manager dashboard with three tabs: a grid of each team member's daily sales figures for a
 * chosen date, a live map of employee positions, and a sales leaderboard. One loader task fills
 * userArrayList, which the grid, stats bar, leaderboard, exception banner, share text and
 * exceptions screen all read. After a successful non-empty load, three background threads fetch
 * outlet-health, route-request and fulfilment counts, and their banners feed the alerts header
 * count. Two handlers repost every two minutes to reload the team list (current date only) and the
 * map markers. onDetach removes both handlers' pending callbacks. Map markers carry employee ids
 * in their tags, and tapping one loads that employee's order stops for trailDate as a trail.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.ActivityExceptions;
import pk.talbelix.sdms.smartsales.ActivityManagerSelected;
import pk.talbelix.sdms.smartsales.ActivityOBTimeline;
import pk.talbelix.sdms.smartsales.ActivityOrderVsExecution;
import pk.talbelix.sdms.smartsales.ActivityOutletHealth;
import pk.talbelix.sdms.smartsales.ActivityRouteRequests;
import pk.talbelix.sdms.smartsales.ActivityTeamOrderSummary;
import pk.talbelix.sdms.smartsales.ActivityTeamReports;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.CustomerSalesAdapter;
import pk.talbelix.sdms.smartsales.adapters.LeaderboardAdapter;
import pk.talbelix.sdms.smartsales.bean.AllEmployeeLocation;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.bean.City;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.CityDBML;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.parser.SalesResponse;
import pk.talbelix.sdms.smartsales.picker.DateActivity;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Also serves as the team grid's pull-to-refresh listener; onResume registers it on
 * swipe_refresh_layout_employee.
 */
public class DashboardManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for DateActivity; onActivityResult acts only on results carrying this code.
     */
    private final int REQUEST_CODE_PICK_DATE = 10;
    /**
     * Empty means the team tab shows currentDate; non-empty holds the date chosen in DateActivity
     * and stops the automatic team refresh.
     */
    private String pickedDate = "";
    private View rootView;
    private PreferencesHandler preferencesHandler;
    private EditText txtSearchEmployee;
    private GridView gridViewAllEmployee;
    private SwipeRefreshLayout swipe_refresh_layout_employee;
    private Button btnPickDateForEmployee;
    private String currentDate;
    /**
     * Latest team list shared by every summary and action. MyAsyncTaskGetCustomerSale replaces the
     * whole reference rather than mutating it, so readers holding an earlier reference keep the
     * older list.
     */
    private ArrayList<SalesDashboard> userArrayList = new ArrayList<>();
    /**
     * Holds the first load and each auto-refresh load, so the refresh loop can check whether one
     * is still running and onDetach can cancel it.
     */
    private MyAsyncTaskGetCustomerSale myAsyncTaskGetCustomerSale;
    private CustomerSalesAdapter customerSalesAdapter;
    private TextView txtStatsActive;
    private TextView txtStatsOrders;
    private TextView txtStatsAmount;
    private CityDBML cityDBML;
    private PreferencesHandler prefs;
    private DBHelper dbHelper;
    private ArrayList<City> cityArrayList;
    private ArrayList<Brand> brandArrayList;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private ArrayList<MarketVisitCustomer> marketVisitCustomers;
    private TextView btnShareTeamSummary;
    private TextView btnViewTeamSummary;
    private View exceptionBanner;
    private TextView txtExceptionBanner;
    private View routeRequestsBanner;
    private TextView txtRouteRequestsBanner;
    private View outletHealthBanner;
    private View orderVsExecutionBanner;
    private View lowFulfillmentBanner;
    private TextView txtOutletHealthBanner;
    private TextView txtLowFulfillmentBanner;

    private View alertsHeader;
    private View alertsBody;
    private TextView txtAlertsHeaderCount;
    private TextView txtAlertsChevron;
    /**
     * Starts true, so the alerts body begins visible; the header click flips it.
     */
    private boolean alertsExpanded = true;

    // Tabs
    private TextView tabTeam;
    private TextView tabLiveMap;
    private TextView tabLeaderboard;
    private View indicatorTeam;
    private View indicatorMap;
    private View indicatorLeaderboard;
    private View contentTeam;
    private View contentLiveMap;
    private View contentLeaderboard;

    // Auto-refresh
    private final Handler teamRefreshHandler = new Handler();
    /**
     * 2 * 60 * 1000 = 120000 ms between automatic team reloads; the map interval below is the
     * same.
     */
    private static final long TEAM_REFRESH_INTERVAL_MS = 2 * 60 * 1000L;
    private Runnable teamRefreshRunnable;
    private static final long MAP_REFRESH_INTERVAL_MS = 2 * 60 * 1000L;

    // Live Map
    private GoogleMap googleMap;
    private boolean mapReady = false;
    private boolean mapTabOpened = false;
    private final Handler mapRefreshHandler = new Handler();
    private Runnable mapRefreshRunnable;
    private SwipeRefreshLayout swipeRefreshMap;
    /**
     * Markers of the trail now drawn, kept so removeTrail can take them off without clearing the
     * employee markers.
     */
    private final ArrayList<Marker> trailMarkers = new ArrayList<>();
    private Polyline trailPolyline;
    private TextView txtTrailDatePicker;
    /**
     * Employee whose trail is on the map; 0 means none, and loadEmployeeTrail skips a reload only
     * when the tapped id equals this.
     */
    private int trailEmployeeId = 0;
    /**
     * Date in yyyy-MM-dd form that trail requests are made for; it starts as currentDate and is
     * changed only by the trail date picker.
     */
    private String trailDate;
    /**
     * Sentinel timestamp that marks an employee with no recorded location; it gets a red marker
     * and the snippet "No location".
     */
    private static final String NO_LOC_DATE = "0001-01-01T00:00:00";

    // Leaderboard
    private ListView listLeaderboard;
    private TextView txtTotalTeamSales;
    private TextView txtActiveCount;
    private TextView txtAvgProductivity;
    private Button btnDaily;
    private Button btnMonthly;
    private LeaderboardAdapter leaderboardAdapter;
    /**
     * False sorts and shows the leaderboard by daily sale, true by monthly sale.
     */
    private boolean showMonthly = false;

    /**
     * An outlet counts as low only when its fulfilment is strictly below this, so 59.9 counts and
     * 60.0 does not.
     */
    private static final double LOW_FULFILLMENT_THRESHOLD = 60.0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before selectTab(0) below, because selectTab sets visibility and
        // colours on the tab views and content panes.
        rootView = inflater.inflate(R.layout.fragment_dashboard_manager, container, false);
        marketVisitCustomerDBML = new MarketVisitCustomerDBML(getActivity());
        preferencesHandler = new PreferencesHandler(getActivity());

        bindTabViews();
        setupTeamTab();
        setupLeaderboardTab();

        selectTab(0);

        // Fixed once per view creation; pull-to-refresh and the auto-refresh always reload this
        // same date, even if the day changes while the screen stays open.
        currentDate = Common.getSystemDate();
        trailDate = currentDate;

        if (NetworkManager.isConnectedToNetwork(getActivity())) {
            // This first load is stored in myAsyncTaskGetCustomerSale, so the auto-refresh "still
            // running" check and the cancel in onDetach see it.
            myAsyncTaskGetCustomerSale = new MyAsyncTaskGetCustomerSale();
            myAsyncTaskGetCustomerSale.execute(currentDate);
            btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(currentDate));

            // Cities are refetched only when the market-visit customer table is empty.
            if (marketVisitCustomerDBML.getMarketVisitCustomerCount() == 0) {
                new updateCity().execute();
            }
        }

        // Scheduled even when offline; the first tick comes two minutes later, and each tick
        // checks the network itself.
        scheduleTeamRefresh();

        txtSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text and data, the adapter's own filter narrows the grid; the list itself
                // is untouched.
                if (!s.toString().isEmpty() && !userArrayList.isEmpty()) {
                    customerSalesAdapter.getFilter().filter(s);
                } else if (!userArrayList.isEmpty()) {
                    // Cleared text rebuilds the adapter from the full list, undoing any earlier
                    // filter. With no data loaded, neither branch runs.
                    customerSalesAdapter = new CustomerSalesAdapter(getActivity(), R.layout.cell_employee_stats_item, userArrayList);
                    gridViewAllEmployee.setAdapter(customerSalesAdapter);
                    customerSalesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    //region Tab bindings
    private void bindTabViews() {
        // Tab indices are fixed: 0 is Team, 1 is Live Map and 2 is Leaderboard, matching the
        // checks in selectTab.
        tabTeam = rootView.findViewById(R.id.tabTeam);
        tabLiveMap = rootView.findViewById(R.id.tabLiveMap);
        tabLeaderboard = rootView.findViewById(R.id.tabLeaderboard);

        indicatorTeam = rootView.findViewById(R.id.indicatorTeam);
        indicatorMap = rootView.findViewById(R.id.indicatorMap);
        indicatorLeaderboard = rootView.findViewById(R.id.indicatorLeaderboard);

        contentTeam = rootView.findViewById(R.id.contentTeam);
        contentLiveMap = rootView.findViewById(R.id.contentLiveMap);
        contentLeaderboard = rootView.findViewById(R.id.contentLeaderboard);

        tabTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        tabLiveMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        tabLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
    }
    //endregion

    //region Team tab
    private void setupTeamTab() {
        // Binds the team tab's views and wires its buttons and banners. Banner visibility is set
        // later by the loaders, and the alerts header count is computed at the end from whatever
        // the layout starts with.
        txtSearchEmployee = rootView.findViewById(R.id.txtSearchEmployee);
        gridViewAllEmployee = rootView.findViewById(R.id.gridViewAllEmployee);
        btnPickDateForEmployee = rootView.findViewById(R.id.btnPickDateForEmployee);
        txtStatsActive = rootView.findViewById(R.id.txtStatsActive);
        txtStatsOrders = rootView.findViewById(R.id.txtStatsOrders);
        txtStatsAmount = rootView.findViewById(R.id.txtStatsAmount);

        btnPickDateForEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DateActivity.class);
                // Sends the current button label so the picker can open at the date already shown.
                intent.putExtra("PREVIOUS_DATE", btnPickDateForEmployee.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_PICK_DATE);
            }
        });

        btnShareTeamSummary = rootView.findViewById(R.id.btnShareTeamSummary);
        btnShareTeamSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTeamSummary();
            }
        });

        btnViewTeamSummary = rootView.findViewById(R.id.btnViewTeamSummary);
        btnViewTeamSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityTeamOrderSummary.class));
            }
        });

        // The exception, route-request, outlet-health and low-fulfilment banners are shown or
        // hidden by loaders; the order-vs-execution banner is only given a click handler here.
        exceptionBanner = rootView.findViewById(R.id.exceptionBanner);
        routeRequestsBanner = rootView.findViewById(R.id.routeRequestsBanner);
        outletHealthBanner = rootView.findViewById(R.id.outletHealthBanner);
        orderVsExecutionBanner = rootView.findViewById(R.id.orderVsExecutionBanner);
        lowFulfillmentBanner = rootView.findViewById(R.id.lowFulfillmentBanner);
        txtExceptionBanner = rootView.findViewById(R.id.txtExceptionBanner);
        txtRouteRequestsBanner = rootView.findViewById(R.id.txtRouteRequestsBanner);
        txtOutletHealthBanner = rootView.findViewById(R.id.txtOutletHealthBanner);
        txtLowFulfillmentBanner = rootView.findViewById(R.id.txtLowFulfillmentBanner);
        exceptionBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExceptions();
            }
        });
        routeRequestsBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityRouteRequests.class));
            }
        });
        outletHealthBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityOutletHealth.class));
            }
        });
        orderVsExecutionBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityOrderVsExecution.class));
            }
        });
        lowFulfillmentBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityOrderVsExecution.class);
                // Asks ActivityOrderVsExecution to open on its outlet view, so this banner leads
                // to the per-outlet figures that produced its count.
                i.putExtra("startTab", "outlet");
                startActivity(i);
            }
        });

        rootView.findViewById(R.id.teamReportsBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityTeamReports.class));
            }
        });

        alertsHeader = rootView.findViewById(R.id.alertsHeader);
        alertsBody = rootView.findViewById(R.id.alertsBody);
        txtAlertsHeaderCount = rootView.findViewById(R.id.txtAlertsHeaderCount);
        txtAlertsChevron = rootView.findViewById(R.id.txtAlertsChevron);
        // Each tap flips the body between visible and gone and swaps the chevron glyph to match.
        alertsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertsExpanded = !alertsExpanded;
                alertsBody.setVisibility(alertsExpanded ? View.VISIBLE : View.GONE);
                txtAlertsChevron.setText(alertsExpanded ? "⌃" : "⌄");
            }
        });
        // Run once here so the header text matches the banners' initial layout visibility before
        // any loader has finished.
        updateAlertsHeaderCount();
    }

    /**
     * Counts which of the exception, route-request, outlet-health and low-fulfilment banners are
     * visible; each loader calls this after changing its banner. With two visible the header reads
     * "2 alert(s) & reports", and with none it reads "Alerts & Reports". The null check covers
     * calls made before setupTeamTab has bound the header.
     */
    private void updateAlertsHeaderCount() {
        if (txtAlertsHeaderCount == null) return;
        int n = 0;
        if (exceptionBanner.getVisibility() == View.VISIBLE) n++;
        if (routeRequestsBanner.getVisibility() == View.VISIBLE) n++;
        if (outletHealthBanner.getVisibility() == View.VISIBLE) n++;
        if (lowFulfillmentBanner.getVisibility() == View.VISIBLE) n++;

        if (n > 0) {
            txtAlertsHeaderCount.setText(n + " alert(s) & reports");
        } else {
            txtAlertsHeaderCount.setText("Alerts & Reports");
        }
    }
    //endregion

    //region Leaderboard tab
    private void setupLeaderboardTab() {
        // Binds the leaderboard views; each toggle button sets showMonthly before resorting,
        // because applyLeaderboardSort reads the flag to pick its key.
        listLeaderboard = rootView.findViewById(R.id.listLeaderboard);
        txtTotalTeamSales = rootView.findViewById(R.id.txtTotalTeamSales);
        txtActiveCount = rootView.findViewById(R.id.txtActiveCount);
        txtAvgProductivity = rootView.findViewById(R.id.txtAvgProductivity);
        btnDaily = rootView.findViewById(R.id.btnDaily);
        btnMonthly = rootView.findViewById(R.id.btnMonthly);

        btnDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthly = false;
                applyLeaderboardSort();
                setLeaderboardToggle(false);
            }
        });
        btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthly = true;
                applyLeaderboardSort();
                setLeaderboardToggle(true);
            }
        });
    }
    //endregion

    //region Tab selection
    private void selectTab(int index) {
        // Shows only the pane for index and styles its tab bold with a visible indicator; the
        // other two tabs get a dimmer text colour and a transparent indicator.
        contentTeam.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        contentLiveMap.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        contentLeaderboard.setVisibility(index == 2 ? View.VISIBLE : View.GONE);

        int active = getResources().getColor(R.color.white);
        int inactive = Color.parseColor("#99FFFFFF");
        int indicatorOn = Color.parseColor("#FFFFFFFF");
        int indicatorOff = Color.TRANSPARENT;

        tabTeam.setTextColor(index == 0 ? active : inactive);
        tabLiveMap.setTextColor(index == 1 ? active : inactive);
        tabLeaderboard.setTextColor(index == 2 ? active : inactive);

        tabTeam.setTypeface(null, index == 0 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        tabLiveMap.setTypeface(null, index == 1 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        tabLeaderboard.setTypeface(null, index == 2 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

        indicatorTeam.setBackgroundColor(index == 0 ? indicatorOn : indicatorOff);
        indicatorMap.setBackgroundColor(index == 1 ? indicatorOn : indicatorOff);
        indicatorLeaderboard.setBackgroundColor(index == 2 ? indicatorOn : indicatorOff);

        // The map pane is built lazily on its first selection; later selections only re-run the
        // idempotent setup.
        if (index == 1) {
            initLiveMapTab();
        }
        // Re-sorts from the current list on every visit, so the leaderboard matches the latest
        // load. An empty list leaves it unchanged.
        if (index == 2) {
            refreshLeaderboard();
        }
    }
    //endregion

    //region Live Map
    private void initLiveMapTab() {
        // Listeners are attached only on the first call; the null checks stop repeat visits to the
        // tab from attaching them again.
        if (swipeRefreshMap == null) {
            swipeRefreshMap = rootView.findViewById(R.id.swipe_refresh_map);
            swipeRefreshMap.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline refreshes stop the spinner at once, because no task will run to stop
                    // it later.
                    if (!NetworkManager.isConnectedToNetwork(getActivity())) {
                        AppToast.Show(getActivity(), getString(R.string.network_exception));
                        swipeRefreshMap.setRefreshing(false);
                        return;
                    }
                    loadMapMarkers();
                }
            });
        }

        if (txtTrailDatePicker == null) {
            txtTrailDatePicker = rootView.findViewById(R.id.txtTrailDatePicker);
            txtTrailDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTrailDatePicker();
                }
            });
        }

        // The map fragment is created only once per fragment view; without this guard each visit
        // to the tab would replace it and start another refresh loop.
        if (mapTabOpened) {
            return;
        }
        mapTabOpened = true;

        SupportMapFragment mapFrag = SupportMapFragment.newInstance();
        // commitNow attaches the child fragment synchronously, before getMapAsync is called on it.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.mapContainer, mapFrag)
                .commitNow();

        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap map) {
                // mapReady gates loadMapMarkers and both map tasks' results, so marker loads
                // requested before this point are dropped.
                googleMap = map;
                mapReady = true;
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // Employee markers are tagged with the employee id as an Integer. Trail
                        // markers carry no tag, so tapping a trail stop does not load another
                        // trail.
                        Object tag = marker.getTag();
                        if (tag instanceof Integer) {
                            loadEmployeeTrail((Integer) tag, marker.getTitle());
                        }
                        // Return false so the default info window still opens
                        return false;
                    }
                });

                googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // While the user drags the map, pull-to-refresh is disabled, so a downward
                        // pan moves the map instead of starting a reload; it is re-enabled when
                        // the camera comes to rest.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            swipeRefreshMap.setEnabled(false);
                        }
                    }
                });
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        swipeRefreshMap.setEnabled(true);
                    }
                });

                // First marker load happens here, once the map exists; the periodic reload starts
                // now too, which is why scheduleMapRefresh runs only once.
                loadMapMarkers();
                scheduleMapRefresh();
            }
        });
    }

    /**
     * Starts a self-reposting timer for the team list. A tick reloads only when the team tab shows
     * the current date, no earlier tracked load is running and the network is up; otherwise it
     * skips and waits for the next tick.
     */
    private void scheduleTeamRefresh() {
        teamRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Returns without reposting, so once the fragment is detached or removed the loop
                // ends on its own, even without onDetach.
                if (getActivity() == null || !isAdded()) return;
                boolean isToday = pickedDate.isEmpty();
                boolean notRunning = myAsyncTaskGetCustomerSale == null
                        || myAsyncTaskGetCustomerSale.getStatus() != AsyncTask.Status.RUNNING;
                if (isToday && notRunning && NetworkManager.isConnectedToNetwork(getActivity())) {
                    myAsyncTaskGetCustomerSale = new MyAsyncTaskGetCustomerSale();
                    myAsyncTaskGetCustomerSale.execute(currentDate);
                }
                // Reposts after every tick that passes the guard, including ticks that skipped the
                // reload, so the cycle keeps its two-minute rhythm.
                teamRefreshHandler.postDelayed(this, TEAM_REFRESH_INTERVAL_MS);
            }
        };
        teamRefreshHandler.postDelayed(teamRefreshRunnable, TEAM_REFRESH_INTERVAL_MS);
    }

    /**
     * Reposts loadMapMarkers every two minutes until the fragment is detached; each reload clears
     * the map, so a trail on screen is lost at the next tick.
     */
    private void scheduleMapRefresh() {
        mapRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded()) return;
                loadMapMarkers();
                mapRefreshHandler.postDelayed(this, MAP_REFRESH_INTERVAL_MS);
            }
        };
        mapRefreshHandler.postDelayed(mapRefreshRunnable, MAP_REFRESH_INTERVAL_MS);
    }

    private void loadMapMarkers() {
        // Returns quietly before the map callback has run or when offline; the next tick or swipe
        // tries again.
        if (!mapReady || !NetworkManager.isConnectedToNetwork(getActivity())) {
            return;
        }
        new MyAsyncLoadMapMarkers().execute((int) preferencesHandler.getUserCityId());
    }

    /**
     * Picks a marker colour from the age of the last location update. Missing, empty, sentinel or
     * unparsable timestamps give red. The age is truncated to whole hours: 50 minutes gives 0
     * hours and green, 2.5 hours gives 2 and orange, and 4 hours or more gives red. A timestamp in
     * the future gives negative hours and so green.
     */
    private float markerHueForLocation(String lastUpdatedOn) {
        if (lastUpdatedOn == null || lastUpdatedOn.isEmpty()
                || lastUpdatedOn.equals(NO_LOC_DATE)) {
            return BitmapDescriptorFactory.HUE_RED;
        }
        long hours;
        try {
            // The timestamp has no zone, so SimpleDateFormat reads it in the device's default time
            // zone before it is compared with the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            java.util.Date d = sdf.parse(lastUpdatedOn);
            hours = (new java.util.Date().getTime() - d.getTime()) / (1000L * 60 * 60);
        } catch (ParseException e) {
            return BitmapDescriptorFactory.HUE_RED;
        }
        if (hours < 1) return BitmapDescriptorFactory.HUE_GREEN;
        if (hours < 4) return BitmapDescriptorFactory.HUE_ORANGE;
        return BitmapDescriptorFactory.HUE_RED;
    }

    // --- Trail replay ---
    private void loadEmployeeTrail(int employeeId, String employeeName) {
        // Starts a trail load for a tapped employee marker, unless offline, detached, or that
        // employee's trail is already drawn.
        if (getActivity() == null || !NetworkManager.isConnectedToNetwork(getActivity())) {
            return;
        }
        // After removeTrail, a marker reload or a new trail date, trailEmployeeId is 0, so tapping
        // the same marker fetches again.
        if (employeeId == trailEmployeeId) {
            // Already showing this employee's trail — just let the existing info window show
            return;
        }
        new MyAsyncLoadEmployeeTrail(employeeId, employeeName).execute();
    }

    /**
     * Opens a date dialog at trailDate. It only stores the new date; the trail is redrawn when a
     * marker is next tapped. If trailDate does not parse as yyyy-MM-dd, the exception is logged
     * and no dialog appears.
     */
    private void showTrailDatePicker() {
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            cal.setTime(sdf.parse(trailDate));
            int y = cal.get(java.util.Calendar.YEAR);
            int m = cal.get(java.util.Calendar.MONTH);
            int d = cal.get(java.util.Calendar.DAY_OF_MONTH);
            new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months count from zero, hence month + 1: month index 2 and day 5
                    // give "-03-05" with the year in four digits.
                    trailDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                    // Clearing the id lets a tap on the employee whose trail is shown load that
                    // trail again for the new date; the old trail stays drawn until then.
                    trailEmployeeId = 0;
                    // The label reads "Today" only when the picked string equals currentDate
                    // exactly.
                    String label = trailDate.equals(currentDate) ? "Today" : trailDate;
                    txtTrailDatePicker.setText("Trail: " + label + " ▾");
                    AppToast.Show(getActivity(), "Tap a marker to replay trail for " + label);
                }
            }, y, m, d).show();
        } catch (Exception e) {
            AppLog.Error("showTrailDatePicker: " + e.getMessage());
        }
    }

    /**
     * Removes the trail markers and polyline one by one, leaving the employee markers, and marks
     * no trail as shown.
     */
    private void removeTrail() {
        for (Marker m : trailMarkers) {
            m.remove();
        }
        trailMarkers.clear();
        if (trailPolyline != null) {
            trailPolyline.remove();
            trailPolyline = null;
        }
        trailEmployeeId = 0;
    }
    //endregion

    //region Leaderboard
    private void refreshLeaderboard() {
        // Fills the leaderboard and its summary bar from userArrayList; an empty list returns
        // early and leaves whatever was shown before.
        if (userArrayList.isEmpty()) {
            return;
        }
        applyLeaderboardSort();
        updateTeamSummaryBar();
    }

    /**
     * Sorts a copy, so the grid's list keeps its order. Comparing b against a gives descending
     * order, so the highest sale comes first; unparsable values count as 0 and sink to the bottom.
     * A new adapter is set on every call.
     */
    private void applyLeaderboardSort() {
        ArrayList<SalesDashboard> sorted = new ArrayList<>(userArrayList);
        if (showMonthly) {
            Collections.sort(sorted, new Comparator<SalesDashboard>() {
                @Override
                public int compare(SalesDashboard a, SalesDashboard b) {
                    return Double.compare(parseDouble(b.getEmployeeMonthlySale()),
                            parseDouble(a.getEmployeeMonthlySale()));
                }
            });
        } else {
            Collections.sort(sorted, new Comparator<SalesDashboard>() {
                @Override
                public int compare(SalesDashboard a, SalesDashboard b) {
                    return Double.compare(parseDouble(b.getEmployeeDailySale()),
                            parseDouble(a.getEmployeeDailySale()));
                }
            });
        }
        if (leaderboardAdapter == null) {
            leaderboardAdapter = new LeaderboardAdapter(getActivity(), sorted, showMonthly);
            listLeaderboard.setAdapter(leaderboardAdapter);
        } else {
            leaderboardAdapter.setShowMonthly(showMonthly);
            leaderboardAdapter = new LeaderboardAdapter(getActivity(), sorted, showMonthly);
            listLeaderboard.setAdapter(leaderboardAdapter);
        }
    }

    /**
     * Totals daily sales and productivity over the whole list. Active here counts any login other
     * than the sentinel, whatever its date. Example: productivity values 80, 60 and "" total 140
     * over 3 people, so the average is 46.67, shown as "47%". Total sales are truncated, so 12.7
     * shows as 12.
     */
    private void updateTeamSummaryBar() {
        double totalSales = 0;
        double totalPro = 0;
        int active = 0;
        for (SalesDashboard sd : userArrayList) {
            totalSales += parseDouble(sd.getEmployeeDailySale());
            totalPro += parseDouble(sd.getEmployeeProductivity());
            if (sd.getLoginDateTime() != null && !sd.getLoginDateTime().isEmpty()
                    && !sd.getLoginDateTime().equals("0001-01-01T00:00:00")) {
                active++;
            }
        }
        double avgPro = userArrayList.isEmpty() ? 0 : totalPro / userArrayList.size();
        txtTotalTeamSales.setText("Team Sales: " + (int) totalSales);
        txtActiveCount.setText("Active: " + active);
        txtAvgProductivity.setText("Avg Strike: " + String.format(Locale.US, "%.0f%%", avgPro));
    }

    /**
     * The selected button gets the primary background with white text, and the other the reverse.
     */
    private void setLeaderboardToggle(boolean monthlySelected) {
        int white = getResources().getColor(R.color.white);
        int primary = getResources().getColor(R.color.blue_primary);
        btnDaily.setTextColor(monthlySelected ? primary : white);
        btnDaily.setBackgroundColor(monthlySelected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.blue_primary));
        btnMonthly.setTextColor(monthlySelected ? white : primary);
        btnMonthly.setBackgroundColor(monthlySelected ? getResources().getColor(R.color.blue_primary) : getResources().getColor(R.color.white));
    }

    /**
     * Null, empty or non-numeric text becomes 0, so one bad value never aborts a sort or a total:
     * "12.5" gives 12.5 and "abc" gives 0.
     */
    private double parseDouble(String v) {
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    //endregion

    //region Team Summary share (uses latest loaded data, no separate API)
    private void shareTeamSummary() {
        // Shares a text summary of the loaded list. It first tries a single app package and, if
        // launching that throws (for example when the app is not installed), rebuilds the intent
        // without a package and opens the system chooser.
        if (userArrayList.isEmpty()) {
            AppToast.Show(getActivity(), "No team data to share");
            return;
        }
        String text = buildTeamSummaryText();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage("com.whatsapp");
        try {
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, "Share summary"));
        }
    }

    /**
     * Builds the share text. Active counts logins that start with today's device date, while the
     * header date is the date on screen. topOrders starts at -1, so the first employee wins even
     * when every sale is 0, and ties keep the earlier one. The amount uses grouping, so 1234567.4
     * prints as "1,234,567".
     */
    private String buildTeamSummaryText() {
        String date = pickedDate.isEmpty() ? currentDate : pickedDate;
        int total = userArrayList.size();
        int active = 0;
        double ordersSum = 0;
        double amountSum = 0;
        String topName = "—";
        double topOrders = -1;
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        for (SalesDashboard sd : userArrayList) {
            String login = sd.getLoginDateTime();
            if (login != null && !login.isEmpty() && !login.equals("0001-01-01T00:00:00") && login.startsWith(todayStr)) {
                active++;
            }
            double d = parseDouble(sd.getEmployeeDailySale());
            ordersSum += d;
            amountSum += parseDouble(sd.getEmployeeMonthlyTotalSales());
            if (d > topOrders) {
                topOrders = d;
                topName = sd.getEmployeeName();
            }
        }
        return "Team Summary (" + Common.parseDateForManagerDashboardButton(date) + ")\n"
                + "Active: " + active + "/" + total + "\n"
                + "Orders: " + (int) ordersSum + "\n"
                + "Amount: Rs. " + String.format(Locale.US, "%,.0f", amountSum) + "\n"
                + "Top OB: " + topName + " (" + (int) topOrders + " orders)";
    }
    //endregion

    //region Exception mode
    private void updateExceptionBanner(ArrayList<SalesDashboard> list) {
        // Splits the list into people with no login dated today (not started) and people logged in
        // today with a daily sale of 0. Example: five people, two without a login today and one
        // present with 0, give "3 OB issue(s): 2 not started, 1 zero orders".
        if (exceptionBanner == null) return;
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        ArrayList<SalesDashboard> notHere = new ArrayList<>();
        ArrayList<SalesDashboard> lowOrders = new ArrayList<>();
        for (SalesDashboard sd : list) {
            String login = sd.getLoginDateTime();
            boolean present = login != null && !login.isEmpty() && !login.equals("0001-01-01T00:00:00") && login.startsWith(todayStr);
            if (!present) {
                notHere.add(sd);
            } else if (parseDouble(sd.getEmployeeDailySale()) == 0) {
                lowOrders.add(sd);
            }
        }
        int problemCount = notHere.size() + lowOrders.size();
        if (problemCount > 0) {
            txtExceptionBanner.setText(problemCount + " OB issue(s): "
                    + notHere.size() + " not started, "
                    + lowOrders.size() + " zero orders");
            exceptionBanner.setVisibility(View.VISIBLE);
        } else {
            exceptionBanner.setVisibility(View.GONE);
        }
        updateAlertsHeaderCount();
    }

    private void openExceptions() {
        // Repeats the banner's classification on the current list so the exceptions screen gets
        // the two groups; both lists go as Serializable extras, so their elements must serialise.
        if (userArrayList.isEmpty()) return;
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        ArrayList<SalesDashboard> notHere = new ArrayList<>();
        ArrayList<SalesDashboard> lowOrders = new ArrayList<>();
        for (SalesDashboard sd : userArrayList) {
            String login = sd.getLoginDateTime();
            boolean present = login != null && !login.isEmpty() && !login.equals("0001-01-01T00:00:00") && login.startsWith(todayStr);
            if (!present) {
                notHere.add(sd);
            } else if (parseDouble(sd.getEmployeeDailySale()) == 0) {
                lowOrders.add(sd);
            }
        }
        Intent intent = new Intent(getActivity(), ActivityExceptions.class);
        intent.putExtra("NOT_LOGGED_IN", notHere);
        intent.putExtra("ZERO_ORDERS", lowOrders);
        startActivity(intent);
    }

    /**
     * Fetches the outlet-health rollup for 7 days on a plain thread and shows the number of
     * entries in its Value array. isAdded is checked again on the UI thread because the fragment
     * may have gone while the request ran. Any exception is logged and leaves the banner as it
     * was.
     */
    private void loadOutletHealthBanner() {
        if (!NetworkManager.isConnectedToNetwork(getActivity())) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || !isAdded()) return;
                    ApiHelper api = new ApiHelper(getActivity());
                    JSONObject obj = api.getOutletHealthRollup(7);
                    final int count = obj.has("Value") ? obj.getJSONArray("Value").length() : 0;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            if (count > 0) {
                                txtOutletHealthBanner.setText(count + " outlet(s) inactive 7+ days");
                                outletHealthBanner.setVisibility(View.VISIBLE);
                            } else {
                                outletHealthBanner.setVisibility(View.GONE);
                            }
                            updateAlertsHeaderCount();
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("outletHealthBanner: " + e.getMessage());
                }
            }
        }).start();
    }

    private void loadLowFulfillmentBanner() {
        if (!NetworkManager.isConnectedToNetwork(getActivity())) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || !isAdded()) return;
                    // from is six days before to, so the range covers today and the six days
                    // before it, seven days in all.
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String to = sdf.format(cal.getTime());
                    cal.add(java.util.Calendar.DAY_OF_MONTH, -6);
                    String from = sdf.format(cal.getTime());

                    ApiHelper api = new ApiHelper(getActivity());
                    JSONObject obj = api.getOrderVsExecutionByOutlet(from, to, 0, 0);
                    int weak = 0;
                    if (obj.has("Value")) {
                        JSONArray arr = obj.getJSONArray("Value");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            // An entry without fulfillmentPercent defaults to 100 and is not
                            // counted as low.
                            if (o.optDouble("fulfillmentPercent", 100) < LOW_FULFILLMENT_THRESHOLD) {
                                weak++;
                            }
                        }
                    }
                    final int count = weak;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            if (count > 0) {
                                txtLowFulfillmentBanner.setText(count + " outlet(s) below 60% fulfillment (7 days)");
                                lowFulfillmentBanner.setVisibility(View.VISIBLE);
                            } else {
                                lowFulfillmentBanner.setVisibility(View.GONE);
                            }
                            updateAlertsHeaderCount();
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("lowFulfillmentBanner: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Counts route requests whose status equals "Pending" ignoring case, then shows or hides the
     * banner on the UI thread; failures are logged and leave the banner unchanged.
     */
    private void loadRouteRequestsBanner() {
        if (!NetworkManager.isConnectedToNetwork(getActivity())) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || !isAdded()) return;
                    ApiHelper api = new ApiHelper(getActivity());
                    JSONObject obj = api.getRouteRequests();
                    int pending = 0;
                    if (obj.has("Value")) {
                        JSONArray arr = obj.getJSONArray("Value");
                        for (int i = 0; i < arr.length(); i++) {
                            if ("Pending".equalsIgnoreCase(arr.getJSONObject(i).optString("status"))) {
                                pending++;
                            }
                        }
                    }
                    final int count = pending;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            if (count > 0) {
                                txtRouteRequestsBanner.setText(count + " route request(s) pending");
                                routeRequestsBanner.setVisibility(View.VISIBLE);
                            } else {
                                routeRequestsBanner.setVisibility(View.GONE);
                            }
                            updateAlertsHeaderCount();
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("routeRequestsBanner: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Fills the team tab's stats bar. Active counts logins starting with today's device date out
     * of all employees, orders sum the daily sales and amount sums monthly totals; both sums are
     * truncated, so 10.9 plus 3.5 shows 14.
     */
    private void updateTeamStatsBar(ArrayList<SalesDashboard> list) {
        if (txtStatsActive == null) return;
        int activeToday = 0;
        double ordersSum = 0;
        double amountSum = 0;
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        for (SalesDashboard sd : list) {
            String login = sd.getLoginDateTime();
            if (login != null && !login.isEmpty() && !login.equals("0001-01-01T00:00:00") && login.startsWith(todayStr)) {
                activeToday++;
            }
            ordersSum += parseDouble(sd.getEmployeeDailySale());
            amountSum += parseDouble(sd.getEmployeeMonthlyTotalSales());
        }
        txtStatsActive.setText("Active: " + activeToday + "/" + list.size());
        txtStatsOrders.setText("Orders: " + (int) ordersSum);
        txtStatsAmount.setText("Amount: " + (int) amountSum);
    }
    //endregion

    //region Lifecycle
    @Override
    public void onResume() {
        // The swipe layout is looked up and registered on every resume; the loader task's result
        // handler calls setRefreshing on it.
        super.onResume();
        swipe_refresh_layout_employee = rootView.findViewById(R.id.swipe_refresh_layout_employee);
        swipe_refresh_layout_employee.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Posted to the layout's queue so setRefreshing(true) runs after any layout pass in
        // progress. Clearing the search text also fires the watcher, which rebuilds the grid from
        // the full list before the new load.
        swipe_refresh_layout_employee.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout_employee.setRefreshing(true);
                txtSearchEmployee.setText("");
                if (NetworkManager.isConnectedToNetwork(getActivity())) {
                    // Pull-to-refresh goes back to the current date: it clears the picked date,
                    // reloads and resets the button label.
                    pickedDate = "";
                    new MyAsyncTaskGetCustomerSale().execute(currentDate);
                    btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(currentDate));
                } else {
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
                    swipe_refresh_layout_employee.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passing null removes every pending callback on each handler, which stops both refresh
        // loops.
        teamRefreshHandler.removeCallbacksAndMessages(null);
        mapRefreshHandler.removeCallbacksAndMessages(null);
        // Only the tracked task is cancelled; cancel(true) also interrupts its worker thread.
        if (myAsyncTaskGetCustomerSale != null && myAsyncTaskGetCustomerSale.getStatus() == AsyncTask.Status.RUNNING) {
            myAsyncTaskGetCustomerSale.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickedDate is stored even when offline, so the automatic team refresh stays paused until
        // a pull-to-refresh clears it.
        if (requestCode == REQUEST_CODE_PICK_DATE) {
            if (resultCode == getActivity().RESULT_OK) {
                pickedDate = data.getStringExtra("Date");
                if (NetworkManager.isConnectedToNetwork(getActivity())) {
                    new MyAsyncTaskGetCustomerSale().execute(pickedDate);
                    btnPickDateForEmployee.setText(Common.parseDateForManagerDashboardButton(pickedDate));
                } else {
                    AppToast.Show(getActivity(), getString(R.string.network_exception));
                }
            }
        }
    }
    //endregion

    //region AsyncTasks
    private class updateCity extends AsyncTask<Void, Void, Boolean> {
        /**
         * Refills the local city table from the server list for the logged-in user. The dialog is
         * built when the task is created, that is on the thread that creates it.
         */
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("updating city...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            cityDBML = new CityDBML(getActivity());
            // The city table is emptied only once a city list has arrived. A failed or offline
            // fetch leaves it as it was.
            boolean result = false;
            ApiHelper api = new ApiHelper(getActivity());
            JSONObject jsonObj = null;
            JSONObject userObj = null;

            ContentValues cityListContentValues = new ContentValues();
            // The whole task runs only when online; an offline start leaves userObj null and the
            // result false.
            if (NetworkManager.isConnectedToNetwork()) {
                try {
                    prefs = new PreferencesHandler(getActivity());
                    userObj = api.getCityListByEmployeeId(prefs.getUserID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (userObj != null) {
                try {
                    jsonObj = new JSONObject(userObj.toString());
                    JSONArray arrValue = jsonObj.getJSONArray("Value");
                    cityDBML.emptyTable();
                    // One ContentValues is reused; every key is overwritten each turn, so each
                    // insert gets only the current city's fields. A missing field throws
                    // JSONException after the table was emptied, leaving only the rows inserted so
                    // far.
                    if (arrValue.length() > 0) {
                        for (int i = 0, len2 = arrValue.length(); i < len2; i++) {
                            jsonObj = arrValue.getJSONObject(i);
                            cityListContentValues.put("city_id", jsonObj.getInt("city_Id"));
                            cityListContentValues.put("city_code", jsonObj.getString("city_Code"));
                            cityListContentValues.put("city_country_id", jsonObj.getString("country_Id"));
                            cityListContentValues.put("city_name", jsonObj.getString("name"));
                            cityListContentValues.put("city_short_name", jsonObj.getString("sName"));
                            cityDBML.insertCity(cityListContentValues);
                        }
                    }
                    // An empty Value array still counts as success, leaving the city table empty.
                    result = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the toast depends on the network state at this moment, not at the time of
            // the fetch.
            if (!result) {
                if (!NetworkManager.isConnectedToNetwork()) {
                    AppToast.Show(getActivity(), "No internet connection available");
                } else {
                    AppToast.Show(getActivity(), "No record found");
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Loads the dashboard list for one date (params[0]) and the logged-in user, showing a blocking
     * dialog meanwhile. The failed flag, set in the background, decides in onPostExecute whether
     * the grid and summaries are replaced or the previous data stays.
     */
    private class MyAsyncTaskGetCustomerSale extends AsyncTask<String, Void, ArrayList<SalesDashboard>> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private boolean failed;

        public MyAsyncTaskGetCustomerSale() {
            // The dialog is configured in the constructor, on the thread that creates the task, so
            // onPreExecute only has to show it.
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
        protected ArrayList<SalesDashboard> doInBackground(String... params) {
            // The field is replaced here, on the worker thread, before the request is made. Until
            // onPostExecute runs, other code sees an empty list, and if the request throws the
            // previous list is restored.
            ArrayList<SalesDashboard> previous = userArrayList;
            userArrayList = new ArrayList<>();
            try {
                if (getActivity() == null) {
                    // Detached before the request: returns the fresh empty list, which
                    // onPostExecute shows as an empty grid with "Result not found.".
                    return userArrayList;
                }
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject userObj = api.getSalesDashboardByEmpId(params[0], (int) preferencesHandler.getUserID());
                userArrayList = DailyRouteResponse.getSalesDashbordData(userObj, preferencesHandler.getUserID());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                userArrayList = previous;
            }
            return userArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<SalesDashboard> result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On failure the grid, stats and banners keep their previous content; only the spinner
            // stops and a network toast shows.
            if (failed) {
                swipe_refresh_layout_employee.setRefreshing(false);
                AppToast.Show(getActivity(), getString(R.string.network_exception));
                return;
            }
            customerSalesAdapter = new CustomerSalesAdapter(getActivity(), R.layout.cell_employee_stats_item, result);
            gridViewAllEmployee.setAdapter(customerSalesAdapter);
            customerSalesAdapter.notifyDataSetChanged();
            swipe_refresh_layout_employee.setRefreshing(false);

            // An empty result clears the grid but returns before the stats, leaderboard and
            // banners, so those keep their values from the last non-empty load.
            if (result.size() == 0) {
                AppToast.Show(getActivity(), "Result not found.");
                return;
            }

            updateTeamStatsBar(result);
            // refreshLeaderboard reads the field userArrayList, which holds the same list as
            // result by this point.
            refreshLeaderboard();
            updateExceptionBanner(result);
            loadOutletHealthBanner();
            loadRouteRequestsBanner();
            loadLowFulfillmentBanner();

            // Set again after every load. The click handler reads customerSalesAdapter when
            // clicked, so positions map into whatever adapter the grid currently shows, filtered
            // or rebuilt.
            gridViewAllEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SalesDashboard user = (SalesDashboard) customerSalesAdapter.getItem(position);
                    // Salesmen open their timeline for the date shown on the tab and managers open
                    // their own view; any other designation does nothing.
                    if (Designation.fromInteger(user.getEmployeeDesignationId()) == Designation.SalesMan) {
                        Intent intent = new Intent(getActivity(), ActivityOBTimeline.class);
                        intent.putExtra("SALESDASHBOARD", user);
                        intent.putExtra("DATE", pickedDate.isEmpty() ? currentDate : pickedDate);
                        startActivity(intent);
                    } else if (Designation.fromInteger(user.getEmployeeDesignationId()) == Designation.Manager) {
                        Intent intent = new Intent(getActivity(), ActivityManagerSelected.class);
                        intent.putExtra("SALESDASHBOARD", user);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Fetches every employee's last known location and redraws the map with one coloured marker
     * each. A failed fetch yields an empty list, which still clears the map.
     */
    private class MyAsyncLoadMapMarkers extends AsyncTask<Integer, Void, ArrayList<AllEmployeeLocation>> {
        @Override
        protected ArrayList<AllEmployeeLocation> doInBackground(Integer... params) {
            try {
                if (getActivity() == null) {
                    return new ArrayList<>();
                }
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject obj = api.getAllEmployeeLocationManager();
                return DailyRouteResponse.getAllEmployeeLocationData(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<AllEmployeeLocation> locations) {
            if (!mapReady || googleMap == null || getActivity() == null) {
                return;
            }
            // clear() removes every marker and the polyline, trail included, so the trail list and
            // fields are reset here rather than through removeTrail.
            googleMap.clear();
            trailMarkers.clear();
            trailPolyline = null;
            trailEmployeeId = 0;
            if (swipeRefreshMap != null) {
                swipeRefreshMap.setRefreshing(false);
            }
            boolean first = true;
            for (AllEmployeeLocation loc : locations) {
                double lat, lng;
                // Rows whose latitude or longitude does not parse are skipped with no marker.
                try {
                    lat = Double.parseDouble(loc.getEmployeeLatitude());
                    lng = Double.parseDouble(loc.getEmployeeLongitude());
                } catch (NumberFormatException e) {
                    continue;
                }
                float hue = markerHueForLocation(loc.getEmployeeLocationLastUpdatedOn());
                MarkerOptions mo = new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .title(loc.getEmployeeName())
                        .snippet(loc.getEmployeeLocationLastUpdatedOn().equals(NO_LOC_DATE)
                                ? "No location"
                                : Common.parseDateForEmployeeInfoWindow(loc.getEmployeeLocationLastUpdatedOn()))
                        .icon(BitmapDescriptorFactory.defaultMarker(hue));
                Marker m = googleMap.addMarker(mo);
                if (m != null) {
                    // The Integer tag is what the marker click listener checks to start a trail
                    // load.
                    m.setTag(loc.getEmployeeId());
                }
                // The camera moves only to the first drawn marker, at zoom 12; later reloads move
                // it back there.
                if (first) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));
                    first = false;
                }
            }
        }
    }

    /**
     * Loads one employee's order stops for trailDate and draws them as numbered markers joined by
     * a line. trailDate is read when the request runs, so a date picked while the request is in
     * flight applies to it.
     */
    private class MyAsyncLoadEmployeeTrail extends AsyncTask<Void, Void, ArrayList<CustomerSales>> {
        private final int employeeId;
        private final String employeeName;

        MyAsyncLoadEmployeeTrail(int employeeId, String employeeName) {
            this.employeeId = employeeId;
            this.employeeName = employeeName;
        }

        @Override
        protected ArrayList<CustomerSales> doInBackground(Void... voids) {
            try {
                if (getActivity() == null) {
                    return new ArrayList<>();
                }
                ApiHelper api = new ApiHelper(getActivity());
                JSONObject obj = api.getCustomerSales(trailDate, employeeId);
                // The parser returns a map, so its values are copied into a list before sorting;
                // only the stop order from the sort below decides the numbering.
                ArrayList<CustomerSales> ordered = new ArrayList<>(SalesResponse.parseSalesList(obj).values());
                // Sort stops by routeTaskMasterId
                Collections.sort(ordered, new Comparator<CustomerSales>() {
                    @Override
                    public int compare(CustomerSales a, CustomerSales b) {
                        return Integer.compare(a.getRouteTaskMasterId(), b.getRouteTaskMasterId());
                    }
                });
                return ordered;
            } catch (Exception e) {
                AppLog.Error("loadEmployeeTrail failed: " + e.getMessage());
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<CustomerSales> stops) {
            if (!mapReady || googleMap == null || getActivity() == null) {
                return;
            }
            // The previous trail is removed even if the new result has no usable stops.
            removeTrail();
            PolylineOptions path = new PolylineOptions()
                    .width(6)
                    .color(Color.parseColor("#2563EB"))
                    .geodesic(true);
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            int n = 0;
            for (CustomerSales stop : stops) {
                double lat = stop.getLatitude();
                double lng = stop.getLongitude();
                // NaN coordinates and the exact point 0,0 are treated as having no location.
                // Example: four stops with one at 0,0 give three markers titled 1 to 3.
                if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) {
                    continue;
                }
                n++;
                LatLng p = new LatLng(lat, lng);
                Marker m = googleMap.addMarker(new MarkerOptions()
                        .position(p)
                        .title(n + ". " + stop.getCustomerName())
                        .snippet("Rs. " + stop.getAmount())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                if (m != null) {
                    trailMarkers.add(m);
                }
                path.add(p);
                bounds.include(p);
            }

            // Returning here leaves trailEmployeeId at 0, so tapping the same marker tries again.
            if (n == 0) {
                AppToast.Show(getActivity(), "No orders with location for " + employeeName + " today");
                return;
            }
            // A polyline needs at least two points, so a single stop is shown as a marker only.
            if (n > 1) {
                trailPolyline = googleMap.addPolyline(path);
            }
            // Set only after drawing succeeds, so the early-return guard in loadEmployeeTrail
            // matches what is on screen.
            trailEmployeeId = employeeId;

            try {
                // The bounds call cannot run on an empty builder here, because n is at least 1;
                // the 120-pixel padding keeps edge markers off the border.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 120));
            } catch (Exception e) {
                // Map not laid out yet
            }

            AppToast.Show(getActivity(), employeeName + ": " + n + " order stop(s) today");
        }
    }
    //endregion
}
