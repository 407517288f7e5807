/*
 * Robolectric tests drive the manager's market visit day through the real screens: sign-in and
 * city download, picking a city to load its customers and brands, per-customer feedback or brand
 * photos, the daily summary, and close day. The helpers share the home field, so marketVisit (or
 * the sign-in at the top of closeDayRefused) has to run before withCustomers, choose and closeDay,
 * which all start screens from it. Assertions compare what the screens and the local DBML stores
 * hold with BackendServer's tables, and after close day with the last rows the server received.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pk.talbelix.sdms.smartsales.ManagerJobsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.CityDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitFeedbackDBML;

/** The manager's market visit and close day. */
public class ManagerMarketVisitJobsTest extends AppTest {

    /**
     * Set by each test's sign-in; every later helper opens menus, waits on dialogs and reads
     * started activities through it.
     */
    private BaseActivity home;

    /** On the way, the home screen downloads the manager's cities. */
    private ListView marketVisit() {
        company(prefs);
        home = home("manager", "manager123");
        // The list is only opened once the sign-in dialog is gone and a city is stored, so the
        // city picker later has a row to click.
        waitFor(() -> shownDialog() == null && !new CityDBML(app).getAllCity().isEmpty());
        openMenu(home, home.getString(R.string.title_market_visit));
        ListView list = home.findViewById(R.id.listViewMarketVisitCustomer);
        // The adapter exists but stays empty until a city is chosen, which the first test asserts.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Picks the city in ActivitySelectCity, which downloads its customers and the brands. */
    private ListView withCustomers(ListView list) {
        home.findViewById(R.id.btnSelectCity).performClick();
        Activity select = next(home, ActivitySelectCity.class);
        // Position 0 is the one downloaded city (the first test finds exactly one, Lahore).
        shadowOf((ListView) select.findViewById(R.id.listViewCity)).performItemClick(0);
        waitFor(select::isFinishing);
        // Back on the list, as the platform resumes it.
        home.getSupportFragmentManager().findFragmentById(R.id.container).onResume();
        // The resumed fragment has to fill the list before rows can be tapped or counted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MarketVisitCustomer) list.getAdapter().getItem(i)).getCustomerName().equals(name)) return i;
        // -1 when no row's customer name matches exactly.
        return -1;
    }

    /** Taps a customer and one of the offered actions; starts the screen it opens. */
    private <T extends Activity> T choose(ListView list, String customer, int option, Class<T> type) {
        shadowOf(list).performItemClick(position(list, customer));
        // The option is a position in the action dialog's list: these tests use 0 for the brand
        // screen and 1 for feedback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(option);
        return next(home, type);
    }

    private void closeDay() {
        openMenu(home, "Close Day");
        home.findViewById(R.id.btnCloseDay).performClick();
        // Only a completed close finishes the home activity; a refused close leaves it open, as
        // closeDayRefused shows.
        waitFor(() -> shownDialog() == null && home.isFinishing());
    }

    // The manager's cities; a city's customers and the brands; the list with positions.
    @Test
    public void citiesCustomersList() {
        ListView list = marketVisit();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Lahore", new CityDBML(app).getAllCity().get(0).getCityName());
        assertEquals(1, new CityDBML(app).getAllCity().size());

        list = withCustomers(list);
        // Every customer row on the server appears in the list once the city is picked.
        assertEquals(BackendServer.table("customers").size(), list.getAdapter().getCount());
        JSONObject c = BackendServer.table("customers").get(0);
        String row = joined(texts(cell(list, position(list, c.optString("name")))));
        // The coordinates are joined from the doubles' default string form, so 31.5 and 74.3 must
        // show as "31.5, 74.3".
        assertTrue(row, row.contains(c.optDouble("latitude") + ", " + c.optDouble("longitude")));
        assertEquals(BackendServer.table("brands").size(), new BrandDBML(app).getBrand().size());
    }

    // Feedback (empty comment refused, then saved); daily summary; close day sends them.
    @Test
    public void feedbackSummaryCloseDay() {
        ListView list = withCustomers(marketVisit());
        Activity fb = choose(list, "Liberty Mart", 1, ActivityManagerVisitFeedback.class);
        fb.findViewById(R.id.btnSave).performClick();
        // An empty comment is turned down with a toast and the screen stays open.
        assertEquals("Please enter comment.", ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.txtFeedback)).setText("Chiller not working");
        fb.findViewById(R.id.btnSave).performClick();
        assertTrue(fb.isFinishing());
        assertEquals("Chiller not working", new MarketVisitFeedbackDBML(app).getMarketVisitFeedback().get(0).getComment());
        MarketVisitCustomer mart = null;
        for (MarketVisitCustomer m : new MarketVisitCustomerDBML(app).getMarkerVisitCustomer())
            if (m.getCustomerName().equals("Liberty Mart")) mart = m;
        // Saving feedback marks the customer as visited; the status is stored as the string
        // "true".
        assertEquals("true", mart.getStatus());

        openMenu(home, home.getString(R.string.title_daily_summary));
        ((EditText) home.findViewById(R.id.txtSummary)).setText("Liberty Market checked");
        home.findViewById(R.id.btnSave).performClick();
        assertEquals("Summary saved.", ShadowToast.getTextOfLatestToast());

        // Leaving the screen while the day closes cancels the close on the device; the manager
        // stays signed in and closes the day again.
        openMenu(home, "Close Day");
        // Both the click and the switch to the summary screen happen while this thread holds the
        // lock on BackendServer.class, so any server work that needs that lock can only finish
        // after the screen has changed.
        synchronized (BackendServer.class) {
            home.findViewById(R.id.btnCloseDay).performClick();
            openMenu(home, home.getString(R.string.title_daily_summary));
        }
        waitFor(() -> shownDialog() == null);
        // The cancelled close leaves the session and user ID 103 in place.
        assertEquals(103, prefs.getUserID());
        closeDay();
        JSONObject visit = last("marketVisits"), feedback = last("marketFeedback");
        assertEquals("Liberty Market checked", visit.optString("summary"));
        // The feedback row carries the visit's masterId, which ties it to that day's visit header.
        assertEquals(visit.optLong("masterId"), feedback.optLong("masterId"));
        assertEquals("Chiller not working", feedback.optString("comment"));
        // A completed close ends the server session by setting a logout time.
        assertFalse(row("sessions", "employeeId", 103).optString("logoutTime").isEmpty());
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // Brand photos at a customer, seen again under previous images; the close day sends them with the visit.
    @Test
    public void brandPhotos() throws Exception {
        ListView list = withCustomers(marketVisit());
        Activity brands = choose(list, "Al-Madina Store", 0, ActivityBrand.class);
        ListView bl = brands.findViewById(R.id.listViewBrand);
        waitFor(() -> bl.getAdapter() != null && shownDialog() == null);
        shadowOf(bl).performItemClick(0);
        Intent toDetail = shadowOf(brands).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ActivityBrandDetail.class, toDetail).setup().get();
        // An empty child name makes the File the DCIM directory itself, created so the camera
        // output has somewhere to go.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "").mkdirs();
        detail.findViewById(R.id.btnTakePicture).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(detail, camera);
        assertEquals(1, ((GridView) detail.findViewById(R.id.gridViewImage)).getAdapter().getCount());
        detail.findViewById(R.id.btnSavePicture).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // A fresh detail screen from the same Intent starts with no new pictures; its
        // previous-images button lists what was saved.
        Activity again = Robolectric.buildActivity(ActivityBrandDetail.class, toDetail).setup().get();
        again.findViewById(R.id.btnPreviousImage).performClick();
        GridView grid = next(again, ActivityBrandImage.class).findViewById(R.id.gridViewPreviousImage);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());

