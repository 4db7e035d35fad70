// Stand-in for MPAndroidChart's IBarDataSet, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A data set of bars.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
