// Stand-in for MPAndroidChart's YAxis (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis (left or right of the chart). */
public class YAxis extends AxisBase {
    private boolean mDrawZeroLine = false;

    /** Draws a line at value 0 when it lies within the axis range. */
    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }

    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }
}
