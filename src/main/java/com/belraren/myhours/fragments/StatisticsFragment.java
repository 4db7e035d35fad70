/*
 * Shows statistics for one project inside the ProjectDetails activity: task counts and total
 * tracked time, a seven-slot weekday bar chart, and a duration bar chart for a chosen period and
 * grouping. The project id, the activity's isStaticsChange flag and the static native ad are all
 * read from the host activity, so the fragment only works when hosted by ProjectDetails.
 * onCreateView binds the views through InIt, which draws the weekday pane first. After that, tab
 * visibility and the two pane buttons redraw whichever pane isfirstchart selects. The counts load
 * on an RxJava io thread and are written back on the main thread, and onDestroy cancels that work.
 */
package com.belraren.myhours.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belraren.myhours.R;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.CustomXAxisFormatter;
import com.belraren.myhours.utils.StatisticsRowDBModel;
import com.belraren.myhours.utils.data_model;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The two panes share one screen: isfirstchart picks which one is shown, and the stored
 * TitleOfDays and TitleOfWeek keep the duration pane's choices between switches.
 */
public class StatisticsFragment extends Fragment {
    private static final String TAG = "StatisticsFragment";
    //for bar chart
    private LinkedHashMap<Integer, StatisticsRowDBModel> mapList;
    /**
     * Entries for the weekday chart, one per slot 0 to 6. It is rebuilt by initChart and cleared
     * again in each fillChartData.
     */
    private ArrayList<BarEntry> barEntryList;
    View fragmentView;
    TextView task, open, completed, total_timer, put_day, spinner_text, firstbt, secondbt, date,
            spinner_date, time, spinner_text_week;
    ProgressBar progressBar;
    DemoDB db;
    BarChart mChart, barChart;
    LinearLayout spinner_layout, activity_period_layout, activity_duration_layout,
            duration_period_layout, activity_layout, info, spinner_layout_week;
    /**
     * Result of the duration query. Each key is used directly as a bar's x position, so both the
     * tap listener and MyAxisValueFormatter look rows up by the bar's x value cast to int.
     */
    LinkedHashMap<Integer, data_model> monthList;
    ModelProjectDetal modelProjectDetal;
    /**
     * These strings are compared exactly against menu titles in setDateIntoSpinner and passed
     * unchanged to the database queries. TitleOfWeek is also matched case-insensitively against
     * "daily" when formatting axis labels.
     */
    public String TitleOfDays = "Last 7 days", TitleOfWeek = "Daily";
    /**
     * Becomes true only in onCreateView. Until then setUserVisibleHint does nothing, because the
     * views it would touch are not bound yet.
     */
    public boolean ForFirstTime = false;
    /**
     * Copied from the host activity in InIt. Every database query here is scoped to this id.
     */
    long primaryId = 0;
    /**
     * Day number parsed from the best slot's group name, or -1 if none has been found yet.
     */
    int getMaxWeekNo = -1;
    CardView cardAdView;
    FrameLayout flAdPlaceHolder;
    View shimmerView;
    /**
     * True while the weekday chart pane is shown, false while the duration pane is shown.
     */
    boolean isfirstchart = true;
    /**
     * Holds the background load subscription so that onDestroy can dispose it.
     */
    public CompositeDisposable disposable = new CompositeDisposable();
    BottomSheetDialog mBottomSheetDialog1;

