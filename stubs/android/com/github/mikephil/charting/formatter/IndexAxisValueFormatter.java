// Stand-in for MPAndroidChart: labels x values 0, 1, 2 ... with the given strings.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels != null ? labels : new String[0];
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // A null label gives an empty string here; MPAndroidChart returns null.
        return index >= 0 && index < labels.length && labels[index] != null ? labels[index] : "";
    }
}
