/*
 * Sends a manually entered visit report as an SMS. The form holds an ID logged as the doctor ID,
 * product and gift IDs with their quantities, a template ID, comments and a task-status spinner.
 * On save it checks for a SIM, then validates the required fields, then builds a newline-separated
 * message from the form, the user ID and the last stored location. It sends the message to the
 * number in the sms_receiver string, clears the form and shows a success toast.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.TaskStatus;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;
import pk.talbelix.sdms.smartsales.utilities.sms.SmsSender;

public class ManualEntryFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView txt;
    private PreferencesHandler prefs;
    private Spinner spinnerTaskStatus;
    private EditText edtDrId, edtProdId, edtProdQty, edtGiftId, edtGiftQty, edtTemplateId, edtComments;
    private Button btnSubmit;
    private String[] taskStatusArray = null;
    private String strSMS = "";

    /**
     * Stores the section number in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ManualEntryFragment newInstance(int sectionNumber) {
        ManualEntryFragment fragment = new ManualEntryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the save button is handled; any other view ID falls through to the default case and
     * does nothing.
     */
    View.OnClickListener onClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnSave: {
                    Common.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
                    // Without a SIM an error toast is shown, and neither validation nor sending
                    // happens.
                    if (Common.isSimExists(getActivity())) {
                        if (validate()) {
                            AppLog.Error("Doctor ID: " + edtDrId.getText().toString());
                            AppLog.Error("prod ID: " + edtProdId.getText().toString());
                            AppLog.Error("prod qty: " + edtProdQty.getText().toString());
                            AppLog.Error("gift ID: " + edtGiftId.getText().toString());
                            AppLog.Error("gift qty: " + edtGiftQty.getText().toString());
                            AppLog.Error("Template ID: " + edtTemplateId.getText().toString());
                            AppLog.Error("Comments: " + edtComments.getText().toString());

                            // The message holds nine lines: the fixed "2", the user ID, the ID
                            // field, the status code from TaskStatus.fromString, a comma group,
                            // the comments, the template ID, then the last latitude and longitude.
                            // In the comma group both IDs come before both quantities, so product
                            // 5, gift 7, quantities 10 and 2 give "5,7,10,2".
                            strSMS = "2" + "\n"
                                    + prefs.getUserID() + "\n"
                                    + edtDrId.getText().toString() + "\n"
                                    + TaskStatus.fromString(spinnerTaskStatus.getSelectedItem().toString()) + "\n"
                                    + edtProdId.getText().toString() + "," + edtGiftId.getText().toString() + "," + edtProdQty.getText().toString() + "," + edtGiftQty.getText().toString() + "\n"
                                    + edtComments.getText().toString() + "\n"
                                    + edtTemplateId.getText().toString() + "\n"
                                    + prefs.getString("last_latitude") + "\n"
                                    + prefs.getString("last_longitude");

                            AppLog.Error("SMS string: " + strSMS);
                            if (!strSMS.isEmpty())
                                sendMessage(strSMS);
                        }

                    } else
                        AppToast.Show(getActivity(), getString(R.string.sim_card_error));
                }
                break;
                default: break;
            }
        }
    };

    public ManualEntryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manual_entry, container, false);
        prefs = new PreferencesHandler(getActivity());
        spinnerTaskStatus = (Spinner) rootView.findViewById(R.id.spinnerStatus);
        edtDrId = (EditText) rootView.findViewById(R.id.edtDrId);
        edtProdId = (EditText) rootView.findViewById(R.id.edtProdId);
        edtProdQty = (EditText) rootView.findViewById(R.id.edtProdQty);
        edtGiftId = (EditText) rootView.findViewById(R.id.edtGiftId);
        edtGiftQty = (EditText) rootView.findViewById(R.id.edtGiftQty);
        edtTemplateId = (EditText) rootView.findViewById(R.id.edtTemplateId);
        edtComments = (EditText) rootView.findViewById(R.id.edtComments);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSave);
        btnSubmit.setOnClickListener(onClickHandler);


        // Spinner entries come from a string-array resource. The overridden getView restyles only
        // the view shown in the closed spinner, as white text on red at size 20, and the dropdown
        // rows are not restyled here.
        taskStatusArray = getResources().getStringArray(R.array.task_status_array);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.cell_spinner_status_text, taskStatusArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt_status = (TextView) view.findViewById(R.id.txt_template);
                txt_status.setTextColor(getResources().getColor(R.color.white));
                txt_status.setBackgroundColor(getResources().getColor(R.color.red_title));
                txt_status.setTextSize(20);

                return view;
            }
        };
        spinnerTaskStatus.setAdapter(adapter);

        return rootView;
    }



    /**
     * Clears the form and shows the success toast right after passing the text to SmsSender. This
     * method receives no delivery result.
     */
    public void sendMessage(String smsText) {
        SmsSender smsSender = new SmsSender();
        smsSender.sendMessage(getString(R.string.sms_receiver), smsText);
        clearFields();
        AppToast.Show(getActivity(), getString(R.string.sms_success));
    }

    /**
     * Also returns the status spinner to its first entry.
     */
    private void clearFields() {

        edtDrId.setText("");
        edtProdId.setText("");
        edtProdQty.setText("");
        edtGiftId.setText("");
        edtGiftQty.setText("");
        edtTemplateId.setText("");
        edtComments.setText("");
        spinnerTaskStatus.setSelection(0);
    }

    /**
     * Checks the required fields in form order and stops at the first empty one, showing a single
     * empty-field toast. Comments are optional, and text made only of spaces counts as filled.
     */
    public boolean validate() {
        Boolean status = true;
        String message = "";

        if (edtDrId.getText().toString().equals("") || edtDrId.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        } else if (edtProdId.getText().toString().equals("") || edtProdId.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        } else if (edtProdQty.getText().toString().equals("") || edtProdQty.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        } else if (edtGiftId.getText().toString().equals("") || edtGiftId.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        } else if (edtGiftQty.getText().toString().equals("") || edtGiftQty.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        } else if (edtTemplateId.getText().toString().equals("") || edtTemplateId.getText().toString().length() == 0) {
            status = false;
            message = getString(R.string.empty_field);
        }

        if (!status)
            AppToast.Show(getActivity(), message);

        return status;
    }
}
