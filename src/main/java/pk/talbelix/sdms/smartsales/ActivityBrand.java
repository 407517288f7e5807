/*
 * Shows brands read from the local database and opens a detail screen for the tapped brand,
 * passing along the customer received from the caller. onCreate reads CUSTOMER_ID and
 * CUSTOMER_NAME from the intent and starts MyAsyncTaskGetBrand. That task loads brands off the
 * main thread behind a non-cancellable progress dialog. On the main thread it then installs the
 * adapter and click listener, or shows a toast when the list is empty.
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

public class ActivityBrand extends Activity {
    private ListView listViewBrand;
    private BrandDBML brandDBML;
    private ArrayList<Brand> brandArrayList;
    private ListViewBrandAdapter listViewBrandAdapter;
    private int customerId = 0;
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        brandDBML = new BrandDBML(this);
        listViewBrand = findViewById(R.id.listViewBrand);

        // Defaults to 0 when the caller passes no customer id.
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        AppLog.Error("CustomerId -------------", " " + customerId);

        // May be null when the extra is absent; it is forwarded unchanged.
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        AppLog.Error("CustomerName -------------", " " + customerName);

        new MyAsyncTaskGetBrand().execute();
    }

    private class MyAsyncTaskGetBrand extends AsyncTask<Void, Void, ArrayList<Brand>> {
        /**
         * The constructor makes the dialog non-cancellable, so the user waits until loading ends.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityBrand.this);

        public MyAsyncTaskGetBrand() {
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
            // The empty list is returned if getBrand throws, so a database error looks like "Brand
            // not found".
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
            // This parameter shadows the field, but it is the same list that doInBackground
            // returned.
            super.onPostExecute(brandArrayList);
            progressDialog.dismiss();

            AppLog.Error("BrandArrayList ---", " size: " + brandArrayList.size());

            if (brandArrayList.size() > 0) {
                listViewBrandAdapter = new ListViewBrandAdapter(ActivityBrand.this, brandArrayList);
                listViewBrand.setAdapter(listViewBrandAdapter);
                listViewBrandAdapter.notifyDataSetChanged();

                // The click listener is attached only when brands exist.
                listViewBrand.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position is used directly as an index into the list given to the
                                // adapter.
                                Brand brand = brandArrayList.get(position);

                                Intent intent = new Intent(ActivityBrand.this, ActivityBrandDetail.class);

                                // Forwards the customer identity together with the chosen brand's
                                // id and name.
                                intent.putExtra("CUSTOMER_ID", customerId);
                                intent.putExtra("CUSTOMER_NAME", customerName);

                                intent.putExtra("BRAND_ID", brand.getBrandId());
                                intent.putExtra("BRAND_NAME", brand.getBrandName());
                                startActivity(intent);
                            }
                        }
                );
            } else AppToast.Show(ActivityBrand.this, "Brand not found");
        }
    }
}
