/*
 * Lets a manager edit a free-text summary that is kept in preferences. The field is filled from
 * the stored value when the view is created, and the save button overwrites that value with the
 * current text.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.dbml.ManagerDsDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ManagerDSFragment extends Fragment {

    private View rootView;
    private Button btnSave;
    private EditText txtSummary;
    private PreferencesHandler preferencesHandler;
    private ManagerDsDBML managerDsDBML;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_managerds,
                viewGroup, false);
        preferencesHandler = new PreferencesHandler(getActivity());
        managerDsDBML = new ManagerDsDBML(getActivity());

        txtSummary = (EditText) rootView.findViewById(R.id.txtSummary);
        // Pre-fills the field so earlier text can be edited rather than retyped.
        txtSummary.setText(preferencesHandler.getManagerSummary());
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the text as entered, including an empty string, replacing the previous
                // summary.
                preferencesHandler.setManagerSummary(txtSummary.getText().toString());
                AppToast.Show(getActivity(), "Summary saved.");
            }
        });

        return rootView;
    }
}
