/*
 * Gathers a set of counts into one Dashboard object. The constructor builds one helper per store,
 * and getDashboardDetails queries each of them in turn: daily-route doctors by status, outlets,
 * sold product quantity, previous orders, manual routes and notifications. Each count it stores is
 * a list size, except the sold quantity, which Products returns as a number. The list fields are
 * overwritten on every call and serve only to supply those sizes.
 */
package pk.talbelix.sdms.smartsales.dbml;

import android.content.Context;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Dashboard;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class DashboardDBML {
    private final Doctors doctorDBML;
    private final OutletDBML outletDB;
    private final Products productsDB;
    private final PreferencesHandler prefs;
    private final OrderDBML orderDBML;
    private final NotificationDBML notificationDBML;
    private final ManualRouteDBML manualRouteDBML;

    /**
     * These hold the results of the latest getDashboardDetails call. Each call replaces them, and
     * only their sizes reach the Dashboard.
     */
    private ArrayList<DailyRoute> doctorsListForAll = new ArrayList<>();
    private ArrayList<DailyRoute> doctorsListForDone = new ArrayList<>();
    private ArrayList<DailyRoute> doctorsListForPostpone = new ArrayList<>();
    private ArrayList<DailyRoute> doctorsListForHold = new ArrayList<>();
    private ArrayList<DailyRoute> doctorsListForAssigned = new ArrayList<>();
    private ArrayList<DailyRoute> doctorsListForPending = new ArrayList<>();
    private ArrayList<Outlet> outletList = new ArrayList<>();
    private int saledProductQuantityCount = 0;

    /**
     * This field is static, so each new DashboardDBML reassigns the single shared field to
     * DBHelper.getInstance for its context.
     */
    public static DBHelper dbHelper;

    public DashboardDBML(Context context) {
        dbHelper = DBHelper.getInstance(context);
        prefs = new PreferencesHandler(context);
        doctorDBML = new Doctors(context);
        outletDB = new OutletDBML(context);
        productsDB = new Products(context);
        orderDBML = new OrderDBML(context);
        notificationDBML = new NotificationDBML(context);
        manualRouteDBML = new ManualRouteDBML(context);
    }

    public Dashboard getDashboardDetails() {
        Dashboard dashboard = new Dashboard();

        // All six calls use the same user ID and differ only in the status argument. The -1 call
        // feeds the total count, and 0 through 4 feed the done, postpone, hold, assigned and
        // pending counts in that order.
        doctorsListForAll = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), -1);
        doctorsListForDone = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), 0);
        doctorsListForPostpone = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), 1);
        doctorsListForHold = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), 2);
        doctorsListForAssigned = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), 3);
        doctorsListForPending = doctorDBML.fetchDailyRouteDoctorsList(prefs.getUserID(), 4);
        outletList = outletDB.getAllOutlet();
        // This is a single number from Products, stored as it is rather than taken as a list size.
        saledProductQuantityCount = productsDB.getSaledProductQuantityCount();

        dashboard.setCountCustomerAll(doctorsListForAll.size());
        dashboard.setCountCustomerDone(doctorsListForDone.size());
        dashboard.setCountCustomerPostpone(doctorsListForPostpone.size());
        dashboard.setCountCustomerHold(doctorsListForHold.size());
        dashboard.setCountCustomerAssigned(doctorsListForAssigned.size());
        dashboard.setCountCustomerPending(doctorsListForPending.size());
        dashboard.setCountAddOutlet(outletList.size());
        dashboard.setCountSaledProductQuantity(saledProductQuantityCount);
        // These three counts come straight from list sizes, and the lists are not kept.
        dashboard.setCountPendingOrder(orderDBML.getAllPreviousOrderStatus().size());
        dashboard.setCountManualRoute(manualRouteDBML.getAllManualRoute().size());
        dashboard.setCountNotifications(notificationDBML.getAllNotification().size());

        return dashboard;
    }
}
