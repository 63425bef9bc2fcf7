// Stand-in for MPAndroidChart's Description (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

/** The description text in a chart's corner; the stand-in draws none. */
public class Description extends ComponentBase {
}
