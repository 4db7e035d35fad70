/*
 * Settings page holding a 24-hour switch, a time format spinner and a button that opens
 * NotificationActivity. Both settings live in AppPreference: onResume refreshes the switch image
 * and the spinner from it, and each user change is written back at once. Changing the time format
 * also redraws the home timeline through HomeActivity.ref.
 */
package com.belraren.myhours.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belraren.myhours.R;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.adapters.CustomSpinnerAdapter;
import com.belraren.myhours.models.SpinnerRowModel;
import com.belraren.myhours.notification.NotificationActivity;
import com.belraren.myhours.utils.AppPreference;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View fragmentView;
    ImageView imgchkhours;
    /**
     * Copy of the stored 24-hour flag, refreshed by check24Hour and flipped by the switch click.
     */
    boolean is_24hour = false;
    Spinner spinnerTimeFormat;
    private ArrayList<SpinnerRowModel> timeFormatList;

    /**
     * Index into timeFormatList of the format in use; 0 is the 12-hour pattern.
     */
    private int selectedTimeFormatPos = 0;

    public SettingsFragment() {
        //Mandatory constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        fragmentView = layoutInflater.inflate(R.layout.fragment_setting, viewGroup, false);
        InIt();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager keeps this view, so the stored settings are read again each time it shows.
        check24Hour();
        setTimeFormatPicker();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HomeActivity.ref.viewPager.setPagingEnabled(true);
    }

    /**
     * Reads the stored flag rather than trusting the field, so the switch image matches what was
     * saved.
     */
    private void check24Hour() {
        is_24hour = AppPreference.Is24HourFormat(getActivity());
        if (is_24hour) {
            imgchkhours.setImageResource(R.drawable.switch_on);
        } else {
            imgchkhours.setImageResource(R.drawable.switch_off);
        }
    }

    private void InIt() {
        imgchkhours = fragmentView.findViewById(R.id.imgchkhours);
        imgchkhours.setOnClickListener(this);
        spinnerTimeFormat = fragmentView.findViewById(R.id.spinnerTimeFormat);
        LinearLayout addReminder = fragmentView.findViewById(R.id.addReminder);
        addReminder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addReminder:
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
                break;
            // Flips the flag, saves it, then re-reads it through check24Hour to redraw the switch.
            case R.id.imgchkhours:
                if (is_24hour) {
                    is_24hour = false;
                } else {
                    is_24hour = true;
                }
                AppPreference.set24HourFormat(getActivity(), is_24hour);
                check24Hour();
                break;
        }
    }

    /**
     * Rebuilds the two-row list each time, looks up the stored pattern, marks that row selected
     * and points the spinner at it before attaching the listener.
     */
    private void setTimeFormatPicker() {
        fillTimeFormatList();
        int pos = getSelectedPositionByTimeFormatValue(timeFormatList, AppPreference.getTimeFormat(getActivity()));
        selectedTimeFormatPos = pos;
        timeFormatList.get(pos).setSelected(true);
        spinnerTimeFormat.setAdapter(new CustomSpinnerAdapter(getActivity(), timeFormatList, false));
        spinnerTimeFormat.setSelection(selectedTimeFormatPos);
        spinnerTimeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Clears every row's flag first so exactly one row is marked, then saves the
                // chosen row's pattern rather than its label.
                setSelectionAllTimeFormat(timeFormatList, false);
                selectedTimeFormatPos = position;
                AppPreference.setTimeFormat(getActivity(), timeFormatList.get(selectedTimeFormatPos).getValue());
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
        // The value is the pattern stored in preferences; the label is sample text showing 2:30 in
        // the afternoon in that pattern.
        model.setValue("hh" + ":" + "mm a");
        model.setLabel("02" + ":" + "30 PM");
        timeFormatList.add(model);

        SpinnerRowModel model2 = new SpinnerRowModel();
        model2.setValue("HH" + ":" + "mm");
        model2.setLabel("14" + ":" + "30");
        timeFormatList.add(model2);
    }

    /**
     * Matches ignoring case and falls back to 0, the 12-hour row, when nothing matches. A stored
     * 'HH:mm' fails against 'hh:mm a' because the lengths differ, then matches row 1.
     */
    private int getSelectedPositionByTimeFormatValue(ArrayList<SpinnerRowModel> list, String timeFormat) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equalsIgnoreCase(timeFormat)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the same flag value on every row.
     */
    private void setSelectionAllTimeFormat(ArrayList<SpinnerRowModel> list, boolean value) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(value);
        }
    }
}
