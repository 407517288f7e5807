/*
 * Shows one customer visit on a sales route and lets a rep record it: products, free gifts, sales
 * returns, status, template, remarks, delivery date and photos, plus a map tab, a distance banner,
 * visit notes and recent order history. The visit arrives as a DailyRoute intent extra, and initUI
 * binds the views and fills them, either directly or after reloading the stored record when an
 * existing visit is reopened. Child list screens return their selections through their own static
 * maps, which onActivityResult takes over and mirrors into a temp products table that onRestart
 * reloads. Saving runs putValues on the main thread, then asyncUpdateStatus writes master, detail,
 * return and customer rows to the local database, and, when online, MyAsyncTaskSyncOrderNow posts
 * the customer's rows before the screen closes.
 */
package pk.talbelix.sdms.smartsales;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.adapters.TemplateAdapter;
import pk.talbelix.sdms.smartsales.bean.CustomerOrder;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.Image;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.bean.Template;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.SalesReturnDBML;
import pk.talbelix.sdms.smartsales.dbml.TaskBrandImageDBML;
import pk.talbelix.sdms.smartsales.dbml.TemplateDBML;
import pk.talbelix.sdms.smartsales.dbml.VisitNoteDBML;
import pk.talbelix.sdms.smartsales.parser.CustomerOrderParser;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.GMapV2Direction;
import pk.talbelix.sdms.smartsales.utilities.GPSTracker;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.LocationManager;
import pk.talbelix.sdms.smartsales.utilities.sms.SmsSender;

/**
 * View.OnClickListener serves the picture dialog buttons and the image, question, scan and survey
 * labels, while onClickHandler serves navigation, saving and the selection views;
 * OnMapReadyCallback receives the map that initializeMap requests.
 */
public class ActivityTaskDetails extends BaseActivityTwo implements View.OnClickListener, OnMapReadyCallback {

    private DatabaseHandler dbHandler;
    private ProgressDialog progressDialog;

    private ImageView imgBack, imgStoreImage;
    private Button btnMapView, btnDetailView;
    private LinearLayout llDetails;
    private FrameLayout frameMap, frameLayoutImage;
    private TextView lblImage, txtSelectedGifts, txtSelectedGiftsQty, txtSelectedProducts, txtSelectedItemsAvlQty;
    private TextView lblQuestion, lblScanCode, txtName, txtAddress, txtContact, txtEmail, txtSelectedProductsQty, txtSelectedProductsQtyReturn;
    private TextView txtSelectedItemsFocQty, txtSelectedProductsReturn, txtSelectImage;
    private TextView txtArea, txtDeliveryDate;
    private Spinner spinnerTaskStatus, spinnerTemplate, spinnerSalesType;
    private EditText edtComments;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private View cardProducts, cardGifts, cardSalesReturn;
    private View viewOutletBorder;
    private TextView txtProductsCountBadge, txtGiftsCountBadge, txtOrderSummary, txtOrderTotal;
    private TextView txtLastVisitNote, txtLastVisitNoteDate;
    private EditText edtVisitNote;
    private VisitNoteDBML visitNoteDBML;
    private Doctors doctorDBML;
    private EmployeeDBML employeeDBML;
    private TemplateDBML templateDB;
    /**
     * taskStatusArray and SalesTypeArray come from string-array resources; templateArray holds
     * template ids as strings in spinner order and stays null until asyncPopulateTemplates loads
     * at least one template.
     */
    private String[] taskStatusArray = null, SalesTypeArray = null, templateArray = null;
    private final String smsText = "";
    private GoogleMap googleMap;
    private GPSTracker gps;
    /**
     * fromPosition is the rep's point and toPosition the customer's; prepareMap sets both and
     * mapPolyLine uses them as the route ends.
     */
    private LatLng fromPosition, toPosition;
    /**
     * Boxed so that null can mean the customer has no stored position; prepareMap sets them only
     * when both stored coordinates are positive.
     */
    private Double centreLat, centreLnt;
    private GridView gridViewImage;
    private String selectedDate = "";
    private TemplateAdapter templateAdapter;
    private ArrayList<Template> templateList;
    /**
     * Updated by the template spinner listener; putValues stores it as template_id only when it is
     * above 1.
     */
    private int templateId = 0;
    /**
     * Read from the intent; the value 1 turns the zone banner red, and the value is copied into
     * both the route master and the sales master rows.
     */
    private int isOutsideZone = 0;
    private PreferencesHandler prefs;
    private Button btnSave, btnView;
    private TextView btnSaveVisitNote;
    private TextView txtKpiProducts, txtKpiTotalQty, txtKpiGifts, txtKpiReturns;
    private TextView txtOrderHistoryStatus;
    private LinearLayout layoutOrderHistoryRows;
    private TextView txtViewAllOrders;
    private GridImageAdapter gridImageAdapter;
    /**
     * True when the intent's isHistory extra is true; the screen is then read-only, the save
     * button is hidden and the map shows just the customer.
     */
    private boolean isFieldDisabled = false;
    /**
     * Route master id of the visit on screen, taken in updateUIFields; when a visit is reopened it
     * replaces the freshly inserted master id so that detail rows attach to the existing visit.
     */
    private int tempRMID = 0;
    private Dialog dialog;
    private TextView lblSurvery;
    /**
     * Maps a captured file Uri to its file name; an entry is added for each successful full-size
     * capture, and the image grid is rebuilt from all entries.
     */
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<>();
    Handler h;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 5000;
    private Uri fileUri; // file url to store image

    /**
     * The visit and its customer, deserialized from the "Doctor" extra; most handlers dereference
     * it without a check, so the extra has to be present.
     */
    private DailyRoute doctor;
    private TaskBrandImageDBML taskBrandImageDBML;
    /**
     * Set from the isUpdateDoctor extra; true means an existing visit is reopened, so its stored
     * record is reloaded, inputs are locked and saving updates rows instead of inserting them.
     */
    private boolean isStatusUpdate = false;
    /**
     * Last fix from the location callback; 0 means no fix yet, in which case putValues falls back
     * to Common.getCurrentlocation.
     */
    private double employeeCurrentLat = 0, employeeCurrentLon = 0;
    private Products prodDB;
    /**
     * Request codes for the three selection screens; they have to differ from each other and from
     * CAMERA_REQUEST, PICK_FROM_GALLERY and CAMERA_CAPTURE_IMAGE_REQUEST_CODE, because
     * onActivityResult branches on them.
     */
    private static final int SELECT_PRODUCT_ITEMS = 1;
    private static final int SELECT_GIFTS_ITEMS = 2;
    private static final int SELECT_PRODUCT_RETURNED_ITEMS = 3;
    /**
     * Selections keyed by product id; after a child screen returns, these fields point at that
     * screen's static map itself, and asyncUpdateStatus, refreshKpiStrip and onSaveInstanceState
     * read them from there.
     */
    public HashMap<Integer, Product> hashMapProducts;
    public HashMap<Integer, Product> hashMapProductsSalesReturned;
    public HashMap<Integer, Product> hashMapGifts;
    public HashMap<Integer, Integer> hashMapSelectedItemList;
    /**
     * Static, so one list is shared by all instances; onActivityResult replaces it with a new
     * empty list on every call before the capture branch refills it.
     */
    public static ArrayList<Uri> arrayListFileUri;
    public ArrayList<Integer> selectedItemListAvl;
    public ArrayList<Integer> selectedItemListFOC;
    private final int CAMERA_REQUEST = 100;
    private final int PICK_FROM_GALLERY = 200;
    private Uri imageUri = null;
    private String image_path = "";
    int requestCode = 0;
    private Uri CustomerUri = null;
    /**
     * Uri-to-image-name entries passed in through the "map" extra; putValues writes one of its
     * values as customer_image.
     */
    HashMap<Uri, String> map = new HashMap<>();
    /**
     * Set once at the end of initUI and saved as in_time, so it marks when the screen opened,
     * while out_time marks when the order was saved.
     */
    private String inTime = "";
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";

