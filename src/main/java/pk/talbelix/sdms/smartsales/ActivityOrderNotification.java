/*
 * Shows one order's ID, customer, employee and amount from Intent extras and, when the extras
 * carry a usable location, a Google map with a marker on it. onCreate parses the coordinates into
 * the lat and lng fields and only then asks the map fragment for its map. onMapReady runs later
 * and reads those same fields, so it relies on onCreate having stored them first. When there is no
 * usable location, a "no location" panel is shown instead and the map is never requested.
 */
package pk.talbelix.sdms.smartsales;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Displays the order details and a map pinned to the order location.
 *
 * Intent extras:
 *   order_id, customer_name, employee_name, order_amount, lat, lng
 */
public class ActivityOrderNotification extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Extra keys the sender must use. Every value, coordinates included, is read with getString,
     * so it has to be put as a String extra.
     */
    public static final String EXTRA_ORDER_ID       = "order_id";
    public static final String EXTRA_CUSTOMER_NAME  = "customer_name";
    public static final String EXTRA_EMPLOYEE_NAME  = "employee_name";
    public static final String EXTRA_ORDER_AMOUNT   = "order_amount";
    public static final String EXTRA_LAT            = "lat";
    public static final String EXTRA_LNG            = "lng";

    /**
     * Written in onCreate and read in onMapReady. They stay 0.0 unless both coordinate strings
     * parse.
     */
    private double lat = 0.0;
    private double lng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notification);

        ImageView  btnBack            = findViewById(R.id.btnBack);
        TextView   txtOrderId         = findViewById(R.id.txtOrderId);
        TextView   txtCustomerName    = findViewById(R.id.txtCustomerName);
        TextView   txtEmployeeName    = findViewById(R.id.txtEmployeeName);
        TextView   txtOrderAmount     = findViewById(R.id.txtOrderAmount);
        LinearLayout layoutNoLoc      = findViewById(R.id.layoutNoLocation);

        btnBack.setOnClickListener(v -> finish());

        // ── Populate views from Intent extras ──────────────────────────────
        Bundle extras = getIntent().getExtras();
        // A missing extra, or no extras at all, shows an em dash instead of leaving the text
        // blank.
        String orderId      = extras != null ? extras.getString(EXTRA_ORDER_ID,      "—") : "—";
        String customerName = extras != null ? extras.getString(EXTRA_CUSTOMER_NAME, "—") : "—";
        String employeeName = extras != null ? extras.getString(EXTRA_EMPLOYEE_NAME, "—") : "—";
        String orderAmount  = extras != null ? extras.getString(EXTRA_ORDER_AMOUNT,  "—") : "—";
        // The coordinates default to empty strings, which the location check below treats as
        // absent.
        String latStr       = extras != null ? extras.getString(EXTRA_LAT,            "") : "";
        String lngStr       = extras != null ? extras.getString(EXTRA_LNG,            "") : "";

        txtOrderId.setText("Order #" + orderId);
        txtCustomerName.setText(customerName);
        txtEmployeeName.setText(employeeName);
        // The amount is shown exactly as received after the "PKR " prefix, with no number
        // formatting.
        txtOrderAmount.setText("PKR " + orderAmount);

        // ── Set up map if location is available ────────────────────────────
        boolean hasLocation = false;
        // Both strings must be non-empty and parse as doubles. If either one fails to parse, the
        // exception is swallowed and hasLocation stays false.
        try {
            if (!latStr.isEmpty() && !lngStr.isEmpty()) {
                lat = Double.parseDouble(latStr);
                lng = Double.parseDouble(lngStr);
                // The exact pair 0.0, 0.0 counts as no location, but a single zero such as lat 0.0
                // with lng 67.0 is still accepted.
                hasLocation = (lat != 0.0 || lng != 0.0);
            }
        } catch (NumberFormatException ignored) {}

        if (!hasLocation) {
            layoutNoLoc.setVisibility(View.VISIBLE);
        } else {
            layoutNoLoc.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            // The map is a fragment declared in the layout, so it is looked up by its ID rather
            // than created here. If it is not found, no map loads and no error is shown.
            SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragment);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Built from the fields that onCreate filled before it called getMapAsync.
        LatLng orderLocation = new LatLng(lat, lng);

        googleMap.addMarker(new MarkerOptions()
            .position(orderLocation)
            .title("Order Location")
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

        // The camera jumps straight to the marker at zoom 15, a street-level view, with no
        // animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(orderLocation, 15f));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }
}
