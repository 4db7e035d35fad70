// Stand-in for MPAndroidChart's Entry, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

/**
 * One value of a chart: its x position and its y value.
 */
public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "Entry(x: " + mX + ", y: " + mY + ")";
    }
}
