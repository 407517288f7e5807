/*
 * Fetches the approved routes from the server as a list of city areas, shows them in a list, and
 * on request writes the area names into a PDF on external storage that is then offered to a PDF
 * viewer. The fetch runs in getApprovedRoutes behind a progress dialog and replaces the shared
 * arrayList. The download button reads whatever that list holds at the moment of the click, so a
 * click before the fetch ends produces an almost empty document.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.adapters.AreaCityAdapter;
import pk.talbelix.sdms.smartsales.bean.CityArea;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.Service1;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ActivityApprovedRoutes extends BaseActivityTwo  {

    private Context context;
    private Button btnDownload;
    /**
     * Starts as an empty list so that a PDF requested before the fetch finishes iterates nothing
     * instead of failing.
     */
    private ArrayList<CityArea> arrayList = new ArrayList<>();
    private ListView listView;
    private AreaCityAdapter adapter;
    private Service1 api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approved_routes);

        listView = findViewById(R.id.listView);
        btnDownload = (Button)findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createandDisplayPdf();
            }
        });
        new getApprovedRoutes().execute();
    }

    /**
     * Writes "<external storage>/Dir/ApprovedRoutes.pdf", creating the folder if needed and
     * overwriting any earlier file, with one 18 pt Times paragraph per area name in list order.
     */
    public void createandDisplayPdf() {

        Document doc = new Document();
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dir";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();


            File file = new File(dir, "ApprovedRoutes" + ".pdf");

            FileOutputStream fOut = new FileOutputStream(file);
            // Binding the writer to the output stream must happen before doc.open(), or the
            // document has nowhere to write.
            PdfWriter.getInstance(doc, fOut);

            //open the document
            doc.open();

            // Uses the latest fetched list. Before the fetch finishes the list is empty, and the
            // document gets a single blank paragraph.
            int len = arrayList.size();

            doc.addTitle("Approved Routes");

            Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN);
            paraFont.setSize(18);
            Paragraph p1 = null;
            for (int i = 0; i < len; i++) {
                p1 = new Paragraph(arrayList.get(i).getAreaName(), paraFont);
                p1.setAlignment(Paragraph.ALIGN_JUSTIFIED);
                doc.add(p1);
            }
            if (len == 0)
                doc.add(new Paragraph(" "));



        } catch (DocumentException de) {
            AppLog.Debug("PDFCreator", "DocumentException:" + de);
        } catch (IOException e) {
            AppLog.Debug("PDFCreator", "ioException:" + e);
        } finally {
            // Closing in finally runs on success and after a caught error alike.
            doc.close();
        }

        // The viewer is requested even after an error. viewPdf opens it only if the file exists.
        viewPdf("ApprovedRoutes.pdf", "Dir");

    }

    private void viewPdf(String file, String directory) {

        String directory_path = Environment.getExternalStorageDirectory().getPath() + "/Dir/";
        String targetPdf = directory_path + file;
        File filePath = new File(targetPdf);
        Intent intentShareFile = new Intent(Intent.ACTION_VIEW);
        File fileWithinMyDir = new File(targetPdf);

        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared for the app. getUriForFile throws IllegalArgumentException if the file's folder
        // is not among the provider's configured paths.
        Uri bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", filePath);
        if (fileWithinMyDir.exists()) {
            intentShareFile.setDataAndType(bmpUri, "application/pdf");
            intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read-permission flag lets the chosen viewer app open the content URI.
            intentShareFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intentShareFile, "Open File Using..."));
        }
    }



    private class getApprovedRoutes extends AsyncTask<Void,Void,ArrayList<CityArea>> {

        private final ProgressDialog progressDialog = new ProgressDialog(ActivityApprovedRoutes.this);

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog.setMessage("Please wait while fetching routes...");
            progressDialog.show();
        }

        @Override
        protected ArrayList<CityArea> doInBackground(Void... voids) {

            ApiHelper api = new ApiHelper(ActivityApprovedRoutes.this);
            JSONObject object = new JSONObject();
            try {
                // If the call or the parsing throws, the exception is only printed and arrayList
                // keeps its previous contents (empty on the first fetch), so the task still
                // returns a list.
                object = api.getApprovedRoutes();
                arrayList = CityArea.getCityAreaList(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CityArea> cityAreas) {
            super.onPostExecute(cityAreas);
            if(progressDialog.isShowing() && progressDialog != null)
                progressDialog.dismiss();
            // An empty result leaves the list view without an adapter, so nothing is shown.
            if(cityAreas.size() > 0) {
                adapter = new AreaCityAdapter(ActivityApprovedRoutes.this, R.layout.cell_city_area_list, cityAreas);
                listView.setAdapter(adapter);
            }
        }
    }
}
