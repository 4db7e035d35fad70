// Stand-in for MPAndroidChart's PieChart, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A pie chart view with a centre text. Slices are known by their index, which is the x of their
 * highlight. The pie is the largest circle centred in the view; slices run clockwise from twelve
 * o'clock in data set order, each taking its share of the sum of values. A tap inside the circle
 * highlights the slice under it.
 */
public class PieChart extends Chart<PieData> {

    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    @Override
    protected Entry getEntryForX(float x, int dataSetIndex) {
        PieDataSet set = mData.getDataSetByIndex(dataSetIndex);
        int index = (int) x;
        if (set == null || x != index || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        return set.getEntryForIndex(index);
    }

    @Override
    protected float getHighlightX(Entry e, float x) {
        return x;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float px, float py) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float sum = mData.getYValueSum();
        float dx = px - getWidth() / 2f;
        float dy = py - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (set == null || sum <= 0f || Math.hypot(dx, dy) > radius) {
            return null;
        }
        // Degrees clockwise from twelve o'clock (screen y grows downwards).
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450.0) % 360.0;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            start += Math.abs(e.getY()) / sum * 360f;
            if (angle < start) {
                return new Highlight(i, e.getY(), 0);
            }
        }
        return null;
    }
}
