/*
 * Lets a user photograph a brand at a customer during a market visit and stores those photos as
 * brand image rows. Customer and brand ids and names arrive as intent extras. The take-picture
 * button creates a timestamped file under a DCIM subfolder and hands its content Uri to the camera
 * app, and onActivityResult records that Uri with its file name in a map that backs the image
 * grid. Saving writes one row per map entry, marks the customer's market visit status, then
 * empties the map and the grid. The previous-image button opens ActivityBrandImage for the same
 * customer and brand.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitBrandImageDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityBrandDetail extends Activity implements View.OnClickListener {
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Only this type value makes getOutputMediaFile build a file path; any other value returns
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    // Directory name to store captured images
    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    private Button btnTakePicture, btnSavePicture, btnPreviousImage;
    private MarketVisitBrandImageDBML marketVisitBrandImageDBML;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private GridView gridViewImage;
    private GridImageAdapter gridImageAdapter;
    /**
     * Pairs each captured photo's content Uri with its file name; filled in onActivityResult, and
     * read then cleared on save. Because keys are Uris, adding the same Uri twice keeps a single
     * entry.
     */
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<>();
    /**
     * Written as a side effect of getOutputMediaFile, so it holds the name of the file most
     * recently handed to the camera; it is static because that helper is static.
     */
    static String imageName;
    static String imageNameToSend = "";
    /**
     * Rebuilt from the map keys on each successful camera result and given to the grid adapter;
     * being public and static, it is shared across instances.
     */
    public static ArrayList<Uri> arrayListFileUri;
    // file url to store image
    private Uri fileUri;
    private int customerId = 0;
    private String customerName = "";
    private int brandId = 0;
    private String brandName = "";
    private BrandDBML brandDBML;
    private PreferencesHandler preferencesHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);

        marketVisitBrandImageDBML = new MarketVisitBrandImageDBML(this);
        marketVisitCustomerDBML = new MarketVisitCustomerDBML(this);
        brandDBML = new BrandDBML(this);
        preferencesHandler = new PreferencesHandler(this);
        btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
        btnTakePicture.setOnClickListener(this);
        btnSavePicture = (Button) findViewById(R.id.btnSavePicture);
        btnSavePicture.setOnClickListener(this);
        btnPreviousImage = (Button) findViewById(R.id.btnPreviousImage);
        btnPreviousImage.setOnClickListener(this);

        gridViewImage = (GridView) findViewById(R.id.gridViewImage);

        // The camera app may run long enough for this activity to be recreated, so the pending Uri
        // and name are restored here for onActivityResult to pair; if the bundle has no name, the
        // current static value is kept.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("FILE_URI");
            imageName = savedInstanceState.getString("IMAGE_NAME", imageName);
        }

        // Missing extras give 0 for the ids and null for the names, and these values go unchanged
        // into every saved row.
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        AppLog.Error("CustomerId -------------", " " + customerId);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        AppLog.Error("CustomerName -------------", " " + customerName);
        brandId = getIntent().getIntExtra("BRAND_ID", 0);
        AppLog.Error("BrandId -------------", " " + brandId);
        brandName = getIntent().getStringExtra("BRAND_NAME");
        AppLog.Error("BrandName -------------", " " + brandName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreviousImage:
                Intent previousImage = new Intent(this, ActivityBrandImage.class);
                previousImage.putExtra("CUSTOMER_ID", customerId);
                previousImage.putExtra("BRAND_ID", brandId);
                startActivity(previousImage);
                break;
            // Builds one row per captured image, marked unsynced with is_sync 0, carrying the
            // logged-in user's id, the customer, the brand, the file name and the Uri text as
            // image_url. Each insert that returns a positive id shows a toast and calls finish(),
            // which only schedules the close, so the loop still runs over every entry. For
            // example, two photos give two inserted rows and one status update.
            case R.id.btnSavePicture:
                if (hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0) {
                    for (Map.Entry<Uri, String> item : hashMapImageNameWithPath.entrySet()) {
                        ContentValues cv = new ContentValues();
                        cv.put("is_sync", 0);
                        cv.put("employee_id", preferencesHandler.getUserID());
                        cv.put("customer_id", customerId);
                        cv.put("customer_name", customerName);
                        cv.put("brand_id", brandId);
                        cv.put("brand_name", brandName);
                        cv.put("image_name", item.getValue());
                        cv.put("image_url", item.getKey().toString());
                        if (marketVisitBrandImageDBML.insertBrandImageData(cv) > 0) {
                            AppToast.Show(ActivityBrandDetail.this, "Saved");
                            finish();
                        } else {
                            AppToast.Show(ActivityBrandDetail.this, "Unable to save");
                        }
                    }
                    // Runs after the loop whatever each insert returned. The list is non-null here
                    // because the map only gains entries in onActivityResult, which creates the
                    // list first; clearing both and notifying the adapter empties the grid.
                    marketVisitCustomerDBML.updateMarketCustomerStatus(customerId, "true");
                    hashMapImageNameWithPath.clear();
                    arrayListFileUri.clear();
                    gridImageAdapter.notifyDataSetChanged();
                    gridViewImage.invalidate();
                } else {
                    AppToast.Show(ActivityBrandDetail.this, "Image not found.");
                }
                break;
            case R.id.btnTakePicture:
                // Any exception from building the file Uri or launching the camera, such as no app
                // able to handle the capture intent, is caught here and shown as a toast.
                try {
                    openCameraa();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.Show(ActivityBrandDetail.this, "Something wrong with camera");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh list is made on every result. On success it is refilled from the whole map, so
        // the new adapter shows every photo taken since the last save, in the map's iteration
        // order rather than capture order.
        arrayListFileUri = new ArrayList<>();

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the camera has written to fileUri; pairing it with imageName
                // depends on both still holding the values set in openCameraa, which
                // onSaveInstanceState preserves.
                hashMapImageNameWithPath.put(fileUri, imageName);
                for (Map.Entry<Uri, String> items : hashMapImageNameWithPath.entrySet()) {
                    arrayListFileUri.add(items.getKey());
                    Log.e("Map:>>", " " + items.getKey() + " " + items.getValue());
                }
                gridViewImage = (GridView) findViewById(R.id.gridViewImage);
                gridImageAdapter = new GridImageAdapter(ActivityBrandDetail.this, arrayListFileUri);
                gridViewImage.setAdapter(gridImageAdapter);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                AppToast.Show(ActivityBrandDetail.this,
                        "Cancel image capture");

            } else {
                // failed to capture image
                AppToast.Show(ActivityBrandDetail.this,
                        "Failed to capture image");

            }
        }
    }

    /**
     * Keeps the pending capture's Uri and file name across recreation; onCreate reads them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("FILE_URI", fileUri);
        outState.putString("IMAGE_NAME", imageName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * Launches the camera app to capture an image into a new file
     */
    private void openCameraa() {
        // getOutputMediaFile returns null when the DCIM subfolder cannot be created; the user then
        // sees a toast and no camera starts.
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraPhoto = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (cameraPhoto == null) {
            AppToast.Show(this, "Failed to capture image");
            return;
        }
        // FileProvider turns the file path into a content Uri under the authority packageName plus
        // ".provider", which must match a provider declared for this app. The camera writes the
        // full-size image to that Uri through EXTRA_OUTPUT.
        fileUri = FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider", cameraPhoto);

        openCamera.putExtra("return-data", true);
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(openCamera, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    /**
     * Creating file uri to store image
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*
         * returning image file
         */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder, so the DCIM parent must already exist; on
            // failure null is returned and the caller aborts.
            if (!mediaStorageDir.mkdir()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The name is IMG_ followed by the local time in yyyyMMdd_HHmmss form and .jpg, so a photo
        // taken at 09:30:05 gets IMG_<date>_093005.jpg. Only the path is built here; the camera
        // creates the file.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

            // Both statics are set here so callers get the name without a second return value.
            imageName = mediaFile.getName();
            imageNameToSend = imageName;
        } else {
            return null;
        }

        return mediaFile;
    }

}
