/*
 * Loads the stored brand images for one customer and brand, chosen by the CUSTOMER_ID and BRAND_ID
 * intent extras, and shows them in a grid. onCreate starts a background task, which shows a
 * blocking progress dialog and reads the image records from the local database class off the UI
 * thread. Back on the UI thread, the task turns each record's image path into a Uri for the grid
 * adapter. onDestroy cancels that task and closes its dialog.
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
import pk.talbelix.sdms.smartsales.dbml.TaskBrandImageDBML;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityTaskBrandImage extends Activity
{
    private TaskBrandImageDBML taskBrandImageDBML;
    private GridView gridViewPreviousImage;
    private GridImageAdapter gridImageAdapter;
    /**
     * Kept in a field so onDestroy can reach the running task and its dialog.
     */
    private MyAsyncTaskGetBrandImage myAsyncTaskGetBrandImage;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_brand_image);

        taskBrandImageDBML = new TaskBrandImageDBML(this);
        gridViewPreviousImage = (GridView) findViewById(R.id.gridViewPreviousImage);

        // The task is built only after taskBrandImageDBML and the grid view are set, because its
        // callbacks use both.
        myAsyncTaskGetBrandImage = new MyAsyncTaskGetBrandImage ();
        myAsyncTaskGetBrandImage.execute ();
    }

    @Override
    protected void onDestroy ()
    {
        if (myAsyncTaskGetBrandImage != null)
        {
            // cancel(false) lets a running query finish, but under the AsyncTask contract
            // onCancelled then runs instead of onPostExecute, so the grid is not touched after the
            // activity is gone.
            myAsyncTaskGetBrandImage.cancel(false);
            // Dismissing here keeps the dialog from outliving its window when the activity closes
            // mid-load.
            myAsyncTaskGetBrandImage.progressDialog.dismiss();
        }

        super.onDestroy();
    }

    private class MyAsyncTaskGetBrandImage extends AsyncTask<Void, Void, ArrayList<MarketVisitBrandImage>>
    {
        /**
         * Created with the activity as context when the task is built. The constructor blocks back
         * press and outside touches, so only dismiss() closes it.
         */
        ProgressDialog progressDialog = new ProgressDialog(ActivityTaskBrandImage.this);

        private ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList;
        private ArrayList<Uri> arrayListFileUri;

        public MyAsyncTaskGetBrandImage ()
        {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute();

            progressDialog.show();
        }

        @Override
        protected ArrayList<MarketVisitBrandImage> doInBackground (Void... params)
        {

            // Missing extras read as 0 for both ids.
            marketVisitBrandImageArrayList = taskBrandImageDBML.getBrandImageToDisplay(getIntent().getIntExtra("CUSTOMER_ID", 0), getIntent().getIntExtra("BRAND_ID", 0));

            return marketVisitBrandImageArrayList;
        }

        @Override
        protected void onPostExecute (ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList)
        {
            super.onPostExecute (marketVisitBrandImageArrayList);

            progressDialog.dismiss();

            arrayListFileUri = new ArrayList<>();

            // With no records the grid gets no adapter and a toast is shown instead. With three
            // records the grid gets three Uris, in record order.
            if (marketVisitBrandImageArrayList.size() > 0)
            {
                for (MarketVisitBrandImage items : marketVisitBrandImageArrayList)
                {
                    arrayListFileUri.add(Uri.parse(items.getImagePath()));
                }

                gridImageAdapter = new GridImageAdapter(ActivityTaskBrandImage.this, arrayListFileUri);
                gridViewPreviousImage.setAdapter(gridImageAdapter);
            }
            else
            {
                AppToast.Show(ActivityTaskBrandImage.this, "Image not found.");
            }
        }
    }
}
