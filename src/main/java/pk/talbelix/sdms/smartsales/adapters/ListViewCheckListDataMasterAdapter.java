/*
 * Lists checklist master records by name, one row each, from a list held by reference. getView
 * inflates a row only when no recycled view is offered and caches its single label in a ViewHolder
 * tag. It then writes the checklist name with a leading space.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CheckListDataMaster;

public class ListViewCheckListDataMasterAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final Context context;
    private final ArrayList<CheckListDataMaster> checkListDataMasterArrayList;

    public ListViewCheckListDataMasterAdapter(Context context, ArrayList<CheckListDataMaster> checkListDataMasterArrayList) {
        this.context = context;
        this.checkListDataMasterArrayList = checkListDataMasterArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return checkListDataMasterArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself, so click handlers can cast the item back to
        // CheckListDataMaster.
        return checkListDataMasterArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cell_cklistdata_master, null);
            viewHolder = new ViewHolder();
            viewHolder.lblCheckListName = convertView.findViewById(R.id.lblCheckListName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CheckListDataMaster checkListDataMaster = checkListDataMasterArrayList.get(position);
        // String concatenation turns a null name into the text " null" rather than throwing.
        viewHolder.lblCheckListName.setText(" " + checkListDataMaster.getCheckListName());
        return convertView;
    }

    /**
     * Caches the label so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView lblCheckListName;
    }
}