    /**
     * The order matters here. db must exist before InIt, because InIt draws the weekday chart from
     * the database right away. cardAdView must be bound by InIt before the ad-free check and
     * before setNativeLayout use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_statistic, container, false);
        db = new DemoDB(getActivity());
        ForFirstTime = true;
        InIt();
        if (AppPreference.getIsAdfree()) {
            cardAdView.setVisibility(View.GONE);
        }
        // The ad may have loaded or failed before this view existed.
        setNativeLayout();
        // The cast throws ClassCastException if the host is not ProjectDetails. The counts reload
        // only when the activity has marked its data as changed.
        if (((ProjectDetails) getActivity()).isStaticsChange) {
            FetchDataOfProject();
        }
        return fragmentView;
    }

    /**
     * Refreshes when the tab becomes visible after the view exists, but only if the activity's
     * change flag is set. It reloads the counts and redraws the pane that isfirstchart currently
     * selects. LongOperation clears the flag once its load completes, so later visibility changes
     * skip the reload.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (ForFirstTime && visible) {
            if (((ProjectDetails) getActivity()).isStaticsChange) {
                FetchDataOfProject();
                if (isfirstchart) {
                    CallBottomActivityPeriodLayout(true);
                } else {
                    CallBottomActivityPeriodLayout(false);
                }
            }

        }
    }

    /**
     * The work is not tied to a return value; the LongOperation instance only subscribes and is
     * then dropped, with the subscription kept in disposable.
     */
    private void FetchDataOfProject() {
        // the constructor starts the background load
        new LongOperation();
    }

