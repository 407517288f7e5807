/*
 * Captures shelf photos of one brand at one customer and holds them as pending until the user
 * saves. Take Picture has the camera app write into a new DCIM/MOTS file exposed through a
 * FileProvider. onActivityResult records the file's Uri with its name and rebuilds the grid. Save
 * inserts one row per pending photo and drops each saved one, and Previous Image opens
 * ActivityTaskBrandImage for the same customer and brand. fileUri and imageName survive recreation
 * through the saved instance state, since the camera app runs while this screen is in the
 * background.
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitBrandImageDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.dbml.TaskBrandImageDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityTaskBrandDetail extends Activity implements View.OnClickListener {

    private Button btnTakePicture, btnSavePicture, btnPreviousImage;

    private MarketVisitBrandImageDBML marketVisitBrandImageDBML;
    private TaskBrandImageDBML taskBrandImageDBML;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private BrandDBML brandDBML;
    private PreferencesHandler preferencesHandler;

    /**
     * Holds the pending photos, keyed by content Uri with the file name as value; an entry leaves
     * only when its database insert succeeds.
     */
    HashMap<Uri, String> hashMapImageNameWithPath = new HashMap<Uri, String>();

    private GridView gridViewImage;
    private GridImageAdapter gridImageAdapter;

    File cameraPhoto;

    private Uri fileUri; // file url to store image/video

    /**
     * This is static, so it is shared by all instances. It is replaced with a new list on every
     * activity result and refilled from the map's keys after a save.
     */
    public static ArrayList<Uri> arrayListFileUri;

    static String imageNameToSend = "";
    private int customerId = 0;
    private String customerName = "";
    private int brandId = 0;
    private String brandName = "";

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final String IMAGE_DIRECTORY_NAME = "MOTS";
    /**
     * This is static and written by getOutputMediaFile for every new file. onActivityResult pairs
     * its current value with fileUri, so it must still match the last capture, which is why it is
     * also saved and restored with the instance state.
     */
    static String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);

        marketVisitBrandImageDBML = new MarketVisitBrandImageDBML(this);
        marketVisitCustomerDBML = new MarketVisitCustomerDBML(this);
        brandDBML = new BrandDBML(this);
        preferencesHandler = new PreferencesHandler(this);
        taskBrandImageDBML = new TaskBrandImageDBML(this);

        // Restores the pending capture's Uri and name if the activity was recreated while the
        // camera app was in front.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("FILE_URI");
            imageName = savedInstanceState.getString("IMAGE_NAME");
        }

        btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
        btnTakePicture.setOnClickListener(this);

        btnSavePicture = (Button) findViewById(R.id.btnSavePicture);
        btnSavePicture.setOnClickListener(this);

        btnPreviousImage = (Button) findViewById(R.id.btnPreviousImage);
        btnPreviousImage.setOnClickListener(this);
        btnPreviousImage.setVisibility(View.VISIBLE);

        gridViewImage = (GridView) findViewById(R.id.gridViewImage);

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTakePicture:

                try {
                    openCameraa();

                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.Show(this, "Something wrong with camera");

                }
                break;

            case R.id.btnSavePicture:
                // Every photo is inserted, each showing its own toast; saved ones leave the map.
                if (hashMapImageNameWithPath != null && hashMapImageNameWithPath.size() > 0) {
                    // Each entry becomes one row holding the customer and brand ids and names from
                    // the intent, the file name and the Uri string. Removal goes through the
                    // iterator, because removing from the map directly while iterating would throw
                    // ConcurrentModificationException.
                    Iterator<Map.Entry<Uri, String>> iterator = hashMapImageNameWithPath.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Uri, String> items = iterator.next();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("customer_id", customerId);
                        contentValues.put("customer_name", customerName);
                        contentValues.put("brand_id", brandId);
                        contentValues.put("brand_name", brandName);
                        contentValues.put("image_name", (String) items.getValue());
                        contentValues.put("image_uri", items.getKey().toString());

                        long insertStatus = taskBrandImageDBML.insertBrandImageData(contentValues);

                        // A positive insert result counts as saved; zero or a negative result
                        // keeps the photo pending.
                        if (insertStatus > 0) {
                            iterator.remove();
                            AppToast.Show(this, "Saved");
                        } else {
                            AppToast.Show(this, "Unable to save");
                        }
                    }

                    // The list handed to the grid adapter is refilled in place with only the
                    // still-pending Uris, then the adapter is notified, so unsaved photos stay on
                    // screen.
                    arrayListFileUri.clear();
                    arrayListFileUri.addAll(hashMapImageNameWithPath.keySet());
                    gridImageAdapter.notifyDataSetChanged();
                    gridViewImage.invalidate();
                    // The screen closes only once every photo is saved, so a failed one can be
                    // saved again.
                    if (hashMapImageNameWithPath.isEmpty())
                        finish();
                } else {
                    AppToast.Show(this, "Image not found.");
                }
                break;

            case R.id.btnPreviousImage:
                Intent intent = new Intent(ActivityTaskBrandDetail.this, ActivityTaskBrandImage.class);
                intent.putExtra("CUSTOMER_ID", customerId);
                intent.putExtra("BRAND_ID", brandId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new list is built on every result, including cancelled and unrelated ones, before the
        // request code is checked.
        arrayListFileUri = new ArrayList<Uri>();
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String imagePath = fileUri.getPath();
                // This pairs the Uri set by openCameraa with the name set when its file was
                // created. A second capture within the same second gets the same file name and
                // Uri, so it replaces the earlier entry rather than adding one.
                hashMapImageNameWithPath.put(fileUri, imageName);

                for (HashMap.Entry items : hashMapImageNameWithPath.entrySet()) {
                    arrayListFileUri.add((Uri) items.getKey());
                    Log.e("Map:>>", " " + items.getKey() + " " + items.getValue());
                }

                // A fresh adapter is created over the rebuilt list on each successful capture, so
                // the grid shows every pending photo.
                gridViewImage = (GridView) findViewById(R.id.gridViewImage);
                gridImageAdapter = new GridImageAdapter(this, arrayListFileUri);
                gridViewImage.setAdapter(gridImageAdapter);
            } else if (resultCode == RESULT_CANCELED) {
                AppToast.Show(this, "Cancel image capture");
            } else {
                AppToast.Show(this, "Failed to capture image");
            }
        }
    }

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
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Creating the File object only picks a name; the camera app writes the image to it.
        cameraPhoto = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (cameraPhoto == null) {
            AppToast.Show(this, "Failed to capture image");
            return;
        }
        // The authority is the package name plus ".provider" and must match a declared
        // FileProvider, or getUriForFile throws. onClick catches that and reports it as a camera
        // problem.
        fileUri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider",
                cameraPhoto);

        // Grants the camera app read access to the Uri; EXTRA_OUTPUT tells it where to write the
        // full-size image.
        openCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCamera.putExtra("return-data", true);
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(openCamera, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Creating file uri to store image/video
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last directory level, so this returns null when the public
            // DCIM directory itself does not exist.
            if (!mediaStorageDir.mkdir()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE is handled, and any other type returns null. The name has
        // one-second resolution: IMG_, eight date digits, an underscore, six time digits, then
        // .jpg.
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

}
