/*
 * Lists every brand from the local database for the customer passed in CUSTOMER_ID and
 * CUSTOMER_NAME. Tapping a brand opens ActivityTaskBrandDetail with those customer extras plus the
 * brand's id and name. Loading runs in an AsyncTask behind a non-cancelable progress dialog, and
 * the list and click handler are attached only once the result arrives on the UI thread.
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

public class ActivityTaskBrand extends Activity {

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
        listViewBrand = (ListView) findViewById(R.id.listViewBrand);

        // This defaults to 0 when the extra is absent. The name below stays null in that case and
        // is forwarded as it is.
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        AppLog.Error("CustomerId -------------", " " + customerId);

        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        AppLog.Error("CustomerName -------------", " " + customerName);

        // The task is started once per onCreate, so a recreated activity reloads the list.
        new MyAsyncTaskGetBrand().execute();

    }

    private class MyAsyncTaskGetBrand extends AsyncTask<Void, Void, ArrayList<Brand>> {
        /**
         * The dialog is created with the task, which onCreate builds on the UI thread. The user
         * cannot dismiss it, so the screen stays blocked until onPostExecute.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityTaskBrand.this);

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
            // The empty list is assigned first so a failing database read still returns an empty
            // result, which onPostExecute reports as "Brand not found".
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

            // The click handler indexes the list passed to this method, the same one given to the
            // adapter, so positions match the displayed rows.
            if (brandArrayList.size() > 0) {
                listViewBrandAdapter = new ListViewBrandAdapter(ActivityTaskBrand.this, brandArrayList);
                listViewBrand.setAdapter(listViewBrandAdapter);
                listViewBrandAdapter.notifyDataSetChanged();

                listViewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Brand brand = brandArrayList.get(position);
                        Intent intent = new Intent(ActivityTaskBrand.this, ActivityTaskBrandDetail.class);
                        intent.putExtra("CUSTOMER_ID", customerId);
                        intent.putExtra("CUSTOMER_NAME", customerName);
                        intent.putExtra("BRAND_ID", brand.getBrandId());
                        intent.putExtra("BRAND_NAME", brand.getBrandName());
                        startActivity(intent);
                    }
                });
            } else {
                AppToast.Show(ActivityTaskBrand.this, "Brand not found");
            }
        }
    }

}
