/*
 * Shows sales employees as ranked leaderboard rows, with rank taken from list position, so the
 * list must already be in rank order. The showMonthly flag picks which sales figure each row
 * shows, and setShowMonthly flips it and redraws the list. Each row also turns its productivity
 * string into a value clamped to 0 through 100. That value sets both the strike bar's layout
 * weight and its color band.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;

public class LeaderboardAdapter extends BaseAdapter {

    /**
     * Medal colors for the first three ranks; every other rank gets COLOR_DEFAULT.
     */
    private static final int COLOR_GOLD   = Color.parseColor("#FFD700");
    private static final int COLOR_SILVER = Color.parseColor("#C0C0C0");
    private static final int COLOR_BRONZE = Color.parseColor("#CD7F32");
    private static final int COLOR_DEFAULT = Color.parseColor("#1a5276");

    private final Context context;
    private final ArrayList<SalesDashboard> list;
    /**
     * Not final because setShowMonthly changes it after construction.
     */
    private boolean showMonthly;

    public LeaderboardAdapter(Context context, ArrayList<SalesDashboard> list, boolean showMonthly) {
        this.context = context;
        this.list = list;
        this.showMonthly = showMonthly;
    }

    public void setShowMonthly(boolean showMonthly) {
        this.showMonthly = showMonthly;
        // Redraws the visible rows so the sales column switches to the other figure at once.
        notifyDataSetChanged();
    }

    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int pos) { return list.get(pos); }
    @Override public long getItemId(int pos) { return pos; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leaderboard_entry, parent, false);
            holder = new ViewHolder();
            holder.txtRank = convertView.findViewById(R.id.txtRank);
            holder.txtName = convertView.findViewById(R.id.txtLeaderName);
            holder.txtDesignation = convertView.findViewById(R.id.txtLeaderDesignation);
            holder.txtSales = convertView.findViewById(R.id.txtLeaderSales);
            holder.txtProductivity = convertView.findViewById(R.id.txtLeaderProductivity);
            holder.viewStrikeBar = convertView.findViewById(R.id.viewStrikeBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SalesDashboard item = list.get(position);
        // Rank is 1-based: position 0 shows "1" on gold, and position 3 shows "4" on the default
        // color.
        int rank = position + 1;

        // Rank number + color
        holder.txtRank.setText(String.valueOf(rank));
        int rankColor;
        if      (rank == 1) rankColor = COLOR_GOLD;
        else if (rank == 2) rankColor = COLOR_SILVER;
        else if (rank == 3) rankColor = COLOR_BRONZE;
        else                rankColor = COLOR_DEFAULT;
        holder.txtRank.setBackgroundColor(rankColor);

        // Name
        holder.txtName.setText(item.getEmployeeName());
        // Designation
        holder.txtDesignation.setText(item.getDesignationName());

        // Sales
        String sales = showMonthly ? item.getEmployeeMonthlySale() : item.getEmployeeDailySale();
        // A null or empty sales value shows "0".
        holder.txtSales.setText((sales != null && !sales.isEmpty()) ? sales : "0");

        // Productivity
        String prod = item.getEmployeeProductivity();
        // The text keeps the raw string, so "85.7" shows as "Strike: 85.7%", while the bar below
        // uses the truncated integer.
        String strikeStr = "Strike: " + ((prod != null && !prod.isEmpty()) ? prod : "0") + "%";
        holder.txtProductivity.setText(strikeStr);

        // Strike bar — weight proportional to productivity value
        int strikeVal = 0;
        // The cast truncates toward zero and the result is clamped: "85.7" gives 85, "150" gives
        // 100, "-5" gives 0. A null value throws NullPointerException and non-numeric text throws
        // NumberFormatException; both are caught, leaving 0.
        try { strikeVal = Math.min(100, Math.max(0, (int) Double.parseDouble(prod))); }
        catch (Exception ignored) {}

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.viewStrikeBar.getLayoutParams();
        // Set on every bind because a recycled row still carries the previous row's weight.
        params.weight = strikeVal;
        holder.viewStrikeBar.setLayoutParams(params);

        // Color strike bar: green >= 70, orange >= 40, red < 40
        int barColor;
        // Bands use the truncated value, so "39.9" becomes 39 and the bar shows red.
        if      (strikeVal >= 70) barColor = Color.parseColor("#27ae60");
        else if (strikeVal >= 40) barColor = Color.parseColor("#FF9800");
        else                      barColor = Color.parseColor("#E53935");
        holder.viewStrikeBar.setBackgroundColor(barColor);

        return convertView;
    }

    static class ViewHolder {
        TextView txtRank, txtName, txtDesignation, txtSales, txtProductivity;
        View viewStrikeBar;
    }
}
