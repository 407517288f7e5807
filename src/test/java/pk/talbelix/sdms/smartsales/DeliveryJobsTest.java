/*
 * Walks the delivery role through a day of work: login, the home list of deliveries, the task
 * screen, delivered products and sales returns, the invoice with cash and cheques, proof of
 * delivery, and the close-day upload. Helpers chain screens by clicking a control and building the
 * next activity from the Intent the previous one started. The task is kept as an
 * ActivityController so pause().resume() makes it reread what its sub-screens saved. Tests check
 * local DBML tables directly and BackendServer tables after uploads. They edit backend rows, go
 * offline or stop the server to drive the other paths.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.bean.Invoice;
import pk.talbelix.sdms.smartsales.dbml.ChequeDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.InvoiceDBML;
import pk.talbelix.sdms.smartsales.picker.DateActivity;

/** The delivery man's day, from his home list to the close day. */
public class DeliveryJobsTest extends AppTest {

    /**
     * Formatted as yyyy-MM-dd with Locale.US, the same form the cheque rows show and the seeded
     * sale dates use.
     */
    private final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /**
     * Set by deliveries() and used by task() and reloadHome(), so deliveries() has to run first in
     * every test.
     */
    private BaseActivity home;
    private ListView list;

    /** Logs in as the delivery man after a start that passed the company gate; his home list. */
    private void deliveries() {
        company(prefs);
        home = home("delivery", "delivery123");
        list = home.findViewById(R.id.listViewDeliveryMaster);
        // The adapter is set asynchronously after login, so rows() and item clicks wait for it.
        waitFor(() -> list.getAdapter() != null);
    }

