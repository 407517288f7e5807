/*
 * Shows a form prefilled from the DailyRoute passed in the launching intent and lets the user edit
 * the outlet's name, area, class, category, type, address and contact, attach a stored location
 * and take photos, then writes the result as a new outlet row. onCreate wires the views and starts
 * four AsyncTasks that read areas, classes, categories and types from the local database and bind
 * them to spinners, whose selection listeners copy the chosen ids into fields. The location button
 * reads the employee's last stored position into lat and lng. The image button launches the camera
 * into a FileProvider file, and onActivityResult records each captured URI in
 * hashMapImageNameWithPath and redraws the grid. Save validates the form, packs the fields into
 * ContentValues and hands them to asyncSaveOutlet, which inserts the outlet and its images off the
 * main thread, resets the form and finishes the activity.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bean.CustomerCategory;
import pk.talbelix.sdms.smartsales.bean.CustomerClass;
import pk.talbelix.sdms.smartsales.bean.CustomerType;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.dbml.AreaDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerCategoryDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerClassDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerTypeDBML;
import pk.talbelix.sdms.smartsales.dbml.EmployeeDBML;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Implements OnClickListener itself, so the location, image and save buttons all route through
 * onClick, which switches on the view id.
 */
public class ActivityCustomerUpdate extends Activity implements View.OnClickListener {

    /**
     * Route entry received under the intent extra "Doctor". Its name prefills the outlet name
     * field and its code is written unchanged as outlet_code, so onCreate needs that extra to be
     * present.
     */
    private DailyRoute dailyRoute;

    private AreaDBML areaDB;
    private OutletDBML outletDB;
    private EmployeeDBML employeeDBML;

    /**
     * Assigned by asyncPopulateArea on the background thread; the spinner itself reads the list
     * passed to onPostExecute.
     */
    private ArrayList<CityArea> areaList;

    private Spinner spinnerArea;
    private Button btnArea, btnSave, btnStoreImage, btnMapView, btnDetailView;
    private EditText txtOutletName;

    /**
     * Set by the area spinner listener from the selected CityArea. areaId is saved as
     * outlet_area_id, while areaCode is only held here. Both stay empty until the spinner reports
     * a selection.
     */
    private String areaId = "", areaCode = "";
    /**
     * Zero means no location has been picked; isValidate and the post-save reset both rely on that
     * meaning.
     */
    private Double lat = 0.0, lng = 0.0;

    private PreferencesHandler preferencesHandler;

    private GridView gridViewImage;

    /**
     * Request code matched in onActivityResult to tell a camera result apart from any other
     * result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Subfolder of the public Pictures directory where captured photos are written.
     */
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    private GridImageAdapter gridImageAdapter;
    /**
     * Maps each captured photo's content URI to its file name. It feeds the grid, the
     * customer_image column and the image rows inserted after the outlet.
     */
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<Uri, String>();
    /**
     * Static list rebuilt from the map's keys on each successful capture and handed to
     * GridImageAdapter, so the grid shows every capture held in the map.
     */
    public static ArrayList<Uri> arrayListFileUri;
    /**
     * The only type getOutputMediaFile accepts; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Static so that the static getOutputMediaFile can record the newest file name.
     * onActivityResult pairs it with fileUri as the map value, so it must still hold the name of
     * the file just captured.
     */
    static String imageName;
    static String imageNameToSend = "";

    private CustomerClassDBML customerClassDBML;
    private CustomerCategoryDBML customerCategoryDBML;
    private CustomerTypeDBML customerTypeDBML;

    private ArrayList<CustomerClass> customerClassArrayList;
    private ArrayList<CustomerCategory> customerCategoryArrayList;
    private ArrayList<CustomerType> customerTypeArrayList;

    private Spinner spinnerCustomerClass, spinnerCustomerCategory, spinnerCustomerType;
    private EditText txtCustomerAddress, txtCustomerContact;

