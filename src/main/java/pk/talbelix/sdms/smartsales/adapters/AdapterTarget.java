/*
 * Shows product sales targets as rows built from five parallel string lists, where index i in each
 * list describes the same product. The product name list goes to ArrayAdapter, so its size sets
 * the row count. The daily, monthly, balance and achieved lists are read at the same position and
 * must be at least as long. Rows come from a fixed layout and reuse a ViewHolder stored as the row
 * tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Product;

public class AdapterTarget extends ArrayAdapter<String> {


    ArrayList<Product> products=null;
    ArrayList<String> productName=null;
    ArrayList<String> dailyTarget=null;
    ArrayList<String> monthlyTarget=null;
    ArrayList<String> balanceAmount=null;
    ArrayList<String> totalAmountAchieved=null;
    Context activity_context=null;

    public AdapterTarget(Context context, int layoutResourceId, ArrayList<String> mProductName, ArrayList<String> mDailyTarget, ArrayList<String> mMonthlyTargets, ArrayList<String> mBalanceAmount,ArrayList<String> mTotal_Amount_Achieved)
    {
        // Handing mProductName to ArrayAdapter makes the inherited getCount equal its size; the
        // other lists are not checked against it.
        super(context, layoutResourceId, mProductName);
        this.productName=mProductName;
        this.dailyTarget=mDailyTarget;
        this.monthlyTarget=mMonthlyTargets;
        this.balanceAmount=mBalanceAmount;
        this.totalAmountAchieved=mTotal_Amount_Achieved;
        this.activity_context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the list.
            row = inflater.inflate(R.layout.target_row_layout, null, false);
            holder = new ViewHolder();
            holder.txtProductName = (TextView) row.findViewById(R.id.txtProductName);
            holder.txtDailyTarget = (TextView) row.findViewById(R.id.txtDailyTarget);
            holder.txtBalanceAmount = (TextView) row.findViewById(R.id.txtBalanceAmount);
            holder.txtMonthlyTarget = (TextView) row.findViewById(R.id.txtMonthlyTarget);
            holder.txtTotalAmountAchieved = (TextView) row.findViewById(R.id.txtTotalAmountAchived);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // holder is assigned on both branches; it could be null only if a recycled row carried no
        // tag.
        if (holder != null) {

            holder.txtProductName.setText(productName.get(position));
            // Each of these gets throws IndexOutOfBoundsException when its list is shorter than
            // the name list at this position.
            holder.txtDailyTarget.setText(dailyTarget.get(position));
            holder.txtMonthlyTarget.setText(monthlyTarget.get(position));
            holder.txtBalanceAmount.setText(balanceAmount.get(position));
            holder.txtTotalAmountAchieved.setText(totalAmountAchieved.get(position));

        }

        return row;
    }

    static class ViewHolder {

        public TextView txtProductName;
        public TextView txtDailyTarget;
        public TextView txtMonthlyTarget;
        public TextView txtBalanceAmount;
        public TextView txtTotalAmountAchieved;

    }
}