    /** Every row of a list as its adapter shows it. */
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(joined(texts(lv.getAdapter().getView(i, null, lv))));
        return out;
    }

    /** Taps a delivery of the home list and opens the task screen with the Intent the list sends. */
    private ActivityController<ActivityOrderDeliveryTask> task(int position) {
        // The click goes through the list's item listener. The resulting Intent is read from the
        // home activity, which started it.
        shadowOf(list).performItemClick(position);
        return Robolectric.buildActivity(ActivityOrderDeliveryTask.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Opens the delivered products of the task and types the given quantities, row by row. */
    private static ActivityOrderDeliveryProduct products(ActivityOrderDeliveryTask task, String... qty) {
        task.findViewById(R.id.lblProduct).performClick();
        ActivityOrderDeliveryProduct p = Robolectric.buildActivity(ActivityOrderDeliveryProduct.class,
                shadowOf(task).getNextStartedActivity()).setup().get();
        ListView lv = p.findViewById(R.id.listViewProduct);
        waitFor(() -> lv.getAdapter() != null);
        // Forces the ListView to create its child views, so getChildAt(k) returns a row.
        shadowOf(lv).populateItems();
        for (int k = 0; k < qty.length; k++)
            ((EditText) lv.getChildAt(k).findViewById(k)).setText(qty[k]);
        return p;
    }

    private static void reason(ActivityOrderDeliveryProduct p, int row, int reason) {
        ListView lv = p.findViewById(R.id.listViewProduct);
        ((Spinner) lv.getChildAt(row).findViewById(R.id.spnReasonCode)).setSelection(reason);
        waitFor(() -> true);
    }

    /** Al-Madina Store's order: 3 of 6 milk (out of stock), 12 juice, 10 orange = 3420. */
    private static void deliver(ActivityController<ActivityOrderDeliveryTask> c) {
        // Only the first product is short (3 of 6), so only row 0 needs a reason before saving
        // succeeds.
        ActivityOrderDeliveryProduct p = products(c.get(), "3", "12", "10");
        reason(p, 0, 1);
        p.findViewById(R.id.btnSave).performClick();
        // Pausing and resuming the task makes it reload what the product screen saved.
        c.pause().resume();
    }

    /** Takes back quantities of the customer's sales returns. */
    private static ActivityOrderDeliverySalesReturn takeBack(ActivityController<ActivityOrderDeliveryTask> c, String qty) {
        c.get().findViewById(R.id.lblProductReturn).performClick();
        ActivityOrderDeliverySalesReturn r = Robolectric.buildActivity(ActivityOrderDeliverySalesReturn.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ListView lv = r.findViewById(R.id.listViewSalesReturn);
        waitFor(() -> lv.getAdapter() != null);
        shadowOf(lv).populateItems();
        ((EditText) lv.getChildAt(0).findViewById(0)).setText(qty);
        r.findViewById(R.id.btnSave).performClick();
        c.pause().resume();
        return r;
    }

    private static ActivityController<ActivityOrderDeliveryInvoice> invoice(ActivityOrderDeliveryTask task) {
        task.findViewById(R.id.btnGetAmount).performClick();
        return Robolectric.buildActivity(ActivityOrderDeliveryInvoice.class, shadowOf(task).getNextStartedActivity()).setup();
    }

    /** Opens the cheques of the invoice's customer. */
    private static ActivityCheque cheques(ActivityOrderDeliveryInvoice inv) {
        inv.findViewById(R.id.imgBtnAddCheque).performClick();
        ActivityCheque ch = Robolectric.buildActivity(ActivityCheque.class, shadowOf(inv).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return ch;
    }

    /** Picks today on the date screen and records a cheque of 700. */
    private static void takeCheque(ActivityCheque ch) {
        ch.findViewById(R.id.lblDate).performClick();
        Intent pick = shadowOf(ch).getNextStartedActivity();
        DateActivity date = Robolectric.buildActivity(DateActivity.class, pick).setup().get();
        date.findViewById(R.id.btnSetDate).performClick();
        // The date screen's result code and Intent are passed back to the cheque screen as the
        // answer to its pick request.
        shadowOf(ch).receiveResult(pick, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        ((EditText) ch.findViewById(R.id.txtChequeNum)).setText("123456");
        ((EditText) ch.findViewById(R.id.txtBearer)).setText("Al-Madina Store");
        ((EditText) ch.findViewById(R.id.txtAmount)).setText("700");
        ((EditText) ch.findViewById(R.id.txtAmountWords)).setText("Seven hundred");
        ch.findViewById(R.id.btnTakeCheque).performClick();
        ListView lv = ch.findViewById(R.id.listViewCheque);
        waitFor(() -> lv.getAdapter() != null);
    }

    private static void done(ActivityOrderDeliveryInvoice inv) {
        inv.findViewById(R.id.btnDone).performClick();
        // The invoice finishes asynchronously after Done, so the wait ends only once it is
        // finishing.
        waitFor(inv::isFinishing);
    }

    private void reloadHome() {
        // Calls the home fragment's onResume directly so it reloads the list without recreating
        // the activity.
        home.getSupportFragmentManager().findFragmentById(R.id.container).onResume();
    }

    // At login: today's deliveries of this delivery man, with sync and invoice state;
    // a tap opens the delivery with the extras the task reads.
    @Test
    public void todaysDeliveriesAtLogin() {
        deliveries();
        assertEquals(Arrays.asList("Al-Madina Store | 0false", "Liberty Mart | 0false"), rows(list));
        // Delivery 7034 has three product lines in the local detail table.
        assertEquals(3, new DeliveryDetailDBML(app).getDeliveryDetail(7034).size());
        // The sales-return ids are returned as a comma-separated string with a trailing separator.
        assertEquals("8005, ", new DeliverySalesMasterDBML(app).getDeliverySalesMasterId(1001));

        shadowOf(list).performItemClick(0);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOrderDeliveryTask.class.getName(), i.getComponent().getClassName());
        assertEquals("Al-Madina Store", i.getStringExtra("NAME"));
        // Coordinates are passed as strings, in the form the task parses for its map.
        assertEquals("31.5168", i.getStringExtra("CUS_LAT"));
        assertEquals("74.35", i.getStringExtra("CUS_LNG"));
        assertEquals(7034, i.getIntExtra("MASTER_ID", 0));
        assertEquals(1001, i.getIntExtra("DOCTOR_ID", 0));
    }

    // Download Deliveries fetches what the server now assigns; offline it calls nothing; a
    // failed download leaves the day empty.
    @Test
    public void downloadDeliveries() throws Exception {
        deliveries();
        // Reassigning delivery 7061 to employee 102, the delivery man, makes the next download
        // bring it as the third row.
        row("deliveries", "masterId", 7061).put("employeeId", 102);
        home.findViewById(R.id.btnSyncDelivery).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Deliveries downloaded", toast());
        assertEquals("Link Road Traders | 0false", rows(list).get(2));

        // Offline, the sync reports a network error and the list keeps its three rows.
        online(false);
        home.findViewById(R.id.btnSyncDelivery).performClick();
        assertEquals(home.getString(R.string.network_exception), toast());
        assertEquals(3, list.getAdapter().getCount());

        online(true);
        // With the server stopped, the download fails asynchronously, so both the toast and the
        // emptied list are awaited.
        BackendServer.stop();
        home.findViewById(R.id.btnSyncDelivery).performClick();
        waitFor(() -> "Error occurred while downloading deliveries".equals(toast()));
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    // The task shows the customer, a map with the delivery man and the customer, and
    // switches between detail and map.
    @Test
    public void deliveryTaskWithMap() {
        deliveries();
        ActivityOrderDeliveryTask t = task(0).get();
        assertEquals("Al-Madina Store", text(t, R.id.lblName));
        // This map comes from the framework FragmentManager; marker 0 is the delivery man's
        // position and marker 1 is the customer.
        GoogleMap map = map(t.getFragmentManager().findFragmentById(R.id.map));
        waitFor(() -> map.getMarkers().size() == 2);
        Marker customer = map.getMarkers().get(1);
        assertEquals("Al-Madina Store", customer.getTitle());
        assertEquals(31.5168, customer.getPosition().latitude, 1e-9);
        assertEquals(74.35, customer.getPosition().longitude, 1e-9);
        assertEquals("Current Position", map.getMarkers().get(0).getTitle());

        t.findViewById(R.id.btnMapView).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.frameMap).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.btnGetAmount).getVisibility());
        t.findViewById(R.id.btnDetailView).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.linearDetailView).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.frameMap).getVisibility());
    }

    // Delivered quantities with a reason for each shortfall; a shortfall without a reason is
    // refused and nothing is saved.
    @Test
    public void deliverWithShortfallReasons() {
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        ActivityOrderDeliveryProduct p = products(c.get(), "3", "12", "10");
        // The total follows the typed quantities before anything is saved.
        assertEquals("3420", text(p, R.id.lblTotalAmount));
        p.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select a reason for every product delivered short of the ordered quantity.", toast());
        assertFalse(p.isFinishing());
        // The refused save leaves the first line's given quantity as an empty string.
        assertEquals("", new DeliveryDetailDBML(app).getDeliveryDetail(7034).get(0).getGivenQuantity());

        reason(p, 0, 1);
        p.findViewById(R.id.btnSave).performClick();
        assertTrue(p.isFinishing());
        DeliveryDetail milk = new DeliveryDetailDBML(app).getDeliveryDetail(7034).get(0);
        assertEquals("FreshCo Milk 1L", milk.getProdName());
        assertEquals("3", milk.getGivenQuantity());
        assertEquals("OUT_OF_STOCK", milk.getReasonCode());
        // The line's total amount holds the whole delivery's total, not just this product's share.
        assertEquals("3420", milk.getTotalAmount());
        c.pause().resume();
        // Delivered lines are listed as name and quantity, each ended by "\n\r".
        assertEquals("FreshCo Milk 1L 3\n\rSunrise Mango Juice 1L 12\n\rSunrise Orange Juice 250ml 10\n\r",
                text(c.get(), R.id.lblDeliveredProd));
    }

    // Sales returns taken back, at their cost with its fraction (2 x 60.50); a customer without
    // returns has none to take.
    @Test
    public void takeBackSalesReturns() throws Exception {
        // Product 2 now costs 60.5, so taking back 2 gives 2 x 60.5 = 121, shown without a
        // fraction.
        row("products", "productId", 2).put("costPrice", 60.5);
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        ActivityOrderDeliverySalesReturn r = takeBack(c, "2");
        assertEquals("121", text(r, R.id.lblTotalAmount));
        assertTrue(r.isFinishing());
        // The detail query takes its ids as a parenthesised list.
        assertEquals("2", new DeliverySalesDetailDBML(app).getDeliverySalesDetail("(8005)").get(0).getTakenQuantity());
        assertEquals("Sunrise Orange Juice 250ml 2\n\r", text(c.get(), R.id.lblDeliveredProductReturn));

        ActivityOrderDeliveryTask other = task(1).get();
        other.findViewById(R.id.lblProductReturn).performClick();
        assertEquals("Sales return not found.", toast());
        // A customer without returns gets a toast and no screen is started.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    // Delivery minus returns gives payable, receivable or no profit, and the invoice shows it;
    // the customer has two returns waiting, whose ids both go into the amount query.
    @Test
    public void receivablePayableOrNoProfit() throws Exception {
        // Adds a second pending return, 8006, for the same customer and date, so the invoice
        // covers two return ids.
        BackendServer.table("sales").add(new JSONObject("{salesMasterId: 8006, employeeId: 101, customerId: 1001, isSync: 0, date: '"
                + TODAY + "', lines: [{lineId: 99, productId: 7, qty: 1}]}"));
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        takeBack(c, "2");
        ActivityOrderDeliveryInvoice inv = invoice(c.get()).get();
        assertEquals("payable", inv.getIntent().getStringExtra("KEY"));
        // With nothing delivered, the amount is 0 - 120 = -120. A negative amount gives KEY
        // payable, and the invoice shows its size, 120.
        assertEquals(-120, inv.getIntent().getIntExtra("AMOUNT", 0));
        assertEquals("PAYABLE", text(inv, R.id.lblTitle));
        assertEquals("120", text(inv, R.id.txtTotalAmount));

        // After delivering 3420, the result is 3420 - 120 = 3300 receivable.
        deliver(c);
        inv = invoice(c.get()).get();
        assertEquals("RECEIVABLE", text(inv, R.id.lblTitle));
        assertEquals("3420", text(inv, R.id.txtSalesTotal));
        assertEquals("120", text(inv, R.id.txtSalesReturnTotal));
        assertEquals("3300", text(inv, R.id.txtTotalAmount));
        // Both return ids reach the invoice as one parenthesised list.
        assertEquals("(8005, 8006)", inv.getIntent().getStringExtra("SALES_ID"));

        // The second customer has no delivery and no returns, so the amount is zero. The invoice
        // then shows no profit, credit 0 and no cash row.
        inv = invoice(task(1).get()).get();
        assertEquals("No profit.", toast());
        assertEquals("NO PROFIT", text(inv, R.id.lblTitle));
        assertEquals("0", text(inv, R.id.txtCredit));
        assertEquals(View.GONE, inv.findViewById(R.id.tableRowCash).getVisibility());
    }

    // Cash leaves the rest on credit; Done saves the invoice, closes the delivery and marks
    // it for upload; the home list shows the new state.
    @Test
    public void settleInvoice() {
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        deliver(c);
        takeBack(c, "2");
        ActivityOrderDeliveryInvoice inv = invoice(c.get()).get();
        ((EditText) inv.findViewById(R.id.txtCash)).setText("500");
        // Credit is the rest of the receivable: 3300 - 500 = 2800.
        assertEquals("2800", text(inv, R.id.txtCredit));
        done(inv);
        assertEquals("Invoice saved.", toast());
        assertTrue(c.get().isFinishing());

        Invoice saved = new InvoiceDBML(app).getInvoiceToSync().get(0);
        // Only 8005 is listed, because this test adds no second return.
        assertEquals(Arrays.asList("1001", "500", "2800", "3300", "RECEIVABLE", "(8005)"), Arrays.asList(
                "" + saved.getCustomerId(), saved.getCash(), saved.getCredit(), saved.getTotalAmount(), saved.getType(), saved.getSaleReturnId()));
        reloadHome();
        // After the fragment reloads, the first row's state changes from 0false to 1true.
        waitFor(() -> rows(list).get(0).equals("Al-Madina Store | 1true"));
    }

    // A cheque needs number, date, bearer and amount; it is kept with its amount in words,
    // counted on the invoice and can be deleted.
    @Test
    public void recordAndDeleteCheques() {
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        takeBack(c, "2");
        ActivityController<ActivityOrderDeliveryInvoice> ic = invoice(c.get());
        ActivityCheque ch = cheques(ic.get());
        // Saving with every field empty marks errors on number, date and amount, and stores no
        // cheque.
        ch.findViewById(R.id.btnTakeCheque).performClick();
        assertEquals("Enter cheque#.", ((EditText) ch.findViewById(R.id.txtChequeNum)).getError().toString());
        assertEquals("Select date.", ((TextView) ch.findViewById(R.id.lblChequeDate)).getError().toString());
        assertEquals("Enter amount.", ((EditText) ch.findViewById(R.id.txtAmount)).getError().toString());
        assertTrue(new ChequeDBML(app).getCheque(1001).isEmpty());

        takeCheque(ch);
        ListView lv = ch.findViewById(R.id.listViewCheque);
        // A cheque row shows number, date, bearer, amount in words, amount and a Remove button.
        assertEquals("123456 | " + TODAY + " | Al-Madina Store | Seven hundred | 700 | Remove", rows(lv).get(0));
        Cheque saved = new ChequeDBML(app).getCheque(1001).get(0);
        assertEquals("Seven hundred", saved.getAmountWords());
        // The cheque is recorded under the logged-in delivery man, 102.
        assertEquals(102, saved.getEmployeeId());
        // Taking the invoice through stop and restart makes it recount the customer's cheques.
        ic.pause().stop().restart().start().resume();
        assertEquals("1", text(ic.get(), R.id.txtCheque));

        // The Remove button is clicked on a freshly built row view, and the deletion is then
        // checked in both the table and the adapter.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnRemoveCheque).performClick();
        assertEquals("Cheque delete.", toast());
        assertTrue(new ChequeDBML(app).getCheque(1001).isEmpty());
        assertEquals(0, lv.getAdapter().getCount());
    }

    // Photo and signature proof of delivery reach the server; an empty pad saves
    // nothing; a failed upload says so.
    @Test
    public void proofOfDelivery() throws Exception {
        deliveries();
        // The second customer is 1004; proof of delivery does not need an amount.
        ActivityOrderDeliveryInvoice inv = invoice(task(1).get()).get();
        inv.findViewById(R.id.btnTakePodPhoto).performClick();
        Intent cam = shadowOf(inv).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // AppTest's photo helper answers the camera Intent, and the invoice uploads the picture.
        photo(inv, cam);
        waitFor(() -> text(inv, R.id.txtPodStatus).equals("Photo attached \u2713"));
        JSONObject photo = last("proofsOfDelivery");
        assertEquals("Photo", photo.optString("podType"));
        assertEquals(1004, photo.optLong("customerId"));
        assertEquals(102, photo.optLong("employeeId"));
        assertTrue(photo.optInt("bytes") > 0);

        inv.findViewById(R.id.btnAddPodSignature).performClick();
        Intent sign = shadowOf(inv).getNextStartedActivity();
        ActivitySignaturePad pad = Robolectric.buildActivity(ActivitySignaturePad.class, sign).setup().get();
        pad.findViewById(R.id.btnSaveSignature).performClick();
        assertEquals("Please have the customer sign first", toast());
        assertFalse(pad.isFinishing());
        View sv = pad.findViewById(R.id.signatureView);
        // A down, move and up stroke draws on the pad, so it is no longer empty and can be saved.
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
        pad.findViewById(R.id.btnSaveSignature).performClick();
        assertTrue(pad.isFinishing());
        // The pad's result is passed back to the invoice, which uploads the signature.
        shadowOf(inv).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        waitFor(() -> text(inv, R.id.txtPodStatus).equals("Signature attached \u2713"));
        assertEquals("Signature", last("proofsOfDelivery").optString("podType"));

        BackendServer.stop();
        // The same signature result is delivered again with the server stopped, so this upload
        // fails.
        shadowOf(inv).receiveResult(sign, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        waitFor(() -> "Signature saved locally but upload failed \u2014 you can retake it.".equals(toast()));
    }

    // The close day uploads the delivery, its shortfall reason, the return taken back, the
    // invoice and the cheque, wipes the local day and logs out.
    @Test
    public void closeDayUploadsTheDay() {
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        deliver(c);
        takeBack(c, "2");
        ActivityOrderDeliveryInvoice inv = invoice(c.get()).get();
        ((EditText) inv.findViewById(R.id.txtCash)).setText("500");
        takeCheque(cheques(inv));
        done(inv);

        openMenu(home, "Close Day");
        // The Close Day menu shows a screen whose button starts the upload.
        home.findViewById(R.id.btnCloseDay).performClick();
        waitFor(home::isFinishing);
        assertEquals("Logged out", toast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A successful close day clears the local deliveries and pending invoices.
        assertTrue(new DeliveryMasterDBML(app).getDeliveryMaster().isEmpty());
        assertTrue(new InvoiceDBML(app).getInvoiceToSync().isEmpty());

        JSONObject delivery = row("deliveries", "masterId", 7034);
        assertEquals(1, delivery.optInt("isSync"));
        // In the backend order, the shortfall line is the third: product 6, 3 delivered, reason
        // OUT_OF_STOCK.
        JSONObject milk = delivery.optJSONArray("lines").optJSONObject(2);
        assertEquals(Arrays.asList(6L, 3L, "OUT_OF_STOCK"), Arrays.asList(milk.optLong("productId"), milk.optLong("deliveredQty"), milk.optString("reasonCode")));
        assertEquals(2, row("sales", "salesMasterId", 8005).optJSONArray("lines").optJSONObject(0).optInt("takenQty"));
        JSONObject paid = last("payments");
        // The payment carries cash 500 and credit 2800 of the 3300 receivable.
        assertEquals(Arrays.asList(1001L, 500L, 2800L, "RECEIVABLE"), Arrays.asList(paid.optLong("customerId"), paid.optLong("cash"), paid.optLong("credit"), paid.optString("type")));
        JSONObject cheque = last("cheques");
        assertEquals(Arrays.asList("123456", "Seven hundred", 102L), Arrays.asList(cheque.optString("chequeNum"), cheque.optString("amountWords"), cheque.optLong("employeeId")));
    }

    // A refused upload keeps the day on the device and stays logged in.
    @Test
    public void closeDayFailsKeepsTheDay() {
        deliveries();
        ActivityController<ActivityOrderDeliveryTask> c = task(0);
        deliver(c);
        done(invoice(c.get()).get());
        openMenu(home, "Close Day");
        // The server is stopped after the screen opens, so only the upload itself fails.
        BackendServer.stop();
        home.findViewById(R.id.btnCloseDay).performClick();
        waitFor(() -> "Try again.".equals(toast()));
        assertFalse(home.isFinishing());
        // The delivery and the invoice remain queued for sync on the device.
        assertEquals(1, new DeliveryMasterDBML(app).getDeliveryMasterToSync(1).size());
        assertEquals(1, new InvoiceDBML(app).getInvoiceToSync().size());
    }

    // My cheques of the last 30 days with their status, from the side menu; offline says so.
    @Test
    public void myCheques() {
        deliveries();
        openMenu(home, "My Cheques");
        Intent i = shadowOf(home).getNextStartedActivity();
        ActivityMyCheques my = Robolectric.buildActivity(ActivityMyCheques.class, i).setup().get();
        // The status line gives the number of cheques fetched, and rows are read only after it
        // appears.
        waitFor(() -> text(my, R.id.txtDetailStatus).equals("3 cheque(s)"));
        List<String> shown = rows(my.findViewById(R.id.listDetail));
        // The row itself is the failure message, so a mismatch shows the actual text.
        assertTrue(shown.get(2), shown.get(2).startsWith("Cheque #778901 | Alam Super Store") && shown.get(2).endsWith("Rs. 5000 | Bounced"));

        online(false);
        // The same Intent is reused while offline; the status reports no network instead of a
        // count.
        ActivityMyCheques offline = Robolectric.buildActivity(ActivityMyCheques.class, i).setup().get();
        assertEquals("No network", text(offline, R.id.txtDetailStatus));
    }
}