    /**
     * Copied from the class, category and type spinners. If a list is empty, no adapter or
     * listener is set, so the id stays 0 and 0 is what gets saved.
     */
    private int customerClassId = 0, customerCategoryId = 0, customerTypeId = 0;
    private String customerClassName = "", customerCategoryName = "", customerTypeName = "";
    private Uri imageUri = null;
    private String image_path = "";
    /**
     * Content URI of the file the camera writes into. It is set just before the camera starts and
     * read when the result arrives, and it is kept in the saved instance state in case the
     * activity is recreated in between.
     */
    private Uri fileUri; // file url to store image
    File cameraPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_update);

        // Restores the pending capture URI written by onSaveInstanceState, so a result that
        // arrives after recreation still finds the file it points to.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        dailyRoute = (DailyRoute) getIntent().getSerializableExtra("Doctor");
        // Logs the route's id, name, code and visit type, with the visit type also turned into its
        // TaskStatus name.
        AppLog.Error("DailyRoute | Customer -------", "  id: " + dailyRoute.getDoctor_id() + " | name: " + dailyRoute.getDocName() + " | code: " + dailyRoute.getDocCode() + " | visit type id: " + dailyRoute.getVisit_type() + " | visit type name: " + TaskStatus.fromInteger(dailyRoute.getVisit_type()));

        preferencesHandler = new PreferencesHandler(this);

        txtOutletName = (EditText) findViewById(R.id.txtOutletName);
        txtOutletName.setText(dailyRoute.getDocName());

        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
        gridViewImage = (GridView) findViewById(R.id.gridViewImage);

        areaDB = new AreaDBML(this);
        areaList = new ArrayList<>();
        employeeDBML = new EmployeeDBML(this);
        outletDB = new OutletDBML(this);

        btnArea = (Button) findViewById(R.id.btnPickLatLon);
        btnArea.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnStoreImage = (Button) findViewById(R.id.btnImage);
        btnStoreImage.setOnClickListener(this);

        customerClassDBML = new CustomerClassDBML(this);
        customerCategoryDBML = new CustomerCategoryDBML(this);
        customerTypeDBML = new CustomerTypeDBML(this);

        spinnerCustomerClass = (Spinner) findViewById(R.id.spinnerCustomerClass);
        spinnerCustomerCategory = (Spinner) findViewById(R.id.spinnerCustomerCategory);
        spinnerCustomerType = (Spinner) findViewById(R.id.spinnerCustomerType);

        txtCustomerAddress = (EditText) findViewById(R.id.txtCustomerAddress);
        txtCustomerContact = (EditText) findViewById(R.id.txtCustomerContact);

        // AsyncTask.execute runs these four loaders one at a time on the shared serial executor.
        // onPreExecute runs at once for each, so all three customer dialogs appear together, and
        // each stays up until its own onPostExecute dismisses it.
        new asyncPopulateArea().execute();
        new MyAsyncTaskGetCustomerClass().execute();
        new MyAsyncTaskGetCustomerCategory().execute();
        new MyAsyncTaskGetCustomerType().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the start of onCreate, so the capture target survives
        // recreation.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.btnPickLatLon:
                getCurrentLocation();
                break;

            case R.id.btnImage:
                openCameraa();
                break;

            case R.id.btnSave:

                // isValidate shows its own toast on failure, so nothing is saved and no further
                // message is needed here.
                if (isValidate()) {

                    // Keys are the outlet column names passed to OutletDBML.insertOutlet. lat and
                    // lng go in as doubles and the spinner ids as ints.
                    ContentValues cv = new ContentValues();

                    cv.put("outlet_name", txtOutletName.getText().toString());
                    cv.put("outlet_area_id", areaId);
                    cv.put("outlet_lat", lat);
                    cv.put("outlet_lon", lng);
                    cv.put("outlet_class", customerClassId);
                    cv.put("outlet_category", customerCategoryId);
                    cv.put("outlet_type", customerTypeId);
                    // An empty address or contact is stored as a single space rather than an empty
                    // string.
                    cv.put("outlet_address", txtCustomerAddress.getText().toString().isEmpty() ? " " : txtCustomerAddress.getText().toString());
                    cv.put("outlet_contact", !txtCustomerContact.getText().toString().isEmpty() ? txtCustomerContact.getText().toString() : " ");
                    cv.put("outlet_code", dailyRoute.getDocCode());

                    // put replaces an existing key, so each pass overwrites customer_image and the
                    // stored value is the URI string of whichever entry the HashMap iterates last.
                    // With one capture that is simply its URI; with none, an empty string is
                    // stored.
                    if (hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0) {

                        for (Map.Entry<Uri, String> item : hashMapImageNameWithPath.entrySet()) {
                            cv.put("customer_image", String.valueOf(item.getKey()));
                        }

                    } else {

                        cv.put("customer_image", "");
                    }

                    Common.hideKeyboard(this, txtOutletName);
                    // The save runs off the main thread and reads hashMapImageNameWithPath there
                    // for the image rows.
                    new asyncSaveOutlet().execute(cv);
                }

                break;
        }
    }

    /**
     * Handles the camera's return. Only CAMERA_CAPTURE_IMAGE_REQUEST_CODE is acted on, with
     * separate toasts for a cancel and for any other non-OK result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult ----", " Invoked");

        // The static list is recreated on every call and refilled below only on a successful
        // capture.
        arrayListFileUri = new ArrayList<>();

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                // Pairs the URI set by openCameraa with the file name set by getOutputMediaFile
                // for the same capture. A second photo adds a second entry because its file, and
                // therefore its URI, differs.
                hashMapImageNameWithPath.put(fileUri, imageName);

                // Rebuilds the list from all keys, so the grid shows every photo taken so far, in
                // HashMap order rather than capture order.
                for (Map.Entry<Uri, String> items : hashMapImageNameWithPath.entrySet()) {

                    arrayListFileUri.add(items.getKey());
                    Log.e("Map:>>", " " + items.getKey() + " " + items.getValue());
                }

                gridViewImage = (GridView) findViewById(R.id.gridViewImage);
                // A new adapter is built over the rebuilt list on each capture rather than
                // notifying the previous one.
                gridImageAdapter = new GridImageAdapter(ActivityCustomerUpdate.this, arrayListFileUri);
                gridViewImage.setAdapter(gridImageAdapter);

            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                AppToast.Show(this, "Cancel image capture");

            } else {

                // failed to capture image
                AppToast.Show(this, "Failed to capture image");
            }
        }
    }

    /**
     * Takes the position from the employee's last stored location, read through EmployeeDBML,
     * rather than from a live fix.
     */
    private void getCurrentLocation() {

        User user = new User();
        user = employeeDBML.getEmployeeLastLocation();

        lat = user.getLastLatitude();
        lng = user.getLastLongitude();

        // Both values must be positive for the button to show the picked label. Otherwise an error
        // toast is shown, and lat and lng still keep the values just read.
        if (lat > 0 && lng > 0)
            btnArea.setText(getString(R.string.btn_location_picked));
        else
            AppToast.Show(this, getString(R.string.btn_location_pick_error));
    }

    /**
     * Returns false and shows a toast when no location is set or the outlet name is empty. Only
     * the first failing check is reported.
     */
    private boolean isValidate() {

        Boolean status = true;
        String message = "";

        String outletName = txtOutletName.getText().toString();

        // Fails only when both coordinates are zero: lat 0.0 with lng 74.3 passes on to the name
        // check.
        if ((lat.equals("") || lat == 0.0) && (lng.equals("") || lng == 0.0)) {
            status = false;
            message = getString(R.string.empty_lat_lng);

        } else if (outletName.equals("") || outletName.length() == 0) {
            status = false;
            message = getString(R.string.empty_outlet_name);
        }

        if (status == false)
            AppToast.Show(this, message);

        return status;
    }

    /**
     * Creates the target file first so the camera has somewhere to write. If the Pictures
     * subfolder cannot be created, the capture is abandoned with a toast and fileUri keeps its
     * previous value.
     */
    private void openCameraa() {

        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cameraPhoto = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (cameraPhoto == null) {
            AppToast.Show(this, "Failed to capture image");
            return;
        }

        fileUri = FileProvider.getUriForFile(ActivityCustomerUpdate.this,
                getPackageName() + ".provider",
                cameraPhoto);

        // Grants the camera app access to the URI. EXTRA_OUTPUT tells it to save the full photo
        // into that file, and the result comes back to onActivityResult under
        // CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
        openCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCamera.putExtra("return-data", true);
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(openCamera, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile(int type) {

        // Public pictures location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last path level, so this fails if the public Pictures
            // directory itself is missing. The null return makes openCameraa show its failure
            // toast.
            if (!mediaStorageDir.mkdir()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // Names have one-second resolution, so two captures within the same second get the same
        // path and URI. The later photo overwrites the earlier file and replaces its map entry.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            // Both statics are updated as a side effect, so imageName names the last file created
            // here even if the camera is later cancelled.
            imageName = mediaFile.getName();
            imageNameToSend = imageName;

        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Takes the ContentValues built in onClick, inserts the outlet row and then its image rows
     * keyed by the new row id. It then clears the form on the main thread and closes the screen.
     */
    private class asyncSaveOutlet extends AsyncTask<ContentValues, Void, Void> {

        @Override
        protected Void doInBackground(ContentValues... params) {

            // The returned row id links the images to the outlet; insertOutletImage receives the
            // whole URI-to-name map.
            long id = outletDB.insertOutlet(params[0]);

            AppLog.Error("ID ------------", " " + id);

            // Skipped when no photo was taken, so no image rows are written.
            if (hashMapImageNameWithPath.size() > 0)
                outletDB.insertOutletImage(id, hashMapImageNameWithPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            AppToast.Show(ActivityCustomerUpdate.this, getString(R.string.update_customer_success));

            // Restores every input to its starting state. Selections go back to position 0, the
            // buttons get their default labels, and lat and lng return to 0.0, the value
            // isValidate treats as unset.
            spinnerArea.setSelection(0);
            txtOutletName.setText("");
            btnArea.setText(getString(R.string.btn_pick_lat_lon));
            btnStoreImage.setText(getString(R.string.btn_pick_image));
            image_path = "";
            imageUri = null;
            lat = 0.0;
            lng = 0.0;

            spinnerCustomerClass.setSelection(0);
            spinnerCustomerCategory.setSelection(0);
            spinnerCustomerType.setSelection(0);

            txtCustomerAddress.setText("");
            txtCustomerContact.setText("");

            // The map fills only on a successful capture, which is also when gridImageAdapter is
            // created, so the adapter is set whenever this branch runs.
            if ((arrayListFileUri != null && arrayListFileUri.size() > 0) && (hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0)) {
                arrayListFileUri.clear();
                hashMapImageNameWithPath.clear();
                gridImageAdapter.notifyDataSetChanged();
                gridViewImage.invalidate();
            }

            // No result is set before finishing, so the caller only sees the activity close.
            finish();
        }
    }

    /**
     * Loads all areas in the background and binds them to spinnerArea, with white text in the
     * closed view and black on grey in the drop-down.
     */
    private class asyncPopulateArea extends AsyncTask<Void, Void, ArrayList<CityArea>> {

        /**
         * Counts selection callbacks for this spinner. The listener assigns areaId and areaCode
         * from the selected position whatever the count is.
         */
        int index = 0;

        @Override
        protected ArrayList<CityArea> doInBackground(Void... params) {

            areaList = areaDB.getAllArea();

            return areaList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CityArea> cityAreas) {
            super.onPostExecute(cityAreas);

            int size = cityAreas.size();

            if (size == 0) {
                String[] taskStatusArray = new String[size];

                for (int i = 0; i < size; i++) {
                    taskStatusArray[i] = cityAreas.get(i).getAreaName();
                }
            }

            // Text is set from getAreaName at the position, not from CityArea's toString, in both
            // the closed view and the drop-down. The row layout must contain a TextView with id
            // txt_template.
            ArrayAdapter<CityArea> adapter = new ArrayAdapter<CityArea>(ActivityCustomerUpdate.this, R.layout.cell_spinner_status_text, cityAreas) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);

                    TextView textView = (TextView) view.findViewById(R.id.txt_template);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setGravity(Gravity.LEFT);
                    textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    textView.setText("" + cityAreas.get(position).getAreaName());

                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);

                    TextView textView = (TextView) view.findViewById(R.id.txt_template);
                    textView.setText("" + cityAreas.get(position).getAreaName());
                    textView.setBackgroundColor(getResources().getColor(R.color.grey_04_spinner));
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setGravity(Gravity.LEFT);

                    return view;
                }
            };

            spinnerArea.setAdapter(adapter);

            spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if ((spinnerArea.getSelectedItem() != null) && index > 0) {

                        // position indexes the same list the adapter shows, so the id and code
                        // match the visible name.
                        areaId = String.valueOf(cityAreas.get(position).getAreaId());
                        areaCode = String.valueOf(cityAreas.get(position).getAreaCode());

                    }else {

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

    /**
     * Loads customer types, binds them to spinnerCustomerType and keeps customerTypeId and
     * customerTypeName in step with the selection. An empty list gets a toast and leaves the
     * spinner unbound, so the saved type stays 0.
     */
    private class MyAsyncTaskGetCustomerType extends AsyncTask<Void, Void, ArrayList<CustomerType>> {

        /**
         * Created with the task; the constructor makes it non-cancelable, so the user cannot
         * dismiss it before the data arrives.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCustomerUpdate.this);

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
            // The new empty list is replaced at once by the query result, and both the field and
            // the value handed to onPostExecute point to that result.
            customerTypeArrayList = new ArrayList<>();

            customerTypeArrayList = customerTypeDBML.getCustomerType();

            return customerTypeArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<CustomerType> customerTypeArrayList) {
            super.onPostExecute(customerTypeArrayList);
            progressDialog.dismiss();

            // The parameter shadows the field of the same name, so the adapter and listener below
            // read the list delivered to this call.
            if (customerTypeArrayList.size() > 0) {
                ArrayAdapter<CustomerType> customerTypeArrayAdapter = new ArrayAdapter<CustomerType>(ActivityCustomerUpdate.this, R.layout.cell_spinner_status_text, customerTypeArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        // The second setGravity replaces the first, so START is the gravity that
                        // applies. The drop-down rows use the same white-on-transparent styling as
                        // the closed view.
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerTypeArrayList.get(position).getName());

                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        View view = super.getDropDownView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerTypeArrayList.get(position).getName());

                        return view;
                    }
                };

                spinnerCustomerType.setAdapter(customerTypeArrayAdapter);

                spinnerCustomerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Copies the chosen type's id and name into the activity fields; onClick
                        // writes the id as outlet_type.
                        CustomerType customerType = customerTypeArrayList.get(position);


                        customerTypeId = customerType.getCustomerTypeId();
                        customerTypeName = customerType.getName();

                        AppLog.Error("CustomerType ----------- " + customerTypeId + " " + customerTypeName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else
                AppToast.Show(ActivityCustomerUpdate.this, "Customer type not found.");
        }
    }

    /**
     * Follows the same steps as the type loader, for customer classes. The selection sets
     * customerClassId, saved as outlet_class, and an empty result shows a toast and leaves the id
     * at 0.
     */
    private class MyAsyncTaskGetCustomerClass extends AsyncTask<Void, Void, ArrayList<CustomerClass>> {

        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCustomerUpdate.this);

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

            // Only a non-empty list gets an adapter and a selection listener.
            if (customerClassArrayList.size() > 0) {
                ArrayAdapter<CustomerClass> customerClassArrayAdapter = new ArrayAdapter<CustomerClass>(ActivityCustomerUpdate.this, R.layout.cell_spinner_status_text, customerClassArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerClassArrayList.get(position).getCustomerClassName());

                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        View view = super.getDropDownView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerClassArrayList.get(position).getCustomerClassName());

                        return view;
                    }
                };

                spinnerCustomerClass.setAdapter(customerClassArrayAdapter);

                spinnerCustomerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // position comes from the adapter over this same list, so get(position)
                        // stays in range.
                        CustomerClass customerClass = customerClassArrayList.get(position);


                        customerClassId = customerClass.getCustomerClassId();
                        customerClassName = customerClass.getCustomerClassName();

                        AppLog.Error("CustomerClass ----------- " + customerClassId + " " + customerClassName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else
                AppToast.Show(ActivityCustomerUpdate.this, "Customer class not found.");
        }
    }

    /**
     * Loader for customer categories following the same steps. The chosen id goes to
     * customerCategoryId, saved as outlet_category.
     */
    private class MyAsyncTaskGetCustomerCategory extends AsyncTask<Void, Void, ArrayList<CustomerCategory>> {

        private final ProgressDialog progressDialog = new ProgressDialog(ActivityCustomerUpdate.this);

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
            // Each loader dismisses only its own non-cancelable dialog, so the screen stays
            // blocked until all three have finished.
            progressDialog.dismiss();

            if (customerCategoryArrayList.size() > 0) {
                ArrayAdapter<CustomerCategory> customerCategoryArrayAdapter = new ArrayAdapter<CustomerCategory>(ActivityCustomerUpdate.this, R.layout.cell_spinner_status_text, customerCategoryArrayList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerCategoryArrayList.get(position).getCustomerCategoryName());

                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        View view = super.getDropDownView(position, convertView, parent);

                        TextView textView = (TextView) view.findViewById(R.id.txt_template);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.LEFT);
                        textView.setGravity(Gravity.START);
                        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        textView.setText("" + customerCategoryArrayList.get(position).getCustomerCategoryName());

                        return view;
                    }
                };

                spinnerCustomerCategory.setAdapter(customerCategoryArrayAdapter);

                spinnerCustomerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Runs on each selection, so the last selection before Save decides
                        // outlet_category.
                        CustomerCategory customerCategory = customerCategoryArrayList.get(position);

                        customerCategoryId = customerCategory.getCustomerCategoryId();
                        customerCategoryName = customerCategory.getCustomerCategoryName();

                        AppLog.Error("CustomerCategory ----------- " + customerCategoryId + " " + customerCategoryName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else
                AppToast.Show(ActivityCustomerUpdate.this, "Customer category not found.");
        }
    }
}
