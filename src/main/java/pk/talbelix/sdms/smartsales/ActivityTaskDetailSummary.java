/*
 * Shows the temporary sales order, gift and sales-return lines stored for one customer, chosen by
 * the "doctor_id" extra, together with a net amount. onCreate binds the views and starts a
 * background task, whose doInBackground fills three static lists from the Products database class.
 * Its onPostExecute sums the sales prices, subtracts matching returns, and gives each non-null
 * list its own list view through AdapterTaskDetailSummary. The static lists are shared with other
 * code through resetSalesView, which empties them.
 */
package pk.talbelix.sdms.smartsales;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.AdapterTaskDetailSummary;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;

public class ActivityTaskDetailSummary extends BaseActivityTwo {

    private TextView txtProductName, txtProdQty, txtProdPrice, txtAmount, txtDiscountAmount, txtCustomerName;
    private ListView listViewSales, listViewGifts, listViewReturn;

    /**
     * Static, so these lists outlive this activity and are the same objects other classes see.
     * They are replaced on each load and cleared by resetSalesView.
     */
    public static ArrayList<Product> salesArray;
    public static ArrayList<Product> giftsArray;
    public static ArrayList<Product> salesReturnArray;

    private Products productDBML;
    private AdapterTaskDetailSummary adapter;

    /**
     * Set from the "doctor_id" extra in onCreate and used as the key for all three queries.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_detail_summary);

        id = getIntent().getExtras().getString("doctor_id");

        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtDiscountAmount = (TextView) findViewById(R.id.txtDiscountAmount);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        listViewSales = (ListView) findViewById(R.id.listViewProducts);
        listViewGifts = (ListView) findViewById(R.id.listViewGifts);
        listViewReturn = (ListView) findViewById(R.id.listViewSalesReturn);

        new getOrderDetails().execute();

    }

    /**
     * Empties each list only when it exists and holds items, so it does nothing before the first
     * load. The list objects are kept rather than set to null.
     */
    static void resetSalesView() {

        if(giftsArray != null && giftsArray.size() > 0)
            giftsArray.clear();

        if(salesArray != null && salesArray.size() > 0)
            salesArray.clear();

        if(salesReturnArray != null && salesReturnArray.size() > 0)
            salesReturnArray.clear();
    }

    private class getOrderDetails extends AsyncTask<Void, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {

            JSONObject response = new JSONObject();

            productDBML = new Products(ActivityTaskDetailSummary.this);

            // Temporary sales orders, gifts and sales returns of this customer (an empty section
            // shows empty).
            salesArray = productDBML.selectSalesOrderTemp(id);
            giftsArray = productDBML.selectGiftTemp(id);
            salesReturnArray = productDBML.selectSalesReturnTemp(id);


            // The result is not used; onPostExecute reads the static fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);


            // The customer name comes from the first sales line, so it stays blank when there are
            // none.
            if (salesArray != null && salesArray.size() > 0)
                txtCustomerName.setText(salesArray.get(0).getDocName());

            double totalAmount = 0;

            double amount = 0;
            int salesArraySize = 0;
            int returnArraySize = 0;

            if(salesArray != null)
                salesArraySize = salesArray.size();

            if(salesReturnArray != null)
                returnArraySize = salesReturnArray.size();

            // Returns are subtracted only when there is at least one sales line; with no sales
            // lines the total stays 0.
            if (salesArraySize > 0) {
                for (int i = 0; i < salesArraySize; i++) {
                    amount = salesArray.get(i).getProductPrice();
                    totalAmount = totalAmount + amount;
                }

                if (returnArraySize > 0) {

                    // Each return is subtracted at most once, and only if its product id matches
                    // some sales line. For example, sales priced 100 and 50 with one return of 30
                    // on the first product give 120. A return for a product not among the sales is
                    // ignored.
                    for (int j = 0; j < returnArraySize; j++) {
                        for (int i = 0; i < salesArraySize; i++) {
                            if(salesArray.get(i).getProductID() == salesReturnArray.get(j).getProductID()){
                                totalAmount = totalAmount - salesReturnArray.get(j).getProductPrice();
                                break;
                            }
                        }
                    }

                }
            }
            // String.valueOf on a double prints 120 as "120.0".
            txtAmount.setText(String.valueOf(totalAmount));

            if (ActivityTaskDetailSummary.salesArray != null) {

                // One adapter field is reused for all three lists; each list view keeps the
                // adapter it was handed.
                adapter = new AdapterTaskDetailSummary(
                        ActivityTaskDetailSummary.this, R.layout.cell_task_detail_summay_item, salesArray);

                listViewSales.setAdapter(adapter);
            }

            if (ActivityTaskDetailSummary.giftsArray != null) {

                adapter = new AdapterTaskDetailSummary(
                        ActivityTaskDetailSummary.this, R.layout.cell_task_detail_summay_item, giftsArray);

                listViewGifts.setAdapter(adapter);
            }

            if (ActivityTaskDetailSummary.salesReturnArray != null) {

                adapter = new AdapterTaskDetailSummary(
                        ActivityTaskDetailSummary.this, R.layout.cell_task_detail_summay_item, salesReturnArray);

                listViewReturn.setAdapter(adapter);
            }
        }
    }
}
