/*
 * Seeds two projects in DemoDB, opens the calendar from the home menu and checks its week view:
 * the day count each menu item sets, the detail dialog of a tapped event, and the hour labels in
 * 12- and 24-hour form. Events are found by drawing the view into a bitmap and tapping where a
 * project's colour appears, which needs native graphics. The io scheduler is swapped for a
 * TestScheduler so the records arrive only after the view is positioned and drawn once.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.belraren.myhours.activities.CalenderActivity;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** The calendar (J29). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    @After
    public void resetIo() {
        // Drops the io scheduler handler the test installs, so later tests run their loads on the
        // real io scheduler.
        RxJavaPlugins.reset();
    }


    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Draws the week view as a frame of the screen. */
    private static Bitmap frame(View v) {
        // Needs the view laid out, as setup() does; a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Taps inside the first block drawn in the colour, as a user taps an event. */
    private static void tapColour(View v, int colour) {
        Bitmap b = frame(v);
        // Scans every fourth pixel, stopping 8 rows short of the bottom so y + 8 stays inside;
        // both the pixel and the one 8 below must match, so a thin line in the colour is not taken
        // for an event block.
        for (int y = 0; y < b.getHeight() - 8; y += 4) {
            for (int x = b.getWidth() / 4; x < b.getWidth(); x += 4) {
                if (b.getPixel(x, y) == colour && b.getPixel(x, y + 8) == colour) {
                    long t = SystemClock.uptimeMillis();
                    // A down and an up at the same point 50 ms apart make a tap; idling the looper
                    // for a second runs the work the tap posts, so the dialog is showing on
                    // return.
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 8, 0));
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 8, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return;
                }
            }
        }
        throw new AssertionError("no event drawn in colour " + Integer.toHexString(colour));
    }

    @Test
    public void recordsAreEventsWithDetailsDayCountsAnd24HourLabels() {
        Context app = RuntimeEnvironment.getApplication();
        DemoDB db = new DemoDB(app);
        // The last argument is the colour index that tapColour later finds through
        // Constant.getColorCode: 3 for Alpha, 7 for Beta.
        long a = db.AddProductMas("Alpha", 0, 0, 0, 3);
        long b = db.AddProductMas("Beta", 0, 0, 0, 7);
        long t = db.AddTaskMas(a, "Write", 1);
        db.AddProductDetail(a, t, at(1, 9, 0), at(1, 10, 30));
        // Task id 0 leaves Beta's record without a task, which the dialog shows by hiding
        // task_layout.
        db.AddProductDetail(b, 0, at(1, 13, 0), at(1, 14, 0));
        HomeActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.calendar);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The records load on an io thread held back until the first frame is drawn, as on a device.
        TestScheduler io = new TestScheduler();
        // Installed before the activity is built, so its load is scheduled on this scheduler and
        // runs only when triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, next).setup().get();
        WeekView week = calendar.findViewById(R.id.weekView);
        int[] ids = {R.id.three_day, R.id.five_day, R.id.seven_day, R.id.one_day};
        int[] days = {3, 5, 7, 1};
        // The last item clicked is one_day, so the taps below run with a single visible day.
        for (int i = 0; i < ids.length; i++) {
            shadowOf(calendar).clickMenuItem(ids[i]);
            assertEquals(days[i], week.getNumberOfVisibleDays());
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at(1, 8, 30));
        week.goToDate(day);
        week.goToHour(8.5);
        // Draws a first frame with yesterday 08:30 in view while the records are still held back;
        // triggerActions then runs the load and settle delivers its result to the main thread.
        frame(week);
        io.triggerActions();
        settle();

        tapColour(week, Constant.getColorCode(calendar, 3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Alpha", text(dialog, R.id.name));
        assertEquals("A", text(dialog, R.id.firsttext));
        assertEquals("Write", text(dialog, R.id.task));
        assertEquals(R.drawable.checked, shadowOf(((ImageView) dialog.findViewById(R.id.is_done))
                .getDrawable()).getCreatedFromResId());
        assertEquals(new SimpleDateFormat("MMM dd,yyyy").format(day.getTime()), text(dialog, R.id.date));
        // 9:00 to 10:30 yesterday, shown in the 12-hour pattern since 24-hour is off, lasting 90
        // minutes.
        assertEquals("09:00 AM - 10:30 AM", text(dialog, R.id.duration));
        assertEquals("01:30:00", text(dialog, R.id.total_time));
        dialog.dismiss();
        week.goToHour(12.5);
        tapColour(week, Constant.getColorCode(calendar, 7));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Beta", text(dialog, R.id.name));
        assertEquals(View.GONE, dialog.findViewById(R.id.task_layout).getVisibility());
        assertEquals("01:00:00", text(dialog, R.id.total_time));

        assertEquals("01 PM", week.getDateTimeInterpreter().interpretTime(13));
        AppPreference.set24HourFormat(app, true);
        // A newly opened calendar reads the preference, so the menu opens a second one to check
        // the 24-hour label.
        shadowOf(home).clickMenuItem(R.id.calendar);
        week = follow(home, CalenderActivity.class).get().findViewById(R.id.weekView);
        assertEquals("13:00", week.getDateTimeInterpreter().interpretTime(13));
    }
}
