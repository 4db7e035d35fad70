// Stand-in for MPAndroidChart's AxisBase, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * An axis: the range it spans (set by its chart from the data, with an optional fixed minimum)
 * and its labels. Labels sit at every multiple of the granularity inside the range when a
 * granularity is on, otherwise at round steps giving about six labels. Each label is made by the
 * formatter given when it is read, so a formatter set after the data still counts. Nothing is
 * drawn, so the line style setters keep nothing.
 */
public abstract class AxisBase extends ComponentBase {

    private static final int DEFAULT_LABEL_COUNT = 6;
    private static final int MAX_LABELS = 1000;

    private IAxisValueFormatter mValueFormatter;
    private boolean mGranularityEnabled = false;
    private float mGranularity = 1f;
    private boolean mCustomAxisMin = false;
    private float mCustomMinimum = 0f;
    private float mDataMinimum = 0f;
    private float mDataMaximum = 0f;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /** Sets the step between labels and turns the granularity on. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMinimum = min;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        // No fixed maximum can be set here, so the maximum always comes from the data.
    }

    public void removeAllLimitLines() {
        // No limit line can be added here, so there is none to remove.
    }

    public void setDrawGridLines(boolean enabled) { }

    public void setDrawAxisLine(boolean enabled) { }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }

    /** Called by the chart with the range of values this axis shows. */
    public void calculate(float dataMin, float dataMax) {
        mDataMinimum = dataMin;
        mDataMaximum = dataMax;
    }

    /** The fixed minimum when one is set, otherwise the lowest value shown. */
    public float getAxisMinimum() {
        return mCustomAxisMin ? mCustomMinimum : mDataMinimum;
    }

    /** The highest value shown, at least one above the minimum. */
    public float getAxisMaximum() {
        return Math.max(mDataMaximum, getAxisMinimum() + 1f);
    }

    /** The number of labels in the current range. */
    public int getEntryCount() {
        return computeEntries().length;
    }

    /** The text of label index, as the formatter makes it; empty when there is no such label. */
    public String getFormattedLabel(int index) {
        float[] entries = computeEntries();
        if (index < 0 || index >= entries.length) {
            return "";
        }
        if (mValueFormatter == null) {
            return new DecimalFormat("#.##").format(entries[index]);
        }
        return mValueFormatter.getFormattedValue(entries[index], this);
    }

    private float[] computeEntries() {
        float min = getAxisMinimum();
        float max = getAxisMaximum();
        double range = max - min;
        double step;
        if (mGranularityEnabled && mGranularity > 0f) {
            step = mGranularity;
        } else {
            double raw = range / DEFAULT_LABEL_COUNT;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            step = Math.ceil(raw / magnitude) * magnitude;
        }
        double first = Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step + 1e-6) + 1;
        count = Math.max(0, Math.min(count, MAX_LABELS));
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = (float) (first + i * step);
        }
        return entries;
    }
}
