// Stand-in for MPAndroidChart's Legend (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in keeps its text colour and draws no legend. */
public class Legend extends ComponentBase {
}
