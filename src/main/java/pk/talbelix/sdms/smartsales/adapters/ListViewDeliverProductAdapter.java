/*
 * Shows one editable row for each DeliveryDetail: product name, rate, required quantity, a
 * given-quantity field and a shortfall-reason spinner. Typing into the field writes the text back
 * into that row's DeliveryDetail. calculatePrice then stores the row's price in totalPrices,
 * re-sums total and makes the delivery activity reload. After that the spinner is re-synced. The
 * spinner is visible only when the given quantity is below the required one. Its choice becomes
 * the detail's reason code, which hasMissingReason checks across all rows.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityOrderDeliveryProduct;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DeliveryDetail;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ListViewDeliverProductAdapter extends BaseAdapter {
    /**
     * The field is static, so every instance and any other class read the list passed to the most
     * recently constructed adapter.
     */
    public static ArrayList<DeliveryDetail> deliveryDetailArrayList;
    /**
     * Maps a detail id to that row's price; a row whose given quantity is cleared is removed, so
     * total counts only rows with a quantity.
     */
    public HashMap<Integer, Float> totalPrices = new HashMap<Integer, Float>();
    public int currentTotalPrice;
    /**
     * Set in afterTextChanged to the given quantity read before the new text is stored, so it
     * holds the previous value.
     */
    String temp = "";
    /**
     * Price of the row most recently computed by calculatePrice.
     */
    private float price = 0;
    private final Context context;
    private final LayoutInflater layoutInflater;
    public int total = 0;

    public ListViewDeliverProductAdapter(Context context, ArrayList<DeliveryDetail> deliveryDetailArrayList) {
        this.context = context;
        ListViewDeliverProductAdapter.deliveryDetailArrayList = deliveryDetailArrayList;
        this.layoutInflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deliveryDetailArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns true when at least one row has a given quantity below the
     * required quantity and no reason code selected.
     *
     * Unparseable given-quantity values are read as 0 instead of throwing.
     */
    public boolean hasMissingReason() {
        for (DeliveryDetail d : deliveryDetailArrayList) {
            String givenStr = d.getGivenQuantity();
            // Rows with no quantity typed are skipped; this matches updateReasonSpinner, which
            // hides the spinner for untouched rows.
            if (givenStr == null || givenStr.trim().isEmpty()) continue;
            // Non-numeric text counts as 0, so with required 5 and given "abc" the row is short
            // and needs a reason.
            int given = parseQtySafe(givenStr);
            if (given < d.getProdQuantity()) {
                if (d.getReasonCode() == null || d.getReasonCode().trim().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Trims before parsing, so " 7 " gives 7; null, blank or text like "2.5" give 0.
     */
    private static int parseQtySafe(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        try { return Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { return 0; }
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Rows are never recycled: each row gets its own tag and text watcher.
        view = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.cell_deliver_product, null);

            viewHolder.lblProductName = view
                    .findViewById(R.id.lblProductName);
            viewHolder.lblProductRate = view
                    .findViewById(R.id.lblProductRate);
            viewHolder.lblQuantity = view
                    .findViewById(R.id.lblQuantity);
            viewHolder.txtGivenQuantity = view
                    .findViewById(R.id.txtGivenQuantity);
            viewHolder.spnReasonCode = view
                    .findViewById(R.id.spnReasonCode);
            viewHolder.spnReasonCode.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_dropdown_item,
                    context.getResources().getStringArray(R.array.delivery_shortfall_reasons)));

            // The position is stored as the field's tag only briefly; it is read back as an int
            // below and then replaced by the DeliveryDetail.
            int pos = position;
            viewHolder.txtGivenQuantity.setTag(pos);

            if (deliveryDetailArrayList.get(position) != null) {
                viewHolder.txtGivenQuantity.setText(deliveryDetailArrayList.get(position).getGivenQuantity());

            }

            // The last row's keyboard shows Done and every other row shows Next, which moves focus
            // to the following field.
            if (position == getCount() - 1) {
                viewHolder.txtGivenQuantity.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                viewHolder.txtGivenQuantity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final DeliveryDetail deliveryDetail = deliveryDetailArrayList.get(position);

        viewHolder.lblProductName.setText("" + deliveryDetail.getProdName());
        viewHolder.lblProductRate.setText("Rs." + deliveryDetail.getProdRate());
        viewHolder.lblQuantity.setText("Required: " + deliveryDetail.getProdQuantity());
        // This text is set before the watcher is attached further down, so filling the row does
        // not trigger calculatePrice.
        viewHolder.txtGivenQuantity.setText("" + deliveryDetail.getGivenQuantity());
        // The tag still holds the Integer set above because each call inflates a fresh view; the
        // position becomes the EditText's id before the tag is replaced.
        int tag_qty_pos = (int) viewHolder.txtGivenQuantity.getTag();
        viewHolder.txtGivenQuantity.setId(tag_qty_pos);
        viewHolder.txtGivenQuantity.setTag(deliveryDetail);
        // Sync the reason spinner with this row's current quantity and reason.
        updateReasonSpinner(viewHolder, deliveryDetail);
        viewHolder.txtGivenQuantity.setTag(deliveryDetail);
        final ViewHolder holder = viewHolder;

        // Each call adds a watcher to a newly inflated EditText, so each field has exactly one
        // watcher, tied to its own holder and detail.
        viewHolder.txtGivenQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the same DeliveryDetail captured as deliveryDetail, set just before
                // the watcher was added.
                DeliveryDetail delivery = (DeliveryDetail) holder.txtGivenQuantity.getTag();
                temp = delivery.getGivenQuantity();
                AppLog.Error("AddPrice ------", " " + temp);
                insertUpdateValues(s);
            }

            private void insertUpdateValues(Editable s) {
                DeliveryDetail tag = (DeliveryDetail) holder.txtGivenQuantity.getTag();



                // An empty field stores "", never null, which is what keeps the length check in
                // calculatePrice from failing.
                if (!holder.txtGivenQuantity.getText().toString().isEmpty()) {

                    deliveryDetail.setGivenQuantity(holder.txtGivenQuantity.getText().toString());

                } else {
                    deliveryDetail.setGivenQuantity("");
                }

                // Price and total are updated before the spinner, so the activity reload sees the
                // new total even while the reason is still unset.
                calculatePrice(deliveryDetail);
                // Refresh the reason dropdown visibility now that the qty changed.
                updateReasonSpinner(holder, deliveryDetail);
            }


        });


        return view;
    }

    /**
     * Shows the reason-code Spinner only when a Given Qty was typed and it
     * is less than the required qty (a shortfall). Otherwise hides it and
     * clears the row's reason code.
     */
    private void updateReasonSpinner(ViewHolder viewHolder, final DeliveryDetail deliveryDetail) {
        String givenStr = deliveryDetail.getGivenQuantity();
        boolean touched  = (givenStr != null) && !givenStr.trim().isEmpty();
        // Untouched and non-numeric quantities both give 0 here, but touched gates the shortfall,
        // so only typed text can show the spinner.
        int given        = parseQtySafe(givenStr);
        boolean isShort  = touched && given < deliveryDetail.getProdQuantity();

        viewHolder.spnReasonCode.setOnItemSelectedListener(null);   // avoid callbacks while syncing the selection
        if (isShort) {
            viewHolder.spnReasonCode.setVisibility(View.VISIBLE);
            // Pre-select the previously chosen reason, if any.
            String[] reasons = context.getResources().getStringArray(R.array.delivery_shortfall_reasons);
            String saved     = deliveryDetail.getReasonCode();
            int selectIndex  = 0;
            if (saved != null && !saved.trim().isEmpty()) {
                for (int i = 0; i < reasons.length; i++) {
                    // Matching ignores case and surrounding spaces in the saved value; no match
                    // leaves index 0, the no-reason entry.
                    if (reasons[i].equalsIgnoreCase(saved.trim())) { selectIndex = i; break; }
                }
            }
            viewHolder.spnReasonCode.setSelection(selectIndex);
        } else {
            viewHolder.spnReasonCode.setVisibility(View.GONE);
            deliveryDetail.setReasonCode("");   // clear any stale value from a previous short state
        }

        // The listener is reattached in both branches, so a hidden spinner still records a choice
        // if it is shown again.
        viewHolder.spnReasonCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // position 0 counts as no reason selected.
                deliveryDetail.setReasonCode(position == 0 ? "" : parent.getItemAtPosition(position).toString());
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
    }


    private void calculatePrice(DeliveryDetail deliveryDetail) {

        // Requires a non-null quantity; insertUpdateValues always stores text or "" before calling
        // this.
        if (deliveryDetail.getGivenQuantity().length() <= 0) {
            AppLog.Error("Removed " + deliveryDetail.getDetailId());
            totalPrices.remove(deliveryDetail.getDetailId());
        } else {
            AppLog.Error("Added");
            if (!deliveryDetail.getGivenQuantity().isEmpty() && deliveryDetail.getGivenQuantity() != null) {
                deliveryDetail.setGivenQuantity(deliveryDetail.getGivenQuantity());
                double d = deliveryDetail.getProdRate();
                // The rate keeps its fractional part, so rate 12.75 with quantity 4 gives
                // 12.75 × 4 = 51. A non-integer quantity such as "1.5" makes
                // Integer.parseInt throw.
                double actualCost = d;
                price = (float) (Integer.parseInt(deliveryDetail.getGivenQuantity()) * actualCost);
                AppLog.Error("Added: " + price);
                totalPrices.put(deliveryDetail.getDetailId(), price);
            }
        }
        //calculate
        total = 0;
        // Each row's float price is rounded before summing, so prices 51.0 and 10.4 give 51 + 10 =
        // 61.
        for (Map.Entry item : totalPrices.entrySet()) {
            total = total + Math.round((float) item.getValue());
            AppLog.Error("******** cons :: " + item.getKey() + " | " + item.getValue());
        }
        AppLog.Error("******** " + total);
        // The cast needs ActivityOrderDeliveryProduct.context to hold an
        // ActivityOrderDeliveryProduct; any other value makes it throw a ClassCastException.
        setTotal(total);
        ((ActivityOrderDeliveryProduct) ActivityOrderDeliveryProduct.context).reloadOrderList();
    }

    /**
     * Returns quantity times x plus currentTotalPrice, with "" read as 0; for "3", x 10 and
     * current 50 the result is 80, and non-numeric text returns 0.
     */
    private int addPrice(int x, String prodQuantity, int currentTotalPrice) {

        int totalPrice = 0;

        if (prodQuantity.equals("")) {
            prodQuantity = "0";
        }

        try {
            totalPrice = (Integer.parseInt(prodQuantity) * x) + currentTotalPrice;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return totalPrice;
    }

    /**
     * Returns the absolute difference between quantity times x and currentTotalPrice; for "3", x
     * 10 and current 50, 30 − 50 = −20 becomes 20.
     */
    private int subPrice(int x, String prodQuantity, int currentTotalPrice) {
        int totalPrice = 0;

        if (prodQuantity.equals("")) {
            prodQuantity = "0";
        }


        try {
            totalPrice = (Integer.parseInt(prodQuantity) * x) - currentTotalPrice;
            if (totalPrice < 0) {
                totalPrice = totalPrice * -1;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return totalPrice;
    }


    /**
     * Also called by calculatePrice with the value it has just assigned, so total and this setter
     * always agree.
     */
    public void setTotal(int total) {
        this.total = total;
    }


    public static class ViewHolder {
        TextView lblProductName, lblProductRate, lblQuantity;
        EditText txtGivenQuantity;
        Spinner spnReasonCode;
    }
}
