/*
 * Lets the user pick a city and, when no market-visit customers are stored locally yet, downloads
 * that city's customers along with the brand list if no brands are stored. Cities come from the
 * local CityDBML table at startup. A tap passes the city id to MyAsyncTaskGetCustomerByCityId,
 * which fetches and parses on a worker thread and closes the activity when at least one customer
 * comes back. The local customer and brand tables act as guards: once they hold data, further taps
 * only log and make no requests.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.ListViewCityAdapter;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.bean.City;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.CityDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.parser.DailyRouteResponse;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivitySelectCity extends Activity implements View.OnClickListener {

    private Button btnDone;
    private ListView listViewCity;
    private ListViewCityAdapter listViewCityAdapter;
    private ArrayList<City> cityArrayList;
    private CityDBML cityDBML;
    private PreferencesHandler preferencesHandler;
    private ArrayList<MarketVisitCustomer> marketVisitCustomers;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private BrandDBML brandDBML;
    private ArrayList<Brand> brandArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // Touches outside the window do not close the screen, so it stays open until a city fetch
        // succeeds.
        this.setFinishOnTouchOutside(false);

        marketVisitCustomerDBML=new MarketVisitCustomerDBML(this);
        brandDBML=new BrandDBML(this);
        preferencesHandler = new PreferencesHandler(this);

        cityDBML = new CityDBML(this);

        listViewCity = (ListView) findViewById(R.id.listViewCity);
        btnDone = (Button) findViewById(R.id.btnDone);

        cityArrayList = cityDBML.getAllCity();
        listViewCityAdapter = new ListViewCityAdapter(this, cityArrayList);
        listViewCity.setAdapter(listViewCityAdapter);
        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = cityArrayList.get(position);
                AppLog.Error("City --------------", " " + city.getCityId() + " " + city.getCityName());

                // If customers are already stored, no request is made; the tap is only logged and
                // the screen stays open.
                if (marketVisitCustomerDBML.getMarkerVisitCustomer().size() > 0) {
                    AppLog.Error("MarketVisitCustomer --------------", " size greater. not calling service to get customers.");
                } else{
                    AppLog.Error("MarketVisitCustomer --------------", " size less.  calling service to get customers.");
                    new MyAsyncTaskGetCustomerByCityId().execute(city.getCityId());
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:

                if (marketVisitCustomerDBML.getMarkerVisitCustomer().size() > 0) {
                    AppLog.Error("MarketVisitCustomer --------------", " size greater. not calling service to get customers.");
                } else {
                    AppLog.Error("MarketVisitCustomer --------------", " size less.  calling service to get customers.");
                    new MyAsyncTaskGetCustomerByCityId().execute();
                }

                break;
        }
    }

    /**
     * Takes the city id as its first parameter and returns the parsed customers, or an empty list
     * when the call or the parsing fails.
     */
    private class MyAsyncTaskGetCustomerByCityId extends AsyncTask<Integer, Void, ArrayList<MarketVisitCustomer>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivitySelectCity.this);

        /**
         * The dialog is set up when the task is created, and the user cannot dismiss it; only
         * onPostExecute closes it.
         */
        public MyAsyncTaskGetCustomerByCityId() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<MarketVisitCustomer> doInBackground(Integer... params) {

            // Starts as an empty list, so a failed request still yields a non-null result and
            // onPostExecute shows the not-found toast.
            marketVisitCustomers = new ArrayList<MarketVisitCustomer>();

            try {
                ApiHelper api = new ApiHelper(ActivitySelectCity.this);
                JSONObject userObj;
                userObj = api.getCustomerByCityId((int) preferencesHandler.getUserID(), params[0]);
                // Parsing goes through DailyRouteResponse with this activity as context; the list
                // it returns decides whether the screen closes.
                marketVisitCustomers = DailyRouteResponse.getCustomerByCityIdParser(ActivitySelectCity.this, userObj);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Brands are only fetched once
            if (brandDBML.getBrand().size()>0){
                AppLog.Error("Brand -------------", " Already loaded.");
            }
            else{
                try {
                    ApiHelper api = new ApiHelper(ActivitySelectCity.this);
                    JSONObject userObj;
                    userObj = api.getBrand((int) preferencesHandler.getUserID(),(int) preferencesHandler.getUserCityId());
                    brandArrayList = DailyRouteResponse.getBrandParser(ActivitySelectCity.this, userObj);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return marketVisitCustomers;
        }

        @Override
        protected void onPostExecute(ArrayList<MarketVisitCustomer> marketVisitCustomers) {
            super.onPostExecute(marketVisitCustomers);
            progressDialog.dismiss();
            // The screen finishes only when the result is non-empty, so a city with no customers
            // leaves the user on the list to pick another.
            if (marketVisitCustomers.size() > 0) {
                finish();
            } else {
                AppToast.Show(ActivitySelectCity.this, "Customer not found.");
            }
        }
    }
}
