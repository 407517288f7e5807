/*
 * Collects a customer signature on a drawing view and returns it to the caller as a JPEG file
 * path. Clear wipes the view. Save checks that something was drawn, writes the bitmap to the app's
 * external pictures directory, and finishes with RESULT_OK, carrying the absolute path under
 * EXTRA_SIGNATURE_PATH. Any failure shows a toast and leaves the screen open so the user can
 * retry.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.SignatureView;

public class ActivitySignaturePad extends Activity {

    /**
     * Result extra key; callers read the saved file's absolute path from the result Intent under
     * this name.
     */
    public static final String EXTRA_SIGNATURE_PATH = "SIGNATURE_PATH";

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);

        signatureView = (SignatureView) findViewById(R.id.signatureView);

        findViewById(R.id.btnClearSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });

        findViewById(R.id.btnSaveSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        if (!signatureView.hasSignature()) {
            AppToast.Show(this, "Please have the customer sign first");
            return;
        }

        try {
            Bitmap bitmap = signatureView.getSignatureBitmap();
            // This is the app-specific external directory; it is null when shared storage is
            // unavailable, in which case nothing is written.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir == null) {
                AppToast.Show(this, "Unable to access storage");
                return;
            }

            // The name is SIGN_ plus the current time in milliseconds, so each save produces a new
            // file rather than overwriting an earlier one.
            File signatureFile = new File(storageDir, "SIGN_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(signatureFile);
            // This is set only after compress, flush and close all succeed. If any of them throws,
            // the finally block closes the stream and deletes the partial file, and the exception
            // reaches the outer catch, so no result is returned.
            boolean saved = false;
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                saved = true;
            } finally {
                if (!saved) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                    signatureFile.delete();
                }
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_SIGNATURE_PATH, signatureFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } catch (Exception ex) {
            AppToast.Show(this, "Unable to save signature");
        }
    }
}
