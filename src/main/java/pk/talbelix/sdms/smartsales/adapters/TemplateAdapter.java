/*
 * Shows template names in a spinner: the base ArrayAdapter holds the list and answers for items,
 * and both the closed view and each drop-down row are built by the same bind step from one layout,
 * with the text view cached in a ViewHolder on the row's tag.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Template;

/**
 * Spinner rows of the visit templates, one template name per row.
 */
public class TemplateAdapter extends ArrayAdapter<Template> {

    private final int res;
    private final LayoutInflater inflater;

    public TemplateAdapter(Context context, int layoutRes, ArrayList<Template> templates) {
        super(context, layoutRes, templates);
        this.res = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    /**
     * Reuses convertView when given, reading its holder from the tag; otherwise inflates the
     * layout and stores a new holder. Either way it then writes the name of the item at that
     * position, taken from the base adapter's list.
     */
    private View bind(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(res, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.spinnerText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(getItem(position).getTemplateName());
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
    }
}