    /**
     * primaryId is read before the closing CallBottomActivityPeriodLayout(true) call, because
     * fillChartData queries with it. That call also sets mapList and barEntryList through
     * initChart, which fillChartData needs.
     */
    private void InIt() {
        cardAdView = fragmentView.findViewById(R.id.cardAdView);
        shimmerView = fragmentView.findViewById(R.id.shimmerView);
        flAdPlaceHolder = fragmentView.findViewById(R.id.flAdPlaceHolder);
        task = fragmentView.findViewById(R.id.task);
        open = fragmentView.findViewById(R.id.open);
        completed = fragmentView.findViewById(R.id.completed);
        total_timer = fragmentView.findViewById(R.id.total_timer);
        primaryId = ((ProjectDetails) getActivity()).primaryId;
        activity_period_layout = fragmentView.findViewById(R.id.activity_period_layout);
        activity_duration_layout = fragmentView.findViewById(R.id.activity_duration_layout);
        progressBar = fragmentView.findViewById(R.id.progressbar);
        spinner_layout = fragmentView.findViewById(R.id.spinner_layout);
        spinner_text = fragmentView.findViewById(R.id.spinner_text);
        spinner_date = fragmentView.findViewById(R.id.spinner_date);
        firstbt = fragmentView.findViewById(R.id.firstbt);
        secondbt = fragmentView.findViewById(R.id.secondbt);
        duration_period_layout = fragmentView.findViewById(R.id.duration_period_layout);
        activity_layout = fragmentView.findViewById(R.id.activity_layout1);
        barChart = fragmentView.findViewById(R.id.bar_chart);
        mChart = fragmentView.findViewById(R.id.line_chart);
        put_day = fragmentView.findViewById(R.id.put_day);
        info = fragmentView.findViewById(R.id.info);
        date = fragmentView.findViewById(R.id.date);
        time = fragmentView.findViewById(R.id.time);
        spinner_layout_week = fragmentView.findViewById(R.id.spinner_layout_week);
        spinner_text_week = fragmentView.findViewById(R.id.spinner_text_week);
        CallBottomActivityPeriodLayout(true);
        // Each button acts only when it switches panes. A second tap on the active pane does
        // nothing, so the chart is not rebuilt or reanimated.
        activity_period_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isfirstchart) {
                    isfirstchart = true;
                    CallBottomActivityPeriodLayout(true);
                    setupButtonView();
                }
            }
        });
        activity_duration_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isfirstchart) {
                    isfirstchart = false;
                    CallBottomActivityPeriodLayout(false);
                    setupButtonView();
                }
            }
        });

    }

    /**
     * Swaps the filled and white backgrounds and the text colors so that the button of the pane
     * isfirstchart selects looks active.
     */
    private void setupButtonView() {
        if (isfirstchart) {
            activity_period_layout.setBackground(getResources().getDrawable(R.drawable.background_project_button));
            activity_duration_layout.setBackground(getResources().getDrawable(R.drawable.background_project_button_white));
            firstbt.setTextColor(getResources().getColor(R.color.white));
            secondbt.setTextColor(getResources().getColor(R.color.textcolor));
        } else {
            activity_period_layout.setBackground(getResources().getDrawable(R.drawable.background_project_button_white));
            activity_duration_layout.setBackground(getResources().getDrawable(R.drawable.background_project_button));
            firstbt.setTextColor(getResources().getColor(R.color.textcolor));
            secondbt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * A true argument rebuilds and shows the weekday chart. A false argument runs the duration
     * query, shows the duration pane and re-attaches both dropdown menus. The tap info panel is
     * hidden in either case, so a value from the other pane never stays on screen.
     */
    private void CallBottomActivityPeriodLayout(boolean isShow) {
        info.setVisibility(View.GONE);
        if (isShow) {
            if (activity_layout != null) {
                activity_layout.setVisibility(View.VISIBLE);
            }
            if (duration_period_layout != null && duration_period_layout.getVisibility() == View.VISIBLE) {
                duration_period_layout.setVisibility(View.GONE);
            }
            if (info != null && info.getVisibility() == View.VISIBLE) {
                info.setVisibility(View.GONE);
            }
            initChart();
            fillChartData();
        } else {
            // DurationReport reads the TitleOfDays and TitleOfWeek fields rather than the label
            // text. That is why it may run before the labels below are restored.
            DurationReport();
            duration_period_layout.setVisibility(View.VISIBLE);
            if (activity_layout != null && activity_layout.getVisibility() == View.VISIBLE) {
                activity_layout.setVisibility(View.GONE);
            }
            if (info != null && info.getVisibility() == View.GONE) {
                info.setVisibility(View.GONE);
            }
            // This restores the last chosen period, its dates and grouping titles, so returning to
            // this tab queries with the previous choice.
            spinner_text.setText(TitleOfDays);
            setDateIntoSpinner(TitleOfDays);
            spinner_text_week.setText(TitleOfWeek);
            // A new listener replaces the old one each time this pane is shown, so taps never
            // trigger stacked handlers.
            spinner_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            spinner_text.setText(item.getTitle());
                            // TitleOfDays must be updated before DurationReport runs, since the
                            // query reads the field and not the label. hideText then clears any
                            // value the tap panel showed for the previous period.
                            setDateIntoSpinner(item.getTitle());
                            TitleOfDays = String.valueOf(item.getTitle());
                            DurationReport();
                            hideText();
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            spinner_layout_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu_week, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            spinner_text_week.setText(item.getTitle());
                            // Only the grouping changes here, so the date-range label stays as it
                            // was. The chart is reloaded with the new TitleOfWeek.
                            TitleOfWeek = String.valueOf(item.getTitle());
                            DurationReport();
                            hideText();
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * Starts a new map and entry list each time the weekday pane is shown. Both y-axes are hidden
     * with a minimum of 0, and the chart can be dragged but not scaled.
     */
    private void initChart() {
        mapList = new LinkedHashMap<Integer, StatisticsRowDBModel>();
        barEntryList = new ArrayList<>();
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setFitBars(true);
        barChart.getAxisLeft().setDrawGridLines(false);
        // set the duration of time you want the chart initially animating itself.
        barChart.animateY(800);
        barChart.getLegend().setEnabled(true);
        // remove the gridlines
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        YAxis left = barChart.getAxisLeft();
        left.setEnabled(false);
        YAxis right = barChart.getAxisRight();
        right.setEnabled(false);
        left.setAxisMinimum(0f);
        right.setAxisMinimum(0f);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.notifyDataSetChanged();
    }

    /**
     * Clears the previous map, then swaps in the map the database returns for this project. Slot
     * keys 0 to 6 become the x positions, and missing slots become zero bars.
     */
    private void fillChartData() {
        // Get data from db
        mapList.clear();
        mapList = db.getWeekDataByProjectPer(primaryId);
        barEntryList.clear();
        float GetTop = 0;
        // There are always seven slots, 0 to 6, and a day with no row gets a zero bar, so the x
        // positions never shift. GetTop starts at 0, so only a day with a positive total can
        // become the most productive one. A tie keeps the earlier slot because the comparison is
        // strict. If every day is zero, put_day stays empty.
        put_day.setText("");
        for (int i = 0; i < 7; i++) {
            //if date and week key and values are matching then add else empty set in list;
            if (mapList.containsKey(i)) {
                // The day name comes from the row's group name, not from the slot index i, so the
                // two may differ. For example, with values 3 at slot 1 and 5 at slots 2 and 4, the
                // text follows slot 2's group name. parseInt throws if that name is not a whole
                // number.
                if (mapList.get(i).getValues() > (GetTop)) {
                    GetTop = mapList.get(i).getValues();
                    getMaxWeekNo = Integer.parseInt(mapList.get(i).getGroupName().trim());
                    if (getMaxWeekNo != -1) {
                        put_day.setText(weekName(getMaxWeekNo) + " is your most productive day of your week");
                    }
                }
                barEntryList.add(new BarEntry(i, mapList.get(i).getValues()));
            } else {
                barEntryList.add(new BarEntry(i, 0));
            }
        }
        //create dataset object
        BarDataSet barDataSet = new BarDataSet(barEntryList, "Projects");
        // The bar color is the project's stored color resolved through Constant, so the chart
        // matches the project's color elsewhere.
        barDataSet.setColors(new int[]{Constant.getColorCode(getActivity(), db.getProjectColor(((ProjectDetails) getActivity()).primaryId))});
        barDataSet.setDrawValues(true);
        barChart.getLegend().setEnabled(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData data = new BarData(dataSets);
        data.setBarWidth(0.5f);
        // Bar labels show the whole part of the value followed by " %". A value of 7.8 shows "7
        // %", and zero bars show no label.
        data.setValueFormatter(new MyValueFormatter());
        barChart.moveViewToX(barEntryList.size());
        barChart.setData(data);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        // Ten x units is wider than the seven slots, so the whole week fits without dragging.
        barChart.setVisibleXRangeMaximum(10);
        barChart.moveViewToX(5);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The formatter gets the same map so that its axis labels can follow the rows behind each
        // slot.
        xl.setValueFormatter(new CustomXAxisFormatter(mapList));
        xl.setGranularityEnabled(true);
        xl.setEnabled(true);
        xl.setDrawGridLines(false);
    }

    /**
     * Limit lines, data and both axis bounds are reset first, so a previous period's scale does
     * not carry over. If the query returns no rows, the method stops after mChart.clear(). The
     * chart is then left empty, and the axes and tap listener from the last non-empty result are
     * not reapplied.
     */
    public void DurationReport() {
        mChart.getAxisRight().removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        mChart.getAxisLeft().removeAllLimitLines();
        mChart.clear();
        mChart.getAxisLeft().resetAxisMaximum();
        mChart.getAxisLeft().resetAxisMinimum();
        mChart.getAxisRight().resetAxisMaximum();
        mChart.getAxisRight().resetAxisMinimum();
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setPinchZoom(true);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);

        mChart.getXAxis().enableGridDashedLine(10f, 10f, 0);
        mChart.getAxisRight().setEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);

        monthList = db.getProjectDurationReport(TitleOfDays, primaryId, TitleOfWeek);
        if (monthList.size() == 0) {
            return;
        }
        ArrayList<BarEntry> barEntryList = new ArrayList<>();
        // A LinkedHashMap iterates in insertion order, so bars are added in the order the database
        // filled the map. Each bar's x value is its key, not its position in the list.
        Iterator<Integer> monthIterator = monthList.keySet().iterator();
        while (monthIterator.hasNext()) {
            int key = monthIterator.next();
            barEntryList.add(new BarEntry(key, monthList.get(key).getValue()));
        }
        BarDataSet set = new BarDataSet(barEntryList, "Total Hour");
        set.setDrawIcons(false);
        set.setDrawValues(false);
        set.setColor(Constant.getColorCode(getActivity(), db.getProjectColor(primaryId)));
        set.setFormLineWidth(1f);
        set.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set.setFormSize(15.f);
        set.setValueTextSize(11f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        data.setBarWidth(0.5f);
        data.setValueFormatter(new MyValueFormatter());
        mChart.moveViewToX(barEntryList.size());
        mChart.fitScreen();
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);
        mChart.invalidate();
        // Must run after setData, because CommonReportData does nothing while the chart has no
        // data.
        CommonReportData();
        // A tap maps the highlighted x value back to its monthList key. It shows that row's date
        // and a separate database total for that date and grouping, formatted as time.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (info != null) {
                    info.setVisibility(View.VISIBLE);
                }
                info.setVisibility(View.VISIBLE);
                date.setText(monthList.get((int) h.getX()).getDate());
                long gethours = db.getDurationReportOnClickReport(TitleOfWeek, primaryId, monthList.get((int) h.getX()).getDate());
                time.setText(Constant.getFormatedTime(gethours));
            }

            @Override
            public void onNothingSelected() {
                if (info.getVisibility() == View.VISIBLE) {
                    info.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the duration chart's visible axes: labeled dates on the x axis and a right axis
     * starting at 0. When the data span is under 4, a step of 1 keeps fractional ticks off the
     * axis. For example, ymin 0.5 and ymax 3 give a span of 2.5, so the axis steps by 1. If
     * reading the bounds throws, the right axis is left unconfigured.
     */
    public void CommonReportData() {
        if (monthList.size() > 0 && mChart.getData() != null) {
            XAxis xl = mChart.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setValueFormatter(new MyAxisValueFormatter(monthList));
            xl.setGranularityEnabled(true);
            mChart.setVisibleXRangeMaximum(10);
            mChart.moveViewToX(5);
            float ymin, ymax;
            try {
                ymin = mChart.getData().getYMin();
                ymax = mChart.getData().getYMax();
            } catch (Exception ex) {
                return;
            }
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setAxisMinimum(0f);
            rightAxis.setTextColor(Color.rgb(80, 80, 80));
            rightAxis.setTextSize(11f);
            rightAxis.setEnabled(true);
            if (ymax - ymin < 4) {
                rightAxis.setGranularity(1f);
            }
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setEnabled(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setAxisMinimum(0f);
            rightAxis.enableGridDashedLine(10f, 10f, 0f);
            rightAxis.setDrawZeroLine(false);
            // limit lines are drawn behind data (and not on top)
            rightAxis.setDrawLimitLinesBehindData(true);
        }
    }

    /**
     * This is an inner class rather than a static one because getreportDate reads the fragment's
     * current TitleOfWeek each time a label is drawn. An x value with no matching key gets an
     * empty label.
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {
        LinkedHashMap<Integer, data_model> monthList;

        private DecimalFormat mFormat;

        public MyAxisValueFormatter(LinkedHashMap<Integer, data_model> monthList) {
            mFormat = new DecimalFormat("####");
            this.monthList = monthList;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (monthList != null && monthList.get((int) value) != null) {
                return getreportDate(monthList.get((int) value).getDate());
            }
            return "";
        }

        /**
         * Only the daily grouping is reformatted. Any other grouping shows the stored string
         * unchanged.
         */
        public String getreportDate(String date) {
            String Updatedstring = date;
            if (TitleOfWeek.equalsIgnoreCase("daily")) {
                Updatedstring = ToFormattedDate(date, "dd MMM");
            }
            return Updatedstring;
        }

        /**
         * Parses a date in yyyy-MM-dd form and rewrites it with the given pattern, which is day
         * number then short month name for daily labels. Unparseable text becomes a single space
         * rather than an empty string.
         */
        private String ToFormattedDate(String timeStamp, String format) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String print = "";
            Date date = null;
            try {
                date = sdf.parse(timeStamp);
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                print = formatter.format(date);
            } catch (ParseException e) {
                print = " ";
                e.printStackTrace();
            }
            return print;
        }
    }

    /**
     * This class is static because it needs no fragment state. Both charts share it for their
     * value labels.
     */
    public static class MyValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value <= 0.0) {
                return "";
            }
            return (int) value + " %";
        }
    }

    /**
     * Loads the project's task, open and completed counts on the io scheduler, then writes them to
     * the views on the main thread. The total time query runs inside the main-thread subscriber,
     * after the counts. The activity's change flag is cleared only when this subscriber runs.
     */
    private class LongOperation {
        public LongOperation() {
            progressBar.setVisibility(View.VISIBLE);
            modelProjectDetal = new ModelProjectDetal();
            disposable.add(Observable.fromCallable(() -> {
                modelProjectDetal = DemoDB.getInstance(getActivity()).getProjectDataWithOpenAndCompleted(primaryId);
                return modelProjectDetal;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(modelProjectDetal -> {
                progressBar.setVisibility(View.GONE);
                task.setText(String.valueOf(modelProjectDetal.getTotal_task()));
                open.setText(String.valueOf(modelProjectDetal.getTotal_open()));
                completed.setText(String.valueOf(modelProjectDetal.getTotal_completed()));
                long getdifTime = DemoDB.getInstance(getActivity()).getDiffTimeOfProjectIntoStatistic(primaryId);
                total_timer.setText(Constant.getFormatedTime(getdifTime));
                ((ProjectDetails) getActivity()).isStaticsChange = false;
            }));
        }
    }

    /**
     * Titles are compared exactly, and an unknown title leaves the previous range text. Each "Last
     * N days" range spans offsets 0 to N-1, so "Last 7 days" uses 0 and 6. "Lifetime" asks the
     * database for the first and last times.
     */
    private void setDateIntoSpinner(CharSequence title) {
        if (title.equals("Today")) {
            spinner_date.setText(Constant.getTodaysDateinFullFormate());
        } else if (title.equals("Last 7 days")) {
            spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(6));
        } else if (title.equals("Last 30 days")) {
            spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(29));
        } else if (title.equals("Last 180 days")) {
            spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(179));
        } else if (title.equals("Last 365 days")) {
            spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(364));
        } else if (title.equals("Lifetime")) {
            ModelProjectDetal lifetimeData = db.getLifetimeData(String.valueOf(title));
            spinner_date.setText(Constant.getReportedDate(lifetimeData.getStarttime()) + "-" +
                    Constant.getReportedDate(lifetimeData.getEndtime()));
        }
    }

    /**
     * Hides the panel that a tapped duration bar fills in.
     */
    public void hideText() {
        if (info != null) {
            info.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the ad from the activity's static native ad. The placeholder's children are removed
     * before adding, so repeated calls never stack two ads. The shimmer is hidden only on success,
     * and the card is hidden only when the activity has recorded a failure.
     */
    public void setNativeLayout() {
        // Before onCreateView there is no card yet; onCreateView calls this again.
        if (cardAdView == null) {
            return;
        }
        if (ProjectDetails.statNativeAd != null) {
            try {
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_native_medium, null);
                AdConstant.populateMedium(ProjectDetails.statNativeAd, adView);
                flAdPlaceHolder.removeAllViews();
                flAdPlaceHolder.addView(adView);
                shimmerView.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (ProjectDetails.isStatNativeFailed){
                cardAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disposing stops a pending load from writing to views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday. Any other number gives an empty string.
     */
    public String weekName(int nameOfday) {
        String name = "";
        if (nameOfday == 0) {
            name = "Sunday";
        } else if (nameOfday == 1) {
            name = "Monday";
        } else if (nameOfday == 2) {
            name = "Tuesday";
        } else if (nameOfday == 3) {
            name = "Wednesday";
        } else if (nameOfday == 4) {
            name = "Thursday";
        } else if (nameOfday == 5) {
            name = "Friday";
        } else if (nameOfday == 6) {
            name = "Saturday";
        }
        return name;
    }

}
