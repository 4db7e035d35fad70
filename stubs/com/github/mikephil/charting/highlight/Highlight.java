// Stand-in for MPAndroidChart's Highlight, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.highlight;

/**
 * One highlighted entry: its x (for a pie chart, the slice index), its y value and the index of
 * its data set.
 */
public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.mX == mX && h.mDataSetIndex == mDataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight(x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex + ")";
    }
}
