/*
 * Shows each employee's SalesDashboard record as a list row. The row holds the formatted name,
 * designation, daily and monthly figures, a productivity percentage with a coloured bar, and a
 * status dot with a login time for logins made today. The filter matches the search text against
 * employee names, ignoring case, and always searches the full list given to the constructor;
 * publishResults then swaps the displayed list and notifies the view. Tapping the location button
 * or the placeholder image opens ActivityEmployeeCurrentLocation with the tapped record. The class
 * also compares User objects by employee name.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.ActivityEmployeeCurrentLocation;
import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.bean.User;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class CustomerSalesAdapter extends BaseAdapter implements Comparator<User>, Filterable {

    private ArrayList<SalesDashboard> userArrayList = new ArrayList<>();
    /**
     * Source list for every search; it never changes here, while userArrayList is replaced by each
     * filter result.
     */
    private final ArrayList<SalesDashboard> allUsersArrayList;
    private final Context context;
    private final int res;
    private String[] designation = null;
    private final PreferencesHandler pref;

    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public CustomerSalesAdapter(Context context, int resourceId,
                                ArrayList<SalesDashboard> userArrayList) {

        this.context = context;
        this.res = resourceId;
        // The caller's list is kept by reference, not copied, and every filter searches it.
        // publishResults later replaces userArrayList with each filter result.
        this.userArrayList = userArrayList;
        this.allUsersArrayList = userArrayList;
        this.pref = new PreferencesHandler(context);
        designation = this.context.getResources().getStringArray(R.array.designation);
    }

    @Override
    public int getCount() {
        // Counts the currently displayed list, which after filtering is the last filter result
        // rather than the full list.
        return userArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return userArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View row = convertView;

        // A new row is inflated and its views looked up only once; recycled rows get the same
        // ViewHolder back from their tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(res, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.mIcon = (MaterialLetterIcon) row.findViewById(R.id.imageGridBusStreet);
            viewHolder.lblEmployeeName = (TextView) row.findViewById(R.id.lblEmployeeName);
            viewHolder.lblEmployeeDesignation = (TextView) row.findViewById(R.id.lblEmployeeDesignation);
            viewHolder.lblEmployeeAmount = (TextView) row.findViewById(R.id.lblEmployeeAmount);
            viewHolder.lblEmployeeMonthlyAmount = (TextView) row.findViewById(R.id.lblEmployeeMonthlyAmount);
            viewHolder.lblEmployeeProductivity = (TextView) row.findViewById(R.id.lblEmployeeProductivity);
            viewHolder.lblEmployeeMonthlySalesAmount = (TextView) row.findViewById(R.id.lblEmployeeMonthlySalesAmount);
            viewHolder.progressProductivity = (ProgressBar) row.findViewById(R.id.progressProductivity);
            viewHolder.btnViewEmployeeLocation = (Button) row.findViewById(R.id.btnViewEmployeeLocation);
            viewHolder.imageViewPlaceHolder = (ImageView) row.findViewById(R.id.imageViewPlaceHolder);
            viewHolder.imageViewPlaceHolder.setEnabled(false);
            viewHolder.viewStatusDot       = row.findViewById(R.id.viewStatusDot);
            viewHolder.lblLoginTime        = (TextView) row.findViewById(R.id.lblLoginTime);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // Positions index the displayed list, so after filtering they follow the filtered order.
        final SalesDashboard item = userArrayList.get(position);

        Log.e("Designationid ----" ," "+ item.getEmployeeDesignationId());

        viewHolder.lblEmployeeName.setText(Common.formatTextFieldsCamelCase(item.getEmployeeName(), context, R.string.empty));
                viewHolder.lblEmployeeAmount.setText(Common.formatTextFieldsCamelCase(item.getEmployeeDailySale(), context, R.string.empty));
                viewHolder.lblEmployeeMonthlyAmount.setText(Common.formatTextFieldsCamelCase(item.getEmployeeMonthlySale(), context, R.string.empty));
                String productivity = Common.formatTextFieldsCamelCase(item.getEmployeeProductivity(),context,R.string.empty).toString();
                // When the formatted value is empty the label shows "0%"; otherwise the sign is
                // added, so "82.7" shows as "82.7%".
                viewHolder.lblEmployeeProductivity.setText(productivity.isEmpty() ? "0%" : productivity + "%");
                viewHolder.lblEmployeeDesignation.setText(""  + Common.formatTextFieldsCamelCase(item.getDesignationName(),context, R.string.not_found));
                viewHolder.lblEmployeeMonthlySalesAmount.setText("Sale: "  + Common.formatTextFieldsCamelCase(item.getEmployeeMonthlyTotalSales(),context, R.string.empty));

        // Employee counts as active only if the login timestamp is from today
        String loginDateTime = item.getLoginDateTime();
        boolean isActiveToday = false;
        String loginTimeStr = "";

        // Today's date is formatted in the device's default time zone, so it can be compared as a
        // prefix of the login string's date part.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Null, empty, or the year-one placeholder timestamp counts as no login, leaving the
        // second dot colour and a blank time.
        if (loginDateTime != null && !loginDateTime.isEmpty() && !loginDateTime.equals("0001-01-01T00:00:00")) {
            if (loginDateTime.startsWith(todayDate)) {
                isActiveToday = true;
                // If parsing fails, the row still counts as active today but shows no login time.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date parsed = sdf.parse(loginDateTime);
                    // A 12-hour clock with an AM/PM marker, so a login at T14:05:00 shows as "In:
                    // 02:05 PM".
                    loginTimeStr = "In: " + new SimpleDateFormat("hh:mm a", Locale.US).format(parsed);
                } catch (Exception ignored) {}
            }
        }

        // Each bind sets a fresh background with an explicit colour, so a recycled row never keeps
        // the previous employee's status colour.
        android.graphics.drawable.GradientDrawable dotBg = new android.graphics.drawable.GradientDrawable();
        dotBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        dotBg.setColor(isActiveToday ? android.graphics.Color.parseColor("#27ae60") : android.graphics.Color.parseColor("#E53935"));
        viewHolder.viewStatusDot.setBackground(dotBg);
        viewHolder.lblLoginTime.setText(loginTimeStr);

        try {
            String productivityValue = item.getEmployeeProductivity();
            int productivityInt = 0;

            if (productivityValue != null && !productivityValue.isEmpty()) {
                // Values are capped at 100 and the fraction is dropped; "82.7" becomes 82.
                // Non-numeric text counts as 0.
                try {
                    productivityInt = (int) Math.min(100, Double.parseDouble(productivityValue));
                } catch (NumberFormatException ignored) {}
            }

            viewHolder.progressProductivity.setProgress(productivityInt);

            // A value of 75 or more gets the first colour, 50 to 74 the second and anything lower
            // the third; for example 82 gets the first and 60 the second.
            String colorHex = productivityInt >= 75 ? "#27AE60" :
                    productivityInt >= 50 ? "#FF9800" : "#E53935";
            int color = android.graphics.Color.parseColor(colorHex);

            // Progress tint lists need API 21, so older devices keep the bar's default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.progressProductivity.setProgressTintList(
                        android.content.res.ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            // ignore parse errors
        }

        viewHolder.mIcon.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        viewHolder.mIcon.setShapeColor(context.getResources().getColor(R.color.colorBlueLight));
        // An empty formatted name gives an empty letter.
        CharSequence employeeNameText = viewHolder.lblEmployeeName.getText();
        // The letter comes from the label's displayed text, so it matches the formatted name.
        viewHolder.mIcon.setLetter(employeeNameText.length() > 0 ? String.valueOf(employeeNameText.charAt(0)) : "");

        // Listeners are set again on every bind so that a recycled row opens the employee now
        // shown in it. Passing item as an extra requires SalesDashboard to be Parcelable or
        // Serializable.
        viewHolder.btnViewEmployeeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Error("GetLocation ----"," btn clicked: "+ item.getEmployeeName());
                Intent employeeCurrentLocationIntent = new Intent(context, ActivityEmployeeCurrentLocation.class);
                employeeCurrentLocationIntent.putExtra("SalesDashboard",item);
                context.startActivity(employeeCurrentLocationIntent);
            }
        });


        // Opens the same screen with the same record as the location button.
        viewHolder.imageViewPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Error("GetLocation ----"," imageview placeholder clicked: "+ item.getEmployeeName());
                Intent employeeCurrentLocationIntent = new Intent(context, ActivityEmployeeCurrentLocation.class);
                employeeCurrentLocationIntent.putExtra("SalesDashboard",item);
                context.startActivity(employeeCurrentLocationIntent);
            }
        });

        return row;
    }
    /**
     * Returns the same filter instance on every call.
     */
    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<SalesDashboard> tempDoctorArrayList = new ArrayList<>();
            if(constraint != null && allUsersArrayList != null) {
                int length         = allUsersArrayList.size();
                int i              = 0;
                while(i < length) {
                    SalesDashboard employee  = allUsersArrayList.get(i);
                    // Each employee name must be non-null, or toLowerCase throws inside the
                    // filter.
                    String employeeFullName = employee.getEmployeeName().toLowerCase();
                    String constraintLower = constraint.toString().toLowerCase();
                    Log.e("LowerEmployeeName>>>>>",employeeFullName + "");
                    Log.e("LowerConstraint>>>>",constraintLower + "");
                    if(employeeFullName.contains(constraintLower)){
                        tempDoctorArrayList.add(employee);
                    }
                    i++;
                }
                filterResults.values = tempDoctorArrayList;
                filterResults.count  = tempDoctorArrayList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Runs on the UI thread. A count above zero refreshes the rows, and zero marks the
            // data set invalid.
            userArrayList = (ArrayList<SalesDashboard>) results.values;
            if(results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    };

    @Override
    public int compare(User lhs, User rhs) {
        return lhs.getEmployeeName().compareTo(rhs.getEmployeeName());
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        MaterialLetterIcon mIcon;
        TextView lblEmployeeName;
        TextView lblEmployeeAmount;
        TextView lblEmployeeDesignation;
        TextView lblEmployeeMonthlyAmount;
        TextView lblEmployeeProductivity;
        TextView lblEmployeeMonthlySalesAmount;
        ProgressBar progressProductivity;
        Button btnViewEmployeeLocation;
        ImageView imageViewPlaceHolder;
        android.view.View viewStatusDot;
        android.widget.TextView lblLoginTime;
    }
}
