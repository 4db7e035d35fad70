// Stand-in for MPAndroidChart's Chart base class, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain view that keeps its chart data and at most one highlighted entry. Nothing is drawn.
 * Highlighting an entry (from code with callListener true, or by a tap) tells the
 * OnChartValueSelectedListener; clearing it, or tapping the highlighted entry or an empty spot,
 * calls onNothingSelected. Animation setters keep nothing.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes new data; any highlight is dropped without telling the listener. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data and the highlight. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Works the bounds out again after the data changed. */
    public void notifyDataSetChanged() {
        calcMinMax();
        invalidate();
    }

    /** Works out what depends on the data's bounds. */
    protected void calcMinMax() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void animateY(int durationMillis) { }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Highlights the entry at x (for a pie chart, the slice index) in data set dataSetIndex, or
     * clears the highlight when there is none. The listener is told only when callListener is true.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry e = mData == null || Float.isNaN(x) ? null : getEntryForX(x, dataSetIndex);
        if (e == null) {
            select(null, null, callListener);
        } else {
            select(e, new Highlight(getHighlightX(e, x), e.getY(), dataSetIndex), callListener);
        }
    }

    /** The highlighted entry, or null when nothing is highlighted. */
    public Highlight[] getHighlighted() {
        return mHighlight == null ? null : new Highlight[]{mHighlight};
    }

    /**
     * The value labels of data set dataSetIndex, one per entry in entry order, made by the data's
     * IValueFormatter (or plain numbers without one); empty when its values are not shown.
     */
    public List<String> getValueLabels(int dataSetIndex) {
        List<String> labels = new ArrayList<String>();
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        if (set == null || !set.isDrawValuesEnabled()) {
            return labels;
        }
        IValueFormatter formatter = mData.getValueFormatter();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (formatter == null) {
                labels.add(new DecimalFormat("#.#").format(e.getY()));
            } else {
                labels.add(formatter.getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler));
            }
        }
        return labels;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** The entry at x in data set dataSetIndex, or null. */
    protected abstract Entry getEntryForX(float x, int dataSetIndex);

    /** The x that a highlight of e carries; x is the value it was looked up with. */
    protected float getHighlightX(Entry e, float x) {
        return e.getX();
    }

    /** The entry under a touch point as a highlight, or null when the point is on no entry. */
    protected abstract Highlight getHighlightByTouchPoint(float px, float py);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || h.equalTo(mHighlight)) {
                select(null, null, true);
            } else {
                highlightValue(h.getX(), h.getDataSetIndex(), true);
            }
            performClick();
        }
        return true;
    }

    private void select(Entry e, Highlight h, boolean callListener) {
        mHighlight = h;
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (h == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
    }
}
