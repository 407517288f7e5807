/*
 * Lets the user pick gifts, meaning products read from the local Products database, enter
 * quantities for them and return only those with a quantity above zero. onCreate reads the
 * caller's extras; the presence of HashMapGifts switches the screen to pharmacy mode.
 * asyncPopulateGifts rebuilds the list on the first load and on every search change.
 * asyncSaveGifts collects the picks, writes them to the temp table in visit mode and finishes with
 * a result. The quantities typed in live in the static GiftsAdapter.myDataList, which both tasks
 * read, so a new search does not drop them.
 */
package pk.talbelix.sdms.smartsales;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.GiftsAdapter;
import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

/**
 * Gift and sample picker (products of prod_type 2), the counterpart of ActivityProductsList.
 * Two callers: the visit screens send customer_id, customer_code and isStatusUpdate and read
 * selectedGiftIDs; the pharmacy screen sends HashMapGifts (ids) and HashMapItems (id to quantity)
 * and reads the result extra gift_hashMap. Both get the picks in both places.
 */
public class ActivityGiftsList extends BaseActivityTwo {

    /**
     * Static, so the visit screens can read it after this activity has finished. Back leaves it as
     * the empty map made in onCreate.
     */
    public static HashMap<Integer, Product> selectedGiftIDs = new HashMap<>();

    private Products prodDB;
    private ListView listView;
    private EditText edtSearch;
    private GiftsAdapter adapter;
    /**
     * The gifts, with their quantities, that the next adapter starts with. It is filled from the
     * caller's data on the first load and from GiftsAdapter.myDataList after that.
     */
    private HashMap<Integer, Product> preselected = new HashMap<>();

