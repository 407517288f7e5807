/*
 * Shows the signed-in user's name, address, phone and NIC from preferences in read-only fields. It
 * also holds two broadcast receivers that save the battery level into the same preferences.
 * onAttach creates the shared static PreferencesHandler before onCreateView reads from it, and
 * each receiver replaces that handler with one built from its own context. BatteryReceiver takes
 * the level from each battery broadcast, while ShutdownReceiver first asks for the current battery
 * state and then stores the level.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ProfileFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private EditText edtName, edtAddress, edtPhone, edtNIC;
    /**
     * Static so the nested receivers can use it without a fragment instance; whichever of onAttach
     * or a receiver ran last decides which handler it holds.
     */
    private static PreferencesHandler prefs;
    /**
     * The receivers share this value: BatteryReceiver writes it and ShutdownReceiver stores it. It
     * starts at 0 in each process, so ShutdownReceiver reads the current level before storing it.
     */
    private static int level = 0;

    public static ProfileFragment newInstance(int sectionNumber) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        edtName = (EditText) rootView.findViewById(R.id.txtName);
        edtAddress = (EditText) rootView.findViewById(R.id.txtAddress);
        edtPhone = (EditText) rootView.findViewById(R.id.txtPhone);
        edtNIC = (EditText) rootView.findViewById(R.id.txtNIC);

        // Disabled right after lookup so the fields only display the stored profile and cannot be
        // edited.
        disableEditTextFields();


        edtName.setText("" + Common.formatTextFieldsCamelCase(prefs.getUserName(), getActivity(), R.string.empty));
        edtAddress.setText("" + Common.formatTextFieldsCamelCase(prefs.getString("address", ""), getActivity(), R.string.empty));
        edtPhone.setText("" + Common.formatTextFieldsCamelCase(prefs.getString("cell_no", ""), getActivity(), R.string.empty));
        edtNIC.setText("" + Common.formatTextFieldsCamelCase(prefs.getString("nic", ""), getActivity(), R.string.empty));

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so prefs is ready by the time the fields are filled.
        prefs = new PreferencesHandler(getActivity());
    }

    protected void disableEditTextFields() {
        EditText[] edtItems = {edtName, edtAddress, edtPhone, edtNIC};
        for (EditText editTextField : edtItems
                ) {
            editTextField.setEnabled(false);
        }
    }


    /**
     * Stores the level from every battery broadcast it gets; a broadcast without a "level" extra
     * stores 0.
     */
    public static class BatteryReceiver extends BroadcastReceiver {

        public BatteryReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            level = intent.getIntExtra("level", 0);
            prefs = new PreferencesHandler(context);
            prefs.setBatteryLevel(level);
        }
    }


    public static class ShutdownReceiver extends BroadcastReceiver {
        public ShutdownReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without subscribing, so the level can be read at shutdown.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                // If the extra is missing, the value BatteryReceiver last saw in this process is
                // kept as the default.
                level = battery.getIntExtra("level", level);
            }
            prefs = new PreferencesHandler(context);
            prefs.setBatteryLevel(level);
        }
    }


}
