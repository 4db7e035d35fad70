// Stand-in for MPAndroidChart's XAxis, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis of a bar chart; its range is the part of the data in view.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
