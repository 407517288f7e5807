// Stand-in for MPAndroidChart: the View part shared by BarChart and PieChart; keeps the data,
// description, legend and touch setting, and draws the description or an empty-chart text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<D extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private D data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public D getData() { return data; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    /**
     * Only stored: this stub handles no touch, unlike MPAndroidChart, whose charts respond to
     * gestures while touch is enabled.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** No animation here: the chart is simply drawn again. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void text(Canvas canvas, String text, float x, float y, float sizeDp, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            text(canvas, "No chart data available.", getWidth() / 2f, getHeight() / 2f, 12f, 0xFFF7BD33, Paint.Align.CENTER);
            return;
        }
        drawData(canvas, data);
        if (description.isEnabled() && description.getText() != null) {
            text(canvas, description.getText(), getWidth() - dp(4), getHeight() - dp(4),
                    description.getTextSize() - 2f, description.getTextColor(), Paint.Align.RIGHT);
        }
    }

    protected abstract void drawData(Canvas canvas, D data);
}
