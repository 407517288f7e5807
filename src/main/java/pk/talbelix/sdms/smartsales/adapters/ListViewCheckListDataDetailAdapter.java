/*
 * Shows checklist questions one per row from a list of CheckListDataDetail records. Rows are
 * recycled through a ViewHolder kept in the convertView tag, and each bind writes only the
 * question text, with a leading space. The backing list is a static field, so other code can reach
 * it through the class without an adapter instance.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.CheckListDataDetail;

public class ListViewCheckListDataDetailAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Static, so it is shared by all instances; each constructor call replaces it, and adapters
     * built earlier then read the newest list.
     */
    public static ArrayList<CheckListDataDetail> checkListDataDetailArrayList;
    private String [] pointArray;

    public ListViewCheckListDataDetailAdapter(Context context, ArrayList<CheckListDataDetail> checkListDataDetailArrayList) {
        this.context = context;
        ListViewCheckListDataDetailAdapter.checkListDataDetailArrayList = checkListDataDetailArrayList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return checkListDataDetailArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself, so callers can cast the item back to CheckListDataDetail.
        return checkListDataDetailArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cell_cklstdata_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.lblQuestion = convertView.findViewById(R.id.lblQuestion);
            viewHolder.spinnerPoint = convertView.findViewById(R.id.spinnerPoint);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CheckListDataDetail checkListDataDetail = checkListDataDetailArrayList.get(position);
        // Only the label is bound; the cached spinner keeps whatever state the layout or a
        // recycled row gives it.
        viewHolder.lblQuestion.setText(" " + checkListDataDetail.getQuestion());

        return convertView;
    }

    /**
     * Caches the question label and point spinner so recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        TextView lblQuestion;
        Spinner spinnerPoint;

    }
}
