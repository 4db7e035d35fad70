// Stand-in for MPAndroidChart's PieDataSet, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A labelled list of pie slices, in drawing order.
 */
public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
