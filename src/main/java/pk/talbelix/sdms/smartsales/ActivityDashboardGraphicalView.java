/*
 * Shows a pie chart of customer counts by visit status, taken from a Dashboard passed in the
 * launching Intent. onCreate reads the counts and builds one PieEntry per status, each with a
 * matching color. It wraps them in a PieDataSet and PieData, styles the legend and description,
 * then hands the data to the chart and redraws it.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.os.Bundle;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.bean.Dashboard;

public class ActivityDashboardGraphicalView extends Activity {

    private PieChart pieChart;
    private int all, done, postpone, hold, assigned, pending;
    private Dashboard dashboard;
    private ArrayList<PieEntry> pieEntryArrayList;
    private PieDataSet pieDataSet;
    private ArrayList<Integer> colors;
    private PieData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_graphical_view);
        pieChart = findViewById(R.id.pieChar);

        // The launching Intent must carry a Dashboard under the key "DASHBOARD", because the
        // getters below are called on it directly.
        dashboard = (Dashboard) getIntent().getSerializableExtra("DASHBOARD");

        all = dashboard.getCountCustomerAll();
        done = dashboard.getCountCustomerDone();
        postpone = dashboard.getCountCustomerPostpone();
        hold = dashboard.getCountCustomerHold();
        assigned = dashboard.getCountCustomerAssigned();
        pending = dashboard.getCountCustomerPending();

        // Entries and colors are appended in step because PieDataSet.setColors pairs colors with
        // entries by index: Done is green, Postpone red, Hold grey, Assigned yellow and Pending
        // orange. Reordering one list without the other swaps the slice colors.
        colors = new ArrayList<>();
        pieEntryArrayList = new ArrayList<>();
        pieEntryArrayList.add(new PieEntry(done, "Done"));
        colors.add(getResources().getColor(R.color.green));
        pieEntryArrayList.add(new PieEntry(postpone, "Postpone"));
        colors.add(getResources().getColor(R.color.red_01));
        pieEntryArrayList.add(new PieEntry(hold, "Hold"));
        colors.add(getResources().getColor(R.color.grey_01));
        pieEntryArrayList.add(new PieEntry(assigned, "Assigned"));
        colors.add(getResources().getColor(R.color.yellow));
        pieEntryArrayList.add(new PieEntry(pending, "Pending"));
        colors.add(getResources().getColor(R.color.orange));
        pieDataSet = new PieDataSet(pieEntryArrayList, "Daily Productivity");
        pieDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Leaves a 3 dp gap between adjacent slices.
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setColors(colors);

        data = new PieData(pieDataSet);
        data.setValueTextColor(getResources().getColor(R.color.black));
        // The legend stacks the five status labels vertically on the right, centred, in white
        // text.
        Legend l = pieChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setEnabled(true);
        l.setTextColor(getResources().getColor(R.color.white));

        Description decs = new Description();
        decs.setText("SmartSales");
        decs.setTextColor(getResources().getColor(R.color.white));
        pieChart.setDescription(decs);
        // The data is attached only after the data set and legend are configured, and invalidate
        // then forces the chart to draw with it.
        pieChart.setData(data);
        pieChart.setRotationEnabled(true);
        pieChart.setEntryLabelColor(getResources().getColor(R.color.black));
        pieChart.setClickable(false);
        pieChart.invalidate();
    }
}
