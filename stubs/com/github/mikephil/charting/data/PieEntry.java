// Stand-in for MPAndroidChart's PieEntry, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

/**
 * One pie slice; its size is its value. Slices are placed by their index in the data set, so the
 * entry's own x is unused (0).
 */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
