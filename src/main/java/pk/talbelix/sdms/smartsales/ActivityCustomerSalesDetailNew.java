/*
 * Shows one customer's sale under three tabs that switch between a product list, a map of the
 * customer's location and a grid of images. The product list is built in onCreate from
 * comma-separated name, price and quantity strings in the CustomerSales passed in the intent. The
 * map is requested asynchronously and filled in onMapReady. The images are fetched from the server
 * by a background task on each press of the image tab, kept in a public static list, and tapping a
 * grid cell sends only its index and a caller label to FullScreenViewActivity.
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

import pk.talbelix.sdms.smartsales.adapters.AdapterCustomerSalesDetailList;
import pk.talbelix.sdms.smartsales.adapters.GridCustomerSalesImageAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerImage;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityCustomerSalesDetailNew extends BaseActivityTwo implements View.OnClickListener, OnMapReadyCallback {
    private CustomerSales customerSales;
    private RelativeLayout relativeSalesView;
    private LinearLayout linearSalesMapView;
    private LinearLayout linearSalesImageView;

    private Button btnSalesDetail, btnLocation, btnImage;
    private TextView txtAmount, lblCustomerName;
    private ListView listViewProducts;
    private AdapterCustomerSalesDetailList adapterCustomerSalesDetailList;

    /**
     * Keyed by product name, so a name that appears twice keeps only its later price and quantity,
     * and rows come out in HashMap iteration order rather than input order.
     */
    private final HashMap<String, String> myHashMap = new HashMap<>();
    private final ArrayList<HashMap<String, String>> myArrayList = new ArrayList<>();

    // Map View
    private MapFragment mapFragment;
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;

    // Grid View
    private GridView gridViewImage;
    private GridCustomerSalesImageAdapter gridCustomerSalesImageAdapter;
    /**
     * Static, so it is shared by every instance of this activity and replaced on each image fetch;
     * the grid click passes only an index, not this list.
     */
    public static ArrayList<CustomerImage> customerImageArrayList;

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_customer_sales_detail_new);

        customerSales = (CustomerSales) getIntent().getSerializableExtra("CUSTOMER_SALES");
        AppLog.Error("CustomerSales -----", " " + customerSales.getCustomerName());
        AppLog.Error("ProductNames ------", " " + customerSales.getProductName());
        AppLog.Error("ProductPrice ------", " " + customerSales.getProductPrice());
        AppLog.Error("ProductQty ------", " " + customerSales.getProductQty());
        AppLog.Error("RoutTaskMasterId ------", " " + customerSales.getRouteTaskMasterId());
        relativeSalesView = (RelativeLayout) findViewById(R.id.relativeSalesView);
        linearSalesMapView = (LinearLayout) findViewById(R.id.linearSalesMapView);
        linearSalesImageView = (LinearLayout) findViewById(R.id.linearSalesImageView);

        btnSalesDetail = (Button) findViewById(R.id.btnSalesDetail);
        btnSalesDetail.setOnClickListener(this);

        btnLocation = (Button) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);

        btnImage = (Button) findViewById(R.id.btnImage);
        btnImage.setOnClickListener(this);


        // Only the sales panel is made visible here, with its tab highlighted orange; the map and
        // image panels keep the visibility the layout gives them until a tab is pressed.
        relativeSalesView.setVisibility(View.VISIBLE);
        btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.orange));



        listViewProducts = (ListView) findViewById(R.id.listViewProducts);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);


        txtAmount.setText(String.valueOf(customerSales.getAmount()));
        lblCustomerName.setText(customerSales.getCustomerName());

        // Product Name
        String[] myStringProductName = customerSales.getProductName().split(",");
        AppLog.Error("MyStringProductName ----", " " + myStringProductName.length);


        // Product Price
        String[] myStringProcutPrice = customerSales.getProductPrice().split(",");
        AppLog.Error("MyStringProductPrice ---", " " + myStringProcutPrice.length);

        // Product Quantity
        String[] myStringProcutQty = customerSales.getProductQty().split(",");
        AppLog.Error("MyStringProductQty ---", " " + myStringProcutQty.length);

        String result = "";
        // Prices and quantities are taken at the name's index, so they need at least as many
        // comma-separated parts as the names. For names A,A with prices 10,20 and quantities 1,2,
        // the second put replaces the first, and the list shows a single row, A with Price: 20
        // Qty: 2.
        for (int i = 0; i <= myStringProductName.length - 1; i++) {
            result += String.format(getResources().getString(R.string.welcome_messages), myStringProductName[i], myStringProcutPrice[i] + " Qty: " + myStringProcutQty[i]);
            myHashMap.put(myStringProductName[i], "Price: " + myStringProcutPrice[i] + "      Qty: " + myStringProcutQty[i]);
        }

        AppLog.Error("Result ----", " " + result);


        // Each map entry becomes its own one-entry map, because the adapter takes a list of maps.
        for (Map.Entry<String, String> items : myHashMap.entrySet()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(items.getKey(), items.getValue());
            myArrayList.add(map);
        }


        adapterCustomerSalesDetailList = new AdapterCustomerSalesDetailList(this, myArrayList);
        listViewProducts.setAdapter(adapterCustomerSalesDetailList);
        adapterCustomerSalesDetailList.notifyDataSetChanged();


        // Map View
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which is where the camera is moved and the customer
        // marker is added.
        mapFragment.getMapAsync(this);

        // Grid View
        gridViewImage = (GridView) findViewById(R.id.gridImage);


    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own panel, hides the other two, colours its button orange and the
        // other two red_01. Only the image tab does more: it starts a new fetch on every press,
        // and the grid's adapter is replaced when results arrive.
        switch (v.getId()) {
            case R.id.btnImage:
                AppLog.Error("Click -----", " Image");
                linearSalesImageView.setVisibility(View.VISIBLE);
                linearSalesMapView.setVisibility(View.GONE);
                relativeSalesView.setVisibility(View.GONE);
                btnImage.setBackgroundColor(getResources().getColor(R.color.orange));
                btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));

                new MyAsycnTaskGetCustomerImage().execute(customerSales);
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
            case R.id.btnSalesDetail:
                AppLog.Error("Click -----", " Sales");
                relativeSalesView.setVisibility(View.VISIBLE);
                linearSalesMapView.setVisibility(View.GONE);
                linearSalesImageView.setVisibility(View.GONE);
                btnSalesDetail.setBackgroundColor(getResources().getColor(R.color.orange));
                btnLocation.setBackgroundColor(getResources().getColor(R.color.red_01));
                btnImage.setBackgroundColor(getResources().getColor(R.color.red_01));

                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;

        // A null map is only logged; no camera move or marker follows.
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");

            markerOptions = new MarkerOptions();

            myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            // The adapter below supplies only the info window contents; because its getInfoWindow
            // returns null, the map keeps its default window frame.
            myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());


            // Latitude and longitude are stored as strings. A null or non-numeric value is
            // caught here and no marker is added.
            LatLng customerLatLng;
            try {
                customerLatLng = new LatLng(Double.valueOf(customerSales.getLatitude()), Double.valueOf(customerSales.getLongitude()));
            } catch (NumberFormatException | NullPointerException e) {
                Log.e("Map----------", "Invalid customer location");
                return;
            }
            // The camera is centred on the customer at zoom level 17 and animated there, then one
            // marker titled with the customer name is added.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(customerLatLng)      // Sets the center of the map to the customer location
                    .zoom(17)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder

            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            markerOptions.position(customerLatLng).title(customerSales.getCustomerName());
            myGoogleMap.addMarker(markerOptions);


        } else {
            Log.e("Map----------", "Map is null");
        }
    }


    /**
     * Inflates one view in its constructor and reuses it for every marker, rewriting the title and
     * snippet texts on each getInfoContents call.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());

            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);

            // This second set replaces the first, and concatenating with the empty string shows a
            // null title as the text null.
            tvTitle.setText("" + marker.getTitle());

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }


    /**
     * Runs the image fetch: the progress dialog shows in onPreExecute, the network call and
     * parsing run in the background, and the grid is filled on the UI thread in onPostExecute.
     */
    private class MyAsycnTaskGetCustomerImage extends AsyncTask<CustomerSales, Void, ArrayList<CustomerImage>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCustomerSalesDetailNew.this);

        public MyAsycnTaskGetCustomerImage() {
            super();
            progressDialog.setMessage("Loading ..");
            // Back presses cannot close the dialog, so it closes only in onPostExecute.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CustomerImage> doInBackground(CustomerSales... params) {
            // The static list is reset first, so an exception from the request or the parser
            // leaves it empty, and onPostExecute then reports Image not found.
            customerImageArrayList = new ArrayList<>();
            try {
                ApiHelper api = new ApiHelper(ActivityCustomerSalesDetailNew.this);
                // Images are looked up by the sale's route task master id, not by a customer id.
                JSONObject userObj = api.getCustomerImage(params[0].getRouteTaskMasterId());
                customerImageArrayList = DailyRouteResponse.getCustomerImageParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customerImageArrayList;
        }


        @Override
        protected void onPostExecute(final ArrayList<CustomerImage> customerImages) {
            super.onPostExecute(customerImages);
            progressDialog.dismiss();

            // An empty result, whether there are no images or the request failed, only shows a
            // toast, and the grid keeps whatever adapter it already had.
            if (customerImages.size() > 0) {
                AppLog.Error("CustomerImage --------------", " Size: " + customerImages.size());
                AppLog.Debug("Customer Sales New ");
                gridCustomerSalesImageAdapter = new GridCustomerSalesImageAdapter(ActivityCustomerSalesDetailNew.this, customerImages);
                gridViewImage.setAdapter(gridCustomerSalesImageAdapter);
                gridViewImage.invalidate();
                gridCustomerSalesImageAdapter.notifyDataSetChanged();


                // The listener is set again on every successful fetch, replacing the previous one;
                // the tapped grid position goes out as position, with this activity's name as
                // FROM_ACTIVITY.
                gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(ActivityCustomerSalesDetailNew.this, FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("FROM_ACTIVITY", "ActivityCustomerSalesDetailNew");
                        startActivity(i);

                    }
                });

            } else {
                AppToast.Show(ActivityCustomerSalesDetailNew.this, "Image not found");
            }

        }
    }
}
