/*
 * ListView adapter for entering return quantities per product. Each row's quantity field edits its
 * Product bean. Products with a quantity are kept in the static returnSalesDataList keyed by
 * product ID, and each row's line amount is kept in totalPrices. calculatePrice sums the amounts
 * into total and asks ActivitySalesReturnList to reload its order list. Filtering reloads products
 * from the database and copies quantities and names back from returnSalesDataList, so entries
 * survive a search. The quantity field's tag holds the row position until binding replaces it with
 * the product, which the text watcher then reads.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivitySalesReturnList;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class SalesReturnAdapter extends BaseAdapter implements Filterable {

    /**
     * Static and reset by every constructor, so only one return screen's entries exist at a time;
     * other classes read the entered returns from here.
     */
    public static HashMap<Integer, Product> returnSalesDataList = new HashMap<>();
    private final LayoutInflater mInflater;
    private final int res;
    private ArrayList<Product> productsList = new ArrayList<>();
    private Context ctx;
    private Products prodDB;
    private float price = 0;
    /**
     * Maps product ID to that product's discounted line amount; only products with a quantity
     * above zero have an entry.
     */
    public HashMap<Integer, Float> totalPrices = new HashMap<>();
    public int total = 0;
    public String customerCode = "";
    private String[] salesReturnReason = null;

    public SalesReturnAdapter(Context c, int grid, ArrayList<Product> productsList, HashMap<Integer, Product> selectedProductIDs, String customerCode) {
        this.ctx = c;
        this.productsList = productsList;
        this.res = grid;
        this.prodDB = new Products(c);
        this.customerCode = customerCode;

        // A fresh map is used unless the caller passes a non-empty one. In that case the caller's
        // own map object is assigned, so later edits go straight into it.
        returnSalesDataList = new HashMap<>();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (selectedProductIDs != null && selectedProductIDs.size() > 0) {
            this.returnSalesDataList = selectedProductIDs;
            AppLog.Error("Copying hash map" + this.returnSalesDataList.size() + " | " + selectedProductIDs.size());
        }

        // Copies quantities already entered onto the matching products so preselected rows open
        // showing them.
        for (int i = 0; i < this.productsList.size(); i++) {
            if (this.returnSalesDataList.containsKey(this.productsList.get(i).getProductID())) {

                AppLog.Error("<" + String.valueOf(this.returnSalesDataList.get(this.productsList.get(i).getProductID())));
                this.productsList.get(i).setQuantity(this.returnSalesDataList.get(this.productsList.get(i).getProductID()).getQuantity());

            }
        }

        // sales return reasons array
        salesReturnReason = ctx.getResources().getStringArray(R.array.sales_return_reasons);
    }

    @Override
    public int getCount() {
        return productsList.size();
    }

    @Override
    public Object getItem(int pos) {

        return productsList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Makes a view to hold each row.
     *
     * @param position    - row number on screen
     * @param convertView - used for recycling rows which have moved off screen
     * @param parent      - the parent view group that this view will be attached to
     * @return a view to be shown on screen for the given row
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Only a newly inflated row sets its quantity text here; reused rows set it in the else
        // branch after removing their old watcher.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.cell_sales_return_item, null);

            holder.spinnerReason = (Spinner) convertView.findViewById(R.id.spinnerReason);
            holder.spinnerReason.setVisibility(View.GONE);

            holder.txtTitle = ((TextView) convertView.findViewById(R.id.txtProdName));
            holder.txtTitle.setSelected(true);

            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtProdPrice);
            holder.txtPrice.setSelected(true);
            holder.txtDisc = (TextView) convertView.findViewById(R.id.txtProdDiscount);
            holder.txtDisc.setSelected(true);

            holder.edtAvailable = (EditText) convertView.findViewById(R.id.edtAvailable);
            holder.edtAvailable.setVisibility(View.INVISIBLE);

            holder.edtFOC = (EditText) convertView.findViewById(R.id.edtFOC);
            holder.edtFOC.setVisibility(View.INVISIBLE);

            holder.edtQuantity = (EditText) convertView.findViewById(R.id.edtQuantity);

            holder.edtQuantity.setTag(position);

            if (productsList.get(position) != null) {
                holder.edtQuantity.setText(Common.formatTextFields(String.valueOf(productsList.get(position).getQuantity()), ctx, R.string.empty));
            }

            ArrayAdapter<String> reasonArray = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, android.R.id.text1, salesReturnReason);
            holder.spinnerReason.setAdapter(reasonArray);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // The previous row's watcher must be removed before setText, or that watcher would
            // fire and write this row's quantity into the previous product.
            if (holder.qtyWatcher != null) {
                holder.edtQuantity.removeTextChangedListener(holder.qtyWatcher);
            }

            // a recycled field still carries the previous row's product and quantity
            holder.edtQuantity.setTag(position);
            holder.edtQuantity.setText(Common.formatTextFields(String.valueOf(productsList.get(position).getQuantity()), ctx, R.string.empty));

        }

        // Set properties
        int desiredImeAction = position == getCount() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
        if (holder.edtQuantity.getImeOptions() != desiredImeAction) {
            holder.edtQuantity.setImeOptions(desiredImeAction);
        }

        final Product item = productsList.get(position);

        if (item.isValidScheme()) {
            holder.txtTitle.setText(Html.fromHtml("<b>" + Common.formatTextFieldsCamelCase(item.getProductName(), ctx, R.string.empty) + "</b>"));
        } else {
            holder.txtTitle.setText(Common.formatTextFieldsCamelCase(item.getProductName(), ctx, R.string.empty));
        }

        holder.txtTitle.setSelected(true);
        holder.txtTitle.setFocusable(true);

        try {
            int actlCostPrice = (int) item.getProdCostPrice();
            int calcprice = actlCostPrice * item.getQuantity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The discount value is shown as a percentage, the same figure calculatePrice divides by
        // 100.
        holder.txtDisc.setText(Html.fromHtml("<b>Discount: </b/>" + item.getDiscValue() + " %"));

        String txtAmount = "<b>Rs. </b> " + item.getProdCostPrice();
        holder.txtPrice.setText(Html.fromHtml("" + txtAmount));
        holder.txtPrice.setSelected(true);
        holder.txtPrice.setFocusable(true);

        // Reads back the position tag set above, then uses it as the field's view id and replaces
        // the tag with the product that the watcher edits.
        int tag_qty_pos = (int) holder.edtQuantity.getTag();

        holder.edtQuantity.setId(tag_qty_pos);
        holder.edtQuantity.setTag(item);

        // A new watcher is bound to this row's product on each bind. It is attached only after the
        // text is set, so filling the field does not count as an edit.
        holder.qtyWatcher = new TextWatcher() {
            final int calcFOC = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                insertUpdateValues(s);

            }

            private void insertUpdateValues(Editable s) {

                Product order = (Product) holder.edtQuantity.getTag();

                AppLog.Error("Product: " + order);

                // Non-empty text puts the product into the map and then parses the quantity into
                // it. order and item are the same object, so the map entry sees the new quantity.
                // Empty text removes the product and zeroes its quantity, FOC and available
                // values.
                if (holder.edtQuantity.getText().toString().length() > 0) {

                    AppLog.Error("********** Add Start ***********");
                    AppLog.Error("List Size: " + returnSalesDataList.size());
                    returnSalesDataList.put(item.getProductID(), item);
                    AppLog.Error("List Size: " + returnSalesDataList.size());
                    AppLog.Error("********** Add End  ***********");

                    order.setQuantity(Integer.parseInt(holder.edtQuantity.getText().toString()));

                } else {

                    AppLog.Error("********** Remove Start ***********");
                    AppLog.Error("List Size: " + returnSalesDataList.size());
                    returnSalesDataList.remove(item.getProductID());
                    AppLog.Error("List Size: " + returnSalesDataList.size());
                    order.setProdFOC("0");
                    order.setProdAvailable("0");
                    order.setQuantity(0);

                    AppLog.Error("********** Remove End ***********");

                }

                // Recomputes every total after each keystroke, so the activity reloads as the user
                // types.
                calculatePrice(item);

            }

        };

        holder.edtQuantity.addTextChangedListener(holder.qtyWatcher);

        // Runs on every bind as well, so scrolling also rebuilds the total and triggers the
        // activity reload.
        calculatePrice(item);

        return convertView;
    }

    /**
     * The cost price is cut to an int before the discount is applied. For example, cost 105.7,
     * discount 10 and quantity 3 give 105, then 105 - 10.5 = 94.5, then 283.5 stored for the
     * product, which adds Math.round(283.5) = 284 to total. Without a discount the same row stores
     * 3 × 105 = 315.
     */
    public void calculatePrice(Product order) {
        AppLog.Error("Price Calculate " + order.toString());
        // A zero or negative quantity drops the product from the totals instead of storing a zero
        // or negative amount.
        if (order.getQuantity() <= 0) {
            AppLog.Error("Removed " + order.getProductID());
            totalPrices.remove(order.getProductID());
        } else {
            AppLog.Error("Added");
            if (order.getQuantity() > 0) {
                int quantity = order.getQuantity();
                order.setQuantity(quantity);
                double actualPrice = order.getProdCostPrice();


                float discPer = order.getDiscValue();
                float discPrice;
                if (discPer > 0) {
                    int actualActualPrice = (int) actualPrice;
                    discPrice = (float) (actualActualPrice - (actualActualPrice * (discPer / 100)));
                    price = quantity * discPrice;

                    AppLog.Error("Added: " + price + " | Actual Price:" + actualActualPrice + " | Discount Price: " + discPrice);
                    totalPrices.put(order.getProductID(), price);
                } else {
                    int actualActualPrice = (int) actualPrice;
                    price = quantity * actualActualPrice;
                    AppLog.Error("Added: " + price);
                    totalPrices.put(order.getProductID(), price);
                }

            }

        }
        // The total is rebuilt from all entries on each call, so removed products stop counting
        // and each line amount is rounded separately before summing.
        total = 0;
        for (Map.Entry<Integer, Float> item : totalPrices.entrySet()) {
            total += Math.round(item.getValue());
            AppLog.Error("******** cons :: " + item.getKey() + " | " + item.getValue());
        }
        AppLog.Error("******** " + total);


        setTotal(total);

        ((ActivitySalesReturnList) ActivitySalesReturnList.ctx).reloadOrderList();
    }


    /*
     * The ViewHolder for this view. This holds which allows us to avoid
     * re-finding the components that never change. This data is put into the
     * view so we can regain the reference later during recycling. Note that
     * having a reference to the value isn't necessary, but it does offer a
     * slight speed improvement as we avoid an extra findViewById.
     */
    public class ViewHolder {
        TextView txtTitle;
        EditText edtQuantity;
        EditText edtFOC;
        EditText edtAvailable;
        TextView txtPrice;
        TextView txtDisc;
        Spinner spinnerReason;
        /**
         * Kept so that a reused row can detach it before being rebound.
         */
        TextWatcher qtyWatcher;
    }

    /**
     * Used to filter data
     *
     * @return a filter that reloads the matching products from the database
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                AppLog.Debug("**** PUBLISHING RESULTS" + " for: " + constraint);
                // The list is replaced whenever values are present, even when empty. A count of
                // zero then invalidates the data instead of signalling a change.
                if (results != null && results.values != null) {
                    productsList = (ArrayList<Product>) results.values;
                }
                if (results == null || results.count <= 0) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                AppLog.Debug("**** PERFORM FILTERING" + " for: " + constraint);
                FilterResults filterResults = new FilterResults();
                // Both branches differ only in the query text passed to retrieveFilteredProducts,
                // and either falls back to the current list if the query fails.
                ArrayList<Product> filtered = productsList;
                if (constraint.length() > 0) {

                    try {
                        // If the query throws, the previous contents are kept and the
                        // counts reflect those.
                        filtered = prodDB.retrieveFilteredProducts(constraint.toString());
                    } catch (Exception e) {
                        AppLog.Debug(e.getMessage());
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();

                } else {

                    try {
                        filtered = prodDB.retrieveFilteredProducts("");
                    } catch (Exception e) {
                        AppLog.Debug(e.getMessage());
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();

                }

                // Copies the entered quantity and product name from returnSalesDataList onto the
                // freshly loaded products, so quantities typed before a search reappear in its
                // results.
                for (int i = 0; i < filtered.size(); i++) {
                    if (SalesReturnAdapter.this.returnSalesDataList.containsKey(filtered.get(i).getProductID())) {

                        AppLog.Error("<" + String.valueOf(SalesReturnAdapter.this.returnSalesDataList.get(filtered.get(i).getProductID())));
                        filtered.get(i).setQuantity(SalesReturnAdapter.this.returnSalesDataList.get(filtered.get(i).getProductID()).getQuantity());
                        filtered.get(i).setProductName(SalesReturnAdapter.this.returnSalesDataList.get(filtered.get(i).getProductID()).getProductName());

                    }
                }

                return filterResults;
            }
        };
        return filter;
    }

    /**
     * Returns the last value computed by calculatePrice: the sum of rounded line amounts, or 0
     * before any row has been bound.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
