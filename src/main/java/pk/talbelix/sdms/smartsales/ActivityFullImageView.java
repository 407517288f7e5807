/*
 * Shows every stored photo of one outlet, one under the other, loaded by Picasso. onCreate reads
 * the outlet, sets the title and starts asyncGetOutletImages. In the background the task gathers
 * image strings from the outlet's rows in OutletDBML. If there are none, it falls back to the
 * picture kept on the outlet itself. onPostExecute adds one ImageView per string, or shows the
 * empty message when none was found.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Image;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;

/**
 * Shows the photos stored for the outlet passed in "outlet_obj", one under the other.
 */
public class ActivityFullImageView extends Activity {

    private Outlet outlet;
    private LinearLayout layoutImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        // The title and the background task both read this outlet, so the caller has to put an
        // Outlet under "outlet_obj".
        outlet = (Outlet) getIntent().getSerializableExtra("outlet_obj");
        layoutImages = findViewById(R.id.layoutImages);
        ((TextView) findViewById(R.id.txtTitle)).setText(outlet.getOutletName());

        new asyncGetOutletImages().execute(outlet);
    }

    private class asyncGetOutletImages extends AsyncTask<Outlet, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Outlet... params) {
            ArrayList<String> uris = new ArrayList<>();
            // Image rows whose string is null or empty are skipped, so a blank row does not
            // produce an empty ImageView.
            for (Image image : new OutletDBML(ActivityFullImageView.this).getOutletImage(params[0].getOutletId())) {
                if (image.getImageString() != null && !image.getImageString().isEmpty())
                    uris.add(image.getImageString());
            }
            // The outlet row keeps its picture too; it is shown when no image row exists.
            String own = params[0].getOutletCustomerImage();
            // For example, two usable image rows give two URIs and the outlet's own picture is
            // ignored. With zero rows and a non-empty own picture, the result is that single URI.
            if (uris.isEmpty() && own != null && !own.isEmpty())
                uris.add(own);
            return uris;
        }

        @Override
        protected void onPostExecute(ArrayList<String> uris) {
            super.onPostExecute(uris);
            // When there is no URI at all, only the empty message shows and the loop adds nothing.
            findViewById(R.id.emptyImages).setVisibility(uris.isEmpty() ? View.VISIBLE : View.GONE);
            for (String uri : uris) {
                ImageView imageView = new ImageView(ActivityFullImageView.this);
                // Full width, wrap-content height and adjustViewBounds let each picture keep its
                // aspect ratio, with the height following the width.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, 8, 0, 8);
                layoutImages.addView(imageView);
                // The view is added to the layout before the load, so Picasso fills it in place. A
                // URI that fails to load shows the launcher icon instead.
                Picasso.get().load(Uri.parse(uri)).error(R.mipmap.ic_launcher).into(imageView);
            }
        }
    }
}
