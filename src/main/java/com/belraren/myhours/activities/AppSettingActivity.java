/*
 * Shows app settings: a 24-hour switch and a time-format spinner, both stored through
 * AppPreference, plus a row that opens NotificationActivity. InIt must run before check24Hour and
 * setTimeFormatPicker because both use views it finds. Each change is saved at once, and a new
 * format also redraws the home screen's list through HomeActivity.ref.
 */
package com.belraren.myhours.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belraren.myhours.R;
import com.belraren.myhours.adapters.CustomSpinnerAdapter;
import com.belraren.myhours.models.SpinnerRowModel;
import com.belraren.myhours.notification.NotificationActivity;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.AppPreference;

import java.util.ArrayList;

public class AppSettingActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * A copy of the stored preference; each tap flips it, saves it, and then redraws the switch
     * from storage.
     */
    boolean is_24hour = false;
    ImageView imgchkhours;

    FrameLayout frmMainBannerView, frmShimmer;
    FrameLayout bannerView;
    LinearLayout adSetting;

    Spinner spinnerTimeFormat;
    /**
     * Index into timeFormatList of the entry currently chosen.
     */
    private int selectedTimeFormatPos = 0;
    private ArrayList<SpinnerRowModel> timeFormatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        SetToolbar();
        InIt();
        check24Hour();
        setTimeFormatPicker();

        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);

        AdConstant.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);


    }

    private void SetToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void check24Hour() {
        is_24hour = AppPreference.Is24HourFormat(AppSettingActivity.this);
        if (is_24hour) {
            imgchkhours.setImageResource(R.drawable.switch_on);
        } else {
            imgchkhours.setImageResource(R.drawable.switch_off);
        }
    }

    private void InIt() {
        adSetting = findViewById(R.id.adSetting);
        imgchkhours = findViewById(R.id.imgchkhours);
        imgchkhours.setOnClickListener(this);

        spinnerTimeFormat = findViewById(R.id.spinnerTimeFormat);
        LinearLayout add_reminder = findViewById(R.id.addReminder);
        add_reminder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgchkhours:
                if (is_24hour) {
                    is_24hour = false;
                } else {
                    is_24hour = true;
                }
                AppPreference.set24HourFormat(AppSettingActivity.this, is_24hour);
                // Reads the value back from storage, so the switch image shows what was actually
                // saved.
                check24Hour();
                break;

            case R.id.addReminder:
                startActivity(new Intent(AppSettingActivity.this, NotificationActivity.class));
                break;


        }
    }

    private void setTimeFormatPicker() {
        fillTimeFormatList();
        // Matches the stored pattern against the list; a stored "HH:mm" gives index 1, and any
        // value with no match falls back to index 0.
        selectedTimeFormatPos = getSelectedPositionByTimeFormatValue(timeFormatList,
                AppPreference.getTimeFormat(AppSettingActivity.this));
        timeFormatList.get(selectedTimeFormatPos).setSelected(true);
        spinnerTimeFormat.setAdapter(new CustomSpinnerAdapter(AppSettingActivity.this, timeFormatList, false));
        spinnerTimeFormat.setSelection(selectedTimeFormatPos);
        spinnerTimeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Clears every flag and then sets one, so exactly one row is marked selected; also
            // requires HomeActivity.ref to be non-null when a format is picked.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelectionAllTimeFormat(timeFormatList, false);
                selectedTimeFormatPos = position;
                // The pattern is saved, not the label, so other screens get the format string
                // itself.
                AppPreference.setTimeFormat(AppSettingActivity.this, timeFormatList.get(selectedTimeFormatPos).getValue());
                timeFormatList.get(selectedTimeFormatPos).setSelected(true);
                // The home timeline's rows are redrawn in the chosen format.
                HomeActivity.ref.adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void fillTimeFormatList() {
        timeFormatList = new ArrayList<>();
        SpinnerRowModel model = new SpinnerRowModel();
        // The value is the pattern that gets stored, and the label is a sample time shown in the
        // spinner for that pattern.
        model.setValue("hh" + ":" + "mm a");
        model.setLabel("02" + ":" + "30 PM");
        timeFormatList.add(model);

        model = new SpinnerRowModel();
        model.setValue("HH" + ":" + "mm");
        model.setLabel("14" + ":" + "30");
        timeFormatList.add(model);
    }

    /**
     * A case-insensitive match cannot confuse the two entries, since "hh:mm a" and "HH:mm" also
     * differ by the trailing " a".
     */
    private int getSelectedPositionByTimeFormatValue(ArrayList<SpinnerRowModel> list, String value) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getValue().equalsIgnoreCase(value))
                return i;
        return 0;
    }

    /**
     * Used before marking the new choice, so a previously selected row does not stay flagged.
     */
    private void setSelectionAllTimeFormat(ArrayList<SpinnerRowModel> list, boolean isSelected) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(isSelected);
        }
    }
}
