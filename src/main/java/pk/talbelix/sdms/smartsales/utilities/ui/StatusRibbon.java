/*
 * Colors a task's status ribbon view by its status word, choosing among orange, red, grey, green
 * and yellow color resources.
 */
package pk.talbelix.sdms.smartsales.utilities.ui;

import android.content.Context;
import android.view.View;

import pk.talbelix.sdms.smartsales.R;

public class StatusRibbon {
    public static void setTaskStatusRibbonBackground(String currentStatus, View taskRibbon, Context context) {

        // A switch on a String is case-sensitive, so only the capitalized and all-lowercase
        // spellings listed match; "PENDING" or any other status leaves the background unchanged,
        // and a null status throws NullPointerException.
        switch (currentStatus) {
            case "Pending":
            case "pending":
                taskRibbon.setBackgroundColor(context.getResources().getColor(R.color.orange));
                break;
            case "Postpone":
            case "postpone":
                taskRibbon.setBackgroundColor(context.getResources().getColor(R.color.red_01));
                break;
            case "Hold":
            case "hold":
                taskRibbon.setBackgroundColor(context.getResources().getColor(R.color.grey_01));
                break;
            case "Done":
            case "done":
                taskRibbon.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case "Assigned":
            case "assigned":
                taskRibbon.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                break;
        }
    }
}
