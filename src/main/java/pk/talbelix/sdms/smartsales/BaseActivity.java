/*
 * Main screen for every role. It holds a drawer ListView of titles taken from a string array
 * chosen by designation, a container showing one fragment at a time, and tabs for home and the
 * drawer. A tap on a title goes through getTarget to a T_ constant, and openTarget turns that into
 * a fragment replace, a started activity, the logout dialog or a "Not available" toast. highlight
 * finds the first title leading to a target, checks it and puts it in the action bar, so the
 * selection follows titles, not positions. asyncLoadCounters reloads the Dashboard used for the
 * badge counts at start and on every drawer opening.
 */
package pk.talbelix.sdms.smartsales;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import pk.talbelix.sdms.smartsales.bean.Dashboard;
import pk.talbelix.sdms.smartsales.bean.Designation;
import pk.talbelix.sdms.smartsales.dbml.DashboardDBML;
import pk.talbelix.sdms.smartsales.fragments.AreaFragment;
import pk.talbelix.sdms.smartsales.fragments.CurrentLocationFragment;
import pk.talbelix.sdms.smartsales.fragments.CurrentRouteDetailFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardFragmentNew;
import pk.talbelix.sdms.smartsales.fragments.DashboardManagerFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardMenuFragment;
import pk.talbelix.sdms.smartsales.fragments.DashboardOrderFragment;
import pk.talbelix.sdms.smartsales.fragments.DoctorFragment;
import pk.talbelix.sdms.smartsales.fragments.ExpenseFragment;
import pk.talbelix.sdms.smartsales.fragments.FragmentDayReportManagerSummary;
import pk.talbelix.sdms.smartsales.fragments.FragmentFindEmployees;
import pk.talbelix.sdms.smartsales.fragments.FragmentTargetDeliveryReport;
import pk.talbelix.sdms.smartsales.fragments.GetCustomerFragment;
import pk.talbelix.sdms.smartsales.fragments.HistoryFragment;
import pk.talbelix.sdms.smartsales.fragments.ManagerDSFragment;
import pk.talbelix.sdms.smartsales.fragments.ManagerEmployeePreferencesFragment;
import pk.talbelix.sdms.smartsales.fragments.ManagerOrderSyncFragment;
import pk.talbelix.sdms.smartsales.fragments.ManagerSettingFragment;
import pk.talbelix.sdms.smartsales.fragments.ManualEntryFragment;
import pk.talbelix.sdms.smartsales.fragments.ManualRouteFragment;
import pk.talbelix.sdms.smartsales.fragments.MarketVisitCustomerFragment;
import pk.talbelix.sdms.smartsales.fragments.NotificationFragment;
import pk.talbelix.sdms.smartsales.fragments.OrderDeliveryFragment;
import pk.talbelix.sdms.smartsales.fragments.OrderDeliverySettingFragment;
import pk.talbelix.sdms.smartsales.fragments.OrderSummaryFragment;
import pk.talbelix.sdms.smartsales.fragments.OutletFragment;
import pk.talbelix.sdms.smartsales.fragments.PharmacyFragment;
import pk.talbelix.sdms.smartsales.fragments.PreviousOrderFragment;
import pk.talbelix.sdms.smartsales.fragments.ProfileFragment;
import pk.talbelix.sdms.smartsales.fragments.SchemesFragment;
import pk.talbelix.sdms.smartsales.fragments.SendNotificationFragment;
import pk.talbelix.sdms.smartsales.fragments.SettingFragment;
import pk.talbelix.sdms.smartsales.fragments.SyncFragment;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.receiver.DayAlarmScheduler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.ChatHelper;
import pk.talbelix.sdms.smartsales.utilities.geofence.GeofenceTransitionsIntentService;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.BackgroundLocationService;
import pk.talbelix.sdms.smartsales.utilities.ui.MenuItemStyle;

