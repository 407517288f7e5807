/*
 * Lets a user register a new outlet. It fills an area spinner and customer class, category and
 * type spinners from local database helpers, tracks a position from location updates and a
 * draggable map, and captures photos with the camera. It saves the form as an outlet row, a set of
 * photo rows and a matching record in the Doctors store. Position state lives in lat and lng,
 * where 0.0 for both means no position; location callbacks, the camera idle listener, validation,
 * saving and the post-save reset all read or write that pair. Database work runs in AsyncTask
 * subclasses whose onPostExecute methods update the views on the main thread.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.ActivityFullImageView;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.adapters.OutletAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bean.CustomerCategory;
import pk.talbelix.sdms.smartsales.bean.CustomerClass;
import pk.talbelix.sdms.smartsales.bean.CustomerType;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.dashboardMenuFragmentBackPressed;
import pk.talbelix.sdms.smartsales.dbml.AreaDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerCategoryDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerClassDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerTypeDBML;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.gpx.tracker.LocationManager;

/**
 * Serves as the map callback for SupportMapFragment.getMapAsync and as the back-press handler for
 * the dashboard menu.
 */
public class OutletFragment extends Fragment implements OnMapReadyCallback, dashboardMenuFragmentBackPressed {


    /**
     * Both request-code constants equal 100, so the onActivityResult check against CAMERA_REQUEST
     * also matches captures that openCameraa starts with CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
     */
    private static final int CAMERA_REQUEST = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Folder created under the public DCIM directory for captured photos; also the log tag used
     * when creating that folder fails.
     */
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Set together with imageName in getOutputMediaFile to the last generated file name, in the
     * form IMG_ plus the timestamp plus .jpg.
     */
    private String imageNameToSend = "";
    private Spinner spinnerArea;
    private EditText edtOutletname;
    private Button btnStoreImage, btnSave, btnViewOutlet, btnDetailView, btnMapView, btnArea;
    private EditText txtLatitude, txtLongitude;
    private AreaDBML areaDB;
    private Spinner spinnerCustomerClass, spinnerCustomerCategory, spinnerCustomerType;
    private EditText txtCustomerAddress, txtCustomerContact;
    private EmployeeDBML employeeDBML;
    private OutletDBML outletDB;
    private ArrayList<Outlet> outletList;
    private ListView lvOutlet;
    /**
     * Photos captured for the outlet being entered. The key is the FileProvider content URI passed
     * to the camera and the value is the file name. It is filled by onActivityResult, read by the
     * save click and asyncSaveOutlet, and cleared after a save.
     */
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<>();
    private GoogleMap myGoogleMap;
    private MarkerOptions markerOptions;
    private Marker mCenterMarker = null;
    /**
     * Two-element result of Common.getCurrentlocation: index 0 is latitude and index 1 is
     * longitude, copied into lat and lng.
     */
    private double[] currentLocation;
    private ArrayList<CityArea> areaList;
    /**
     * Id and code of the area last reported by spinnerArea, kept as strings; areaId goes into
     * outlet_area_id on save and stays empty if no areas load.
     */
    private String areaId = "", areaCode = "";
    private PreferencesHandler preferencesHandler;
    /**
     * Position of the outlet being entered. Both 0.0 means unset: isValidate rejects it, and the
     * next location fix fills the fields again.
     */
    private Double lat = 0.0, lng = 0.0;
    private Uri imageUri = null;
    private GridView gridViewImage;
    private GridImageAdapter gridImageAdapter;
    /**
     * URIs shown in the photo grid, rebuilt from hashMapImageNameWithPath after each capture.
     */
    private ArrayList<Uri> arrayListFileUri;
    private String imageName;
    private String image_path = "";
    private View rootView;
    /**
     * Content URI that openCameraa hands to the camera. onActivityResult pairs it with imageName,
     * so both must come from the same openCameraa call.
     */
    private Uri fileUri; // file url to store image
    int requestCode = 0;
    private LinearLayout linearDetialView;
    private FrameLayout linearMapView;
    private OutletAdapter outletAdapter;
    /**
     * Ids and names kept by the three customer spinners' selection listeners. The ids go into
     * outlet_class, outlet_category and outlet_type on save, and stay 0 until a selection is
     * reported.
     */
    private int customerClassId = 0;
    private String customerClassName = "";
    private int customerCategoryId = 0;
    private String customerCategoryName = "";
    private int customerTypeId = 0;
    private String customerTypeName = "";
    private ArrayList<CustomerClass> customerClassArrayList;
    private ArrayList<CustomerCategory> customerCategoryArrayList;
    private ArrayList<CustomerType> customerTypeArrayList;
    private CustomerClassDBML customerClassDBML;
    private CustomerCategoryDBML customerCategoryDBML;
    private CustomerTypeDBML customerTypeDBML;
    Doctors docNew;
    LocationManager locationManager;
    /**
     * Result of the last isValidate run, stored here and also returned.
     */
    Boolean status = true;

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fix updates lat, lng and both text fields until the map is ready, or while no position
        // is set. After that the map centre the user panned to is kept. The camera does not move
        // here, so the map centre and the fields can differ until the next camera idle event.
        locationManager = new LocationManager(getActivity());
        locationManager.requestLocationUpdates(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // getLastLocation gives the newest fix in the batch and may be null, hence the
                // check.
                Location location = locationResult.getLastLocation();

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();


                    // Example: before onMapReady, a fix at 31.5, 74.3 sets lat, lng and both
                    // fields. Once the map exists and the camera idle listener has set a non-zero
                    // centre, later fixes leave them as they are.
                    if (myGoogleMap == null || (lat == 0.0 && lng == 0.0)) {
                        txtLatitude.setText(String.valueOf(latitude));
                        txtLongitude.setText(String.valueOf(longitude));

                        lat = latitude;
                        lng = longitude;
                    }

                    // Runs on every fix, but it only requests the map while myGoogleMap is still
                    // null, so after onMapReady it does nothing.
                    drawMap();

                }
            }
        });


        rootView = inflater.inflate(R.layout.fragment_outlet_new, container, false);

        linearDetialView = (LinearLayout) rootView.findViewById(R.id.linearDetialView);
        linearMapView = (FrameLayout) rootView.findViewById(R.id.linearMapView);

        preferencesHandler = new PreferencesHandler(getActivity());

        gridViewImage = (GridView) rootView.findViewById(R.id.gridViewImage);
        areaDB = new AreaDBML(getActivity());
        areaList = new ArrayList<>();
        employeeDBML = new EmployeeDBML(getActivity());
        outletDB = new OutletDBML(getActivity());
        txtLatitude = (EditText) rootView.findViewById(R.id.txtLat);
        txtLongitude = (EditText) rootView.findViewById(R.id.txtlong);
        edtOutletname = (EditText) rootView.findViewById(R.id.edtOutletName);
        spinnerArea = (Spinner) rootView.findViewById(R.id.spinnerArea);
        btnStoreImage = (Button) rootView.findViewById(R.id.btnImage);
        btnStoreImage.setOnClickListener(onClickHandler);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(onClickHandler);
        btnViewOutlet = (Button) rootView.findViewById(R.id.btnViewOutlet);

        btnViewOutlet.setOnClickListener(onClickHandler);
        lvOutlet = (ListView) rootView.findViewById(R.id.lvOutlet);
        // A long press asks for confirmation and then deletes. Position i indexes outletList, the
        // same list asyncPopulateOutlet gives to the adapter.
        lvOutlet.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                Outlet outlet = outletList.get(i);
                AppLog.Error("Outlet: " + outlet.toString());
                showDeleteDialog(outlet);
                return true;
            }
        });

        // A tap opens ActivityFullImageView with the whole Outlet as an extra, so Outlet must be a
        // type that putExtra accepts, such as Parcelable or Serializable.
        lvOutlet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Outlet outlet = outletList.get(i);
                AppLog.Error("Outlet: " + outlet.toString());

                Intent inImage = new Intent(getActivity(), ActivityFullImageView.class);
                inImage.putExtra("outlet_obj", outlet);
                startActivity(inImage);

            }
        });

        customerClassDBML = new CustomerClassDBML(getActivity());
        customerCategoryDBML = new CustomerCategoryDBML(getActivity());
        customerTypeDBML = new CustomerTypeDBML(getActivity());

        spinnerCustomerClass = (Spinner) rootView.findViewById(R.id.spinnerCustomerClass);
        spinnerCustomerCategory = (Spinner) rootView.findViewById(R.id.spinnerCustomerCategory);
        spinnerCustomerType = (Spinner) rootView.findViewById(R.id.spinnerCustomerType);
        txtCustomerAddress = (EditText) rootView.findViewById(R.id.txtCustomerAddress);
        txtCustomerContact = (EditText) rootView.findViewById(R.id.txtCustomerContact);
        // execute places these four tasks on AsyncTask's default serial executor, so they run one
        // after another. Each customer task shows its own progress dialog while it waits.
        new asyncPopulateArea().execute();

        new MyAsyncTaskGetCustomerClass().execute();

        new MyAsyncTaskGetCustomerCategory().execute();

        new MyAsyncTaskGetCustomerType().execute();
        return rootView;
    }


    /**
     * Shared listener for the form's buttons; it dispatches on the clicked view's id.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnImage:

                    openCameraa();
                    break;

                case R.id.btnSave:
                    // Only a set position and a non-empty outlet name are checked; the area and
                    // the customer spinners are taken as they stand.
                    if (isValidate()) {
                        ContentValues cv = new ContentValues();
                        cv.put("outlet_name", edtOutletname.getText().toString());
                        cv.put("outlet_area_id", areaId);
                        cv.put("outlet_lat", lat);
                        cv.put("outlet_lon", lng);
                        cv.put("outlet_class", customerClassId);
                        cv.put("outlet_category", customerCategoryId);
                        cv.put("outlet_type", customerTypeId);
                        // An empty address or contact is stored as a single space, not an empty
                        // string.
                        cv.put("outlet_address", txtCustomerAddress.getText().toString().isEmpty() ? " " : txtCustomerAddress.getText().toString());
                        cv.put("outlet_contact", !txtCustomerContact.getText().toString().isEmpty() ? txtCustomerContact.getText().toString() : " ");

                        if (hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0) {
                            // ContentValues keeps one value per key, so each pass overwrites
                            // customer_image and the entry the HashMap yields last is kept. The
                            // full set of photos is written separately by asyncSaveOutlet through
                            // insertOutletImage.
                            for (HashMap.Entry<Uri, String> item : hashMapImageNameWithPath.entrySet()) {

                                cv.put("customer_image", String.valueOf(item.getKey()));


                            }
                        } else {
                            // With no photo, customer_image is an empty string; asyncDeleteOutlet
                            // later tests it with isEmpty before deleting a file.
                            cv.put("customer_image", "");
                        }

                        // The form is cleared in asyncSaveOutlet.onPostExecute, not here, so the
                        // fields keep their values until the insert has finished.
                        Common.hideKeyboard(getActivity(), edtOutletname);
                        new asyncSaveOutlet().execute(cv);


                    }
                    break;

                case R.id.btnPickLatLon:
                    // drawMap only asks for the map while it is not ready, so once the map is
                    // shown this click leaves the position unchanged.
                    getNewCurrentLocation();
                    break;

                case R.id.btnViewOutlet:
                    // Reloads every stored outlet into lvOutlet; asyncDeleteOutlet also runs this
                    // after each delete.
                    new asyncPopulateOutlet().execute();
                    break;
            }
        }
    };

    private void initilizeMap() {
        if (myGoogleMap == null) {

            ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.map)).getMapAsync(this);
            AppLog.Error("Map --------", " Map loaded");
            // check if map is created successfully or not
            if (myGoogleMap == null) {
                AppToast.Show(getActivity(),
                        "Sorry! unable to create maps");
            }
        }
    }

    /**
     * Reuses the dialog_url layout as a delete confirmation by hiding its password field and port
     * settings and showing the delete message. Back presses and outside touches cannot close it;
     * only Cancel or OK can, and OK starts asyncDeleteOutlet for this outlet. Its width is 90% of
     * the screen, e.g. (int)(1080 * 0.90f) = 972 px on a display 1080 px wide.
     */
    private void showDeleteDialog(final Outlet outlet) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before setContentView(...)
        dialog.setTitle(R.string.dialog_title_delete);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.dialog_title_delete);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_outlet_normal, 0, 0, 0);
        EditText edtPass = (EditText) dialog.findViewById(R.id.edtPass);
        edtPass.setVisibility(View.GONE);
        LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        TextView txtExit = (TextView) dialog.findViewById(R.id.txtDesc);
        txtExit.setVisibility(View.VISIBLE);
        txtExit.setText(R.string.delete_msg);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (metrics.widthPixels * 0.90f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });// end setOnclick Listener
        btt = (Button) dialog.findViewById(R.id.btnDone);
        btt.setText("OK");
        btt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new asyncDeleteOutlet().execute(outlet);
            }
        });
        dialog.show();

    }
    /**
     * Replaces the container with a new DashboardFragmentNew, adds that change to the back stack
     * and always returns true.
     */
    @Override
    public boolean onBackPressed()
    {
        DashboardFragmentNew dmFragment = new DashboardFragmentNew();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, dmFragment, "back to dash board")
                .addToBackStack(null)
                .commit();

        return true;
    }
    /**
     * The position is checked before the name, so only the first failure is shown. Example: lat
     * 0.0 with lng 74.3 passes, because only the pair 0.0, 0.0 counts as unset. A set position
     * with an empty name toasts the empty-name message.
     */
    private boolean isValidate() {
        status = true;
        String message = "";

        String outletName = edtOutletname.getText().toString();
        if (lat == 0.0 && lng == 0.0) {
            status = false;
            message = getString(R.string.empty_lat_lng);
        } else if (outletName.equals("") || outletName.length() == 0) {
            status = false;
            message = getString(R.string.empty_outlet_name);
        }
        if (!status) {
            AppToast.Show(getActivity(), message);
        }
        return status;
    }

    /**
     * Only calls drawMap; it reads no location itself.
     */
    private void getNewCurrentLocation() {
        drawMap();
    }

    /**
     * Reads one position from Common.getCurrentlocation and overwrites lat and lng with whatever
     * it returns. The success toast needs both values above zero, so a position with a negative
     * latitude or longitude is stored but reported with the error message.
     */
    private void getCurrentLocation() {
        currentLocation = Common.getCurrentlocation(getActivity());
        AppLog.Debug("t1" + currentLocation[0]);
        AppLog.Debug("t2" + currentLocation[1]);
        lat = currentLocation[0];
        lng = currentLocation[1];
        if (lat > 0.0 && lng > 0.0) {
            AppToast.Show(getContext(), "Location Picked");
        } else {
            AppToast.Show(getActivity(), getString(R.string.btn_location_pick_error));
        }

    }


    /**
     * Runs once for each getMapAsync request. It draws a marker and animates the camera to lat,
     * lng at zoom 18, which is 0, 0 if no fix has arrived yet, and copies that pair into the text
     * fields. From then on the camera idle listener makes the map centre the outlet position.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {

        myGoogleMap = googleMap;
        myGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // setMyLocationEnabled needs location permission to have been granted; without it the Maps
        // SDK throws SecurityException.
        myGoogleMap.setMyLocationEnabled(true);
        myGoogleMap.setTrafficEnabled(true);
        myGoogleMap.setIndoorEnabled(true);
        myGoogleMap.setBuildingsEnabled(true);

        // The camera cannot zoom out below level 15 while the outlet is being placed.
        myGoogleMap.setMinZoomPreference(15);
        MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng));

        //Adding Marker to Map
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
        // This first marker uses the lat, lng from before the map was ready. The first camera idle
        // event clears it.
        googleMap.addMarker(marker);

        //Adjust the Camera Angle
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng)).zoom(18).build();
        // When the animation stops, the idle listener set below reports the centre and updates lat
        // and lng.
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

        //Adjust the Location to Text Fields
        txtLatitude.setText(Double.toString(lat));
        txtLongitude.setText(Double.toString(lng));


        // After each pan or zoom ends, clear removes every marker and one marker is drawn at the
        // camera target. lat, lng and both fields take that target, so dragging the map moves the
        // saved position. The anchor 0.5, 0.5 puts the icon's centre on the target.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                if (myGoogleMap != null) {
                    myGoogleMap.clear();
                    LatLng test = myGoogleMap.getCameraPosition().target;
                    mCenterMarker = googleMap.addMarker(new MarkerOptions().position(googleMap.getCameraPosition().target)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location)).anchor(0.5f, 0.5f).title("Test"));


                    lat = test.latitude;
                    lng = test.longitude;
                    txtLatitude.setText(Double.toString(lat));
                    txtLongitude.setText(Double.toString(lng));

                }

            }
        });
    }

    /**
     * Starts a capture into the URI from Common.getOutputMediaFileUri, kept in imageUri, with
     * request code CAMERA_REQUEST.
     */
    private void openCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = Common.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // set the image file name
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult ----", " Invoked");
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                arrayListFileUri = new ArrayList<Uri>();
                // Putting an existing URI again replaces its name instead of adding another photo.
                hashMapImageNameWithPath.put(fileUri, imageName);

                for (HashMap.Entry<Uri, String> items : hashMapImageNameWithPath.entrySet()) {

                    arrayListFileUri.add(items.getKey());

                    Log.e("Map:>>", " " + items.getKey() + " " + items.getValue());
                }

                gridViewImage = (GridView) rootView.findViewById(R.id.gridViewImage);
                gridImageAdapter = new GridImageAdapter(getActivity(), arrayListFileUri);
                gridViewImage.setAdapter(gridImageAdapter);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppToast.Show(getActivity(), "Cancel image capture");
            } else {
                AppToast.Show(getActivity(), "Failed to capture image");
            }
        }
    }

    /**
     * Enables both tab buttons, then disables and presses the chosen one and shows its panel.
     * Choosing the map also hides Save, takes a one-off position through getCurrentLocation and
     * requests the map.
     */
    private void selectTab(final int id) {
        btnDetailView.setEnabled(true);
        btnDetailView.setPressed(false);

        btnMapView.setEnabled(true);
        btnMapView.setPressed(false);

        switch (id) {
            case R.id.btn_detail_view:
                btnDetailView.setEnabled(false);
                btnDetailView.setPressed(true);
                linearDetialView.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_map_view:
                btnMapView.setEnabled(false);
                btnMapView.setPressed(true);
                getCurrentLocation();
                linearDetialView.setVisibility(View.INVISIBLE);
                btnSave.setVisibility(View.INVISIBLE);
                linearMapView.setVisibility(View.VISIBLE);
                drawMap();
                break;
        }
    }

    /**
     * Requests the map from the child SupportMapFragment only while myGoogleMap is null. Each call
     * made before onMapReady has run issues another request, and each request later leads to its
     * own onMapReady call.
     */
    private void drawMap() {

        if (myGoogleMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.map)).getMapAsync(this);

        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the target file first; if the DCIM folder cannot be made, it shows a toast and
     * returns without starting the camera. The file is shared as a content URI from the app's
     * FileProvider, whose authority is the package name plus .provider; getUriForFile throws if
     * that authority or path is not configured for the app.
     */
    private void openCameraa() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getOutputMediaFile also sets imageName, which onActivityResult later stores against
        // fileUri.
        cameraPhoto = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (cameraPhoto == null) {
            AppToast.Show(getActivity(), "Failed to capture image");
            return;
        }
        fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cameraPhoto);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra("return-data", true);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * File for the most recent capture, set by openCameraa.
     */
    File cameraPhoto;

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds DCIM/MOTS/IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg on public external storage,
     * creating MOTS if needed. It returns null if that folder cannot be made or type is not
     * MEDIA_TYPE_IMAGE. The file itself is not created here; the camera writes it. imageName and
     * imageNameToSend are set to the file name as a side effect.
     */
    private File getOutputMediaFile(int type) {


        // External sdcard location
        File mediaStorageDir = new File(
                android.os.Environment
                        .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder, so this needs DCIM to exist already.
            if (!mediaStorageDir.mkdir()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " " + "directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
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

    /**
     * On a background thread it writes the outlet, then a matching record through Doctors, then
     * the outlet's photos, linking the photos through the outlet's insert id. onPostExecute then
     * resets the whole form for the next entry.
     */
    private class asyncSaveOutlet extends AsyncTask<ContentValues, Void, Void> {
        PreferencesHandler prefs;

        @Override
        protected Void doInBackground(ContentValues... values) {
            // The id returned here is the outlet id passed with the photos to insertOutletImage
            // below.
            long id = outletDB.insertOutlet(values[0]);
            Doctors doc = new Doctors(getActivity());
            ContentValues value = new ContentValues();
            // Values are copied from the outlet's ContentValues. getAsString gives the text of the
            // stored Double and Integer values, e.g. lat 31.5 becomes "31.5". The address fills
            // both doc_area and doc_clinic_add_1.
            value.put("name", values[0].getAsString("outlet_name"));
            // Every outlet saved here gets the same doc_code O-1, visit_status 3, discount 0,
            // distance 0 and isNewOutlet 1.
            value.put("doc_code", "O-1");
            value.put("doc_contact", values[0].getAsString("outlet_contact"));
            value.put("doc_area", values[0].getAsString("outlet_address"));
            value.put("doc_email", "");
            value.put("doc_clinic_add_1", values[0].getAsString("outlet_address"));
            value.put("doc_discount", 0);
            value.put("doc_clinic_lat", values[0].getAsString("outlet_lat"));
            value.put("doc_clinic_lon", values[0].getAsString("outlet_lon"));
            value.put("doc_area_id", values[0].getAsString("outlet_area_id"));
            value.put("category_id", values[0].getAsString("outlet_category"));
            value.put("class_id", values[0].getAsString("outlet_class"));
            value.put("visit_status", "3");
            value.put("distance", 0);
            value.put("isNewOutlet", 1);
            value.put("customer_type_id", values[0].getAsString("outlet_type"));
            prefs = new PreferencesHandler(getActivity());
            // The distributor id is read from PreferencesHandler at save time, not when the form
            // opens.
            long distributorID = prefs.getUserDistributorId();
            value.put("distributorId", distributorID);
            doc.insertDoctorsNew(value);

            AppLog.Error("ID ------------", " " + id);
            // Photo rows are written only when at least one photo was captured, and the whole map
            // is passed, not just the single customer_image value.
            if (hashMapImageNameWithPath.size() > 0)
                outletDB.insertOutletImage(id, hashMapImageNameWithPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppToast.Show(getActivity(), getString(R.string.outlet_added));
            spinnerArea.setSelection(0);
            edtOutletname.setText("");
            btnStoreImage.setText(getString(R.string.btn_pick_image));
            image_path = "";
            imageUri = null;
            // Setting lat and lng back to 0.0 marks the position as unset, so the next location
            // fix refills the coordinate fields and isValidate blocks a save until a position is
            // set.
            lat = 0.0;
            lng = 0.0;

            // Each spinner returns to its first item; if the selection changes, its listener also
            // resets the stored id.
            spinnerCustomerClass.setSelection(0);
            spinnerCustomerCategory.setSelection(0);
            spinnerCustomerType.setSelection(0);
            txtCustomerAddress.setText("");
            txtCustomerContact.setText("");

            // Runs only when photos were captured. It clears the list given to gridImageAdapter
            // and the photo map, then asks the adapter to refresh.
            if (arrayListFileUri != null && arrayListFileUri.size() > 0 && hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0) {
                arrayListFileUri.clear();
                hashMapImageNameWithPath.clear();
                gridImageAdapter.notifyDataSetChanged();
                gridViewImage.invalidate();
            }
        }
    }

    /**
     * Loads every stored outlet off the main thread and shows them in lvOutlet, with the
     * emptyOutletList view shown when there are none. It also replaces outletList, which the
     * list's click handlers index into.
     */
    class asyncPopulateOutlet extends AsyncTask<Void, Void, ArrayList<Outlet>> {

        @Override
        protected ArrayList<Outlet> doInBackground(Void... voids) {

            outletList = outletDB.getAllOutlet();
            return outletList;
        }

        @Override
        protected void onPostExecute(ArrayList<Outlet> outlets) {
            super.onPostExecute(outlets);
            AppLog.Error("> " + outlets.size());

            outletAdapter = new OutletAdapter(getActivity(), R.layout.cell_outlet_item, outlets);
            outletAdapter.notifyDataSetChanged();
            lvOutlet.setAdapter(outletAdapter);
            // The empty view is looked up in the activity's view tree, not in rootView.
            lvOutlet.setEmptyView(getActivity().findViewById(R.id.emptyOutletList));
            lvOutlet.invalidate();
        }
    }

    /**
     * Fills spinnerArea from AreaDBML.getAllArea. With no areas it only shows a toast, so
     * spinnerArea has no adapter and areaId stays empty.
     */
    private class asyncPopulateArea extends AsyncTask<Void, Void, ArrayList<CityArea>> {
        /**
         * Counts how many times the area selection listener has run.
         */
        int index = 0;

        @Override
        protected ArrayList<CityArea> doInBackground(Void... voids) {
            areaList = areaDB.getAllArea();
            return areaList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CityArea> cityAreas) {
            super.onPostExecute(cityAreas);
            int size = cityAreas.size();
            if (size == 0) AppToast.Show(getActivity(), "No areas found.");
            else if (size > 0) {

                // Rows use cell_spinner_status_text and set the area name on txt_template
                // directly, so the shown text does not depend on CityArea.toString. The closed
                // spinner has a transparent background and the dropdown rows use grey_04_spinner.
                ArrayAdapter<CityArea> areaArrayAdapter = new ArrayAdapter<CityArea>(getActivity(), R.layout.cell_spinner_status_text, cityAreas) {
                    @Override
                    public View getView(final int position, final View convertView, final ViewGroup parent) {
                        final View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);

                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                        tv.setText(cityAreas.get(position).getAreaName());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);


                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setText(cityAreas.get(position).getAreaName());

                        //set alternate background color
                        tv.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_04_spinner));
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        return view;
                    }
                };
                spinnerArea.setAdapter(areaArrayAdapter);
                spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Both branches store the same values, so every reported selection,
                        // including the first, sets areaId and areaCode from the chosen CityArea;
                        // index only counts calls.
                        if (spinnerArea.getSelectedItem() != null && index > 0) {
                            areaId = String.valueOf(cityAreas.get(position).getAreaId());
                            areaCode = String.valueOf(cityAreas.get(position).getAreaCode());

                        } else {
                            areaId = String.valueOf(cityAreas.get(position).getAreaId());
                            areaCode = String.valueOf(cityAreas.get(position).getAreaCode());


                        }
                        index++;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        }
    }
    /**
     * Deletes the outlet's image file when it has a customer_image path, then deletes the outlet
     * row and its image rows by outlet id. It reloads the list afterwards whatever the result.
     */
    class asyncDeleteOutlet extends AsyncTask<Outlet,Void,Integer> {
        /**
         * Result of deleteOutletById, returned to onPostExecute.
         */
        int isOutletDeleted = 0;
        @Override
        protected Integer doInBackground(Outlet... outlets) {

            //delete image from storage
            if (!outlets[0].getOutletCustomerImage().isEmpty()) {
                Common.deleteURIPath(getActivity(), outlets[0].getOutletCustomerImage());
            }
            AppLog.Error("params: " + outlets[0]);
            isOutletDeleted = outletDB.deleteOutletById(outlets[0].getOutletId());
            outletDB.deleteOutletImage(outlets[0].getOutletId());
            return isOutletDeleted;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            AppLog.Error("result: " + integer);
            // The condition holds for any result other than -1. The next line reloads the list
            // either way.
            if (integer != -1 || integer > 0) {
                outletAdapter.notifyDataSetChanged();
                lvOutlet.invalidate();
                AppToast.Show(getActivity(), "Outlet Deleted Successfully!");
            }
            new asyncPopulateOutlet().execute();
        }
    }

    /**
     * Inflates custom_info_window once and reuses that view for every marker, filling its title
     * and snippet from the marker. Because getInfoWindow returns null, the Maps SDK keeps its
     * default window frame and places getInfoContents inside it.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = (TextView) myContentsView.findViewById(R.id.windowTitle);
            // Concatenating with an empty string turns a null title into the text null.
            tvTitle.setText("" + marker.getTitle());
            TextView tvSnippet = (TextView) myContentsView.findViewById(R.id.windowSnippet);
            tvSnippet.setText(marker.getSnippet());

            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Loads customer types behind a non-cancellable progress dialog, then binds
     * spinnerCustomerType. Its listener keeps customerTypeId and customerTypeName in step with the
     * selection. The dialog is built with getActivity() when the task is constructed in
     * onCreateView.
     */
    private class MyAsyncTaskGetCustomerType extends AsyncTask<Void, Void, ArrayList<CustomerType>> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskGetCustomerType() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CustomerType> doInBackground(Void... voids) {
            customerTypeArrayList = new ArrayList<>();
            // The field takes the database result; the empty list created on the line above is
            // replaced at once.
            customerTypeArrayList = customerTypeDBML.getCustomerType();

            return customerTypeArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CustomerType> customerTypeArrayList) {
            super.onPostExecute(customerTypeArrayList);
            progressDialog.dismiss();

            // An empty result leaves the spinner without an adapter, so customerTypeId stays 0 and
            // is saved as outlet_type 0.
            if (customerTypeArrayList.size() > 0) {
                ArrayAdapter<CustomerType> customerTypeArrayAdapter = new ArrayAdapter<CustomerType>(getActivity(),
                        R.layout.cell_spinner_status_text, customerTypeArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                        tv.setText(customerTypeArrayList.get(position).getName());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_04_spinner));
                        tv.setText(customerTypeArrayList.get(position).getName());
                        return view;
                    }
                };
                spinnerCustomerType.setAdapter(customerTypeArrayAdapter);
                spinnerCustomerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // A Spinner reports its initial selection after the adapter is set, so the
                    // first type's id is stored without any tap.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        CustomerType customerType = customerTypeArrayList.get(position);
                        customerTypeId = customerType.getCustomerTypeId();
                        customerTypeName = customerType.getName();
                        AppLog.Error("CustomerType ----------- " + customerTypeId + " " + customerTypeName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                AppToast.Show(getActivity(), "Customer type not found.");
            }

        }
    }

    /**
     * Follows the same flow as the customer type task, for customer classes and
     * spinnerCustomerClass.
     */
    private class MyAsyncTaskGetCustomerClass extends AsyncTask<Void, Void, ArrayList<CustomerClass>> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskGetCustomerClass() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CustomerClass> doInBackground(Void... voids) {
            customerClassArrayList = new ArrayList<>();
            customerClassArrayList = customerClassDBML.getCustomerClass();

            return customerClassArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CustomerClass> customerClassArrayList) {
            super.onPostExecute(customerClassArrayList);
            progressDialog.dismiss();

            // With no classes, customerClassId stays 0 and is saved as outlet_class 0.
            if (customerClassArrayList.size() > 0) {
                ArrayAdapter<CustomerClass> customerClassArrayAdapter = new ArrayAdapter<CustomerClass>(getActivity(),
                        R.layout.cell_spinner_status_text, customerClassArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                        tv.setText(customerClassArrayList.get(position).getCustomerClassName());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_04_spinner));
                        tv.setText(customerClassArrayList.get(position).getCustomerClassName());
                        return view;
                    }
                };
                spinnerCustomerClass.setAdapter(customerClassArrayAdapter);
                spinnerCustomerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        CustomerClass customerClass = customerClassArrayList.get(position);
                        customerClassId = customerClass.getCustomerClassId();
                        customerClassName = customerClass.getCustomerClassName();
                        AppLog.Error("CustomerClass ----------- " + customerClassId + " " + customerClassName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                AppToast.Show(getActivity(), "Customer class not found.");
            }

        }
    }

    /**
     * Follows the same flow again, for customer categories and spinnerCustomerCategory. An empty
     * result keeps customerCategoryId at 0 for outlet_category.
     */
    private class MyAsyncTaskGetCustomerCategory extends AsyncTask<Void, Void, ArrayList<CustomerCategory>> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public MyAsyncTaskGetCustomerCategory() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<CustomerCategory> doInBackground(Void... voids) {
            customerCategoryArrayList = new ArrayList<>();
            customerCategoryArrayList = customerCategoryDBML.getCustomerCategory();

            return customerCategoryArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CustomerCategory> customerCategoryArrayList) {
            super.onPostExecute(customerCategoryArrayList);
            progressDialog.dismiss();

            if (customerCategoryArrayList.size() > 0) {
                ArrayAdapter<CustomerCategory> customerCategoryArrayAdapter = new ArrayAdapter<CustomerCategory>(getActivity(),
                        R.layout.cell_spinner_status_text, customerCategoryArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(Color.TRANSPARENT);
                        tv.setText(customerCategoryArrayList.get(position).getCustomerCategoryName());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(R.id.txt_template);
                        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
                        tv.setGravity(Gravity.START);
                        tv.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_04_spinner));
                        tv.setText(customerCategoryArrayList.get(position).getCustomerCategoryName());
                        return view;
                    }
                };
                spinnerCustomerCategory.setAdapter(customerCategoryArrayAdapter);
                spinnerCustomerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        CustomerCategory customerCategory = customerCategoryArrayList.get(position);
                        customerCategoryId = customerCategory.getCustomerCategoryId();
                        customerCategoryName = customerCategory.getCustomerCategoryName();
                        AppLog.Error("CustomerCategory ----------- " + customerCategoryId + " " + customerCategoryName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                AppToast.Show(getActivity(), "Customer category not found.");
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
