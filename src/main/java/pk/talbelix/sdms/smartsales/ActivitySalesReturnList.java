/*
 * Lets the user pick products for one customer's sales return, saves the picks to a temporary
 * products table, and finishes with RESULT_OK or RESULT_CANCELED. onCreate reads the optional
 * extras and starts asyncPopulateProducts, which loads the product list and any rows already saved
 * in the temp table for this customer, then hands both to a SalesReturnAdapter. Pressing Select
 * adopts the adapter's static returnSalesDataList as the selection when it is not empty, and
 * asyncSaveProducts rewrites the temp table from that selection before finishing. Back, an empty
 * selection and failed saves all go through setResultCancelled, which clears both selection maps
 * and empties the temp table.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.SalesReturnAdapter;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivitySalesReturnList  extends BaseActivityTwo {


    private Button btnSelect;
    private ImageView btnBack;
    private TextView txtTitle, txtTotalAmount, txtDiscountAmount;
    private EditText edtSearch;
    private LinearLayout llCategory;

    /**
     * Selection keyed by product id. It is replaced outright in three places: a new map in
     * onCreate, the temp-table rows in asyncPopulateProducts, and the adapter's static
     * returnSalesDataList when Select is pressed. After Select both names refer to one map, so
     * clearing either clears both.
     */
    public static HashMap<Integer,Product> selectedSalesProductIDs;

    private Bundle bundle;

    private Intent intent;

    /**
     * Static so the live screen can be reached from elsewhere; onCreate sets it, and onDestroy
     * clears it only while it still points at this instance.
     */
    public static Context ctx;
    private Products prodDB;
    private SalesReturnAdapter adapter;
    private ListView listView;

    private ArrayList<Product> prodList;

    private DecimalFormat decimalFormat;
    /**
     * A percentage, not an amount: reloadOrderList divides it by 100.
     */
    private double discountAmount = 0D;
    private String customerCode = "";
    private int customerID = 0;
    private int areaID = 0;
    /**
     * Passed with customerID to selectProductsSalesTempById to choose which saved temp rows are
     * loaded as the starting selection.
     */
    private boolean isStatusUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);
        ctx = this;
        prodDB = new Products(this);
        selectedSalesProductIDs = new HashMap<Integer, Product>();

        listView = (ListView)findViewById(R.id.lvProducts);
        listView.setEmptyView(findViewById(R.id.emptyProductList));

        intent = getIntent();

        // Each extra is optional and leaves its field default when absent; the casts need the
        // caller to have stored a Double, String, Integer or Boolean under the matching key.
        if(intent.hasExtra("Discount")){
            discountAmount = (Double) intent.getSerializableExtra("Discount");
        }
        if(intent.hasExtra("customer_code")){
            customerCode = (String) intent.getSerializableExtra("customer_code");
        }
        if(intent.hasExtra("customer_id")){
            customerID = (Integer) intent.getSerializableExtra("customer_id");
        }
        if(intent.hasExtra("isStatusUpdate")){
            isStatusUpdate = (Boolean) intent.getSerializableExtra("isStatusUpdate");
        }
        if(intent.hasExtra("area_id")){
            areaID = (Integer) intent.getSerializableExtra("area_id");
        }

        decimalFormat = new DecimalFormat("#0.00");

        llCategory = (LinearLayout)findViewById(R.id.llCategory);
        llCategory.setVisibility(View.GONE);
        txtDiscountAmount = (TextView)findViewById(R.id.txtDiscountAmount);

        txtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setText("0.0");

        edtSearch = (EditText)findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(searchTextWatcher);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultCancelled();
                finish();
            }
        });

        btnSelect = (Button)findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.Error("Before: " + selectedSalesProductIDs.size());

                // An empty adapter list keeps whatever selectedSalesProductIDs already holds, such
                // as rows loaded from the temp table.
                if(!SalesReturnAdapter.returnSalesDataList.isEmpty()) {
                    selectedSalesProductIDs = SalesReturnAdapter.returnSalesDataList;
                }

                AppLog.Error("After: " + selectedSalesProductIDs.size());

                // With nothing selected, the result is cancelled and the temp table emptied, but
                // the screen stays open.
                if(selectedSalesProductIDs.size() > 0) {
                    new asyncSaveProducts().execute(selectedSalesProductIDs);
                } else {
                    setResultCancelled();
                }
            }
        });

        txtTitle = (TextView)findViewById(R.id.title);
        txtTitle.setText("SELECT PRODUCTS");

        new asyncPopulateProducts().execute();
    }

    /**
     * Reads adapter.total, so adapter must exist first; here it is called right after
     * asyncPopulateProducts builds it. Example with total 1234.75 and discountAmount 10: the total
     * label shows 1234.75, totalPrice truncates to 1234, and the discounted label shows 1234 -
     * 123.4 = 1110.60.
     */
    public void reloadOrderList() {
        if(adapter.total > 0) {
            // The total goes to a String and back to a double; decimalFormat then rounds it to two
            // places.
            String actualPrice = "" + adapter.total;

            txtTotalAmount.setText(Html.fromHtml("" + decimalFormat.format(Double.parseDouble(actualPrice))));

            if(discountAmount > 0) {
                // Discount is applied to the whole-number part of the total
                int totalPrice = (int) Double.parseDouble(actualPrice);
                double discountPrice =  totalPrice - (totalPrice * (discountAmount / 100));

                AppLog.Error(" | Actual Price:"+totalPrice+" | Discount Price: "+discountPrice);
                txtDiscountAmount.setText(Html.fromHtml("" + decimalFormat.format(discountPrice)));
            } else {
                txtDiscountAmount.setText(Html.fromHtml("" + decimalFormat.format(Double.parseDouble(actualPrice))));
            }
        } else {

            // A zero or negative total resets both labels.
            txtTotalAmount.setText("0.0");
            txtDiscountAmount.setText("0.0");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the selection and temp table are then cleared the
        // same way the back button clears them.
        super.onBackPressed();
        setResultCancelled();
    }

    @Override
    protected void onDestroy() {
        if (ctx == this) {
            ctx = null;
        }
        super.onDestroy();
    }

    /**
     * Shared cancel path. It clears both selection maps, which may be one object after Select,
     * calls emptyProductsSalesTableTemp, and only then sets RESULT_CANCELED.
     */
    private void setResultCancelled() {
        if(SalesReturnAdapter.returnSalesDataList != null) {
            SalesReturnAdapter.returnSalesDataList.clear();
        }

        if(selectedSalesProductIDs != null) {
            selectedSalesProductIDs.clear();
        }

        prodDB.emptyProductsSalesTableTemp();
        setResult(RESULT_CANCELED);
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // This space intentionally left blank
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit reruns the adapter's filter on the full current text, not just the changed
            // part.
            adapter.getFilter().filter(s.toString());
        }
    };

    /**
     * Rewrites the temp table from the selection. The table is emptied first, so after a full run
     * it holds only the current picks; a failed insert stops the loop and leaves the rows written
     * so far.
     */
    class asyncSaveProducts extends AsyncTask<HashMap<Integer,Product>, Void, Long> {
        private long insertedProduct = -1;
        private ProgressDialog progressDialog;

        @Override
        protected Long doInBackground(HashMap<Integer, Product>... params) {

            prodDB.emptyProductsSalesTableTemp();

            // One ContentValues is reused, and every key is put again on each pass, so no value
            // carries over from the previous product.
            ContentValues cvProduct = new ContentValues();


            // Iterates the selectedSalesProductIDs field, not params; when started from Select,
            // both hold the same map.
            for (Map.Entry<Integer, Product> item : selectedSalesProductIDs.entrySet())
            {
                AppLog.Error("item!"+String.valueOf(item.getKey())+" | "+item.getValue().toString());
                cvProduct.put("prod_id", item.getKey());
                cvProduct.put("customer_id", customerID);
                cvProduct.put("prod_name", item.getValue().getProductName());
                cvProduct.put("prod_quantity", item.getValue().getQuantity());
                // prod_cost is the adapter's per-product total, looked up by the same product id
                // as the key.
                cvProduct.put("prod_cost", adapter.totalPrices.get(item.getKey()));

                try {
                    insertedProduct = prodDB.insertProductsSalesReturnTemp(cvProduct);


                } catch(Exception ex) {
                    ex.printStackTrace();
                    insertedProduct = -1;
                }

                if (insertedProduct <= 0) {
                    break;
                }
            }

            // The first failed insert stops the loop and its result reaches onPostExecute. With no
            // entries this stays -1.
            return insertedProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivitySalesReturnList.this);
            progressDialog.setMessage("Please wait! We're saving your products...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Long data) {
            super.onPostExecute(data);


            progressDialog.dismiss();
            // Zero or negative means an insert failed or nothing was written, and this path
            // also empties the temp table.
            if(data <= 0){
                setResultCancelled();
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Loads the products and the saved temp selection off the UI thread, then builds the adapter
     * and refreshes the totals on the UI thread.
     */
    class asyncPopulateProducts extends AsyncTask<Void, Void, ArrayList<Product>> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivitySalesReturnList.this);
            progressDialog.setMessage("Please wait! We're populating products list...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Product> doInBackground(Void... voids) {
            prodList = new ArrayList<Product>();

            AppLog.Error("in Products doInBackground()");

            prodList = prodDB.retrieveFilteredProducts("");
            AppLog.Error("Before: " + selectedSalesProductIDs.size());
            selectedSalesProductIDs = new HashMap<Integer, Product>();
            // Replaces the selection with the rows already saved in the temp table for this
            // customer; the adapter receives them as its starting selection.
            selectedSalesProductIDs = prodDB.selectProductsSalesTempById(customerID, isStatusUpdate);

            AppLog.Error("After: " + selectedSalesProductIDs.size());

            return prodList;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> products) {
            super.onPostExecute(products);
            progressDialog.dismiss();
            // A null or empty product list shows a toast and closes without calling setResult and
            // without touching the temp table.
            if(products != null && products.size() > 0){

                // reloadOrderList must follow this line, since it reads adapter.total.
                adapter = new SalesReturnAdapter(ActivitySalesReturnList.this, R.layout.cell_sales_return_item, products, selectedSalesProductIDs, customerCode);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.invalidate();
                reloadOrderList();
            } else {
                AppToast.Show(ActivitySalesReturnList.this, "No Products found!");
                finish();
            }
        }
    }


}