        closeDay();
        JSONObject image = last("marketImages");
        // 1001 is Al-Madina Store, the customer whose brand was photographed.
        assertEquals(1001, image.optLong("customerId"));
        // The first brand row was tapped, so the image belongs to the first server brand.
        assertEquals(BackendServer.table("brands").get(0).optString("brandName"), image.optString("brandName"));
        assertTrue(image.toString(), image.optInt("bytes") > 0);
    }

    // The track upload succeeds but the visit upload and logout are refused (the
    // server no longer knows the manager): the day stays open with its summary.
    @Test
    public void closeDayRefused() {
        company(prefs);
        home = home("manager", "manager123");
        waitFor(() -> shownDialog() == null);
        openMenu(home, home.getString(R.string.title_daily_summary));
        ((EditText) home.findViewById(R.id.txtSummary)).setText("Kept for the next try");
        home.findViewById(R.id.btnSave).performClick();
        openMenu(home, "Close Day");
        // The count taken before closing shows that the refused close adds no visit row.
        int visits = BackendServer.table("marketVisits").size();
        // Without employee 103 on the server, the visit upload and logout are refused.
        BackendServer.table("employees").removeIf(e -> e.optLong("employeeId") == 103);
        home.findViewById(R.id.btnCloseDay).performClick();
        waitFor(() -> shownDialog() == null && "Try again ..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
        assertEquals(visits, BackendServer.table("marketVisits").size());
        // The saved summary stays in preferences for the next try.
        assertEquals("Kept for the next try", prefs.getManagerSummary());
        assertEquals(103, prefs.getUserID());
    }
}