/**
 * Hosts every fragment in R.id.container. The home fragment and the side menu depend on the
 * designation stored at login. Each menu title is matched, ignoring case, against the same string
 * resources and literals MenuItemStyle uses, so the entry opens its screen wherever it sits in the
 * array.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set in onCreate; BaseActivityTwo, SalesResponse and DailyRouteResponse read it. */
    public static Context context;

    // What a menu entry opens.
    private static final int T_NONE = 0, T_HOME = 1, T_CUSTOMERS = 2, T_EXPENSE = 3, T_PHARMACIST = 4,
            T_HISTORY = 5, T_MANUAL = 6, T_CLOSE_DAY = 7, T_LOGOUT = 8, T_PREVIOUS_ORDER = 9,
            T_OUTLETS = 10, T_ADD_OUTLET = 11, T_NOTIFICATION = 12, T_SEND_NOTIFICATION = 13,
            T_MANUAL_ROUTE = 14, T_EMPLOYEES_LOCATION = 15, T_MARKET_VISIT = 16, T_DAILY_SUMMARY = 17,
            T_ORDER_SUMMARY = 18, T_ROUTE_REQUEST = 19, T_DAY_REPORT = 20, T_SYNC = 21, T_ATTENDANCE = 22,
            T_UPDATE_LOCATION = 23, T_CHAT = 24, T_FETCH_SHOPS = 25, T_PROFILE = 26, T_SCHEMES = 27,
            T_TARGET = 28, T_LOAD_SHEET = 29, T_CURRENT_ORDERS = 30, T_ROUTES = 31, T_ROUTE_DETAIL = 32,
            T_MENU = 33, T_APPROVED_ROUTES = 34, T_EMPLOYEE_PREFERENCES = 35, T_TARGET_DELIVERY = 36,
            T_ORDER_DASHBOARD = 37, T_MY_CHEQUES = 38, T_GRAPHICAL_VIEW = 39;

    private PreferencesHandler prefs;
    private Designation designation;
    private DrawerLayout drawerLayout;
    private View navigationDrawer;
    private ListView listViewMenu;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Empty until onCreate loads the array, so the adapter reports no rows before then.
     */
    private String[] menuItems = new String[0];
    private SideMenuAdapter menuAdapter;
    /**
     * Starts empty and is replaced by asyncLoadCounters. The badges and the graphical view get
     * whatever was loaded last.
     */
    private Dashboard dashboard = new Dashboard();
    /**
     * -1 means no row is checked or drawn highlighted.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        prefs = new PreferencesHandler(this);
        designation = Designation.fromInteger(prefs.getEmployeeType());
        boolean isNotification = getIntent().getBooleanExtra("isNotification", false);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationDrawer = findViewById(R.id.navigation_drawer);
        listViewMenu = findViewById(R.id.listViewMenu);

        // The counts are reloaded each time the drawer opens, so the badges show the current local
        // data.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                new asyncLoadCounters().execute();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Matches the toggle icon to the drawer's state after setup.
        drawerToggle.syncState();

        // The adapter reads menuItems, so the array has to be loaded before the adapter is set.
        menuItems = getResources().getStringArray(getMenuArray());
        menuAdapter = new SideMenuAdapter();
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(navigationDrawer);
                // Both the drawer click and highlight go through getTarget, so a title opens the
                // same screen wherever it sits in the array.
                openTarget(getTarget(menuItems[position]), position);
            }
        });

        findViewById(R.id.tabHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home tab has no menu position; -1 makes number 0 in openTarget.
                openTarget(T_HOME, -1);
            }
        });
        findViewById(R.id.tabMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(navigationDrawer);
            }
        });

        new asyncLoadCounters().execute();
        // Called on every creation of this screen, including after rotation.
        DayAlarmScheduler.schedule(this);

        // After a recreation the fragment manager restores the fragment that was shown, so none is
        // replaced here.
        if (savedInstanceState == null) {
            // Opened from a notification, the list of notifications comes first.
            openTarget(isNotification ? T_NOTIFICATION : T_HOME, -1);
        }
    }

    /**
     * Designations not named here, for example an unknown value, get the default employee array.
     */
    private int getMenuArray() {
        if (designation == Designation.Manager || designation == Designation.HOD)
            return R.array.side_menu_left_arr_manager;
        if (designation == Designation.OrderDelivery)
            return R.array.side_menu_left_arr_order_delivery;
        if (designation == Designation.SalesMan)
            return R.array.side_menu_left_arr_employee_new;
        return R.array.side_menu_left_arr_employee;
    }

    /**
     * Compares with the resource string in the current language, ignoring case.
     */
    private boolean is(String title, int resId) {
        return title.equalsIgnoreCase(getString(resId));
    }

    private static boolean isAny(String title, String... literals) {
        for (String literal : literals) {
            if (title.equalsIgnoreCase(literal)) return true;
        }
        return false;
    }

    /** Maps a side-menu title to what it opens. */
    private int getTarget(String title) {
        // Titles are trimmed, so spaces around an array entry do not change the match.
        title = title.trim();
        // The checks run in order and the first match wins, so a title that matches two rules
        // opens the earlier one.
        if (is(title, R.string.title_dashboard) || isAny(title, "Home", "Order Delivery")) return T_HOME;
        if (is(title, R.string.title_doctor) || isAny(title, "Customers")) return T_CUSTOMERS;
        if (is(title, R.string.title_expense) || isAny(title, "Expense")) return T_EXPENSE;
        if (is(title, R.string.title_pharmacist)) return T_PHARMACIST;
        if (is(title, R.string.title_history) || isAny(title, "History")) return T_HISTORY;
        if (is(title, R.string.title_manual)) return T_MANUAL;
        if (is(title, R.string.title_settings) || isAny(title, "Close Day")) return T_CLOSE_DAY;
        if (is(title, R.string.logout) || isAny(title, "Logout")) return T_LOGOUT;
        if (is(title, R.string.title_previous_order)) return T_PREVIOUS_ORDER;
        if (isAny(title, "add outlet")) return T_ADD_OUTLET;
        if (is(title, R.string.title_outlet) || isAny(title, "Outlets", "All Outlets")) return T_OUTLETS;
        if (is(title, R.string.title_send_notification)) return T_SEND_NOTIFICATION;
        if (is(title, R.string.title_notification)) return T_NOTIFICATION;
        if (is(title, R.string.title_manual_route)) return T_MANUAL_ROUTE;
        if (is(title, R.string.employees_location)) return T_EMPLOYEES_LOCATION;
        if (is(title, R.string.title_market_visit)) return T_MARKET_VISIT;
        if (is(title, R.string.title_daily_summary)) return T_DAILY_SUMMARY;
        if (isAny(title, "Order Summary")) return T_ORDER_SUMMARY;
        if (isAny(title, "Route Request")) return T_ROUTE_REQUEST;
        if (isAny(title, "Day Report Summary")) return T_DAY_REPORT;
        if (isAny(title, "Sync Up/Down")) return T_SYNC;
        if (isAny(title, "Attendance")) return T_ATTENDANCE;
        if (isAny(title, "Update Location")) return T_UPDATE_LOCATION;
        if (isAny(title, "Chat")) return T_CHAT;
        if (isAny(title, "Fetch Shops", "Get Customers")) return T_FETCH_SHOPS;
        if (is(title, R.string.title_profile)) return T_PROFILE;
        if (is(title, R.string.title_schemes_discounts)) return T_SCHEMES;
        if (is(title, R.string.title_target_dashboard)) return T_TARGET;
        if (isAny(title, "Load Sheet")) return T_LOAD_SHEET;
        if (isAny(title, "Current Orders")) return T_CURRENT_ORDERS;
        if (isAny(title, "Routes", "Add Route")) return T_ROUTES;
        if (isAny(title, "Route Detail")) return T_ROUTE_DETAIL;
        if (isAny(title, "Dashboard Menu")) return T_MENU;
        if (isAny(title, "Approved Routes")) return T_APPROVED_ROUTES;
        if (isAny(title, "Employee Preferences")) return T_EMPLOYEE_PREFERENCES;
        if (isAny(title, "Target Delivery Report")) return T_TARGET_DELIVERY;
        if (isAny(title, "Order Dashboard")) return T_ORDER_DASHBOARD;
        if (isAny(title, "My Cheques")) return T_MY_CHEQUES;
        if (isAny(title, "Graphical View")) return T_GRAPHICAL_VIEW;
        // An unmatched title leads to the default case of openTarget: it logs, shows "Not
        // available" and changes nothing.
        return T_NONE;
    }

    private boolean isManager() {
        return designation == Designation.Manager || designation == Designation.HOD;
    }

    /**
     * number is the menu position plus one, passed to the newInstance fragments. It is 0 from the
     * home tab, notification start and syncNavTitle callers.
     */
    private void openTarget(int target, int position) {
        Fragment fragment = null;
        String tag = null;
        Intent intent = null;
        int number = position + 1;

        switch (target) {
            case T_HOME:
                // The same home target opens a different fragment per designation; an unknown
                // designation gets DashboardFragmentNew.
                if (isManager())
                    fragment = new DashboardManagerFragment();
                else if (designation == Designation.OrderDelivery)
                    fragment = new OrderDeliveryFragment();
                else
                    fragment = new DashboardFragmentNew();
                break;
            case T_CUSTOMERS:
                fragment = new DoctorFragment();
                break;
            case T_EXPENSE:
                fragment = ExpenseFragment.newInstance(number);
                break;
            case T_PHARMACIST:
                fragment = new PharmacyFragment();
                break;
            case T_HISTORY:
                fragment = HistoryFragment.newInstance(number);
                break;
            case T_MANUAL:
                fragment = ManualEntryFragment.newInstance(number);
                break;
            case T_CLOSE_DAY:
                // The close-day entry also opens a designation-specific fragment.
                if (isManager())
                    fragment = new ManagerSettingFragment();
                else if (designation == Designation.OrderDelivery)
                    fragment = new OrderDeliverySettingFragment();
                else
                    fragment = new SettingFragment();
                break;
            case T_LOGOUT:
                // Returns before highlight, so the menu selection and title stay as they were.
                showLogoutDialog();
                return;
            case T_PREVIOUS_ORDER:
                fragment = PreviousOrderFragment.newInstance(number);
                // OrderStatusAdapter finds the screen by this tag.
                tag = "previous_order";
                break;
            case T_OUTLETS:
                // Activity targets leave the container and the highlight unchanged, because the
                // method returns right after startActivity.
                intent = new Intent(this, ActivityAllOutlet.class);
                break;
            case T_ADD_OUTLET:
                fragment = new OutletFragment();
                break;
            case T_NOTIFICATION:
                fragment = new NotificationFragment();
                break;
            case T_SEND_NOTIFICATION:
                fragment = new SendNotificationFragment();
                break;
            case T_MANUAL_ROUTE:
                fragment = new ManualRouteFragment();
                break;
            case T_EMPLOYEES_LOCATION:
                fragment = new FragmentFindEmployees();
                break;
            case T_MARKET_VISIT:
                fragment = new MarketVisitCustomerFragment();
                break;
            case T_DAILY_SUMMARY:
                fragment = new ManagerDSFragment();
                break;
            case T_ORDER_SUMMARY:
                fragment = new OrderSummaryFragment();
                break;
            case T_ROUTE_REQUEST:
                intent = new Intent(this, ActivityRequestRouteManager.class);
                break;
            case T_DAY_REPORT:
                fragment = new FragmentDayReportManagerSummary();
                break;
            case T_SYNC:
                fragment = isManager() ? new ManagerOrderSyncFragment() : new SyncFragment();
                break;
            case T_ATTENDANCE:
                intent = new Intent(this, ActivityAttendance.class);
                break;
            case T_UPDATE_LOCATION:
                fragment = new CurrentLocationFragment();
                break;
            case T_CHAT:
                intent = new Intent(this, ActivityChatList.class);
                break;
            case T_FETCH_SHOPS:
                fragment = new GetCustomerFragment();
                break;
            case T_PROFILE:
                fragment = ProfileFragment.newInstance(number);
                break;
            case T_SCHEMES:
                fragment = new SchemesFragment();
                break;
            case T_TARGET:
                fragment = new DashboardFragment();
                break;
            case T_LOAD_SHEET:
                intent = new Intent(this, ActivityLoadSheet.class);
                break;
            case T_CURRENT_ORDERS:
                intent = new Intent(this, ActivityCurrentOrders.class);
                break;
            case T_ROUTES:
                fragment = new AreaFragment();
                break;
            case T_ROUTE_DETAIL:
                fragment = new CurrentRouteDetailFragment();
                break;
            case T_MENU:
                fragment = new DashboardMenuFragment();
                break;
            case T_APPROVED_ROUTES:
                intent = new Intent(this, ActivityApprovedRoutes.class);
                break;
            case T_EMPLOYEE_PREFERENCES:
                fragment = new ManagerEmployeePreferencesFragment();
                break;
            case T_TARGET_DELIVERY:
                fragment = new FragmentTargetDeliveryReport();
                break;
            case T_ORDER_DASHBOARD:
                fragment = new DashboardOrderFragment();
                break;
            case T_MY_CHEQUES:
                intent = new Intent(this, ActivityMyCheques.class);
                break;
            case T_GRAPHICAL_VIEW:
                intent = new Intent(this, ActivityDashboardGraphicalView.class);
                // Passes the last loaded counts, or an empty Dashboard if none have loaded yet.
                intent.putExtra("DASHBOARD", dashboard);
                break;
            default:
                AppLog.Error("BaseActivity", "No screen for menu entry " + position);
                AppToast.Show(this, "Not available");
                return;
        }

        if (intent != null) {
            startActivity(intent);
            return;
        }
        // replace without addToBackStack, so back does not return to the previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit();
        // Only fragment targets reach this point, so only they change the highlighted entry and
        // the title.
        highlight(target);
    }

    /**
     * DashboardFragmentNew passes 1 (customers), 3 (sync), 9 (expense), 11 (close day),
     * 20 (fetch shops) and 21 (add outlet).
     */
    public void syncNavTitle(int navPos) {
        switch (navPos) {
            case 1: highlight(T_CUSTOMERS); break;
            case 3: highlight(T_SYNC); break;
            case 9: highlight(T_EXPENSE); break;
            case 11: highlight(T_CLOSE_DAY); break;
            case 20: highlight(T_FETCH_SHOPS); break;
            case 21: highlight(T_ADD_OUTLET); break;
            // Any other number clears the highlight and sets the app name as title.
            default: highlight(T_NONE); break;
        }
    }

    /** Marks the first entry that opens the target and shows its title in the action bar. */
    private void highlight(int target) {
        // For example, with menuItems ["Home", "Sync Up/Down", "Sync Up/Down"], T_SYNC checks row
        // 1 only. T_NONE skips the loop and leaves -1.
        selectedPosition = -1;
        for (int i = 0; target != T_NONE && i < menuItems.length; i++) {
            if (getTarget(menuItems[i]) == target) {
                selectedPosition = i;
                break;
            }
        }
        if (selectedPosition >= 0) {
            listViewMenu.setItemChecked(selectedPosition, true);
            setTitle(menuItems[selectedPosition]);
        } else {
            // A target not in this role's array still opens, but it shows the app name as title
            // and no row is checked.
            setTitle(R.string.app_name);
        }
        // Redraws the rows, so getView paints the new selectedPosition in grey.
        menuAdapter.notifyDataSetChanged();
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to logout?")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Same steps as the close-day screens, without the day's upload. */
    private void logout() {
        // Clears the track file path and stops the location and geofence services before the
        // session is dropped.
        prefs.setGPXFilePath("");
        stopService(new Intent(getApplicationContext(), BackgroundLocationService.class));
        stopService(new Intent(getApplicationContext(), GeofenceTransitionsIntentService.class));
        // Needs the user id, so it runs before the session is cleared.
        ChatHelper.onUserLoggedOut(this);
        // The session is cleared before ActivityLogin starts, so that screen starts logged out.
        prefs.logout();
        AppToast.Show(this, getString(R.string.txt_logout));
        startActivity(new Intent(this, ActivityLogin.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer.
        if (drawerLayout.isDrawerOpen(navigationDrawer)) {
            drawerLayout.closeDrawer(navigationDrawer);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment implementing dashboardMenuFragmentBackPressed can handle back itself by
        // returning true; otherwise the activity's default back applies.
        if (current instanceof dashboardMenuFragmentBackPressed
                && ((dashboardMenuFragmentBackPressed) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home icon, which opens and closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /** Reloads the badge counts from the local database. */
    private class asyncLoadCounters extends AsyncTask<Void, Void, Dashboard> {
        @Override
        protected Dashboard doInBackground(Void... voids) {
            try {
                return new DashboardDBML(BaseActivity.this).getDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
                // null keeps the previous dashboard, so a failed read leaves the old badges in
                // place.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Dashboard result) {
            if (result != null) {
                dashboard = result;
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SideMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the row view and its holder, so every field set below has to be set again for
            // each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.cell_side_menu_item, parent, false);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.txt_side_menu_item);
                holder.txtCount = convertView.findViewById(R.id.txt_side_menu_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String title = menuItems[position];
            holder.txtTitle.setText(title);
            // MenuItemStyle picks the indicator by title and employee type, and the badge count
            // from the current dashboard.
            MenuItemStyle.setIndicatorBackground(title, holder.txtTitle, BaseActivity.this, prefs.getEmployeeType());
            MenuItemStyle.setItemCounter(title, holder.txtCount, BaseActivity.this, dashboard);
            // Set in both cases, because a reused view may still carry the grey of another row.
            convertView.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView txtTitle, txtCount;
    }
}