    private int customerID = 0;
    private String customerCode = "";
    private boolean isStatusUpdate = false;
    private boolean isPharmacy = false;
    private ArrayList<Integer> pharmacyGiftIds;
    private HashMap<Integer, Integer> pharmacyQuantities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts_list);

        // A new map for every opening: the visit screen clears its own previous map before it
        // takes this one.
        selectedGiftIDs = new HashMap<>();
        prodDB = new Products(this);

        Intent intent = getIntent();
        if (intent.hasExtra("customer_id"))
            customerID = (Integer) intent.getSerializableExtra("customer_id");
        if (intent.hasExtra("customer_code"))
            customerCode = (String) intent.getSerializableExtra("customer_code");
        if (intent.hasExtra("isStatusUpdate"))
            isStatusUpdate = (Boolean) intent.getSerializableExtra("isStatusUpdate");
        // Pharmacy mode. Ids come from HashMapGifts and quantities from HashMapItems, which may be
        // missing; in that case every preselected quantity becomes 0.
        if (intent.hasExtra("HashMapGifts")) {
            isPharmacy = true;
            pharmacyGiftIds = (ArrayList<Integer>) intent.getSerializableExtra("HashMapGifts");
            pharmacyQuantities = (HashMap<Integer, Integer>) intent.getSerializableExtra("HashMapItems");
        }

        listView = findViewById(R.id.lvGifts);
        listView.setEmptyView(findViewById(R.id.emptyGiftList));

        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new load with the whole current text, and each
                // completed load replaces the adapter.
                new asyncPopulateGifts().execute(s.toString());
            }
        });

        findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new asyncSaveGifts().execute();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        new asyncPopulateGifts().execute("");
    }

    /** Loads the gifts matching the search text, keeping the quantities already entered. */
    private class asyncPopulateGifts extends AsyncTask<String, Void, ArrayList<Product>> {

        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            ArrayList<Product> gifts = prodDB.retrieveFilteredGifts(params[0]);
            // A null adapter means this is the first load, so the preselection comes from the
            // caller rather than from what the user has typed into the list.
            if (adapter == null) {
                if (isPharmacy) {
                    if (pharmacyGiftIds != null) {
                        // The caller's ids are matched against all gifts with an empty filter,
                        // independent of the search text this load shows.
                        for (Product gift : prodDB.retrieveFilteredGifts("")) {
                            if (pharmacyGiftIds.contains(gift.getProductID())) {
                                Integer qty = pharmacyQuantities == null ? null : pharmacyQuantities.get(gift.getProductID());
                                // For example, id 7 in HashMapGifts with HashMapItems {7: 3}
                                // starts at quantity 3. An id that has no entry in HashMapItems
                                // starts at 0.
                                gift.setQuantity(qty == null ? 0 : qty);
                                preselected.put(gift.getProductID(), gift);
                            }
                        }
                    }
                } else {
                    // In visit mode the earlier picks for this customer come from the gift temp
                    // table through selectGiftsTempById.
                    preselected = prodDB.selectGiftsTempById(customerID, isStatusUpdate);
                }
            } else {
                // After the first load, the picks come from the adapter's map, so quantities
                // entered before the search carry over to the new adapter.
                preselected = GiftsAdapter.myDataList;
            }
            return gifts;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> gifts) {
            super.onPostExecute(gifts);
            // A new adapter is built for each load, with the filtered gifts, the current picks and
            // the customer code.
            adapter = new GiftsAdapter(ActivityGiftsList.this, R.layout.cell_gift_item, gifts, preselected, customerCode);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Keeps the gifts with a quantity, writes them to gift_temp for the visit summary (visit
     * screens only) and returns them.
     */
    private class asyncSaveGifts extends AsyncTask<Void, Void, HashMap<Integer, Product>> {
        private final ProgressDialog progressDialog = new ProgressDialog(ActivityGiftsList.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait! We're saving your gifts...");
            progressDialog.show();
        }

        @Override
        protected HashMap<Integer, Product> doInBackground(Void... voids) {
            HashMap<Integer, Product> picked = new HashMap<>();
            if (adapter != null) {
                // Reads the quantities from the adapter's static map, so gifts hidden by the
                // current search are saved as well.
                for (Map.Entry<Integer, Product> item : GiftsAdapter.myDataList.entrySet()) {
                    Product gift = item.getValue();
                    // Zero or negative quantities count as not picked. For example, entries with
                    // quantities 2, 0 and 5 give a map of two gifts.
                    if (gift.getQuantity() <= 0)
                        continue;
                    // The pharmacy screen parses these as numbers.
                    if (gift.getProdFOC() == null || gift.getProdFOC().isEmpty())
                        gift.setProdFOC("0");
                    if (gift.getProdAvailable() == null || gift.getProdAvailable().isEmpty())
                        gift.setProdAvailable("0");
                    picked.put(item.getKey(), gift);
                }
            }
            // In visit mode the whole temp table is emptied first, so it holds only this pick;
            // rows of other customers are deleted too. The pharmacy caller gets the picks through
            // the result only.
            if (!isPharmacy) {
                prodDB.emptyGiftsTableTemp();
                for (Map.Entry<Integer, Product> item : picked.entrySet()) {
                    ContentValues cv = new ContentValues();
                    cv.put("prod_id", item.getKey());
                    cv.put("customer_id", customerID);
                    cv.put("prod_name", item.getValue().getProductName());
                    cv.put("prod_foc", item.getValue().getProdFOC());
                    cv.put("prod_avl", item.getValue().getProdAvailable());
                    cv.put("prod_quantity", item.getValue().getQuantity());
                    prodDB.insertGiftsTemp(cv);
                }
            }
            return picked;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, Product> picked) {
            super.onPostExecute(picked);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            AppLog.Error("Gifts selected: " + picked.size());

            // Both callers see the same map: the visit screens through the static field and the
            // pharmacy screen through gift_hashMap.
            selectedGiftIDs = picked;
            // The pharmacy screen needs at least one gift in the result.
            if (isPharmacy && picked.isEmpty()) {
                AppToast.Show(ActivityGiftsList.this, "No gift selected");
                setResult(RESULT_CANCELED);
            } else {
                // In visit mode an empty pick still returns RESULT_OK with an empty map.
                Intent data = new Intent();
                data.putExtra("gift_hashMap", picked);
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }
}
