/*
 * Records one visit to a customer on a manual route. It shows the customer from the DailyRoute in
 * the intent and lets the user choose products, gifts and sales returns on separate list screens.
 * The user can also take a shop photo, pick a status, template and delivery date, and save it all
 * to the local database. initUI wires the views and then either shows the intent's object directly
 * or, in update mode, reloads the customer in the background; a history flag makes the screen
 * read-only. Picker results arrive in onActivityResult from static maps on the list screens, and
 * asyncUpdateStatus turns them into master and detail rows before clearing the temporary tables
 * and finishing. A map tab places markers for the employee and the customer and, when online,
 * draws a driving route built by mapPolyLine.
 */
package pk.talbelix.sdms.smartsales;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;

import pk.talbelix.sdms.smartsales.adapters.TemplateAdapter;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.bean.Template;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.dbml.ManualRouteDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.TemplateDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.GMapV2Direction;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

/**
 * Clicks are split in two: this class's own onClick handles only the two image views and opens the
 * camera, while the onClickHandler field handles back, save, tabs, the date label and the three
 * pickers. onMapReady keeps the map that getMapAsync hands back.
 */
public class ActivityManualRouteTaskDetails extends BaseActivityTwo implements View.OnClickListener, OnMapReadyCallback {
    /**
     * These request codes and PICK_FROM_GALLERY are what onActivityResult dispatches on, so every
     * value must stay distinct from the others.
     */
    private static final int SELECT_PRODUCT_ITEMS = 1;
    private static final int SELECT_GIFTS_ITEMS = 2;
    private static final int SELECT_PRODUCT_RETURNED_ITEMS = 3;
    private static final int CAMERA_REQUEST = 100;
    public HashMap<Integer, Integer> hashMapSelectedItemList;
    public ArrayList<Integer> selectedItemListAvl, selectedItemListFOC;
    /**
     * Each map holds the current selection keyed by product id. onActivityResult points the field
     * at the matching list screen's static map, onSaveInstanceState stores it, and
     * asyncUpdateStatus walks it to write one detail row per entry.
     */
    public HashMap<Integer, Product> hashMapProducts, hashMapGifts, hashMapProductsSalesReturned;
    private ImageView imgBack, imgStoreImage;
    private Button btnSave, btnMapView, btnDetailView;
    private Spinner spinnerTaskStatus, spinnerTemplate;
    private TextView txtName, txtAddress, txtContact, txtArea, txtEmail;
    private TextView txtSelectedGifts, txtSelectedGiftsQty;
    private TextView txtSelectedProducts, txtSelectedProductsQty;
    private TextView txtSelectedProductsQtyReturn, txtSelectedProductsReturn;
    private TextView txtSelectImage;
    private TextView txtDeliveryDate;
    private LinearLayout llDetails;
    private FrameLayout frameMap, frameLayoutImage;
    /**
     * taskStatusArray holds the resource status names in spinner order. templateArray holds the
     * template ids as strings in spinner order and stays null until asyncPopulateTemplates has
     * loaded templates.
     */
    private String[] taskStatusArray = null;
    private String[] templateArray = null;
    /**
     * Id of the template chosen in spinnerTemplate, written by its selection listener and stored
     * in route_master on save. It stays 0 until a selection callback has run.
     */
    private int templateId = 0;
    /**
     * isFieldDisabled comes from the "isHistory" extra and makes the screen read-only.
     * isStatusUpdate comes from "isUpdateDoctor"; it makes save reuse tempRMID and update detail
     * rows instead of inserting them.
     */
    private boolean isFieldDisabled = false, isStatusUpdate = false;
    private DailyRoute manualRouteObj;
    private ManualRouteDBML manualRouteDBML;
    private ArrayList<Template> templateList;
    private TemplateDBML templateDB;
    private EditText edtComments;
    private TemplateAdapter templateAdapter;
    private Calendar calendar;
    /**
     * Today's date, read once in initUI, with month zero-based as Calendar returns it. It is used
     * as the date picker's starting value.
     */
    private int year, month, day;
    /**
     * Static, so the Uri outlives a recreation of this activity within the process; a fresh
     * screen starts with none. initUI checks it
     * together with image_path when deciding whether to show the placeholder.
     */
    private static Uri imageUri = null;
    /**
     * Screen-level progress dialog. initUI and prepareMap show it; updateUIFields, the end of
     * prepareMap and mapPolyLine's onPostExecute dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Written by prepareMap on the UI thread and read later by mapPolyLine in the background. The
     * route is requested only when both are non-null at that moment.
     */
    private LatLng fromPosition, toPosition;
    private GoogleMap googleMap;
    /**
     * Boxed so that null can mean "no usable coordinates". prepareMap fills them only when both of
     * the customer's values are greater than zero.
     */
    private Double centreLat, centreLnt;
    private PreferencesHandler prefs;
    private DatabaseHandler dbHandler;
    private final String smsText = "";
    /**
     * Delivery date sent on save, built by showDate as year-month-day with a one-based month and
     * no zero padding; for example, day 5 of month 3 gives the year followed by "-3-5".
     */
    private String selectedDate = "";
    /**
     * Route master id of the displayed record. In update mode asyncUpdateStatus uses it in place
     * of the ids returned by its inserts.
     */
    private int tempRMID = 0;
    /**
     * Filled only by prepareMap, so they stay 0 unless the map tab has been opened. Save stores
     * them as the order position, and as the customer's position when the customer has none.
     */
    private double employeeCurrentLat = 0, employeeCurrentLon = 0;
    /**
     * Filesystem path resolved from imageUri. In this class it is only tested for emptiness, in
     * initUI.
     */
    private String image_path = "";
    private static final int PICK_FROM_GALLERY = 200;
    /**
     * Products handle used only to empty the three temporary tables on cancel and after a
     * successful save.
     */
    private Products prodDB;
    /**
     * Set when a camera result arrives. The onActivityResult parameter has the same name, hence
     * the "this." there.
     */
    int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch clears the static Uri. On recreation the value is kept and also
        // restored again by onRestoreInstanceState.
        if (savedInstanceState == null)
            imageUri = null;
        setContentView(R.layout.activity_task_details);
        // initUI looks up views, so it must run after setContentView.
        initUI();
    }

    /**
     * Runs each time the map tab is chosen. It reads the device position, falling back to stored
     * preferences, and reverse-geocodes the locality for the marker title. In history mode it
     * shows only the customer marker; otherwise it adds the employee marker, adds the customer
     * marker when one is known, and starts a route request on each pass.
     */
    private void prepareMap(DailyRoute doctor) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        try {
            // googleMap is set only in onMapReady. If that callback has not run yet, the googleMap
            // calls below throw, and the catch at the end skips the rest of the setup.
            initializeMap();
            double[] currentLocation = Common.getCurrentlocation(this);
            employeeCurrentLat = currentLocation[0];
            employeeCurrentLon = currentLocation[1];
            AppLog.Debug("t1" + employeeCurrentLat);
            AppLog.Debug("t2" + employeeCurrentLon);
            // The stored coordinates are used only when both device values are negative. They are
            // stored as strings, so text that does not parse throws and ends the method through
            // the outer catch.
            if (employeeCurrentLat < 0 && employeeCurrentLon < 0) {
                employeeCurrentLat = Double.parseDouble(prefs.getCurrentLatitude());
                employeeCurrentLon = Double.parseDouble(prefs.getCurrentLongitude());
            }

            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Geocoding uses the raw device reading, not the preference fallback. An I/O failure
            // here is also caught by the outer catch, so no markers are placed.
            List<Address> addresses = gcd.getFromLocation(currentLocation[0], currentLocation[1], 1);
            if (addresses != null && addresses.size() > 0)
                System.out.println(addresses.get(0).getLocality());
            String currentLocName = "";
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null
                    && !addresses.get(0).getLocality().isEmpty())
                currentLocName = addresses.get(0).getLocality();
            // Only strictly positive coordinates count as known. A customer at zero or negative
            // values gets no marker and no route.
            if (doctor.getDocClinicLat() > 0 && doctor.getDocClinicLon() > 0)
                try {
                    centreLat = doctor.getDocClinicLat();
                    centreLnt = doctor.getDocClinicLon();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            AppLog.Debug("t3a" + doctor.getDocClinicLat());
            AppLog.Debug("t3b" + doctor.getDocClinicLon());
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            MarkerOptions marker = null;
            // In read-only history mode only the customer's position is marked and the camera
            // centres on it. No route is requested, and fromPosition is left as it was.
            if (isFieldDisabled && centreLat != null && centreLnt != null) {
                marker = new MarkerOptions().position(new LatLng(centreLat, centreLnt));
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                toPosition = new LatLng(centreLat, centreLnt);
                googleMap.addMarker(marker);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(centreLat, centreLnt)).zoom(15).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else if (!isFieldDisabled) {
                // Two passes when the customer position is known, one otherwise. Pass 0 marks the
                // employee and pass 1 marks the customer.
                for (int i = 0; i < ((centreLat != null && centreLnt != null) ? 2 : 1); i++) {
                    if (i == 0) {
                        marker = new MarkerOptions().position(new LatLng(currentLocation[0], currentLocation[1])).title(currentLocName);
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                        fromPosition = new LatLng(currentLocation[0], currentLocation[1]);
                    }
                    if (i == 1) {
                        marker = new MarkerOptions().position(new LatLng(centreLat, centreLnt));
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hospital));
                        toPosition = new LatLng(centreLat, centreLnt);
                    }

                    // The network check and route request run inside the loop, so with two passes
                    // two mapPolyLine tasks start, each reading fromPosition and toPosition when
                    // it reaches the background.
                    googleMap.addMarker(marker);
                    if (!NetworkManager.isConnectedToNetwork(this))
                        AppToast.Show(this, getString(R.string.network_exception_route));
                    else {
                        new mapPolyLine().execute();
                    }
                    // i is at most 1 here, so every pass animates the camera to the employee's
                    // position at zoom 15.
                    if (i <= 1) {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLocation[0], currentLocation[1])).zoom(15).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When routing is requested, mapPolyLine also calls dismiss on this same dialog in its
        // onPostExecute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the screen. It creates the DB helpers, reads the intent, binds views and listeners,
     * and starts template loading. It then fills the fields either now or after a background
     * reload, applies history mode, and sets today's delivery date.
     */
    private void initUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        dbHandler = new DatabaseHandler(this);
        manualRouteDBML = new ManualRouteDBML(this);
        // The customer record arrives as the serializable "Doctor" extra. getExtras is used
        // without a null check on the next line, so this screen expects extras to be present.
        manualRouteObj = (DailyRoute) getIntent().getSerializableExtra("Doctor");
        isStatusUpdate = getIntent().getExtras().getBoolean("isUpdateDoctor");
        hashMapProducts = new HashMap<>();
        hashMapProductsSalesReturned = new HashMap<>();
        hashMapGifts = new HashMap<>();
        hashMapSelectedItemList = new LinkedHashMap<>();
        selectedItemListAvl = new ArrayList<>();
        selectedItemListFOC = new ArrayList<>();
        templateDB = new TemplateDBML(this);
        prodDB = new Products(this);
        prefs = new PreferencesHandler(this);
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(onClickHandler);
        btnMapView = (Button) findViewById(R.id.btn_map_view);
        btnMapView.setOnClickListener(onClickHandler);
        btnDetailView = (Button) findViewById(R.id.btn_detail_view);
        btnDetailView.setOnClickListener(onClickHandler);
        llDetails = (LinearLayout) findViewById(R.id.llDetail);
        frameMap = (FrameLayout) findViewById(R.id.flMap);
        frameLayoutImage = (FrameLayout) findViewById(R.id.flImage);
        imgStoreImage = (ImageView) findViewById(R.id.imgStoreImage);
        imgStoreImage.setOnClickListener(this);
        txtSelectedGifts = (TextView) findViewById(R.id.txtSelectedGiftsItems);
        txtSelectedGifts.setOnClickListener(onClickHandler);
        txtSelectedGiftsQty = (TextView) findViewById(R.id.txtSelectedGiftsItemsQty);
        txtSelectedGiftsQty.setOnClickListener(onClickHandler);
        txtSelectedProducts = (TextView) findViewById(R.id.txtSelectedItems);
        txtSelectedProducts.setOnClickListener(onClickHandler);
        txtSelectedProductsQty = (TextView) findViewById(R.id.txtSelectedItemsQty);
        txtSelectedProductsQty.setOnClickListener(onClickHandler);
        txtSelectedProductsReturn = (TextView) findViewById(R.id.txtSelectedSalesItems);
        txtSelectedProductsReturn.setOnClickListener(onClickHandler);
        txtSelectedProductsQtyReturn = (TextView) findViewById(R.id.txtSelectedSalesItemsQty);
        txtSelectedProductsQtyReturn.setOnClickListener(onClickHandler);

        txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
        txtDeliveryDate.setOnClickListener(onClickHandler);
        txtName = (TextView) findViewById(R.id.txtDrName);
        txtName.setSelected(true);
        txtAddress = (TextView) findViewById(R.id.txtDrAddress);
        txtContact = (TextView) findViewById(R.id.txtDrContact);
        txtArea = (TextView) findViewById(R.id.txtDrArea);
        txtEmail = (TextView) findViewById(R.id.txtDrEmail);
        spinnerTaskStatus = (Spinner) findViewById(R.id.spinnerStatus);
        spinnerTemplate = (Spinner) findViewById(R.id.spinnerTemplates);
        edtComments = (EditText) findViewById(R.id.edtComments);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(onClickHandler);
        txtName.setFocusable(true);
        txtName.setFocusableInTouchMode(true);
        txtSelectImage = (TextView) findViewById(R.id.txtShopImage);
        txtSelectImage.setOnClickListener(this);
        selectTab(R.id.btn_detail_view);
        taskStatusArray = getResources().getStringArray(R.array.task_status_array);
        // Anonymous adapter that restyles each closed-spinner view: red bold text on a grey
        // background, found through the cell layout's txt_template id.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.cell_spinner_status_text, taskStatusArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.txt_template);
                textView.setTextColor(getResources().getColor(R.color.red_title));
                textView.setBackgroundColor(getResources().getColor(R.color.grey_curve));
                textView.setTypeface(null, Typeface.BOLD);
                return view;
            }
        };
        spinnerTaskStatus.setAdapter(adapter);
        // Template loading is asynchronous, so the template spinner adapter and templateArray
        // exist only after its onPostExecute has run.
        new asyncPopulateTemplates().execute();

        // The placeholder text is shown only when neither a resolved path nor a kept Uri exists.
        // Otherwise the views keep their layout visibility until updateUIFields or a result sets
        // them.
        if (image_path.isEmpty() && imageUri == null) {
            txtSelectImage.setVisibility(View.VISIBLE);
            imgStoreImage.setVisibility(View.GONE);
            frameLayoutImage.setVisibility(View.GONE);
        }

        // In update mode the record is reloaded by customer id, and the fields are filled later on
        // the UI thread. Otherwise the intent's object is shown at once.
        if (isStatusUpdate) {
            new asyncGetCustomerDetails().execute(manualRouteObj.getDoctor_id());
        } else {
            updateUIFields(manualRouteObj);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isHistory")) {
                isFieldDisabled = getIntent().getBooleanExtra("isHistory", false);
                // updateUIFields runs again here because the earlier call ran with isFieldDisabled
                // still false and skipped its history-only branch.
                if (isFieldDisabled) {
                    disableFields();
                    updateUIFields(manualRouteObj);
                    btnSave.setVisibility(View.GONE);
                }
            }
        }
        // Defaults the delivery date to today; showDate takes a one-based month, hence the +1. On
        // the paths that fill fields at once, this replaces the label just set from the order's
        // delivery date. After a background reload, updateUIFields runs later and its label is
        // shown, while selectedDate keeps today's value.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);
    }

    /**
     * Copies a DailyRoute into the views and remembers its route master id. It also selects the
     * status and template spinners by name or id and shows the store image and any sales returns.
     * Finally it dismisses the screen's progress dialog.
     */
    private void updateUIFields(DailyRoute doctor) {
        tempRMID = doctor.getRoute_master_id();
        txtName.setText(Common.formatTextFieldsCamelCase(doctor.getDocName(), this, R.string.not_found));
        txtAddress.setText(Common.formatTextFieldsCamelCase(doctor.getDocClinicAdd(), this, R.string.not_found));
        txtContact.setText(Common.formatTextFieldsCamelCase(doctor.getDocContact(), this, R.string.not_found));
        txtArea.setText(Common.formatTextFieldsCamelCase(doctor.getDocClinicArea(), this, R.string.not_found));
        txtEmail.setText(Common.formatTextFieldsCamelCase(null, this, R.string.not_found));
        txtDeliveryDate.setText(Common.parseDateForTitle(doctor.getOrderDeliveryDate()));
        txtName.setSelected(true);
        txtAddress.setSelected(true);
        txtContact.setSelected(true);
        txtArea.setSelected(true);
        txtEmail.setSelected(true);
        // Finds the status entry whose text matches the record's visit type, ignoring case. If
        // none matches, index ends equal to the array length.
        int index = 0;
        for (String item : taskStatusArray) {
            if (item.equalsIgnoreCase(TaskStatus.fromInteger(doctor.getVisit_type()).toString())) {
                break;
            }
            index++;
        }
        AppLog.Debug("Index: " + index);
        spinnerTaskStatus.setSelection(index, true);
        edtComments.setText(doctor.getRemarks());

        // Edit mode shows the stored comma-separated lists one item per line. It selects the
        // template by matching its id against templateArray, which holds ids in spinner order.
        if (isStatusUpdate) {
            txtSelectedProducts.setText(doctor.getProdName().replaceAll(",", "\n"));
            txtSelectedProductsQty.setText(doctor.getProductQuantity().replaceAll(",", "\n"));
            txtSelectedGifts.setText(doctor.getGiftName().replaceAll(",", "\n"));
            txtSelectedGiftsQty.setText(doctor.getGiftQuantity().replaceAll(",", "\n"));
            edtComments.setText(doctor.getRemarks());
            int i = 0;
            for (String item : templateArray) {
                if (item.equalsIgnoreCase(String.valueOf(doctor.getTemplateId()))) {
                    break;
                }
                i++;
            }
            AppLog.Debug("Index: " + i);
            spinnerTemplate.setSelection(i, true);
        }
        // History mode passes the template id itself as the spinner position.
        // asyncPopulateTemplates later reselects by matching the id against templateArray.
        if (isFieldDisabled) {
            AppLog.Error("Template id is : " + doctor.getTemplateId());
            txtSelectedProducts.setText(doctor.getProdName().replaceAll(",", "\n"));
            txtSelectedProductsQty.setText(doctor.getProductQuantity().replaceAll(",", "\n"));
            spinnerTemplate.setSelection(doctor.getTemplateId(), true);
        }

        // A stored image reference switches from the placeholder text to the framed image, loaded
        // and cropped to fit by Picasso.
        if (!doctor.getStoreImage().isEmpty()) {
            AppLog.Debug("imageUri" + doctor.getStoreImage());
            txtSelectImage.setVisibility(View.GONE);
            frameLayoutImage.setVisibility(View.VISIBLE);
            imgStoreImage.setVisibility(View.VISIBLE);
            Picasso.get().load(doctor.getStoreImage()).fit().centerCrop().into(imgStoreImage);
        } else {
            frameLayoutImage.setVisibility(View.GONE);
            txtSelectImage.setVisibility(View.VISIBLE);
            imgStoreImage.setVisibility(View.GONE);
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        AppLog.Error("Sales List: " + doctor.getSalesReturnLinkedList().size());

        // Names and quantities are appended one after another with no separator added between
        // items; only commas inside each value become line breaks.
        if (doctor.getSalesReturnLinkedList() != null && doctor.getSalesReturnLinkedList().size() > 0) {
            String productItem = "";
            String prodQty = "";
            for (SalesReturn item : doctor.getSalesReturnLinkedList()) {
                productItem = productItem + item.getProductName().replace(",", "\n");
                prodQty = prodQty + item.getProductQuantity().replace(",", "\n");
            }
            txtSelectedProductsReturn.setText(productItem);
            txtSelectedProductsQtyReturn.setText(prodQty);
        }
    }

    /**
     * disable some fields if doctor has been visited.
     */
    private void disableFields() {
        spinnerTemplate.setEnabled(false);
        spinnerTaskStatus.setEnabled(false);
        edtComments.setEnabled(false);
        // Removing these listeners stops the product and gift pickers and the placeholder camera
        // tap. The quantity labels, the sales-return labels and imgStoreImage keep their
        // listeners.
        txtSelectedGifts.setOnClickListener(null);
        txtSelectedProducts.setOnClickListener(null);
        txtSelectImage.setOnClickListener(null);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
    }

    @Override
    public void onResume() {
        // The helper is rebuilt on every resume. initializeMap does nothing once googleMap has
        // been set.
        super.onResume();
        manualRouteDBML = new ManualRouteDBML(this);
        initializeMap();
    }

    @Override
    public void onBackPressed() {
        // The temporary tables are cleared here as well as through the back button in
        // onClickHandler, so both exits discard staged selections.
        super.onBackPressed();
        setResultCanceled();
    }

    /**
     * Marks the result as cancelled and empties the temporary product, gift and sales-return
     * tables. The same three empty calls follow a successful save.
     */
    private void setResultCanceled() {
        setResult(RESULT_CANCELED);
        prodDB.emptyProductsTableTemp();
        prodDB.emptyGiftsTableTemp();
        prodDB.emptyProductsSalesTableTemp();
    }

    private void initializeMap() {
        // Asks for the map only while none is held; onMapReady delivers it later. A layout without
        // the map fragment just shows a toast.
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            } else {
                AppToast.Show(this, "Sorry! unable to create maps");
            }
        }
    }

    /**
     * Resets both tab buttons and then marks the chosen one disabled and pressed, so the current
     * tab cannot be tapped again. An id other than the two tabs leaves both enabled.
     */
    private void selectTab(int id) {
        btnDetailView.setEnabled(true);
        btnDetailView.setPressed(false);
        btnMapView.setEnabled(true);
        btnMapView.setPressed(false);
        switch (id) {
            case R.id.btn_detail_view:
                btnDetailView.setEnabled(false);
                btnDetailView.setPressed(true);
                break;
            case R.id.btn_map_view:
                btnMapView.setEnabled(false);
                btnMapView.setPressed(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous selection and labels stay as
        // they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PRODUCT_ITEMS) {
                String productItem = "", prodQty = "";
                hashMapProducts.clear();
                // The field now refers to the list screen's static map object itself, so save
                // reads whatever that map holds at that time. Each line of the labels is one
                // entry's name or quantity followed by a newline.
                hashMapProducts = ActivityProductsList.selectedProductIDs;
                for (Map.Entry<Integer, Product> val : hashMapProducts.entrySet()) {
                    AppLog.Error("OnActivity Result Product: " + String.valueOf(val.getKey()) + "| " +
                            val.getValue().getProductName() + "| " + String.valueOf(val.getValue()));
                    productItem = productItem + val.getValue().getProductName() + "\n";
                    prodQty = prodQty + val.getValue().getQuantity() + "\n";
                }
                txtSelectedProducts.setText(productItem);
                txtSelectedProductsQty.setText(prodQty);
            } else if (requestCode == SELECT_GIFTS_ITEMS) {
                String productItem = "", prodQty = "";
                hashMapGifts.clear();
                hashMapGifts = ActivityGiftsList.selectedGiftIDs;
                for (Map.Entry<Integer, Product> val : hashMapGifts.entrySet()) {
                    AppLog.Error("OnActivity Result Product: " + String.valueOf(val.getKey()) + "| " +
                            val.getValue().getProductName() + "| " + String.valueOf(val.getValue()));
                    productItem = productItem + val.getValue().getProductName() + "\n";
                    prodQty = prodQty + val.getValue().getQuantity() + "\n";
                }
                txtSelectedGifts.setText(productItem);
                txtSelectedGiftsQty.setText(prodQty);
            } else if (requestCode == CAMERA_REQUEST) {
                this.requestCode = requestCode;
                // From Camera
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                thumbnail = Common.rotateImage(thumbnail, 0);
                imageUri = Common.getImageUri(this, thumbnail);
                AppLog.Debug("imageUri" + imageUri.toString());
                Picasso.get().load(imageUri).fit().centerCrop().into(imgStoreImage);
                txtSelectImage.setVisibility(View.GONE);
                frameLayoutImage.setVisibility(View.VISIBLE);
                imgStoreImage.setVisibility(View.VISIBLE);
                image_path = Common.getRealPathFromURI(this, imageUri);
            } else if (requestCode == PICK_FROM_GALLERY) {
                //From Gallery
                imageUri = data.getData();
                AppLog.Debug("imageUri" + imageUri.toString());
                txtSelectImage.setVisibility(View.GONE);
                frameLayoutImage.setVisibility(View.VISIBLE);
                imgStoreImage.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUri).fit().centerCrop().into(imgStoreImage);
                image_path = Common.getRealPathFromURI(this, imageUri);
            } else if (requestCode == SELECT_PRODUCT_RETURNED_ITEMS) {
                String productItem = "", prodQty = "";
                hashMapProductsSalesReturned.clear();
                // Same handling as products, using the sales-return screen's static map.
                hashMapProductsSalesReturned = ActivitySalesReturnList.selectedSalesProductIDs;
                for (Map.Entry<Integer, Product> val : hashMapProductsSalesReturned.entrySet()) {
                    productItem = productItem + val.getValue().getProductName() + "\n";
                    prodQty = prodQty + val.getValue().getQuantity() + "\n";
                }
                txtSelectedProductsReturn.setText(productItem);
                txtSelectedProductsQtyReturn.setText(prodQty);
            }
        }
    }

    /**
     * Handles every tappable view except the two image views. The intent and extras fields are
     * reused by each picker case and rebuilt before each use.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        Intent intent = null;
        Bundle extras;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    setResultCanceled();
                    finish();
                    break;
                case R.id.btnSave:
                    // Master-row values for the visit. The coordinates are 0 unless the map tab
                    // was opened, and the image is stored as the Uri string or as an empty string.
                    ContentValues cvMaster = new ContentValues();
                    cvMaster.put("order_latitude", employeeCurrentLat);
                    cvMaster.put("order_longitude", employeeCurrentLon);
                    cvMaster.put("employee_id", prefs.getUserID());
                    cvMaster.put("doctor_id", manualRouteObj.getDoctor_id());
                    cvMaster.put("route_area_id", manualRouteObj.getArea_id());
                    cvMaster.put("template_id", templateId);
                    cvMaster.put("route_added_on", Common.getSystemDate());
                    cvMaster.put("order_delivery_date", selectedDate);
                    cvMaster.put("customer_image", (imageUri != null) ? imageUri.toString() : "");
                    // An empty route date on the record falls back to the "route_date" preference.
                    if (manualRouteObj.getRouteDate().isEmpty())
                        cvMaster.put("route_date", prefs.getString("route_date"));
                    else
                        cvMaster.put("route_date", manualRouteObj.getRouteDate());
                    cvMaster.put("remarks", edtComments.getText().toString());
                    // A status that maps to 3 is refused with the task_status_assign message and
                    // nothing is written. Any other status starts the background save.
                    if (TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()) == 3) {
                        AppToast.Show(ActivityManualRouteTaskDetails.this, getString(R.string.task_status_assign));
                    } else
                        new asyncUpdateStatus().execute(cvMaster);
                    break;
                case R.id.btn_detail_view:
                    // Returning to details shows Save only when the screen is not read-only. The
                    // map tab always hides it.
                    if (isFieldDisabled)
                        btnSave.setVisibility(View.GONE);
                    else
                        btnSave.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.VISIBLE);
                    frameMap.setVisibility(View.GONE);
                    selectTab(v.getId());
                    break;
                case R.id.btn_map_view:
                    btnSave.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    frameMap.setVisibility(View.VISIBLE);
                    selectTab(v.getId());
                    // prepareMap runs on every map tab selection and adds its markers to the map
                    // held since the first selection.
                    prepareMap(manualRouteObj);
                    break;
                case R.id.txtDeliveryDate:
                    // Id 999 is the only id onCreateDialog handles. showDialog is the deprecated
                    // managed-dialog API, which builds the dialog once and reuses it on later
                    // calls.
                    showDialog(999);
                    break;
                case R.id.txtSelectedGiftsItems:
                case R.id.txtSelectedGiftsItemsQty:
                    intent = new Intent(ActivityManualRouteTaskDetails.this, ActivityGiftsList.class);
                    extras = new Bundle();
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("customer_id", manualRouteObj.getDoctor_id());
                    extras.putSerializable("customer_code", manualRouteObj.getDocCode());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_GIFTS_ITEMS);
                    break;
                case R.id.txtSelectedItems:
                case R.id.txtSelectedItemsQty:
                    intent = new Intent(ActivityManualRouteTaskDetails.this, ActivityProductsList.class);
                    extras = new Bundle();
                    // A discount is passed only when it is positive, so the list screen sees no
                    // "Discount" key for customers with none.
                    if (manualRouteObj.getCustomerDiscount() > 0.0)
                        extras.putSerializable("Discount", manualRouteObj.getCustomerDiscount());
                    AppLog.Error("Customer: " + manualRouteObj.toString());
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("customer_id", manualRouteObj.getDoctor_id());
                    extras.putSerializable("customer_code", manualRouteObj.getDocCode());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_PRODUCT_ITEMS);
                    break;
                case R.id.txtSelectedSalesItems:
                case R.id.txtSelectedSalesItemsQty:
                    intent = new Intent(ActivityManualRouteTaskDetails.this, ActivitySalesReturnList.class);
                    extras = new Bundle();
                    if (manualRouteObj.getCustomerDiscount() > 0.0)
                        extras.putSerializable("Discount", manualRouteObj.getCustomerDiscount());
                    AppLog.Error("Customer: " + manualRouteObj.toString());
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("customer_id", manualRouteObj.getDoctor_id());
                    extras.putSerializable("customer_code", manualRouteObj.getDocCode());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_PRODUCT_RETURNED_ITEMS);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgStoreImage:
            case R.id.txtShopImage:
                openCamera();
                break;
        }
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) {
            outState.putString("cameraImageUri", imageUri.toString());
            image_path = Common.getRealPathFromURI(this, imageUri);
        }
        if (hashMapProducts != null)
            outState.putSerializable("hashMapProducts", hashMapProducts);
        if (hashMapGifts != null)
            outState.putSerializable("hashMapGifts", hashMapGifts);
        if (hashMapProductsSalesReturned != null)
            outState.putSerializable("hashMapProductsSalesReturned", hashMapProductsSalesReturned);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore camera file uri
        if (savedInstanceState.containsKey("cameraImageUri")) {
            imageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
            image_path = Common.getRealPathFromURI(this, imageUri);
        }
        if (savedInstanceState.containsKey("hashMapProducts")) {
            hashMapProducts = (HashMap<Integer, Product>) savedInstanceState.getSerializable("hashMapProducts");
        }
        if (savedInstanceState.containsKey("hashMapProductsSalesReturned")) {
            hashMapProductsSalesReturned = (HashMap<Integer, Product>) savedInstanceState.getSerializable("hashMapProductsSalesReturned");
        }
        if (savedInstanceState.containsKey("hashMapGifts")) {
            hashMapGifts = (HashMap<Integer, Product>) savedInstanceState.getSerializable("hashMapGifts");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, year, month, day);
            // The minimum date is now minus one second, so today stays selectable while earlier
            // days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dialog;
        }
        return null;
    }

    /**
     * month must be one-based here. Callers add 1 to the zero-based values from Calendar and
     * DatePicker.
     */
    private void showDate(int year, int month, int day) {
        selectedDate = year + "-" + month + "-" + day;
        txtDeliveryDate.setText(Common.parseDateForTitle(selectedDate));
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar.getInstance();
            Calendar chosenDate = Calendar.getInstance();
            // The picker's month is zero-based, as Calendar.set expects, so the weekday check uses
            // the right day. A Sunday shows a toast and keeps the previous date.
            chosenDate.set(year, month, day);
            if (chosenDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                AppToast.Show(ActivityManualRouteTaskDetails.this, "The chosen date is on sunday. Invalid date!");
                return;
            }
            showDate(year, month + 1, day);
        }
    };

    /**
     * <p>Build route Polyline</p>
     */
    private class mapPolyLine extends AsyncTask<Void, Void, ArrayList<LatLng>> {
        Document doc;
        GMapV2Direction md;
        ArrayList<LatLng> directionPoint;

        @Override
        protected ArrayList<LatLng> doInBackground(Void... params) {
            // If either position is still null, doc stays null and getDirection is still called
            // with it. Any exception is caught and the empty list is returned, so nothing is
            // drawn.
            md = new GMapV2Direction();
            directionPoint = new ArrayList<>();
            try {
                if (fromPosition != null && toPosition != null) {
                    doc = md.getDocument(fromPosition, toPosition, "driving");
                }
                if (md != null)
                    directionPoint = md.getDirection(doc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return directionPoint;
        }

        @Override
        protected void onPostExecute(ArrayList<LatLng> result) {
            super.onPostExecute(result);
            // Draws the route points as one red line three pixels wide. An empty result skips
            // drawing but still dismisses the screen's progress dialog.
            if (result != null && result.size() > 0) {
                PolylineOptions rectLine = new PolylineOptions().width(3).color(
                        Color.RED);

                for (int j = 0; j < result.size(); j++) {
                    rectLine.add(result.get(j));
                }

                googleMap.addPolyline(rectLine);
            }
            progressDialog.dismiss();
        }
    }//end-class-mapPolyLine

    /**
     * <p>Save the visit with its products, gifts and sales returns</p>
     */
    private class asyncUpdateStatus extends AsyncTask<ContentValues, Void, Long> {
        /**
         * -1 marks failure or "not written". The master insert replaces it with a row id, and any
         * caught exception sets it back to -1.
         */
        private long rmIdPK = -1;
        private long salesReturnIdPK = -1;
        /**
         * A separate dialog for the save, distinct from the screen-level progressDialog field of
         * the same name.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityManualRouteTaskDetails.this);
            progressDialog.setMessage("Please wait. We're updating your status!");
            progressDialog.show();
        }

        private ContentValues cvDetail, cvDoctor, cvSalesDetail, cvSalesMaster;

        @Override
        protected Long doInBackground(ContentValues... params) {
            AppLog.Error("hashMapProductsSalesReturned" + hashMapProductsSalesReturned.size());
            if (params != null && hashMapProducts.size() > 0) {
                cvDetail = new ContentValues();
                cvDoctor = new ContentValues();
                try {
                    // A route_master row is inserted in both modes. In update mode its id is then
                    // replaced by the displayed record's id, and the detail rows below are keyed
                    // to that id.
                    rmIdPK = dbHandler.insertDrRecord(params[0], "route_master");
                    if (isStatusUpdate) {
                        rmIdPK = tempRMID;
                    }
                    AppLog.Error("RMID: " + rmIdPK);
                    // The delete is keyed by the route master id chosen above, and its return
                    // value is only logged.
                    AppLog.Error("Deleted: " + dbHandler.deleteEditedRouteDetail(rmIdPK));

                    // One ContentValues is reused for every product, and each put overwrites the
                    // same keys. Rows are inserted in normal mode and updated in edit mode. A
                    // failed write sets rmIdPK to -1, and the loop goes on using that value as
                    // route_master_id.
                    for (final Map.Entry<Integer, Product> item : hashMapProducts.entrySet()) {
                        cvDetail.put("route_master_id", rmIdPK);
                        cvDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                        cvDetail.put("prod_avl", item.getValue().getProdAvailable());
                        cvDetail.put("prod_foc", item.getValue().getProdFOC());
                        cvDetail.put("prod_quantity", item.getValue().getQuantity());
                        AppLog.Error("My Key: " + rmIdPK + " | " + item.getValue().getProdAvailable() + " | " + item.getValue().getQuantity());
                        if (!isStatusUpdate) {
                            try {
                                dbHandler.insertRecord(cvDetail, "route_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                rmIdPK = -1;
                            }
                        } else {
                            try {
                                dbHandler.updateRouteDetail(cvDetail, "route_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                rmIdPK = -1;
                            }
                        }
                    }
                    // Gift rows get a fresh ContentValues carrying only the master id, product id
                    // and quantity, with no availability or free-of-charge values.
                    cvDetail = new ContentValues();
                    for (final Map.Entry<Integer, Product> item : hashMapGifts.entrySet()) {
                        cvDetail.put("route_master_id", rmIdPK);
                        cvDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                        cvDetail.put("prod_quantity", item.getValue().getQuantity());
                        if (!isStatusUpdate) {
                            try {
                                dbHandler.insertRecord(cvDetail, "route_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                rmIdPK = -1;
                            }
                        } else {
                            try {
                                dbHandler.updateRouteDetail(cvDetail, "route_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                rmIdPK = -1;
                            }
                        }
                    }
                    //update doc lat lon
                    if (manualRouteObj.getDocClinicLat() <= 0.0 &&
                            manualRouteObj.getDocClinicLon() <= 0.0
                    ) {
                        cvDoctor.put("customer_clinic_lat", employeeCurrentLat);
                        cvDoctor.put("customer_clinic_lon", employeeCurrentLon);
                    }
                    //update M_route visit status
                    try {
                        // Status and optional coordinates go into one update keyed by customer id.
                        // The status is the number that TaskStatus maps the selected spinner text
                        // to.
                        ContentValues cvVisit = new ContentValues();
                        cvVisit.put("visit_status", TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()));
                        cvVisit.putAll(cvDoctor);
                        AppLog.Error("Visit Status: " + TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()));
                        manualRouteDBML.updateManualRoute(cvVisit, manualRouteObj.getDoctor_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                        rmIdPK = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rmIdPK = -1;
                }
            }
            // Sales returns get their own master row in sales_master. In update mode its id is
            // replaced by tempRMID, and each detail row stores that id under the route_master_id
            // key.
            if (hashMapProductsSalesReturned.size() > 0) {
                try {
                    AppLog.Error("In sales insert");
                    cvSalesMaster = new ContentValues();
                    cvSalesDetail = new ContentValues();
                    cvSalesMaster.put("employee_id", prefs.getUserID());
                    cvSalesMaster.put("customer_id", manualRouteObj.getDoctor_id());
                    cvSalesMaster.put("order_latitude", employeeCurrentLat);
                    cvSalesMaster.put("order_longitude", employeeCurrentLon);
                    if (manualRouteObj.getRouteDate().isEmpty())
                        cvSalesMaster.put("route_date", prefs.getString("route_date"));
                    else
                        cvSalesMaster.put("route_date", manualRouteObj.getRouteDate());
                    salesReturnIdPK = dbHandler.insertCustomerReturnSalesRecord(cvSalesMaster, "sales_master");

                    if (isStatusUpdate)
                        salesReturnIdPK = tempRMID;
                    AppLog.Error("SalesID: " + salesReturnIdPK);
                    for (final Map.Entry<Integer, Product> item : hashMapProductsSalesReturned.entrySet()) {
                        cvSalesDetail.put("route_master_id", salesReturnIdPK);
                        cvSalesDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                        cvSalesDetail.put("prod_quantity", item.getValue().getQuantity());
                        AppLog.Error("My Key: " + salesReturnIdPK + " | " + item.getValue().getQuantity());
                        if (!isStatusUpdate) {
                            try {
                                dbHandler.insertRecord(cvSalesDetail, "sales_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                salesReturnIdPK = -1;
                            }
                        } else {
                            try {
                                dbHandler.updateRouteDetail(cvSalesDetail, "sales_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                salesReturnIdPK = -1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    salesReturnIdPK = -1;
                }
            }
            // The route master id is returned, or -1 when the sales returns failed, and
            // onPostExecute decides success from it alone.
            return (hashMapProductsSalesReturned.size() > 0 && salesReturnIdPK == -1) ? -1L : rmIdPK;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // -1 also satisfies <= 0, so only exactly -1 takes the error path. Any other value, 0
            // included, is treated as success.
            if (result == -1 && result <= 0) {
                setResult(RESULT_CANCELED);
                AppToast.Show(ActivityManualRouteTaskDetails.this, "Error occurred!");
            } else {
                // On success the staged temporary tables are emptied and the screen closes with
                // RESULT_OK.
                setResult(RESULT_OK);
                prodDB.emptyProductsTableTemp();
                prodDB.emptyGiftsTableTemp();
                prodDB.emptyProductsSalesTableTemp();
                finish();
            }
        }
    }

    /**
     * Loads every template in the background, then binds the spinner, records the ids in spinner
     * order in templateArray, and keeps templateId in step with the selection. In history mode it
     * selects the record's template.
     */
    class asyncPopulateTemplates extends AsyncTask<Void, Void, ArrayList<Template>> {

        @Override
        protected ArrayList<Template> doInBackground(Void... params) {
            templateList = new ArrayList<>();
            // The list is also stored in templateList, which the selection listener indexes by
            // spinner position.
            templateList = templateDB.getAllTemplates();
            return templateList;
        }

        @Override
        protected void onPostExecute(ArrayList<Template> templates) {
            super.onPostExecute(templates);
            // With no templates the spinner keeps no adapter and templateArray stays null.
            if (templates != null && templates.size() > 0) {

                templateAdapter = new TemplateAdapter(ActivityManualRouteTaskDetails.this, R.layout.cell_spinner_text, templates);
                spinnerTemplate.setBackgroundColor(getResources().getColor(R.color.grey_curve));
                spinnerTemplate.setAdapter(templateAdapter);
                templateArray = new String[templates.size()];
                for (int i = 0; i < templates.size(); i++) {
                    templateArray[i] = "" + templates.get(i).getTemplateId();
                }
                spinnerTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        AppLog.Error("a: " + templateList.get(position).getTemplateId());
                        AppLog.Error("b: " + templateId);
                        AppLog.Error("c: " + templateList.get(position).getTemplateId() + " | " + templateId);
                        templateId = templateList.get(position).getTemplateId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                if (isFieldDisabled) {
                    AppLog.Error("Template id is : " + manualRouteObj.getTemplateId());
                    int i = 0;
                    for (String item : templateArray) {
                        // The index is found by comparing the string id with the record's template
                        // id. With no match, i ends equal to the array length.
                        if (item.equalsIgnoreCase(String.valueOf(manualRouteObj.getTemplateId()))) {
                            break;
                        }
                        i++;
                    }
                    AppLog.Debug("Index: " + i);
                    spinnerTemplate.setSelection(i, true);
                }
            }
        }
    }

    /**
     * Reloads the customer's stored rows by customer id for update mode and shows the last row
     * returned.
     */
    class asyncGetCustomerDetails extends AsyncTask<Integer, Void, ArrayList<DailyRoute>> {
        private int listSize = -1;
        private ArrayList<DailyRoute> list = new ArrayList<>();

        @Override
        protected ArrayList<DailyRoute> doInBackground(Integer... params) {
            list = manualRouteDBML.fetchCustomerDetailById(params[0]);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<DailyRoute> dailyRoute) {
            super.onPostExecute(dailyRoute);
            // Only the last row is shown, at index size - 1. An empty or null result shows an
            // error toast and closes the screen.
            if (dailyRoute != null && dailyRoute.size() > 0) {
                AppLog.Error("******************************************");
                AppLog.Error("daily route size: " + dailyRoute.size());
                listSize = dailyRoute.size();
                updateUIFields(dailyRoute.get(listSize - 1));
            } else {
                AppToast.Show(ActivityManualRouteTaskDetails.this, "Error occurred!");
                finish();
            }
        }
    }
}
