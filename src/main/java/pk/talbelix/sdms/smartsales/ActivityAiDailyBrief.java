/*
 * Shows the AI sales brief and its generation date that were saved in preferences, and shares the
 * brief through WhatsApp or, when WhatsApp is not installed, through the system share chooser.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class ActivityAiDailyBrief extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_daily_brief);

        final PreferencesHandler prefs = new PreferencesHandler(this);
        Button btnBack = findViewById(R.id.btnBack);
        Button btnShare = findViewById(R.id.btnShareWhatsApp);
        TextView txtFullBrief = findViewById(R.id.txtFullBrief);
        TextView txtBriefDate = findViewById(R.id.txtBriefDate);

        btnBack.setOnClickListener(v -> finish());

        // Populate brief and date
        String brief = prefs.getAiDailyBrief();
        // Both values are read once here and captured by the share listener, so a brief saved
        // later appears only after the activity is created again.
        String date = prefs.getAiBriefDate();

        // An empty date hides the label entirely; a date "D" shows as "Generated: D".
        txtBriefDate.setText(date.isEmpty() ? "" : "Generated: " + date);
        txtFullBrief.setText(brief.isEmpty() ? "No brief available yet. Brief is generated at login." : brief);

        // WhatsApp share
        btnShare.setOnClickListener(v -> {
            // With date "D" and brief "B" the text is the header line, "_Generated: D_", a blank
            // line, then "B"; WhatsApp renders the asterisks as bold and the underscores as
            // italics.
            String text = "📊 *AI Sales Brief*\n"
                    + (date.isEmpty() ? "" : "_Generated: " + date + "_\n\n")
                    + brief;

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage("com.whatsapp");

            // Pinning the package makes resolveActivity return null when WhatsApp is absent, which
            // triggers the fallback.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // WhatsApp not installed — open generic share
                intent.setPackage(null);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
