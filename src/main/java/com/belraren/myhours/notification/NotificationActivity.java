/*
 * Reminder state lives in AppPreference (on flag, hour, minute), not in the activity, and is read
 * back each time it is needed. A tap on the switch image or a time picked in the dialog both end
 * in setReminder, which stores the flag, schedules or cancels the alarm, and then calls
 * showReminder to redraw from the stored values. onCreate must find the views before its first
 * showReminder call, since that call writes to them.
 */
package com.belraren.myhours.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belraren.myhours.R;
import com.belraren.myhours.utils.AppConstants;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Reminders screen: a daily reminder turned on or off, and its time picked. While on, an
 * AlarmManager alarm repeats daily at that time and ReminderReceiver posts the notification.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView imgReminderSwitch;
    TextView txtReminderTime;
    Button btnSetReminderTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.reminder_title));
        setSupportActionBar(toolbar);
        // The up arrow goes to onSupportNavigateUp, which closes the screen as a back press would.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgReminderSwitch = findViewById(R.id.imgReminderSwitch);
        txtReminderTime = findViewById(R.id.txtReminderTime);
        btnSetReminderTime = findViewById(R.id.btnSetReminderTime);
        imgReminderSwitch.setOnClickListener(this);
        btnSetReminderTime.setOnClickListener(this);
        // Draws the stored switch state and time when the screen opens.
        showReminder();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReminderSwitch:
                // Flips the stored flag; turning it on schedules the alarm at the time already
                // stored.
                setReminder(!AppPreference.isReminderOn(this));
                break;

            case R.id.btnSetReminderTime:
                // The dialog opens at the stored time and in the stored 12 or 24-hour mode;
                // dismissing it without a pick changes nothing.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Picking a time sets the reminder at it.
                        AppPreference.setReminderTime(NotificationActivity.this, hourOfDay, minute);
                        setReminder(true);
                    }
                }, AppPreference.getReminderHour(this), AppPreference.getReminderMinute(this),
                        AppPreference.Is24HourFormat(this));
                tpd.vibrate(false);
                tpd.show(getSupportFragmentManager(), "NotificationActivity");
                break;
        }
    }

    private void setReminder(boolean isOn) {
        AppPreference.setReminderOn(this, isOn);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same receiver class give one PendingIntent on every call, so
        // setRepeating replaces any earlier alarm instead of adding a second, and cancel removes
        // the one set before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (isOn) {
            // The first alarm is the next time the clock shows the chosen time: today, or
            // tomorrow when that time has passed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, AppPreference.getReminderHour(this));
            calendar.set(Calendar.MINUTE, AppPreference.getReminderMinute(this));
            // Seconds and milliseconds are zeroed so the alarm falls on the minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Equal counts as passed: at exactly 09:00:00.000 with a 09:00 reminder, the first
            // alarm is tomorrow at 09:00.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // RTC_WAKEUP goes by wall-clock time and wakes the device; INTERVAL_DAY repeats every
            // 24 hours after the first alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
        showReminder();
    }

    private void showReminder() {
        if (AppPreference.isReminderOn(this)) {
            imgReminderSwitch.setImageResource(R.drawable.switch_on);
        } else {
            imgReminderSwitch.setImageResource(R.drawable.switch_off);
        }
        // Only hour and minute are set on today's date, because just the time is displayed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, AppPreference.getReminderHour(this));
        calendar.set(Calendar.MINUTE, AppPreference.getReminderMinute(this));
        txtReminderTime.setText(AppConstants.getFormattedDate(calendar.getTimeInMillis(),
                AppPreference.Is24HourFormat(this) ? Constant.HOUR_24 : Constant.HOUR_12));
    }
}
