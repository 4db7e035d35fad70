/*
 * Drives the app's screens under Robolectric to check three settings end to end: the 24-hour
 * switch, the time-format spinner and the daily reminder. Each test moves through the real
 * navigation, using the shared support helpers to go from one activity to the next. It then checks
 * both the stored preference and what other screens show afterwards. Switch state is read back
 * from the resource id a drawable was created from, and list text is read after forcing a layout.
 * Robolectric gives each test a fresh application, so each test starts from default preferences
 * and no scheduled alarms.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.clickBoom;
import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.belraren.myhours.activities.AppSettingActivity;
import com.belraren.myhours.activities.CalenderActivity;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.SplashScreen;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.notification.NotificationActivity;
import com.belraren.myhours.notification.ReminderReceiver;
import com.belraren.myhours.utils.AppPreference;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used by the reminder test to reach the alarm and notification services,
     * and by the list test to reach the database.
     */
    private final Context app = RuntimeEnvironment.getApplication();


    /**
     * Returns the resource id that the ImageView's drawable was created from, read through its
     * Robolectric shadow. This lets a test tell switch_on from switch_off without comparing
     * bitmaps, but it only gives a useful answer when the drawable was set from a resource.
     */
    private static int switchRes(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j30_24HourSwitchPersistsAndTimesFollowIt() {
        // The splash screen is built and the home screen it hands off to is followed; the
        // controller is kept so home can be paused and resumed later.
        ActivityController<HomeActivity> homeScreen =
                follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        HomeActivity home = homeScreen.get();
        // Page 2 of the pager holds the settings controls, which start with the 24-hour switch
        // off.
        home.viewPager.setCurrentItem(2);
        settle();
        assertEquals(R.drawable.switch_off, switchRes(home.getWindow().getDecorView(), R.id.imgchkhours));
        clickBoom(home, "Setting");
        // Home is paused as leaving it would be, so that the resume below runs the same lifecycle
        // path a user coming back would.
        homeScreen.pause();
        AppSettingActivity setting = follow(home, AppSettingActivity.class).get();
        View root = setting.getWindow().getDecorView();
        assertEquals(R.drawable.switch_off, switchRes(root, R.id.imgchkhours));
        // One tap flips both the drawable and the stored preference; no separate save step is
        // pressed.
        setting.findViewById(R.id.imgchkhours).performClick();
        assertEquals(R.drawable.switch_on, switchRes(root, R.id.imgchkhours));
        assertTrue(AppPreference.Is24HourFormat(setting));
        // Issue 12: back on the home screen, its Settings tab shows the stored flag.
        homeScreen.resume();
        assertEquals(R.drawable.switch_on, switchRes(home.getWindow().getDecorView(), R.id.imgchkhours));

        // Shown and picked times on the reminders screen follow the switch.
        setting.findViewById(R.id.addReminder).performClick();
        NotificationActivity reminders = follow(setting, NotificationActivity.class).get();
        // The reminder's default evening time reads 20:00 here; with the switch off, the reminder
        // test sees the same time as 08:00 PM.
        assertEquals("20:00", ((TextView) reminders.findViewById(R.id.txtReminderTime)).getText().toString());
        reminders.findViewById(R.id.btnSetReminderTime).performClick();
        settle();
        // The picker is a fragment the reminders screen adds under the tag NotificationActivity;
        // the settle() call before the lookup lets the click's pending work finish first.
        TimePickerDialog picker = (TimePickerDialog) reminders.getSupportFragmentManager()
                .findFragmentByTag("NotificationActivity");
        assertTrue(picker.is24HourMode());

        // The calendar's hour labels follow it.
        shadowOf(home).clickMenuItem(R.id.calendar);
        CalenderActivity calendar = follow(home, CalenderActivity.class).get();
        WeekView weekView = calendar.findViewById(R.id.weekView);
        // interpretTime(14) asks the week view for the label of hour 14, which reads 14:00 in
        // 24-hour mode.
        assertEquals("14:00", weekView.getDateTimeInterpreter().interpretTime(14));

        // Reopened from home, the screen shows the stored choice; switching back stores it.
        clickBoom(home, "Setting");
        // This settings screen is a new instance followed from home, so the switch it shows has to
        // come from storage.
        setting = follow(home, AppSettingActivity.class).get();
        root = setting.getWindow().getDecorView();
        assertEquals(R.drawable.switch_on, switchRes(root, R.id.imgchkhours));
        setting.findViewById(R.id.imgchkhours).performClick();
        assertEquals(R.drawable.switch_off, switchRes(root, R.id.imgchkhours));
        assertFalse(AppPreference.Is24HourFormat(setting));
        shadowOf(home).clickMenuItem(R.id.calendar);
        weekView = follow(home, CalenderActivity.class).get().findViewById(R.id.weekView);
        // Only the 24-hour label is ruled out; the exact 12-hour wording is not checked.
        assertFalse("14:00".equals(weekView.getDateTimeInterpreter().interpretTime(14)));
    }

    /**
     * Measures and lays out the home list at 1080 by 1920 so the RecyclerView creates its first
     * row, then reads that row's timing text. Without the layout call, getChildAt(0) would find no
     * child. Passing 0 to measure is an unspecified spec of size 0.
     */
    private static String firstTiming(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(0).findViewById(R.id.timing)).getText().toString();
    }

    @Test
    public void j31_timeFormatSpinnerPersistsAndListTimesFollowIt() {
        // The record starts yesterday at 14:30 and runs 30 * 60000 ms, thirty minutes, so it ends
        // at 15:00 and shows as 02:30 PM - 03:00 PM under the default pattern hh:mm a.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -1);
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 30);
        DemoDB db = DemoDB.getInstance(app);
        long pid = db.AddProductMas("Writing", 0, 0, 0, 1);
        db.AddProductDetail(pid, 0, start.getTimeInMillis(), start.getTimeInMillis() + 30 * 60000L);

        HomeActivity home = launchHome();
        assertEquals("02:30 PM - 03:00 PM", firstTiming(home));
        home.viewPager.setCurrentItem(2);
        settle();
        // Position 0 of the spinner is hh:mm a and position 1 is HH:mm, as the stored values after
        // each selection show.
        Spinner spinner = home.findViewById(R.id.spinnerTimeFormat);
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        settle();
        assertEquals("HH:mm", AppPreference.getTimeFormat(home));
        // Dropdown rows are built straight from the adapter. Each shows a sample time in its own
        // pattern, 14:30 for HH:mm, and only the selected position's marker is visible.
        View row = spinner.getAdapter().getDropDownView(1, null, spinner);
        assertEquals("14:30", ((TextView) row.findViewById(R.id.txtSpinnerLabel)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgSpinnerSelected).getVisibility());
        assertEquals(View.INVISIBLE, spinner.getAdapter().getDropDownView(0, null, spinner)
                .findViewById(R.id.imgSpinnerSelected).getVisibility());

        // Back on page 0 the list is drawn with the new pattern, so the same record now reads
        // 14:30 - 15:00.
        home.viewPager.setCurrentItem(0);
        settle();
        assertEquals("14:30 - 15:00", firstTiming(home));

        // The Setting screen shows the stored choice; changed there, the timeline follows it too.
        clickBoom(home, "Setting");
        AppSettingActivity setting = follow(home, AppSettingActivity.class).get();
        spinner = setting.findViewById(R.id.spinnerTimeFormat);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        settle();
        // Pressing back returns to home, whose list is then checked against the restored 12-hour
        // pattern.
        setting.onBackPressed();
        assertEquals("hh:mm a", AppPreference.getTimeFormat(home));
        assertEquals("02:30 PM - 03:00 PM", firstTiming(home));
    }

    @Test
    public void j32_reminderSchedulesPostsAndCancels() throws Exception {
        HomeActivity home = launchHome();
        home.viewPager.setCurrentItem(2);
        settle();
        home.findViewById(R.id.addReminder).performClick();
        NotificationActivity reminders = follow(home, NotificationActivity.class).get();
        TextView time = reminders.findViewById(R.id.txtReminderTime);
        View root = reminders.getWindow().getDecorView();
        // With the 24-hour switch off in this fresh app, the default reminder time shows in
        // 12-hour form and the reminder switch is off.
        assertEquals("08:00 PM", time.getText().toString());
        assertEquals(R.drawable.switch_off, switchRes(root, R.id.imgReminderSwitch));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.peekNextScheduledAlarm());

        reminders.findViewById(R.id.btnSetReminderTime).performClick();
        settle();
        TimePickerDialog picker = (TimePickerDialog) reminders.getSupportFragmentManager()
                .findFragmentByTag("NotificationActivity");
        assertFalse(picker.is24HourMode());
        // The listener is called directly with hour 7, minute 45 and second 0, as choosing 07:45
        // in the dialog would do.
        picker.getOnTimeSetListener().onTimeSet(picker, 7, 45, 0);
        assertEquals("07:45 AM", time.getText().toString());
        // Choosing a time also turns the reminder on, so exactly one alarm is now scheduled.
        assertEquals(R.drawable.switch_on, switchRes(root, R.id.imgReminderSwitch));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // The trigger is the next 07:45, later today or tomorrow, so it lies within a day of now;
        // the bound adds an hour to a day.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
        // An interval of one day makes it a daily repeating alarm.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // At that time the broadcast posts the reminder; tapping it opens the launcher.
        alarm.operation.send();
        settle();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(ReminderReceiver.CHANNEL_ID, n.getChannelId());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification targets the app's launcher activity, the same component that
        // the package manager's launch intent names.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                open.getComponent());
        // Starting the splash screen with that intent and following it on to home shows the tap
        // enters the app as a normal launch does.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, open).setup().get();
        follow(splash, HomeActivity.class);

        // Turning it off cancels the alarm and is stored.
        reminders.findViewById(R.id.imgReminderSwitch).performClick();
        assertFalse(AppPreference.isReminderOn(reminders));
        assertEquals(R.drawable.switch_off, switchRes(root, R.id.imgReminderSwitch));
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
