// Stand-in for MPAndroidChart's AxisBase (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range, label positions (mEntries), label text and what of it is drawn. */
public abstract class AxisBase extends ComponentBase {
    /** Values at which labels stand, computed by {@link #computeAxis}. */
    public float[] mEntries = new float[0];
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;

    protected IAxisValueFormatter mAxisValueFormatter;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mCustomAxisMax = false;
    protected boolean mCustomAxisMin = false;

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setGridLineWidth(float width) { mGridLineWidth = width; }

    public float getGridLineWidth() { return mGridLineWidth; }

    public void setGranularity(float granularity) { mGranularity = granularity; }

    /** With force, exactly count labels are spread evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { mAxisValueFormatter = formatter; }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    /** Sets the range from the data (unless fixed by setAxisMaximum/Minimum) and the label positions. */
    public void computeAxis(float dataMin, float dataMax) {
        // Unlike MPAndroidChart, the range gets no top or bottom spacing, a flat range grows only
        // upward by 1, and label steps are not rounded to round numbers.
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max <= min) max = min + 1f;
        mAxisMinimum = min;
        mAxisMaximum = max;
        int count = mLabelCount;
        float[] entries = new float[count];
        if (mForceLabels) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) entries[i] = min + step * i;
        } else {
            // Steps of at least the granularity between the labels.
            float step = Math.max(mGranularity, (max - min) / (count - 1));
            int n = 0;
            for (float v = min; v <= max + 1e-6f && n < count; v += step) entries[n++] = v;
            float[] cut = new float[n];
            System.arraycopy(entries, 0, cut, 0, n);
            entries = cut;
        }
        mEntries = entries;
    }

    /** The text of the label at index, from the value formatter or the plain number. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        float value = mEntries[index];
        if (mAxisValueFormatter instanceof ValueFormatter) return ((ValueFormatter) mAxisValueFormatter).getAxisLabel(value, this);
        return mAxisValueFormatter != null ? mAxisValueFormatter.getFormattedValue(value, this)
                : String.valueOf(Math.round(value * 1000f) / 1000f);
    }
}
