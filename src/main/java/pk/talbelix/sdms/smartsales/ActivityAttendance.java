/*
 * Captures a selfie through an external camera app, stamps it with employee, location and time
 * text, then saves and uploads it before leaving the screen. onCreate reads the cached
 * coordinates, starts GeocodeTask to fill landmarkText in the background and opens the camera.
 * onActivityResult hands the file path recorded by createImageFile to ProcessPhotoTask, which
 * decodes and watermarks the photo for preview. Submit runs SavePhotoTask, which writes a second
 * JPEG, posts it as Base64 and records a pending path on failure. Skip, camera cancel, a missing
 * camera or file, and the end of saving all lead to proceedAfterAttendance.
 */
package pk.talbelix.sdms.smartsales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

/**
 * ActivityAttendance — Selfie Attendance Screen
 * <p>
 * Flow:
 * 1. Launches the camera immediately via Intent, hinting at the front-facing camera
 * 2. Reverse-geocodes the cached GPS position to get a nearby landmark name (background thread)
 * 3. Applies a watermark strip at the bottom of the photo:
 *    EmployeeID | Employee Name | Lat,Long | Landmark | Date & Time
 * 4. Saves the watermarked JPEG to getExternalFilesDir(Pictures) and uploads it
 * 5. Proceeds to BaseActivity (login flow) or just finishes
 * <p>
 * Intent extras:
 * EXTRA_IS_LOGIN_FLOW (boolean) — true  = navigate to BaseActivity after photo
 * false = call finish()
 */
public class ActivityAttendance extends AppCompatActivity {

    // ──────────────────────────────────────────────────────────────────────
    // Constants & extras
    // ──────────────────────────────────────────────────────────────────────

    public static final String EXTRA_IS_LOGIN_FLOW = "isLoginFlow";

    /**
     * Request code that onActivityResult matches to recognise the camera's result; results with
     * other codes are ignored there.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    /**
     * Bundle key for currentPhotoPath, so the path is still known if the activity is recreated
     * while the camera app is in front.
     */
    private static final String STATE_CURRENT_PHOTO_PATH = "currentPhotoPath";

    // ──────────────────────────────────────────────────────────────────────
    // Fields
    // ──────────────────────────────────────────────────────────────────────

    private PreferencesHandler prefs;
    /**
     * Set from the intent extra, defaulting to false; it decides whether proceedAfterAttendance
     * opens BaseActivity before finishing.
     */
    private boolean isLoginFlow = false;

    private ImageView imgSelfiePreview;
    private RelativeLayout layoutWaiting;
    private LinearLayout bottomBar;
    private Button btnRetake, btnSubmit, btnSkip;

    /**
     * Absolute path of the file the camera writes into; createImageFile sets it and
     * onActivityResult reads it.
     */
    private String currentPhotoPath = null;
    /**
     * Set only when ProcessPhotoTask succeeds; while it is null, Submit skips saving, and
     * onDestroy recycles it.
     */
    private Bitmap watermarkedBitmap = null;   // holds watermarked result

    /**
     * A value of 0.0 means unknown: if both stay 0.0, geocoding is skipped and the watermark
     * prints "Location unavailable".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Written on the main thread by GeocodeTask.onPostExecute; it stays empty if geocoding is
     * skipped, fails or has not finished when the watermark is drawn.
     */
    private String landmarkText = "";

    /**
     * Kept so that onDestroy can cancel a lookup that is still running.
     */
    private GeocodeTask geocodeTask;

    // ──────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ──────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        prefs = new PreferencesHandler(this);
        isLoginFlow = getIntent().getBooleanExtra(EXTRA_IS_LOGIN_FLOW, false);

        imgSelfiePreview = findViewById(R.id.imgSelfiePreview);
        layoutWaiting = findViewById(R.id.layoutWaiting);
        bottomBar = findViewById(R.id.bottomBar);
        btnRetake = findViewById(R.id.btnRetake);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSkip = findViewById(R.id.btnSkip);

        // Read cached location for landmark lookup
        try {
            // Parsing stops at the first bad value. For example, a latitude of "abc" throws before
            // the longitude is read, so both stay 0.0.
            String sLat = prefs.getCurrentLatitude();
            String sLng = prefs.getCurrentLongitude();
            if (sLat != null && !sLat.isEmpty()) latitude = Double.parseDouble(sLat);
            if (sLng != null && !sLng.isEmpty()) longitude = Double.parseDouble(sLng);
        } catch (Exception ignored) {}

        // Kick off reverse geocoding in background while waiting for camera
        if (latitude != 0.0 || longitude != 0.0) {
            // Runs when at least one coordinate is nonzero, so a position of exactly 0,0 is
            // treated as missing.
            geocodeTask = new GeocodeTask();
            geocodeTask.execute(latitude, longitude);
        }

