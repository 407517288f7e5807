// Stand-in for MPAndroidChart: a pie chart View (inflatable from layouts) that keeps its data and
// settings and draws plain slices with their labels, and the legend as a plain list.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean rotationEnabled = true;
    private int entryLabelColor = 0xFFFFFFFF;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored: this stub never rotates, unlike MPAndroidChart, which lets the user spin the
     * pie when enabled.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += Math.max(0f, e.getValue());
        float size = Math.min(getWidth(), getHeight()) - dp(16);
        if (total <= 0f || size <= 0f) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        // The pie is drawn solid, unlike MPAndroidChart, which draws a centre hole by default.
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        int i = 0;
        for (PieEntry e : set.getEntries()) {
            float sweep = 360f * Math.max(0f, e.getValue()) / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (set.getSliceSpace() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(0xFFFFFFFF);
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            if (sweep > 0f && e.getLabel() != null) {
                double mid = Math.toRadians(angle + sweep / 2f);
                text(canvas, e.getLabel(), cx + (float) Math.cos(mid) * r * 0.65f, cy + (float) Math.sin(mid) * r * 0.65f,
                        10f, entryLabelColor, Paint.Align.CENTER);
            }
            angle += sweep;
            i++;
        }
        Legend legend = getLegend();
        // The legend is always a list at the top right, whatever its alignment and orientation.
        if (legend.isEnabled()) {
            float y = dp(14);
            i = 0;
            for (PieEntry e : set.getEntries()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i++));
                canvas.drawRect(getWidth() - dp(90), y - dp(8), getWidth() - dp(82), y, paint);
                text(canvas, String.valueOf(e.getLabel()), getWidth() - dp(78), y, legend.getTextSize(),
                        legend.getTextColor(), Paint.Align.LEFT);
                y += dp(legend.getTextSize() + 4);
            }
        }
    }
}
