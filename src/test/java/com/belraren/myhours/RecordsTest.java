/*
 * Tests the Records tab of ProjectDetails. This covers the day-grouped record list, the start/stop
 * card, and the add/edit record dialog with its time and date pickers, five-minute step buttons
 * and task chooser. Navigation and view reading come from ProjectsTest by static import. pickTime
 * drives the library TimePickerDialog through its listener, and tap clicks several views in order
 * before one settle. Data is seeded in DemoDB before the screen opens. One test holds the RxJava
 * io scheduler so that loads end only when the test lets them; another counts timer threads to
 * check they end with the activity.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.assertEnd;
import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static com.belraren.myhours.AppTestSupport.timerThreads;
import static com.belraren.myhours.AppTestSupport.timersSince;
import static com.belraren.myhours.ProjectsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.activities.AllProjects;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.models.ModelProjectDetal;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** J18-J21: the Records tab, its start/stop card and the add/edit record dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Uses the pattern the dialog date and the headers of older days show, in the default locale
     * and time zone, e.g. "Mar 04,2024".
     */
    static String day(long time) {
        return new SimpleDateFormat("MMM dd,yyyy").format(new Date(time));
    }

    /**
     * Taps a time field of the record dialog and sets h:m:00 in the picker it shows; returns the
     * time the picker showed first, in seconds of the day.
     */
    static int pickTime(ProjectDetails d, View dialog, int field, int h, int m) {
        // The picker is found by the "RecordFragment" tag it is shown under. Its listener is
        // called directly, so the time is set as if the user had confirmed, without touching the
        // picker's views.
        dialog.findViewById(field).performClick();
        settle();
        TimePickerDialog picker = (TimePickerDialog) d.getSupportFragmentManager().findFragmentByTag("RecordFragment");
        Timepoint shown = picker.getSelectedTime();
        picker.getOnTimeSetListener().onTimeSet(picker, h, m, 0);
        picker.dismiss();
        settle();
        // The time shown before the change, as seconds of the day: a picker that first showed
        // 10:05:00 gives 10*3600 + 5*60 = 36300.
        return shown.getHour() * 3600 + shown.getMinute() * 60 + shown.getSecond();
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, so it
     * can be compared with an R.drawable id.
     */
    static int drawable(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks happen in the given order with one settle at the end; the order matters for step
     * buttons, where each click moves a value by five minutes.
     */
    static void tap(View parent, int... ids) {
        for (int id : ids) {
            parent.findViewById(id).performClick();
        }
        settle();
    }

    @Test
    public void recordsTabShowsDayHeadersTimesTaskAndTrackingRow() {
        long pid = db().AddProductMas("Rec", 0, 0, 0, 4);
        long tid = db().AddTaskMas(pid, "Write", 1);
        // The task seeded with 1 as its last argument is the one whose row shows the checked icon;
        // the two records with tid 0 have no task.
        db().AddProductDetail(pid, tid, at(0, 10, 0), at(0, 11, 30));
        db().AddProductDetail(pid, 0, at(1, 9, 0), at(1, 9, 45));
        db().AddProductDetail(pid, 0, at(3, 8, 0), at(3, 8, 10));
        View records = tab(openDetails(), 0);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View today = row(list, 0);
        assertEquals("Today", text(today, R.id.date));
        assertEquals("10:00 AM", text(today, R.id.starttime));
        assertEquals("11:30 AM", text(today, R.id.endtime));
        // 10:00 AM to 11:30 AM gives a duration of 01:30:00.
        assertEquals("01:30:00", text(today, R.id.time));
        assertEquals("Write", text(today, R.id.task));
        assertEquals(R.drawable.checked, drawable(today, R.id.is_done));
        View yesterday = row(list, 1);
        assertEquals("Yesterday", text(yesterday, R.id.date));
        assertEquals("00:45:00", text(yesterday, R.id.time));
        // A record without a task hides its whole task line.
        assertEquals(View.GONE, yesterday.findViewById(R.id.task_layout).getVisibility());
        assertEquals(day(at(3, 8, 0)), text(row(list, 2), R.id.date));

        // Starting adds a tracking row at the top, so the count goes from 3 to 4.
        tap(records, R.id.start_project_layout);
        assertEquals(4, list.getAdapter().getItemCount());
        View running = row(list, 0);
        assertEquals(View.VISIBLE, running.findViewById(R.id.tracking).getVisibility());
        // While the tracking row sits above it, the first stored row hides its date header.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.dateHeader).getVisibility());
    }

    @Test
    public void stopStoresOneRecordPerDayAndStartRunsAgain() {
        long pid = db().AddProductMas("Split", 0, 0, 0, 6);
        db().AddTaskMas(pid, "Picked", 0);
        // The project is seeded as already running, so the card opens in its Stop state with a
        // tracking row.
        db().updateProductNewAtStart(pid, 0, at(1, 22, 0), 1);
        View records = tab(openDetails(), 0);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        assertEquals("Stop", text(records, R.id.start));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tracking).getVisibility());

        // Stopping stores the elapsed time as one record per day: one starting at at(0, 0, 0) and
        // one from the start time that ends 59000 ms past at(1, 23, 59).
        tap(records, R.id.start_project_layout);
        assertEquals(0, db().getPerticularProjectRunning(pid));
        ArrayList<ModelProjectDetal> stored = db().getPerticularProjectsDetails(pid);
        assertEquals(2, stored.size());
        assertEquals(at(0, 0, 0), stored.get(0).getStarttime());
        assertEquals(at(1, 22, 0), stored.get(1).getStarttime());
        assertEquals(at(1, 23, 59) + 59000, stored.get(1).getEndtime());
        assertEquals("Start", text(records, R.id.start));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tracking).getVisibility());

        // A task picked in a cancelled record dialog is not what the card starts.
        View dlg = click(records.findViewById(R.id.new_record_layout));
        // Opens the task chooser from the new-record dialog and picks its first task before the
        // dialog is cancelled.
        row(click(dlg.findViewById(R.id.add_task)).findViewById(R.id.recyclerview), 0).performClick();
        click(dlg.findViewById(R.id.cancel));
        tap(records, R.id.start_project_layout);
        assertEquals("Stop", text(records, R.id.start));
        // The running entry has tid 0, so the cancelled dialog's task did not carry over to the
        // card.
        assertEquals(0, db().getAllRunningProject().get(0).getTid());
        assertEquals(3, list.getAdapter().getItemCount());
        // The tracking row stays after the list reloads.
        click(click(row(list, 1)).findViewById(R.id.cross)).findViewById(R.id.yes).performClick();
        settle();
        assertEquals(1, db().getPerticularProjectsDetails(pid).size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tracking).getVisibility());
        // and after a record is saved.
        tap(click(row(list, 1)), R.id.save);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tracking).getVisibility());
    }

    /** Tabs shown again before their first load has ended list each record and task once. */
    @Test
    public void tabsShownBeforeTheirLoadEndsListEachRowOnce() {
        long pid = db().AddProductMas("Twice", 0, 0, 0, 7);
        long tid = db().AddTaskMas(pid, "Task", 0);
        db().AddTaskMas(pid, "Other", 0);
        db().AddProductDetail(pid, tid, at(1, 9, 0), at(1, 10, 0));
        // The project is also running with the task, so on load the Records tab gets a tracking
        // row and the Tasks tab has content tied to the run.
        db().updateProductNewAtStart(pid, tid, at(0, 0, 0), 1);
        AllProjects all = openAllProjects(launchHome());
        TestScheduler io = new TestScheduler();
        // The io scheduler is swapped only after AllProjects is open, so only the details screen's
        // loads queue until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        ProjectDetails d;
        try {
            d = openDetails(all, 0);
            // Showing Tasks and then Records again before any load runs means both tabs have asked
            // to load more than once.
            tab(d, 1);
            tab(d, 0);
            // Every queued load now runs at once; each tab must list each row once, not once per
            // request.
            io.triggerActions();
        } finally {
            // Resetting in finally restores RxJava's default schedulers even when a step above
            // throws, so later tests are not held.
            RxJavaPlugins.reset();
        }
        settle();
        RecyclerView records = tab(d, 0).findViewById(R.id.recyclerview);
        assertEquals(2, records.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(records, 0).findViewById(R.id.tracking).getVisibility());
        // Tasks lists the two seeded tasks once each.
        assertEquals(2, ((RecyclerView) tab(d, 1).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** The Records and Tasks timers of a running project end with the screen. */
    @Test
    public void timersEndWithTheScreen() throws Exception {
        long pid = db().AddProductMas("Timed", 0, 0, 0, 2);
        // The project is seeded as running with a task, so both the Records and Tasks tabs start a
        // timer.
        db().updateProductNewAtStart(pid, db().AddTaskMas(pid, "Task", 0), at(0, 0, 0), 1);
        AllProjects all = openAllProjects(launchHome());
        // Threads are sampled before the details screen opens, so only the threads it starts are
        // compared.
        Set<Thread> before = timerThreads();
        row(all.findViewById(R.id.recyclerview_botttom), 0).performClick();
        ActivityController<ProjectDetails> details = follow(all, ProjectDetails.class);
        Set<Thread> running = timersSince(before);
        assertEquals(2, running.size());
        // Pausing, stopping and destroying the screen must end both of those threads.
        details.pause().stop().destroy();
        assertEnd(running);
    }

    @Test
    public void addRecordByHandWithDateTimesTotalAndTask() {
        long pid = db().AddProductMas("Hand", 0, 0, 0, 8);
        long tid = db().AddTaskMas(pid, "Design", 0);
        ProjectDetails d = openDetails();
        View records = tab(d, 0);
        View v = click(records.findViewById(R.id.new_record_layout));
        assertEquals(day(System.currentTimeMillis()), text(v, R.id.date));
        assertEquals("00:00:00", text(v, R.id.total_time));
        assertEquals(View.GONE, v.findViewById(R.id.timer_layout).getVisibility());
        // Plus twice and minus once give 00:05:00, so each step is five minutes (2 × 5 − 5).
        tap(v, R.id.plus_timer, R.id.plus_timer, R.id.minus_timer);
        assertEquals("00:05:00", text(v, R.id.total_time));
        // Set time swaps the step buttons for start and end fields.
        tap(v, R.id.set_time);
        assertEquals(View.VISIBLE, v.findViewById(R.id.timer_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.plus_timer).getVisibility());
        int start = pickTime(d, v, R.id.timer_start, 10, 0);
        int end = pickTime(d, v, R.id.timer_end, 11, 30);
        // The two pickers first showed times five minutes apart, matching the total set by the
        // step buttons. Adding 86400 and taking the remainder keeps the difference positive if
        // that span wraps past midnight.
        assertEquals(300, (end - start + 86400) % 86400);

        tap(v, R.id.date);
        DatePickerDialog datePicker = (DatePickerDialog) d.getSupportFragmentManager().findFragmentByTag("RecordFragment");
        // Months are 0-based here, so month 2 is March.
        datePicker.getOnDateSetListener().onDateSet(datePicker, 2024, 2, 5);
        datePicker.dismiss();
        assertEquals("Mar 05,2024", text(v, R.id.date));
        // Minus twice and plus once move the date back one day, from Mar 05 to Mar 04.
        tap(v, R.id.minus_date, R.id.minus_date, R.id.plus_date);
        assertEquals("Mar 04,2024", text(v, R.id.date));
        // Start 10:00 minus five minutes is 09:55. End 11:30 plus two steps minus one is 11:35.
        // The span from 09:55 to 11:35 is 01:40:00.
        tap(v, R.id.minus_timer_start, R.id.plus_timer_end, R.id.plus_timer_end, R.id.minus_timer_end);
        assertEquals("09:55:00 AM", text(v, R.id.timer_start));
        assertEquals("01:40:00", text(v, R.id.total_time));

        for (int i = 0; i < 2; i++) {
            // Picking a task hides the add-task button; the first pass clears the task to check
            // that the button comes back.
            row(click(v.findViewById(R.id.add_task)).findViewById(R.id.recyclerview), 0).performClick();
            assertEquals("Design", text(v, R.id.task_name));
            assertEquals(View.GONE, v.findViewById(R.id.add_task).getVisibility());
            if (i == 0) {
                tap(v, R.id.clear);
                assertEquals(View.VISIBLE, v.findViewById(R.id.add_task).getVisibility());
            }
        }
        tap(v, R.id.save);
        assertFalse(v.isAttachedToWindow());
        ModelProjectDetal stored = db().getPerticularProjectsDetails(pid).get(0);
        assertEquals(tid, stored.getTid());
        assertEquals("Mar 04,2024", day(stored.getStarttime()));
        // The stored difference is 1 h 40 min = 100 × 60000 ms.
        assertEquals(100 * 60000, stored.getDefference());
        View row = row(records.findViewById(R.id.recyclerview), 0);
        assertEquals("09:55 AM", text(row, R.id.starttime));
        assertEquals("Design", text(row, R.id.task));
    }

    @Test
    public void recordDialogValidation() {
        long pid = db().AddProductMas("Valid", 0, 0, 0, 9);
        ProjectDetails d = openDetails();
        View v = click(tab(d, 0).findViewById(R.id.new_record_layout));
        // Saving with a zero total is refused with the "valid time" toast.
        tap(v, R.id.save);
        assertEquals("Please Enter Valid Time", ShadowToast.getTextOfLatestToast());

        tap(v, R.id.set_time);
        pickTime(d, v, R.id.timer_start, 11, 0);
        // An end before the start gets a different toast from a zero total.
        pickTime(d, v, R.id.timer_end, 10, 0);
        tap(v, R.id.save);
        assertEquals("Please Choose Valid Times", ShadowToast.getTextOfLatestToast());
        // Start and end are both 11:00, so the total is zero and the first toast returns.
        pickTime(d, v, R.id.timer_end, 11, 0);
        assertEquals("00:00:00", text(v, R.id.total_time));
        tap(v, R.id.save);
        assertEquals("Please Enter Valid Time", ShadowToast.getTextOfLatestToast());

        // 00:02 minus 5 minutes is 23:57 of the day before.
        pickTime(d, v, R.id.timer_start, 0, 2);
        pickTime(d, v, R.id.timer_end, 0, 30);
        // Minus on start after the picks gives a start that, per the comment above, lies on the
        // previous day. The save is refused, the dialog stays, and nothing is stored.
        tap(v, R.id.minus_timer_start, R.id.save);
        assertEquals("Please Choose Valid Times", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isAttachedToWindow());
        assertTrue(db().getPerticularProjectsDetails(pid).isEmpty());

        // Plus brings start back to 00:02, and 00:02 to 00:30 is 28 minutes, stored as 28 × 60000
        // ms.
        tap(v, R.id.plus_timer_start, R.id.save);
        assertFalse(v.isAttachedToWindow());
        assertEquals(28 * 60000, db().getPerticularProjectsDetails(pid).get(0).getDefference());
    }

    @Test
    public void editAndDeleteARecord() {
        long pid = db().AddProductMas("Edit", 0, 0, 0, 11);
        long tid = db().AddTaskMas(pid, "Fix", 0);
        long id = db().AddProductDetail(pid, 0, at(1, 10, 0), at(1, 11, 0));
        ProjectDetails d = openDetails();
        View records = tab(d, 0);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        View v = click(row(list, 0));
        // The cross (delete) button is visible on the dialog for an existing record.
        assertEquals(View.VISIBLE, v.findViewById(R.id.cross).getVisibility());
        assertEquals(day(at(1, 10, 0)), text(v, R.id.date));
        assertEquals("01:00:00", text(v, R.id.total_time));
        assertEquals(View.VISIBLE, v.findViewById(R.id.plus_timer).getVisibility());
        // Setting the total to 30 minutes keeps the 11:00 end and moves the start to 10:30, as the
        // next check shows.
        pickTime(d, v, R.id.total_time, 0, 30);
        tap(v, R.id.set_time);
        assertEquals("10:30:00 AM", text(v, R.id.timer_start));
        // One plus on the end gives 11:05, so the total becomes 35 minutes.
        tap(v, R.id.plus_timer_end);
        assertEquals("00:35:00", text(v, R.id.total_time));
        row(click(v.findViewById(R.id.add_task)).findViewById(R.id.recyclerview), 0).performClick();
        tap(v, R.id.save);
        ModelProjectDetal edited = db().getPerticularProjectsDetails(pid).get(0);
        // Editing updates the same row: the id is unchanged, and start, end and task are replaced.
        assertEquals(id, edited.getId());
        assertEquals(at(1, 10, 30), edited.getStarttime());
        assertEquals(at(1, 11, 5), edited.getEndtime());
        assertEquals(tid, edited.getTid());
        assertEquals("11:05 AM", text(row(list, 0), R.id.endtime));
        assertEquals("Fix", text(row(list, 0), R.id.task));

        // The first confirm is answered no, which keeps the record. The second is answered yes,
        // which deletes it.
        for (int answer : new int[]{R.id.no, R.id.yes}) {
            View confirm = click(click(row(list, 0)).findViewById(R.id.cross));
            assertEquals(d.getString(R.string.delete_project_detail_data), text(confirm, R.id.content));
            tap(confirm, answer);
        }
        assertTrue(db().getPerticularProjectsDetails(pid).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, records.findViewById(R.id.no_data_layout).getVisibility());
        // A new record starts from a zero total again.
        v = click(records.findViewById(R.id.new_record_layout));
        tap(v, R.id.set_time);
        // Start and end show the same time, so no total is left over from the edited record.
        assertEquals(text(v, R.id.timer_end), text(v, R.id.timer_start));
    }
}
