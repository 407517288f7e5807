/*
 * Builds the load sheet from the local order data. asyncLoadSheet reads the per-product totals
 * from RouteDetailDBML off the main thread behind a progress dialog. It then lists each product's
 * name and quantity in a two-line row, with a footer giving the number of products and the summed
 * quantity. A failing query counts as no data, so the empty view shows instead of a list.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;

/**
 * The load sheet: every product booked in today's local orders with its total quantity, which is
 * what has to be loaded for delivery.
 */
public class ActivityLoadSheet extends Activity {

    private ListView listView;
    private TextView txtTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_sheet);

        listView = findViewById(R.id.lvLoadSheet);
        listView.setEmptyView(findViewById(R.id.emptyLoadSheet));
        txtTotal = findViewById(R.id.txtTotal);

        // Started once from onCreate, with no refresh; the data is read again only when the screen
        // is opened again.
        new asyncLoadSheet().execute();
    }

    private class asyncLoadSheet extends AsyncTask<Void, Void, HashMap<Integer, CustomerSales>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityLoadSheet.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading ..");
            progressDialog.show();
        }

        @Override
        protected HashMap<Integer, CustomerSales> doInBackground(Void... voids) {
            try {
                // Any exception, including a database error, falls through to the empty map below.
                return new RouteDetailDBML(ActivityLoadSheet.this).getFinalOrderDetail();
            } catch (Exception e) {
                e.printStackTrace();
                // An empty map makes the loop run zero times. The empty view then appears and the
                // footer reads "Products: 0    Total quantity: 0".
                return new HashMap<>();
            }
        }

        @Override
        protected void onPostExecute(HashMap<Integer, CustomerSales> products) {
            super.onPostExecute(products);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            // Sums the quantity of every row. For example, two products with quantities 5 and 3
            // give "Products: 2    Total quantity: 8".
            int total = 0;
            // Keys run 0 to n-1 in the query's order.
            for (int i = 0; i < products.size(); i++) {
                CustomerSales product = products.get(i);
                HashMap<String, String> row = new HashMap<>();
                row.put("name", product.getProductName());
                row.put("qty", "Quantity: " + product.getQuantity());
                rows.add(row);
                total += product.getQuantity();
            }
            // SimpleAdapter puts "name" into text1 and "qty" into text2, the two lines of
            // simple_list_item_2.
            listView.setAdapter(new SimpleAdapter(ActivityLoadSheet.this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"name", "qty"}, new int[]{android.R.id.text1, android.R.id.text2}));
            txtTotal.setText("Products: " + rows.size() + "    Total quantity: " + total);
        }
    }
}
