package pk.talbelix.sdms.smartsales.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.AreaFence;
import pk.talbelix.sdms.smartsales.bean.CheckListDetail;
import pk.talbelix.sdms.smartsales.bean.CheckListMaster;
import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.bean.DeliveryMaster;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesDetail;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesMaster;
import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.bean.Invoice;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.bean.MarketVisitFeedback;
import pk.talbelix.sdms.smartsales.bean.Order;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.bean.Pharmacy;
import pk.talbelix.sdms.smartsales.bean.SalesReturn;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.dbml.CheckListDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DBHelper;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

/**
 * Static helpers shared by the screens: dates, text, device, location, images, the local database
 * export and the JSON bodies of the sync requests.
 *
 * Date formats: the API and the local DB use yyyy-MM-dd for dates (getSystemDate, parseDateForDB,
 * the "Date" result of picker.DateActivity), so SQL comparing route_date with getSystemDate() and
 * the scheme dates with datetime('now') sees one format. Times stamped by the app are
 * yyyy-MM-dd HH:mm:ss, which sorts as text. Screens show dates as dd MMM yyyy.
 */
public class Common {

    /**
     * Output pattern of getSystemDate, parseDateForDB and parseDateForEmployeeCustomeSale.
     */
    private static final String DATE_FORMAT_DB = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_DB = "yyyy-MM-dd HH:mm:ss";
    /**
     * Used only by getSystemCurrentTime.
     */
    private static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * Base display pattern; the title, weekday and info-window variants prepend a weekday or
     * append a time to it.
     */
    private static final String DATE_FORMAT_DISPLAY = "dd MMM yyyy";
    /**
     * Sub-folder of both Pictures and DCIM; findImageFile looks up bare image names there.
     */
    private static final String IMAGE_DIRECTORY_NAME = "MOTS";
    /**
     * The only type value for which getOutputMediaFileUri returns a Uri.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Size bound passed to decodeScaled by decodeFile; previews use 256 instead.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * Input patterns tried in order, longest first, because a shorter pattern also parses the
     * start of a longer text.
     */
    private static final String[] INPUT_DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd MMM yyyy hh:mm a",
            "EEEE, dd MMM yyyy", "EEE, dd MMM yyyy", "dd MMM yyyy", "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd-MM-yyyy"};

    // ---------------------------------------------------------------------------------------------
    // Dates
    // ---------------------------------------------------------------------------------------------

    /** Today as yyyy-MM-dd. */
    public static String getSystemDate() {
        return format(new Date(), DATE_FORMAT_DB);
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getSystemCurrentDateTime() {
        return format(new Date(), DATE_TIME_FORMAT_DB);
    }

    /** Now as HH:mm:ss. */
    public static String getSystemCurrentTime() {
        return format(new Date(), TIME_FORMAT);
    }

    /**
     * A server or DB date as yyyy-MM-dd. Text that is not a date comes back unchanged, null as "".
     */
    public static String parseDateForDB(String date) {
        // Example: text of the form yyyy-MM-dd'T'HH:mm:ss fails the first pattern (no .SSS) and
        // matches the second; only its date part is written. Text that matches no pattern keeps
        // its original spacing, because the untrimmed input is returned.
        return reformat(date, DATE_FORMAT_DB);
    }

    /** A date for list rows, e.g. "05 Mar 2024". */
    public static String parseDate(String date) {
        return reformat(date, DATE_FORMAT_DISPLAY);
    }

    /** A date for titles, e.g. "Tue, 05 Mar 2024". */
    public static String parseDateForTitle(String date) {
        // EEE writes the short English weekday because format always uses Locale.ENGLISH.
        return reformat(date, "EEE, " + DATE_FORMAT_DISPLAY);
    }

    /** A date with its weekday, e.g. "Tuesday, 05 Mar 2024". */
    public static String parseDateDay(String date) {
        // EEEE writes the full weekday name in English.
        return reformat(date, "EEEE, " + DATE_FORMAT_DISPLAY);
    }

    /** A route date for the date spinner, e.g. "05 Mar 2024"; parseDateForEmployeeCustomeSale reverses it. */
    public static String parseDateForEmployeeSpinner(String date) {
        return reformat(date, DATE_FORMAT_DISPLAY);
    }

    /** A spinner date back to the API date yyyy-MM-dd. */
    public static String parseDateForEmployeeCustomeSale(String date) {
        // A dd MMM yyyy text skips the year-first patterns, matches dd MMM yyyy and comes out as
        // yyyy-MM-dd.
        return reformat(date, DATE_FORMAT_DB);
    }

    /** A server date-time for an info window, e.g. "05 Mar 2024 09:15 AM". */
    public static String parseDateForEmployeeInfoWindow(String dateTime) {
        // A date without a time parses as midnight, so the output ends in 12:00 AM.
        return reformat(dateTime, DATE_FORMAT_DISPLAY + " hh:mm a");
    }

    /** A yyyy-MM-dd date for the dashboard date button, e.g. "05 Mar 2024". */
    public static String parseDateForManagerDashboardButton(String date) {
        // The same display pattern as parseDate, so DateActivity can read the button text back
        // with its dd MMM yyyy pattern.
        return reformat(date, DATE_FORMAT_DISPLAY);
    }

    /**
     * A new SimpleDateFormat per call, since instances are not thread-safe. Locale.ENGLISH keeps
     * month and weekday names English on any device.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static String reformat(String text, String pattern) {
        // Parsing uses the trimmed text, but a text no pattern accepts is returned exactly as
        // given.
        if (text == null) return "";
        Date date = parseAny(text.trim());
        return date == null ? text : format(date, pattern);
    }

    private static Date parseAny(String text) {
        // Empty text would fail every pattern; returning early skips the loop.
        if (text.isEmpty()) return null;
        // The first pattern that parses wins. DateFormat.parse(String) accepts text with trailing
        // characters, so yyyy-MM-dd HH:mm text fails the seconds patterns (the text ends before
        // :ss) and matches yyyy-MM-dd HH:mm before the plain date pattern can drop its time.
        for (String pattern : INPUT_DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient, so a month field of 13 makes this pattern fail instead of rolling into
            // the next year.
            sdf.setLenient(false);
            try {
                return sdf.parse(text);
            } catch (ParseException ignored) {
            }
        }
        // null tells reformat to hand back the input unchanged.
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Text, keyboard, device
    // ---------------------------------------------------------------------------------------------

    /**
     * Each word with a capital first letter and the rest in lower case. A null, empty or "null"
     * text gives the string emptyResId (or "" when emptyResId is 0).
     */
    public static String formatTextFieldsCamelCase(String text, Context context, int emptyResId) {
        // A null context with a non-zero emptyResId also gives "", through emptyText.
        if (isBlank(text)) return emptyText(context, emptyResId);
        StringBuilder sb = new StringBuilder();
        boolean startOfWord = true;
        // Whitespace is copied and marks the next character as a word start; any other character,
        // digits and punctuation included, continues the word. Example: "  mAIN  street-WEST "
        // becomes "Main  Street-west".
        for (char c : text.trim().toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                sb.append(c);
            } else {
                sb.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
                startOfWord = false;
            }
        }
        return sb.toString();
    }

    /** The text as it is, or the string emptyResId when it is null, empty or "null". */
    public static String formatTextFields(String text, Context context, int emptyResId) {
        // Surrounding spaces are removed; inner spacing and letter case stay as they are.
        if (isBlank(text)) return emptyText(context, emptyResId);
        return text.trim();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty() || text.trim().equalsIgnoreCase("null");
    }

    private static String emptyText(Context context, int emptyResId) {
        // A null context gives "" instead of throwing.
        return (emptyResId == 0 || context == null) ? "" : context.getString(emptyResId);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // All views in a window share one window token, so the decor view's token closes a
        // keyboard opened for any view in that window.
        View target = view != null ? view : activity.getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /** True when a SIM card is present and ready. */
    public static boolean isSimExists(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any other SIM state, absent, locked or not ready, gives false, as does a missing
        // TelephonyManager.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** A stable id of this device (Settings.Secure.ANDROID_ID), "" when there is none. */
    public static String getIMEINumber(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // ---------------------------------------------------------------------------------------------
    // Location
    // ---------------------------------------------------------------------------------------------

    public static GPSTracker GetGPSTracker(Context context) {
        // A new tracker per call; nothing is cached here.
        return new GPSTracker(context);
    }

    /**
     * {latitude, longitude} of the newest last known position of the device, else the last
     * position stored in the preferences (last_latitude / last_longitude), else {0, 0}.
     */
    public static double[] getCurrentlocation(Context context) {
        // {0, 0} is also the result for a null context.
        double[] result = {0, 0};
        if (context == null) return result;
        // A new GPSTracker per call; its getLocation result decides whether the stored position is
        // needed.
        Location location = new GPSTracker(context).getLocation();
        if (location != null) {
            result[0] = location.getLatitude();
            result[1] = location.getLongitude();
            return result;
        }
        PreferencesHandler prefs = new PreferencesHandler(context);
        result[0] = toDouble(prefs.getCurrentLatitude());
        result[1] = toDouble(prefs.getCurrentLongitude());
        return result;
    }

    /** Great-circle distance between two points in kilometres (the customer list shows "KM"). */
    public static double getOutletLocationDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371 km. Example: two points one degree of
        // latitude apart on the same meridian give about 111.19 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form keeps the angle accurate for very short and for nearly antipodal
        // distances.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------------------------------------
    // Dialog
    // ---------------------------------------------------------------------------------------------

    /**
     * A dialog with a title, a description and the buttons btt_do_it_later, btt_camera and
     * btt_gallery. The caller sets the click listeners and shows it.
     */
    public static Dialog getDialogProfilePic(Context context, String title, String description) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_profile_pic);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.txtDesc)).setText(description);
        return dialog;
    }

    // ---------------------------------------------------------------------------------------------
    // Files and images
    // ---------------------------------------------------------------------------------------------

    /** Copies the app's SQLite database to external storage; logs and returns when that fails. */
    public static void exportDB() {
        try {
            // Nothing is read or copied unless external storage is mounted for writing.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                AppLog.Error("exportDB", "External storage not available");
                return;
            }
            File source = null;
            // The open database's path is used first. Otherwise the helper opens its readable
            // database to obtain the path, which also creates the file when it does not yet exist.
            if (DBHelper.database != null) {
                source = new File(DBHelper.database.getPath());
            } else if (DBHelper.dbHelper != null) {
                source = new File(DBHelper.dbHelper.getReadableDatabase().getPath());
            }
            // source is null when neither DBHelper static field is set.
            if (source == null || !source.exists()) {
                AppLog.Error("exportDB", "No database to export");
                return;
            }
            // The copy goes to sdms_backup at the root of external storage.
            File dir = new File(Environment.getExternalStorageDirectory(), "sdms_backup");
            if (!dir.exists() && !dir.mkdirs()) {
                AppLog.Error("exportDB", "Cannot create " + dir);
                return;
            }
            // Named after the helper's database name when a helper exists, else after the source
            // file. FileOutputStream overwrites an earlier copy of the same name.
            copyFile(source, new File(dir, DBHelper.dbHelper != null ? DBHelper.dbHelper.getDatabaseName() : source.getName()));
            AppLog.Debug("exportDB", "Database exported to " + dir);
        } catch (Exception e) {
            AppLog.Error("exportDB", "Export failed: " + e.getMessage());
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        // try-with-resources closes both streams even when a read or write throws; the IOException
        // then goes to the caller.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks, so the database is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /** Deletes the file behind a content or file URI (or a path / image name). */
    public static void deleteURIPath(Context context, String uriText) {
        if (isBlank(uriText)) return;
        try {
            Uri uri = Uri.parse(uriText);
            // Content Uris are deleted through the resolver. Anything else is treated as a file,
            // using the Uri's path when it has one, else the raw text.
            if ("content".equals(uri.getScheme())) {
                context.getContentResolver().delete(uri, null, null);
                return;
            }
            // A bare name parses to a Uri whose path is the name itself, so findImageFile looks it
            // up in Pictures/MOTS and then DCIM/MOTS.
            File file = findImageFile(uri.getPath() != null ? uri.getPath() : uriText);
            // The log line carries delete's result, true only when the file was removed.
            if (file != null) AppLog.Debug("Deleted " + file + ": " + file.delete());
        } catch (Exception e) {
            AppLog.Error("deleteURIPath: " + e.getMessage());
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) return;
        // listFiles is null for plain files and for folders it cannot list, so the recursion stops
        // there.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            // Children go first because File.delete does not remove a non-empty folder.
            for (File child : children) deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /** A new camera file Uri in DCIM/MOTS; null when type is not an image or the folder cannot be made. */
    public static Uri getOutputMediaFileUri(int type) {
        // Any type other than MEDIA_TYPE_IMAGE gives null before any folder is touched.
        if (type != MEDIA_TYPE_IMAGE) return null;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_DIRECTORY_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            AppLog.Error(IMAGE_DIRECTORY_NAME, "Failed to create " + dir);
            return null;
        }
        // Names have one-second resolution (IMG_yyyyMMdd_HHmmss.jpg), so two calls in the same
        // second give the same file.
        return Uri.fromFile(new File(dir, "IMG_" + timeStamp() + ".jpg"));
    }

    private static String timeStamp() {
        // Locale.US keeps the digits ASCII in file names.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static Bitmap rotateImage(Bitmap source, int degrees) {
        // Any multiple of 360, including 0 and -360, returns the same bitmap object without a
        // copy.
        if (source == null || degrees % 360 == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels; at 90 or 270 degrees the new bitmap has width
        // and height swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG in Pictures/MOTS (the folder the close-day image upload reads),
     * or in the app's own pictures folder when that cannot be made, and returns its file Uri.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Falls back to the app's own pictures folder, which needs no storage permission.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // Named with timeStamp, so it follows the same one-second naming as camera files.
        File file = new File(dir, "IMG_" + timeStamp() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the saved copy at full JPEG quality; BitMapToString encodes at 80
            // when it is uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the Uri of the intended file is returned either way.
            AppLog.Error("getImageUri: " + e.getMessage());
        }
        return Uri.fromFile(file);
    }

    /** The file path of a file or media Uri; the Uri text when no path is known. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return "";
        String path = null;
        if ("content".equals(uri.getScheme())) {
            // The MediaStore DATA column gives a file path for media content; try-with-resources
            // closes the cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
            } catch (Exception e) {
                AppLog.Error("getRealPathFromURI: " + e.getMessage());
            }
        }
        // File Uris, and content Uris with no DATA value, fall back to the Uri's own path.
        if (path == null) path = uri.getPath();
        // A Uri with no path at all comes back as its full text.
        return path != null ? path : uri.toString();
    }

    /** Shows a downsampled copy of the image in the view. */
    public static void previewCapturedImage(ImageView imageView, Uri uri) {
        try {
            // 256 bounds the preview far below decodeFile's 1024 bound, so a large photo costs
            // little memory on screen.
            imageView.setImageBitmap(decodeScaled(readImage(imageView.getContext(), uri), 256));
        } catch (Exception e) {
            AppLog.Error("previewCapturedImage: " + e.getMessage());
        }
    }

    /** The image behind the Uri (content, file, path or an image name in MOTS), reduced to at most 1024 px. */
    public static Bitmap decodeFile(Context context, Uri uri) throws IOException {
        // readImage throws FileNotFoundException for a missing image; decodeByteArray returns null
        // for bytes it cannot decode, which is turned into an IOException here.
        Bitmap bitmap = decodeScaled(readImage(context, uri), MAX_IMAGE_SIZE);
        if (bitmap == null) throw new IOException("Cannot decode image " + uri);
        return bitmap;
    }

    /** The bitmap as base64 JPEG text. */
    public static String BitMapToString(Bitmap bitmap) {
        // A null bitmap gives "" rather than an encoded empty image.
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80. NO_WRAP gives one line of base64 without newlines, which fits in a
        // JSON string value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The image behind a file or content Uri as base64 JPEG text, "" when it cannot be read. */
    public static String encodeStringImage(Uri uri) {
        try {
            // Uses the context held statically by BaseActivity; readImage needs it only for
            // content Uris, not for files or bare names.
            return BitMapToString(decodeFile(pk.talbelix.sdms.smartsales.BaseActivity.context, uri));
        } catch (Exception e) {
            // Any failure, missing file or undecodable bytes, ends as "" in the request body.
            AppLog.Error("encodeStringImage: " + e.getMessage());
            return "";
        }
    }

    /** The image with this name (in Pictures/MOTS or DCIM/MOTS), path or file Uri as base64 JPEG text, "" when missing. */
    public static String encodeStringImageShoaib(String imageNameOrPath) {
        if (isBlank(imageNameOrPath)) return "";
        // A bare name parses to a Uri without a scheme, which readImage treats as a file and looks
        // up in the MOTS folders.
        return encodeStringImage(Uri.parse(imageNameOrPath.trim()));
    }

    private static byte[] readImage(Context context, Uri uri) throws IOException {
        // A null Uri fails like a missing file, so decodeFile reports both the same way.
        if (uri == null) throw new FileNotFoundException("No image");
        InputStream in;
        String scheme = uri.getScheme();
        // No scheme means a path or a bare name; both go through findImageFile.
        if (scheme == null || "file".equals(scheme)) {
            File file = findImageFile(uri.getPath());
            if (file == null) throw new FileNotFoundException(uri.toString());
            in = new FileInputStream(file);
        } else if (context != null) {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; that is reported as a missing
            // file.
            if (in == null) throw new FileNotFoundException(uri.toString());
        } else {
            // A content Uri without a context cannot be opened.
            throw new FileNotFoundException(uri.toString());
        }
        // Binding the stream to input lets try-with-resources close whichever stream was opened.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            // The whole image stays in memory so decodeScaled can read it twice, once for bounds
            // and once for pixels.
            return out.toByteArray();
        }
    }

    /** An absolute path as it is; a bare name is looked up in Pictures/MOTS and then DCIM/MOTS. */
    private static File findImageFile(String nameOrPath) {
        if (isBlank(nameOrPath)) return null;
        // Trimmed so stray spaces around a stored name do not stop a match.
        File file = new File(nameOrPath.trim());
        // An absolute path is used only if it exists; it is never looked up in the MOTS folders.
        if (file.isAbsolute()) return file.exists() ? file : null;
        // Pictures is tried before DCIM, so a name present in both resolves to the Pictures copy.
        for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            // file.getPath keeps any sub-folder in a relative name.
            File candidate = new File(new File(Environment.getExternalStoragePublicDirectory(type), IMAGE_DIRECTORY_NAME), file.getPath());
            if (candidate.exists()) return candidate;
        }
        return null;
    }

    private static Bitmap decodeScaled(byte[] data, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only width and height and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // inSampleSize doubles while either side, halved once more, is still at least maxSize.
        // Example with maxSize 1024 and a 4000x3000 image: 4000/2 = 2000 ≥ 1024, so sample becomes
        // 2; then 4000/4 = 1000 and 3000/4 = 750 are both below 1024, so it stops at 2 and the
        // decoded bitmap is 2000x1500.
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSize || bounds.outHeight / (sample * 2) >= maxSize) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // For bytes that are not an image, outWidth is -1, so the loop above ends at once and this
        // decode returns null.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // ---------------------------------------------------------------------------------------------
    // JSON bodies of the sync requests. Keys are camelCase; every list becomes an array; numbers
    // stored as text in the DB are sent as numbers (blank or unreadable = 0); other absent text is "".
    // ---------------------------------------------------------------------------------------------

    /*
     * Areas (Customer/getAllDoctorListByArea json, UpdateRequestRoute body): a JSON array
     * [{areaId, areaName, areaCode, sName, townId, employeeId}]
     */
    public static String createJsonAreaList(ArrayList<CityArea> areas) {
        // Null areas give "[]". A JSONException in the loop keeps the entries added so far, and
        // that partial array is returned.
        JSONArray array = new JSONArray();
        try {
            if (areas != null) {
                for (CityArea area : areas) {
                    JSONObject o = new JSONObject();
                    o.put("areaId", area.getAreaId());
                    // Text fields go through nz, so a null name is sent as "" and not as JSON
                    // null.
                    o.put("areaName", nz(area.getAreaName()));
                    o.put("areaCode", nz(area.getAreaCode()));
                    o.put("sName", nz(area.getsName()));
                    o.put("townId", area.getTownId());
                    o.put("employeeId", area.getEmployeeId());
                    array.put(o);
                }
            }
        } catch (JSONException e) {
            AppLog.Error("createJsonAreaList: " + e.getMessage());
        }
        return array.toString();
    }

    /*
     * Order sync of one customer or of the re-sync (Order/syncMobileOrdersRunTime,
     * Order/syncMobileOrdersReSync):
     * {employeeId, syncTime, orders[ORDER], salesReturns[RETURN]}
     * ORDER = {customerId, customerName, customerCode, customerContact, customerAddress,
     *   customerLatitude, customerLongitude, areaId, distributorId, customerTypeId, customerClassId,
     *   customerCategoryId, isNewOutlet, routeMasterId, routeDate, inTime, outTime, orderTakenTime,
     *   orderDeliveryDate, orderLatitude, orderLongitude, remarks, templateId, visitStatus,
     *   salesType, isOutsideZone, customerImage (file name), customerImageData (base64 or ""),
     *   products[{productId, productType (1 product, 2 gift/sample), quantity, available, foc,
     *   price, amount}], brandImages[{brandId, brandName, imageName}]}
     *   One ORDER per customer visit (customer id + route date + order time); the DB rows of a
     *   visit (one per product and brand image) are folded into it.
     * RETURN = {customerId, productId, productName, quantity, orderLatitude, orderLongitude,
     *   orderDeliveryDate}
     */
    public static String createJSONForRunTimeSync(int userId, LinkedList<DailyRoute> dailyRoutes, ArrayList<SalesReturn> salesReturns) {
        try {
            // Uses the same ordersJson and salesReturnsJson as createJsonOrderList, so both
            // requests carry identical ORDER and RETURN shapes.
            JSONObject root = new JSONObject();
            root.put("employeeId", userId);
            // syncTime is when the body is built, from the device clock.
            root.put("syncTime", getSystemCurrentDateTime());
            root.put("orders", ordersJson(dailyRoutes));
            root.put("salesReturns", salesReturnsJson(salesReturns));
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJSONForRunTimeSync: " + e.getMessage());
            // On a JSONException the whole body is "", never a partial object.
            return "";
        }
    }

    /*
     * Day close of the order booker (Order/syncMobileOrders):
     * {employeeId, syncTime, routeDate, orders[ORDER], salesReturns[RETURN] (both as in
     *  createJSONForRunTimeSync),
     *  expenses[{expenseId, expenseCode, expenseName, amount, date}],
     *  pharmacies[{pharmacyId, doctorId, routeMasterId, routeDate, remarks, templateId, latitude,
     *   longitude, productId, quantity}],
     *  outlets[{outletId, outletName, outletCode, address, contact, latitude, longitude, areaId,
     *   categoryId, classId, typeId}] (one per outlet; images go through Customer/UploadOutletImages),
     *  gpsLog[{gpsStatus, updatedOn}], networkLog[{networkStatus, updatedOn}],
     *  areaFences[{areaId, areaName, timeIn, timeOut}],
     *  checkLists[{checkListId, checkListDataMasterId, customerCode, employeeCode, date,
     *   answers[{checkListDataDetailId, question, answer, reason}]}]}
     */
    public static String createJsonOrderList(Context context, long userId, LinkedList<DailyRoute> dailyRoutes,
                                             ArrayList<Expense> expenses, ArrayList<Pharmacy> pharmacies,
                                             ArrayList<Outlet> outlets, ArrayList<SalesReturn> salesReturns,
                                             ArrayList<User> gpsLog, ArrayList<User> networkLog,
                                             ArrayList<AreaFence> areaFences, ArrayList<CheckListMaster> checkLists) {
        try {
            JSONObject root = new JSONObject();
            root.put("employeeId", userId);
            root.put("syncTime", getSystemCurrentDateTime());
            // route_date comes from the preferences. A null context skips the lookup.
            String routeDate = context != null ? new PreferencesHandler(context).getString("route_date", "") : "";
            // isBlank also catches the text "null", so a missing, blank or "null" route date is
            // sent as today.
            root.put("routeDate", isBlank(routeDate) ? getSystemDate() : routeDate);
            root.put("orders", ordersJson(dailyRoutes));
            root.put("salesReturns", salesReturnsJson(salesReturns));

            // Each section starts from a new array, so a null input list sends [] for that key.
            JSONArray array = new JSONArray();
            if (expenses != null) {
                for (Expense e : expenses) {
                    JSONObject o = new JSONObject();
                    o.put("expenseId", e.getExpense_id());
                    o.put("expenseCode", nz(e.getExpense_code()));
                    o.put("expenseName", nz(e.getExpense_name()));
                    // The cast selects the double overload of put, so amount is written as a JSON
                    // number whatever numeric type the getter has.
                    o.put("amount", (double) e.getExpense_amount());
                    o.put("date", nz(e.getExpense_date()));
                    array.put(o);
                }
            }
            root.put("expenses", array);

            array = new JSONArray();
            if (pharmacies != null) {
                for (Pharmacy p : pharmacies) {
                    JSONObject o = new JSONObject();
                    // Ids stored as text go through toInt: "12.0" gives 12, and "" or "abc" gives
                    // 0.
                    o.put("pharmacyId", toInt(p.getPharma_id()));
                    o.put("doctorId", toInt(p.getPharma_doctor_id()));
                    o.put("routeMasterId", p.getRoute_master_id());
                    o.put("routeDate", nz(p.getRouteDate()));
                    o.put("remarks", nz(p.getRemarks()));
                    o.put("templateId", p.getTemplateId());
                    o.put("latitude", p.getPharma_lat());
                    o.put("longitude", p.getPharma_lon());
                    o.put("productId", toInt(p.getProdId()));
                    // Quantity and coordinates are written as the getters return them, without the
                    // text conversion used for ids.
                    o.put("quantity", p.getProdQuantity());
                    array.put(o);
                }
            }
            root.put("pharmacies", array);

            array = new JSONArray();
            if (outlets != null) {
                // Set.add returns false for an id already seen, so only the first row for each
                // outletId is sent and its later rows are skipped.
                Set<Integer> seen = new HashSet<>();
                for (Outlet outlet : outlets) {
                    if (!seen.add(outlet.getOutletId())) continue;
                    JSONObject o = new JSONObject();
                    o.put("outletId", outlet.getOutletId());
                    o.put("outletName", nz(outlet.getOutletName()));
                    o.put("outletCode", nz(outlet.getOutletCode()));
                    o.put("address", nz(outlet.getOutletAddress()));
                    o.put("contact", nz(outlet.getOutletContact()));
                    o.put("latitude", outlet.getOutletLat());
                    o.put("longitude", outlet.getOutletLong());
                    o.put("areaId", outlet.getOutletAreaId());
                    o.put("categoryId", outlet.getOutletCategoryId());
                    o.put("classId", outlet.getOutletClassId());
                    o.put("typeId", outlet.getOutletTypeId());
                    array.put(o);
                }
            }
            root.put("outlets", array);

            // The same log builders as the manager's day close, so both send identical entry
            // shapes.
            root.put("gpsLog", gpsLogJson(gpsLog));
            root.put("networkLog", networkLogJson(networkLog));

            array = new JSONArray();
            if (areaFences != null) {
                for (AreaFence fence : areaFences) {
                    JSONObject o = new JSONObject();
                    o.put("areaId", fence.getAreaId());
                    o.put("areaName", nz(fence.getAreaName()));
                    o.put("timeIn", nz(fence.getTimeInt()));
                    o.put("timeOut", nz(fence.getTimeOut()));
                    array.put(o);
                }
            }
            root.put("areaFences", array);

            array = new JSONArray();
            if (checkLists != null) {
                // The answers are read from local tables while the body is built, with one query
                // per checklist on the calling thread.
                CheckListDetailDBML detailDBML = new CheckListDetailDBML(context);
                for (CheckListMaster master : checkLists) {
                    JSONObject o = new JSONObject();
                    o.put("checkListId", master.getId());
                    o.put("checkListDataMasterId", master.getCheckListDataMasterId());
                    o.put("customerCode", nz(master.getCustomerCode()));
                    o.put("employeeCode", nz(master.getEmployeeCode()));
                    o.put("date", nz(master.getDate()));
                    JSONArray answers = new JSONArray();
                    // Answers are matched by customer code and checklist data master id, not by
                    // the master's own id.
                    for (CheckListDetail detail : detailDBML.getCheckListDetailToSync(master.getCustomerCode(), master.getCheckListDataMasterId())) {
                        JSONObject a = new JSONObject();
                        a.put("checkListDataDetailId", detail.getCheckListDataDetailId());
                        a.put("question", nz(detail.getQuestion()));
                        a.put("answer", nz(detail.getAnswer()));
                        a.put("reason", nz(detail.getReason()));
                        answers.put(a);
                    }
                    // A checklist with no stored answers is still sent, with an empty answers
                    // array.
                    o.put("answers", answers);
                    array.put(o);
                }
            }
            root.put("checkLists", array);
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJsonOrderList: " + e.getMessage());
            return "";
        }
    }

    /*
     * Day close of the delivery man (Order/syncOrderDelivery):
     * {employeeId, syncTime,
     *  deliveries[{masterId, customerId, customerName, employeeId, orderDeliveryDate,
     *   orderDeliveryTime, deliveryAt, invoiceExist}],
     *  deliveryDetails[{masterId, customerId, employeeId, orderDeliveryDate, productId,
     *   productName, quantity (ordered), givenQuantity, price, amount, totalAmount, reasonCode}],
     *  salesReturns[{masterId, customerId, customerName, employeeId, deliveryAt, invoiceExist}],
     *  salesReturnDetails[{masterId, productId, productName, quantity, takenQuantity, costPrice,
     *   totalAmount}],
     *  invoices[{customerId, employeeId, saleId, sale, saleReturnId, saleReturn, totalAmount,
     *   cash, credit, invoiceAt, type}],
     *  cheques[{customerId, employeeId, chequeNum, chequeDate, bearer, amount, amountWords,
     *   chequeAt}]}
     * Details join their header by masterId.
     */
    public static String createJsonOrderDeliveryList(Context context, long userId, ArrayList<DeliveryMaster> deliveryMasters,
                                                     ArrayList<DeliveryDetail> deliveryDetails,
                                                     ArrayList<DeliverySalesMaster> salesMasters,
                                                     ArrayList<DeliverySalesDetail> salesDetails,
                                                     ArrayList<Invoice> invoices, ArrayList<Cheque> cheques) {
        try {
            JSONObject root = new JSONObject();
            root.put("employeeId", userId);
            root.put("syncTime", getSystemCurrentDateTime());

            JSONArray array = new JSONArray();
            if (deliveryMasters != null) {
                for (DeliveryMaster m : deliveryMasters) {
                    JSONObject o = new JSONObject();
                    o.put("masterId", m.getMasterId());
                    // customerId comes from getDoctorId, the same id OrderDeliveryFragment passes
                    // as DOCTOR_ID.
                    o.put("customerId", m.getDoctorId());
                    o.put("customerName", nz(m.getCustomerName()));
                    o.put("employeeId", m.getEmployeeId());
                    o.put("orderDeliveryDate", nz(m.getOrderDeliveryDate()));
                    // orderDeliveryTime takes its value from getOrderTakenTime.
                    o.put("orderDeliveryTime", nz(m.getOrderTakenTime()));
                    o.put("deliveryAt", nz(m.getDeliveryAt()));
                    // Only the text true, in any letter case, counts; null, false or anything else
                    // sends false.
                    o.put("invoiceExist", "true".equalsIgnoreCase(m.getIsInvoiceExist()));
                    array.put(o);
                }
            }
            root.put("deliveries", array);

            array = new JSONArray();
            if (deliveryDetails != null) {
                for (DeliveryDetail d : deliveryDetails) {
                    JSONObject o = new JSONObject();
                    o.put("masterId", d.getMasterId());
                    o.put("customerId", d.getCustomerId());
                    o.put("employeeId", d.getEmployeeId());
                    o.put("orderDeliveryDate", nz(d.getOrderDeliveryDate()));
                    o.put("productId", d.getProdId());
                    o.put("productName", nz(d.getProdName()));
                    o.put("quantity", d.getProdQuantity());
                    // givenQuantity is stored as text and rounded with toInt, while quantity is
                    // sent as the getter returns it.
                    o.put("givenQuantity", toInt(d.getGivenQuantity()));
                    o.put("price", d.getProdRate());
                    o.put("amount", toDouble(d.getAmount()));
                    o.put("totalAmount", toDouble(d.getTotalAmount()));
                    o.put("reasonCode", nz(d.getReasonCode()));
                    array.put(o);
                }
            }
            root.put("deliveryDetails", array);

            array = new JSONArray();
            if (salesMasters != null) {
                for (DeliverySalesMaster m : salesMasters) {
                    JSONObject o = new JSONObject();
                    o.put("masterId", m.getMasterId());
                    o.put("customerId", m.getCustomerId());
                    o.put("customerName", nz(m.getCustomerName()));
                    o.put("employeeId", m.getEmployeeId());
                    o.put("deliveryAt", nz(m.getDeliveryAt()));
                    // The same true-text test as the delivery rows above.
                    o.put("invoiceExist", "true".equalsIgnoreCase(m.getInvoiceExist()));
                    array.put(o);
                }
            }
            root.put("salesReturns", array);

            array = new JSONArray();
            if (salesDetails != null) {
                for (DeliverySalesDetail d : salesDetails) {
                    JSONObject o = new JSONObject();
                    o.put("masterId", d.getMasterId());
                    o.put("productId", d.getProdId());
                    o.put("productName", nz(d.getProductName()));
                    o.put("quantity", d.getProdQty());
                    // takenQuantity is stored as text and rounded with toInt; a blank value is
                    // sent as 0.
                    o.put("takenQuantity", toInt(d.getTakenQuantity()));
                    // The cast selects the double overload of put.
                    o.put("costPrice", (double) d.getCostPrice());
                    o.put("totalAmount", toDouble(d.getTotalAmount()));
                    array.put(o);
                }
            }
            root.put("salesReturnDetails", array);

            array = new JSONArray();
            if (invoices != null) {
                for (Invoice i : invoices) {
                    JSONObject o = new JSONObject();
                    o.put("customerId", i.getCustomerId());
                    o.put("employeeId", i.getEmployeeId());
                    // Sale and return ids stay text; only the money fields are converted to
                    // numbers.
                    o.put("saleId", nz(i.getSaleId()));
                    o.put("sale", toDouble(i.getSale()));
                    o.put("saleReturnId", nz(i.getSaleReturnId()));
                    o.put("saleReturn", toDouble(i.getSaleReturn()));
                    o.put("totalAmount", toDouble(i.getTotalAmount()));
                    o.put("cash", toDouble(i.getCash()));
                    o.put("credit", toDouble(i.getCredit()));
                    o.put("invoiceAt", nz(i.getInvoiceAt()));
                    o.put("type", nz(i.getType()));
                    array.put(o);
                }
            }
            root.put("invoices", array);

            array = new JSONArray();
            if (cheques != null) {
                for (Cheque c : cheques) {
                    JSONObject o = new JSONObject();
                    o.put("customerId", c.getCustomerId());
                    o.put("employeeId", c.getEmployeeId());
                    o.put("chequeNum", nz(c.getChequeNum()));
                    o.put("chequeDate", nz(c.getChequeDate()));
                    o.put("bearer", nz(c.getBearer()));
                    o.put("amount", toDouble(c.getAmount()));
                    o.put("amountWords", nz(c.getAmountWords()));
                    o.put("chequeAt", nz(c.getChequeAt()));
                    array.put(o);
                }
            }
            root.put("cheques", array);
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJsonOrderDeliveryList: " + e.getMessage());
            return "";
        }
    }

    /*
     * Day close of the manager (Manager/syncManagerMarketVisit):
     * {employeeId, date, syncTime, summary,
     *  feedback[{customerId, customerName, employeeId, comment, date}],
     *  brandImages[{customerId, customerName, employeeId, brandId, brandName, imageName,
     *   imageData (base64 JPEG or "")}],
     *  gpsLog[{gpsStatus, updatedOn}], networkLog[{networkStatus, updatedOn}]}
     */
    public static String createJsonManagerMarketVisit(Context context, int employeeId, String summary,
                                                      ArrayList<MarketVisitFeedback> feedbacks,
                                                      ArrayList<MarketVisitBrandImage> brandImages,
                                                      ArrayList<User> gpsLog, ArrayList<User> networkLog) {
        try {
            JSONObject root = new JSONObject();
            root.put("employeeId", employeeId);
            // date is today from the device clock, not a stored route date as in
            // createJsonOrderList.
            root.put("date", getSystemDate());
            root.put("syncTime", getSystemCurrentDateTime());
            // A null summary is sent as "".
            root.put("summary", nz(summary));

            JSONArray array = new JSONArray();
            if (feedbacks != null) {
                for (MarketVisitFeedback f : feedbacks) {
                    JSONObject o = new JSONObject();
                    o.put("customerId", f.getCustomerId());
                    o.put("customerName", nz(f.getCustomerName()));
                    o.put("employeeId", f.getEmployeeId());
                    o.put("comment", nz(f.getComment()));
                    o.put("date", nz(f.getDate()));
                    array.put(o);
                }
            }
            root.put("feedback", array);

            array = new JSONArray();
            if (brandImages != null) {
                for (MarketVisitBrandImage b : brandImages) {
                    JSONObject o = new JSONObject();
                    o.put("customerId", b.getCustomerId());
                    o.put("customerName", nz(b.getCustomerName()));
                    o.put("employeeId", b.getEmployeeId());
                    o.put("brandId", b.getBrandId());
                    o.put("brandName", nz(b.getBrandName()));
                    o.put("imageName", nz(b.getImageName()));
                    // imageData takes whatever text getImagePath holds; no file is read or encoded
                    // here.
                    o.put("imageData", nz(b.getImagePath()));
                    array.put(o);
                }
            }
            root.put("brandImages", array);
            // Built by the same helpers as the order booker's day close.
            root.put("gpsLog", gpsLogJson(gpsLog));
            root.put("networkLog", networkLogJson(networkLog));
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJsonManagerMarketVisit: " + e.getMessage());
            return "";
        }
    }

    /*
     * Previous order statuses (Order/getPreviousOrderStatusSubmit json):
     * {employeeId, orders[{omId, customerId, customerName, status, syncTime}]}
     */
    public static String createJsonOrderStatusList(long userId, ArrayList<Order> orders) {
        try {
            JSONObject root = new JSONObject();
            root.put("employeeId", userId);
            JSONArray array = new JSONArray();
            if (orders != null) {
                for (Order order : orders) {
                    JSONObject o = new JSONObject();
                    o.put("omId", order.getOmId());
                    o.put("customerId", order.getCustomerId());
                    o.put("customerName", nz(order.getCustomerName()));
                    // status is written as the getter returns it.
                    o.put("status", order.getStatus());
                    o.put("syncTime", nz(order.getSyncTime()));
                    array.put(o);
                }
            }
            root.put("orders", array);
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJsonOrderStatusList: " + e.getMessage());
            return "";
        }
    }

    /*
     * Notification to employees (Notification/sendNotification):
     * {message, notifications[{employeeId, message}]}
     */
    public static String createJson(HashMap<Integer, String> messages, String text) {
        try {
            JSONObject root = new JSONObject();
            // The common message at the top level; each entry below carries its own per-employee
            // text.
            root.put("message", nz(text));
            JSONArray array = new JSONArray();
            if (messages != null) {
                // HashMap iteration has no fixed order, so entries may come out in any order of
                // employee ids.
                for (Map.Entry<Integer, String> entry : messages.entrySet()) {
                    JSONObject o = new JSONObject();
                    o.put("employeeId", entry.getKey());
                    o.put("message", nz(entry.getValue()));
                    array.put(o);
                }
            }
            root.put("notifications", array);
            return root.toString();
        } catch (JSONException e) {
            AppLog.Error("createJson: " + e.getMessage());
            return "";
        }
    }

    private static JSONArray ordersJson(LinkedList<DailyRoute> rows) throws JSONException {
        // LinkedHashMap keeps the orders in the order each visit's first row appears.
        Map<String, JSONObject> orders = new LinkedHashMap<>();
        // For each visit, the product and brand-image keys already added, so duplicate rows add
        // nothing twice.
        Map<String, Set<String>> seenParts = new HashMap<>();
        if (rows != null) {
            for (DailyRoute r : rows) {
                // The visit key joins customer id, route date and order time with "|". String
                // concatenation writes a null part as the text null, so rows missing the same part
                // still group together.
                String key = r.getDoctor_id() + "|" + r.getRouteDate() + "|" + r.getOrderTakenTime();
                JSONObject order = orders.get(key);
                // The first row of a visit sets every order-level field; later rows only add the
                // image data, products and brand images.
                if (order == null) {
                    order = new JSONObject();
                    order.put("customerId", r.getDoctor_id());
                    order.put("customerName", nz(r.getDocName()));
                    order.put("customerCode", nz(r.getDocCode()));
                    order.put("customerContact", nz(r.getDocContact()));
                    order.put("customerAddress", nz(r.getDocClinicAdd()));
                    order.put("customerLatitude", r.getDocClinicLat());
                    order.put("customerLongitude", r.getDocClinicLon());
                    order.put("areaId", r.getArea_id());
                    order.put("distributorId", r.getDistributorId());
                    order.put("customerTypeId", r.getCustomer_type_id());
                    order.put("customerClassId", r.getCustomer_class_id());
                    order.put("customerCategoryId", r.getCustomer_category_id());
                    order.put("isNewOutlet", r.getIsNewOutlet());
                    order.put("routeMasterId", r.getRoute_master_id());
                    order.put("routeDate", nz(r.getRouteDate()));
                    order.put("inTime", nz(r.getInTime()));
                    order.put("outTime", nz(r.getOutTime()));
                    order.put("orderTakenTime", nz(r.getOrderTakenTime()));
                    order.put("orderDeliveryDate", nz(r.getOrderDeliveryDate()));
                    order.put("orderLatitude", r.getOrderLatitude());
                    order.put("orderLongitude", r.getOrderLongitude());
                    order.put("remarks", nz(r.getRemarks()));
                    order.put("templateId", r.getTemplateId());
                    order.put("visitStatus", r.getVisit_type());
                    order.put("salesType", nz(r.getSalesType()));
                    order.put("isOutsideZone", r.getIsOutsideZone());
                    order.put("customerImage", nz(r.getStoreImageURI()));
                    // Starts as "" so the check below can tell whether a row has filled it yet.
                    order.put("customerImageData", "");
                    order.put("products", new JSONArray());
                    order.put("brandImages", new JSONArray());
                    orders.put(key, order);
                    // The seen set starts empty for each new visit, so the same product can appear
                    // in different visits.
                    seenParts.put(key, new HashSet<String>());
                }
                Set<String> seen = seenParts.get(key);
                // The first row with a non-blank getImageUri sets customerImageData; later rows
                // cannot overwrite it.
                if (!isBlank(r.getImageUri()) && order.getString("customerImageData").isEmpty()) {
                    order.put("customerImageData", r.getImageUri());
                }
                // A product is added once per product id and type pair. Example: rows 5|1, 5|1 and
                // 5|2 give two entries, the same product as item and as gift. Rows with a blank
                // product id add none.
                if (!isBlank(r.getProdId()) && seen.add("p" + r.getProdId() + "|" + r.getProdTypeId())) {
                    JSONObject product = new JSONObject();
                    product.put("productId", toInt(r.getProdId()));
                    product.put("productType", r.getProdTypeId());
                    product.put("quantity", r.getProdQuantity());
                    product.put("available", toInt(r.getProdAvl()));
                    product.put("foc", toInt(r.getProdFOC()));
                    product.put("price", toDouble(r.getProdRate()));
                    product.put("amount", toDouble(r.getProdTotalAmount()));
                    order.getJSONArray("products").put(product);
                }
                // Only a positive brand id counts. The key includes the image name, so two
                // different images of one brand are both sent.
                if (r.getBrandId() > 0 && seen.add("b" + r.getBrandId() + "|" + r.getBrandImageName())) {
                    JSONObject image = new JSONObject();
                    image.put("brandId", r.getBrandId());
                    image.put("brandName", nz(r.getBrandName()));
                    image.put("imageName", nz(r.getBrandImageName()));
                    order.getJSONArray("brandImages").put(image);
                }
            }
        }
        // JSONArray(Collection) wraps the collected orders in first-seen order.
        return new JSONArray(orders.values());
    }

    /**
     * One entry per row, with no grouping, unlike ordersJson.
     */
    private static JSONArray salesReturnsJson(ArrayList<SalesReturn> salesReturns) throws JSONException {
        JSONArray array = new JSONArray();
        if (salesReturns != null) {
            for (SalesReturn s : salesReturns) {
                JSONObject o = new JSONObject();
                o.put("customerId", s.getCustomerId());
                o.put("productId", toInt(s.getProductId()));
                o.put("productName", nz(s.getProductName()));
                o.put("quantity", s.getQuantity());
                o.put("orderLatitude", s.getOrderLatitude());
                o.put("orderLongitude", s.getOrderLongitude());
                o.put("orderDeliveryDate", nz(s.getOrderDeliveryDate()));
                array.put(o);
            }
        }
        return array;
    }

    private static JSONArray gpsLogJson(ArrayList<User> log) throws JSONException {
        JSONArray array = new JSONArray();
        if (log != null) {
            for (User u : log) {
                JSONObject o = new JSONObject();
                // gpsStatus is written as the getter returns it; updatedOn is text.
                o.put("gpsStatus", u.getEmployeeGPSStatus());
                o.put("updatedOn", nz(u.getEmployeeGPSLastUpdated()));
                array.put(o);
            }
        }
        return array;
    }

    private static JSONArray networkLogJson(ArrayList<User> log) throws JSONException {
        JSONArray array = new JSONArray();
        if (log != null) {
            for (User u : log) {
                JSONObject o = new JSONObject();
                // Both fields are text, so a null value becomes "".
                o.put("networkStatus", nz(u.getEmployeeNetworkStatus()));
                o.put("updatedOn", nz(u.getEmployeeNetworkStatusLastUpdate()));
                array.put(o);
            }
        }
        return array;
    }

    /**
     * Only null becomes ""; blank text and the word null pass through unchanged, unlike isBlank.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null, blank, the word null and text that does not parse all give 0. Example: " 12.50 " trims
     * to 12.5.
     */
    private static double toDouble(String value) {
        try {
            return isBlank(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parsing as a double first lets "3.0" become 3. Math.round rounds half up: "2.5" gives 3 and
     * "-2.5" gives -2.
     */
    private static int toInt(String value) {
        return (int) Math.round(toDouble(value));
    }
}
