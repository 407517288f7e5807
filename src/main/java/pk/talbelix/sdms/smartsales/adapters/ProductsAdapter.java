/*
 * Drives a product-ordering list: each row shows one product with editable available,
 * free-of-charge (FOC) and quantity fields, and edits flow from text watchers into the Product
 * objects, the static myDataList map and the per-product totals in totalPrices. calculatePrice
 * turns each product's quantity and discount into a line amount, re-sums the order total and asks
 * ActivityProductsList to reload its order list. The constructors and the filter's publishResults
 * copy entries already in myDataList back onto freshly loaded Product objects, so entered values
 * survive rebuilding or searching the list. Filtering reads rows from the Products database,
 * either by search text or by customer, area and category.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityProductsList;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ProductsAdapter extends BaseAdapter implements Filterable {
    /**
     * Line amount per product ID, present only for products whose last calculatePrice call saw a
     * positive quantity; calculatePrice rebuilds total from these values.
     */
    public HashMap<Integer, Float> totalPrices = new HashMap<>();
    /**
     * Sum of the line amounts, each rounded on its own before adding: 190.4 and 99.6 give 190 +
     * 100 = 290.
     */
    public int total;
    public String customerCode = "";
    public int areaID = 0;
    public int customerID = 0;
    public int categoryId = 0;
    /**
     * Static, so it is shared by every instance; each constructor replaces it, and entries from an
     * earlier adapter are dropped unless that map is passed in as the all argument.
     */
    public static HashMap<Integer, Product> myDataList = new HashMap<>();
    private final int res;
    private final LayoutInflater mInflater;
    private final Context ctx;
    private final Products prodDB;
    PreferencesHandler prefs;
    /**
     * Rows currently shown; publishResults swaps in a new list after a search, so getCount and
     * getView follow the filtered rows.
     */
    private ArrayList<Product> doctorsList = new ArrayList<>();
    /**
     * Scratch value reused by calculatePrice; after a call it holds the last line amount computed.
     */
    private float price = 0;

    /**
     * Parsed from the ordering-view preference, with a blank or missing preference read as 0;
     * getView uses it to choose the row layout.
     */
    private final int productOrderingView;
    public int CustomerTypeId = 0;
    /**
     * Replaced with a new Products instance on each quantity edit before the discount lookup.
     */
    private Products TODetails;

    public ProductsAdapter(Context ctx, int res, ArrayList<Product> doctorsList, HashMap<Integer, Product> all, String customerCode, int areaID, int customerID, int categoryId) {
        this.ctx = ctx;
        this.doctorsList = doctorsList;
        this.res = res;
        prodDB = new Products(ctx);
        this.customerCode = customerCode;
        this.customerID = customerID;
        this.areaID = areaID;
        // The map is reset first, then, if a non-empty map is given, it is assigned that same map
        // object, so later edits land in the caller's map.
        myDataList = new HashMap<>();
        this.categoryId = categoryId;
        mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = new PreferencesHandler(ctx);
        String povStr = prefs.getProductOrderingView();
        // A non-numeric preference makes parseInt throw here, so construction fails.
        this.productOrderingView = (povStr == null || povStr.trim().isEmpty()) ? 0 : Integer.parseInt(povStr.trim());
        if (all != null && all.size() > 0) {
            myDataList = all;
            AppLog.Error("Copying hash map" + myDataList.size() + " | " + all.size());
        }
        // Restores quantity, FOC and available from matching map entries; this constructor leaves
        // the discount as loaded and CustomerTypeId at 0.
        for (int i = 0; i < this.doctorsList.size(); i++) {
            if (myDataList.containsKey(this.doctorsList.get(i).getProductID())) {
                AppLog.Error("<" + myDataList.get(this.doctorsList.get(i).getProductID()));
                this.doctorsList.get(i).setQuantity(myDataList.get(this.doctorsList.get(i).getProductID()).getQuantity());
                this.doctorsList.get(i).setProdFOC(myDataList.get(this.doctorsList.get(i).getProductID()).getProdFOC());
                this.doctorsList.get(i).setProdAvailable(myDataList.get(this.doctorsList.get(i).getProductID()).getProdAvailable());
            }
        }
    }
    /**
     * Same setup as the eight-argument constructor, plus the customer type used for
     * quantity-discount lookups and restoration of each product's discount from the map.
     */
    public ProductsAdapter(Context ctx, int res, ArrayList<Product> doctorsList, HashMap<Integer, Product> all, String customerCode, int areaID, int customerID, int categoryId,int CustomerTypeId) {
        this.ctx = ctx;
        this.doctorsList = doctorsList;
        this.res = res;
        prodDB = new Products(ctx);
        this.customerCode = customerCode;
        this.customerID = customerID;
        this.areaID = areaID;
        myDataList = new HashMap<>();
        this.categoryId = categoryId;
        this.CustomerTypeId = CustomerTypeId;
        mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = new PreferencesHandler(ctx);
        String povStr = prefs.getProductOrderingView();
        this.productOrderingView = (povStr == null || povStr.trim().isEmpty()) ? 0 : Integer.parseInt(povStr.trim());
        if (all != null && all.size() > 0) {
            myDataList = all;
            AppLog.Error("Copying hash map" + myDataList.size() + " | " + all.size());
        }
        for (int i = 0; i < this.doctorsList.size(); i++) {
            if (myDataList.containsKey(this.doctorsList.get(i).getProductID())) {
                AppLog.Error("<" + myDataList.get(this.doctorsList.get(i).getProductID()));
                this.doctorsList.get(i).setQuantity(myDataList.get(this.doctorsList.get(i).getProductID()).getQuantity());
                this.doctorsList.get(i).setProdFOC(myDataList.get(this.doctorsList.get(i).getProductID()).getProdFOC());
                this.doctorsList.get(i).setProdAvailable(myDataList.get(this.doctorsList.get(i).getProductID()).getProdAvailable());
                this.doctorsList.get(i).setProdDiscount(myDataList.get(this.doctorsList.get(i).getProductID()).getProdDiscount());

            }
        }
    }

    @Override
    public int getCount() {
        return doctorsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Layout choice from the preference: 1 selects cell_product_item_g, 3 selects
            // cell_product_item_f, and any other value, including 0, selects
            // cell_product_item_new.
            int layoutRes = (productOrderingView == 1) ? R.layout.cell_product_item_g :
                    (productOrderingView == 3) ? R.layout.cell_product_item_f :
                            R.layout.cell_product_item_new;
            convertView = mInflater.inflate(layoutRes, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtProdName);
            holder.txtAvgProd = (TextView) convertView.findViewById(R.id.txtAvgProd);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtProdPrice);
            holder.txtDisc = (TextView) convertView.findViewById(R.id.txtProdDiscount);
            holder.edtAvailable = (EditText) convertView.findViewById(R.id.edtAvailable);
            holder.edtFOC = (EditText) convertView.findViewById(R.id.edtFOC);
            holder.edtQuantity = (EditText) convertView.findViewById(R.id.edtQuantity);
            // Not every layout need contain this view; the image load below is skipped when it is
            // null.
            holder.productImage = convertView.findViewById(R.id.ProductImage);
            holder.txtTitle.setSelected(true);
            holder.txtAvgProd.setSelected(true);
            holder.txtAvgProd.setVisibility(View.VISIBLE);
            holder.txtPrice.setSelected(true);
            holder.txtDisc.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Detach old watchers so recycled rows don't update the previous product
            if(holder.avlWatcher != null)
                holder.edtAvailable.removeTextChangedListener(holder.avlWatcher);
            if(holder.focWatcher != null)
                holder.edtFOC.removeTextChangedListener(holder.focWatcher);
            if(holder.qtyWatcher != null)
                holder.edtQuantity.removeTextChangedListener(holder.qtyWatcher);
        }
        final Product product = doctorsList.get(position);
        // Products with a valid scheme get their name in bold through HTML markup.
        if (product.isValidScheme()) {
            holder.txtTitle.setText(Html.fromHtml("<b>" + Common.formatTextFieldsCamelCase(product.getProductName(), ctx, R.string.empty) + "</b>"));
        } else {
            holder.txtTitle.setText(Common.formatTextFieldsCamelCase(product.getProductName(), ctx, R.string.empty));
        }
        holder.txtTitle.setSelected(true);
        holder.txtTitle.setFocusable(true);
        holder.txtDisc.setText(Html.fromHtml((product.getProdDiscountPrice()+" % OFF")));
        // Pads the average sales to two digits, so 7 shows as 07; the English locale keeps ASCII
        // digits.
        holder.txtAvgProd.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%02d", product.getProductAverageSales())));
        holder.txtAvgProd.setSelected(true);
        holder.txtAvgProd.setFocusable(true);
        holder.txtPrice.setText(Html.fromHtml("<b>Rs. </b> " + product.getProdCostPrice()));
        holder.txtPrice.setSelected(true);
        holder.txtPrice.setFocusable(true);

        // The watchers parse these fields with Integer.parseInt, and the number class without
        // signed or decimal flags limits the keyboard to digits.
        if (holder.edtAvailable.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            holder.edtAvailable.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (holder.edtFOC.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            holder.edtFOC.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (holder.edtQuantity.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            holder.edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        holder.edtAvailable.setText(Common.formatTextFields(String.valueOf(product.getProdAvailable()), ctx, R.string.empty));
        holder.edtFOC.setText(Common.formatTextFields(String.valueOf(product.getProdFOC()), ctx, R.string.empty));
        holder.edtQuantity.setText(Common.formatTextFields(String.valueOf(product.getQuantity()), ctx, R.string.empty));
        // The last row's quantity field offers Done and every other row offers Next; with 10 rows,
        // position 9 gets Done.
        int imeAction = (position == getCount() - 1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
        if (holder.edtQuantity.getImeOptions() != imeAction) {
            holder.edtQuantity.setImeOptions(imeAction);
        }
        // The watchers read the product back from the quantity field's tag rather than from a
        // variable, so a recycled row acts on the product it shows now.
        holder.edtAvailable.setTag(product);
        holder.edtFOC.setTag(product);
        holder.edtQuantity.setTag(product);

        if (holder.productImage != null) {
            Picasso.get()
                    .load("https://images.example/webapi//" + product.getImageName())
                    .fit()
                    .into(holder.productImage);


        }
        // Copy of the holder for use inside the anonymous watchers.
        ViewHolder holder1 = holder;
        // Edits to the available field write all three field values into the product; an empty
        // quantity field leaves the stored quantity as it was.
        holder.avlWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Product product1 = (Product) holder1.edtQuantity.getTag();
                product1.setProdFOC(holder1.edtFOC.getText().toString());
                product1.setProdAvailable(holder1.edtAvailable.getText().toString());
                int qty = 0;
                if (!holder1.edtQuantity.getText().toString().isEmpty()) {
                    qty = Integer.parseInt(holder1.edtQuantity.getText().toString());
                    product1.setQuantity(qty);
                }
                // Records the product in the shared map and recomputes the totals.
                myDataList.put(product.getProductID(), product);
                calculatePrice(product);
            }
        };
        holder.edtAvailable.addTextChangedListener(holder.avlWatcher);

        // FOC edits are taken only while the product already has a positive quantity; otherwise a
        // toast asks for a quantity and the product is left unchanged even though the field shows
        // the new text.
        holder.focWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Product product = (Product) holder1.edtQuantity.getTag();
                if (product.getQuantity() > 0) {
                    product.setProdFOC(holder1.edtFOC.getText().toString());
                    product.setProdAvailable(holder1.edtAvailable.getText().toString());
                    int qty = 0;
                    if (!holder1.edtQuantity.getText().toString().isEmpty()) {
                        qty = Integer.parseInt(holder1.edtQuantity.getText().toString());
                        product.setQuantity(qty);
                    }
                    myDataList.put(product.getProductID(), product);
                    calculatePrice(product);
                } else {
                    AppToast.Show(ctx, "please update qty");
                }
            }
        };
        holder.edtFOC.addTextChangedListener(holder.focWatcher);
        // Main path for an order line: parse the quantity, look up its discount, derive scheme
        // FOC, then store the product and recompute totals.
        holder.qtyWatcher = new TextWatcher() {
            int calcFOC = 0;
            float ProdDis = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {

                Product product = (Product) holder1.edtQuantity.getTag();
                if (product == null) return;

                String qtyText = editable.toString().trim();
                // Clearing the quantity removes the product from the map and zeroes its fields,
                // and calculatePrice then drops its line amount and its selected ID.
                if (qtyText.isEmpty()) {
                    myDataList.remove(Integer.valueOf(product.getProductID()));
                    product.setProdFOC("0");
                    product.setProdAvailable("0");
                    product.setQuantity(0);
                    calculatePrice(product);
                    return;
                }

                int qty;
                try {
                    // Text that does not parse leaves the previous quantity, map entry and totals
                    // as they were.
                    qty = Integer.parseInt(qtyText);
                } catch (NumberFormatException e) {
                    return;
                }

                product.setQuantity(qty);

                // Discount percentage for this quantity and customer type
                TODetails = new Products(ctx);
                // Discount percent for this product, customer type and quantity, returned as text;
                // null, blank or unparseable text counts as 0, and "5" becomes 5.0.
                String discountStr = TODetails.getTOQuantity(product.getProductID(), CustomerTypeId, qty);
                float discountPercent = 0;
                if (discountStr != null && !discountStr.trim().isEmpty()) {
                    try {
                        discountPercent = Float.parseFloat(discountStr);
                    } catch (NumberFormatException ignored) { }
                }
                product.setProdDiscount(discountPercent);

                // Scheme FOC
                if (product.getSchemeForEvery() > 0) {
                    int calc = qty / product.getSchemeForEvery();
                    String focStr = String.valueOf(calc);
                    if (!holder1.edtFOC.getText().toString().equals(focStr)) {
                        // The FOC watcher is detached while the derived value is written, so that
                        // write does not run the FOC handler again; it is reattached straight
                        // after.
                        holder1.edtFOC.removeTextChangedListener(holder1.focWatcher);
                        holder1.edtFOC.setText(focStr);
                        holder1.edtFOC.addTextChangedListener(holder1.focWatcher);
                    }
                    product.setProdFOC(focStr);
                }

                // Keep available field
                product.setProdAvailable(holder1.edtAvailable.getText().toString());

                myDataList.put(product.getProductID(), product);
                calculatePrice(product);
            }
        };
        holder.edtQuantity.addTextChangedListener(holder.qtyWatcher);
        // Runs at bind time so restored quantities count toward the total; a row with quantity 0
        // is removed from totalPrices and from the selected IDs.
        calculatePrice(product);

        return convertView;
    }

    /**
     * With quantity 0 or less the product's line amount and selected ID are removed; otherwise the
     * line amount is quantity times the discounted unit price, for example 3 units at 200 with 5%
     * off give 570. The total is then rebuilt from every stored line amount.
     */
    public void calculatePrice(Product pro) {
        AppLog.Error("Price Calculate "+pro.toString());
        if (pro.getQuantity() <= 0) {
            AppLog.Error("Removed " + pro.getProductID());
            totalPrices.remove(Integer.valueOf(pro.getProductID()));
            ActivityProductsList.tempselectedProductIDs.remove(Integer.valueOf(pro.getProductID()));

        } else {
            AppLog.Error("Added");

            if (pro.getQuantity() > 0) {
                pro.setQuantity((pro.getQuantity()));
                float actualPrice=0;
                actualPrice =(float)pro.getProdCostPrice();
                // The unit price less the quantity discount percent: a cost of 200 with 5% off
                // gives 190. Without a discount the plain cost price is used for the line.
                float prodDiscountPrice = (float)(actualPrice - actualPrice * pro.getProdDiscount() / 100d);
                // With a zero discount the discounted price equals the cost price, so both
                // branches give the same amount; a negative discount takes the plain-cost branch.
                if(pro.getProdDiscount()>0){
                    price = (float)prodDiscountPrice;
                    price = (pro.getQuantity() * price);
                AppLog.Error("Added: " + price  + " | Actual Price:"+actualPrice + " | Discount Price: "+prodDiscountPrice );
                    totalPrices.put(pro.getProductID(), price);

                }else {
                    price = (actualPrice);
                    price = pro.getQuantity() * price;
                    AppLog.Error("Added: " + price);
                    totalPrices.put(pro.getProductID(), price);

                }
                // productPrice receives the line amount, quantity times unit price, not the unit
                // price.
                pro.setProductPrice(price);
            }

        }
        // Rebuilt from scratch on every call, so removed products stop counting at once.
        total = 0;
        for (Map.Entry<Integer, Float> cons : totalPrices.entrySet()) {
            total += Math.round(cons.getValue());
            AppLog.Error("******** cons :: " + cons.getKey() + " | " + cons.getValue());


        }
        AppLog.Error("******** " + total);
        // Needs ActivityProductsList.ctx to hold that activity; any other context makes the cast
        // throw.
        setTotal(total);
        ((ActivityProductsList) ActivityProductsList.ctx).reloadOrderList();
    }

    /**
     * Returns the amount including tax, not the tax alone: a taxable product with retail price 100
     * gives 120, and otherwise a price of 250 gives 300.
     */
    public float calculateTax(Product product,float price) {
        int isTaxOn=product.getIsTaxOn();
        float taxCalculation= 0.0f;
        double retailPrice = product.getRetailPrice();
        // Adds 20% tax on the retail price when taxable, otherwise on the given price
        if (retailPrice > 0 && isTaxOn==1) {
            taxCalculation = (float) (retailPrice + ((retailPrice * 20) / 100));

        }
        else {
            taxCalculation = (float) (price + ((price * 20) / 100));
        }
        return taxCalculation;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // the list is swapped only on the UI thread.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                AppLog.Debug("**** PUBLISHING RESULTS for: " + constraint);
                // The new rows are fresh objects, so quantity, FOC, available and name are copied
                // back from the map for products already entered.
                if (results != null && results.values != null) {
                    doctorsList = (ArrayList<Product>) results.values;
                    for (int i = 0; i < doctorsList.size(); i++) {
                        if (myDataList.containsKey(doctorsList.get(i).getProductID())) {
                            AppLog.Error("<" + myDataList.get(doctorsList.get(i).getProductID()));
                            doctorsList.get(i).setQuantity(myDataList.get(doctorsList.get(i).getProductID()).getQuantity());
                            doctorsList.get(i).setProdFOC(myDataList.get(doctorsList.get(i).getProductID()).getProdFOC());
                            doctorsList.get(i).setProdAvailable(myDataList.get(doctorsList.get(i).getProductID()).getProdAvailable());
                            doctorsList.get(i).setProductName(myDataList.get(doctorsList.get(i).getProductID()).getProductName());
                        }
                    }
                }
                // An empty result invalidates the list instead of just refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                AppLog.Debug("**** PERFORM FILTERING for: " + constraint);
                FilterResults filterResults = new FilterResults();
                // Starts from the current rows so that a database exception leaves filteredRows as
                // the list already shown.
                ArrayList<Product> filtered = doctorsList;
                // Non-empty text searches by name within the customer and category; empty text
                // reloads the full list for the customer, area and category.
                if (constraint.length() > 0) {
                    try {
                        filtered = prodDB.retrieveFilteredProductsJK(customerCode, constraint.toString(), categoryId);

                    } catch (Exception e) {
                        AppLog.Debug(e.getMessage());
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                } else {
                    try {

                        filtered = prodDB.selectProductsJK(customerCode, areaID, customerID, categoryId);
                    } catch (Exception e) {
                        AppLog.Debug(e.getMessage());
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                }
                return filterResults;
            }
        };
    }

    /**
     * Keeps each row's watchers so getView can detach them before the row is reused.
     */
    public class ViewHolder {
        ImageView productImage;
        TextView txtTitle;
        TextView txtAvgProd;
        TextView txtPrice;
        TextView txtDisc;
        EditText edtAvailable;
        EditText edtFOC;
        EditText edtQuantity;
        TextWatcher avlWatcher, focWatcher, qtyWatcher;
    }

    /**
     * Value from the most recent calculatePrice call.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
