/*
 * Supplies a custom info window for Google Map markers on a daily route. The route item is looked
 * up by the index that each marker stores in its snippet. One view is inflated in the constructor
 * and refilled on every getInfoWindow call, so all markers share it. The title comes from the
 * marker itself, while address and area come from the DailyRoute at that index.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;

public class BallonAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater = null;
    private final ArrayList<DailyRoute> centreItems;
    private final Context context;
    private final View v;
    /**
     * Starts as the constructor argument and is overwritten with the marker's snippet on each
     * getInfoWindow call.
     */
    private String position;
    private TextView txtTitle,txtCity,txtArea;

    public BallonAdapter(Context ctx, LayoutInflater inflater, ArrayList<DailyRoute> tasks, String pos) {
        this.inflater = inflater;
        this.centreItems = tasks;
        this.position = pos;
        this.context = ctx;

        // View object is created
        v = inflater.inflate(R.layout.cell_map_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        if (marker.isInfoWindowShown()) {

            marker.hideInfoWindow();
            marker.showInfoWindow();
        }

        return null;
    }

    @Override
    public View getInfoWindow(final Marker m) {

        if(m != null) {

            // view is defined
            txtTitle = (TextView)v.findViewById(R.id.txtDrName);
            txtCity = (TextView)v.findViewById(R.id.txtDrAddress);
            txtArea = (TextView)v.findViewById(R.id.txtDrArea);

            // View is populated with data
            txtTitle.setText(""+ m.getTitle());
            // Selecting the label allows marquee scrolling of long text where the layout enables
            // it.
            txtTitle.setSelected(true);
            // the snippet holds the index of the route item in centreItems
            position = m.getSnippet();
            // parseInt throws NumberFormatException for a non-numeric snippet, and get throws when
            // the index is past the list end; snippet "2" reads the third route item.
            txtCity.setText(""+centreItems.get(Integer.parseInt(position)).getDocClinicAdd());
            txtCity.setSelected(true);

            txtArea.setText(""+centreItems.get(Integer.parseInt(position)).getDocClinicArea());
            txtArea.setSelected(true);
        }

        return v;
    }
}
