/*
 * Styles the rows of a side menu from their label text: setIndicatorBackground picks the icon
 * drawn at the start of a TextView, and setItemCounter fills a badge with a count taken from a
 * Dashboard. Both match the label without regard to case, first against localized string resources
 * and then, for some entries, against fixed English literals. The two methods share no state and
 * can be called in either order.
 */
package pk.talbelix.sdms.smartsales.utilities.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Dashboard;
import pk.talbelix.sdms.smartsales.bean.Designation;

public class MenuItemStyle {

    /**
     * Compares currentStatus with each label in turn and stops at the first match, so a literal
     * further down, such as "History" or "Expense", applies only when the earlier resource string
     * did not already match. Each branch replaces all four compound drawables, putting the chosen
     * icon on the left at its intrinsic size and clearing the top, right and bottom. A null
     * currentStatus throws NullPointerException on the first comparison, and empId is read only
     * for the dashboard label.
     */
    public static void setIndicatorBackground(String currentStatus, TextView taskIndicator, Context context, int empId) {

        // Each getString call reads the text for the current locale, so these branches follow the
        // app's translations.
        if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_doctor))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_doctor), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_expense))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_expense), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_pharmacist))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_pharmacy), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_history))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_history), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_manual))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_manual), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_settings))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_sign_out), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.logout))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_sign_out), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_previous_order))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_settings), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_outlet))
                || currentStatus.equalsIgnoreCase("add outlet")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_outlet), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_notification))
                || currentStatus.equalsIgnoreCase(context.getString(R.string.title_send_notification))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_notification), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_manual_route))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_manual), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_dashboard))) {
            // The dashboard icon depends on role: empId is converted by Designation.fromInteger,
            // and only a result equal to Manager gets the doctor icon, while any other result gets
            // the notification icon.
            if (Designation.fromInteger(empId) == Designation.Manager)
                taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_doctor), null, null, null);
            else
                taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_notification), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.employees_location))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.add_outlet_24), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_market_visit))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_history), null, null, null);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_daily_summary))) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_manual), null, null, null);
        } else if (currentStatus.equalsIgnoreCase("Order Summary")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.order_summary), null, null, null);
        } else if (currentStatus.equalsIgnoreCase("Route Request")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_request_route), null, null, null);
        } else if (currentStatus.equalsIgnoreCase("Day Report Summary")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.day_report_summary), null, null, null);
        } else if (currentStatus.equalsIgnoreCase("Sync Up/Down")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.sync_logo), null, null, null);
        } else if (currentStatus.equalsIgnoreCase("Attendance")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_attendance), null, null, null);
        }
        else if (currentStatus.equalsIgnoreCase("Update Location")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_location), null, null, null);
        }
        else if (currentStatus.equalsIgnoreCase("Close Day")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_close_day), null, null, null);
        }
        else if (currentStatus.equalsIgnoreCase("History")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_history), null, null, null);
        }
        else if (currentStatus.equalsIgnoreCase("Chat")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_enter_comments), null, null, null);
        }
        else if (currentStatus.equalsIgnoreCase("Expense")) {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_expense_new), null, null, null);
        }
        else {
            taskIndicator.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.side_menu_action_sign_out), null, null, null);
        }
    }

    /**
     * Shows a numeric badge for four labels only: the doctor list with the assigned-customer
     * count, previous orders with pending orders, manual route with the manual-route count, and
     * notifications with the notification count. For those labels a count above zero is written
     * and shown, and zero or a negative count hides the badge. The dashboard is read only when one
     * of these labels matches, so a null dashboard fails only in that case.
     */
    public static void setItemCounter(String currentStatus, TextView textViewCount, Context context, Dashboard dashboard) {

        if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_doctor))) {
            if (dashboard.getCountCustomerAssigned() > 0) {
                // %02d with Locale.ENGLISH pads to at least two ASCII digits: 7 becomes "07", 12
                // stays "12" and 125 prints as "125".
                textViewCount.setText(String.format(Locale.ENGLISH, "%02d", dashboard.getCountCustomerAssigned()));
                textViewCount.setVisibility(View.VISIBLE);
            } else
                textViewCount.setVisibility(View.INVISIBLE);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_previous_order))) {
            if (dashboard.getCountPendingOrder() > 0) {
                textViewCount.setText(String.format(Locale.ENGLISH, "%02d", dashboard.getCountPendingOrder()));
                textViewCount.setVisibility(View.VISIBLE);
            } else
                textViewCount.setVisibility(View.INVISIBLE);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_manual_route))) {
            if (dashboard.getCountManualRoute() > 0) {
                textViewCount.setText(String.format(Locale.ENGLISH, "%02d", dashboard.getCountManualRoute()));
                textViewCount.setVisibility(View.VISIBLE);
            } else
                textViewCount.setVisibility(View.INVISIBLE);
        } else if (currentStatus.equalsIgnoreCase(context.getString(R.string.title_notification))) {
            if (dashboard.getCountNotifications() > 0) {
                textViewCount.setText(String.format(Locale.ENGLISH, "%02d", dashboard.getCountNotifications()));
                textViewCount.setVisibility(View.VISIBLE);
            } else
                textViewCount.setVisibility(View.INVISIBLE);
        } else
            textViewCount.setVisibility(View.INVISIBLE);
    }
}
