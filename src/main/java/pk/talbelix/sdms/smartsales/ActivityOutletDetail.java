/*
 * Shows one outlet's name and area from a serialized Outlet passed in the Intent, then loads that
 * outlet's stored images through OutletDBML on an AsyncTask. The database read runs in
 * doInBackground, and the images are turned into URIs and bound to a grid in onPostExecute on the
 * UI thread. The activity's outletDBML field is shared by onCreate, which creates it, and the
 * task, which queries it.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.GridImageAdapter;
import pk.talbelix.sdms.smartsales.bean.Image;
import pk.talbelix.sdms.smartsales.bean.Outlet;
import pk.talbelix.sdms.smartsales.dbml.OutletDBML;

public class ActivityOutletDetail extends Activity{

    private OutletDBML outletDBML;
    private Outlet outlet;
    private GridView gridViewImage;
    private GridImageAdapter gridImageAdapter;
    private TextView lblOutletName;
    private TextView lblOutletArea;

    @Override
    protected void onCreate(Bundle savedInstanseState){
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_outlet_detail);

        outletDBML =new OutletDBML(this);
        lblOutletName=(TextView) findViewById(R.id.lblOutletName);
        lblOutletArea=(TextView) findViewById(R.id.lblOutletArea);
        // Expects an Outlet stored under the "Outlet" key with putExtra as a Serializable.
        outlet = (Outlet) getIntent().getSerializableExtra("Outlet");
        lblOutletName.setText("Outlet: " + outlet.getOutletName());
        lblOutletArea.setText("Area: " + outlet.getOutletAreaName());
        // The Outlet is passed as the task parameter and read in the background as params[0].
        new MyAsyncGetOutletImage().execute(outlet);
    }

    private class MyAsyncGetOutletImage extends AsyncTask<Outlet, Void, ArrayList<Image>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Image> doInBackground(Outlet... params) {
         ArrayList<Image> imageArrayList= outletDBML.getOutletImage(params[0].getOutletId());
            return imageArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Image> imageArrayList) {
            super.onPostExecute(imageArrayList);
            // With no images, the grid is never given an adapter and stays empty.
            if (imageArrayList.size()>0){
                ArrayList<Uri> uriArrayList=new ArrayList<Uri>();
                for (Image image:imageArrayList){
                    // Each stored image string is parsed as a Uri for GridImageAdapter to load.
                    Uri uri= Uri.parse(image.getImageString());
                    uriArrayList.add(uri);
                }
                gridViewImage=(GridView) findViewById(R.id.gridViewImage);
                gridImageAdapter=new GridImageAdapter(getApplicationContext(),uriArrayList);
                gridViewImage.setAdapter(gridImageAdapter);
            }


        }
    }
}
