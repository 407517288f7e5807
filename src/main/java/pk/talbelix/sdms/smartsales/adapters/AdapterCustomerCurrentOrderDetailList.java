/*
 * Binds a list of string maps to list rows, one row per map, showing a product name and price for
 * an order the customer is placing now. getView inflates the cell layout only when no recycled row
 * is supplied. It caches the row's two labels in a ViewHolder kept as the row tag, then writes the
 * map's key and value into them. getItem and getItemId return fixed placeholder values, so callers
 * must read positions from their own list.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.talbelix.sdms.smartsales.R;

/**
 * Adapter class
 * contains name and price of each product
 */
public class AdapterCustomerCurrentOrderDetailList extends BaseAdapter
{
    @SuppressWarnings("unused")
    private final Context context;
    private final ArrayList<HashMap<String, String>> myArrayList;
    private final LayoutInflater layoutInflater;

    public AdapterCustomerCurrentOrderDetailList(Context context, ArrayList<HashMap<String,String>> arrayList)
    {
        this.context=context;
        myArrayList=arrayList;

        // The inflater is looked up once here and reused by every getView call.
        layoutInflater=  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount()
    {
        return myArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView==null)
        {
            convertView=layoutInflater.inflate(R.layout.cell_customer_order_detail_list, null);
            viewHolder=new ViewHolder();
            viewHolder.lblProductName=(TextView)convertView.findViewById(R.id.lblProductName);
            viewHolder.lblProductPrice=(TextView)convertView.findViewById(R.id.lblProductPrice);

            // Keeping the holder as the tag lets a recycled row skip both findViewById lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        HashMap<String,String> str=myArrayList.get(position);

        // Both labels are written for every entry, so a map such as {"Soap"="120"} shows " Soap"
        // and " 120"; with several entries the one iterated last is what stays visible.
        for (Map.Entry<String, String>items:str.entrySet())

        {

            viewHolder.lblProductName.setText(" "+items.getKey());

            viewHolder.lblProductPrice.setText(" "+items.getValue());

        }

        return convertView;
    }

    public static class ViewHolder
    {
        TextView lblProductName;
        TextView lblProductPrice;
    }
}
