// Stand-in for MPAndroidChart: a bar chart View (inflatable from layouts) that keeps its data and
// axis settings and draws plain bars from zero, with the x labels and the left-axis maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        if (maxY <= 0f) maxY = 1f;
        float left = dp(axisLeft.isEnabled() ? 36 : 8), right = getWidth() - dp(axisRight.isEnabled() ? 36 : 8);
        float top = dp(16), bottom = getHeight() - dp(xAxis.isEnabled() ? 20 : 8);
        float unit = (right - left) / (maxX - minX + 1f);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getEntries()) {
                float centre = left + (e.getX() - minX + 0.5f) * unit;
                float half = data.getBarWidth() * unit / 2f;
                // Negative values are clamped to zero here, so they get no bar, unlike
                // MPAndroidChart, which draws negative bars below the zero line.
                float barTop = bottom - (bottom - top) * Math.max(0f, e.getY()) / maxY;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i++));
                canvas.drawRect(centre - half, barTop, centre + half, bottom, paint);
                text(canvas, formatValue(e.getY()), centre, barTop - dp(2), set.getValueTextSize(),
                        set.getValueTextColor(), Paint.Align.CENTER);
            }
        }
        if (xAxis.isEnabled()) {
            for (float x = minX; x <= maxX; x += Math.max(1f, xAxis.getGranularity())) {
                text(canvas, xAxis.getLabel(x), left + (x - minX + 0.5f) * unit, getHeight() - dp(6),
                        xAxis.getTextSize(), xAxis.getTextColor(), Paint.Align.CENTER);
            }
        }
        // Only the maximum and "0" are labelled here, and the right axis gets no labels, unlike
        // MPAndroidChart, which draws evenly spaced labels and grid lines.
        if (axisLeft.isEnabled()) {
            text(canvas, axisLeft.getLabel(maxY), left - dp(2), top + dp(4), axisLeft.getTextSize(),
                    axisLeft.getTextColor(), Paint.Align.RIGHT);
            text(canvas, "0", left - dp(2), bottom, axisLeft.getTextSize(), axisLeft.getTextColor(), Paint.Align.RIGHT);
        }
    }

    private static String formatValue(float value) {
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
