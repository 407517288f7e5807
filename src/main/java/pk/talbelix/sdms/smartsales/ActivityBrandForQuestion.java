/*
 * Lists every brand from the local database for the customer passed in the intent, loading them
 * off the UI thread behind a blocking progress dialog. Tapping a brand opens ActivityBrandQuestion
 * with the customer id and name plus the chosen brand's id and name. An empty result shows a toast
 * instead of a list.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.ListViewBrandAdapter;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityBrandForQuestion extends Activity {
    private BrandDBML brandDBML;
    private ListView listViewBrand;
    private ArrayList<Brand> brandArrayList;
    private int customerId = 0;
    private String customerName = "";
    private ListViewBrandAdapter listViewBrandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        brandDBML = new BrandDBML(this);
        listViewBrand = (ListView) findViewById(R.id.listViewBrand);

        // Ids default to 0 and names to null when the extras are absent; both are forwarded
        // unchanged to the question screen.
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        AppLog.Error("CustomerId -------------", " " + customerId);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        AppLog.Error("CustomerName -------------", " " + customerName);
        new MyAsyncTaskGetBrand().execute();
    }

    private class MyAsyncTaskGetBrand extends AsyncTask<Void, Void, ArrayList<Brand>> {
        /**
         * Cannot be dismissed by back press or an outside touch, so the user waits until loading
         * ends; onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog;

        public MyAsyncTaskGetBrand() {
            progressDialog = new ProgressDialog(ActivityBrandForQuestion.this);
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
        protected ArrayList<Brand> doInBackground(Void... params) {
            // Starting from an empty list means a database exception still yields an empty result,
            // so the "Brand not found" toast appears instead of the list.
            brandArrayList = new ArrayList<>();
            try {
                brandArrayList = brandDBML.getBrand();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brandArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Brand> brandArrayList) {
            super.onPostExecute(brandArrayList);
            progressDialog.dismiss();
            AppLog.Error("BrandArrayList ---", " size: " + brandArrayList.size());
            if (brandArrayList.size() > 0) {
                listViewBrandAdapter = new ListViewBrandAdapter(ActivityBrandForQuestion.this, brandArrayList);
                listViewBrand.setAdapter(listViewBrandAdapter);
                listViewBrandAdapter.notifyDataSetChanged();
                listViewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same list the adapter was built from, so it maps
                        // directly to the tapped brand.
                        Brand brand = brandArrayList.get(position);

                        Intent questionIntent = new Intent(ActivityBrandForQuestion.this, ActivityBrandQuestion.class);
                        questionIntent.putExtra("CUSTOMER_ID", customerId);
                        questionIntent.putExtra("CUSTOMER_NAME", customerName);
                        questionIntent.putExtra("BRAND_ID", brand.getBrandId());
                        questionIntent.putExtra("BRAND_NAME", brand.getBrandName());
                        startActivity(questionIntent);
                    }
                });
            } else {
                AppToast.Show(ActivityBrandForQuestion.this, "Brand not found");
            }
        }
    }
}
