// Stand-in for MPAndroidChart's ComponentBase (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Base of the chart's axes and legend: the colour their text is drawn in. */
public abstract class ComponentBase {
    protected int mTextColor = Color.BLACK;
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
