/*
 * Shows answer criteria as rows with a checkbox and stores each choice in the bean's selected
 * field as the text "true" or "false". When the answer type is "single choice", checking any row
 * clears the other beans and redraws the list. The list is held in a static field, so the list
 * passed to the latest constructor is what other code reads through the class. The row layout
 * comes from the first item's answer type.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.AnswerCriteria;

public class RecyclerViewAnswerCriteriaAdapter extends RecyclerView.Adapter<RecyclerViewAnswerCriteriaAdapter.ViewHolder> {


    private final Context context;
    /**
     * Static, and overwritten by each constructor through this, so only one adapter's list is
     * visible at a time; selections are read from these same bean objects.
     */
    public static ArrayList<AnswerCriteria> answerCriteriaArrayList;

    public RecyclerViewAnswerCriteriaAdapter(Context context, ArrayList<AnswerCriteria> answerCriteriaArrayList) {
        this.context = context;
        this.answerCriteriaArrayList = answerCriteriaArrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView lblCriteria;
        public CheckBox checkboxCriteria;

        public ViewHolder(View itemView) {
            super(itemView);
            lblCriteria = (TextView) itemView.findViewById(R.id.lblCriteria);
            checkboxCriteria = (CheckBox) itemView.findViewById(R.id.checkboxCriteria);

        }
    }

    @Override
    public RecyclerViewAnswerCriteriaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored and index 0 decides the layout for every row. This is reached only
        // when getItemCount is above zero, so the list is not empty here.
        if (answerCriteriaArrayList.get(0).getAnswerType().equalsIgnoreCase("single choice")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer_criteria1, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer_criteria, parent, false);
        }
        RecyclerViewAnswerCriteriaAdapter.ViewHolder viewHolder = new RecyclerViewAnswerCriteriaAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewAnswerCriteriaAdapter.ViewHolder holder, final int position) {

        final AnswerCriteria answerCriteria = answerCriteriaArrayList.get(position);
        holder.lblCriteria.setText(answerCriteria.getCriteria());
        // The old listener is detached before setChecked; otherwise a reused row's listener would
        // fire and write this row's state into the previous row's bean.
        holder.checkboxCriteria.setOnCheckedChangeListener(null);
        // parseBoolean yields true only for "true" in any letter case, and false for null or any
        // other text.
        holder.checkboxCriteria.setChecked(Boolean.parseBoolean(answerCriteria.getSelected()));
        holder.checkboxCriteria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("isChecked --------", " id: " + answerCriteria.getCriteria() + " " + isChecked);

                answerCriteria.setSelected(String.valueOf(isChecked));

                // The loop also runs when a row is unchecked, which leaves every criterion false.
                // position is the value captured at bind time, and notifyDataSetChanged rebinds
                // all rows so the other checkboxes show the cleared state.
                if (answerCriteria.getAnswerType().equalsIgnoreCase("single choice")) {

                    // disable all others
                    for (int i = 0; i <= answerCriteriaArrayList.size()-1; i++) {
                        if (position != i) {
                            answerCriteriaArrayList.get(i).setSelected("false");
                        }
                    }
                    notifyDataSetChanged();
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        return answerCriteriaArrayList.size();
    }


}
