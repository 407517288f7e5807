/*
 * Shows a list of expenses as rows with a formatted name and an amount labelled in rupees, and
 * keeps the sum of all amounts in a public total. The total is computed once in the constructor
 * from the list it receives. Later changes to that list do not update it unless setTotal is
 * called. Row views are inflated from the given layout and reused through a holder kept as the
 * view's tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Expense;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ExpenseAdapter extends BaseAdapter {
    /**
     * Sum of all expense amounts. For example, amounts 150.5 and 49.5 give 200.0, and an empty
     * list leaves it at 0.
     */
    public float total = 0;
    private final Context ctx;
    private final int res;
    private ArrayList<Expense> expenseList = new ArrayList<Expense>();

    public ExpenseAdapter(Context ctx, int res, ArrayList<Expense> giftsList) {
        this.ctx = ctx;
        this.expenseList = giftsList;
        this.res = res;
        // The sum is built here, before any row is drawn, so getTotal is ready as soon as the
        // adapter exists. setTotal below writes the same value back.
        for(Expense e: giftsList){
            total += e.getExpense_amount();
            AppLog.Error("******** cons :: " +e);
        }
        AppLog.Error("******** " + total);
        setTotal(total);
    }

    @Override
    public int getCount() {
        return expenseList.size();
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
    public View getView(int pos, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {

            LayoutInflater mInflater = ((Activity) ctx).getLayoutInflater();

            view = mInflater.inflate(res, viewGroup, false);

            holder = new ViewHolder();

            holder.txtTitle = (TextView) view.findViewById(R.id.txtExpenseName);
            holder.txtDate = (TextView) view.findViewById(R.id.txtExpenseDate);
            // INVISIBLE, unlike GONE, hides the date but still reserves its space, so the name and
            // amount stay where the layout puts them.
            holder.txtDate.setVisibility(View.INVISIBLE);
            holder.txtAmount = (TextView) view.findViewById(R.id.txtExpenseAmount);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        Expense expense = expenseList.get(pos);
        holder.txtTitle.setText(Common.formatTextFieldsCamelCase(expense.getExpense_name(), ctx, R.string.empty));
        // The amount appears under a "Rs." label on a line of its own.
        holder.txtAmount.setText("Rs.\n" + expense.getExpense_amount());

        return view;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    static class ViewHolder {
        TextView txtTitle, txtDate, txtAmount;
    }
}
