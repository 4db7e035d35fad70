/*
 * Shows a report screen whose body is either a project report or a duration report, chosen with
 * two toggle buttons, under a banner ad. Two popup pickers set the date range (TitleOfDays) and
 * the grouping (TitleOfWeek) in public fields. The range picker also updates the date label
 * through setDateIntoSpinner. Every choice calls ManageView, which styles the toggles and puts a
 * new fragment instance in main_layout. The static ref is set in onCreate and cleared in onDestroy
 * only if it still points at this instance.
 */
package com.belraren.myhours.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belraren.myhours.R;
import com.belraren.myhours.adapters.PieChartbottomAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.fragments.ReportDurationFragment;
import com.belraren.myhours.fragments.ReportProjectFragment;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.adBackScreenListener;

import java.util.ArrayList;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ReportFragment";
    TextView spinner_text, spinner_date, report_duration_text, report_project_text, spinner_text_week;
    LinearLayout spinner_layout, report_duration, report_project, spinner_layout_week;
    FrameLayout main_layout, frmShimmer, frmMainBannerView, bannerView;
    /**
     * Set true in onCreate; no code in this class sets it back to false.
     */
    public boolean ForFirstTime = false;
    /**
     * Selects the report body: 1 is the duration report and any other value is the project report.
     * It starts at 0, so the project report shows first.
     */
    int layout_position = 0;
    public DemoDB db;
    public ArrayList<ModelProjectDetal> pie_chart_detail_list;
    public PieChartbottomAdapter adapter_bottom;
    Toolbar toolbar;
    public static ReportActivity ref;
    /**
     * Defaults that match the first menu choices; the date label set in InIt assumes the 7-day
     * range.
     */
    public String TitleOfDays = "Last 7 days", TitleOfWeek = "Daily";
    BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The database is opened with the application context rather than the activity.
        db = new DemoDB(getApplicationContext());
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstant.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);
        ForFirstTime = true;
        ref = this;
        setToolbar();
        // InIt must run before ManageView, because ManageView styles the toggle views that InIt
        // looks up.
        InIt();
        ManageView();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static ref lets go of this screen once it is gone.
        if (ref == this) {
            ref = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes only when the ad flow calls BackScreen; no result is returned to the
        // caller.
        HomeActivity.BackPressedAd(ReportActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                ReportActivity.this.finish();
            }
        });
    }

    private void ManageView() {
        // The chosen toggle gets the filled background with white text and the other the white
        // background with normal text; a new fragment is then built so it reads the current picker
        // values.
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

    private void loadFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Replacing without a back-stack entry drops the earlier report fragment, so back leaves
        // the screen rather than undoing a switch.
        ft.replace(R.id.main_layout, fragment);
        ft.commit();

    }

    private void InIt() {
        spinner_layout = findViewById(R.id.spinner_layout);
        spinner_text = findViewById(R.id.spinner_text);
        spinner_date = findViewById(R.id.spinner_date);
        report_duration_text = findViewById(R.id.report_duration_text);
        report_project_text = findViewById(R.id.report_project_text);
        report_duration = findViewById(R.id.report_duration);
        report_project = findViewById(R.id.report_project);
        main_layout = findViewById(R.id.main_layout);
        report_duration.setOnClickListener(this);
        report_project.setOnClickListener(this);
        spinner_layout_week = findViewById(R.id.spinner_layout_week);
        spinner_text_week = findViewById(R.id.spinner_text_week);


        spinner_text.setText(TitleOfDays);
        // Offsets 0 and 6 span seven days, matching the default "Last 7 days" title.
        spinner_date.setText(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(6));
        spinner_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ReportActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The label, the date range and TitleOfDays are all updated before
                        // ManageView rebuilds the report.
                        spinner_text.setText(menuItem.getTitle());
                        setDateIntoSpinner(menuItem.getTitle());
                        TitleOfDays = String.valueOf(menuItem.getTitle());
                        ManageView();
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
        spinner_text_week.setText(TitleOfWeek);
        spinner_layout_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ReportActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu_week, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        spinner_text_week.setText(menuItem.getTitle());
                        // Stored before ManageView, so the rebuilt report uses the new grouping.
                        TitleOfWeek = String.valueOf(menuItem.getTitle());
                        ManageView();
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
    }

    /**
     * Each range runs from offset 0 to offset n-1 for an n-day span; "Last 30 days" uses 0 and 29.
     * "Lifetime" asks the database for the first and last times instead. A title that matches no
     * branch leaves the date label unchanged.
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
    public void onClick(View view) {
        // Only the two toggle buttons are wired to this listener; each sets layout_position and
        // redraws.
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
}
