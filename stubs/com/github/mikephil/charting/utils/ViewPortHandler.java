// Stand-in for MPAndroidChart's ViewPortHandler, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.utils;

/**
 * The part of a chart's x range that is in view: the whole range [minX, maxX] of the data, at most
 * a chosen width of it visible at a time, starting at the lowest visible x.
 */
public class ViewPortHandler {

    private float mMinX = 0f;
    private float mMaxX = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mLowestVisibleX = 0f;

    /** Sets the data's x range and keeps the view inside it. */
    public void setXRange(float minX, float maxX) {
        mMinX = minX;
        mMaxX = maxX;
        moveViewToX(mLowestVisibleX);
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        moveViewToX(mLowestVisibleX);
    }

    /** Puts the left edge of the view at x, as far as the data range allows. */
    public void moveViewToX(float x) {
        mLowestVisibleX = Math.max(mMinX, Math.min(x, mMaxX - getVisibleXRange()));
    }

    /** Shows the whole range again. */
    public void fitScreen() {
        mVisibleXRangeMaximum = Float.MAX_VALUE;
        mLowestVisibleX = mMinX;
    }

    public float getVisibleXRange() {
        return Math.min(mMaxX - mMinX, mVisibleXRangeMaximum);
    }

    public float getLowestVisibleX() {
        return mLowestVisibleX;
    }

    public float getHighestVisibleX() {
        return mLowestVisibleX + getVisibleXRange();
    }

    /** The x value under a pixel column of a view that is width pixels wide. */
    public float xValueAt(float px, int width) {
        return mLowestVisibleX + px / width * getVisibleXRange();
    }
}
