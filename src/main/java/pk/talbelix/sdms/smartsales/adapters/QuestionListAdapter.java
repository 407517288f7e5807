/*
 * Binds a list of Question beans to rows that show the question text and a spinner of point values
 * taken from the brand_point string array. Choosing a different point updates the bean in place
 * and writes the new point to the database through a background task, behind a progress dialog
 * that cannot be cancelled. Rows are reused through a ViewHolder kept in the row view's tag. Each
 * bind rebuilds the spinner adapter, restores the saved point and replaces the selection listener,
 * and all rows share the pointArray field.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Question;
import pk.talbelix.sdms.smartsales.dbml.QuestionDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class QuestionListAdapter extends BaseAdapter {

    private final Context context;
    private final QuestionDBML questionDBML;
    private final LayoutInflater layoutInflater;
    private final ArrayList<Question> questionArrayList;
    /**
     * Reassigned from resources on every getView call, and read by every row's listener when it
     * compares positions, so all rows must use the same point array.
     */
    private String[] pointArray = null;

    public QuestionListAdapter(Context c, ArrayList<Question> questionArrayList) {
        this.context = c;
        this.questionArrayList = questionArrayList;
        this.layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.questionDBML = new QuestionDBML(context);
    }

    @Override
    public int getCount() {
        return questionArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Question, so callers that need the
        // bean must index questionArrayList themselves; getItemId below likewise returns 0 for
        // every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // Inflated without a parent, so layout params from the cell's root are not applied by
            // the inflater.
            convertView = layoutInflater.inflate(R.layout.cell_brand_question, null);

            holder = new ViewHolder();
            holder.lblQuestion = (TextView) convertView.findViewById(R.id.lblQuestion);
            holder.spinnerPoint = (Spinner) convertView.findViewById(R.id.spinnerPoint);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Question question = questionArrayList.get(position);
        holder.lblQuestion.setText(question.getQuestion() + "");

        pointArray = context.getResources().getStringArray(R.array.brand_point);
        // The getView override styles only the closed spinner's selected text (red, bold, grey
        // background), because the dropdown rows come from getDropDownView, which is not
        // overridden.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.cell_spinner_status_text, pointArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView txt = (TextView) view.findViewById(R.id.txt_template);
                txt.setTextColor(context.getResources().getColor(R.color.red_title));
                txt.setBackgroundColor(context.getResources().getColor(R.color.grey_curve));
                txt.setTypeface(null, Typeface.BOLD);

                return view;
            }
        };

        holder.spinnerPoint.setAdapter(adapter);
        // Each bind shows the question's saved point (the first one when none is saved).
        holder.spinnerPoint.setSelection(Math.max(0, Arrays.asList(pointArray).indexOf(question.getPoint())));
       // A final copy is needed because the anonymous listener cannot capture the non-final holder
       // variable.
       final ViewHolder holder1 = holder;

        // The listener is replaced on each bind. The spinner reports its initial selection after
        // layout, so the guard inside sees that position and returns. For example, a saved point
        // at index 2 makes the first callback for position 2 return early, and no database write
        // happens.
        holder.spinnerPoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The point already shown for this question is not written again.
                if (position == Math.max(0, Arrays.asList(pointArray).indexOf(question.getPoint()))) {
                    return;
                }
                AppLog.Error("Selected: " + question.getQuestionId() + " | " + question.getQuestion() + " | " + question.getProductBrandId() + " | " + holder1.spinnerPoint.getSelectedItem());

                // Only the id and the new point go to the task. The displayed bean is updated at
                // once so that a later bind and the guard above both treat the new point as saved.
                Question question1 = new Question();
                question1.setQuestionId(question.getQuestionId());
                question1.setPoint(holder1.spinnerPoint.getSelectedItem().toString());
                question.setPoint(question1.getPoint());
                // A new task instance is needed for each selection, because an AsyncTask can be
                // executed only once.
                new MyAsycnTaskUpdatePoint().execute(question1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return convertView;

    }


    public static class ViewHolder {
        TextView lblQuestion;
        Spinner spinnerPoint;
    }

    /**
     * The dialog is built in the field initializer with the adapter's context and is shown before
     * the update and dismissed after it, so the user cannot interact during the write.
     */
    private class MyAsycnTaskUpdatePoint extends AsyncTask<Question, Void, Long> {
        long updatedRows = 0;
        ProgressDialog progressDialog = new ProgressDialog(context);

        public MyAsycnTaskUpdatePoint() {
            progressDialog.setMessage("Loading ..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(Question... questions) {
            // Only the first Question passed to execute is used. The result is the row count
            // returned by updateQuestionPoint, which is kept in the field and also returned.
            updatedRows = questionDBML.updateQuestionPoint(questions[0].getQuestionId(), questions[0].getPoint());
            return updatedRows;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            progressDialog.dismiss();
            // A zero count is only logged. The bean and the spinner keep the new point whether or
            // not the row was written.
            if (updatedRows > 0) {
                AppLog.Error("OnPostExecute ------", " Updated all question point.");
            } else {
                AppLog.Error("OnPostExecute ------", " Could not update all question point.");
            }

        }
    }
}