        // Button listeners
        btnSkip.setOnClickListener(v -> proceedAfterAttendance());
        // Retake opens the camera again with a fresh temp file and a new currentPhotoPath.
        btnRetake.setOnClickListener(v -> launchCamera());
        // Submit saves the watermarked bitmap, or simply proceeds when there is none.
        btnSubmit.setOnClickListener(v -> saveAndProceed());

        // On recreation the camera is not relaunched; the restored path lets onActivityResult
        // still process the photo taken before.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString(STATE_CURRENT_PHOTO_PATH);
        } else {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_PHOTO_PATH, currentPhotoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no landmark is
        // written into a destroyed activity.
        if (geocodeTask != null) geocodeTask.cancel(true);
        if (watermarkedBitmap != null && !watermarkedBitmap.isRecycled())
            watermarkedBitmap.recycle();
    }

    // ──────────────────────────────────────────────────────────────────────
    // Camera
    // ──────────────────────────────────────────────────────────────────────

    private void launchCamera() {
        // Hides the preview and buttons and shows the waiting layout while the camera is open and
        // until processing ends.
        imgSelfiePreview.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.VISIBLE);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app that can handle the capture intent, attendance is skipped and the flow
        // continues.
        if (cameraIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            proceedAfterAttendance();
            return;
        }

        File photoFile = null;
        try {
            // createImageFile also records the new path in currentPhotoPath as a side effect.
            photoFile = createImageFile();
        } catch (IOException e) {
            AppLog.Debug("AttendanceSelfie: file creation failed — " + e.getMessage());
        }

        // If the file cannot be created, the user proceeds without taking a photo.
        if (photoFile == null) {
            proceedAfterAttendance();
            return;
        }

        // The authority must match the provider declared for this app; the content URI lets the
        // camera app write into this app's storage.
        Uri photoUri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                photoFile);

        // Hint to open front-facing camera (vendor-specific — may be ignored on some devices)
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        cameraIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
        cameraIntent.putExtra("camerafacing", "front");
        // With EXTRA_OUTPUT the camera writes the image into photoFile, so the result is later
        // read from currentPhotoPath rather than from the returned intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // Any result other than RESULT_OK, such as cancel or failure, continues without a
            // photo.
            if (resultCode == RESULT_OK) {
                // Passes the stored path because the image lives in the EXTRA_OUTPUT file, not in
                // data.
                new ProcessPhotoTask().execute(currentPhotoPath);
            } else {
                // User cancelled camera — continue to app silently
                proceedAfterAttendance();
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // File management
    // ──────────────────────────────────────────────────────────────────────

    /** Creates a new timestamped file in getExternalFilesDir(Pictures). */
    private File createImageFile() throws IOException {
        // The timestamp is to the second; createTempFile appends generated characters, so two
        // captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "ATTEND_" + prefs.getUserID() + "_" + timeStamp;
        // If this returns null, File.createTempFile falls back to the default temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(fileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Watermark
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Draws a semi-transparent dark strip at the bottom of {@code original}.
     * Fields: EmployeeID | Name | Lat, Long | Landmark | Date & Time
     */
    private Bitmap applyWatermark(Bitmap original) {
        int w = original.getWidth();
        int h = original.getHeight();

        // Make mutable copy
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        // Draws on the mutable ARGB_8888 copy, because decoded bitmaps are immutable by default.
        Canvas canvas = new Canvas(result);

        // --- Dim strip ---
        float stripFraction = 0.28f;                        // 28% of image height
        // The strip covers the bottom 28%. For example, with h = 2000 it starts at y = 1440 and is
        // 560 pixels tall.
        float stripTop = h - h * stripFraction;
        Paint bgPaint = new Paint();
        // An alpha of 185 out of 255 makes the strip about 73% opaque black.
        bgPaint.setColor(Color.argb(185, 0, 0, 0));
        canvas.drawRect(0, stripTop, w, h, bgPaint);

        // --- Measure / padding ---
        float padX = w * 0.03f;
        // The baseline offsets add up to 5.1 gaps: 1 + 0.5 + 0.6 + 3 × 1. That leaves 0.7 of a gap
        // under the date. With h = 2000: gap ≈ 96.6, header ≈ 1536.6, divider ≈ 1584.9, rows ≈
        // 1642.8/1739.4/1836.0, date ≈ 1932.6.
        float lineGap = (h * stripFraction) / 5.8f;
        float y = stripTop + lineGap;

        // --- Header: app name ---
        Paint pAccent = makePaint(Color.WHITE, w * 0.044f, true);
        // The header size is 4.4% of the width, so text scales with width and not height.
        canvas.drawText("SmartSales  Attendance", padX, y, pAccent);
        y += lineGap * 0.5f;

        // thin divider under header
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(Color.argb(100, 255, 255, 255));
        dividerPaint.setStrokeWidth(1.5f);
        canvas.drawLine(padX, y, w - padX, y, dividerPaint);
        y += lineGap * 0.6f;

        // --- Data lines ---
        float rowSize = w * 0.032f;
        // Row text is 3.2% of the width; for example, w = 1500 gives 48 px.
        Paint pRow = makePaint(Color.WHITE, rowSize, false);

        // Line 1 — IDs & Name
        String idLine = "ID: " + prefs.getUserID()
                + "   |   " + (prefs.getUserName() != null && !prefs.getUserName().isEmpty()
                ? prefs.getUserName() : "—");
        // Only the landmark line is shortened to fit; this line and the coordinate line are drawn
        // at full length.
        canvas.drawText(idLine, padX, y, pRow);
        y += lineGap;

        // Line 2 — Lat / Long
        String latLngLine;
        if (latitude == 0.0 && longitude == 0.0) {
            latLngLine = "Location unavailable";
        } else {
            // Locale.US forces a decimal point; each value gets six decimals, for example
            // "31.520000° N,  74.358700° E".
            latLngLine = String.format(Locale.US, "%.6f° N,  %.6f° E", latitude, longitude);
        }
        canvas.drawText(latLngLine, padX, y, pRow);
        y += lineGap;

        // Line 3 — Landmark (may be empty)
        String lmLine = (landmarkText != null && !landmarkText.isEmpty())
                ? landmarkText : "Landmark not available";
        // The available width is the image width minus padding on both sides.
        lmLine = truncateText(lmLine, pRow, w - padX * 2);
        canvas.drawText(lmLine, padX, y, pRow);
        y += lineGap;

        // Line 4 — Date & Time (slightly lighter colour)
        Paint pDate = makePaint(Color.parseColor("#AADDFF"), w * 0.03f, false);
        // Records the time of watermarking, not of capture; Locale.US gives English month names
        // and AM/PM.
        String dateLine = new SimpleDateFormat("dd MMM yyyy   hh:mm a", Locale.US).format(new Date());
        canvas.drawText(dateLine, padX, y, pDate);

        return result;
    }

    private Paint makePaint(int color, float textSize, boolean bold) {
        // Anti-aliasing smooths the glyphs, and the black shadow (radius 5, offset 2,2) keeps
        // white text readable where the strip is over bright pixels.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(textSize);
        if (bold) p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setShadowLayer(5f, 2f, 2f, Color.BLACK);
        return p;
    }

    /** Shortens text with an ellipsis until it fits into maxWidth. */
    private String truncateText(String text, Paint paint, float maxWidth) {
        // Drops one character at a time and re-measures with the ellipsis; if even a single
        // character plus "…" is too wide, only "…" is returned.
        if (paint.measureText(text) <= maxWidth) return text;
        while (text.length() > 0 && paint.measureText(text + "…") > maxWidth)
            text = text.substring(0, text.length() - 1);
        return text + "…";
    }

    // ──────────────────────────────────────────────────────────────────────
    // Save & proceed
    // ──────────────────────────────────────────────────────────────────────

    private void saveAndProceed() {
        // Without a processed photo there is nothing to save, so the flow continues directly.
        if (watermarkedBitmap == null) {
            proceedAfterAttendance();
            return;
        }
        // Disabling prevents a second tap from starting a second SavePhotoTask, and a Skip from
        // leaving while the task still uses the bitmap (its onPostExecute proceeds itself).
        btnSubmit.setEnabled(false);
        btnSkip.setEnabled(false);
        btnSubmit.setText("Saving…");
        // SavePhotoTask's onPostExecute calls proceedAfterAttendance, so nothing runs after this
        // here.
        new SavePhotoTask().execute(watermarkedBitmap);
    }

    private void proceedAfterAttendance() {
        // In the login flow, BaseActivity is opened with isNotification set to false.
        if (isLoginFlow) {
            Intent intent = new Intent(this, BaseActivity.class);
            intent.putExtra("isNotification", false);
            startActivity(intent);
        }
        // The activity finishes in both flows, so it never stays on the back stack.
        finish();
    }

    // ──────────────────────────────────────────────────────────────────────
    // AsyncTasks
    // ──────────────────────────────────────────────────────────────────────

    /** Reads the captured photo from disk and applies the watermark. */
    private class ProcessPhotoTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... paths) {
            try {
                // Decode at half resolution
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Halves each dimension and keeps a quarter of the pixels; for example, a
                // 4000×3000 photo decodes to 2000×1500.
                opts.inSampleSize = 2;
                Bitmap original = BitmapFactory.decodeFile(paths[0], opts);
                // decodeFile returns null for a missing or undecodable file, and null leads the
                // user back to the camera.
                if (original == null) return null;
                // The watermark runs on the worker thread and reads landmarkText as it is at that
                // moment.
                return applyWatermark(original);
            } catch (Exception e) {
                AppLog.Debug("AttendanceSelfie: process failed — " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            layoutWaiting.setVisibility(View.GONE);
            // On failure the user is told and the camera reopens with a new file; there is no
            // limit on retries.
            if (bmp == null) {
                Toast.makeText(ActivityAttendance.this,
                        "Could not process photo — please retake", Toast.LENGTH_SHORT).show();
                launchCamera();
                return;
            }
            // Shows the result with the Retake, Submit and Skip bar.
            watermarkedBitmap = bmp;
            imgSelfiePreview.setImageBitmap(bmp);
            imgSelfiePreview.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the watermarked bitmap to getExternalFilesDir(Pictures) and uploads it.
     * On success: clears the pending photo in prefs.
     * On failure: stores the saved file path in prefs as pending.
     * Proceeds in both cases.
     */
    private class SavePhotoTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Writes a new ATTEND_WM_ file next to the camera's temp file rather than overwriting
            // it.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "ATTEND_WM_" + prefs.getUserID() + "_" + timeStamp;
            File out = null;
            try {
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // No storage means no file, and since out stays null, no pending path is recorded.
                if (storageDir == null) return false;
                out = new File(storageDir, fileName + ".jpg");
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    // Quality 90 is used for the saved copy; the upload is re-encoded separately
                    // at 80.
                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close();
                }
                AppLog.Debug("AttendanceSelfie: saved → " + out.getAbsolutePath());

                // Convert to Base64
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 80, baos); // Compressed more for upload
                // NO_WRAP keeps the Base64 text on a single line for the JSON field.
                String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                // Upload to server
                JSONObject json = new JSONObject();
                json.put("EmployeeId", prefs.getUserID());
                json.put("imageName", fileName);
                json.put("imageURI", base64Image);

                ApiHelper api = new ApiHelper(ActivityAttendance.this);
                // Any response that arrives without an exception counts as success; if it is null,
                // the toString call throws and the catch treats it as a failure.
                JSONObject response = api.uploadEmployeeAttendance(json.toString());
                AppLog.Debug("AttendanceSelfie: upload response → " + response.toString());

                // Upload successful! Clear pending status
                prefs.clearPendingAttendancePhoto();
                return true;
            } catch (Exception e) {
                AppLog.Debug("AttendanceSelfie: save/upload failed — " + e.getMessage());
                // Keep path stored in prefs for a later retry
                if (out != null) {
                    // The path is stored only when the failure came after out was assigned.
                    prefs.setPendingAttendancePhotoPath(out.getAbsolutePath());
                }
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The user always proceeds; a failure only adds a toast.
            if (!success) {
                Toast.makeText(ActivityAttendance.this,
                        "Photo saved locally but upload failed — will retry next time",
                        Toast.LENGTH_SHORT).show();
            }
            proceedAfterAttendance();
        }
    }

    /**
     * Async reverse geocoding using Android's Geocoder.
     * Silently returns "" on failure.
     * Joins feature name (if not numeric), thoroughfare and sub-locality;
     * falls back to locality when none of these is available.
     */
    private class GeocodeTask extends AsyncTask<Double, Void, String> {

        @Override
        protected String doInBackground(Double... params) {
            // Parameters arrive in the order onCreate passed them: latitude, then longitude.
            double lat = params[0];
            double lng = params[1];
            try {
                // Devices without a geocoding backend get an empty landmark.
                if (!Geocoder.isPresent()) return "";
                Geocoder geocoder = new Geocoder(ActivityAttendance.this, Locale.getDefault());
                // getFromLocation blocks on a lookup, which is why this runs in the background; at
                // most one address is requested.
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses == null || addresses.isEmpty()) return "";
                Address addr = addresses.get(0);

                // Try to build the most meaningful single line
                StringBuilder sb = new StringBuilder();
                String feature = addr.getFeatureName();
                // Skips feature names made only of digits, '-' or '.', such as house numbers. For
                // example, feature "12", street "Main Street" and area "Old Town" give "Main
                // Street, Old Town".
                if (feature != null && !feature.matches("[-0-9.]+")) {
                    sb.append(feature);
                }
                if (addr.getThoroughfare() != null) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(addr.getThoroughfare());
                }
                if (addr.getSubLocality() != null) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(addr.getSubLocality());
                }
                // The locality is used only when none of the three parts above produced text.
                if (sb.length() == 0 && addr.getLocality() != null) {
                    sb.append(addr.getLocality());
                }
                return sb.toString();
            } catch (Exception e) {
                AppLog.Debug("AttendanceSelfie: geocode failed — " + e.getMessage());
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The null guard keeps landmarkText non-null for applyWatermark's checks.
            landmarkText = (result != null) ? result : "";
            AppLog.Debug("AttendanceSelfie: landmark = " + landmarkText);
        }
    }
}
