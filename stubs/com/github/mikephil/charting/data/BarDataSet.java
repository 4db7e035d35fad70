// Stand-in for MPAndroidChart's BarDataSet, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A labelled list of bars. Nothing is drawn, so the legend-form and text setters keep nothing.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawIcons(boolean enabled) { }

    public void setFormLineWidth(float width) { }

    public void setFormLineDashEffect(DashPathEffect effect) { }

    public void setFormSize(float size) { }

    public void setValueTextSize(float size) { }
}
