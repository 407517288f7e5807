/*
 * Saves a free-text feedback comment for one customer as a row in a local database table with
 * is_sync 0. After that it updates the customer's market-visit status and closes. The customer id
 * and name arrive as the "CUSTOMER_ID" and "CUSTOMER_NAME" Intent extras. The employee id comes
 * from PreferencesHandler and the timestamp from Common.getSystemCurrentDateTime.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitFeedbackDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityManagerVisitFeedback extends Activity implements View.OnClickListener {

    private PreferencesHandler preferencesHandler;
    private EditText txtFeedback;
    private Button btnSave;
    private MarketVisitFeedbackDBML marketVisitFeedbackDBML;
    private MarketVisitCustomerDBML marketVisitCustomerDBML;
    private int customerId = 0;
    private String customerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_visit_feedback);

        preferencesHandler = new PreferencesHandler(ActivityManagerVisitFeedback.this);
        marketVisitFeedbackDBML = new MarketVisitFeedbackDBML(ActivityManagerVisitFeedback.this);
        marketVisitCustomerDBML = new MarketVisitCustomerDBML(ActivityManagerVisitFeedback.this);
        txtFeedback = (EditText) findViewById(R.id.txtFeedback);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // Defaults to 0 when the extra is missing; getStringExtra on the next line returns null
        // for a missing name.
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Only a completely empty field is rejected; a comment made only of spaces is
                // accepted because the text is not trimmed.
                if (!txtFeedback.getText().toString().isEmpty()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_sync", 0);
                    contentValues.put("employee_id", preferencesHandler.getUserID());
                    contentValues.put("customer_id", customerId);
                    contentValues.put("customer_name", customerName);
                    contentValues.put("comment", txtFeedback.getText().toString());
                    contentValues.put("date", Common.getSystemCurrentDateTime());

                    // A positive return from insertFeedBack counts as success; otherwise an error
                    // toast is shown and the typed text stays for another try.
                    if (marketVisitFeedbackDBML.insertFeedBack(contentValues) > 0) {
                        AppToast.Show(this, "Saved");
                        txtFeedback.setText("");
                        // The status update runs only after a successful insert, and its result is
                        // not checked before finish closes the screen.
                        marketVisitCustomerDBML.updateMarketCustomerStatus(customerId, "true");
                        finish();
                    } else
                        AppToast.Show(this, "Some error occur");
                } else
                    AppToast.Show(this, "Please enter comment.");
                break;
        }
    }
}
