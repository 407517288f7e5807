package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.DailyRoute;

/** The order booker's manual route and pharmacy visits. */
public class BookerManualRouteJobsTest extends BookerSteps {

    /** Plans the area for today on the server, then logs the booker in at City Pharmacy. */
    private void booker(long plannedArea) throws Exception {
        plan(plannedArea);
        booker(31.5192, 74.3489);
    }

    /** The list the menu entry opens, once loaded. */
    private ListView list(String menu) {
        openMenu(home, menu);
        ListView list = home.findViewById(R.id.listViewCustomers);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Picks the first product of the picker at the quantity and hands it back. */
    private static void product(Activity visit, String qty) {
        ActivityProductsList pl = BookerVisitJobsTest.picker(visit, visit.findViewById(R.id.txtSelectedItems), ActivityProductsList.class);
        ListView lv = pl.findViewById(R.id.lvProducts);
        waitFor(() -> lv.getChildCount() > 0);
        BookerVisitJobsTest.qtyFields(lv, new ArrayList<>()).get(0).setText(qty);
        waitFor(() -> true);
        pl.findViewById(R.id.btnSelect).performClick();
        BookerVisitJobsTest.result(visit, pl);
    }

    // The manual route (customers off the booker's route, outside today's route areas,
    // downloaded at login) lists, searches by name and calls; Sync Down refills it from the day's plan.
    @Test
    public void manualRouteListSearchCallAndSyncDown() throws Exception {
        booker(1);
        ListView list = list("Manual Route");
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) home.findViewById(R.id.edtSearch)).setText("Gulberg");
        waitFor(() -> list.getAdapter().getCount() == 1);
        View button = list.getAdapter().getView(0, null, list).findViewById(R.id.btnCall);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:04235701014", call.getAction() + " " + call.getData());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnCall).getVisibility());
        plan(5);
        syncDown();
        assertEquals("0|1", one("SELECT count(*) || '|' || (SELECT count(*) FROM pharmacy) FROM manual_route"));
    }

    // A manual-route customer's visit (the route visit's form): "Assigned" cannot be saved; "Done" with
    // a product stores the visit and its line, and the customer's status in the manual route; the
    // day close sends it once, priced by the server, and the resend adds no copy.
    @Test
    public void manualRouteVisitIsSaved() throws Exception {
        booker(1);
        ListView list = list("Manual Route");
        int p = 0;
        while (!"Hali Road Store".equals(((DailyRoute) list.getAdapter().getItem(p)).getDocName()))
            p++;
        list.performItemClick(null, p, 0);
        ActivityManualRouteTaskDetails visit = next(home, ActivityManualRouteTaskDetails.class);
        assertEquals("Hali Road Store|Shop 15, Hali Road", text(visit, R.id.txtDrName) + "|"
                + text(visit, R.id.txtDrAddress));
        product(visit, "4");
        assertEquals("FreshCo Butter 200g", text(visit, R.id.txtSelectedItems).trim());
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.task_status_assign), ShadowToast.getTextOfLatestToast());
        ((Spinner) visit.findViewById(R.id.spinnerStatus)).setSelection(4);
        ((EditText) visit.findViewById(R.id.edtComments)).setText("Off-route visit");
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("1013|Off-route visit|8|4|0", one("SELECT rm.doctor_id || '|' || rm.remarks || '|' || rd.prod_id || '|' || "
                + "rd.prod_quantity || '|' || (SELECT visit_status FROM manual_route WHERE customer_id = 1013) "
                + "FROM route_master rm JOIN route_detail rd ON rd.route_master_id = rm._id"));
        tap(R.id.tabHome);
        closeDay();
        ActivityDayEndClosingData day = closed();
        Thread.sleep(1000); // the resend comes at a later time
        ShadowToast.reset(); // the close showed the same toast; wait for the resend's own
        day.findViewById(R.id.btnReSync).performClick();
        waitFor(() -> "Data synced successfully!".equals(toast()));
        assertEquals(1, rows("orders", "customerId", 1013));
        org.json.JSONObject order = row("orders", "customerId", 1013);
        assertEquals(amount(order), order.getJSONArray("lines").getJSONObject(0).optDouble("amount"), 0.001);
    }

    // A photo taken at one manual-route customer whose visit is left unsaved is not stored
    // with the next customer's visit.
    @Test
    public void photoStaysWithItsCustomer() throws Exception {
        booker(1);
        ListView list = list("Manual Route");
        int p = "Hali Road Store".equals(((DailyRoute) list.getAdapter().getItem(0)).getDocName()) ? 1 : 0;
        list.performItemClick(null, p, 0);
        ActivityManualRouteTaskDetails first = next(home, ActivityManualRouteTaskDetails.class);
        first.findViewById(R.id.txtShopImage).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        first.finish();
        list.performItemClick(null, 1 - p, 0);
        ActivityManualRouteTaskDetails visit = next(home, ActivityManualRouteTaskDetails.class);
        product(visit, "4");
        ((Spinner) visit.findViewById(R.id.spinnerStatus)).setSelection(4);
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("", one("SELECT customer_image FROM route_master"));
    }

    // The pharmacy visit (the booker's customers of the pharmacy type): nothing picked is an
    // error; template, a product (Avl/FOC left blank), a gift and remarks are saved; the route map
    // marks the booker and the pharmacy.
    @Test
    public void pharmacyVisitIsSaved() throws Exception {
        booker(1);
        ListView list = list("Pharmacist");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ActivityPharmaDetails visit = next(home, ActivityPharmaDetails.class);
        String shown = joined(texts(visit));
        assertTrue(shown, shown.contains("City Pharmacy") && shown.contains("Shop 5, Main Boulevard") && shown.contains("Main Boulevard"));
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Error occurred!".equals(ShadowToast.getTextOfLatestToast()));
        product(visit, "5");
        ActivityGiftsList gifts = BookerVisitJobsTest.picker(visit, visit.findViewById(R.id.txtSelectedGiftsItems), ActivityGiftsList.class);
        ListView gl = gifts.findViewById(R.id.lvGifts);
        waitFor(() -> gl.getChildCount() > 0);
        BookerVisitJobsTest.qtyFields(gl, new ArrayList<>()).get(0).setText("2");
        gifts.findViewById(R.id.btnSelect).performClick();
        BookerVisitJobsTest.result(visit, gifts);
        assertEquals("Sunrise Key Chain (gift) is selected.", text(visit, R.id.txtSelectedGiftsItems));
        ((Spinner) visit.findViewById(R.id.spinnerTemplates)).setSelection(3);
        ((EditText) visit.findViewById(R.id.edtComments)).setText("Samples left");
        visit.findViewById(R.id.btn_map_view).performClick();
        GoogleMap map = map(visit.getFragmentManager().findFragmentById(R.id.map));
        assertEquals(2, map.getMarkers().size());
        assertEquals(74.3489, map.getMarkers().get(1).getPosition().longitude, 1e-9);
        visit.findViewById(R.id.btn_detail_view).performClick();
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("1003|4|Samples left", one("SELECT pharma_id || '|' || template_id || '|' || remarks FROM pharmacy_master"));
        assertEquals("8:5:0,9:2:0", one("SELECT group_concat(prod_id || ':' || prod_quantity || ':' || prod_avl) FROM "
                + "(SELECT * FROM pharmacy_detail ORDER BY prod_id)"));
    }

    // A product picked, then left out when the list is picked again, is not saved.
    @Test
    public void pharmacyProductsDeselectedIsNotSaved() throws Exception {
        booker(1);
        ListView list = list("Pharmacist");
        list.performItemClick(null, 0, 0);
        ActivityPharmaDetails visit = next(home, ActivityPharmaDetails.class);
        product(visit, "5");
        ActivityProductsList pl = BookerVisitJobsTest.picker(visit, visit.findViewById(R.id.txtSelectedItems), ActivityProductsList.class);
        ListView lv = pl.findViewById(R.id.lvProducts);
        waitFor(() -> lv.getChildCount() > 1);
        java.util.List<EditText> fields = BookerVisitJobsTest.qtyFields(lv, new ArrayList<>());
        fields.get(0).setText("");
        fields.get(1).setText("3");
        waitFor(() -> true);
        pl.findViewById(R.id.btnSelect).performClick();
        BookerVisitJobsTest.result(visit, pl);
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("1", one("SELECT count(*) FROM pharmacy_detail"));
        assertEquals("3", one("SELECT prod_quantity FROM pharmacy_detail"));
    }
}
