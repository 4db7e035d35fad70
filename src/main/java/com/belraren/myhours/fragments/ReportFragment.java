/*
 * Hosts a report page that switches between two child reports, a duration report and a project
 * report, inside main_layout. Two popup pickers set the range title TitleOfDays and the grouping
 * TitleOfWeek, kept in public fields next to the static ref so child reports can read them while
 * they build. Every change of toggle, range or grouping goes through ManageView, which restyles
 * the two toggle buttons and commits a brand-new child, so that child reads the current values in
 * its own setup. onCreateView must set ref before any child is built, because the project report
 * reads ReportFragment.ref.TitleOfDays.
 */
package com.belraren.myhours.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belraren.myhours.R;
import com.belraren.myhours.adapters.PieChartbottomAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.Constant;

import java.util.ArrayList;

public class ReportFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ReportFragment";
    View fragmentView;
    TextView spinner_text, spinner_date, report_duration_text, report_project_text, spinner_text_week;
    LinearLayout spinner_layout, report_duration, report_project, spinner_layout_week;
    /**
     * Stays false until onCreateView has inflated and bound the views; setUserVisibleHint checks
     * it so ManageView never runs against unbound views.
     */
    public boolean ForFirstTime = false;
    /**
     * Selects the child report: 1 shows the duration report and any other value shows the project
     * report; only the toggle clicks change it.
     */
    int layout_position = 0;
    /**
     * Range title read by child reports; the default matches the initial picker text and the span
     * of offsets 0 to 6 set in InIt.
     */
    public String TitleOfDays = "Last 7 days";
    public String TitleOfWeek = "Daily";
    public DemoDB db;
    BottomSheetDialog mBottomSheetDialog;
    public PieChartbottomAdapter adapter_bottom;
    public ArrayList<ModelProjectDetal> pie_chart_detail_list;
    /**
     * Points at the most recently created instance; onCreateView sets it so a child report hosted
     * outside a ReportActivity can reach TitleOfDays.
     */
    public static ReportFragment ref;
    FrameLayout main_layout;

    public ReportFragment() {
        //Mandatory constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        fragmentView = layoutInflater.inflate(R.layout.fragment_reports, viewGroup, false);
        db = new DemoDB(getActivity());
        // Published before ManageView commits a child, because the child's setup reads TitleOfDays
        // through this reference.
        ref = this;
        ForFirstTime = true;
        InIt();
        ManageView();
        return fragmentView;
    }

    /**
     * Gives the active toggle the filled background and white text and the other the white
     * background, then replaces the child report. A new instance is built on every call, which is
     * how a changed range or grouping reaches the child: it reads the titles only while it creates
     * its view.
     */
    private void ManageView() {
        if (layout_position == 1) {
            report_duration.setBackground(getResources().getDrawable(R.drawable.background_project_button));
            report_duration_text.setTextColor(getResources().getColor(R.color.white));
            report_project.setBackground(getResources().getDrawable(R.drawable.background_project_button_white));
            report_project_text.setTextColor(getResources().getColor(R.color.textcolor));
            loadFragment(new ReportDurationFragment());
        } else {
            report_project.setBackground(getResources().getDrawable(R.drawable.background_project_button));
            report_project_text.setTextColor(getResources().getColor(R.color.white));
            report_duration.setBackground(getResources().getDrawable(R.drawable.background_project_button_white));
            report_duration_text.setTextColor(getResources().getColor(R.color.textcolor));
            loadFragment(new ReportProjectFragment());
        }
    }

    /**
     * replace() leaves exactly one report in main_layout. The child manager keeps the report with
     * this page's own view. commit() only schedules the transaction, so the new child's view
     * appears after it runs.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_layout, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Binds the header views and wires the toggles and both pickers. The range picker starts on
     * TitleOfDays with the span of offsets 0 through 6, which must agree with the 'Last 7 days'
     * branch of setDateIntoSpinner.
     */
    private void InIt() {
        spinner_layout = fragmentView.findViewById(R.id.spinner_layout);
        spinner_text = fragmentView.findViewById(R.id.spinner_text);
        spinner_date = fragmentView.findViewById(R.id.spinner_date);
        report_duration_text = fragmentView.findViewById(R.id.report_duration_text);
        report_project_text = fragmentView.findViewById(R.id.report_project_text);
        report_duration = fragmentView.findViewById(R.id.report_duration);
        report_project = fragmentView.findViewById(R.id.report_project);
        main_layout = fragmentView.findViewById(R.id.main_layout);

        report_duration.setOnClickListener(this);
        report_project.setOnClickListener(this);
        spinner_layout_week = fragmentView.findViewById(R.id.spinner_layout_week);
        spinner_text_week = fragmentView.findViewById(R.id.spinner_text_week);

        spinner_text.setText(TitleOfDays);
        spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(6));
        spinner_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);//pass the activity and the view to which you want to show popup
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Title, date span and stored range are all updated before ManageView, so
                        // the rebuilt child sees the new range.
                        spinner_text.setText(item.getTitle());
                        setDateIntoSpinner(item.getTitle());
                        TitleOfDays = String.valueOf(item.getTitle());
                        ManageView();
                        return true;
                    }
                });
                popup.show();


            }
        });

        spinner_text_week.setText(TitleOfWeek);
        spinner_layout_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);//pass the activity and the view to which you want to show popup
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_week, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        spinner_text_week.setText(item.getTitle());
                        // Stored before ManageView, so the rebuilt child report uses the new
                        // grouping.
                        TitleOfWeek = String.valueOf(item.getTitle());
                        ManageView();
                        return true;
                    }
                });
                popup.show();


            }
        });
    }

    /**
     * Maps a range title to the date span text. Each fixed range of n days joins offsets 0 and
     * n-1; for 'Last 30 days' that is getPreviesDates(0) and getPreviesDates(29), thirty values
     * counting both ends. 'Lifetime' asks the database for a record and shows its start and end
     * times instead. A title matching no branch leaves the previous text unchanged.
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
            ModelProjectDetal model = db.getLifetimeData(String.valueOf(title));
            spinner_date.setText(Constant.getReportedDate(model.getStarttime()) + "-" + Constant.getReportedDate(model.getEndtime()));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, and the flag keeps ManageView from
        // touching views that are not yet bound; once they are bound, each time the page becomes
        // visible the child report is rebuilt with fresh data.
        if (ForFirstTime && isVisibleToUser) {
            ManageView();
        }

    }

    /**
     * Toggle clicks only change layout_position; ManageView does the restyling and the child swap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_duration:
                layout_position = 1;
                ManageView();
                break;

            case R.id.report_project:
                layout_position = 0;
                ManageView();
                break;

        }

    }

    private void CallBottomDailog(int dailog_tracking) {
        mBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        TextView addprojects = sheetView.findViewById(R.id.addprojects);
        TextView project_main = sheetView.findViewById(R.id.project_main);
        ImageView cross = sheetView.findViewById(R.id.cross);
        RecyclerView recyclerview_botttom = sheetView.findViewById(R.id.recyclerview_botttom);
        addprojects.setVisibility(View.GONE);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        if(dailog_tracking==0){
            project_main.setText(getResources().getString(R.string.project_tracked));
            pie_chart_detail_list = db.geteProjectTrackedDailogsData(TitleOfDays);
        }else{
            project_main.setText(getResources().getString(R.string.task_tracked));
            pie_chart_detail_list = db.geteTaskTrackedDailogsData(TitleOfDays);
        }


        if (pie_chart_detail_list.size() > 0) {
            adapter_bottom = new PieChartbottomAdapter(getActivity(), pie_chart_detail_list,dailog_tracking);
            recyclerview_botttom.setHasFixedSize(true);
            recyclerview_botttom.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerview_botttom.setAdapter(adapter_bottom);
            adapter_bottom.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Sorry..!! No Data Available", Toast.LENGTH_SHORT).show();
            if (mBottomSheetDialog.isShowing()) {
                mBottomSheetDialog.dismiss();
            }
        }


    }


}
