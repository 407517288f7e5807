/*
 * Shows one customer's sale: the total amount, the customer name, and a product list built from
 * three comma-separated strings in the CustomerSales passed in the intent. Names, prices and
 * quantities are matched by position, each product becoming a one-entry map from its name to a
 * price-and-quantity line, and the resulting list is handed to AdapterCustomerSalesDetailList.
 */
package pk.talbelix.sdms.smartsales;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.adapters.AdapterCustomerSalesDetailList;
import pk.talbelix.sdms.smartsales.bean.CustomerSales;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ActivityCustomerSalesDetail extends BaseActivityTwo {
    private CustomerSales customerSales;

    private ListView listViewProducts;
    private AdapterCustomerSalesDetailList adapterCustomerSalesDetailList;
    TextView txtAmount, lblCustomerName;

    private final HashMap<String, String> myHashMap = new HashMap<>();
    private final ArrayList<HashMap<String, String>> myArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_customer_sales_detail);

        // The caller must supply a CustomerSales under CUSTOMER_SALES, because the logging below
        // dereferences it at once.
        customerSales = (CustomerSales) getIntent().getSerializableExtra("CUSTOMER_SALES");
        AppLog.Error("CustomerSales -----", " " + customerSales.getCustomerName());
        AppLog.Error("ProductNames ------", " " + customerSales.getProductName());
        AppLog.Error("ProductPrice ------", " "+ customerSales.getProductPrice());
        AppLog.Error("ProductQty ------", " " + customerSales.getProductQty());
        AppLog.Error("RoutTaskMasterId ------", " " + customerSales.getRouteTaskMasterId());
        listViewProducts = (ListView) findViewById(R.id.listViewProducts);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);


        txtAmount.setText(String.valueOf(customerSales.getAmount()));
        lblCustomerName.setText(customerSales.getCustomerName());

        // Product Name
        String[] myStringProductName = customerSales.getProductName().split(",");
        AppLog.Error("MyStringProductName ----", " " + myStringProductName.length);


        // Product Price
        String[] myStringProcutPrice = customerSales.getProductPrice().split(",");
        AppLog.Error("MyStringProductPrice ---", " " + myStringProcutPrice.length);

        // Product Quantity
        String[] myStringProcutQty = customerSales.getProductQty().split(",");
        AppLog.Error("MyStringProductQty ---", " " + myStringProcutQty.length);

        String result = "";
        // The name array drives the loop, so the price and quantity strings need at least as many
        // comma-separated parts as the names. For names A,B, prices 10,20 and quantities 1,2 this
        // yields one row mapping A to Price: 10 Qty: 1 and another mapping B to Price: 20 Qty: 2.
        // An empty name string splits into one empty entry and so gives one row.
        for (int i = 0; i <= myStringProductName.length - 1; i++) {
            result += String.format(getResources().getString(R.string.welcome_messages), myStringProductName[i], myStringProcutPrice[i] + " Qty: " + myStringProcutQty[i]);
            // Each line becomes its own one-entry row in input order, so a repeated name keeps
            // every price and quantity.
            HashMap<String, String> row = new HashMap<>();
            row.put(myStringProductName[i], "Price: " + myStringProcutPrice[i] + "      Qty: " + myStringProcutQty[i]);
            myArrayList.add(row);
        }

        // The formatted result string only reaches the log; the rows in myArrayList are what the
        // screen shows.
        AppLog.Error("Result ----", " " + result);


        // Each row is a one-entry map. Any rows taken from myHashMap follow HashMap iteration order.
        for (Map.Entry<String, String> items : myHashMap.entrySet()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(items.getKey(), items.getValue());
            myArrayList.add(map);
        }


        // The adapter is built after myArrayList is fully populated, so it starts with every row.
        adapterCustomerSalesDetailList = new AdapterCustomerSalesDetailList(this, myArrayList);
        listViewProducts.setAdapter(adapterCustomerSalesDetailList);
        adapterCustomerSalesDetailList.notifyDataSetChanged();

    }


}
