/*
 * Lists gift products, each with an editable quantity field, and records every product given a
 * quantity in the static myDataList. The constructor either resets that map or adopts the caller's
 * earlier selection, then copies stored quantities and names onto matching products so the rows
 * show them. Each bind detaches the row's old text watcher, writes the quantity text, and then
 * attaches a new watcher that adds the product to the map or removes it as the text changes. The
 * filter swaps the shown list for a database search and reapplies the stored selections to the
 * results.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class GiftsAdapter extends BaseAdapter implements Filterable {
    // Gifts with an entered quantity, keyed by product ID
    public static HashMap<Integer, Product> myDataList = new HashMap<>();
    private final Context ctx;
    private final int res;
    /**
     * Product database, used here only by the filter's search.
     */
    private final Products prodDB;
    private ArrayList<Product> giftsList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final float price = 0.0f;
    public HashMap<Integer, Float> totalPrices = new HashMap<>();
    public int total = 0;
    public String customerCode = "";
    private String[] guess;

    public GiftsAdapter(Context context, int old_order, ArrayList<Product> gifts, HashMap<Integer, Product> selectedIDList, String custCode) {
        ctx = context;
        giftsList = gifts;
        res = old_order;
        prodDB = new Products(context);
        customerCode = custCode;
        // Because the map is static, each new adapter clears the selection shared by all
        // instances. A non-empty selectedIDList then replaces it by reference, so entries made
        // later also land in the caller's map.
        myDataList = new HashMap<>();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (selectedIDList != null && selectedIDList.size() > 0) {

            GiftsAdapter.myDataList = selectedIDList;
            AppLog.Error("Copying hash map" + myDataList.size() + " | " + selectedIDList.size());
        }

        // Restores earlier entries by product ID. For example, if the map holds product 7 with
        // quantity 3, the gift with ID 7 gets quantity 3 and the stored name.
        for (int i = 0; i < giftsList.size(); i++) {

            if (myDataList.containsKey(giftsList.get(i).getProductID())) {

                AppLog.Error("<" + String.valueOf((myDataList.get(giftsList.get(i).getProductID()))));

                giftsList.get(i).setQuantity(myDataList.get(giftsList.get(i).getProductID()).getQuantity());

                giftsList.get(i).setProductName(myDataList.get(giftsList.get(i).getProductID()).getProductName());
            }

        }

    }

    @Override
    public int getCount() {
        return giftsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder rowHolder;

        if (convertView == null) {
            rowHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_gift_item, null);

            rowHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtProdName);
            rowHolder.txtTitle.setSelected(true);
            rowHolder.edtQuantity = (EditText) convertView.findViewById(R.id.edtQuantity);
            rowHolder.edtQuantity.setTag(position);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
            // The old watcher must be removed before setText below. Otherwise the new text would
            // be written into the map for the product this recycled row showed before.
            if (rowHolder.qtyWatcher != null) {
                rowHolder.edtQuantity.removeTextChangedListener(rowHolder.qtyWatcher);
            }
        }

        // The last row gets the keyboard's Done action and every other row gets Next, so stepping
        // through the quantities ends on the final row. The option is only set when it differs
        // from the current one.
        int imeOptions = EditorInfo.IME_ACTION_NEXT;
        if (position == getCount() - 1) {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        } else {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        }
        if (rowHolder.edtQuantity.getImeOptions() != imeOptions) {
            rowHolder.edtQuantity.setImeOptions(imeOptions);
        }

        final Product item = giftsList.get(position);
        // Set on every bind, with no watcher attached yet, so a recycled row shows its own
        // product's quantity.
        rowHolder.edtQuantity.setText(Common.formatTextFields(String.valueOf(item.getQuantity()), ctx, R.string.empty));
        rowHolder.txtTitle.setText(Common.formatTextFieldsCamelCase(item.getProductName(), ctx, R.string.empty));
        rowHolder.txtTitle.setSelected(true);
        rowHolder.txtTitle.setFocusable(true);
        int posQty = position;
        // The field's ID becomes its position, and its tag, replacing the position set at
        // inflation, becomes the bound product, which the watcher reads back.
        rowHolder.edtQuantity.setId(posQty);
        rowHolder.edtQuantity.setTag(item);
        // The watcher captures this bind's item and holder, so it always updates the product the
        // row shows now.
        rowHolder.qtyWatcher = new TextWatcher() {
            final int calcFOC = 0;

            public void beforeTextChanged(CharSequence s, int st, int c, int a) {
            }

            public void onTextChanged(CharSequence s, int st, int b, int c) {

            }

            // Runs on every change, including each keystroke, so the map and the quantity follow
            // the field's current text.
            public void afterTextChanged(Editable s) {
                insertUpdateValues(s);
            }

            private void insertUpdateValues(Editable s) {


                // This is the same product as item, because the tag was set to it during this
                // bind.
                final Product order1 = (Product) rowHolder.edtQuantity.getTag();
                AppLog.Error("Product: " + order1);

                // Non-empty text puts the product in the map, where putting it again only replaces
                // the same key, and then parses the quantity. The text must be a whole number for
                // parseInt. For example, typing "1" and then "12" sets the quantity to 1 and then
                // to 12.
                if (rowHolder.edtQuantity.getText().toString().length() > 0) {
                    AppLog.Error("********** Add Start ***********");
                    AppLog.Error("List Size: " + myDataList.size());
                    myDataList.put(item.getProductID(), item);
                    AppLog.Error("List Size: " + myDataList.size());
                    AppLog.Error("********** Add End  ***********");

                    order1.setQuantity(Integer.parseInt(rowHolder.edtQuantity.getText().toString()));
                } else {
                    AppLog.Error("********** Remove Start ***********");
                    AppLog.Error("List Size: " + myDataList.size());

            myDataList.remove(item.getProductID());
            AppLog.Error("List Size: " + myDataList.size());
                    order1.setProdFOC("0");
                    order1.setProdAvailable("0");
                    order1.setQuantity(0);
                    AppLog.Error("********** Remove End ***********");
                }
            }
        };

        rowHolder.edtQuantity.addTextChangedListener(rowHolder.qtyWatcher);

        return convertView;
    }

    public class ViewHolder {
        TextView txtTitle;
        EditText edtQuantity;
        TextWatcher qtyWatcher;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread on a fresh list, which publishResults
        // makes giftsList on the main thread before it notifies the list.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                AppLog.Debug("**** PUBLISHING RESULTS for: " + charSequence);
                if (filterResults != null && filterResults.values != null) {
                    giftsList = (ArrayList<Product>) filterResults.values;
                }
                // A search with no matches still installs the empty list, but observers get an
                // invalidation instead of a change notice.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                AppLog.Debug("**** PERFORM FILTERING for: " + charSequence);
                final FilterResults filterResults = new FilterResults();
                ArrayList<Product> filtered = giftsList;

                // An empty query passes "" to the lookup. On an exception, the previous list is
                // published again.
                if (charSequence.length() > 0) {

                    try {
                        filtered = prodDB.retrieveFilteredProducts(charSequence.toString());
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

                // Runs on the filter's worker thread and copies quantities and names from the
                // selection onto the result products. This keeps entered amounts across searches:
                // for example, a result with ID 7 gets quantity 3 back.
                for (int i = 0; i < filtered.size(); i++) {
                    if (myDataList.containsKey(filtered.get(i).getProductID())) {

                        AppLog.Error("<" + String.valueOf((myDataList.get(filtered.get(i).getProductID()))));

                        filtered.get(i).setQuantity(myDataList.get(filtered.get(i).getProductID()).getQuantity());

                        filtered.get(i).setProductName(myDataList.get(filtered.get(i).getProductID()).getProductName());
                    }
                }
                return filterResults;
            }
        };
    }
}
