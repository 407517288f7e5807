/*
 * Shows a menu of buttons, each of which either swaps another screen into the host's
 * R.id.container or starts a separate activity. All wiring happens in onCreateView, which looks up
 * each button in fragment_dashboard_menu and attaches a click listener; the fragment holds no data
 * and reads nothing beyond its layout. Only the expense and current route detail buttons add their
 * transaction to the back stack, under "DashboardMenu", so back returns to this menu from those
 * two screens, while the other fragment replacements drop the menu.
 */
package pk.talbelix.sdms.smartsales.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pk.talbelix.sdms.smartsales.ActivityCurrentOrders;
import pk.talbelix.sdms.smartsales.ActivityLoadSheet;
import pk.talbelix.sdms.smartsales.R;

public class DashboardMenuFragment extends Fragment {

    private View rootView;
    /**
     * Button references are kept as fields, but all the use shown is inside onCreateView.
     */
    private Button btnCustomers;
    private Button btnGetCustomers;
    private Button btnSyncUp;
    private Button btnLoadSheet;
    private Button btnCloseDay;
    private Button btnRoutes;
    private Button btnExpense;
    private Button btnCurrentRouteDetail;
    private Button btnOutlet;
    private Button btnCurrentOrders;
    private Button btnTarget;
    private Button btnOrderDelivery;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_menu, container, false);

        // Every lookup is used without a null check, so each of these ids must exist in the
        // layout, or setting its listener throws a NullPointerException.
        btnCustomers = (Button) rootView.findViewById(R.id.btnCustomer);
        btnGetCustomers = (Button) rootView.findViewById(R.id.btnGetCustomers);
        // Replaces the menu without a back stack entry, so back does not return here.
        btnGetCustomers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new GetCustomerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });

        btnCustomers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other fragment buttons, this uses getParentFragmentManager and also
                // sets the activity title to "Customers"; the others leave the title unchanged.
                Fragment fragment = new DoctorFragment();
                FragmentManager fragmentManager = getParentFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                getActivity().setTitle("Customers");

            }
        });

        btnCloseDay = (Button) rootView.findViewById(R.id.btnCloseDay);
        btnCloseDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new SettingFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });

        btnLoadSheet = (Button) rootView.findViewById(R.id.btnLoadSheet);
        // Opens as a separate activity, so the menu stays underneath and back returns to it.
        btnLoadSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityLoadSheet.class);
                startActivity(intent);
            }
        });

        btnExpense = (Button) rootView.findViewById(R.id.btnExpense);
        btnExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ExpenseFragment();
                FragmentManager fragmentManager = getFragmentManager();
                // One of two buttons that add to the back stack under "DashboardMenu", so back
                // returns to this menu.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("DashboardMenu").commit();
            }
        });

        btnCurrentRouteDetail = (Button) rootView.findViewById(R.id.btnCurrentRouteDetail);
        btnCurrentRouteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CurrentRouteDetailFragment();
                FragmentManager fragmentManager = getFragmentManager();
                // Same back stack behaviour as the expense button, under the same name.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("DashboardMenu").commit();

            }
        });
        btnOutlet = (Button) rootView.findViewById(R.id.btnOutlet);
        btnOutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new OutletFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });

        btnCurrentOrders = (Button) rootView.findViewById(R.id.btnCurrentOrders);
        btnCurrentOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityCurrentOrders.class);
                startActivity(intent);
            }
        });

        btnRoutes = (Button) rootView.findViewById(R.id.btnRoutes);
        btnRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new AreaFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });
        btnSyncUp = (Button) rootView.findViewById(R.id.btnSyncUp);
        // Enabled explicitly before its listener is attached, so it is clickable whatever the
        // layout declares.
        btnSyncUp.setEnabled(true);
        btnSyncUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new SyncFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });

        btnTarget = (Button) rootView.findViewById(R.id.btnTargetDashboard);
        btnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new DashboardFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });

        btnOrderDelivery = (Button) rootView.findViewById(R.id.btnOrderDelivery);
        btnOrderDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the menu with no back stack entry, like most of the fragment buttons
                // here.
                Fragment fragment = new OrderDeliveryFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        //Animation
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        // Only the customers button fades in, over one second with a decelerating curve.
        btnCustomers.setAnimation(animation);

        return rootView;
    }
}
