/*
 * Lets a user pick products for a customer's order, browsing by brand from a sidebar and narrowing
 * the list with a search box. onCreate reads the customer and discount extras and loads the brand
 * list in the background; that task then starts the product load for the first sidebar entry and
 * for each entry tapped later. Selections live in two public static maps: selectedProductIDs,
 * which is replaced by the adapter's static myDataList or by rows read from the temp table, and
 * tempselectedProductIDs, which collects picks across brand switches. mergeSelectedProducts
 * combines the two before the order is viewed or saved. Saving writes every selection to a temp
 * table and returns the map as the result, while cancelling clears all maps and empties that
 * table.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.BrandSidebarAdapter;
import pk.talbelix.sdms.smartsales.adapters.ProductsAdapter;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ActivityProductsList extends BaseActivityTwo {

    private Intent intent;
    private Bundle bundle;

    /**
     * Built anew on each successful product load and null until the first one finishes, which
     * reloadOrderList and the search watcher check before using it.
     */
    private ProductsAdapter adapter;

    /**
     * Sidebar brand list with the synthetic "Brand All" item at index 0, filled on a worker
     * thread.
     */
    private LinkedList<Product> productCategoryList;

    private Products prodDB;
    private Doctors doctors;

    private TextView txtTitle, txtDiscountAmount, txtTotalAmount;
    private EditText edtSearch;
    private LinearLayout testLayout;
    private ImageView btnBack;
    private ImageButton btnToggleSidebar;
    private ListView listView;
    private ListView lvBrandSidebar;
    private Button btnSelect, btnView;

    /**
     * Products chosen for the order, keyed by the Integer that asyncSaveProducts stores as
     * prod_id. The field is reassigned to other map instances, not only mutated, so code elsewhere
     * must read the field again rather than keep an old reference.
     */
    public static HashMap<Integer, Product> selectedProductIDs;
    /**
     * Picks carried across brand switches: each sidebar tap copies the adapter's selections in
     * before the next brand loads, and the product loader uses it to restore quantities.
     */
    public static HashMap<Integer, Product> tempselectedProductIDs;
    private ArrayList<Product> prodList;
    /**
     * At least one integer digit and exactly two decimals, e.g. 1234.5 shows as 1234.50 and 0.456
     * as 0.46.
     */
    private DecimalFormat decimalFormat;
    /**
     * Set to this activity in onCreate and cleared in onDestroy only if it still points here, so
     * another instance's value is left alone.
     */
    public static Context ctx;

    /**
     * A percentage: it starts from the "Discount" extra, is overwritten by getTotalDiscount in
     * reloadOrderList, and goes out as the DiscountPercentage extra.
     */
    private double discountAmount = 0.0;
    /**
     * TotalAmount holds the rounded sum of selected prices as text, set by reloadOrderList; it
     * stays "0" until then.
     */
    private String customerCode = "", TotalAmount = "0";
    private int customerID = 0, areaID = 0, CustomerTypeId = 0;
    private boolean isStatusUpdate = false, isSidebarVisible = true;
    /**
     * Order total after the discount percentage, set by reloadOrderList and sent as the "Discount"
     * extra.
     */
    private double discountFinalPrice = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);

        ctx = this;
        prodDB = new Products(this);
        // Both maps are recreated on every onCreate, so a new screen starts with no selections of
        // its own.
        selectedProductIDs = new HashMap<>();
        tempselectedProductIDs = new HashMap<>();
        AppLog.Error("onCreate --------", " tempselectedProductIDs size: " + tempselectedProductIDs.size());
        AppLog.Error("onCreate --------", " Befor adapter.myDataList size: " + ProductsAdapter.myDataList.size());
        // The adapter's selection map is static and outlives this screen, so it is cleared here to
        // keep a previous order's picks out of this one.
        ProductsAdapter.myDataList.clear();
        AppLog.Error("onCreate --------", " After clear adapter.myDataList size: " + ProductsAdapter.myDataList.size());

        listView = findViewById(R.id.lvProducts);
        listView.setEmptyView(findViewById(R.id.emptyProductList));

        lvBrandSidebar = findViewById(R.id.lvBrandSidebar);

        btnToggleSidebar = findViewById(R.id.btnToggleSidebar);
        btnToggleSidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSidebar();
            }
        });

        testLayout = findViewById(R.id.llDiscAmount);
        // The discount row is hidden here and nothing in this class shows it again.
        testLayout.setVisibility(LinearLayout.GONE);

        // Each extra is optional, and a missing one keeps the field's default. The casts need the
        // caller to store the matching boxed type, such as a Double under "Discount", or a
        // ClassCastException is thrown.
        intent = getIntent();
        if (intent.hasExtra("Discount"))
            discountAmount = (Double) intent.getSerializableExtra("Discount");
        if (intent.hasExtra("customer_code"))
            customerCode = (String) intent.getSerializableExtra("customer_code");
        if (intent.hasExtra("customer_id"))
            customerID = (Integer) intent.getSerializableExtra("customer_id");
        if (intent.hasExtra("isStatusUpdate"))
            isStatusUpdate = (Boolean) intent.getSerializableExtra("isStatusUpdate");
        if (intent.hasExtra("area_id"))
            areaID = (Integer) intent.getSerializableExtra("area_id");
        else
            areaID = 0;
        if (intent.hasExtra("CustomerTypeId"))
            CustomerTypeId = (Integer) intent.getSerializableExtra("CustomerTypeId");

        decimalFormat = new DecimalFormat("#0.00");

        txtDiscountAmount = findViewById(R.id.txtDiscountAmount);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setText("0.0");

        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(searchTextWatcher);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCancelled();
                finish();
            }
        });

        btnView = findViewById(R.id.btnViewOrder);
        // Copies the merged selections into a list in HashMap order, then opens the order detail
        // screen. The amounts sent are those from the last reloadOrderList run. With nothing
        // selected it only clears state, and the screen stays open.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeSelectedProducts();
                AppLog.Error("Merged products: " + selectedProductIDs.size());
                if (selectedProductIDs.size() > 0) {
                    ArrayList<Product> salesArrayList = new ArrayList<>();

                    for (Map.Entry<Integer, Product> item : selectedProductIDs.entrySet()) {
                        salesArrayList.add(item.getValue());
                    }

                    Product product = salesArrayList.get(0);

                    Intent customerSalesDetailActivityIntent = new Intent(ActivityProductsList.this, ActivityCurrentOrderTakingDetail.class);
                    customerSalesDetailActivityIntent.putExtra("CUSTOMER_SALES", salesArrayList);
                    customerSalesDetailActivityIntent.putExtra("Discount", String.valueOf(discountFinalPrice));
                    customerSalesDetailActivityIntent.putExtra("TotalAmount", TotalAmount);
                    customerSalesDetailActivityIntent.putExtra("DiscountPercentage", String.valueOf(discountAmount));
                    startActivity(customerSalesDetailActivityIntent);
                } else
                    setResultCancelled();
            }
        });

        btnSelect = findViewById(R.id.btnSelect);
        // Saving runs in asyncSaveProducts, which also sets the result and finishes the screen.
        // With nothing selected the state is cleared and the screen stays open.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeSelectedProducts();
                AppLog.Error("Merged products: " + selectedProductIDs.size());
                if (selectedProductIDs.size() > 0) {
                    new asyncSaveProducts().execute(selectedProductIDs);
                } else
                    setResultCancelled();
            }
        });

        txtTitle = findViewById(R.id.title);
        txtTitle.setText("SELECT PRODUCTS");

        // Only the brand list starts here; the product list is loaded from that task's
        // onPostExecute.
        asyncPopulateCategory prodPopulator = new asyncPopulateCategory();
        prodPopulator.execute();
    }

    @Override
    protected void onDestroy() {
        if (ctx == this) {
            ctx = null;
        }
        super.onDestroy();
    }


    /**
     * Updates the two amount labels from the adapter's running total, then recomputes TotalAmount
     * and discountFinalPrice from the merged selections. It does nothing before the first product
     * load, when adapter is null.
     */
    public void reloadOrderList() {
        if (adapter == null)
            return;

        // Example: total 1234.5 shows as 1234.50. With a 10 percent discount, actualCost truncates
        // to 1234, and 1234 - 123.4 = 1110.6 shows as 1110.60. The cents are dropped before the
        // discount is applied, but the plain total label keeps them.
        if (adapter.total > 0) {
            String total = adapter.total + "";
            txtTotalAmount.setText(Html.fromHtml("" + decimalFormat.format(Double.parseDouble(total))));

            // getTotalDiscount gets the total as a float, and its result is treated as a percent
            // below.
            doctors = new Doctors(ctx);
            discountAmount = doctors.getTotalDiscount(Float.parseFloat(total));

            if (discountAmount > 0) {
                int actualCost = (int) Double.parseDouble(total);
                double discountPrice = Double.sum(actualCost, -(actualCost * (discountAmount / 100)));
                AppLog.Error(" | Actual Price:" + actualCost + " | Discount Price: " + discountPrice);
                txtDiscountAmount.setText(Html.fromHtml("" + decimalFormat.format(discountPrice)));
            } else
                txtDiscountAmount.setText(Html.fromHtml("" + decimalFormat.format(Double.parseDouble(total))));
        } else {
            txtTotalAmount.setText("0.0");
            txtDiscountAmount.setText("0.0");
        }

        // Second pass: recomputes the total from the selection maps instead of the adapter's
        // total.
        int myTotal = 0;

        AppLog.Error("Relode selectedproductids size befor: " + selectedProductIDs.size());

        // Same merge as mergeSelectedProducts. The field becomes the adapter's own map, not a
        // copy, so the putAll below also writes the temp picks into ProductsAdapter.myDataList,
        // and temp values win on duplicate keys.
        if (!ProductsAdapter.myDataList.isEmpty())
            selectedProductIDs = ProductsAdapter.myDataList;

        AppLog.Error("Relode selectedproductids size after: " + selectedProductIDs.size());

        selectedProductIDs.putAll(tempselectedProductIDs);

        AppLog.Error("After: " + selectedProductIDs.size());


        if (selectedProductIDs.size() > 0) {
            for (Map.Entry<Integer, Product> items : selectedProductIDs.entrySet()) {
                // Each price is rounded to the nearest whole number before summing, e.g. 10.4 and
                // 10.6 give 10 + 11 = 21.
                myTotal += Math.round(items.getValue().getProductPrice());
            }
            AppLog.Error("Relode myTotal: " + myTotal);
            // If the sum is 0, TotalAmount and discountFinalPrice keep their earlier values.
            if (myTotal > 0) {
                String total = myTotal + "";

                doctors = new Doctors(this);
                discountAmount = doctors.getTotalDiscount(Float.parseFloat(total));
                TotalAmount = total;
                // Example: myTotal 500 with a 5 percent discount stores 500 - 25 = 475.0. With no
                // discount, the total itself is stored.
                if (discountAmount > 0) {
                    int actualCost = (int) Double.parseDouble(total);
                    double discountPrice = Double.sum(actualCost, -(actualCost * (discountAmount / 100)));
                    discountFinalPrice = discountPrice;
                    TotalAmount = total;
                    AppLog.Error(" | Actual Price:" + actualCost + " | Discount Price: " + discountPrice);
                } else
                    discountFinalPrice = Double.valueOf(TotalAmount);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only selectedProductIDs is checked here, not the temp map. When it holds anything, the
        // user is asked whether to save instead of leaving at once.
        if (selectedProductIDs.size() > 0)
            showExitDialog();
        else {
            super.onBackPressed();
            setResultCancelled();
        }
    }

    /**
     * Clears all three selection maps in place, empties the temp table on a new thread, and
     * reports RESULT_CANCELED. It does not finish the activity, so callers call finish themselves.
     */
    private void setResultCancelled() {
        if (ProductsAdapter.myDataList != null)
            ProductsAdapter.myDataList.clear();
        if (selectedProductIDs != null)
            selectedProductIDs.clear();

        if (tempselectedProductIDs != null)
            tempselectedProductIDs.clear();

        Products prodDBRef = prodDB;
        // Nothing waits for this thread, so the table may still hold rows when the method returns.
        new Thread(() -> {
            prodDBRef.emptyProductsTableTemp();
        }).start();

        setResult(RESULT_CANCELED);
    }

    /**
     * When the adapter has picks, the field becomes that same map. Otherwise the current map, such
     * as the one read from the temp table, is kept. The temp picks are then added on top and
     * replace entries with the same key.
     */
    private void mergeSelectedProducts() {
        if (!ProductsAdapter.myDataList.isEmpty())
            selectedProductIDs = ProductsAdapter.myDataList;
        selectedProductIDs.putAll(tempselectedProductIDs);
    }

    /**
     * Loads the brands off the main thread, then builds the sidebar, highlights position 0 and
     * starts the product load for it.
     */
    class asyncPopulateCategory extends AsyncTask<Void, Void, LinkedList<Product>> {

        @Override
        protected LinkedList<Product> doInBackground(Void... params) {

            productCategoryList = new LinkedList<>();
            // The synthetic "Brand All" item sits at position 0, so it is the entry highlighted
            // and loaded first.
            productCategoryList.addFirst(new Product(0, 0, "Brand All"));
            productCategoryList.addAll(prodDB.getBrandList());


            return productCategoryList;
        }

        @Override
        protected void onPostExecute(LinkedList<Product> list) {
            super.onPostExecute(list);

            BrandSidebarAdapter sidebarAdapter = new BrandSidebarAdapter(ActivityProductsList.this, list);
            lvBrandSidebar.setAdapter(sidebarAdapter);
            sidebarAdapter.setActivePosition(0);

            asyncPopulateProducts prodPopulator = new asyncPopulateProducts();
            prodPopulator.execute(list.get(0).getBrandId());

            lvBrandSidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Sidebar positions match list indices because the sidebar adapter was built
                    // from this same list.
                    Product item = list.get(position);
                    sidebarAdapter.setActivePosition(position);

                    // Before the product list is replaced, the current adapter's picks are copied
                    // into the temp map so they survive the new adapter. A product picked again
                    // keeps the latest value for its key.
                    tempselectedProductIDs.putAll(ProductsAdapter.myDataList);

                    AppLog.Error("TempSelectedProductIds ----------", " Size: " + tempselectedProductIDs.size());
                    for (Map.Entry<Integer, Product> items : tempselectedProductIDs.entrySet()) {
                        AppLog.Error("TempSelectedProductIds--------", " Key: " + String.valueOf(items.getKey()) + " ProductId: " + items.getValue().getProductID() + " ProductName: " + items.getValue().getProductName() + " Qty: " + items.getValue().getQuantity());
                    }

                    // A new task starts for each tap and earlier ones are not cancelled, so each
                    // shows its own dialog and the last to finish sets the adapter.
                    asyncPopulateProducts prodPopulator = new asyncPopulateProducts();
                    prodPopulator.execute(item.getBrandId());
                }
            });
        }
    }

    /**
     * Loads one brand's products for this customer and area, restores quantities from the temp
     * map, and reloads saved selections from the temp table. The list adapter is then rebuilt on
     * the main thread.
     */
    class asyncPopulateProducts extends AsyncTask<Integer, Void, ArrayList<Product>> {

        private ProgressDialog progressDialog;
        /**
         * Kept so onPostExecute can pass the brand id to the adapter.
         */
        private int categoryId = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityProductsList.this);
            progressDialog.setMessage("Please wait! We're populating products list...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<Product> doInBackground(Integer... params) {

            prodList = new ArrayList<>();
            AppLog.Error("in Products doInBackground()");

            categoryId = params[0];
            prodList = prodDB.selectProductsJK(customerCode, areaID, customerID, categoryId);
            AppLog.Error("TempSelectedProductIds Size: " + tempselectedProductIDs.size());
            // Nested scan: every loaded product whose id matches a temp pick takes that pick's
            // quantity, so the new list shows earlier choices.
            for (Map.Entry<Integer, Product> item : tempselectedProductIDs.entrySet()) {
                AppLog.Error("TempSelectedProductIds ProductId: " + item.getValue().getProductID());
                for (Product product : prodList) {
                    AppLog.Error("ProductList ProductId: " + product.getProductID());
                    if (item.getValue().getProductID() == product.getProductID()) {
                        product.setQuantity(item.getValue().getQuantity());
                    }
                }
            }
            AppLog.Error("Before: " + selectedProductIDs.size());
            // On the worker thread the selection map is replaced by rows read from the temp table
            // for this customer. The empty HashMap is overwritten on the next line.
            selectedProductIDs = new HashMap<>();
            selectedProductIDs = prodDB.selectProductsTempById(customerID, isStatusUpdate);
            AppLog.Error("After: " + selectedProductIDs.size());
            return prodList;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> products) {
            super.onPostExecute(products);

            progressDialog.dismiss();

            // A null or empty result shows a toast and clears the list. The adapter field still
            // holds the previous adapter, so reloadOrderList and search keep acting on it.
            if (products != null && products.size() > 0) {
                // The adapter receives the selection map just read from the temp table, and the
                // totals are refreshed only after such a load.
                adapter = new ProductsAdapter(ActivityProductsList.this, R.layout.cell_product_item, products, selectedProductIDs, customerCode, areaID, customerID, categoryId, CustomerTypeId);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.invalidate();
                reloadOrderList();
            } else {
                AppToast.Show(ActivityProductsList.this, "No Products found!");
                listView.setAdapter(null);
                listView.setEmptyView(findViewById(R.id.emptyProductList));
            }
        }
    }

    /**
     * Slides the sidebar out to the left by its current width over 220 ms and hides it when the
     * animation ends. To show it again, it is made visible first so the slide-in can be drawn.
     */
    private void toggleSidebar() {
        if (isSidebarVisible) {
            Animation slideOut = new TranslateAnimation(0, -lvBrandSidebar.getWidth(), 0, 0);
            slideOut.setDuration(220);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation moves only the drawing, not the layout, so the view
                    // must be set to GONE here to free its space.
                    lvBrandSidebar.setVisibility(View.GONE);
                }
            });
            lvBrandSidebar.startAnimation(slideOut);
            btnToggleSidebar.setImageResource(R.drawable.ic_arrow_right_sidebar_24);
            // The flag flips at once, before the slide-out ends, so a second tap during the
            // animation starts the slide-in.
            isSidebarVisible = false;
        } else {
            lvBrandSidebar.setVisibility(View.VISIBLE);
            Animation slideIn = new TranslateAnimation(-lvBrandSidebar.getWidth(), 0, 0, 0);
            slideIn.setDuration(220);
            lvBrandSidebar.startAnimation(slideIn);
            btnToggleSidebar.setImageResource(R.drawable.ic_arrow_left_sidebar_24);
            isSidebarVisible = true;
        }
    }

    /**
     * Empties the temp table, then writes the selections into it in the background and returns the
     * last insert result.
     */
    class asyncSaveProducts extends AsyncTask<HashMap<Integer, Product>, Void, Long> {

        private ProgressDialog progressDialog;
        /**
         * Stays -1 when the map is empty, which onPostExecute treats as failure.
         */
        private long insertedProduct = -1;
        /**
         * Read from the discounted-total label in onPreExecute on the main thread and stored as
         * prod_cost on every row.
         */
        private String discAmount = "";

        @Override
        protected Long doInBackground(HashMap<Integer, Product>... params) {

            // Emptied first, so the table then holds only the rows from this save.
            prodDB.emptyProductsTableTemp();

            // One ContentValues is reused for every row. All 13 keys are set on each pass, so no
            // value from the previous row is left over.
            ContentValues cvProduct = new ContentValues();

            // Iterates the selectedProductIDs field, not params[0].
            for (Map.Entry<Integer, Product> item : selectedProductIDs.entrySet()) {
                AppLog.Error("item!" + String.valueOf(item.getKey()) + " | " + item.getValue().toString());
                // The map key, not getProductID(), is stored as prod_id.
                cvProduct.put("prod_id", item.getKey());
                cvProduct.put("customer_id", customerID);
                cvProduct.put("prod_name", item.getValue().getProductName());
                cvProduct.put("prod_foc", item.getValue().getProdFOC());
                cvProduct.put("prod_avl", item.getValue().getProdAvailable());
                cvProduct.put("prod_quantity", item.getValue().getQuantity());
                cvProduct.put("prod_rate", item.getValue().getProductPrice());
                cvProduct.put("prod_cost", discAmount);
                cvProduct.put("tax_percent", item.getValue().getTaxPercent());
                cvProduct.put("prod_discount", item.getValue().getProdDiscount());
                cvProduct.put("is_tax_on", item.getValue().getIsTaxOn());
                cvProduct.put("retail_price", item.getValue().getRetailPrice());
                cvProduct.put("is_taxable", item.getValue().getIsTaxable());
                // An exception sets the result to -1, and the first failed insert stops the loop
                // so that its result is kept.
                try {
                    insertedProduct = prodDB.insertProductsTemp(cvProduct);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    insertedProduct = -1;
                }

                if (insertedProduct <= 0) {
                    break;
                }
            }

            for (Map.Entry<Integer, Product> item : selectedProductIDs.entrySet())
                AppLog.Error("item!" + String.valueOf(item.getKey()) + " | " + item.getValue().toString());

            return insertedProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityProductsList.this);
            progressDialog.setMessage("Please wait! We're saving your products...");
            progressDialog.show();

            discAmount = txtDiscountAmount.getText().toString();
        }

        @Override
        protected void onPostExecute(Long data) {
            super.onPostExecute(data);

            progressDialog.dismiss();

            // A non-positive result counts as failure. It clears all selections and the temp table
            // and returns RESULT_CANCELED. Either way the screen then closes. The visit screens
            // read the static map, the pharmacy screen the result extra prod_hashMap.
            if (data <= 0)
                setResultCancelled();
            else
                setResult(RESULT_OK, new Intent().putExtra("prod_hashMap", selectedProductIDs));

            finish();
        }
    }

    /**
     * Filters the current adapter after each edit and does nothing before the first product load.
     * A new adapter from a brand switch starts unfiltered even if text is still in the box.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

            if (adapter == null)
                return;

            // Both branches pass the text; an empty box sends "" to clear the filter.
            if (s.length() != 0)
                adapter.getFilter().filter(s.toString());
            else
                adapter.getFilter().filter("");

        }
    };

    /**
     * Reuses the dialog_url layout, with its password field and port settings hidden, to ask
     * whether to save. No discards everything and closes the screen; Yes merges and saves.
     */
    private void showExitDialog() {
        // Uses the static ctx, which onCreate set to this activity.
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Exit");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Exit");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exit, 0, 0, 0);

        EditText edtPass = (EditText) dialog.findViewById(R.id.edtPass);
        edtPass.setVisibility(View.GONE);

        LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);

        TextView txtExit = (TextView) dialog.findViewById(R.id.txtDesc);
        txtExit.setText("Do you want to save the order...?");
        txtExit.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972.
        lp.width = (int) (displaymetrics.widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setText("No");
        btt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                setResultCancelled();
                finish();
            }
        });

        btt = (Button) dialog.findViewById(R.id.btnDone);
        btt.setText("Yes");
        btt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mergeSelectedProducts();
                // If the merge still yields nothing, the dialog stays open. It cannot be
                // cancelled, so the user must then press No.
                if (selectedProductIDs.size() > 0) {
                    dialog.dismiss();
                    new asyncSaveProducts().execute(selectedProductIDs);
                }
            }
        });
        dialog.show();
    }

}
