/*
 * Drives one delivery visit. It has a detail panel listing delivered products and sales returns, a
 * map showing the route from the employee's last stored location to the customer, and a button
 * that works out the amount to settle. onCreate reads the customer name, coordinates, delivery
 * master id and doctor id from the intent, then starts the map. onResume refreshes both product
 * labels from the database each time the screen comes back to the front, including after the
 * product and sales-return screens it opens. onResume, the return label and the amount button each
 * fetch the doctor's sales master ids, drop the last two characters and wrap the rest in brackets
 * before querying or passing them on.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.w3c.dom.Document;

import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.dbml.DeliveryDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.GMapV2Direction;

public class ActivityOrderDeliveryTask extends Activity implements View.OnClickListener, OnMapReadyCallback {

    // Variables
    public static Context context;
    /**
     * The detail panel and the map frame are shown one at a time; the map starts hidden.
     */
    private LinearLayout linearDetailView;
    private FrameLayout frameMap;
    private Button btnDetailView, btnMapView, btnGetAmount;
    private TextView lblName, lblProduct, lblProductReturn, lblDeliveredProd, lblDeliveredProductReturn;

    private GoogleMap googleMap;
    private MarkerOptions markerOptions;
    /**
     * fromPosition and toPosition are set in the map callback just before the route task starts,
     * and that task reads them.
     */
    private LatLng fromPosition;
    private LatLng toPosition;
    double employeeCurrentLat, employeeCurrentLon;
    private double[] currentLocation;
    private String customerLat, customerLng;
    private EmployeeDBML employeeDBML;
    private DeliveryDetailDBML deliveryDetailDBML;
    private DeliverySalesDetailDBML deliverySalesDetailDBML;
    private DeliverySalesMasterDBML deliverySalesMasterDBML;
    /**
     * masterId is the delivery master for this visit, read from the MASTER_ID extra. doctorId
     * selects the sales-return masters; both default to 0.
     */
    private int masterId = 0, doctorId = 0;

    // Overridden Methods
    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_order_delivery_task);
        context = this;

        // Databases Instantiation for helper methods
        deliveryDetailDBML = new DeliveryDetailDBML(this);
        deliverySalesMasterDBML = new DeliverySalesMasterDBML(this);
        deliverySalesDetailDBML = new DeliverySalesDetailDBML(this);
        employeeDBML = new EmployeeDBML(this);

        linearDetailView = (LinearLayout) findViewById(R.id.linearDetailView);
        frameMap = (FrameLayout) findViewById(R.id.frameMap);
        frameMap.setVisibility(View.GONE);

        btnDetailView = (Button) findViewById(R.id.btnDetailView);
        btnDetailView.setOnClickListener(this);
        btnMapView = (Button) findViewById(R.id.btnMapView);
        btnMapView.setOnClickListener(this);

        lblName = (TextView) findViewById(R.id.lblName);
        lblProduct = (TextView) findViewById(R.id.lblProduct);
        lblProduct.setOnClickListener(this);
        lblProductReturn = (TextView) findViewById(R.id.lblProductReturn);
        lblProductReturn.setOnClickListener(this);

        lblDeliveredProd = (TextView) findViewById(R.id.lblDeliveredProd);
        lblDeliveredProductReturn = (TextView) findViewById(R.id.lblDeliveredProductReturn);

        btnGetAmount = (Button) findViewById(R.id.btnGetAmount);
        btnGetAmount.setOnClickListener(this);

        lblName.setText(getIntent().getStringExtra("NAME"));
        // Coordinates arrive as strings and are parsed with Double.valueOf only when the map is
        // ready, so they must be numeric text.
        customerLat = getIntent().getStringExtra("CUS_LAT");
        customerLng = getIntent().getStringExtra("CUS_LNG");
        masterId = getIntent().getIntExtra("MASTER_ID",0);
        doctorId = getIntent().getIntExtra("DOCTOR_ID",0);

        // Map setup is asynchronous, so markers and route appear after onCreate returns.
        initializeMap();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only when it still refers to this instance, leaving any
        // newer instance's value in place.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching & setting list of delivered products
        String prod = deliveryDetailDBML.getDeliveredProduct(masterId);
        if (!prod.isEmpty()) {
            lblDeliveredProd.setText(prod);
        }

        // Fetching master id
        String masterIds = deliverySalesMasterDBML.getDeliverySalesMasterId(doctorId);
        if (!masterIds.isEmpty()) {
            masterIds = masterIds + "";
            // Drops the last two characters of the returned id string, so that string must hold at
            // least two characters.
            masterIds = masterIds.substring(0, masterIds.length() - 2);
            AppLog.Error("MasterIds ---------", " " + masterIds);

            String s = "()";
            String charAsString = "";
            String newString = "";
            // Walks the two characters of s: "(" starts newString with the ids, and ")" closes it.
            // For example, trimmed ids 3,5 become (3,5).
            for (int i = 0; i <= s.length() - 1; i++) {
                char temp = s.charAt(i);
                charAsString = temp + "";

                if (charAsString.equalsIgnoreCase("(")) {
                    newString = charAsString+masterIds;
                }
                if (charAsString.equalsIgnoreCase(")")) {
                    newString = newString+charAsString;
                }
            }
            AppLog.Error("MasterIdsWithBrackets ---------", " " + newString);

            // Fetching & setting delivered products for sales return
            String salesReturn = deliverySalesDetailDBML.getDeliveredSales(newString);
            if (!salesReturn.isEmpty()) {
                lblDeliveredProductReturn.setText(salesReturn);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The detail view and the amount button are shown together; the map view hides both.
            case R.id.btnDetailView:
                linearDetailView.setVisibility(View.VISIBLE);
                btnGetAmount.setVisibility(View.VISIBLE);
                frameMap.setVisibility(View.GONE);
                break;
            case R.id.btnMapView:
                frameMap.setVisibility(View.VISIBLE);
                linearDetailView.setVisibility(View.GONE);
                btnGetAmount.setVisibility(View.GONE);
                break;
            case R.id.lblProduct:
                // Opens the delivered-product screen for this delivery. The placeholder text set
                // after it stays until onResume finds delivered products in the database.
                Intent intent = new Intent(this, ActivityOrderDeliveryProduct.class);
                intent.putExtra("MASTER_ID", masterId);
                intent.putExtra("DOCTOR_ID", doctorId);
                startActivity(intent);
                lblDeliveredProd.setText(getResources().getString(R.string.txtDeliverProducts));
                break;
            case R.id.lblProductReturn:
                // Fetching master id
                String masterIds = deliverySalesMasterDBML.getDeliverySalesMasterId(doctorId);
                if (!masterIds.isEmpty()) {
                    masterIds = masterIds + "";
                    masterIds = masterIds.substring(0, masterIds.length() - 2);
                    AppLog.Error("MasterIds ---------", " " + masterIds);

                    String s = "()";
                    String charAsString = "";
                    String newString = "";
                    for (int i = 0; i <= s.length() - 1; i++) {
                        char temp = s.charAt(i);
                        charAsString = temp + "";

                        if (charAsString.equalsIgnoreCase("(")) {
                            newString = charAsString+masterIds;
                        }
                        if (charAsString.equalsIgnoreCase(")")) {
                            newString = newString+charAsString;
                        }
                    }
                    AppLog.Error("MasterIdsWithBrackets ---------", " " + newString);

                    Intent intent1 = new Intent(this, ActivityOrderDeliverySalesReturn.class);
                    intent1.putExtra("MASTER_ID", newString);
                    intent1.putExtra("DOCTOR_ID", doctorId);
                    startActivity(intent1);
                    lblDeliveredProductReturn.setText(getResources().getString(R.string.txtDeliverSelectProductsReturn));
                } else {
                    // With no sales masters for the doctor, no screen opens and only a toast
                    // appears.
                    AppToast.Show(this, "Sales return not found.");
                }

                break;
            case R.id.btnGetAmount:

                int amount = 0;
                String deliveryPrice = "0";
                String salesPrice = "0";
                String totalSalesMasterId = "";

                // An empty delivery total is treated as "0" so that the integer parse below still
                // works.
                deliveryPrice = deliveryDetailDBML.getDeliveryDetailTotalAmount(masterId);
                if (deliveryPrice.isEmpty()) {
                    deliveryPrice = "0";
                }
                AppLog.Error("DeliveryTotalAmount --------------", " " + deliveryPrice);

                // Without sales-return masters a toast is shown but the calculation continues:
                // salesPrice stays "0" and totalSalesMasterId stays empty.
                String mIds = deliverySalesMasterDBML.getDeliverySalesMasterId(doctorId);
                if (!mIds.isEmpty()) {
                    mIds = mIds + "";
                    mIds = mIds.substring(0, mIds.length() - 2);
                    AppLog.Error("MasterIds ---------", " " + mIds);

                    String s = "()";
                    String charAsString = "";
                    String newString = "";
                    for (int i = 0; i <= s.length() - 1; i++) {
                        char temp = s.charAt(i);
                        charAsString = temp + "";

                        if (charAsString.equalsIgnoreCase("(")) {
                            newString = charAsString+mIds;
                        }
                        if (charAsString.equalsIgnoreCase(")")) {
                            newString = newString+charAsString;
                        }
                    }
                    AppLog.Error("MasterIdsWithBrackets ---------", " " + newString);

                    // The sales-return total is requested with the trimmed ids before bracketing.
                    // The bracketed form is kept only to pass on as SALES_ID.
                    salesPrice = deliverySalesDetailDBML.getDeliverySalesDetailTotalAmount(mIds);
                    AppLog.Error("DeliverySalesReturnTotalAmount --------------", " " + salesPrice);
                    totalSalesMasterId = newString;

                } else {
                    AppToast.Show(this, "Sales return not found.");
                }

                // Both totals must parse as whole numbers. The difference is delivery minus
                // returns, for example 500 - 120 = 380.
                amount = Integer.valueOf(deliveryPrice) - Integer.valueOf(salesPrice);
                AppLog.Error("AMOUNT ---------", " " + amount);

                // The sign chooses the KEY: above zero gives "receivable", below zero "payable",
                // and zero "no profit" plus a toast. Each case opens the invoice screen with the
                // same amount, ids and totals.
                if (amount > 0) {
                    AppLog.Error("AMOUNT ------", " " + "amount is receivable");
                    Intent intentAmount = new Intent(this, ActivityOrderDeliveryInvoice.class);
                    intentAmount.putExtra("KEY", "receivable");
                    intentAmount.putExtra("AMOUNT", amount);
                    intentAmount.putExtra("DELIVERY_ID", masterId);
                    intentAmount.putExtra("DELIVERY", deliveryPrice);
                    intentAmount.putExtra("SALES_ID", totalSalesMasterId);
                    intentAmount.putExtra("SALES", salesPrice);
                    intentAmount.putExtra("DOCTOR_ID", doctorId);
                    startActivity(intentAmount);
                } else if (amount < 0) {
                    AppLog.Error("AMOUNT -------", " " + "amount is payable");
                    Intent intentAmount = new Intent(this, ActivityOrderDeliveryInvoice.class);
                    intentAmount.putExtra("KEY", "payable");
                    // The amount is passed signed, so a payable amount such as 100 - 250 arrives
                    // as -150.
                    intentAmount.putExtra("AMOUNT", amount);
                    intentAmount.putExtra("DELIVERY_ID", masterId);
                    intentAmount.putExtra("DELIVERY", deliveryPrice);
                    intentAmount.putExtra("SALES_ID", totalSalesMasterId);
                    intentAmount.putExtra("SALES", salesPrice);
                    intentAmount.putExtra("DOCTOR_ID", doctorId);
                    startActivity(intentAmount);
                } else if (amount == 0) {
                    AppToast.Show(this, "No profit.");
                    Intent intentAmount = new Intent(this, ActivityOrderDeliveryInvoice.class);
                    intentAmount.putExtra("KEY", "no profit");
                    intentAmount.putExtra("AMOUNT", amount);
                    intentAmount.putExtra("DELIVERY_ID", masterId);
                    intentAmount.putExtra("DELIVERY", deliveryPrice);
                    intentAmount.putExtra("SALES_ID", totalSalesMasterId);
                    intentAmount.putExtra("SALES", salesPrice);
                    intentAmount.putExtra("DOCTOR_ID", doctorId);
                    startActivity(intentAmount);
                } else {
                    AppToast.Show(this, "Some error occur.");
                }

                break;
        }
    }

    // Map Initialization Method
    private void initializeMap() {
        // Requests the map only when none is held. The anonymous callback then does all marker and
        // route setup.
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    markerOptions = new MarkerOptions();

                    // The camera and the first marker use the employee's last location stored in
                    // the database, not a live position fix.
                    User user = employeeDBML.getEmployeeLastLocation();

                    employeeCurrentLat = user.getLastLatitude();
                    employeeCurrentLon = user.getLastLongitude();

                    // Centres on the employee at zoom 17, with the view turned 90 degrees and
                    // tilted 30 degrees.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(employeeCurrentLat, employeeCurrentLon)).zoom(17).bearing(90).tilt(30).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // One MarkerOptions object is reused. Each addMarker call creates a marker
                    // from its settings at that moment, so changing it afterwards gives a second,
                    // separate marker.
                    markerOptions.position(new LatLng(employeeCurrentLat, employeeCurrentLon));
                    markerOptions.title("Current Position");
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                    googleMap.addMarker(markerOptions);

                    // The customer marker takes the visit name from the label filled in onCreate
                    // and a hospital icon.
                    markerOptions.position(new LatLng(Double.valueOf(customerLat), Double.valueOf(customerLng)));
                    markerOptions.title(lblName.getText().toString());
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hospital));
                    googleMap.addMarker(markerOptions);

                    // The endpoints are stored before the route task starts, because
                    // doInBackground reads them from these fields.
                    fromPosition = new LatLng(employeeCurrentLat, employeeCurrentLon);
                    toPosition = new LatLng(Double.valueOf(customerLat), Double.valueOf(customerLng));
                    new mapPolyLine().execute();
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
    }

    //Asynchronous Task Class For Map PolyLine Create
    private class mapPolyLine extends AsyncTask<Void, Void, ArrayList<LatLng>> {
        GMapV2Direction md;
        Document doc;
        ArrayList<LatLng> directionPoint;

        @Override
        protected ArrayList<LatLng> doInBackground(Void... params) {
            // Fetches a driving route document from the employee to the customer through
            // GMapV2Direction and turns it into a list of points.
            md = new GMapV2Direction();
            directionPoint = new ArrayList<LatLng>();
            try {
                if (fromPosition != null && toPosition != null) {
                    doc = md.getDocument(fromPosition, toPosition, "driving");
                }

                if (md != null) {
                    directionPoint = md.getDirection(doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return directionPoint;
        }

        @Override
        protected void onPostExecute(ArrayList<LatLng> directionPoint) {
            super.onPostExecute(directionPoint);
            // Draws a red line of width 3 through the points in order, and only when at least one
            // point came back.
            if (directionPoint != null && directionPoint.size() > 0) {
                PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.RED);

                for (int i = 0; i < directionPoint.size(); i++) {
                    rectLine.add(directionPoint.get(i));
                }
                googleMap.addPolyline(rectLine);
            }
        }
    }
}
