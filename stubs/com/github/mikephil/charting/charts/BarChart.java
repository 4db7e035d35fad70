// Stand-in for MPAndroidChart's BarChart, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart view. Its x range runs from half a bar before the first bar to half a bar after the
 * last; at most the visible x range is in view, from the lowest visible x across the view's width.
 * A tap highlights the bar nearest to the x under it. The x axis labels the part in view, the y
 * axes the data's y range. Gesture and background setters keep nothing.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mViewPortHandler.setVisibleXRangeMaximum(maxXRange);
        calcXAxis();
    }

    /** Puts the left edge of the view at x. */
    public void moveViewToX(float x) {
        mViewPortHandler.moveViewToX(x);
        calcXAxis();
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        calcXAxis();
    }

    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setFitBars(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        float half = mData.getBarWidth() / 2f;
        mViewPortHandler.setXRange(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        calcXAxis();
    }

    private void calcXAxis() {
        mXAxis.calculate(mViewPortHandler.getLowestVisibleX(), mViewPortHandler.getHighestVisibleX());
    }

    @Override
    protected Entry getEntryForX(float x, int dataSetIndex) {
        IBarDataSet set = mData.getDataSetByIndex(dataSetIndex);
        return set == null ? null : set.getEntryForXValue(x);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float px, float py) {
        if (getWidth() <= 0) {
            return null;
        }
        float x = mViewPortHandler.xValueAt(px, getWidth());
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = getEntryForX(x, i);
            if (e != null && (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x))) {
                nearest = e;
                nearestSet = i;
            }
        }
        return nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
    }
}
