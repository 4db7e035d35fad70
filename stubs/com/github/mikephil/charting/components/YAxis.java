// Stand-in for MPAndroidChart's YAxis, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

/**
 * A vertical axis of a bar chart; its range is the data's y range.
 */
public class YAxis extends AxisBase {

    public void setDrawZeroLine(boolean enabled) { }

    public void setDrawLimitLinesBehindData(boolean enabled) { }
}
