/*
 * Shows per-project totals for the range chosen by the host as a pie chart and a list, both backed
 * by the same pie_data rows. InIt reads the range title, loads the rows and builds the list
 * adapter; PieChartSetup then turns those rows into slices, so it must run after InIt. Selecting a
 * slice or a row flips the shared is_selected flags and refreshes the adapter, and a row click
 * also highlights the matching slice. checkVisibily then chooses between the chart block and the
 * empty-state layout.
 */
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.belraren.myhours.R;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.ReportActivity;
import com.belraren.myhours.adapters.ProjectReportAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

/**
 * Pie chart plus list of per-project totals for the range chosen in the report hosting it.
 * Chart slices and list rows share one index order.
 */
public class ReportProjectFragment extends Fragment{
    private static final String TAG = "ReportProjectFragment";
    View fragmentView;
    PieChart pieChart;
    RecyclerView recycler;
    public DemoDB db;
    /**
     * Overwritten in InIt with the host's current range title before any data is loaded.
     */
    public String TitleOfDaysForPoject = "Last 7 days";
    int highlight_position = -1;
    ProjectReportAdapter adapter;
    LinearLayout no_data_layout, lenear_main;
    ArrayList<ModelProjectDetal> pie_data;
    ArrayList<PieEntry> entries;
    ArrayList<String> PieEntryLabels;
    PieData pieData;
    PieDataSet pieDataSet;

    public ReportProjectFragment() {
        //Mandatory constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called with either visibility value, this re-enables paging on the home view pager each
        // time.
        HomeActivity.ref.viewPager.setPagingEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        fragmentView = layoutInflater.inflate(R.layout.fragment_reports_project, viewGroup, false);
        db = new DemoDB(getActivity());
        InIt();
        PieChartSetup();
        checkVisibily();
        // The week picker belongs to the hosting report and is hidden while the project report is
        // shown.
        getActivity().findViewById(R.id.spinner_layout_week).setVisibility(View.GONE);
        return fragmentView;
    }

    private void InIt() {
        // Reads the range from ReportActivity when that is the host, otherwise from the
        // ReportFragment that created this child; that fragment sets ref before it commits the
        // child.
        TitleOfDaysForPoject = getActivity() instanceof ReportActivity ? ((ReportActivity) getActivity()).TitleOfDays : ReportFragment.ref.TitleOfDays;
        recycler = fragmentView.findViewById(R.id.recyclerview);
        no_data_layout = fragmentView.findViewById(R.id.no_data_layout);
        lenear_main = fragmentView.findViewById(R.id.lenear_main);
        pie_data = db.getPieChartDataOfReportFragmane(TitleOfDaysForPoject);

        if (pie_data!=null) {
            adapter = new ProjectReportAdapter(getActivity(), pie_data, new NewRecordRecyclerClickTask() {
                @Override
                public void onClick(int i) {
                    RecycleMangeByPosition(i);
                    // The third argument false highlights the slice without calling the chart's
                    // selection listener, so RecycleMangeByPosition runs once per click.
                    pieChart.highlightValue(i, 0, false);
                    pieChart.invalidate();
                }
            });
            recycler.setHasFixedSize(true);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void PieChartSetup() {
        pieChart = fragmentView.findViewById(R.id.piechart);
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<String>();
        pieDataSet = new PieDataSet(entries, "projects");
        pieData = new PieData(pieDataSet);
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int i = 0; i < pie_data.size(); i++) {

            // Slice i takes the colour of row i, so colours, entries and rows stay aligned by
            // index.
            colors.add(i,Constant.getColorCode(getActivity(),pie_data.get(i).getColor()));
            entries.add(new PieEntry(pie_data.get(i).getDefference()));

            PieEntryLabels.add(pie_data.get(i).getProjectname());

        }
        pieDataSet.setColors(colors);
        pieChart.setData(pieData);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.getData().setDrawValues(false);
        pieChart.animateY(3000);//3000 mili means 3 seconds
        // The center text is the sum of every row's difference; two rows of 1800000 and 3600000
        // give 5400000 before convertMillisToHMmSs formats it.
        long total_time_to_spent = 0;
        for (int i = 0; i < pie_data.size(); i++) {
            total_time_to_spent = total_time_to_spent + pie_data.get(i).getDefference();
        }
        pieChart.setCenterText(Constant.convertMillisToHMmSs(total_time_to_spent));
        pieChart.notifyDataSetChanged();


        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                // For a pie chart the highlight's x is the entry index, which equals the row index
                // in pie_data.
                int position = (int) h.getX();
                RecycleMangeByPosition(position);
            }

            @Override
            public void onNothingSelected() {
                // Tapping empty chart space clears every row's selection.
                for (int i = 0; i < pie_data.size(); i++)
                    pie_data.get(i).setIs_selected(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps at most one row selected: every flag is cleared, then only the given row is set. A
     * position of -1 leaves the flags unchanged.
     */
    public void RecycleMangeByPosition(int position) {
        if (position > -1) {
            for (int i = 0; i < pie_data.size(); i++) {
                pie_data.get(i).setIs_selected(false);
            }
            pie_data.get(position).setIs_selected(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the chart and list when rows exist; with no rows the empty-state layout takes their
     * place.
     */
    public void checkVisibily() {
        if (pie_data.size() > 0 && pie_data != null) {
            no_data_layout.setVisibility(View.GONE);
            lenear_main.setVisibility(View.VISIBLE);
        } else {
            no_data_layout.setVisibility(View.VISIBLE);
            lenear_main.setVisibility(View.GONE);
        }
    }


}
