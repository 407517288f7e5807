/*
 * Shows a DatePicker preset from an incoming date text or from the current date, and hands the
 * chosen date back to the caller. onCreate tries each pattern of PREVIOUS_DATE_FORMATS strictly,
 * in order, and keeps the first that parses. If none does, or the extra is absent, the Calendar
 * keeps the current date. Set returns RESULT_OK with the formatted date and Cancel returns
 * RESULT_CANCELED, and each then finishes the activity.
 */
package pk.talbelix.sdms.smartsales.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pk.talbelix.sdms.smartsales.R;

/**
 * Date picker screen. The optional String extra PREVIOUS_DATE (a date button's text, as
 * Common.parseDateForManagerDashboardButton writes it, or yyyy-MM-dd) is shown first; otherwise
 * today. Returns RESULT_OK with the String extra "Date" as yyyy-MM-dd, the API date format.
 */
public class DateActivity extends Activity {

    /**
     * Parsed with Locale.ENGLISH, so month abbreviations such as Mar are read the same on any
     * device locale.
     */
    private static final String[] PREVIOUS_DATE_FORMATS = {"dd MMM yyyy", "yyyy-MM-dd"};

    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker);
        datePicker = findViewById(R.id.datePicker);

        Calendar calendar = Calendar.getInstance();
        String previous = getIntent().getStringExtra("PREVIOUS_DATE");
        if (previous != null) {
            for (String pattern : PREVIOUS_DATE_FORMATS) {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // Strict parsing rejects a month field of 13 or a day of 32 instead of rolling
                // them over, so such text falls through to the next pattern or to the current
                // date.
                sdf.setLenient(false);
                try {
                    // Trimmed so leading spaces in a button's text do not fail the parse.
                    calendar.setTime(sdf.parse(previous.trim()));
                    break;
                } catch (ParseException ignored) {
                }
            }
        }
        // Calendar.MONTH is 0-based, the same base updateDate expects, so the month needs no
        // adjustment here.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        findViewById(R.id.btnSetDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // getMonth is 0-based, hence the + 1: March is 2 in the picker and is written as
                // 03. Locale.US keeps the digits ASCII whatever the device language.
                result.putExtra("Date", String.format(Locale.US, "%04d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
