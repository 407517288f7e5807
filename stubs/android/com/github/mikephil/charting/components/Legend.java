// Stand-in for MPAndroidChart: the legend settings (alignment and orientation are kept, a plain list is drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    /**
     * Stored only; no code here reads these three values.
     */
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontal = value; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { vertical = value; }
    public void setOrientation(LegendOrientation value) { orientation = value; }
}