    /**
     * Handles back, save, tab switching, the three selection cards and their texts, and the
     * delivery date; the extras and intent fields are reused between clicks and replaced in each
     * case that launches a screen.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        Bundle extras;
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    // setResultCanceled empties the temp tables on a background thread; finish
                    // does not wait for that.
                    setResultCanceled();
                    finish();
                    break;
                case R.id.btnSave:
                    AppLog.Error("HashMapProducts Button Saved ---------------------", " Size: " + hashMapProducts.size());
                    AppLog.Error("HashMapProductSalesReturned Button Saved ---------------------", " Size: " + hashMapProductsSalesReturned.size());
                    AppLog.Error("HashMapGifts Button Saved ---------------------", " Size: " + hashMapGifts.size());
                    AppLog.Information("Sending Sms to  " + doctor.getDocName());
                    // A visit still in the assigned state cannot be saved
                    if (TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()) == 3) {
                        spinnerTaskStatus.setBackgroundColor(Color.GREEN);
                        AppToast.Show(ActivityTaskDetails.this, getString(R.string.task_status_assign));
                        break;
                    }
                    // putValues runs here on the main thread, so the times and the location are
                    // captured at the tap; the task then writes all rows in the background.
                    new asyncUpdateStatus().execute(putValues());
                    break;
                case R.id.btnView: {
                    Bundle bundle = new Bundle();
                    Intent i = new Intent(ActivityTaskDetails.this, ActivityTaskDetailSummary.class);
                    i.putExtra("Doctor", doctor.doctor_id);
                    bundle.putString("doctor_id", String.valueOf(doctor.doctor_id));
                    i.putExtras(bundle);
                    startActivity(i);
                    break;
                }
                case R.id.btn_detail_view:
                    // Coming back to the details tab shows the save button again, except in
                    // history mode, where it stays hidden.
                    if (isFieldDisabled)
                        btnSave.setVisibility(View.GONE);
                    else
                        btnSave.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.VISIBLE);
                    frameMap.setVisibility(View.GONE);
                    selectTab(R.id.btn_detail_view);
                    break;
                case R.id.btn_map_view:
                    // The map tab has no save action, so the button is hidden while the map shows;
                    // prepareMap adds markers and moves the camera each time the tab is opened.
                    btnSave.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    frameMap.setVisibility(View.VISIBLE);
                    selectTab(R.id.btn_map_view);
                    prepareMap(doctor);
                    break;
                case R.id.cardGifts:
                case R.id.txtSelectedGiftsItems:
                case R.id.txtSelectedGiftsItemsQty:
                    // The samples preference gates the gifts screen; when it is off, a toast shows
                    // and nothing opens.
                    if (!prefs.getAllowSamples()) {
                        AppToast.Show(ActivityTaskDetails.this, "Samples Not Allowed");
                        break;
                    }
                    intent = new Intent(ActivityTaskDetails.this, ActivityGiftsList.class);
                    extras = new Bundle();
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("area_id", doctor.getArea_id());
                    extras.putSerializable("customer_id", doctor.getDoctor_id());
                    extras.putSerializable("customer_code", doctor.getDocCode());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_GIFTS_ITEMS);
                    break;
                case R.id.cardProducts:
                case R.id.txtSelectedItems:
                case R.id.txtSelectedItemsQty:
                    intent = new Intent(ActivityTaskDetails.this, ActivityProductsList.class);
                    extras = new Bundle();
                    // The discount is passed only when positive, so the product list receives no
                    // Discount extra for customers without one.
                    if (doctor.getCustomerDiscount() > 0)
                        extras.putSerializable("Discount", doctor.getCustomerDiscount());
                    AppLog.Error("Customer: " + doctor.toString());
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("area_id", doctor.getArea_id());
                    extras.putSerializable("customer_id", doctor.getDoctor_id());
                    extras.putSerializable("customer_code", doctor.getDocCode());
                    extras.putSerializable("CustomerTypeId", doctor.getCustomer_type_id());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_PRODUCT_ITEMS);
                    break;
                case R.id.cardSalesReturn:
                case R.id.txtSelectedSalesItems:
                case R.id.txtSelectedSalesItemsQty:
                    intent = new Intent(ActivityTaskDetails.this, ActivitySalesReturnList.class);
                    extras = new Bundle();
                    if (doctor.getCustomerDiscount() > 0)
                        extras.putSerializable("Discount", doctor.getCustomerDiscount());
                    AppLog.Error("Customer: " + doctor.toString());
                    extras.putSerializable("isStatusUpdate", isStatusUpdate);
                    extras.putSerializable("customer_id", doctor.getDoctor_id());
                    extras.putSerializable("customer_code", doctor.getDocCode());
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_PRODUCT_RETURNED_ITEMS);
                    break;
                case R.id.txtDeliveryDate:
                    // 999 is the id that onCreateDialog turns into the delivery date picker.
                    showDialog(999);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);

        // Each location fix stores the rep's position and calls initializeMap, which requests the
        // map only while googleMap is still null, so later fixes just update the stored
        // coordinates.
        LocationManager locationManager = new LocationManager(ActivityTaskDetails.this);
        locationManager.requestLocationUpdates(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    employeeCurrentLat = latitude;
                    employeeCurrentLon = longitude;
                    initializeMap();
                }
            }
        });

        // initUI does the rest of the setup, including reading the visit from the intent; the
        // location callback is independent of it and may fire before or after.
        initUI();

    }

    /**
     * Places the rep and customer markers and centres the camera. The progress dialog is shown
     * first and dismissed at the end even when a step throws, since the catch only logs the
     * exception.
     */
    private void prepareMap(DailyRoute doctor) {

        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        try {
            // Requests the map if it has not arrived; while googleMap is still null the calls
            // below throw, the catch logs it and the dialog is dismissed.
            initializeMap();

            String currentLocName = "My Location";
            User users = new User();
            users = employeeDBML.getEmployeeLastLocation();
            // Zero or negative stored coordinates leave centreLat and centreLnt unchanged, which
            // means null unless an earlier call set them.
            if (doctor.getDocClinicLat() > 0 && doctor.getDocClinicLon() > 0) {
                try {
                    centreLat = doctor.getDocClinicLat();
                    centreLnt = doctor.getDocClinicLon();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLog.Debug("t3a" + doctor.getDocClinicLat());
            AppLog.Debug("t3b" + doctor.getDocClinicLon());
            // Switches to satellite view, replacing the normal type that onMapReady set.
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            MarkerOptions marker = null;
            // In history mode only the customer marker is drawn, and the camera goes to the stored
            // clinic coordinates at zoom 18.
            if (isFieldDisabled) {
                marker = new MarkerOptions().position(new LatLng(centreLat, centreLnt));
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                toPosition = new LatLng(centreLat, centreLnt);
                googleMap.addMarker(marker);
                CameraPosition cameraPosition;
                cameraPosition = new CameraPosition.Builder().target(new LatLng(doctor.getDocClinicLat(), doctor.getDocClinicLon())).zoom(18).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // Pass 0 adds the rep marker and pass 1 the customer marker. The camera centres on
                // the customer, or on the rep when the customer has no position, at zoom 18 after
                // each pass.
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        marker = new MarkerOptions().position(new LatLng(employeeCurrentLat, employeeCurrentLon)).title(currentLocName);
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                        fromPosition = new LatLng(employeeCurrentLat, employeeCurrentLon);
                    }
                    if (i == 1) {
                        // A customer without a stored position gets no marker.
                        if (centreLat == null || centreLnt == null)
                            break;
                        marker = new MarkerOptions().position(new LatLng(centreLat, centreLnt));
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hospital));
                        toPosition = new LatLng(centreLat, centreLnt);
                    }
                    googleMap.addMarker(marker);
                    if (i <= 1) {
                        CameraPosition cameraPosition;
                        cameraPosition = new CameraPosition.Builder().target(centreLat != null && centreLnt != null ? new LatLng(centreLat, centreLnt) : fromPosition).zoom(18).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds the screen in a fixed order: reads the visit and flags from the intent, creates
     * database helpers and selection maps, binds views, starts the template load, fills the
     * fields, applies history mode, sets today as the delivery date and shows the banner and tip.
     * The progress dialog opened here is closed by updateUIFields, either directly or after
     * asyncGetDoctorsDetails.
     */
    private void initUI() {
        gps = Common.GetGPSTracker(ActivityTaskDetails.this);
        gps.getLocation();
        taskBrandImageDBML = new TaskBrandImageDBML(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        dbHandler = new DatabaseHandler(this);
        doctorDBML = new Doctors(this);

        doctor = (DailyRoute) getIntent().getSerializableExtra("Doctor");

        // getExtras is used without a null check, so the launching intent has to carry extras;
        // absent keys read as false and 0.
        isStatusUpdate = getIntent().getExtras().getBoolean("isUpdateDoctor");
        isOutsideZone = getIntent().getExtras().getInt("isOutsideZone");

        // When the extra is absent, the empty map from the field initializer stays, and putValues
        // then stores an empty customer_image.
        if (getIntent().getSerializableExtra("map") != null) {
            map = (HashMap<Uri, String>) getIntent().getSerializableExtra("map");
        }

        employeeDBML = new EmployeeDBML(ActivityTaskDetails.this);
        hashMapProducts = new HashMap<>();
        hashMapProductsSalesReturned = new HashMap<>();
        hashMapGifts = new HashMap<>();
        hashMapSelectedItemList = new LinkedHashMap<>();
        selectedItemListAvl = new ArrayList<>();
        selectedItemListFOC = new ArrayList<>();
        templateDB = new TemplateDBML(this);
        prodDB = new Products(ActivityTaskDetails.this);
        // Clears the temp-one product table off the main thread so that onRestart cannot reload
        // products left from a previous visit.
        new Thread(() -> prodDB.emptyProductsTableTempOne()).start();
        prefs = new PreferencesHandler(this);
        imgBack = findViewById(R.id.btnBack);
        imgBack.setOnClickListener(onClickHandler);

        btnMapView = findViewById(R.id.btn_map_view);
        btnMapView.setOnClickListener(onClickHandler);
        btnDetailView = findViewById(R.id.btn_detail_view);
        btnDetailView.setOnClickListener(onClickHandler);

        llDetails = findViewById(R.id.llDetail);
        frameMap = findViewById(R.id.flMap);
        frameLayoutImage = findViewById(R.id.flImage);
        imgStoreImage = findViewById(R.id.imgStoreImage);
        imgStoreImage.setOnClickListener(this);
        txtSelectedGifts = findViewById(R.id.txtSelectedGiftsItems);
        txtSelectedGifts.setOnClickListener(onClickHandler);

        txtSelectedGiftsQty = findViewById(R.id.txtSelectedGiftsItemsQty);
        txtSelectedGiftsQty.setOnClickListener(onClickHandler);

        txtSelectedProducts = findViewById(R.id.txtSelectedItems);
        txtSelectedProducts.setOnClickListener(onClickHandler);
        txtSelectedProductsQty = findViewById(R.id.txtSelectedItemsQty);
        txtSelectedProductsQty.setOnClickListener(onClickHandler);

        txtSelectedItemsAvlQty = findViewById(R.id.txtSelectedItemsAvlQty);
        txtSelectedItemsFocQty = findViewById(R.id.txtSelectedItemsFocQty);

        txtSelectedProductsReturn = findViewById(R.id.txtSelectedSalesItems);
        txtSelectedProductsReturn.setOnClickListener(onClickHandler);
        txtSelectedProductsQtyReturn = findViewById(R.id.txtSelectedSalesItemsQty);
        txtSelectedProductsQtyReturn.setOnClickListener(onClickHandler);

        cardProducts = findViewById(R.id.cardProducts);
        cardProducts.setOnClickListener(onClickHandler);

        cardGifts = findViewById(R.id.cardGifts);
        cardGifts.setOnClickListener(onClickHandler);

        cardSalesReturn = findViewById(R.id.cardSalesReturn);
        cardSalesReturn.setOnClickListener(onClickHandler);

        txtDeliveryDate = findViewById(R.id.txtDeliveryDate);
        txtDeliveryDate.setOnClickListener(onClickHandler);

        lblQuestion = findViewById(R.id.lblQuestion);
        lblQuestion.setOnClickListener(this);
        lblScanCode = findViewById(R.id.lblScanCode);
        lblScanCode.setOnClickListener(this);

        txtName = findViewById(R.id.txtDrName);
        txtName.setSelected(true);
        txtAddress = findViewById(R.id.txtDrAddress);
        txtContact = findViewById(R.id.txtDrContact);
        txtArea = findViewById(R.id.txtDrArea);
        txtEmail = findViewById(R.id.txtDrEmail);
        spinnerTaskStatus = findViewById(R.id.spinnerStatus);
        spinnerTemplate = findViewById(R.id.spinnerTemplates);
        spinnerSalesType = findViewById(R.id.spinnerSalesType);
        edtComments = findViewById(R.id.txtRemarks);
        btnSave = findViewById(R.id.btnSave);
        btnView = findViewById(R.id.btnView);
        // Save and view stay disabled until a child screen returns RESULT_OK; until then the save
        // button shows the app name as its label.
        btnView.setEnabled(false);
        btnSave.setOnClickListener(onClickHandler);
        btnView.setOnClickListener(onClickHandler);
        btnSave.setEnabled(false);
        btnSave.setText(getResources().getString(R.string.app_name));
        txtName.setFocusable(true);
        txtName.setFocusableInTouchMode(true);

        txtSelectImage = findViewById(R.id.txtShopImage);
        txtSelectImage.setOnClickListener(this);
        txtSelectImage.setVisibility(View.GONE);

        lblImage = findViewById(R.id.lblImage);
        lblImage.setOnClickListener(this);

        gridViewImage = findViewById(R.id.gridViewImage);
        // Stops the enclosing scroll view from taking the touch, so the image grid can scroll
        // inside it.
        gridViewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Starts on the details tab, which also makes the view button visible.
        selectTab(R.id.btn_detail_view);

        taskStatusArray = getResources().getStringArray(R.array.task_status_array);
        SalesTypeArray = getResources().getStringArray(R.array.sales_type_array);

        // Both spinner adapters restyle each collapsed item view with bold red_title text on a
        // grey_curve background; the sales type adapter also changes the text gravity.
        ArrayAdapter<String> salesAdapter = new ArrayAdapter<String>(this, R.layout.cell_spinner_status_text, SalesTypeArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.txt_template);
                tv.setGravity(Gravity.AXIS_PULL_BEFORE);
                tv.setTextColor(getResources().getColor(R.color.red_title));
                tv.setBackgroundColor(getResources().getColor(R.color.grey_curve));
                tv.setTypeface(null, Typeface.BOLD);
                return view;
            }
        };

        spinnerSalesType.setAdapter(salesAdapter);
        spinnerSalesType.setBackgroundColor(Color.WHITE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.cell_spinner_status_text, taskStatusArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.txt_template);
                tv.setTextColor(getResources().getColor(R.color.red_title));
                tv.setBackgroundColor(getResources().getColor(R.color.grey_curve));
                tv.setTypeface(null, Typeface.BOLD);
                return view;
            }
        };
        spinnerTaskStatus.setAdapter(adapter);

        // Templates load in the background; the result fills templateArray and the template
        // spinner, which updateUIFields reads when restoring a saved template.
        new asyncPopulateTemplates().execute();
        // Both are still empty at this point, so the store image views start hidden.
        if (image_path.isEmpty() && imageUri == null) {
            txtSelectImage.setVisibility(View.GONE);
            imgStoreImage.setVisibility(View.GONE);
            frameLayoutImage.setVisibility(View.GONE);
        }

        // Initialize new UI elements
        txtKpiProducts = findViewById(R.id.txtKpiProducts);
        txtKpiTotalQty = findViewById(R.id.txtKpiTotalQty);
        txtKpiGifts = findViewById(R.id.txtKpiGifts);
        txtKpiReturns = findViewById(R.id.txtKpiReturns);
        txtProductsCountBadge = findViewById(R.id.txtProductsCountBadge);
        txtGiftsCountBadge = findViewById(R.id.txtGiftsCountBadge);
        txtOrderSummary = findViewById(R.id.txtOrderSummary);
        txtOrderTotal = findViewById(R.id.txtOrderTotal);
        viewOutletBorder = findViewById(R.id.viewOutletBorder);

        // Visit note init
        visitNoteDBML = new VisitNoteDBML(this);
        edtVisitNote = findViewById(R.id.edtVisitNote);
        txtLastVisitNote = findViewById(R.id.txtLastVisitNote);
        txtLastVisitNoteDate = findViewById(R.id.txtLastVisitNoteDate);
        btnSaveVisitNote = findViewById(R.id.btnSaveVisitNote);
        btnSaveVisitNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVisitNote();
            }
        });
        // Shows the most recent stored note for this customer, or hides the note views when there
        // is none.
        showLastVisitNote();

        // Order history init
        txtOrderHistoryStatus = findViewById(R.id.txtOrderHistoryStatus);
        layoutOrderHistoryRows = findViewById(R.id.layoutOrderHistoryRows);
        txtViewAllOrders = findViewById(R.id.txtViewAllOrders);
        txtViewAllOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityTaskDetails.this, ActivityOrderHistory.class);
                intent.putExtra("Doctor", doctor);
                startActivity(intent);
            }
        });
        // Starts a network fetch of recent orders; it returns at once and fills the rows later on
        // the UI thread.
        loadOrderHistory();

        // A reopened visit is reloaded from the database so its stored products, gifts and returns
        // appear; a new visit is filled from the DailyRoute in the intent.
        if (isStatusUpdate)
            new asyncGetDoctorsDetails().execute(doctor.getDoctor_id());
        else
            updateUIFields(doctor);

        Bundle bundle = getIntent().getExtras();
        // updateUIFields above ran while isFieldDisabled was still false, so history mode calls it
        // again after disabling the inputs, which applies the stored item text and template
        // position.
        if (bundle != null && bundle.containsKey("isHistory")) {
            isFieldDisabled = getIntent().getBooleanExtra("isHistory", false);
            if (isFieldDisabled) {
                disableFields();
                updateUIFields(doctor);
                btnSave.setVisibility(View.GONE);
            }
        }

        //Show current date
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so 1 is added before building the date text;
        // selectedDate therefore starts as today.
        showDate(year, month + 1, day);
        inTime = Common.getSystemCurrentTime();

        lblSurvery = findViewById(R.id.lblSurvery);
        lblSurvery.setOnClickListener(this);

        // Show geo-fencing zone banner
        showZoneBanner();

        // Show AI daily brief tip for this outlet (if available)
        showAiTipIfAvailable();
    }

    /**
     * Shows a coloured banner with the zone status and the great-circle distance from the rep to
     * the customer; returns early when the layout has no banner view.
     */
    private void showZoneBanner() {
        LinearLayout banner = findViewById(R.id.layoutZoneBanner);
        View dot = findViewById(R.id.viewZoneDot);
        TextView txtStatus = findViewById(R.id.txtZoneStatus);
        TextView txtDistance = findViewById(R.id.txtZoneDistance);
        if (banner == null) return;

        // Compute distance between rep's current location and the customer
        double[] currentLoc = Common.getCurrentlocation(ActivityTaskDetails.this);
        double myLat = currentLoc[0], myLng = currentLoc[1];
        double custLat = doctor != null ? doctor.getDocClinicLat() : 0;
        double custLng = doctor != null ? doctor.getDocClinicLon() : 0;
        double distM = 0;
        // A customer at latitude or longitude 0 counts as having no position, so the distance
        // stays 0 and the text reads "0 m away".
        if (custLat != 0 && custLng != 0) {
            // Earth radius in metres; the central angle comes from the spherical law of cosines,
            // and the distance is the radius times that angle in radians.
            final double R = 6371010.0;
            double lat1 = Math.toRadians(myLat), lon1 = Math.toRadians(myLng);
            double lat2 = Math.toRadians(custLat), lon2 = Math.toRadians(custLng);
            double dLon = lon1 - lon2;
            double arg = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
            double angDist = Math.acos(arg);
            distM = R * angDist;
        }
        // Distances of 1000 m or more show in km with one decimal, e.g. 1234 m gives "1.2 km
        // away"; shorter ones show whole metres, e.g. 999.4 m gives "999 m away".
        String distText = distM >= 1000
                ? String.format(Locale.getDefault(), "%.1f km away", distM / 1000.0)
                : String.format(Locale.getDefault(), "%.0f m away", distM);

        banner.setVisibility(View.VISIBLE);
        // Only the value 1 gives the red style; any other value gives the green one.
        if (isOutsideZone == 1) {
            // Red warning — visit was flagged as outside the zone
            banner.setBackgroundColor(0xFFBF0007);
            dot.setBackgroundResource(R.drawable.bg_circle_red);
            txtStatus.setText("Outside Zone — order submitted anyway");
            txtDistance.setText(distText);
        } else {
            banner.setBackgroundColor(0xFF2E7D32);
            dot.setBackgroundResource(R.drawable.bg_circle_green);
            txtStatus.setText("Inside Zone");
            txtDistance.setText(distText);
        }
    }

    /**
     * Looks up a tip for this outlet in the daily brief stored in preferences and shows it; a
     * missing layout, brief, outlet name or match leaves the tip layout untouched.
     */
    private void showAiTipIfAvailable() {
        if (doctor == null) return;
        LinearLayout tipLayout = findViewById(R.id.layoutAiTip);
        TextView txtTip = findViewById(R.id.txtAiTip);
        if (tipLayout == null || txtTip == null) return;

        String brief = prefs.getAiDailyBrief();
        if (brief == null || brief.isEmpty()) return;

        String outletName = doctor.getDocName();
        if (outletName == null || outletName.isEmpty()) return;

        String tip = extractOutletTip(brief, outletName);
        if (tip != null && !tip.isEmpty()) {
            txtTip.setText(tip);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the trimmed text after the colon of the first matching line, or null when no line
     * matches.
     */
    private String extractOutletTip(String brief, String outletName) {
        // Case-insensitive fuzzy match of each "name: tip" line of the brief
        // against the outlet name
        String nameLower = outletName.toLowerCase(Locale.getDefault());
        String[] lines = brief.split("\n");
        for (String line : lines) {
            String lineLower = line.toLowerCase(Locale.getDefault()).trim();
            if (lineLower.isEmpty()) continue;
            // Text before the colon is the outlet name, text after it the tip
            int colonIdx = line.indexOf(":");
            // The colon has to come after the first character and before the last, so the line has
            // both a name part and a tip part.
            if (colonIdx > 0 && colonIdx < line.length() - 1) {
                String linePrefix = line.substring(0, colonIdx).toLowerCase(Locale.getDefault()).trim();
                // A line matches when either lowercased name contains the other or they are close
                // by edit distance; e.g. the outlet "city store" matches a line that starts "City
                // Store Main:", because the prefix contains the name.
                if (nameLower.contains(linePrefix) || linePrefix.contains(nameLower)
                        || levenshteinSimilar(nameLower, linePrefix)) {
                    return line.substring(colonIdx + 1).trim();
                }
            }
        }
        return null;
    }

    /**
     * Computes the edit distance with a full dynamic-programming table, where dp[i][j] is the
     * fewest edits that turn the first i characters of a into the first j of b. For "kitten" and
     * "sitting" the distance is 3 and the limit is (int)(7 × 0.3) = 2, so they are not similar.
     * Two empty strings count as similar.
     */
    private boolean levenshteinSimilar(String a, String b) {
        // Edit distance within 30% of the longer string counts as the same outlet
        int maxLen = Math.max(a.length(), b.length());
        if (maxLen == 0) return true;
        int[][] dp = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) dp[i][0] = i;
        for (int j = 0; j <= b.length(); j++) dp[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                // Matching characters cost nothing; a substitution costs 1, the same as one
                // insertion or one deletion.
                int cost = (a.charAt(i - 1) == b.charAt(j - 1)) ? 0 : 1;
                dp[i][j] = Math.min(Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1),
                        dp[i - 1][j - 1] + cost);
            }
        }
        int distance = dp[a.length()][b.length()];
        // The cast truncates, so when the longer string has 3 or fewer characters the limit is 0
        // and only an exact match counts.
        return distance <= (int)(maxLen * 0.3);
    }

    /**
     * getLatestNote returns the note text at index 0 and its date text at index 1, or null when
     * the customer has no note.
     */
    private void showLastVisitNote() {
        if (doctor == null) return;
        String[] lastNote = visitNoteDBML.getLatestNote(doctor.getDoctor_id());
        if (lastNote != null) {
            txtLastVisitNote.setText("\u201C" + lastNote[0] + "\u201D");
            txtLastVisitNote.setVisibility(View.VISIBLE);
            txtLastVisitNoteDate.setText(lastNote[1]);
            txtLastVisitNoteDate.setVisibility(View.VISIBLE);
        } else {
            txtLastVisitNote.setVisibility(View.GONE);
            txtLastVisitNoteDate.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a trimmed, non-empty note against the customer, clears the input and refreshes the
     * last-note view so the saved note shows at once.
     */
    private void saveVisitNote() {
        if (doctor == null) return;
        String note = edtVisitNote.getText().toString().trim();
        if (note.isEmpty()) {
            AppToast.Show(ActivityTaskDetails.this, "Write a note first");
            return;
        }
        visitNoteDBML.saveNote(doctor.getDoctor_id(), note);
        edtVisitNote.setText("");
        showLastVisitNote();
        AppToast.Show(ActivityTaskDetails.this, "Note saved — it will show on the next visit");
    }

    /**
     * Fetches the customer's orders on a worker thread and hands the list, or null on any failure,
     * to showOrderHistoryRows on the UI thread.
     */
    private void loadOrderHistory() {
        if (doctor == null) return;
        if (!NetworkManager.isConnectedToNetwork(ActivityTaskDetails.this)) {
            txtOrderHistoryStatus.setText("No internet — history unavailable");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiHelper api = new ApiHelper(ActivityTaskDetails.this);
                    JSONObject json = api.getCustomerOrderList(prefs.getUserID(), doctor.getDoctor_id());
                    // A null response becomes a null list, which the display treats as a load
                    // failure rather than as an empty history.
                    ArrayList<CustomerOrder> orders = json != null
                            ? CustomerOrderParser.parseOrders(json)
                            : null;
                    final ArrayList<CustomerOrder> result = orders;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOrderHistoryRows(result);
                        }
                    });
                } catch (Exception e) {
                    AppLog.Error("loadOrderHistory failed: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOrderHistoryRows(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Does nothing once the activity is finishing, since the callback can arrive after the screen
     * closes. Null shows a failure message and an empty list a no-orders message; otherwise the
     * first 5 orders at most each get a date and amount row.
     */
    private void showOrderHistoryRows(ArrayList<CustomerOrder> orders) {
        if (isFinishing()) return;
        layoutOrderHistoryRows.removeAllViews();
        if (orders == null) {
            txtOrderHistoryStatus.setText("Could not load previous orders");
            return;
        }
        if (orders.isEmpty()) {
            txtOrderHistoryStatus.setText("No previous orders for this outlet");
            return;
        }
        txtOrderHistoryStatus.setVisibility(View.GONE);
        // Groups thousands and drops decimals, e.g. 1234567.8 becomes "1,234,568".
        DecimalFormat df = new DecimalFormat("#,##0");
        int max = Math.min(orders.size(), 5);
        for (int i = 0; i < max; i++) {
            CustomerOrder order = orders.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, 8, 0, 8);

            TextView txtDate = new TextView(this);
            txtDate.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            // An empty order date shows as a dash.
            txtDate.setText(order.getOrderDate().isEmpty() ? "—" : order.getOrderDate());
            txtDate.setTextSize(12);
            txtDate.setTextColor(getResources().getColor(R.color.black));

            TextView txtAmount = new TextView(this);
            txtAmount.setText("Rs. " + df.format(order.getTotalAmount()));
            txtAmount.setTextSize(12);
            txtAmount.setTypeface(null, Typeface.BOLD);
            txtAmount.setTextColor(getResources().getColor(R.color.emerald_green));

            row.addView(txtDate);
            row.addView(txtAmount);
            layoutOrderHistoryRows.addView(row);
        }
    }

    /**
     * Fills the screen from one DailyRoute, then locks inputs for a reopened visit and shows its
     * stored counts. It is called from initUI, from asyncGetDoctorsDetails with the reloaded
     * record, and a second time for history mode.
     */
    private void updateUIFields(DailyRoute doctor) {
        tempRMID = doctor.getRoute_master_id();
        // Loads the visit's stored photos by route master id in the background and fills the image
        // grid when they arrive.
        MyAsyncGetRouteMasterImage asyncGetRouteMasterImage = new MyAsyncGetRouteMasterImage();
        asyncGetRouteMasterImage.execute(doctor);
        txtName.setText(Common.formatTextFieldsCamelCase(doctor.getDocName(), this, R.string.not_found));

        // Avatar initial
        TextView txtOutletAvatar = findViewById(R.id.txtOutletAvatar);
        if (txtOutletAvatar != null) {
            String docName = doctor.getDocName();
            txtOutletAvatar.setText(docName != null && !docName.isEmpty() ? String.valueOf(docName.charAt(0)).toUpperCase(Locale.getDefault()) : "?");
        }

        // Zone strip area
        TextView txtZoneStripLabel = findViewById(R.id.txtZoneStripLabel);
        if (txtZoneStripLabel != null) {
            String area = doctor.getDocClinicArea();
            txtZoneStripLabel.setText(area != null && !area.isEmpty() ? area : "—");
        }

        // Left border color by visit type
        if (viewOutletBorder != null) {
            int visitType = doctor.getVisit_type();
            // Visit type 1 paints the border emerald, type 2 red, and any other value orange.
            if (visitType == 1) {
                viewOutletBorder.setBackgroundColor(getResources().getColor(R.color.emerald_green));
            } else if (visitType == 2) {
                viewOutletBorder.setBackgroundColor(Color.RED);
            } else {
                viewOutletBorder.setBackgroundColor(Color.parseColor("#F97316"));
            }
        }

        txtAddress.setText(Common.formatTextFieldsCamelCase(doctor.getDocClinicAdd(), this, R.string.not_found));
        txtContact.setText(Common.formatTextFieldsCamelCase(doctor.getDocContact(), this, R.string.not_found));

        String contactNo = doctor.getDocContact();

        // Only a usable-looking number becomes dialable: empty text, "0" and the text "null" leave
        // the contact field without a click action.
        if (contactNo != null && !contactNo.trim().isEmpty() && !contactNo.trim().equalsIgnoreCase("0") && !contactNo.trim().equalsIgnoreCase("null")) {
            txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNo.trim()));
                    startActivity(intent);
                }
            });
        } else
            txtContact.setOnClickListener(null);

        txtArea.setText(Common.formatTextFieldsCamelCase(doctor.getDocClinicArea(), this, R.string.not_found));
        txtEmail.setText(Common.formatTextFieldsCamelCase(null, this, R.string.not_found));

        txtDeliveryDate.setText(Common.parseDateForTitle(doctor.getOrderDeliveryDate()));

        txtName.setSelected(true);
        txtAddress.setSelected(true);
        txtContact.setSelected(true);
        txtArea.setSelected(true);
        txtEmail.setSelected(true);

        int index = 0;
        // Finds the position of the status whose name matches the visit type's name, ignoring
        // case; with no match the index ends equal to the array length.
        for (String status : taskStatusArray) {
            if (status.equalsIgnoreCase(TaskStatus.fromInteger(doctor.getVisit_type()).toString()))
                break;
            index++;
        }
        AppLog.Debug("Index: " + index);
        spinnerTaskStatus.setSelection(index, true);
        edtComments.setText(doctor.getRemarks());

        // For a reopened visit the stored comma lists are shown one item per line, and the
        // selection views, image and date labels and the save and view buttons are disabled.
        if (isStatusUpdate) {
            if (!doctor.getProdName().isEmpty()) {
                txtSelectedProducts.setText(doctor.getProdName().replaceAll(",", "\n"));
                txtSelectedProductsQty.setText(doctor.getProductQuantity().replaceAll(",", "\n"));
                txtSelectedItemsFocQty.setText(doctor.getProdFOC().replaceAll(",", "\n"));
                // Availability values are separated by two line breaks rather than one.
                txtSelectedItemsAvlQty.setText(doctor.getProdAvl().replaceAll(",", "\n\n"));
            }
            if (!doctor.getGiftName().isEmpty()) {
                txtSelectedGifts.setText(doctor.getGiftName().replaceAll(",", "\n"));
                txtSelectedGiftsQty.setText(doctor.getGiftQuantity().replaceAll(",", "\n"));
            }
            edtComments.setText(doctor.getRemarks());
            int spinnerTemplateId = 0;
            // templateArray holds ids as strings in spinner order, so the loop count is the
            // spinner position of the stored template id; an id of 0 keeps position 0.
            if (doctor.getTemplateId() > 0) {
                for (String data : templateArray) {
                    if (data.equalsIgnoreCase(String.valueOf(doctor.getTemplateId())))
                        break;
                    spinnerTemplateId++;
                }
            }
            AppLog.Debug("Index: " + spinnerTemplateId);
            spinnerTemplate.setSelection(spinnerTemplateId, true);
            txtSelectedProductsQty.setEnabled(false);
            spinnerTaskStatus.setEnabled(false);
            txtSelectedProducts.setEnabled(false);
            txtSelectedItemsAvlQty.setEnabled(false);
            txtSelectedGiftsQty.setEnabled(false);
            txtSelectedItemsFocQty.setEnabled(false);
            txtSelectedProductsQtyReturn.setEnabled(false);
            txtSelectedGifts.setEnabled(false);
            txtSelectedProductsReturn.setEnabled(false);
            cardProducts.setEnabled(false);
            cardGifts.setEnabled(false);
            cardSalesReturn.setEnabled(false);

            txtSelectImage.setEnabled(false);
            txtDeliveryDate.setEnabled(false);
            lblSurvery.setEnabled(false);
            lblImage.setEnabled(false);
            lblImage.setOnClickListener(null);
            btnView.setEnabled(false);
            btnSave.setEnabled(false);
        }

        if (isFieldDisabled) {
            AppLog.Error("Template id is : " + doctor.getTemplateId());
            txtSelectedProducts.setText(doctor.getProdName().replaceAll(",", "\n"));
            txtSelectedProductsQty.setText(doctor.getProductQuantity().replaceAll(",", "\n"));

            // Here the template id itself is used as the spinner position, with id 0 mapped to
            // position 1; asyncPopulateTemplates later replaces this by searching templateArray.
            spinnerTemplate.setSelection((doctor.getTemplateId() == 0) ? 1 : doctor.getTemplateId(), true);

            txtSelectedGifts.setText(doctor.getGiftName().replaceAll(",", "\n"));
            txtSelectedGiftsQty.setText(doctor.getGiftQuantity().replaceAll(",", "\n"));
        }

        String imageUri = doctor.getStoreImage();
        if (imageUri != null && !imageUri.isEmpty()) {
            AppLog.Debug("imageUri" + imageUri);

            txtSelectImage.setVisibility(View.GONE);
            frameLayoutImage.setVisibility(View.GONE);
            imgStoreImage.setVisibility(View.GONE);

            // Only load if it's a URL (remote) and we have internet,
            // OR if it's a local file
            boolean isRemoteUrl = imageUri.startsWith("http://") || imageUri.startsWith("https://");
            // Remote URLs load only when online, while local paths load regardless of the network.
            if (!isRemoteUrl || NetworkManager.isConnectedToNetwork(ActivityTaskDetails.this)) {
                Picasso.get()
                        .load(imageUri)

                        .fit()
                        .centerCrop()
                        .into(imgStoreImage);
            }
        } else {
            frameLayoutImage.setVisibility(View.GONE);
            txtSelectImage.setVisibility(View.GONE);
            imgStoreImage.setVisibility(View.GONE);
        }

        // Ends the loading dialog that initUI opened.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppLog.Error("Sales List: " + doctor.getSalesReturnLinkedList().size());
        // Each return's comma list is turned into lines and appended to the text of the returns
        // card.
        if (doctor.getSalesReturnLinkedList() != null && doctor.getSalesReturnLinkedList().size() > 0) {
            String productItem = "";
            String prodQty = "";
            for (SalesReturn returns : doctor.getSalesReturnLinkedList()) {
                productItem = productItem + returns.getProductName().replace(",", "\n");
                prodQty = prodQty + returns.getProductQuantity().replace(",", "\n");
            }
            txtSelectedProductsReturn.setText(productItem);
            txtSelectedProductsQtyReturn.setText(prodQty);
        }

        // --- KPI strip and order summary from the stored visit ---
        if (isStatusUpdate) {
            // For a reopened visit the KPI strip comes from the stored comma strings; e.g. names
            // "A,B,C" with quantities "2,5,1" show 3 products and 8 units, and the summary reads
            // "3 SKUs · 8 units". A new visit's strip is filled later by refreshKpiStrip as
            // selections return.
            int prodCount = countNonEmptyItems(doctor.getProdName());
            int prodQtyTotal = sumQuantities(doctor.getProductQuantity());
            int giftCount = countNonEmptyItems(doctor.getGiftName());
            int returnCount = doctor.getSalesReturnLinkedList() != null
                    ? doctor.getSalesReturnLinkedList().size() : 0;

            if (txtKpiProducts != null) txtKpiProducts.setText(String.valueOf(prodCount));
            if (txtKpiTotalQty != null) txtKpiTotalQty.setText(String.valueOf(prodQtyTotal));
            if (txtKpiGifts != null) txtKpiGifts.setText(String.valueOf(giftCount));
            if (txtKpiReturns != null) txtKpiReturns.setText(String.valueOf(returnCount));
            if (txtProductsCountBadge != null) txtProductsCountBadge.setText(String.valueOf(prodCount));
            if (txtGiftsCountBadge != null) txtGiftsCountBadge.setText(String.valueOf(giftCount));
            if (txtOrderSummary != null)
                txtOrderSummary.setText(prodCount + " SKUs · " + prodQtyTotal + " units");
        }
    }

    /**
     * Makes the screen read-only for history mode: the spinners and remarks are disabled, and
     * click listeners are removed from the selection texts and cards, the date field and the two
     * image labels.
     */
    private void disableFields() {
        spinnerTemplate.setEnabled(false);
        spinnerTaskStatus.setEnabled(false);
        edtComments.setEnabled(false);
        txtSelectedGifts.setOnClickListener(null);
        txtSelectedGiftsQty.setOnClickListener(null);
        txtSelectedProducts.setOnClickListener(null);
        txtSelectedProductsQty.setOnClickListener(null);
        txtSelectedProductsReturn.setOnClickListener(null);
        txtSelectedProductsQtyReturn.setOnClickListener(null);
        cardProducts.setOnClickListener(null);
        cardGifts.setOnClickListener(null);
        cardSalesReturn.setOnClickListener(null);
        txtDeliveryDate.setOnClickListener(null);
        lblImage.setOnClickListener(null);
        txtSelectImage.setOnClickListener(null);
    }

    /**
     * Stores the map once it is ready; until then googleMap is null and initializeMap keeps
     * requesting it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setIndoorEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the customer database helper and requests the map again if it has not arrived
        // yet.
        doctorDBML = new Doctors(this);

        initializeMap();
    }

    @Override
    public void onBackPressed() {
        // Resets the summary screen's static sales state before deciding how to leave.
        ActivityTaskDetailSummary.resetSalesView();
        // An enabled save button means a child screen returned selections, so the user is asked
        // whether to save instead of leaving at once.
        if (btnSave.isEnabled()) showExitDialog();
        else{
            super.onBackPressed();
            setResultCanceled();}

    }

    /**
     * This function removes all previously added products from Temp DB table and sets result canceled
     */
    private void setResultCanceled() {
        // Clears four temp tables, including temp-one, on a worker thread; the caller does not
        // wait for the clearing to finish.
        setResult(RESULT_CANCELED);

        new Thread(() -> {
            prodDB.emptyProductsTableTemp();
            prodDB.emptyGiftsTableTemp();
            prodDB.emptyProductsSalesTableTemp();
            prodDB.emptyProductsTableTempOne();
        }).start();
    }

    /**
     * Asks the map fragment for the map asynchronously; once onMapReady has stored it, further
     * calls do nothing.
     */
    private void initializeMap() {

        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }


    /**
     * Builds the route master row: sync flag 0, the open and save times, the order location,
     * employee, customer, area, template, delivery date, zone flag, customer image, route date,
     * remarks and sales type.
     */
    public ContentValues putValues() {
        ContentValues cvMaster = new ContentValues();
        cvMaster.put("is_sync", 0);
        cvMaster.put("in_time", inTime);
        cvMaster.put("out_time", Common.getSystemCurrentTime());
        cvMaster.put("order_taken_time", Common.getSystemCurrentDateTime());
        User users = new User();
        users = employeeDBML.getEmployeeLastLocation();

        // With no fix yet the latitude is 0, so both coordinates are read from
        // Common.getCurrentlocation, which is called once for each.
        if (employeeCurrentLat == 0) {
            employeeCurrentLat = Common.getCurrentlocation(ActivityTaskDetails.this)[0];
            employeeCurrentLon = Common.getCurrentlocation(ActivityTaskDetails.this)[1];
        }

        cvMaster.put("order_latitude", employeeCurrentLat);
        cvMaster.put("order_longitude", employeeCurrentLon);
        cvMaster.put("employee_id", prefs.getUserID());
        cvMaster.put("employee_name", prefs.getUserName());
        cvMaster.put("doctor_id", doctor.getDoctor_id());
        cvMaster.put("route_area_id", doctor.getArea_id());
        // Template ids 0 and 1 are stored as 0; e.g. id 4 is stored as 4.
        cvMaster.put("template_id", (templateId > 1) ? templateId : 0);
        cvMaster.put("route_added_on", Common.getSystemDate());
        cvMaster.put("order_delivery_date", selectedDate);
        cvMaster.put("isOutsideZone", isOutsideZone);

        // Every entry writes the same key, so the stored customer_image is the value of whichever
        // entry the map iterates last.
        if (map != null && map.size() > 0) {

            for (Map.Entry<Uri, String> item : map.entrySet()) {
                cvMaster.put("customer_image", String.valueOf(item.getValue()));
            }
        } else {
            cvMaster.put("customer_image", "");
        }
        // A visit without its own route date takes the route_date saved in preferences.
        if (doctor.getRouteDate().isEmpty())
            cvMaster.put("route_date", prefs.getString("route_date"));
        else
            cvMaster.put("route_date", doctor.getRouteDate());
        cvMaster.put("remarks", edtComments.getText().toString());
        cvMaster.put("salesType", spinnerSalesType.getSelectedItem().toString());
        return cvMaster;
    }

    /**
     * Fetches driving directions between fromPosition and toPosition in the background, then draws
     * them on the map as a red polyline 3 pixels wide.
     */
    private class mapPolyLine extends AsyncTask<Void, Void, ArrayList<LatLng>> {
        ArrayList<LatLng> directionPoint;
        Document doc;
        GMapV2Direction md;

        @Override
        protected ArrayList<LatLng> doInBackground(Void... params) {
            md = new GMapV2Direction();
            directionPoint = new ArrayList<>();
            try {
                // Without both ends the document stays null and getDirection receives it; any
                // exception leaves an empty point list, so nothing is drawn.
                if (fromPosition != null && toPosition != null)
                    doc = md.getDocument(fromPosition, toPosition, "driving");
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
            if (result != null && result.size() > 0) {
                PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.RED);
                for (int j = 0; j < result.size(); j++) {
                    rectLine.add(result.get(j));
                }
                googleMap.addPolyline(rectLine);
            }
            // Dismisses the activity's shared progress dialog whether or not a route was drawn.
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the visit locally: it inserts a route master row, writes product (type 1), gift (type
     * 2) and return (type 3) detail rows, updates the customer's location and visit status, and
     * returns 100 unless both the master id and the sales return id end as -1. On success it
     * clears the temp tables and then either syncs or finishes.
     */
    private class asyncUpdateStatus extends AsyncTask<ContentValues, Void, Long> {
        /**
         * -1 marks failure; salesReturnIdPK also stays -1 when there are no returns, so in that
         * case success depends on productRMIdPK alone.
         */
        private long productRMIdPK = -1, updateContentID = -1, salesReturnIdPK = -1;
        private ContentValues cvDetail, cvDoctor, cvSalesMaster, cvSalesDetail;
        private ProgressDialog progressDialog;
        private String productIds = "", productQty = "", productFOC = "", productAvl = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityTaskDetails.this);
            progressDialog.setMessage("Please wait. We're updating your status!");
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(ContentValues... params) {
            try {
                cvDetail = new ContentValues();
                cvDoctor = new ContentValues();
                cvSalesMaster = new ContentValues();
                cvSalesDetail = new ContentValues();
                if (params != null) {
                    // The master row is inserted even for a reopened visit; the id is then
                    // replaced by tempRMID so that the details attach to the existing visit.
                    productRMIdPK = dbHandler.insertDrRecord(params[0], "route_master");
                    if (isStatusUpdate) {
                        productRMIdPK = tempRMID;
                        AppLog.Error("RMId: " + productRMIdPK);
                        // For a reopened visit the old detail rows of a type are deleted only when
                        // a new selection of that type exists, so a type left untouched keeps its
                        // stored rows.
                        if (hashMapGifts.size() > 0)
                            AppLog.Error("Deleted: " + dbHandler.deleteEditeRouteSalesReturn(productRMIdPK, 2));
                        if (hashMapProductsSalesReturned.size() > 0)
                            AppLog.Error("Deleted: " + dbHandler.deleteEditeRouteSalesReturn(productRMIdPK, 3));
                        if (hashMapProducts.size() > 0)
                            AppLog.Error("Deleted: " + dbHandler.deleteEditeRouteSalesReturn(productRMIdPK, 1));
                    }
                    // Links the brand images captured for this customer to the master id.
                    taskBrandImageDBML.updateBrandImageData(doctor.getDoctor_id(), (int) productRMIdPK);
                }

                AppLog.Error("hashMapProductsSalesReturned" + hashMapProductsSalesReturned.size());
                if (hashMapProducts.size() > 0 || hashMapGifts.size() > 0) {
                    // prod_amount is the line's rounded amount (the product's price holds
                    // quantity times unit price).
                    if (hashMapProducts.size() > 0) {
                        // cvDetail is one object reused for every row, so a key not put in this
                        // pass keeps the previous row's value.
                        for (Map.Entry<Integer, Product> item : hashMapProducts.entrySet()) {
                            cvDetail.put("route_master_id", productRMIdPK);
                            cvDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                            cvDetail.put("prod_avl", item.getValue().getProdAvailable());
                            cvDetail.put("prod_foc", item.getValue().getProdFOC());
                            cvDetail.put("prod_quantity", item.getValue().getQuantity());
                            cvDetail.put("prod_rate", item.getValue().getProductPrice());
                            cvDetail.put("prod_amount", Math.round(item.getValue().getProductPrice()));
                            cvDetail.put("prod_type", 1);
                            productIds += item.getKey().toString() + ",";
                            productAvl += item.getValue().getProdAvailable() + ",";
                            productFOC += item.getValue().getProdFOC() + ",";
                            productQty += item.getValue().getQuantity() + ",";
                            AppLog.Error("My Key: " + productRMIdPK + " | " + item.getValue().getProdAvailable() + " | " + item.getValue().getQuantity());
                            // A failed write sets the master id to -1, and the loop goes on, so
                            // later rows carry -1 as their route_master_id.
                            if (!isStatusUpdate) {
                                try {
                                    dbHandler.insertRecord(cvDetail, "route_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    productRMIdPK = -1;
                                }
                            } else {
                                try {
                                    dbHandler.updateRouteDetail(cvDetail, "route_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    productRMIdPK = -1;
                                }
                            }
                        }
                    }
                    if (hashMapGifts.size() > 0) {
                        for (Map.Entry<Integer, Product> item : hashMapGifts.entrySet()) {
                            cvDetail.put("route_master_id", productRMIdPK);
                            cvDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                            cvDetail.put("prod_quantity", item.getValue().getQuantity());
                            // Gifts have no availability, FOC, rate or amount, so these keys are
                            // set to 0 instead of keeping the last product's values in the shared
                            // ContentValues.
                            cvDetail.put("prod_avl", 0);
                            cvDetail.put("prod_foc", 0);
                            cvDetail.put("prod_rate", 0);
                            cvDetail.put("prod_amount", 0);
                            cvDetail.put("prod_type", 2);
                            productIds += item.getKey().toString() + ",";
                            productQty += item.getValue().getQuantity() + ",";
                            AppLog.Error("My Key: " + productRMIdPK + " | " + item.getValue().getQuantity());
                            if (isStatusUpdate)
                                try {
                                    dbHandler.updateRouteDetail(cvDetail, "route_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    productRMIdPK = -1;
                                }
                            else
                                try {
                                    dbHandler.insertRecord(cvDetail, "route_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    productRMIdPK = -1;
                                }
                        }
                    }
                    // The customer's stored location is set to the rep's position only when
                    // products or gifts were selected; otherwise cvDoctor gets just the visit
                    // status below.
                    cvDoctor.put("doc_clinic_lat", employeeCurrentLat);
                    cvDoctor.put("doc_clinic_lon", employeeCurrentLon);
                }

            } catch (Exception e) {
                e.printStackTrace();
                productRMIdPK = -1;
            }

            // Runs even if the product block failed; a sales master row is inserted, and for a
            // reopened visit its id is replaced by tempRMID.
            if (hashMapProductsSalesReturned.size() > 0) {
                AppLog.Error("In sales insert");
                cvSalesMaster = new ContentValues();
                cvSalesDetail = new ContentValues();
                try {
                    cvSalesMaster.put("is_sync", 0);
                    cvSalesMaster.put("employee_id", prefs.getUserID());
                    cvSalesMaster.put("customer_id", doctor.getDoctor_id());
                    cvSalesMaster.put("order_latitude", employeeCurrentLat);
                    cvSalesMaster.put("order_longitude", employeeCurrentLon);
                    cvSalesMaster.put("order_delivery_date", selectedDate);
                    cvSalesMaster.put("isOutsideZone", isOutsideZone);
                    if (doctor.getRouteDate().isEmpty())
                        cvSalesMaster.put("route_date", prefs.getString("route_date"));
                    else
                        cvSalesMaster.put("route_date", doctor.getRouteDate());
                    salesReturnIdPK = dbHandler.insertCustomerReturnSalesRecord(cvSalesMaster, "sales_master");
                    if (isStatusUpdate) salesReturnIdPK = tempRMID;
                    AppLog.Error("SalesID: " + salesReturnIdPK);

                    for (Map.Entry<Integer, Product> item : hashMapProductsSalesReturned.entrySet()) {
                        // Return rows link to the route master id in route_detail and to the
                        // sales master id in sales_detail.
                        cvSalesDetail.put("route_master_id", productRMIdPK);
                        cvSalesDetail.put("prod_id", Integer.parseInt(item.getKey().toString()));
                        cvSalesDetail.put("prod_quantity", item.getValue().getQuantity());
                        cvSalesDetail.put("prod_type", 3);
                        cvSalesDetail.put("prod_rate", item.getValue().getProductPrice());
                        AppLog.Error("Sale Return My Key: " + productRMIdPK + " | " + item.getValue().getQuantity());
                        if (!isStatusUpdate) {
                            try {
                                dbHandler.insertRecord(cvSalesDetail, "route_detail");
                                // prod_type and prod_rate are removed before the sales_detail
                                // write and are put back at the start of the next pass.
                                cvSalesDetail.remove("prod_type");
                                cvSalesDetail.remove("prod_rate");
                                cvSalesDetail.put("route_master_id", salesReturnIdPK);
                                dbHandler.insertRecord(cvSalesDetail, "sales_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                salesReturnIdPK = -1;
                            }
                        } else {
                            try {
                                // The update path keeps route_master_id as the master id for both
                                // tables, since for a reopened visit both ids equal tempRMID.
                                dbHandler.updateRouteDetail(cvSalesDetail, "route_detail");
                                cvSalesDetail.remove("prod_type");
                                cvSalesDetail.remove("prod_rate");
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
            try {
                // The selected status name is converted to its code; this update runs even when
                // nothing else was saved.
                cvDoctor.put("visit_status", TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()));
                AppLog.Error("Visit Status: " + TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()));
                doctorDBML.updateDoctors(cvDoctor, doctor.getDoctor_id());
            } catch (Exception e) {
                e.printStackTrace();
                productRMIdPK = -1;
            }

            // Example: products saved with no returns gives a master id above -1 and a sales id of
            // -1, so the result is 100; a failed product write with no returns leaves both at -1,
            // so the result is -1.
            if (productRMIdPK == -1 && salesReturnIdPK == -1)
                updateContentID = -1;
            else updateContentID = 100;

            return updateContentID;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            progressDialog.dismiss();


            // On failure the screen stays open with a toast, so the user can save again.
            if(result==-1)
            {
                setResult(RESULT_CANCELED);
                AppToast.Show(ActivityTaskDetails.this, "Error occurred!");
            }
            else {
                setResult(RESULT_OK);
                // Unlike setResultCanceled, this clears three temp tables and leaves temp-one
                // alone.
                new Thread(() -> {
                    prodDB.emptyProductsTableTemp();
                    prodDB.emptyGiftsTableTemp();
                    prodDB.emptyProductsSalesTableTemp();
                }).start();
                // Online saves go to the server before the screen closes; offline saves close at
                // once, leaving is_sync at 0.
                if (NetworkManager.isConnectedToNetwork(ActivityTaskDetails.this)) {
                    AppLog.Error("RunTimeSync -------------", " DoctorId: " + doctor.getDoctor_id());
                    MyAsyncTaskSyncOrderNow asyncSync = new MyAsyncTaskSyncOrderNow();
                    asyncSync.execute(doctor.getDoctor_id());
                } else {
                    AppLog.Error("RunTimeSync -------------------Network not connected.");
                    finish();
                }
            }
        }
    }

    /**
     * Loads all templates in the background, then sets the template spinner, builds templateArray
     * of ids in the same order and tracks the chosen id in templateId. An empty or failed load
     * leaves the spinner without an adapter and templateArray null.
     */
    class asyncPopulateTemplates extends AsyncTask<Void, Void, ArrayList<Template>> {

        @Override
        protected ArrayList<Template> doInBackground(Void... param) {
            templateList = new ArrayList<>();

            try {
                TemplateDBML freshDB = new TemplateDBML(ActivityTaskDetails.this);
                templateList = freshDB.getAllTemplates();
            } catch (Exception e) {
                AppLog.Error("asyncPopulateTemplates", "DB error loading templates: " + e.getMessage());
            }

            return templateList;
        }

        @Override
        protected void onPostExecute(ArrayList<Template> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                templateAdapter = new TemplateAdapter(ActivityTaskDetails.this, R.layout.cell_spinner_text, result);
                spinnerTemplate.setBackgroundColor(getResources().getColor(R.color.grey_curve));
                spinnerTemplate.setAdapter(templateAdapter);
                templateArray = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    templateArray[i] = "" + result.get(i).getTemplateId();
                }

                spinnerTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // templateList is the list this task loaded, in the same order as the
                        // adapter, so a spinner position indexes it directly.
                        AppLog.Error("a: " + templateList.get(position).getTemplateId());
                        AppLog.Error("b: " + templateId);
                        AppLog.Error("c: " + templateList.get(position).getTemplateId() + " | " + templateId);
                        templateId = templateList.get(position).getTemplateId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // In history mode the stored template id is looked up in templateArray and that
                // position selected, replacing the position updateUIFields set earlier.
                if (isFieldDisabled) {
                    AppLog.Error("Template id is : " + doctor.getTemplateId());
                    int spinnerTemplateId = 0;
                    if (doctor.getTemplateId() > 0) {
                        for (String data : templateArray) {
                            if (data.equalsIgnoreCase(String.valueOf(doctor.getTemplateId())))
                                break;
                            spinnerTemplateId++;
                        }
                    }
                    AppLog.Debug("Index: " + spinnerTemplateId);
                    spinnerTemplate.setSelection(spinnerTemplateId, true);
                }
            }
        }
    }

    /**
     * Reloads the stored visit by customer id and fills the screen from the last record returned;
     * when no rows come back, the screen closes with an error toast.
     */
    class asyncGetDoctorsDetails extends AsyncTask<Integer, Void, ArrayList<DailyRoute>> {

        private int listSize = -1;
        private ArrayList<DailyRoute> list;

        public asyncGetDoctorsDetails() {
            list = new ArrayList<>();
        }

        @Override
        protected ArrayList<DailyRoute> doInBackground(Integer... param) {
            list = doctorDBML.fetchDoctorDetailById(param[0]);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<DailyRoute> dailyRoute) {
            super.onPostExecute(dailyRoute);
            if (dailyRoute != null && dailyRoute.size() > 0) {
                AppLog.Error("******************************************");
                AppLog.Error("daily route size: " + dailyRoute.size());
                listSize = dailyRoute.size();
                // Several rows can come back for one customer; the last one is the one shown.
                AppLog.Error("Daily Route: " + dailyRoute.get(listSize - 1).toString());
                updateUIFields(dailyRoute.get(listSize - 1));
            } else {
                AppToast.Show(ActivityTaskDetails.this, "Error occurred!");
                finish();
            }
        }
    }

    /**
     * Re-enables both tabs, then disables and presses the chosen one so it looks selected and
     * cannot be tapped again; the view button shows only on the details tab.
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
                btnView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_map_view:
                btnMapView.setEnabled(false);
                btnMapView.setPressed(true);
                btnView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Any OK result from a child screen enables saving, moves the status spinner to position 4 and
     * then handles the request-specific data. The image list reset and the full-size capture
     * branch after the OK block run for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            btnSave.setEnabled(true);
            btnView.setEnabled(true);
            btnSave.setText(getResources().getString(R.string.btn_save));
            spinnerTaskStatus.setSelection(4, true);
            if (requestCode == SELECT_PRODUCT_ITEMS) {
                String productItem = "";
                String prodQty = "";
                String proFoc = "";
                String proAvl = "";
                hashMapProducts.clear();
                // The field now refers to the product list screen's static map; its contents are
                // then copied into the temp-one table so that onRestart can reload them.
                hashMapProducts = ActivityProductsList.selectedProductIDs;
                AppLog.Error("HashMapProducts onActivityResult ---------------------", " Size: " + hashMapProducts.size());
                // Emptying the table before saving keeps products removed in the list screen from
                // coming back.
                prodDB.emptyProductsTableTempOne();
                saveProductTempOne(hashMapProducts);
                AppLog.Error("HashMapProductsTempOne onActivityResult getProductsTempOne -----", " Size: " + prodDB.getProductsTempOne().size());

                for (Map.Entry<Integer, Product> val : hashMapProducts.entrySet()) {
                    AppLog.Error("OnActivity Result Product: " + val.getKey() + "| " + val.getValue().getProductName() + "| " + val.getValue());
                    // Builds parallel one-per-line columns of name, quantity, FOC and availability
                    // that line up row by row.
                    productItem += val.getValue().getProductName() + "\n";
                    prodQty += val.getValue().getQuantity() + "\n";
                    proFoc += val.getValue().getProdFOC() + "\n";
                    proAvl += val.getValue().getProdAvailable() + "\n";
                }
                txtSelectedProducts.setText(productItem);
                txtSelectedProductsQty.setText(prodQty);
                txtSelectedItemsFocQty.setText(proFoc);
                txtSelectedItemsAvlQty.setText(proAvl);

                // Update KPI strip with new product count and total qty
                refreshKpiStrip();
            } else if (requestCode == SELECT_GIFTS_ITEMS) {
                String productItem = "";
                String prodQty = "";
                hashMapGifts.clear();
                hashMapGifts = ActivityGiftsList.selectedGiftIDs;
                AppLog.Error("HashMapGifts onActivityResult ---------------------", " Size: " + hashMapGifts.size());
                for (Map.Entry<Integer, Product> val : hashMapGifts.entrySet()) {
                    AppLog.Error("OnActivity Result Product: " + val.getKey() + "| " + val.getValue().getProductName() + "| " + val.getValue());
                    productItem += val.getValue().getProductName() + "\n";
                    prodQty += val.getValue().getQuantity() + "\n";
                }
                txtSelectedGifts.setText(productItem);
                txtSelectedGiftsQty.setText(prodQty);
                refreshKpiStrip();
            } else if (requestCode == CAMERA_REQUEST) {
                this.requestCode = requestCode;
                // The camera returns a small bitmap in the data extra; it is rotated by 0 degrees,
                // stored through Common.getImageUri, and its file path is kept in image_path.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                photo = Common.rotateImage(photo, 0);
                imageUri = Common.getImageUri(this, photo);
                AppLog.Debug("imageUri" + imageUri.toString());
                Picasso.get()
                        .load(imageUri)

                        .resize(1024, 1024)
                        .centerInside()
                        .fit()
                        .centerCrop()
                        .into(imgStoreImage);

                txtSelectImage.setVisibility(View.GONE);
                frameLayoutImage.setVisibility(View.GONE);
                imgStoreImage.setVisibility(View.GONE);

                image_path = Common.getRealPathFromURI(this, imageUri);
            } else if (requestCode == PICK_FROM_GALLERY) {
                // The gallery returns a content Uri, which getRealPathFromURI resolves to a file
                // path.
                imageUri = data.getData();
                AppLog.Debug("imageUri" + imageUri.toString());
                txtSelectImage.setVisibility(View.GONE);
                frameLayoutImage.setVisibility(View.GONE);
                imgStoreImage.setVisibility(View.GONE);
                Picasso.get()
                        .load(imageUri)

                        .fit()
                        .centerCrop()
                        .into(imgStoreImage);
                image_path = Common.getRealPathFromURI(this, imageUri);
            } else if (requestCode == SELECT_PRODUCT_RETURNED_ITEMS) {
                String productItem = "";
                String prodQty = "";
                hashMapProductsSalesReturned.clear();
                // Same pattern as products: the field now refers to the returns screen's static
                // map, without a temp-table copy.
                hashMapProductsSalesReturned = ActivitySalesReturnList.selectedSalesProductIDs;
                AppLog.Error("HashMapProductsSalesReturned onActivityResult ---------------------", " Size: " + hashMapProductsSalesReturned.size());
                for (Map.Entry<Integer, Product> val : hashMapProductsSalesReturned.entrySet()) {
                    productItem += val.getValue().getProductName() + "\n";
                    prodQty += val.getValue().getQuantity() + "\n";
                }
                txtSelectedProductsReturn.setText(productItem);
                txtSelectedProductsQtyReturn.setText(prodQty);
                refreshKpiStrip();
            }

        }

        // Rebuilt on each call; on a successful capture it is refilled from all stored captures,
        // so the grid shows every one of them.
        arrayListFileUri = new ArrayList<>();

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // imageName is the file name that getOutputMediaFile chose when fileUri was
                // created.
                hashMapImageNameWithPath.put(fileUri, imageName);
                for (Map.Entry<Uri, String> items : hashMapImageNameWithPath.entrySet()) {
                    arrayListFileUri.add(items.getKey());
                    Log.e("Map:>>", " " + items.getKey() + " " + items.getValue());
                }
                gridViewImage = findViewById(R.id.gridViewImage);
                gridImageAdapter = new GridImageAdapter(ActivityTaskDetails.this, arrayListFileUri);
                gridViewImage.setAdapter(gridImageAdapter);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                AppToast.Show(ActivityTaskDetails.this, "Cancel image capture");
            } else {
                // failed to capture image
                AppToast.Show(ActivityTaskDetails.this, "Failed to capture image");
            }
        }
    }

    public void sendMessage(String smsText) {
        new SmsSender().sendMessage("", smsText);
    }

    /**
     * Handles the picture dialog's buttons and the image, brand, question, scan and survey labels;
     * the three dialog buttons use the dialog field that customDialogForPicture sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_do_it_later:
                dialog.dismiss();
                break;
            case R.id.btt_camera:
                dialog.dismiss();
                openCamera();
                break;
            case R.id.btt_gallery:
                dialog.dismiss();
                callGallery();
                break;
            // Tapping the store image goes straight to the camera, closing the picture dialog
            // first if it is showing.
            case R.id.imgStoreImage:
            case R.id.txtShopImage:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                openCamera();
                break;
            case R.id.lblImage:
                // Brand images can only be added while the visit is editable
                if (!isStatusUpdate && !isFieldDisabled) {
                    Intent activityTaskBrandIntent = new Intent(ActivityTaskDetails.this, ActivityTaskBrand.class);
                    activityTaskBrandIntent.putExtra("CUSTOMER_ID", doctor.getDoctor_id());
                    activityTaskBrandIntent.putExtra("CUSTOMER_NAME", doctor.getDocName());
                    startActivity(activityTaskBrandIntent);
                }
                break;
            case R.id.lblQuestion:
                // Opens the question screen for this customer; unlike brand images, it is not
                // gated on edit or history mode.
                Intent activityTaskBrandIntent = new Intent(ActivityTaskDetails.this, ActivityBrandForQuestion.class);
                activityTaskBrandIntent.putExtra("CUSTOMER_ID", doctor.getDoctor_id());
                activityTaskBrandIntent.putExtra("CUSTOMER_NAME", doctor.getDocName());
                startActivity(activityTaskBrandIntent);
                break;
            case R.id.lblScanCode:
                AppToast.Show(this, "hi");

                break;
            case R.id.lblSurvery:
                // The checklist screen is keyed by customer code rather than customer id.
                Intent inentSurvery = new Intent(ActivityTaskDetails.this, ActivityCheckListDataMaster.class);
                AppLog.Error("DoctorCode -----------------", " " + doctor.getDocCode());
                inentSurvery.putExtra("CUSTOMER_CODE", doctor.getDocCode());
                inentSurvery.putExtra("CUSTOMER_NAME", doctor.getDocName());
                startActivity(inentSurvery);
                break;
            default:
                break;
        }

    }


    /**
     * Shows the custom dialog for choosing between camera and gallery for capture image
     */
    private void customDialogForPicture() {
        // Common.getDialogProfilePic builds the dialog; its three buttons route to this activity's
        // onClick.
        dialog = Common.getDialogProfilePic(ActivityTaskDetails.this, getString(R.string.picture_form_title), getString(R.string.picture_form_desc));
        Button btt;

        btt = dialog.findViewById(R.id.btt_do_it_later);
        btt.setOnClickListener(this);

        btt = dialog.findViewById(R.id.btt_camera);
        btt.setOnClickListener(this);

        btt = dialog.findViewById(R.id.btt_gallery);
        btt.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Opens the rear camera to capture the store image
     */
    private void openCamera() {
        // The extras are hints for the rear camera that a camera app may honour or ignore; without
        // EXTRA_OUTPUT the result comes back as a thumbnail in the data extra.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
        cameraIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", false);

        cameraIntent.putExtra("camerafacing", "rear");
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the captured image and the three selection maps across activity recreation, since
        // they live only in fields.
        if (imageUri != null) {
            outState.putString("cameraImageUri", imageUri.toString());
            image_path = Common.getRealPathFromURI(this, imageUri);
        }
        if (hashMapProducts != null) {
            outState.putSerializable("hashMapProducts", hashMapProducts);
        }
        if (hashMapGifts != null) {
            outState.putSerializable("hashMapGifts", hashMapGifts);
        }

        if (hashMapProductsSalesReturned != null) {
            outState.putSerializable("hashMapProductsSalesReturned", hashMapProductsSalesReturned);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only the keys that were saved; a map that was null at save time keeps the value
        // initUI gave it.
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

    /**
     * This function open a picture gallery intent from all install applications
     * where image exists and return only image and not other files
     */
    public void callGallery() {
        // ACTION_PICK on the external image collection limits the choice to images, and the
        // chooser lets the user pick which app to use.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_GALLERY);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 999 is the delivery date picker, opened at the stored year, month and day.
        if (id == 999) {

            DatePickerDialog dialog = new DatePickerDialog(ActivityTaskDetails.this, myDateListener, year, month, day);
            // The minimum is one second before now, so today stays selectable and earlier days are
            // blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dialog;
        }


        return null;
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            Calendar.getInstance();
            Calendar choosen = Calendar.getInstance();
            choosen.set(arg1, arg2 + 1, arg3);
            // DatePicker months are zero-based, so the month is shifted by 1 before showDate
            // receives it.
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    private void showDate(int year, int month, int day) {
        // Builds an unpadded year-month-day string, e.g. a picker month index of 2 with day 5 ends
        // in "-3-5"; the string is saved as order_delivery_date.
        selectedDate = year + "-" + month + "-" + day;
        txtDeliveryDate.setText(Common.parseDateForTitle(selectedDate));
    }

    /**
     * Starts a full-size capture into a new file in the DCIM folder and handles the result under
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
     */
    private void openCameraa() {
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // image file uri
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // set the image file name
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(openCamera, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Static names set by getOutputMediaFile; the capture result pairs imageName with the file
     * Uri.
     */
    static String imageName;
    static String imageNameToSend = "";
    public static final int MEDIA_TYPE_IMAGE = 1;

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }


    /**
     * Returns a timestamped IMG_ .jpg file in the MOTS folder under DCIM, creating the folder if
     * it is absent, and records its name in the static fields. Returns null when the folder cannot
     * be created or the type is not an image.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder, so the DCIM directory itself has to exist
            // already.
            if (!mediaStorageDir.mkdir()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            imageName = mediaFile.getName();
            imageNameToSend = imageName;
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen merges the temp-one products back into the selection map,
        // keyed by product id.
        reloadHashMapProductTemp();

    }

    /**
     * Loads the products saved in the temp DB table back into hashMapProducts
     */
    private void reloadHashMapProductTemp() {
        AppLog.Error("HashMapProducts onRestart() ---------------------", " Size: " + hashMapProducts.size());
        AppLog.Error("HashMapProductsTempOne onRestart() getProductsTempOne ", " Size: " + prodDB.getProductsTempOne().size());
        // putAll replaces entries with the same product id and keeps any others already in the
        // map.
        hashMapProducts.putAll(prodDB.getProductsTempOne());
        AppLog.Error("HashMapProductsTempOne onRestart() after getProductsTempOne() inserted in hashMapProducts", " Size: " + hashMapProducts.size());
    }


    /**
     * @param hashMapProducts this function save Hashmap products into temp DB table
     */
    private void saveProductTempOne(HashMap<Integer, Product> hashMapProducts) {
        // One ContentValues is reused, and every key is put on each pass, so no value carries over
        // from one product to the next.
        ContentValues contentValues = new ContentValues();

        for (Map.Entry<Integer, Product> item : hashMapProducts.entrySet()) {
            AppLog.Error("item!" + item.getKey() + " | " + item.getValue().toString());
            contentValues.put("prod_id", item.getKey());
            contentValues.put("customer_id", doctor.doctor_id);
            contentValues.put("prod_name", item.getValue().getProductName());
            contentValues.put("prod_foc", item.getValue().getProdFOC());
            contentValues.put("prod_avl", item.getValue().getProdAvailable());
            contentValues.put("prod_quantity", item.getValue().getQuantity());
            contentValues.put("prod_rate", item.getValue().getProductPrice());
            // prod_cost is stored as an empty string.
            contentValues.put("prod_cost", "");

            try {
                // A failed insert is logged and the remaining products are still saved.
                int a = (int) prodDB.insertProductsTempOne(contentValues);
                AppLog.Error("HashMap -------------", " saveProducTempOne result: " + a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes counts and totals from the three selection maps after a child screen returns.
     * Quantities are summed and each line's price is rounded before adding, e.g. lines priced
     * 120.4 and 99.6 show "Rs. 220".
     */
    private void refreshKpiStrip() {
        int productCount = hashMapProducts.size();
        int totalQty = 0;
        long totalAmount = 0;
        for (Map.Entry<Integer, Product> item : hashMapProducts.entrySet()) {
            totalQty += item.getValue().getQuantity();
            totalAmount += Math.round(item.getValue().getProductPrice());
        }
        int giftCount = hashMapGifts.size();
        int returnCount = hashMapProductsSalesReturned.size();

        if (txtKpiProducts != null) txtKpiProducts.setText(String.valueOf(productCount));
        if (txtKpiTotalQty != null) txtKpiTotalQty.setText(String.valueOf(totalQty));
        if (txtKpiGifts != null) txtKpiGifts.setText(String.valueOf(giftCount));
        if (txtKpiReturns != null) txtKpiReturns.setText(String.valueOf(returnCount));
        if (txtProductsCountBadge != null) txtProductsCountBadge.setText(String.valueOf(productCount));
        if (txtGiftsCountBadge != null) txtGiftsCountBadge.setText(String.valueOf(giftCount));
        if (txtOrderSummary != null)
            txtOrderSummary.setText(productCount + " SKUs · " + totalQty + " units");
        if (txtOrderTotal != null)
            txtOrderTotal.setText("Rs. " + totalAmount);
    }

    /**
     * @param csv comma separated string (e.g. "a,b,c")
     * @return count of non-empty items
     */
    private int countNonEmptyItems(String csv) {
        // Null or blank input gives 0, and empty parts are skipped, so "a,,b" counts 2.
        if (csv == null || csv.trim().isEmpty()) return 0;
        int count = 0;
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) count++;
        }
        return count;
    }

    /**
     * @param csv comma separated string of quantities (e.g. "2,5,1")
     * @return sum of all quantities
     */
    private int sumQuantities(String csv) {
        if (csv == null || csv.trim().isEmpty()) return 0;
        int sum = 0;
        for (String s : csv.split(",")) {
            try {
                // Parts that are not numbers are ignored, so "2,x,5" sums to 7.
                sum += Integer.parseInt(s.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return sum;
    }


    /**
     * Shows the custom dialog for exit or Back press
     */
    private void showExitDialog() {
        // Asks whether to save before leaving, reusing the URL dialog layout with its password
        // field and port settings hidden; back and outside taps cannot dismiss it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Exit");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Exit");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exit, 0, 0, 0);

        EditText edit = dialog.findViewById(R.id.edtPass);
        edit.setVisibility(View.GONE);

        LinearLayout llSettings = dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);

        TextView txtExit = dialog.findViewById(R.id.txtDesc);
        txtExit.setText("Do you want to save the order...?");
        txtExit.setVisibility(View.VISIBLE);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());

        // The width is 90 percent of the screen, e.g. 1080 pixels give 972.
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);


        Button btt = dialog.findViewById(R.id.btnCancel);
        btt.setText("No");
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No discards the selections: the temp tables are cleared and the screen closes
                // with RESULT_CANCELED.
                dialog.dismiss();
                setResultCanceled();
                finish();
            }
        });
        btt = dialog.findViewById(R.id.btnDone);
        btt.setText("Yes");
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Yes repeats the save button's check: a status that converts to 3 is refused with
                // a toast and the dialog closes.
                if (TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()) == 3) {
                    spinnerTaskStatus.setBackgroundColor(Color.GREEN);
                    dialog.dismiss();
                    AppToast.Show(ActivityTaskDetails.this, getString(R.string.task_status_assign));
                } else {
                    dialog.dismiss();
                    new asyncUpdateStatus().execute(putValues());
                }

            }
        });
        dialog.show();
    }

    /**
     * Loads the stored images of a route master id in the background and shows them in the grid
     * when there are any.
     */
    private class MyAsyncGetRouteMasterImage extends AsyncTask<DailyRoute, Void, ArrayList<Image>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Image> doInBackground(DailyRoute... param) {
            ArrayList<Image> imageArrayList = dbHandler.getDrImage(param[0].getRoute_master_id());
            return imageArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Image> images) {
            super.onPostExecute(images);
            if (images.size() > 0) {
                ArrayList<Uri> uriArrayList = new ArrayList<>();
                for (Image image : images) {
                    // Each stored image string is parsed as a Uri for the grid adapter.
                    Uri uri = Uri.parse(image.getImageString());
                    uriArrayList.add(uri);
                }
                gridViewImage = findViewById(R.id.gridViewImage);
                gridImageAdapter = new GridImageAdapter(ActivityTaskDetails.this.getApplicationContext(), uriArrayList);
                gridViewImage.setAdapter(gridImageAdapter);
            }
        }
    }


    /**
     * Build a WhatsApp-ready order summary from the current editing session maps.
     * Returns a formatted plain-text string suitable for a message body.
     */
    private String buildOrderSummaryText() {
        // Builds the share text from the current selection maps: shop, area, today's date, ordered
        // lines with quantity and price, their total and the free items. Asterisks mark bold and
        // underscores italic in the chat app's formatting.
        StringBuilder sb = new StringBuilder();
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        sb.append("*Order Confirmed ✓*\n");
        sb.append("Shop: *").append(doctor.getDocName()).append("*\n");
        // getDocClinicArea has to be non-null here, since isEmpty is called on it directly.
        if (!doctor.getDocClinicArea().isEmpty())
            sb.append("Area: ").append(doctor.getDocClinicArea()).append("\n");
        sb.append("Date: ").append(date).append("\n\n");

        if (hashMapProducts != null && hashMapProducts.size() > 0) {
            sb.append("*Items Ordered:*\n");
            float total = 0;
            for (Map.Entry<Integer, Product> entry : hashMapProducts.entrySet()) {
                Product p = entry.getValue();
                // The product price already holds the line amount, so lines are added without
                // multiplying by quantity; e.g. lines of 150 and 250 give "Total: PKR 400".
                float lineTotal = p.getProductPrice();
                total += lineTotal;
                sb.append("• ").append(p.productName)
                  .append(" – Qty: ").append(p.getQuantity())
                  .append(" | PKR ").append(String.format(Locale.getDefault(), "%.0f", lineTotal))
                  .append("\n");
            }
            sb.append("\n*Total: PKR ")
              .append(String.format(Locale.getDefault(), "%.0f", total))
              .append("*\n");
        }

        if (hashMapGifts != null && hashMapGifts.size() > 0) {
            sb.append("\n*Free Items:*\n");
            for (Map.Entry<Integer, Product> entry : hashMapGifts.entrySet()) {
                Product p = entry.getValue();
                sb.append("• ").append(p.productName)
                  .append(" – Qty: ").append(p.getQuantity())
                  .append("\n");
            }
        }

        sb.append("\n_Sent via SmartSales_");
        return sb.toString();
    }

    /**
     * Open WhatsApp (or chooser) with a pre-filled order summary.
     * @param rawPhone the customer's phone number (may be formatted with spaces/dashes)
     * @param text     the message body
     */
    private void shareOrderOnWhatsApp(String rawPhone, String text) {
        // Normalize: strip non-digit characters except +
        String phone = rawPhone.replaceAll("[^0-9+]", "");
        // If it starts with a leading 0, substitute the PK country code (92)
        if (phone.startsWith("0") && phone.length() >= 10) {
            // Examples: an 11-digit number starting with 0 drops the 0 and gains 92; a "+92"
            // number loses its plus; any other non-empty number not starting with 92 gains 92; an
            // empty number stays empty.
            phone = "92" + phone.substring(1);
        } else if (phone.startsWith("+92")) {
            phone = phone.substring(1); // no leading + in the phone parameter
        } else if (!phone.startsWith("92") && phone.length() > 0) {
            phone = "92" + phone;
        }

        try {
            // Targets the messaging app's package with a send link carrying the number and the
            // encoded text; when no activity resolves the intent, or building it throws, the code
            // falls through to a plain-text share chooser.
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + phone + "&text=" + Uri.encode(text));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.whatsapp");
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
                return;
            }
        } catch (Exception ignored) {}

        // WhatsApp not installed — fall back to any share sheet
        Intent fallback = new Intent(Intent.ACTION_SEND);
        fallback.setType("text/plain");
        fallback.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(fallback, "Share via"));
    }

    /**
     * Show the WhatsApp order-share dialog.
     * "Share on WhatsApp" → opens WhatsApp pre-filled with order summary + finish().
     * "Close" → just finish().
     */
    private void showWhatsAppOrderShareDialog() {
        // The summary is built before the dialog opens, so later changes to the selections do not
        // alter it; both buttons finish the screen.
        String summary = buildOrderSummaryText();
        String phone = (doctor.getDocContact() != null) ? doctor.getDocContact() : "";
        new AlertDialog.Builder(this)
                .setTitle("Order Saved!")
                .setMessage(summary)
                .setPositiveButton("Share on WhatsApp", (dialog, which) -> {
                    shareOrderOnWhatsApp(phone, summary);
                    finish();
                })
                .setNegativeButton("Close", (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    /**
     * Sends this customer's visit and return rows to the server. It reads the employee's last
     * stored location, builds the JSON with Common.createJSONForRunTimeSync, posts it, and takes
     * success from the response's Value.orderSynced flag. The screen finishes whatever the
     * outcome.
     */
    private class MyAsyncTaskSyncOrderNow extends AsyncTask<Integer, Void, Boolean> {
        private String json = "";
        private double syncLatitude = 0, syncLongitude = 0;
        private boolean isOrderSubmit = false;
        private final ProgressDialog progressDialog;
        private Doctors doctorDBML;
        private SalesReturnDBML salesReturnDBML;
        private LinkedList<DailyRoute> dailyRouteList;
        private ArrayList<SalesReturn> salesReturnArrayList;

        public MyAsyncTaskSyncOrderNow() {
            progressDialog = new ProgressDialog(ActivityTaskDetails.this);
            progressDialog.setMessage("Please wait. We're updating your status .. ");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            User users = new User();
            users = employeeDBML.getEmployeeLastLocation();
            AppLog.Error("Sync User Id: " + prefs.getUserID() + " | " + Common.getSystemDate() + " | " +
                    prefs.getCurrentLatitude() + " | " + prefs.getCurrentLongitude());
            // The sync sends the last location stored for the employee, not the fix this screen
            // holds.
            syncLatitude = (users.getLastLatitude());
            syncLongitude = (users.getLastLongitude());
            doctorDBML = new Doctors(ActivityTaskDetails.this);
            salesReturnDBML = new SalesReturnDBML(ActivityTaskDetails.this);
            dailyRouteList = new LinkedList<>();
            salesReturnArrayList = new ArrayList<>();
            // Both queries are filtered by the customer id passed to execute.
            dailyRouteList = doctorDBML.fetchDailyRouteTaskForRunTimeSyncing(param[0]);
            AppLog.Error("DailyRoute ------------ Size: " + dailyRouteList.size());
            salesReturnArrayList = salesReturnDBML.getAllSalesReturnForRunTimeSync(param[0]);
            AppLog.Error("SaleReturn ------------ Size: " + salesReturnArrayList.size());
            // The user id is cast to int for the JSON builder.
            json = Common.createJSONForRunTimeSync((int) prefs.getUserID(), dailyRouteList, salesReturnArrayList);

            AppLog.Debug("JSON Picture: " + json);
            AppLog.Debug("Sync Database network call!");
            try {
                ApiHelper api = new ApiHelper(ActivityTaskDetails.this);
                AppLog.Debug("Params: " + json + " | " + syncLatitude + " | " + syncLongitude);
                JSONObject response = api.executeSyncMobileOrdersRunTime(json, syncLatitude, syncLongitude);

                AppLog.Debug("Response: " + response.toString());
                JSONObject jsonObjectValue = new JSONObject(response.toString());
                // Any exception, including a missing Value object or orderSynced flag, counts as
                // not synced.
                isOrderSubmit = jsonObjectValue.getJSONObject("Value").getBoolean("orderSynced");
            } catch (Exception e) {
                isOrderSubmit = false;
                e.printStackTrace();
            }
            return isOrderSubmit;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if(result)
            {
                AppLog.Error("RunTimeSync---------", " Order has been synced.");
                // On success the customer's route master and sales master rows get is_sync 1; the
                // logged count is the number of sales master rows changed.
                int rowsRoute = (int) dbHandler.updateRouteMasterIsSync(doctor.getDoctor_id(), 1);
                int rowsSales = (int) dbHandler.updateSalesMasterIsSync(doctor.getDoctor_id(), 1);
                if (rowsSales > 0)
                    AppLog.Error("RunTimeSync----------","  Route master and sales master table is_sync set to 1: "+rowsSales);
                else
                    AppLog.Error("RunTimeSync----------","  Route master table is_sync set to 0: "+rowsSales);
                finish();
            }
            else
            {
                // A failed sync still closes the screen, and the saved rows keep is_sync 0.
                AppLog.Error("RunTimeSync---------", " Some thing went woring on runtime sync. Order is not synced.");
                finish();
            }
        }
    }
}
