// Stand-in for MPAndroidChart's LimitLine, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

/**
 * A marked value on an axis with a label. Nothing is drawn, so the line style setters keep nothing.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        RIGHT_BOTTOM
    }

    private final float mLimit;
    private final String mLabel;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineWidth(float width) { }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }

    public void setLabelPosition(LimitLabelPosition position) { }
}
