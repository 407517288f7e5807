/*
 * Shows in a grid the images already saved for one customer and brand, whose ids come from the
 * intent. A background task reads the matching rows, parses each stored path into a Uri and hands
 * the list to GridImageAdapter, with a blocking progress dialog shown in the meantime. When no
 * rows match, a toast is shown instead.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitBrandImageDBML;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityBrandImage extends Activity {
    private GridView gridViewPreviousImage;
    private MarketVisitBrandImageDBML marketVisitBrandImageDBML;
    private GridImageAdapter gridImageAdapter;
    private MyAsyncTaskGetBrandImage myAsyncTaskGetBrandImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_image);
        marketVisitBrandImageDBML = new MarketVisitBrandImageDBML(this);
        gridViewPreviousImage = (GridView) findViewById(R.id.gridViewPreviousImage);

        myAsyncTaskGetBrandImage = new MyAsyncTaskGetBrandImage();
        myAsyncTaskGetBrandImage.execute();
    }

    @Override
    protected void onDestroy() {
        // If the task is still running, cancel(false) lets the query finish but stops
        // onPostExecute from running, so no grid update reaches a destroyed activity. The dialog
        // is dismissed here because onPostExecute would not do it in that case.
        if (myAsyncTaskGetBrandImage != null) {
            myAsyncTaskGetBrandImage.cancel(false);
            myAsyncTaskGetBrandImage.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class MyAsyncTaskGetBrandImage extends AsyncTask<Void, Void, ArrayList<MarketVisitBrandImage>> {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList;
        ArrayList<Uri> arrayListFileUri;
        ProgressDialog progressDialog;

        public MyAsyncTaskGetBrandImage() {
            progressDialog = new ProgressDialog(ActivityBrandImage.this);
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<MarketVisitBrandImage> doInBackground(Void... params) {
            // The ids are read from the launching intent and default to 0 when absent;
            // ActivityBrandDetail supplies CUSTOMER_ID and BRAND_ID.
            marketVisitBrandImageArrayList = marketVisitBrandImageDBML.getBrandImageToDisplay(getIntent().getIntExtra
                    ("CUSTOMER_ID", 0), getIntent().getIntExtra("BRAND_ID", 0));
            return marketVisitBrandImageArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList) {
            super.onPostExecute(marketVisitBrandImageArrayList);
            progressDialog.dismiss();
            arrayListFileUri = new ArrayList<>();
            if (marketVisitBrandImageArrayList.size() > 0) {
                for (MarketVisitBrandImage items : marketVisitBrandImageArrayList) {
                    // Each stored path string is parsed as a Uri so the same adapter used for
                    // fresh captures can load it.
                    arrayListFileUri.add(Uri.parse(items.getImagePath()));
                }
                gridImageAdapter = new GridImageAdapter(ActivityBrandImage.this, arrayListFileUri);
                gridViewPreviousImage.setAdapter(gridImageAdapter);
            } else {
                AppToast.Show(ActivityBrandImage.this, "Image not found.");
            }
        }
    }
}
