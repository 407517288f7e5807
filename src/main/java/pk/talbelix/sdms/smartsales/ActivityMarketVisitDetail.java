/*
 * Shows one market visit's details for a customer, split into a feedback panel and an image grid
 * that two buttons switch between. onCreate reads the master id and the serialized customer from
 * the launching intent and fills the name label. When a network is present, it starts a background
 * task with both ids. The task fetches feedback and brand images in turn, then on the UI thread
 * shows the first feedback comment and binds the images to the grid, whose taps open a full-screen
 * view. onDestroy cancels the task and closes its progress dialog so the dialog does not outlive
 * the screen.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.GridMarketVisitImageAdapter;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bean.MarketVisitFeedback;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.NetworkManager;

public class ActivityMarketVisitDetail extends Activity implements View.OnClickListener {

    /**
     * Defaults to 0 when the intent carries no MASTERID extra; it is sent unchanged as the first
     * request parameter.
     */
    private int masterId = 0;
    private LinearLayout linearImageView;
    private RelativeLayout relativeFeedback;
    private Button btnFeedback, btnImage;
    private TextView lblCustomerName, lblCustomerFeedback;
    /**
     * Public and static, so the list outlives this instance and can be read elsewhere; the
     * background task replaces it with a new list on each run, and grid taps pass only a position
     * into it.
     */
    public static ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList;
    private GridMarketVisitImageAdapter marketVisitImageAdapter;
    private GridView gridViewImage;
    private MarketVisitCustomer marketVisitCustomer;
    private MyAsyncTaskGetMarketVisitDetail myAsyncTaskGetMarketVisitDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_visit_detail);


        masterId = getIntent().getIntExtra("MASTERID", 0);
        AppLog.Error("MasterId -------", " " + masterId);
        // The customer must be present in the intent: its name and id are read below without a
        // null check.
        marketVisitCustomer = (MarketVisitCustomer) getIntent().getSerializableExtra("MarketVisitCustomer");

        relativeFeedback = (RelativeLayout) findViewById(R.id.relativeFeedback);
        linearImageView = (LinearLayout) findViewById(R.id.linearImageView);
        btnFeedback = (Button) findViewById(R.id.btnFeedback);
        btnFeedback.setOnClickListener(this);
        btnImage = (Button) findViewById(R.id.btnImage);
        btnImage.setOnClickListener(this);

        // The feedback panel starts as the selected tab, matching the orange highlight onClick
        // gives the active button.
        relativeFeedback.setVisibility(View.VISIBLE);
        btnFeedback.setBackgroundColor(getResources().getColor(R.color.orange));

        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);
        lblCustomerFeedback = (TextView) findViewById(R.id.lblCustomerFeedback);
        lblCustomerName.setText(" " + Common.formatTextFieldsCamelCase(marketVisitCustomer.getCustomerName(), ActivityMarketVisitDetail.this, R.string.not_found));
        gridViewImage = (GridView) findViewById(R.id.gridImage);
        // Without a network only a toast is shown and the task field stays null, which onDestroy
        // checks for.
        if (NetworkManager.isConnectedToNetwork(this)) {
            myAsyncTaskGetMarketVisitDetail = new MyAsyncTaskGetMarketVisitDetail();
            myAsyncTaskGetMarketVisitDetail.execute(masterId, marketVisitCustomer.getCustomerId());
        } else {
            AppToast.Show(ActivityMarketVisitDetail.this, getString(R.string.network_exception));
        }


    }


    @Override
    protected void onDestroy() {
        // cancel(false) lets a running request finish but keeps onPostExecute from running against
        // this destroyed screen; the dialog is dismissed here because its window belongs to this
        // activity.
        if (myAsyncTaskGetMarketVisitDetail != null) {
            myAsyncTaskGetMarketVisitDetail.cancel(false);
            if (myAsyncTaskGetMarketVisitDetail.progressDialog.isShowing())
                myAsyncTaskGetMarketVisitDetail.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only one panel is visible at a time; the chosen button gets the orange background and
        // the other goes back to red_01.
        switch (v.getId()) {
            case R.id.btnFeedback:
                relativeFeedback.setVisibility(View.VISIBLE);
                linearImageView.setVisibility(View.GONE);
                btnFeedback.setBackgroundColor(getResources().getColor(R.color.orange));
                btnImage.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
            case R.id.btnImage:
                linearImageView.setVisibility(View.VISIBLE);
                relativeFeedback.setVisibility(View.GONE);
                btnImage.setBackgroundColor(getResources().getColor(R.color.orange));
                btnFeedback.setBackgroundColor(getResources().getColor(R.color.red_01));
                break;
            default:
                break;
        }
    }

    /**
     * Takes the master id and customer id as params[0] and params[1], in that order, and reports
     * whether either list came back with data.
     */
    private class MyAsyncTaskGetMarketVisitDetail extends AsyncTask<Integer, Void, Boolean> {
        private Boolean isTrue = false;
        /**
         * Created with the task so onDestroy can reach it; it is not cancelable, so the user waits
         * for the load or leaves the screen.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityMarketVisitDetail.this);
        private ArrayList<MarketVisitFeedback> marketVisitFeedbackArrayList;

        public MyAsyncTaskGetMarketVisitDetail() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Both lists start empty so the size checks below still work when a request throws
            // before assigning them.
            marketVisitFeedbackArrayList = new ArrayList<>();
            marketVisitBrandImageArrayList = new ArrayList<>();
            ApiHelper api;
            try {
                api = new ApiHelper(ActivityMarketVisitDetail.this);
                JSONObject userObj = api.getManagerMarketFeedback(params[0], params[1]);
                marketVisitFeedbackArrayList = DailyRouteResponse.getMarketVisitFeedbackParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image request sits in its own try, so a failed feedback call still lets images
            // load, and the reverse.
            try {
                api = new ApiHelper(ActivityMarketVisitDetail.this);
                JSONObject userObj = api.getManagerMarketBrandImage(params[0], params[1]);
                marketVisitBrandImageArrayList = DailyRouteResponse.getMarketVisitBrandImageParser(userObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: no feedback but two images gives true, so the grid is filled while the
            // feedback label keeps its layout text.
            if (marketVisitFeedbackArrayList.size() > 0 || marketVisitBrandImageArrayList.size() > 0)
                isTrue = true;

            return isTrue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                // Only the first feedback entry's comment is shown, even when several are
                // returned.
                if (marketVisitFeedbackArrayList.size() > 0)
                    lblCustomerFeedback.setText(" " + Common.formatTextFieldsCamelCase(marketVisitFeedbackArrayList.get(0).getComment(), ActivityMarketVisitDetail.this, R.string.not_found));
                if (marketVisitBrandImageArrayList.size() > 0) {
                    marketVisitImageAdapter = new GridMarketVisitImageAdapter(ActivityMarketVisitDetail.this, marketVisitBrandImageArrayList);
                    gridViewImage.setAdapter(marketVisitImageAdapter);
                    marketVisitImageAdapter.notifyDataSetChanged();
                    gridViewImage.invalidate();
                    // The listener is set only when images exist; the extras tell the next screen
                    // which position was tapped and which screen sent it.
                    gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(ActivityMarketVisitDetail.this, FullScreenViewActivity.class);
                            // passing array index
                            i.putExtra("position", position);
                            i.putExtra("FROM_ACTIVITY", "ActivityMarketVisitDetail");
                            startActivity(i);
                        }
                    });
                }
            } else {
                AppToast.Show(ActivityMarketVisitDetail.this, "Detail not found");
            }

        }
    }
}
