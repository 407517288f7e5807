/*
 * Shows the details of an order that is being taken, using the product list and totals passed in
 * the launching intent. onCreate turns each product into a one-line price, quantity, discount and
 * total summary and fills the list view. Three tab buttons switch between a sales panel, a map
 * panel and an image panel. Exactly one panel is visible at a time, and the active button is shown
 * in orange. The class also holds a map callback that centres on a customer marker with a custom
 * info window, and a background task that fetches customer images into a grid.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.AdapterCustomerCurrentOrderDetailList;
import pk.talbelix.sdms.smartsales.adapters.GridCustomerSalesImageAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerImage;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.LocationPushHelper;

public class ActivityCurrentOrderTakingDetail extends BaseActivityTwo implements View.OnClickListener,
        OnMapReadyCallback {
    private TextView lblCustomerName;
    private CustomerSales customerSales;
    private Product product;
    private LinearLayout linearSalesImageView;
    private LinearLayout linearSalesMapView;
    private RelativeLayout relativeSalesView;
    private GridView gridViewImage;
    private Button btnImage;
    private Button btnLocation;
    private Button btnSalesDetail;
    private GoogleMap myGoogleMap;
    private MapFragment mapFragment;
    private MarkerOptions markerOptions;
    /**
     * Static, so the fetched image list outlives this activity instance and can be reached from
     * other classes.
     */
    public static ArrayList<CustomerImage> customerImageArrayList;
    private GridCustomerSalesImageAdapter gridCustomerSalesImageAdapter;
    ArrayList<Product> salesArrayList;
    private TextView txtAmount;
    private TextView txtDiscountPercentage;
    /**
     * Keyed by product name; two products with the same name keep only the summary of the later
     * one in the list.
     */
    private final HashMap<String, String> myHashMap = new HashMap<String, String>();
    /**
     * Each element is a one-entry map from product name to summary string; this is the form the
     * list adapter receives.
     */
    private final ArrayList<HashMap<String, String>> myArrayList = new ArrayList<HashMap<String, String>>();
    private AdapterCustomerCurrentOrderDetailList adapterCustomerSalesDetailList;
    private ListView listViewProducts;
    /**
     * These "0" defaults are replaced in onCreate by the intent extras; an absent extra makes the
     * field null.
     */
    private String TotalDiscount = "0";
    private String TotalAmount = "0";
    private String DiscountPercentage = "0";

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_customer_current_taking_order);
        LocationPushHelper.push(this);
        // The order lines arrive as a serialized list of Product under "CUSTOMER_SALES".
        salesArrayList = (ArrayList<Product>) getIntent().getSerializableExtra("CUSTOMER_SALES");
        TotalDiscount = (String) getIntent().getSerializableExtra("Discount");
        TotalAmount = (String) getIntent().getSerializableExtra("TotalAmount");
        DiscountPercentage = (String) getIntent().getSerializableExtra("DiscountPercentage");
        relativeSalesView = (RelativeLayout) findViewById(R.id.relativeSalesView);
        linearSalesMapView = (LinearLayout) findViewById(R.id.linearSalesMapView);
        linearSalesImageView = (LinearLayout) findViewById(R.id.linearSalesImageView);
        btnSalesDetail = (Button) findViewById(R.id.btnSalesDetail);
        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnImage = (Button) findViewById(R.id.btnImage);
        btnSalesDetail.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        // The sales panel is the one shown when the screen opens.
        relativeSalesView.setVisibility(View.VISIBLE);
        listViewProducts = (ListView) findViewById(R.id.listViewProducts);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);
        // The view with id txtDiscountAmount is kept in this field and shows TotalDiscount.
        txtDiscountPercentage = (TextView) findViewById(R.id.txtDiscountAmount);

        // For example, a product with cost price 50, quantity 2, discount 10 and product price 90
        // gives "Price:  50  Qty: 2 Disc%:  10 Total: 90". An empty list adds no rows.
        for (int i = 0; i <= salesArrayList.size() - 1; i++) {
            myHashMap.put(salesArrayList.get(i).getProductName(), "Price:  " + salesArrayList.get(i).getProdCostPrice() +
                    "  Qty: " + salesArrayList.get(i).getQuantity() + " Disc%:  " +
                    salesArrayList.get(i).getProdDiscount() + " Total: " + salesArrayList.get(i).getProductPrice());
        }

        // HashMap iteration order is unspecified, so the rows may not follow the order of the
        // incoming product list.
        for (Map.Entry<String, String> items : myHashMap.entrySet()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(items.getKey(), items.getValue());
            myArrayList.add(map);
        }
        txtAmount.setText(TotalAmount);
        txtDiscountPercentage.setText(TotalDiscount);

        adapterCustomerSalesDetailList = new AdapterCustomerCurrentOrderDetailList(this, myArrayList);
        listViewProducts.setAdapter(adapterCustomerSalesDetailList);
        adapterCustomerSalesDetailList.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each case shows one panel, hides the other two, colours its own button orange and resets
        // the other buttons to red_01.
        switch (v.getId()) {
            case R.id.btnSalesDetail:
                AppLog.Error("Click -----", " Sales");
                relativeSalesView.setVisibility(View.VISIBLE);
                linearSalesMapView.setVisibility(View.GONE);
                linearSalesImageView.setVisibility(View.GONE);
                btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.orange));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnImage.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
            case R.id.btnLocation:
                AppLog.Error("Click -----", " Location");
                linearSalesMapView.setVisibility(View.VISIBLE);
                relativeSalesView.setVisibility(View.GONE);
                linearSalesImageView.setVisibility(View.GONE);
                btnLocation.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnImage.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
            case R.id.btnImage:
                AppLog.Error("Click -----", " Image");
                linearSalesImageView.setVisibility(View.VISIBLE);
                linearSalesMapView.setVisibility(View.GONE);
                relativeSalesView.setVisibility(View.GONE);
                btnImage.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;
        // With a map present, the camera animates to the customer's coordinates at zoom 17 and
        // places one marker titled with the customer name.
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");
            markerOptions = new MarkerOptions();
            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(customerSales.getLatitude()), Double.valueOf(customerSales.getLongitude())))
                    .zoom(17)
                    .build();
            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            markerOptions.position(new LatLng(Double.valueOf(customerSales.getLatitude()), Double.valueOf(customerSales.getLongitude())));
            markerOptions.title(customerSales.getCustomerName());
            myGoogleMap.addMarker(markerOptions);
        } else {
            Log.e("Map----------", "Map is null");
        }
    }

    /**
     * Supplies the marker popup contents using the custom_info_window layout.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        MyInfoWindowAdapter() {
            // Inflated once and reused for every marker, so each call overwrites the same views.
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());
            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);
            // Sets the title again with string concatenation, so a null title is shown as the text
            // "null".
            tvTitle.setText("" + marker.getTitle());
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, and the map then asks getInfoContents
            // for the inner view.
            return null;
        }

    }

    /**
     * Fetches the images for a sale by its route task master id and shows them in the grid.
     */
    private class MyAsycnTaskGetCustomerImage extends AsyncTask<CustomerSales, Void, ArrayList<CustomerImage>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCurrentOrderTakingDetail.this);

        public MyAsycnTaskGetCustomerImage() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CustomerImage> doInBackground(CustomerSales... params) {
            // The list is reset before the request, so an exception in the API call or the parser
            // still returns an empty list rather than stale data.
            customerImageArrayList = new ArrayList<CustomerImage>();
            try {
                ApiHelper api = new ApiHelper(ActivityCurrentOrderTakingDetail.this);
                JSONObject userObj = api.getCustomerImage(params[0].getRouteTaskMasterId());
                customerImageArrayList = DailyRouteResponse.getCustomerImageParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customerImageArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomerImage> aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A non-empty result fills the grid and makes each tile open a full-screen view; an
            // empty result only shows a toast.
            if (aVoid.size() > 0) {
                AppLog.Error("CustomerImage --------------", " Size: " + aVoid.size());
                gridCustomerSalesImageAdapter = new GridCustomerSalesImageAdapter
                        (ActivityCurrentOrderTakingDetail.this, aVoid);
                gridViewImage.setAdapter(gridCustomerSalesImageAdapter);
                gridViewImage.invalidate();
                gridCustomerSalesImageAdapter.notifyDataSetChanged();
                gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Passes the tapped index and a caller tag; the image list itself is not
                        // put in the intent.
                        Intent i = new Intent(ActivityCurrentOrderTakingDetail.this, FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("FROM_ACTIVITY", "ActivityCustomerSalesDetailNew");
                        startActivity(i);
                    }
                });
            } else {
                AppToast.Show(ActivityCurrentOrderTakingDetail.this, "Image not found");
            }
        }
    }
}
