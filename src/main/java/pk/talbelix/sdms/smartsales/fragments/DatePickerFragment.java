/*
 * Shows a date picker whose starting year, month and day each come from the fragment arguments or,
 * when a key is missing, from the current date, and passes the picked date to the listener set
 * through setCallBack.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date dialog. Arguments "year", "month" (0-based) and "day" give the first date shown (today
 * when absent); setCallBack receives the picked date.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Read only when the dialog is built, so setCallBack must run before the fragment is shown; it
     * is a plain field, not an argument, so a fragment recreated by the system comes back without
     * it.
     */
    private DatePickerDialog.OnDateSetListener onDateSet;

    public DatePickerFragment() {
    }

    public void setCallBack(DatePickerDialog.OnDateSetListener onDateSet) {
        this.onDateSet = onDateSet;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // A missing argument bundle becomes an empty one so each getInt falls back to today; the
        // keys default one by one, so passing only "year" keeps today's month and day.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new DatePickerDialog(requireActivity(), onDateSet,
                args.getInt("year", today.get(Calendar.YEAR)),
                args.getInt("month", today.get(Calendar.MONTH)),
                args.getInt("day", today.get(Calendar.DAY_OF_MONTH)));
    }
}
