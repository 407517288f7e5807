/*
 * Lists the outlets stored in the local outlet database and plots them as map markers, with two
 * tab buttons switching between the list and the map. Loading runs in asyncPopulateOutlet: its
 * background step reads every outlet into the shared outletList, and its UI step rebuilds the
 * adapter, clears and redraws the markers, centres the camera on the first outlet and attaches the
 * click and long-click listeners. A long click opens a confirmation dialog whose OK button runs
 * asyncDeleteOutlet, which then starts asyncPopulateOutlet again. The two shared fields
 * myGoogleMap and outletList decide whether a load also draws markers or must be repeated once the
 * map arrives.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.OutletAdapter;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityAllOutlet extends Activity implements View.OnClickListener, OnMapReadyCallback {
    private LinearLayout linearDetialView, linearMapView;
    private Button btn_detail_view, btn_map_view;
    private ListView lvOutlet;
    private OutletAdapter outletAdapter;
    private OutletDBML outletDB;
    /**
     * Assigned on the background thread by the load task and read by onMapReady and the long-click
     * listener; it stays null until the first load has read the database.
     */
    private ArrayList<Outlet> outletList;
    /**
     * Null until onMapReady runs; while it is null, a load fills the list only.
     */
    private GoogleMap myGoogleMap;
    private MapFragment mapFragment;
    /**
     * A single options object that the load loop refills with each outlet's values before each
     * addMarker call.
     */
    private MarkerOptions markerOptions;

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_all_outlet);
        outletDB = new OutletDBML(this);
        btn_detail_view = (Button) findViewById(R.id.btn_detail_view);
        btn_detail_view.setOnClickListener(this);
        btn_map_view = (Button) findViewById(R.id.btn_map_view);
        btn_map_view.setOnClickListener(this);
        linearDetialView = (LinearLayout) findViewById(R.id.linearDetialView);
        linearMapView = (LinearLayout) findViewById(R.id.linearMapView);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragmentMapOutlet);
        // The map arrives through onMapReady while the outlets load in a separate task. If the
        // load finishes first, onMapReady runs the load again so the markers get drawn.
        mapFragment.getMapAsync(this);
        new asyncPopulateOutlet().execute();
        // The screen opens on the list tab.
        selectTab(R.id.btn_detail_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_detail_view:
                selectTab(R.id.btn_detail_view);
                break;
            case R.id.btn_map_view:
                selectTab(R.id.btn_map_view);

                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myGoogleMap = googleMap;
        //After Map ready, you can access all its methods //
        if (myGoogleMap != null) {
            Log.e("Map----------", "Map Loaded");
            // If the first load is still running, it finds the map set when it reaches its UI step
            // and draws the markers itself, so no second run is needed. A repeat run clears the
            // map before drawing, so markers are not doubled.
            if (outletList != null) {
                new asyncPopulateOutlet().execute();
            }
        } else {
            AppToast.Show(this, "Map is null");
            Log.e("Map----------", "Map is null");
        }

    }

    /**
     * Inflates one content view when created and refills it for each marker that is tapped.
     * Because getInfoWindow returns null, the Maps API keeps its default window frame and places
     * the view from getInfoContents inside it.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.windowTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.windowSnippet));
            tvSnippet.setText(marker.getSnippet());
            ImageView view = (ImageView) myContentsView.findViewById(R.id.windowImage);
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }

    /**
     * Reuses the dialog_url layout by hiding its password field and port settings and showing the
     * delete message. Cancel only closes the dialog. OK closes it and deletes the outlet in the
     * background. Back presses and outside touches are disabled, so only the two buttons close it.
     */
    private void showDeleteDialog(final Outlet outlet) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.dialog_title_delete);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_url);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.dialog_title_delete);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_outlet_normal, 0, 0, 0);
        EditText edt = (EditText) dialog.findViewById(R.id.edtPass);
        edt.setVisibility(View.GONE);
        LinearLayout llSettings = (LinearLayout) dialog.findViewById(R.id.llPortConfig);
        llSettings.setVisibility(View.GONE);
        TextView txtExit = (TextView) dialog.findViewById(R.id.txtDesc);
        txtExit.setVisibility(View.VISIBLE);
        txtExit.setText(R.string.delete_msg);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is sized to 90% of the screen width, e.g. 1080 px gives 972 px, with height
        // fitting its content.
        lp.width = (int) (metrics.widthPixels * 0.90f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Button btt = (Button) dialog.findViewById(R.id.btnCancel);
        btt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        btt = (Button) dialog.findViewById(R.id.btnDone);
        btt.setText("OK");
        btt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                new asyncDeleteOutlet().execute(outlet);
            }
        });
        dialog.show();
    }

    private class asyncPopulateOutlet extends AsyncTask<Void, Void, ArrayList<Outlet>> {

        @Override
        protected ArrayList<Outlet> doInBackground(Void... voids) {

            // The list is stored in the field before it is returned, so the long-click listener
            // and onMapReady see the latest load.
            outletList = outletDB.getAllOutlet();
            return outletList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Outlet> outlets) {
            super.onPostExecute(outlets);
            AppLog.Error("> " + outlets.size());
            lvOutlet = (ListView) findViewById(R.id.lvOutlet);
            outletAdapter = new OutletAdapter(ActivityAllOutlet.this,
                    R.layout.cell_outlet_item, outlets);
            outletAdapter.notifyDataSetChanged();
            lvOutlet.setAdapter(outletAdapter);
            lvOutlet.setEmptyView(findViewById(R.id.emptyOutletList));
            lvOutlet.invalidate();
            // Markers from an earlier run are removed. With no outlets, the camera and item
            // listeners are left untouched. Listeners attached by an earlier run stay on the same
            // ListView.
            if (myGoogleMap != null) {
                myGoogleMap.clear();
            }
            if(outlets.size() > 0) {

                markerOptions = new MarkerOptions();
                if (myGoogleMap != null) {
                myGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
                // The camera moves to the first outlet in database order at street-level zoom,
                // facing east and tilted 30 degrees.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(outlets.get(0).getOutletLat(), outlets.get(0).getOutletLong())) // Sets the center of the map to the first outlet
                        .zoom(17f)                   // Sets the zoom
                        .bearing(90)                // Sets the orientation of the camera to east
                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                        .build();                   // Creates a CameraPosition from the builder
                myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                for (Outlet item : outlets) {
                    // Each outlet becomes a red marker titled with its name, with its area name as
                    // the snippet shown by MyInfoWindowAdapter.
                    markerOptions.position(new LatLng(item.getOutletLat(), item.getOutletLong()));
                    markerOptions.title(item.getOutletName());
                    markerOptions.snippet(item.getOutletAreaName());
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    myGoogleMap.addMarker(markerOptions);
                }
                }

                lvOutlet.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Indexes the field, which holds the same list object the adapter was
                        // built from, so position i matches the tapped row.
                        final Outlet outlet = outletList.get(i);
                        AppLog.Error("Outlet: " + outlet.toString());
                        showDeleteDialog(outlet);
                        return true;
                    }
                });

                lvOutlet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The outlet travels as an intent extra under the key "Outlet", which the
                        // putExtra call allows only because Outlet is Serializable or Parcelable.
                        Outlet outlet = outlets.get(i);
                        Intent outletDetailIntent = new Intent(getApplicationContext(), ActivityOutletDetail.class);
                        outletDetailIntent.putExtra("Outlet", outlet);
                        startActivity(outletDetailIntent);
                    }
                });
            }
        }
    }

    /**
     * Both buttons are first reset, then the chosen one is disabled and shown pressed so the
     * active tab cannot be clicked again. The map tab makes the list INVISIBLE, so it keeps its
     * layout space, while the list tab makes the map GONE. An unknown id leaves both buttons
     * enabled and the views unchanged.
     */
    private void selectTab(int id) {
        btn_detail_view.setEnabled(true);
        btn_detail_view.setPressed(false);
        btn_map_view.setEnabled(true);
        btn_map_view.setPressed(false);
        switch (id) {
            case R.id.btn_detail_view:
                btn_detail_view.setEnabled(false);
                btn_detail_view.setPressed(true);
                linearDetialView.setVisibility(View.VISIBLE);
                linearMapView.setVisibility(View.GONE);
                break;
            case R.id.btn_map_view:
                btn_map_view.setEnabled(false);
                btn_map_view.setPressed(true);
                linearDetialView.setVisibility(View.INVISIBLE);
                linearMapView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Deletes one outlet in the background: its customer image file, if a path is stored, then its
     * outlet row and its image rows by outlet id. The result is the count returned for the outlet
     * row delete.
     */
    private class asyncDeleteOutlet extends AsyncTask<Outlet, Void, Integer> {

        int isOutletDeleted = 0, isOutletImageDeleted = 0;

        @Override
        protected Integer doInBackground(Outlet... params) {
            if (!params[0].getOutletCustomerImage().isEmpty()) {
                Common.deleteURIPath(ActivityAllOutlet.this, params[0].getOutletCustomerImage());
            }
            AppLog.Error("params: " + params[0]);
            isOutletDeleted = outletDB.deleteOutletById(params[0].getOutletId());
            isOutletImageDeleted = outletDB.deleteOutletImage(params[0].getOutletId());
            return isOutletDeleted;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            AppLog.Error("result: " + result);
            // The success toast appears only when at least one outlet row was removed.
            if (result > 0) {
                outletAdapter.notifyDataSetChanged();
                lvOutlet.invalidate();
                AppToast.Show(ActivityAllOutlet.this, "Outlet Deleted Successfully!");
            }
            // The list and map are reloaded whether or not the delete succeeded, so they reflect
            // the database as it now stands.
            new asyncPopulateOutlet().execute();
        }
    }
}
