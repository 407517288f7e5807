/*
 * Shows one row per delivery sales detail, with product name, required quantity, rate and an
 * editable taken quantity. Each edit writes the new text back into that row's DeliverySalesDetail
 * and recalculates its price into totalPrices, keyed by detail id. The rounded prices are summed
 * into total, and then the activity's reloadOrderList is called. The item list sits in a static
 * field, so all instances share whichever list the latest constructor stored.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.ActivityOrderDeliverySalesReturn;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DeliverySalesDetail;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ListViewDeliverSalesRetAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Static, so constructing a second adapter replaces the list that every existing instance
     * reads through getCount and getView.
     */
    public static ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList;
    /**
     * Maps a detail id to that row's unrounded price; a row has an entry only while its taken
     * quantity is non-empty.
     */
    public HashMap<Integer, Float> totalPrices = new HashMap<Integer, Float>();
    public int currentTotalPrice;
    private float price = 0;
    /**
     * Whole-number sum of the rounded row prices, rebuilt by calculatePrice after each edit.
     */
    public int total = 0;
    /**
     * Receives the taken quantity stored before the current edit is written back, and is used only
     * for logging.
     */
    String temp = "";

    public ListViewDeliverSalesRetAdapter(Context context, ArrayList<DeliverySalesDetail> deliverySalesDetailArrayList) {
        this.context = context;
        ListViewDeliverSalesRetAdapter.deliverySalesDetailArrayList = deliverySalesDetailArrayList;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deliverySalesDetailArrayList.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows are not reused; every row is inflated anew.
        view = null;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.cell_deliver_sales_return, null);
            holder.lblProductName = (TextView) view.findViewById(R.id.lblProductName);
            holder.lblProductRate = (TextView) view.findViewById(R.id.lblProductRate);
            holder.lblQuantity = (TextView) view.findViewById(R.id.lblQuantity);
            holder.txtTakenQuantity = (EditText) view.findViewById(R.id.txtTakenQuantity);
            // The tag holds the position only briefly: it is read back as the view id and then
            // replaced by the row object.
            holder.txtTakenQuantity.setTag(position);
            if (deliverySalesDetailArrayList.get(position) != null)
                holder.txtTakenQuantity.setText(deliverySalesDetailArrayList.get(position).getTakenQuantity());
            // With five rows, position 4 gets the Done action and positions 0 to 3 get Next, so
            // the keyboard moves from field to field and closes on the last one.
            if (position == getCount() - 1)
                holder.txtTakenQuantity.setImeOptions(EditorInfo.IME_ACTION_DONE);
            else
                holder.txtTakenQuantity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DeliverySalesDetail deliverySalesDetail = deliverySalesDetailArrayList.get(position);
        holder.lblProductName.setText("" + deliverySalesDetail.getProductName());
        holder.lblQuantity.setText("Required: " + deliverySalesDetail.getProdQty());
        holder.lblProductRate.setText("Rate: " + deliverySalesDetail.getCostPrice());
        // The text is set before the watcher is attached, so filling a freshly inflated row does
        // not start a price recalculation.
        holder.txtTakenQuantity.setText("" + deliverySalesDetail.getTakenQuantity());
        int tag_qty_pos = (int) (holder.txtTakenQuantity.getTag());
        holder.txtTakenQuantity.setId(tag_qty_pos);
        holder.txtTakenQuantity.setTag(deliverySalesDetail);
        holder.txtTakenQuantity.setTag(deliverySalesDetail);
        final ViewHolder finalHolder = holder;
        holder.txtTakenQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // By now the tag holds the row object set above, not the position.
                DeliverySalesDetail deliverySalesDetailTemp1 = (DeliverySalesDetail) finalHolder.txtTakenQuantity.getTag();
                temp = deliverySalesDetailTemp1.getTakenQuantity();
                AppLog.Error("AddPrice ------"," "+temp);
                insertUpdateValues(s);
            }

            private void insertUpdateValues(Editable s) {
                DeliverySalesDetail tag = (DeliverySalesDetail) finalHolder.txtTakenQuantity.getTag();
                // A cleared field is stored as an empty quantity, which makes calculatePrice drop
                // this row's entry from totalPrices.
                if (!finalHolder.txtTakenQuantity.getText().toString().isEmpty()) {
                    // Writes into the row object captured for this position, which is the same
                    // object held in the tag.
                    deliverySalesDetail.setTakenQuantity(((EditText) finalHolder.txtTakenQuantity).getText().toString());
                } else {
                    deliverySalesDetail.setTakenQuantity("");
                }
                calculatePrice(deliverySalesDetail);
            }
        });

        return view;
    }

    /**
     * The row price is the quantity times the cost price, fraction included. For example, cost
     * 12.75 and quantity 3 give 38.25, which the total rounds to 38. The quantity has to parse as
     * an int, because Integer.parseInt throws on any other text.
     */
    private void calculatePrice(DeliverySalesDetail deliverySalesDetail) {
        // An empty quantity removes the row's entry, so a cleared row stops adding to the total.
        if (deliverySalesDetail.getTakenQuantity().length() <= 0) {
            AppLog.Error("Removed " + deliverySalesDetail.getDetailId());
            totalPrices.remove(deliverySalesDetail.getDetailId());
        } else {
            AppLog.Error("Added" );
            if (!deliverySalesDetail.getTakenQuantity().isEmpty() && deliverySalesDetail.getTakenQuantity() != null) {
                deliverySalesDetail.setTakenQuantity(deliverySalesDetail.getTakenQuantity());
                double d = deliverySalesDetail.getCostPrice();
                float actualCost = (float) d;
                price = Integer.parseInt(deliverySalesDetail.getTakenQuantity()) * actualCost;
                AppLog.Error("Added: " + price);
                totalPrices.put(deliverySalesDetail.getDetailId(), price);
            }
        }
        // The sum is rebuilt from the whole map rather than adjusted, so it does not depend on the
        // order of edits. For example, row prices 38.25 and 10.6 give 38 + 11 = 49.
        total = 0;
        for (Map.Entry<Integer, Float> count : totalPrices.entrySet()) {
            total = total + Math.round(count.getValue());
            AppLog.Error("******** cons :: " + count.getKey() + " | " + count.getValue());
        }
        AppLog.Error("******** " + total);
        // The total is already stored when the next line casts the activity's static context and
        // calls reloadOrderList; that cast throws ClassCastException if the context is any other
        // type.
        setTotal(total);
        ((ActivityOrderDeliverySalesReturn) ActivityOrderDeliverySalesReturn.context).reloadOrderList();
    }

    private int addPrice(int unitprice, String takenQuantity, int total) {
        int quantity = 0, finalcalc = 0;
        if (takenQuantity.equals(""))
            takenQuantity = "0";
        try {
            quantity = Integer.parseInt(takenQuantity);
            finalcalc = total;
            finalcalc = finalcalc + (quantity * unitprice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return finalcalc;
    }

    private int subPrice(int unitprice, String takenQuantity, int total) {
        int quantity = 0, finalcalc = 0;
        if (takenQuantity.equals(""))
            takenQuantity = "0";
        try {
            quantity = Integer.parseInt(takenQuantity);
            finalcalc = total;
            finalcalc = finalcalc - (quantity * unitprice);
            if (finalcalc < 0)
                finalcalc = finalcalc * -1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return finalcalc;
    }

    public void setTotal(int i) {
        this.total = i;
    }

    /**
     * Holds the four views found in one inflated row and is stored as that row's tag.
     */
    public static class ViewHolder {
        TextView lblProductName;
        TextView lblProductRate;
        EditText txtTakenQuantity;
        TextView lblQuantity;
    }
}
