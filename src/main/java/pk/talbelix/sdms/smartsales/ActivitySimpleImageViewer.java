/*
 * Shows one remote image full screen, loaded by Picasso from the URL passed in EXTRA_IMAGE_URL.
 * The progress bar is hidden when loading ends either way. The error text appears when the URL is
 * null or blank, or when the load fails.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ActivitySimpleImageViewer extends Activity {

    public static final String EXTRA_IMAGE_URL = "imageUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_image_viewer);

        final ImageView imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        final ProgressBar progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
        final TextView txtLoadError = (TextView) findViewById(R.id.txtLoadError);
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        // A missing or whitespace-only URL skips Picasso entirely and goes straight to the error
        // state.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            progressLoading.setVisibility(View.GONE);
            txtLoadError.setVisibility(View.VISIBLE);
            return;
        }

        // The callbacks run after the request completes; the views are captured as final locals so
        // the anonymous Callback can reach them.
        Picasso.get().load(imageUrl).into(imgFullScreen, new Callback() {
            @Override
            public void onSuccess() {
                progressLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressLoading.setVisibility(View.GONE);
                txtLoadError.setVisibility(View.VISIBLE);
            }
        });
    }
}
