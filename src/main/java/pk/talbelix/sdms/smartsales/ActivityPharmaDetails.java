/*
 * Shows one pharmacy's details, lets the user pick products and gifts in other screens, choose a
 * template and add remarks, then saves a visit record to the local database; a second tab draws
 * the pharmacy on a map with a driving route. onCreate runs initUI, which reads the Pharmacy from
 * the "Doctor" extra and starts background tasks for templates, products and stored visit details.
 * Picker results arrive in onActivityResult and fill the shared maps keyed by product id, which
 * the save task reads to write one detail row per item. The map is requested through initilizeMap,
 * delivered to onMapReady and drawn by prepareMap when the map tab is opened.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;

import pk.talbelix.sdms.smartsales.adapters.TemplateAdapter;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bean.Template;
import pk.talbelix.sdms.smartsales.dbml.DatabaseHandler;
import pk.talbelix.sdms.smartsales.dbml.PharmacyDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.TemplateDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.GMapV2Direction;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;
import pk.talbelix.sdms.smartsales.utilities.sms.SmsSender;

public class ActivityPharmaDetails extends BaseActivityTwo implements
        OnMapReadyCallback {
    /**
     * Request codes passed to startActivityForResult by the two picker clicks and matched again in
     * onActivityResult.
     */
    private static final int SELECT_GIFTS_ITEMS = 2;
    private static final int SELECT_PRODUCT_ITEMS = 1;
    /**
     * Product id to quantity taken from the last stored visit row by asyncGetDoctorsDetails; both
     * pickers receive it under "HashMapItems".
     */
    public HashMap<Integer, Integer> hashMapItemQuantity;
    /**
     * Replaced by the picker's "prod_hashMap" result each time products come back with RESULT_OK.
     */
    public HashMap<Integer, Product> hashMapProducts;
    /**
     * Replaced by the picker's "gift_hashMap" result each time gifts come back with RESULT_OK.
     */
    public HashMap<Integer, Product> hashMapGifts;
    /**
     * Product id to quantity for products and gifts together; each entry becomes one
     * pharmacy_detail row on save, and saving writes nothing while it is empty.
     */
    public HashMap<Integer, Integer> hashMapSelectedItemList;
    /**
     * Available and FOC quantities of the returned products and gifts, keyed by product id like
     * hashMapSelectedItemList.
     */
    public HashMap<Integer, Integer> selectedItemListAvl;
    public HashMap<Integer, Integer> selectedItemListFOC;
    private final String smsText = "";
    private ImageView imgBack;
    private Button btnMapView, btnDetailView, btnSave;
    private TextView txtTitle, txtName, txtAddress, txtContact, txtArea,
            txtVisitStatus, txtEmail;
    private LinearLayout llDetails;
    private FrameLayout frameMap;
    private Pharmacy pharmaObj;
    private Spinner spinnerTaskStatus, spinnerTemplate;
    private TextView txtSelectedGifts, txtSelectedProducts;
    private EditText edtComments;
    private TemplateAdapter templateAdapter;
    private ArrayList<Template> templateList;
    /**
     * Template ids as strings in adapter order, filled by asyncPopulateTemplates; stays null until
     * that task finds at least one template.
     */
    private String[] templateArray = null;
    /**
     * Id of the template currently selected in the spinner, written by its listener and saved as
     * template_id; stays 0 until a selection is reported.
     */
    private int templateId = 0;
    /**
     * Set from the "isHistory" extra; when true the screen is read-only, Save stays hidden and the
     * map shows only the pharmacy.
     */
    private boolean isFieldDisabled = false;
    /**
     * Set from "isUpdateDoctor" or forced on for a valid pharmacy; it makes initUI load the stored
     * visit and the save task update detail rows instead of inserting them.
     */
    private boolean isStatusUpdate = false;
    private DatabaseHandler dbHandler;
    private PharmacyDBML pharmDBML;
    private TemplateDBML templateDB;
    private ProgressDialog progressDialog;
    private PreferencesHandler prefs;
    private Products prodDB;
    /**
     * Ids appended with a trailing comma each time products come back, e.g. "3,8,"; the string is
     * only appended to here.
     */
    private String prodIds = "";
    /**
     * Ids currently chosen as products; sent to the product picker under "HashMap" and used to
     * decide which entries a new gift selection may remove.
     */
    private ArrayList<Integer> selectedProdIds;
    private String giftsIds = "";
    /**
     * Ids currently chosen as gifts; sent to the gift picker under "HashMapGifts" and checked when
     * a new product selection removes entries.
     */
    private ArrayList<Integer> selectedGiftIds;
    /**
     * Pharmacy coordinates used for its marker and route end; prepareMap sets them only when both
     * stored values are above 0.
     */
    private Double centreLat,centreLnt;
    /**
     * Null until onMapReady delivers the map.
     */
    private  GoogleMap googleMap;

    /**
     * Route ends read by mapPolyLine in the background: fromPosition is the device location,
     * toPosition the pharmacy.
     */
    private LatLng fromPosition;
    private LatLng toPosition;
    /**
     * One listener for the back image, both tabs, both picker labels and Save, dispatched by view
     * id; intent and extras are reused between clicks.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        Intent intent = null;
        Bundle extras;

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                // The map tab hides Save and the details and rebuilds the map on every click.
                case R.id.btn_map_view:
                    btnSave.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                    frameMap.setVisibility(View.VISIBLE);
                    selectTab(R.id.btn_map_view);
                    prepareMap(pharmaObj);
                    break;
                // Save comes back only when the screen is editable.
                case R.id.btn_detail_view:
                    if (isFieldDisabled) {
                        btnSave.setVisibility(View.GONE);
                    } else {
                        btnSave.setVisibility(View.VISIBLE);
                    }
                    llDetails.setVisibility(View.VISIBLE);
                    frameMap.setVisibility(View.GONE);
                    selectTab(R.id.btn_detail_view);
                    break;
                // The gift picker receives the current gift ids and stored quantities;
                // disableFields removes this listener in read-only mode.
                case R.id.txtSelectedGiftsItems:
                    intent = new Intent(ActivityPharmaDetails.this,
                            ActivityGiftsList.class);
                    extras = new Bundle();
                    extras.putSerializable("HashMapGifts", selectedGiftIds);
                    extras.putSerializable("HashMapItems", hashMapItemQuantity);
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_GIFTS_ITEMS);
                    break;

                case R.id.txtSelectedItems:
                    intent = new Intent(ActivityPharmaDetails.this,
                            ActivityProductsList.class);
                    extras = new Bundle();
                    extras.putSerializable("HashMap", selectedProdIds);
                    extras.putSerializable("HashMapItems", hashMapItemQuantity);
                    intent.putExtras(extras);
                    startActivityForResult(intent, SELECT_PRODUCT_ITEMS);
                    break;
                // Builds the pharmacy_master row from the logged-in user, the pharmacy, the
                // selected template and the remarks, then hands it to asyncUpdateStatus.
                case R.id.btnSave:
                    ContentValues cvMaster = new ContentValues();
                    cvMaster.put("employee_id", prefs.getUserID());
                    cvMaster.put("pharma_id", pharmaObj.getPharma_id());
                    cvMaster.put("route_area_id", pharmaObj.getArea_id());
                    cvMaster.put("template_id", templateId);
                    // A pharmacy with an empty route date takes the "route_date" value kept in
                    // preferences instead.
                    if (pharmaObj.getRouteDate().isEmpty())
                        cvMaster.put("route_date",
                                prefs.getString("route_date"));
                    else
                        cvMaster.put("route_date", pharmaObj.getRouteDate());
                    cvMaster.put("remarks", edtComments.getText().toString());
                    new asyncUpdateStatus().execute(cvMaster);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The layout must be set before initUI looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        initUI();
    }

    /**
     * Needs googleMap already delivered by onMapReady; otherwise the first call on it throws and
     * the outer catch ends the setup, after which the dialog is still dismissed.
     */
    private void prepareMap(Pharmacy doctor) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        try {
            initilizeMap();

            // Index 0 is used as latitude and index 1 as longitude for the device marker and route
            // start.
            double[] currentLocation = Common
                    .getCurrentlocation(ActivityPharmaDetails.this);
            AppLog.Debug("t1" + currentLocation[0]);
            AppLog.Debug("t2" + currentLocation[1]);

            Geocoder gcd = new Geocoder(getApplicationContext(),
                    Locale.getDefault());
            // Asks for at most one address; Geocoder throws IOException when the lookup fails,
            // which the outer catch also handles.
            List<Address> addresses = gcd.getFromLocation(currentLocation[0],
                    currentLocation[1], 1);
            String currentLocName = "";
            if (addresses.size() > 0) {
                System.out.println(addresses.get(0).getLocality());
            }
            // A null or empty locality leaves the device marker title as "".
            if (addresses.size() > 0 && addresses.get(0).getLocality() != null
                    && !addresses.get(0).getLocality().isEmpty()) {
                currentLocName = addresses.get(0).getLocality();
            }

            // A value of 0 or less on either axis leaves the centre fields unchanged.
            if (doctor.getPharma_lat() > 0 && doctor.getPharma_lon() > 0) {
                try {
                    centreLat = doctor.getPharma_lat();
                    centreLnt = doctor.getPharma_lon();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.Debug("t3a" + doctor.getPharma_lat());
            AppLog.Debug("t3b" + doctor.getPharma_lon());

            MarkerOptions marker = null;
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // Read-only mode shows only the pharmacy marker at zoom 15 and requests no route.
            if (isFieldDisabled) {
                marker = new MarkerOptions().position(new LatLng(
                        centreLat, centreLnt));
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
                toPosition = new LatLng(
                        centreLat, centreLnt);
                googleMap.addMarker(marker);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(centreLat, centreLnt)).zoom(15)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // Pass 0 places the device marker and fromPosition, pass 1 the pharmacy marker and
                // toPosition; the pharmacy animation starts last, so the camera ends there.
                for (int i = 0; i < 2; i++) {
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
                    googleMap.addMarker(marker);

                    // The route is requested on each pass only with a network connection; offline
                    // a toast is shown instead.
                    if (!NetworkManager.isConnectedToNetwork(this)) {
                        AppToast.Show(this, this.getString(R.string.network_exception_route));
                    } else {
                        // mapPolyLine reads both ends when it runs, so on pass 0 toPosition may
                        // still be null or hold an earlier value, and a null end means no route is
                        // fetched.
                        new mapPolyLine().execute();
                    }
                    CameraPosition cameraPosition;


                    if (i == 0) {
                        cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(currentLocation[0],
                                        currentLocation[1])).zoom(15).build();
                    } else {

                        cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(centreLat,
                                        centreLnt)).zoom(15).build();
                    }
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed here whether or not the try block finished.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The dialog shown here is dismissed by updateUIFields. The collections are created before any
     * task starts, because those tasks and the click handler write into them.
     */
    private void initUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        dbHandler = new DatabaseHandler(this);
        pharmDBML = new PharmacyDBML(this);
        // The Pharmacy passed under "Doctor" is the source for every field and for both background
        // lookups.
        pharmaObj = (Pharmacy) getIntent().getSerializableExtra("Doctor");
        // Assumes the intent carries extras; getExtras() returns null otherwise.
        isStatusUpdate = getIntent().getExtras().getBoolean("isUpdateDoctor");



        hashMapProducts = new HashMap<>();
        selectedProdIds = new ArrayList<>();

        hashMapGifts = new HashMap<>();
        selectedGiftIds = new ArrayList<>();

        hashMapItemQuantity = new HashMap<>();
        hashMapSelectedItemList = new HashMap<>();

        selectedItemListAvl = new HashMap<>();
        selectedItemListFOC = new HashMap<>();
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
        txtTitle = (TextView) findViewById(R.id.titleShort);
        txtTitle.setText(getResources().getString(R.string.title_pharma_details));
        txtSelectedGifts = (TextView) findViewById(R.id.txtSelectedGiftsItems);
        txtSelectedGifts.setOnClickListener(onClickHandler);
        txtSelectedProducts = (TextView) findViewById(R.id.txtSelectedItems);
        txtSelectedProducts.setOnClickListener(onClickHandler);
        txtName = (TextView) findViewById(R.id.txtDrName);
        txtName.setSelected(true);
        txtVisitStatus = (TextView) findViewById(R.id.txtVisitStatus);
        txtVisitStatus.setVisibility(View.GONE);
        txtAddress = (TextView) findViewById(R.id.txtDrAddress);
        txtContact = (TextView) findViewById(R.id.txtDrContact);
        txtArea = (TextView) findViewById(R.id.txtDrArea);
        txtEmail = (TextView) findViewById(R.id.txtDrEmail);
        spinnerTaskStatus = (Spinner) findViewById(R.id.spinnerStatus);
        spinnerTaskStatus.setVisibility(View.GONE);
        spinnerTemplate = (Spinner) findViewById(R.id.spinnerTemplates);
        edtComments = (EditText) findViewById(R.id.edtComments);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(onClickHandler);
        txtName.setFocusable(true);
        txtName.setFocusableInTouchMode(true);
        txtName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        selectTab(R.id.btn_detail_view);

        // Get Data from DB and show in Templates Spinner
        new asyncPopulateTemplates().execute();

        // Product ids arrive as one comma-separated string, e.g. "3,8"; the task runs only when
        // that string is non-empty.
        if (pharmaObj.getProdId() != null
                && pharmaObj.getProdId().length() > 0)
            new asyncGetProductList().execute(pharmaObj.getProdId());

        // A valid pharmacy switches to update mode whatever the extra said.
        if (pharmaObj.isValidPharma()) {
            isStatusUpdate = true;
        }

        Bundle extras = getIntent().getExtras();

        // Read-only setup fills the fields now, so in update mode updateUIFields runs again once
        // the stored visit is loaded.
        if (extras != null && extras.containsKey("isHistory")) {
            isFieldDisabled = getIntent().getBooleanExtra("isHistory", false);
            if (isFieldDisabled) {
                disableFields();
                updateUIFields(pharmaObj);
                btnSave.setVisibility(View.GONE);
            }
        }

        // Update mode fills the fields only after the stored rows load; otherwise the intent
        // object fills them at once.
        if (isStatusUpdate) {
            new asyncGetDoctorsDetails()
                    .execute(new String[]{pharmaObj.getPharma_id()});
        } else {
            updateUIFields(pharmaObj);
        }
        // Read-only mode also loads product and gift names for the two labels.
        if (isFieldDisabled) {
            // Get Data from DB and show in Gifts & Products TextView

            new asyncGetProductsnGifts().execute(pharmaObj.getProdId());

        }
    }

    /**
     * Puts the pharmacy values into the views, with the not_found string for missing ones. In
     * update mode it also restores the chosen product and gift ids from their comma lists. It ends
     * the progress dialog started in initUI.
     */
    private void updateUIFields(Pharmacy doctor) {
        txtName.setText("" + Common.formatTextFieldsCamelCase(doctor.getPharma_name(), this, R.string.not_found));
        txtAddress.setText("" + Common.formatTextFieldsCamelCase(doctor.getPharma_add_1(), this, R.string.not_found));
        txtContact.setText("" + Common.formatTextFieldsCamelCase(doctor.getPharma_contact(), this, R.string.not_found));
        txtArea.setText("" + Common.formatTextFieldsCamelCase(doctor.getPharma_add_2(), this, R.string.not_found));
        // Email is not formatting with capitals every first alphabet of word
        txtEmail.setText("" + Common.formatTextFields(doctor.getPharma_email(), this, R.string.not_found));
        txtName.setSelected(true);
        txtAddress.setSelected(true);
        txtContact.setSelected(true);
        txtArea.setSelected(true);
        txtEmail.setSelected(true);
        edtComments.setText("" + doctor.getRemarks());


        if (isStatusUpdate) {
            // Each comma becomes a line break, so "A,B" shows as two lines.
            txtSelectedProducts.setText("" + doctor.getProdName().replaceAll(",", "\n"));
            txtSelectedGifts.setText("" + doctor.getGiftName().replaceAll(",", "\n"));
            edtComments.setText("" + doctor.getRemarks());

            int count = 0;
            // Finds the spinner position of the stored template id. templateArray holds the ids in
            // adapter order, so ids {4, 7, 9} and template 7 give position 1. templateArray must
            // already have been filled by asyncPopulateTemplates, so the lookup waits until then.
            if (templateArray != null) {
                for (String id : templateArray) {
                    if (id.equalsIgnoreCase(String.valueOf(doctor.getTemplateId())))
                        break;
                    count++;
                }
                AppLog.Debug("Index: " + count);
                spinnerTemplate.setSelection(count, true);
            }


            // "12,15" adds 12 and 15; a piece that is not a whole number makes parseInt throw, and
            // nothing here catches it.
            if (!doctor.getProdId().isEmpty()) {
                String[] prod_ids = doctor.getProdId().split(",");
                AppLog.Error(doctor.getProdId() + " | " + prod_ids.toString());
                for (String string : prod_ids) {
                    selectedProdIds.add(Integer.parseInt(string));
                    AppLog.Error(string + " | " + Integer.parseInt(string));
                }
            }

            // Quantities are parsed only to log them; nothing is stored from them.
            if (!doctor.getProductQuantity().isEmpty()) {
                String[] prod_qty = doctor.getProductQuantity().split(",");
                AppLog.Error("Product:" + doctor.getProductQuantity() + " | " + prod_qty.toString());
                for (String string : prod_qty) {
                    AppLog.Error(string + " | " + Integer.parseInt(string));
                }
            }

            // Gift ids are added the same way as product ids.
            if (!doctor.getGiftId().isEmpty()) {
                String[] gift_ids = doctor.getGiftId().split(",");
                AppLog.Error(doctor.getGiftId() + " | " + gift_ids.toString());
                for (String string : gift_ids) {
                    selectedGiftIds.add(Integer.parseInt(string));
                    AppLog.Error(string + " | " + Integer.parseInt(string));
                }
            }

            if (!doctor.getGiftQuantity().isEmpty()) {
                String[] gift_qty = doctor.getGiftQuantity().split(",");
                AppLog.Error("Gift: " + doctor.getGiftQuantity() + " | " + gift_qty.toString());
                for (String string : gift_qty) {
                    AppLog.Error(string + " | " + Integer.parseInt(string));
                }
            }
        }

        // indexOf gives -1 for an id not in templateArray, and then the selection is left as it
        // is.
        if (isFieldDisabled && templateArray != null) {
            AppLog.Error("Template id is : " + doctor.getTemplateId());
            int index = Arrays.asList(templateArray).indexOf(String.valueOf(doctor.getTemplateId()));
            if (index >= 0)
                spinnerTemplate.setSelection(index, true);
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Removing the label listeners stops either picker from opening.
     */
    private void disableFields() {
        spinnerTemplate.setEnabled(false);
        spinnerTaskStatus.setEnabled(false);
        edtComments.setEnabled(false);
        txtSelectedGifts.setOnClickListener(null);
        txtSelectedProducts.setOnClickListener(null);
    }


    /**
     * prepareMap reads the map from this field.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;

    }

    /**
     * Asks for the map again on every resume until onMapReady has delivered it.
     */
    @Override
    public void onResume() {
        super.onResume();
        pharmDBML = new PharmacyDBML(this);
        initilizeMap();
    }

    /**
     * super.onBackPressed finishes the activity before the cancel result is set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * getMapAsync hands the map over later through onMapReady. On the first call googleMap is
     * therefore still null right after the request. The toast below appears only when the map
     * fragment cannot be found.
     */
    private void initilizeMap() {
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(
                    R.id.map);


            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            } else {
                AppToast.Show(this, "Sorry! unable to create maps");
            }
        }
    }

    /**
     * Both tabs are reset first; the chosen one is then disabled and shown pressed so it cannot be
     * clicked again, and an unknown id leaves both enabled.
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

    /**
     * Only RESULT_OK changes anything, so a cancelled picker keeps the earlier selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PRODUCT_ITEMS) {
                String prodItem = "";
                hashMapProducts = (HashMap<Integer, Product>) data
                        .getSerializableExtra("prod_hashMap");
                // Products left out of the new selection are dropped, unless they are also gifts.
                for (Integer id : selectedProdIds) {
                    if (!selectedGiftIds.contains(id))
                        hashMapSelectedItemList.remove(id);
                }
                selectedProdIds.clear();
                for (Map.Entry<Integer, Product> val : hashMapProducts.entrySet()) {
                    AppLog.Error("Product: " + val.getKey() + "| "
                            + val.getValue().getProductName() + "| "
                            + val.getValue());
                    // Names are joined with line breaks, one product per line.
                    prodItem += val.getValue().getProductName() + "\n";
                    selectedProdIds.add(val.getValue().getProductID());
                    prodIds += val.getValue().getProductID() + ",";
                    hashMapSelectedItemList.put(val.getValue().getProductID(),
                            val.getValue().getQuantity());
                    // A FOC or availability left blank in the picker counts as 0.
                    selectedItemListFOC.put(val.getValue().getProductID(), Integer.parseInt("0" + val.getValue()
                            .getProdFOC()));
                    // Availability "12" becomes "012" and parses to 12; when an id is both a
                    // product and a gift, the later write wins in all three maps.
                    selectedItemListAvl.put(val.getValue().getProductID(), Integer.parseInt("0" + val.getValue()
                            .getProdAvailable()));
                }
                // The trailing line break is dropped, e.g. "A\nB\n" shows as "A\nB"; an empty
                // selection shows "".
                txtSelectedProducts.setText(""
                        + (prodItem.isEmpty() ? "" : prodItem.substring(0, prodItem.length() - 1)));
            } else if (requestCode == SELECT_GIFTS_ITEMS) {
                String giftItem = "";
                hashMapGifts = (HashMap<Integer, Product>) data
                        .getSerializableExtra("gift_hashMap");
                // Gifts left out of the new selection are dropped, unless they are also products.
                for (Integer id : selectedGiftIds) {
                    if (!selectedProdIds.contains(id))
                        hashMapSelectedItemList.remove(id);
                }
                selectedGiftIds.clear();
                for (Map.Entry<Integer, Product> val : hashMapGifts.entrySet()) {
                    AppLog.Error("Gifts: " + val.getKey() + "| "
                            + val.getValue().getProductName() + "| "
                            + val.getValue());
                    // Gift names are joined with ", " instead, e.g. "Pen, Cap, ".
                    giftItem += val.getValue().getProductName() + ", ";
                    selectedGiftIds.add(val.getValue().getProductID());
                    giftsIds += val.getValue().getProductID() + ",";
                    hashMapSelectedItemList.put(val.getValue().getProductID(),
                            val.getValue().getQuantity());
                    selectedItemListFOC.put(val.getValue().getProductID(), Integer.parseInt("0" + val.getValue()
                            .getProdFOC()));
                    selectedItemListAvl.put(val.getValue().getProductID(), Integer.parseInt("0" + val.getValue()
                            .getProdAvailable()));
                }
                // Dropping the last two characters gives "Pen, Cap", which has a comma and so
                // reads "Pen, Cap are selected."; a single gift "Pen, " reads "Pen is selected."
                String val = giftItem.substring(0, giftItem.length() - 2);
                if (val.contains(",")) {
                    txtSelectedGifts.setText(val + " are selected.");
                } else
                    txtSelectedGifts.setText(val + " is selected.");
            }
        }
    }

    /**
     * Called by the save task only when smsText is not empty.
     */
    public void sendMessage(String msgText) {
        SmsSender mSenderObj = new SmsSender();
        mSenderObj.sendMessage("", msgText);
    }

    /**
     * Saves the pharmacy visit master record and its product detail records
     */
    private class asyncUpdateStatus extends AsyncTask<ContentValues, Void, Long> {
        /**
         * Failure marker: a result equal to it makes onPostExecute stay on the screen and report
         * an error.
         */
        private final long updateItem = -1;
        private ProgressDialog progressDialog;
        private ContentValues cvDetail;
        /**
         * Holds the id returned for the master row, which goes into every detail row as
         * route_master_id.
         */
        private long rmIdPK = -1;
        private String productIds = "", productQty = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityPharmaDetails.this);
            progressDialog
                    .setMessage("Please wait. We're updating your status!");
            progressDialog.show();
        }

        /**
         * Writes one master row, then one detail row per entry of hashMapSelectedItemList. With no
         * items selected nothing is written and -1 is returned, so saving shows "Error occurred!".
         */
        @Override
        protected Long doInBackground(ContentValues... createRecord) {
            try {
                if (createRecord != null
                        && hashMapSelectedItemList.size() > 0) {
                    // Insert Record in pharmacy_master table
                    cvDetail = new ContentValues();
                    rmIdPK = dbHandler.insertPharmacyRecord(createRecord[0],
                            "pharmacy_master");
                    int count = 0;
                    // Insert Record in pharmacy_detail table
                    for (Map.Entry<Integer, Integer> item : hashMapSelectedItemList
                            .entrySet()) {
                        AppLog.Error("Key: " + item.getKey() + "Value: "
                                + item.getValue() + " | "
                                + prefs.getRouteMasterId());
                        // cvDetail is reused, but each pass overwrites every key, so each row
                        // carries only the current item.
                        cvDetail.put("route_master_id", rmIdPK);
                        productIds += item.getKey().toString() + ",";
                        productQty += item.getValue().toString() + ",";
                        cvDetail.put("prod_id",
                                Integer.parseInt(item.getKey().toString()));
                        // The availability and FOC of the same product id.
                        cvDetail.put("prod_avl",
                                selectedItemListAvl.get(item.getKey()));
                        cvDetail.put("prod_foc",
                                selectedItemListFOC.get(item.getKey()));
                        cvDetail.put("prod_quantity",
                                Integer.parseInt(item.getValue().toString()));
                        // New visits insert detail rows, updates rewrite them; a failing row marks
                        // the whole save as failed while the remaining rows are still tried.
                        if (!isStatusUpdate) {
                            try {
                                dbHandler.insertRecord(cvDetail,
                                        "pharmacy_detail");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                rmIdPK = updateItem;
                            }
                        } else {
                            try {
                                dbHandler.updateRouteDetail(cvDetail,
                                        "pharmacy_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                                rmIdPK = updateItem;
                            }
                        }
                        count++;
                    }
                    AppLog.Error("SMS string: " + smsText);
                    // smsText is a final field, so this check sees the same value on every save.
                    if (!smsText.isEmpty()) {
                        sendMessage(smsText);
                    }
                }

            } catch (Exception e) {
                // Any other exception, including from the master insert, also returns the failure
                // marker.
                e.printStackTrace();
                rmIdPK = updateItem;
            }
            return rmIdPK;
        }

        /**
         * Only a result of exactly -1 counts as failure; any other value, e.g. a master id of 42,
         * returns RESULT_OK and closes the screen.
         */
        @Override
        protected void onPostExecute(Long success) {
            super.onPostExecute(success);
            progressDialog.dismiss();
            if (success.longValue() == updateItem && success <= 0) {
                setResult(RESULT_CANCELED);
                AppToast.Show(ActivityPharmaDetails.this,
                        "Error occurred!");
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Loads every template in the background, then on the UI thread binds the spinner, fills
     * templateArray and keeps templateId in step with the selection.
     */
    class asyncPopulateTemplates extends
            AsyncTask<Void, Void, ArrayList<Template>> {

        @Override
        protected ArrayList<Template> doInBackground(Void... params) {
            // templateList is shared with the spinner listener, which reads it by position, so its
            // order must match the adapter's.
            templateList = new ArrayList<Template>();
            templateList = templateDB.getAllTemplates();
            return templateList;
        }

        @Override
        protected void onPostExecute(ArrayList<Template> template) {
            super.onPostExecute(template);
            // With no templates the spinner gets no adapter, templateArray stays null and
            // templateId stays 0.
            if (template != null && template.size() > 0) {
                templateAdapter = new TemplateAdapter(
                        ActivityPharmaDetails.this, R.layout.cell_spinner_text,
                        template);
                spinnerTemplate.setAdapter(templateAdapter);
                templateArray = new String[template.size()];
                for (int i = 0; i < template.size(); i++)
                    templateArray[i] = "" + template.get(i).getTemplateId();

                spinnerTemplate
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent,
                                                       View v, int position, long id) {
                                AppLog.Error("a: "
                                        + templateList.get(position)
                                        .getTemplateId());
                                AppLog.Error("b: " + templateId);
                                AppLog.Error("c: "
                                        + templateList.get(position)
                                        .getTemplateId() + " | " + templateId);
                                templateId = templateList.get(position)
                                        .getTemplateId();
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                                // Do nothing.
                            }
                        });
                // Read-only mode moves the spinner to the stored template once the ids are known.
                if (isFieldDisabled) {
                    AppLog.Error("Template id is : "
                            + pharmaObj.getTemplateId());
                    int count = 0;
                    for (String id : templateArray) {
                        if (id.equalsIgnoreCase(String.valueOf(pharmaObj
                                .getTemplateId())))
                            break;
                        count++;
                    }
                    AppLog.Debug("Index: " + count);
                    spinnerTemplate.setSelection(count, true);
                }
            }
        }
    }

    /**
     * Looks up the product and gift names for the pharmacy's product id string and shows them in
     * the two labels.
     */
    class asyncGetProductsnGifts extends AsyncTask<String, Void, ArrayList<Pharmacy>> {
        ArrayList<Pharmacy> list = new ArrayList<Pharmacy>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Pharmacy> doInBackground(String... ids) {
            list = pharmDBML.fetchProductByName(ids[0]);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Pharmacy> dailyRoute) {
            super.onPostExecute(dailyRoute);
            if (dailyRoute != null && dailyRoute.size() > 0) {
                for (Pharmacy products : dailyRoute) {
                    AppLog.Error("Prod Name: " + products.getProdName());
                    AppLog.Error("Gift Name: " + products.getGiftName());
                    // Each returned row overwrites both labels, so the last row's names are the
                    // ones shown.
                    txtSelectedProducts.setText(products.getProdName().replace(",", "\n"));
                    txtSelectedGifts.setText(products.getGiftName().replace(",", "\n"));
                }
                // Ids are restored only when at least one row came back.
                if (!pharmaObj.getProdId().isEmpty()) {
                    String[] ids = pharmaObj.getProdId().split(",");
                    AppLog.Error(pharmaObj.getProdId() + " | " + ids.toString());
                    for (String string : ids) {
                        selectedProdIds.add(Integer.parseInt(string));
                        AppLog.Error(string + " | " + Integer.parseInt(string));
                    }
                }
            }
        }
    }


    /**
     * Loads the products for a comma-separated id string and resets selectedProdIds to exactly
     * those ids.
     */
    class asyncGetProductList extends AsyncTask<String, Void, ArrayList<Product>> {
        private ArrayList<Product> list = new ArrayList<Product>();
        private String prod_name = "";

        @Override
        protected ArrayList<Product> doInBackground(String... ids) {
            list = prodDB.selectProductsById(ids[0]);
            AppLog.Error("In Products populate");
            // The list is cleared and refilled from the same string, so "3,8" leaves exactly [3,
            // 8].
            selectedProdIds.clear();

            String[] strings = ids[0].split(",");
            AppLog.Error(ids[0] + " | " + strings.toString());
            for (String string : strings) {
                selectedProdIds.add(Integer.parseInt(string));
                AppLog.Error(string + " | " + Integer.parseInt(string));
            }

            AppLog.Error("" + selectedProdIds.size());
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> products) {
            super.onPostExecute(products);
            if (products.size() > 0 && products != null) {
                for (Product prod : products) {
                    prod_name += prod.getProductName() + ", ";
                }
            }
        }
    }

    /**
     * Loads the stored visit rows for a pharmacy id and uses only the last one, e.g. with three
     * rows it reads index 2.
     */
    class asyncGetDoctorsDetails extends
            AsyncTask<String, Void, ArrayList<Pharmacy>> {
        private ArrayList<Pharmacy> list = new ArrayList<Pharmacy>();
        private int listSize = -1;

        @Override
        protected ArrayList<Pharmacy> doInBackground(String... ids) {
            list = pharmDBML.fetchPharmacyById(ids[0]);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Pharmacy> dailyRoute) {
            super.onPostExecute(dailyRoute);
            if (dailyRoute != null && dailyRoute.size() > 0) {
                AppLog.Error("******************************************");
                AppLog.Error("daily route size: " + dailyRoute.size());
                listSize = dailyRoute.size();

                for (Pharmacy route : dailyRoute) {
                    AppLog.Error("t3: " + route.toString());
                }


                AppLog.Error("last item: "
                        + dailyRoute.get(listSize - 1));
                AppLog.Error("hashmap item: "
                        + dailyRoute.get(listSize - 1).getItemQuantity()
                        .size());

                // Keys and values go through String.valueOf and parseInt, so the stored map may
                // hold either numbers or numeric strings.
                for (Map.Entry item : dailyRoute.get(
                        listSize - 1).getItemQuantity().entrySet()) {
                    AppLog.Error("in loop: " + item.getKey() + " | "
                            + item.getValue());
                    hashMapItemQuantity.put(Integer.parseInt(String
                                    .valueOf(item.getKey())),
                            Integer.parseInt(String.valueOf(item
                                    .getValue())));
                }
                AppLog.Error("hashmap item quantity: "
                        + hashMapItemQuantity.size());
                // The fields are filled only after hashMapItemQuantity is ready for the pickers.
                updateUIFields(dailyRoute.get(listSize - 1));
            } else {
                // No stored rows closes the screen after the toast.
                AppToast.Show(ActivityPharmaDetails.this,
                        "Error occurred!");
                finish();
            }
        }
    }

    private class mapPolyLine extends AsyncTask<Void, Void, ArrayList<LatLng>> {
        Document doc;
        GMapV2Direction md;
        ArrayList<LatLng> directionPoint;

        @Override
        protected ArrayList<LatLng> doInBackground(Void... params) {
            md = new GMapV2Direction();
            directionPoint = new ArrayList<>();
            try {
                // With either end missing doc stays null; any exception from the request or the
                // parsing leaves directionPoint empty.
                if (fromPosition != null && toPosition != null) {
                    doc = md.getDocument(fromPosition, toPosition,
                            "driving");
                }
                if (md != null) {
                    directionPoint = md.getDirection(doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return directionPoint;
        }

        /**
         * An empty or null result draws nothing.
         */
        @Override
        protected void onPostExecute(ArrayList<LatLng> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                PolylineOptions rectLine = new PolylineOptions().width(3).color(
                        Color.RED);
                for (int i = 0; i < result.size(); i++) {
                    rectLine.add(result.get(i));
                }
                googleMap.addPolyline(rectLine);
            }
            // Dismisses the activity's dialog, the same one prepareMap shows.
            progressDialog.dismiss();
        }
    }
}
