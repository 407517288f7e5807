package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;

/** The order booker's customers and visits. */
public class BookerVisitJobsTest extends BookerSteps {

    /** Logs the booker in standing at Al-Madina Store. */
    private void booker() {
        booker(31.5168, 74.35);
    }

    /** The customers list opened from the side menu. */
    private ListView customers() {
        openMenu(home, "Customers");
        waitFor(() -> home.findViewById(R.id.listViewDoctors) != null
                && ((ListView) home.findViewById(R.id.listViewDoctors)).getAdapter() != null);
        return home.findViewById(R.id.listViewDoctors);
    }

    private static int position(ListView list, String name) {
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (((DailyRoute) list.getAdapter().getItem(p)).getDocName().equals(name))
                return p;
        throw new AssertionError("no row " + name);
    }

    /** The row's view as the list lays it out. */
    private static View rowView(ListView list, int p) {
        list.setSelection(p);
        waitFor(() -> true);
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** Taps the customer and opens the visit screen with the Intent the list sends. */
    private ActivityTaskDetails visit(String name) {
        ListView list = customers();
        int p = position(list, name);
        list.performItemClick(rowView(list, p), p, 0);
        return next(home, ActivityTaskDetails.class);
    }

    /** Taps the opener and starts the picker with the Intent sent for a result. */
    static <T extends Activity> T picker(Activity caller, View opener, Class<T> type) {
        opener.performClick();
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), req.intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, req.intent).setup().get();
        waitFor(() -> true);
        return a;
    }

    /** Hands the finished picker's result back to the screen that opened it. */
    static void result(Activity caller, Activity picker) {
        waitFor(picker::isFinishing);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> true);
    }

    /** The quantity fields of the rows shown (the pickers renumber some of them), top down. */
    static List<EditText> qtyFields(View root, List<EditText> out) {
        if (root instanceof EditText && root.getVisibility() == View.VISIBLE
                && root.getId() != R.id.edtAvailable && root.getId() != R.id.edtFOC)
            out.add((EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                qtyFields(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    /** Types quantities into the product rows shown and selects them. */
    static ActivityProductsList products(ActivityTaskDetails visit, String... qty) {
        ActivityProductsList pl = picker(visit, visit.findViewById(R.id.cardProducts), ActivityProductsList.class);
        ListView lv = pl.findViewById(R.id.lvProducts);
        waitFor(() -> lv.getChildCount() >= qty.length);
        List<EditText> fields = qtyFields(lv, new ArrayList<>());
        for (int i = 0; i < qty.length; i++)
            fields.get(i).setText(qty[i]);
        waitFor(() -> true);
        return pl;
    }

    /** Opens a brand list of the visit from the given label and taps the brand at that position. */
    static <T extends Activity> T tapBrand(ActivityTaskDetails visit, int label, Class<T> list, int position) {
        visit.findViewById(label).performClick();
        T brands = next(visit, list);
        ListView bl = brands.findViewById(R.id.listViewBrand);
        waitFor(() -> bl.getAdapter() != null);
        shadowOf(bl).performItemClick(position);
        return brands;
    }

    /** The order's lines as "p<product> t<type> q<quantity> a<amount>", in the order stored. */
    static String lines(JSONObject order) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < order.optJSONArray("lines").length(); i++) {
            JSONObject l = order.optJSONArray("lines").optJSONObject(i);
            out.add("p" + l.optLong("productId") + (l.has("productType") ? " t" + l.optLong("productType") : "")
                    + " q" + l.optLong("qty") + (l.has("amount") ? " a" + l.optLong("amount") : ""));
        }
        return String.join(", ", out);
    }

    // Today's customers from the dashboard's order button, with the distance from where the
    // booker stands, the last order amount, and the name search; a customer beyond
    // the allowed distance cannot be visited.
    @Test
    public void todaysCustomersWithDistanceAndSearch() {
        booker();
        home.findViewById(R.id.btnAddOrder).performClick();
        waitFor(() -> home.findViewById(R.id.listViewDoctors) != null
                && ((ListView) home.findViewById(R.id.listViewDoctors)).getAdapter() != null);
        ListView list = home.findViewById(R.id.listViewDoctors);
        assertEquals(9, list.getAdapter().getCount());
        String shown = joined(texts(rowView(list, position(list, "Al-Madina Store"))));
        assertTrue(shown, shown.contains("Al-madina Store") && shown.contains("Distance: 0.0 KM") && shown.contains("4080"));
        int p = position(list, "Liberty Mart");
        list.performItemClick(rowView(list, p), p, 0);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(joined(texts(shownDialog().getWindow().getDecorView())).contains("Orders outside the zone are not allowed."));
        ((EditText) home.findViewById(R.id.edtAutoCompleteDrName)).setText("Liberty");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Liberty Mart", ((DailyRoute) list.getAdapter().getItem(0)).getDocName());
        // Cleared, the list has its distances again; an order of today is green; a SIM can call.
        ((EditText) home.findViewById(R.id.edtAutoCompleteDrName)).setText("");
        waitFor(() -> list.getAdapter().getCount() == 9);
        View row = rowView(list, position(list, "Liberty Mart"));
        assertTrue(joined(texts(row)), joined(texts(row)).contains("Distance: 1.009 KM"));
        row = rowView(list, position(list, "Al-Madina Store"));
        assertEquals(0xFF2E7D32, ((TextView) row.findViewById(R.id.txtlastorder)).getCurrentTextColor());
        assertTrue(row.findViewById(R.id.btnCall).isEnabled());
    }

    // The customers screen counts today's visits, orders and revenue of this booker alone.
    @Test
    public void todaysFiguresLeaveOutOlderAndOtherVisits() {
        booker();
        localOrder(1002, 31.5168, 74.35, 1, 5);
        localOrder(1003, 31.5168, 74.35, 1, 7);
        android.database.sqlite.SQLiteDatabase db = pk.talbelix.sdms.smartsales.dbml.DBHelper.getInstance(app).getWritableDatabase();
        db.execSQL("UPDATE route_master SET route_date = '2020-01-01' WHERE doctor_id = 1002");
        db.execSQL("UPDATE route_master SET employee_id = 102 WHERE doctor_id = 1003");
        localOrder(1001, 31.5168, 74.35, 1, 12);
        customers();
        assertEquals("1", text(home, R.id.txtVisitsToday));
        assertEquals("1", text(home, R.id.txtOrdersToday));
        assertEquals(one("SELECT CAST(SUM(12 * retail_price) AS INTEGER) FROM products WHERE prod_id = 1"), text(home, R.id.txtRevenueToday));
    }

    // Check In stores the in-time on the customer and the row shows it.
    @Test
    public void checkInStoresTheTime() {
        booker();
        ListView list = customers();
        int p = position(list, "Rehman General Store");
        rowView(list, p).findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> true);
        String in = one("SELECT employee_enter_at FROM doctors WHERE doc_id = 1002");
        assertNotNull(in);
        assertTrue(joined(texts(rowView(list, p))).contains("Checked In  " + in));
        ListView again = customers();
        assertTrue(joined(texts(rowView(again, position(again, "Rehman General Store")))).contains("Checked In  " + in));
    }

    // An order of two products (12 milk earn the 1.5% trade offer of general stores) is
    // saved, synced at run time, stored by the server and comes back among the customer's last orders.
    @Test
    public void orderIsSavedAndSynced() {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityProductsList pl = products(visit, "3", "12");
        assertEquals("3530.00", text(pl, R.id.txtTotalAmount));
        pl.findViewById(R.id.btnSelect).performClick();
        result(visit, pl);
        assertEquals("2", text(visit, R.id.txtKpiProducts));
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        JSONObject order = last("orders");
        assertEquals(1001, order.optLong("customerId"));
        assertEquals("p6 t1 q12 a2600, p8 t1 q3 a930", lines(order));
        assertEquals("1", one("SELECT is_sync FROM route_master WHERE doctor_id = 1001"));
        // The order comes back first among the customer's last orders.
        ActivityTaskDetails again = visit("Al-Madina Store");
        waitFor(() -> ((ViewGroup) again.findViewById(R.id.layoutOrderHistoryRows)).getChildCount() == 5);
        assertEquals("Rs. 3,530", texts(again.findViewById(R.id.layoutOrderHistoryRows)).get(1));
    }

    // A long press opens the customer options; "Update Customer Details" opens the update
    // screen, which refuses to save without a picked position and stores a new outlet row at the
    // booker's last position. Deleting an order of a customer still "Assigned" is refused.
    @Test
    public void customerOptionsAndUpdate() {
        booker();
        ListView list = customers();
        int p = position(list, "Rehman General Store");
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, p), p, 0);
        ActivityCustomerOptions options = next(home, ActivityCustomerOptions.class);
        ListView opts = options.findViewById(R.id.listViewOptions);
        shadowOf(opts).performItemClick(1);
        assertEquals("Data not found", ShadowToast.getTextOfLatestToast());
        shadowOf(opts).performItemClick(0);
        ActivityCustomerUpdate update = next(options, ActivityCustomerUpdate.class);
        update.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.empty_lat_lng), ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("SELECT COUNT(*) FROM outlet"));
        waitFor(() -> one("SELECT COUNT(*) FROM employee_location_log").compareTo("0") > 0);
        update.findViewById(R.id.btnPickLatLon).performClick();
        ((EditText) update.findViewById(R.id.txtCustomerAddress)).setText("Shop 4-A, Main Boulevard");
        update.findViewById(R.id.btnSave).performClick();
        waitFor(update::isFinishing);
        assertEquals("Rehman General Store|Shop 4-A, Main Boulevard|31.5168",
                one("SELECT outlet_name || '|' || outlet_address || '|' || outlet_lat FROM outlet WHERE outlet_code = 'C-1002'"));
    }

    // Deleting a customer visited twice removes the lines of both visits and both returns.
    @Test
    public void deleteRemovesEveryVisitOfTheCustomer() {
        booker();
        localOrder(1002, 31.5168, 74.35, 1, 5);
        localOrder(1002, 31.5168, 74.35, 1, 7);
        android.database.sqlite.SQLiteDatabase db = pk.talbelix.sdms.smartsales.dbml.DBHelper.getInstance(app).getWritableDatabase();
        for (int sale = 1; sale <= 2; sale++) {
            db.execSQL("INSERT INTO sales_master (_id, customer_id, is_sync) VALUES (" + sale + ", 1002, 0)");
            db.execSQL("INSERT INTO sales_detail (route_master_id, prod_id, prod_quantity) VALUES (" + sale + ", 1, 2)");
        }
        db.execSQL("UPDATE doctors SET visit_status = 0 WHERE doc_id = 1002");
        ListView list = customers();
        int p = position(list, "Rehman General Store");
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, p), p, 0);
        ActivityCustomerOptions options = next(home, ActivityCustomerOptions.class);
        shadowOf((ListView) options.findViewById(R.id.listViewOptions)).performItemClick(1);
        shownDialog().findViewById(R.id.btt_camera).performClick();
        waitFor(options::isFinishing);
        assertEquals(0, count("SELECT count(*) FROM route_detail WHERE route_master_id NOT IN (SELECT _id FROM route_master)"));
        assertEquals(0, count("SELECT count(*) FROM sales_detail WHERE route_master_id NOT IN (SELECT _id FROM sales_master)"));
        assertEquals(0, count("SELECT count(*) FROM route_master WHERE doctor_id = 1002"));
    }

    // The visit shows the last five orders, newest first; "View all orders"
    // opens the history, an order its lines, and its picture the full-screen viewer.
    @Test
    public void lastOrdersHistoryDetailAndPicture() {
        booker(31.5093, 74.344);
        ActivityTaskDetails visit = visit("Liberty Mart");
        waitFor(() -> ((ViewGroup) visit.findViewById(R.id.layoutOrderHistoryRows)).getChildCount() == 5);
        List<String> rows = texts(visit.findViewById(R.id.layoutOrderHistoryRows));
        assertEquals("[Rs. 5,280, Rs. 6,480, Rs. 4,200, Rs. 1,140, Rs. 10,800]",
                String.valueOf(new ArrayList<>(List.of(rows.get(1), rows.get(3), rows.get(5), rows.get(7), rows.get(9)))));
        visit.findViewById(R.id.txtViewAllOrders).performClick();
        ActivityOrderHistory history = next(visit, ActivityOrderHistory.class);
        ListView orders = history.findViewById(R.id.listOrders);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 5);
        shadowOf(orders).performItemClick(0);
        ActivityOrderDetail detail = next(history, ActivityOrderDetail.class);
        waitFor(() -> text(detail, R.id.txtDetailTotal).contains("5,280.00"));
        ListView lines = detail.findViewById(R.id.listDetail);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("[FreshCo Yogurt 500g, 12, 2, 0, 1,560.00]", String.valueOf(texts(lines.getAdapter().getView(0, null, lines))));
        assertEquals("Liberty Mart", text(detail, R.id.txtDetailCustomerName));
        detail.findViewById(R.id.imgLastPicture).performClick();
        ActivitySimpleImageViewer viewer = next(detail, ActivitySimpleImageViewer.class);
        assertEquals("https://images.example/webapi/orders/5041.jpg", viewer.getIntent().getStringExtra("imageUrl"));
    }

    // "View Order" previews the lines being taken with their total.
    @Test
    public void orderPreview() {
        booker();
        ActivityProductsList pl = products(visit("Al-Madina Store"), "3", "2");
        pl.findViewById(R.id.btnViewOrder).performClick();
        ActivityCurrentOrderTakingDetail preview = next(pl, ActivityCurrentOrderTakingDetail.class);
        ListView lines = preview.findViewById(R.id.listViewProducts);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("1370", text(preview, R.id.txtAmount));
        String shown = texts(lines.getAdapter().getView(0, null, lines)) + "" + texts(lines.getAdapter().getView(1, null, lines));
        assertTrue(shown, shown.contains("Price:  310.0  Qty: 3 Disc%:  0.0 Total: 930.0")
                && shown.contains("Price:  220.0  Qty: 2 Disc%:  0.0 Total: 440.0"));
        preview.findViewById(R.id.btnImage).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.linearSalesImageView).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.relativeSalesView).getVisibility());
    }

    // Gifts and a sales return join the order; the summary shows all three and the
    // net amount; the saved visit brings the gift line and the return to the server.
    @Test
    public void giftsReturnsAndSummary() {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityProductsList pl = products(visit, "3", "2");
        pl.findViewById(R.id.btnSelect).performClick();
        result(visit, pl);
        ActivityGiftsList gifts = picker(visit, visit.findViewById(R.id.cardGifts), ActivityGiftsList.class);
        ListView gl = gifts.findViewById(R.id.lvGifts);
        waitFor(() -> gl.getChildCount() > 0);
        qtyFields(gl, new ArrayList<>()).get(0).setText("2");
        gifts.findViewById(R.id.btnSelect).performClick();
        result(visit, gifts);
        ActivitySalesReturnList returns = picker(visit, visit.findViewById(R.id.cardSalesReturn), ActivitySalesReturnList.class);
        ListView rl = returns.findViewById(R.id.lvProducts);
        waitFor(() -> rl.getChildCount() > 0);
        qtyFields(rl, new ArrayList<>()).get(0).setText("1");
        qtyFields(rl, new ArrayList<>()).get(1).setText("2");
        waitFor(() -> true);
        assertEquals("750.00", text(returns, R.id.txtTotalAmount));
        returns.findViewById(R.id.btnSelect).performClick();
        result(visit, returns);
        assertEquals("Sunrise Key Chain (gift)", text(visit, R.id.txtSelectedGiftsItems).trim());
        visit.findViewById(R.id.btnView).performClick();
        ActivityTaskDetailSummary summary = next(visit, ActivityTaskDetailSummary.class);
        waitFor(() -> !text(summary, R.id.txtAmount).isEmpty());
        assertEquals("620.0", text(summary, R.id.txtAmount));
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("p6 t1 q2 a440, p8 t1 q3 a930, p9 t2 q2 a0", lines(last("orders")));
        JSONObject sale = last("sales");
        assertEquals(1001, sale.optLong("customerId"));
        assertEquals("p6 q2, p8 q1", lines(sale));
        // The return is the newest sale in the customer's history.
        ActivityTaskDetails again = visit("Al-Madina Store");
        again.findViewById(R.id.txtViewAllOrders).performClick();
        ActivityOrderHistory history = next(again, ActivityOrderHistory.class);
        history.findViewById(R.id.btnTabSales).performClick();
        ListView list = history.findViewById(R.id.listSales);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        ActivityOrderDetail detail = next(history, ActivityOrderDetail.class);
        waitFor(() -> text(detail, R.id.txtDetailTotal).equals("Total:  Rs. 750.00"));
    }

    // A gift row reused for another gift shows that gift's quantity; an over-long quantity is cut
    // to the digits a whole number holds.
    @Test
    public void giftRowsKeepTheirOwnQuantity() {
        booker();
        pk.talbelix.sdms.smartsales.dbml.DBHelper.getInstance(app).getWritableDatabase()
                .execSQL("INSERT INTO products (prod_id, prod_name, prod_type) VALUES (90, 'Sunrise Cap (gift)', 2)");
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityGiftsList gifts = picker(visit, visit.findViewById(R.id.cardGifts), ActivityGiftsList.class);
        ListView gl = gifts.findViewById(R.id.lvGifts);
        waitFor(() -> gl.getChildCount() > 1);
        EditText first = qtyFields(gl.getChildAt(0), new ArrayList<>()).get(0);
        first.setText("12345678901");
        assertEquals("123456789", first.getText().toString());
        first.setText("2");
        View reused = gl.getAdapter().getView(1, gl.getChildAt(0), gl);
        assertEquals("0", qtyFields(reused, new ArrayList<>()).get(0).getText().toString());
    }

    // A visit note is kept for the customer and shown on the next visit; an empty note is
    // refused.
    @Test
    public void visitNote() {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        visit.findViewById(R.id.btnSaveVisitNote).performClick();
        assertEquals("Write a note first", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.edtVisitNote)).setText("Wants more yogurt next week");
        visit.findViewById(R.id.btnSaveVisitNote).performClick();
        visit.finish();
        ActivityTaskDetails next = visit("Al-Madina Store");
        assertEquals("\u201CWants more yogurt next week\u201D", text(next, R.id.txtLastVisitNote));
    }

    // A visit left "Assigned" is not saved; offline the order stays on the device
    // (unsynced, the customer shows the offline badge) and the last orders are unavailable.
    @Test
    public void offlineVisitStaysOnTheDevice() {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityProductsList pl = products(visit, "3");
        pl.findViewById(R.id.btnSelect).performClick();
        result(visit, pl);
        ((android.widget.Spinner) visit.findViewById(R.id.spinnerStatus)).setSelection(0);
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.task_status_assign), ShadowToast.getTextOfLatestToast());
        assertEquals(null, one("SELECT _id FROM route_master WHERE doctor_id = 1001"));
        ((android.widget.Spinner) visit.findViewById(R.id.spinnerStatus)).setSelection(4);
        int orders = BackendServer.table("orders").size();
        online(false);
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals(orders, BackendServer.table("orders").size());
        assertEquals("0", one("SELECT is_sync FROM route_master WHERE doctor_id = 1001"));
        ListView list = customers();
        assertEquals(View.VISIBLE, rowView(list, position(list, "Al-Madina Store")).findViewById(R.id.txtOfflineBadge).getVisibility());
        list.performItemClick(rowView(list, 0), 0, 0);
        ActivityTaskDetails again = next(home, ActivityTaskDetails.class);
        assertEquals("No internet — history unavailable", text(again, R.id.txtOrderHistoryStatus));
    }

    // When the server cannot be reached the visit is kept unsynced and the screen closes.
    @Test
    public void serverDownKeepsTheVisitUnsynced() {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityProductsList pl = products(visit, "3");
        pl.findViewById(R.id.btnSelect).performClick();
        result(visit, pl);
        BackendServer.stop();
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("0", one("SELECT is_sync FROM route_master WHERE doctor_id = 1001"));
        assertEquals("930", one("SELECT prod_amount FROM route_detail"));
    }

    // When the employee may not give samples, the gift picker does not open.
    @Test
    public void samplesNotAllowed() throws Exception {
        BackendServer.table("employees").get(0).put("allowSamples", false);
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        visit.findViewById(R.id.cardGifts).performClick();
        assertEquals("Samples Not Allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(visit).getNextStartedActivity());
    }

    // A shelf photo of a brand is taken at the customer, shown among the earlier ones, and
    // travels with the saved visit to the server.
    @Test
    public void brandPhotoGoesWithTheVisit() throws Exception {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityTaskBrand brands = tapBrand(visit, R.id.lblImage, ActivityTaskBrand.class, 0);
        ActivityTaskBrandDetail brand = next(brands, ActivityTaskBrandDetail.class);
        brand.findViewById(R.id.btnTakePicture).performClick();
        photo(brand, shadowOf(brand).getNextStartedActivityForResult().intent);
        brand.findViewById(R.id.btnSavePicture).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        String image = one("SELECT image_name FROM route_master_image WHERE customer_id = 1001 AND brand_name = 'Sunrise'");
        assertNotNull(image);
        brand.findViewById(R.id.btnPreviousImage).performClick();
        ActivityTaskBrandImage earlier = next(brand, ActivityTaskBrandImage.class);
        waitFor(() -> ((android.widget.GridView) earlier.findViewById(R.id.gridViewPreviousImage)).getAdapter() != null);
        assertEquals(1, ((android.widget.GridView) earlier.findViewById(R.id.gridViewPreviousImage)).getAdapter().getCount());
        ActivityProductsList pl = products(visit, "1");
        pl.findViewById(R.id.btnSelect).performClick();
        result(visit, pl);
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        JSONObject sent = last("orders").optJSONArray("brandImages").optJSONObject(0);
        assertEquals("Sunrise|" + image, sent.optString("brandName") + "|" + sent.optString("imageName"));
    }

    // The brand screen is recreated while the camera is in front; the photo still arrives.
    @Test
    public void brandPhotoAfterRecreation() throws Exception {
        booker();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        ActivityTaskBrand brands = tapBrand(visit, R.id.lblImage, ActivityTaskBrand.class, 0);
        org.robolectric.android.controller.ActivityController<ActivityTaskBrandDetail> c =
                Robolectric.buildActivity(ActivityTaskBrandDetail.class, shadowOf(brands).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.btnTakePicture).performClick();
        android.content.Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.recreate();
        photo(c.get(), capture);
        assertEquals(1, ((android.widget.GridView) c.get().findViewById(R.id.gridViewImage)).getAdapter().getCount());
    }

    // A brand question is scored; the score is kept and shown when the questions open again.
    @Test
    public void brandQuestionScore() {
        booker();
        syncDown();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        for (int round = 0; round < 2; round++) {
            ActivityBrandForQuestion brands = tapBrand(visit, R.id.lblQuestion, ActivityBrandForQuestion.class, 0);
            ActivityBrandQuestion questions = next(brands, ActivityBrandQuestion.class);
            ListView ql = questions.findViewById(R.id.listViewQuestion);
            waitFor(() -> ql.getChildCount() > 0);
            android.widget.Spinner point = ql.getChildAt(0).findViewById(R.id.spinnerPoint);
            if (round == 0)
                point.setSelection(4);
            waitFor(() -> true);
            assertEquals("4", String.valueOf(point.getSelectedItem()));
            waitFor(() -> "4".equals(one("SELECT point FROM question WHERE question_id = 1")));
        }
        // Showing another brand's question stores no point the booker did not pick.
        ActivityBrandForQuestion brands = tapBrand(visit, R.id.lblQuestion, ActivityBrandForQuestion.class, 1);
        ListView ql = next(brands, ActivityBrandQuestion.class).findViewById(R.id.listViewQuestion);
        waitFor(() -> ql.getChildCount() > 0);
        assertEquals("0", one("SELECT count(*) FROM question WHERE question_id <> 1 AND point IS NOT NULL"));
    }

    // A checklist question is answered; saving the checklist keeps that answer. A text
    // question is answered with its comment.
    @Test
    public void checklistAnswers() {
        booker();
        syncDown();
        ActivityTaskDetails visit = visit("Al-Madina Store");
        visit.findViewById(R.id.lblSurvery).performClick();
        ActivityCheckListDataMaster master = next(visit, ActivityCheckListDataMaster.class);
        ListView ml = master.findViewById(R.id.listViewChecklistMaster);
        waitFor(() -> ml.getAdapter() != null);
        shadowOf(ml).performItemClick(0);
        ActivityCheckListDataDetail detail = next(master, ActivityCheckListDataDetail.class);
        ListView dl = detail.findViewById(R.id.listViewChecklistDetail);
        waitFor(() -> dl.getAdapter() != null);
        shadowOf(dl).performItemClick(0);
        ActivityCheckListDataCriteria choice = next(detail, ActivityCheckListDataCriteria.class);
        androidx.recyclerview.widget.RecyclerView rv = choice.findViewById(R.id.myRecyclerView);
        waitFor(() -> rv.getChildCount() == 3);
        rv.getChildAt(2).findViewById(R.id.checkboxCriteria).performClick();
        choice.findViewById(R.id.btnSave).performClick();
        assertTrue(choice.isFinishing());
        shadowOf(dl).performItemClick(2);
        ActivityCheckListDataCriteria text = next(detail, ActivityCheckListDataCriteria.class);
        text.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select any value", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.txtComment)).setText("Clean and well lit");
        text.findViewById(R.id.btnSave).performClick();
        assertTrue(text.isFinishing());
        detail.findViewById(R.id.btnSave).performClick();
        waitFor(detail::isFinishing);
        assertEquals("1: Good|2:|3:Clean and well lit", one("SELECT group_concat(checklist_data_detail_id || ':' || answer, '|') "
                + "FROM (SELECT * FROM checklist_detail WHERE customer_code = 'C-1001' ORDER BY checklist_data_detail_id)"));
    }

}
