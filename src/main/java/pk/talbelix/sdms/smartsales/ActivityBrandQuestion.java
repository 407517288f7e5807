/*
 * Loads the questions for the brand passed in the intent and shows them in a list through
 * QuestionListAdapter, or reveals an empty-state text when there are none. Customer and brand
 * details are read from the intent and logged, and loading runs as a background task behind a
 * blocking progress dialog.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.adapters.QuestionListAdapter;
import pk.talbelix.sdms.smartsales.bean.Question;
import pk.talbelix.sdms.smartsales.dbml.QuestionDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ActivityBrandQuestion extends Activity implements View.OnClickListener {
    private QuestionDBML questionDBML;
    private QuestionListAdapter questionListAdapter;
    private TextView emptyCart;
    private ListView listViewQuestion;
    private Button btnSave;
    private int customerId = 0;
    private String customerName = "";
    private int brandId = 0;
    private String brandName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_question);
        questionDBML = new QuestionDBML(this);
        customerId = getIntent().getIntExtra("CUSTOMER_ID", 0);
        customerName = getIntent().getStringExtra("CUSTOMER_NAME");
        brandId = getIntent().getIntExtra("BRAND_ID", 0);
        brandName = getIntent().getStringExtra("BRAND_NAME");
        AppLog.Error("ActivityQuestion ----------", " " + customerId + " " + customerName + " " + brandId + " " + brandName);
        // Hidden at the start so the message appears only after a load returns no questions.
        emptyCart = (TextView) findViewById(R.id.emptyCart);
        emptyCart.setVisibility(View.GONE);
        listViewQuestion = (ListView) findViewById(R.id.listViewQuestion);
        btnSave = (Button) findViewById(R.id.btnSave);
        // brandId goes in as the task's single argument and becomes params[0] in doInBackground; a
        // missing BRAND_ID extra sends 0.
        new MyAsyncGetQuestion().execute(brandId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private class MyAsyncGetQuestion extends AsyncTask<Integer, Void, ArrayList<Question>> {
        ProgressDialog progressDialog;
        ArrayList<Question> questionArrayList;

        public MyAsyncGetQuestion() {
            progressDialog = new ProgressDialog(ActivityBrandQuestion.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected ArrayList<Question> doInBackground(Integer... params) {
            // Runs off the UI thread; the result is also kept in the task's field, while
            // onPostExecute uses the value passed to it.
            questionArrayList = questionDBML.getQuestion(params[0]);
            return questionArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Question> questionArrayList) {
            super.onPostExecute(questionArrayList);
            progressDialog.dismiss();
            // A non-empty result gets a new adapter, and notifyDataSetChanged and invalidate
            // request a redraw. An empty result shows emptyCart and leaves the list without an
            // adapter.
            if (questionArrayList.size() > 0) {
                questionListAdapter = new QuestionListAdapter(ActivityBrandQuestion.this, questionArrayList);
                listViewQuestion.setAdapter(questionListAdapter);
                questionListAdapter.notifyDataSetChanged();
                listViewQuestion.invalidate();
            } else {
                emptyCart.setVisibility(View.VISIBLE);
            }
        }
    }

}
