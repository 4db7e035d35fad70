package com.belraren.myhours.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.belraren.myhours.R;
import com.belraren.myhours.activities.ReportActivity;
import com.belraren.myhours.adapters.ReportProjectDurationAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;
import com.belraren.myhours.models.date_model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Bar chart plus list of the time tracked in all projects per day, week or month, for the host
 * report's TitleOfDays and TitleOfWeek. Bars and list rows share one index order: the keys 0..n-1.
 */
public class ReportDurationFragment extends Fragment {
    private static final String TAG = "ReportDurationFragment";
    View fragmentView;
    BarChart barChart;
    RecyclerView recycler;
    public DemoDB db;
    public String TitleOfDays = "Last 7 days", TitleOfWeek = "Daily";
    ReportProjectDurationAdapter adapter;
    LinearLayout no_data_layout, lenear_main, spinner_layout_week;
    LinkedHashMap<Integer, date_model> duration_data;

    public ReportDurationFragment() {
        //Mandatory constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        fragmentView = layoutInflater.inflate(R.layout.fragment_reports_duration, viewGroup, false);
        db = new DemoDB(getActivity());
        ReadHost();
        // Order matters: InIt loads duration_data, which BarChartSetup and checkVisibily read.
        InIt();
        BarChartSetup();
        checkVisibily();
        // The host's grouping picker shows only with this report.
        spinner_layout_week.setVisibility(View.VISIBLE);
        return fragmentView;
    }

    /**
     * The report that hosts this fragment: ReportActivity, or else the home screen's Reports tab.
     * Its grouping picker is the one in the activity's views.
     */
    private void ReadHost() {
        if (getActivity() instanceof ReportActivity) {
            TitleOfDays = ((ReportActivity) getActivity()).TitleOfDays;
            TitleOfWeek = ((ReportActivity) getActivity()).TitleOfWeek;
        } else {
            TitleOfDays = ReportFragment.ref.TitleOfDays;
            TitleOfWeek = ReportFragment.ref.TitleOfWeek;
        }
        spinner_layout_week = getActivity().findViewById(R.id.spinner_layout_week);
    }

    private void InIt() {
        recycler = fragmentView.findViewById(R.id.recyclerview);
        no_data_layout = fragmentView.findViewById(R.id.no_data_layout);
        lenear_main = fragmentView.findViewById(R.id.lenear_main);
        duration_data = db.getAllProjectDurationReport(TitleOfDays, TitleOfWeek);
        adapter = new ReportProjectDurationAdapter(getActivity(), duration_data, new NewRecordRecyclerClickTask() {
            @Override
            public void onClick(int i) {
                RecycleMangeByPosition(i);
                // The row's key is its bar's x in the only data set (0); false skips the chart
                // listener, since the row is already selected above.
                barChart.highlightValue(i, 0, false);
                barChart.invalidate();
            }
        });
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void BarChartSetup() {
        barChart = fragmentView.findViewById(R.id.barchart);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setDrawGridLines(false);
        if (duration_data.size() == 0) {
            return;
        }
        // A bar per key, its height the group's time in hours; e.g. 5,400,000 ms gives 1.5.
        ArrayList<BarEntry> barEntryList = new ArrayList<>();
        for (int i = 0; i < duration_data.size(); i++) {
            barEntryList.add(new BarEntry(i, duration_data.get(i).getDifference() / 3600000f));
        }
        BarDataSet set = new BarDataSet(barEntryList, "Total Hour");
        set.setDrawValues(false);
        set.setColor(getResources().getColor(R.color.colorAccent));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        data.setBarWidth(0.5f);
        barChart.setData(data);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setGranularityEnabled(true);
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                date_model model = duration_data.get((int) value);
                return model == null ? "" : ToFormattedDate(model.getDate());
            }
        });
        // At most ten bars in view, the latest ones first.
        barChart.setVisibleXRangeMaximum(10);
        barChart.moveViewToX(barEntryList.size());
        barChart.invalidate();

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // A bar's x is its key, which is also its row.
                int position = (int) h.getX();
                RecycleMangeByPosition(position);
                recycler.scrollToPosition(position);
            }

            @Override
            public void onNothingSelected() {
                for (int i = 0; i < duration_data.size(); i++)
                    duration_data.get(i).setIs_selected(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * "yyyy-MM-dd" becomes "MMM yyyy" for the Monthly grouping and "dd MMM" otherwise (a week is
     * labelled by its first day). Text that fails to parse is shown as stored.
     */
    private String ToFormattedDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return new SimpleDateFormat(TitleOfWeek.equals("Monthly") ? "MMM yyyy" : "dd MMM").format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Single selection: all flags are cleared and one is set. Positions outside the rows are
     * ignored.
     */
    public void RecycleMangeByPosition(int position) {
        if (position > -1 && position < duration_data.size()) {
            for (int i = 0; i < duration_data.size(); i++) {
                duration_data.get(i).setIs_selected(false);
            }
            duration_data.get(position).setIs_selected(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void checkVisibily() {
        // The chart and list show only when there is at least one group; otherwise the
        // empty-state layout shows.
        if (duration_data.size() > 0) {
            no_data_layout.setVisibility(View.GONE);
            lenear_main.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.VISIBLE);
            lenear_main.setVisibility(View.GONE);
        }
    }
}
