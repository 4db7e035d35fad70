/*
 * Tests DemoDB's report and total queries on records each test seeds: range filters starting at
 * midnight of their first day, day, week and month groups labelled by their first day, weekday
 * shares, task totals and order, and the shared instance used from another thread beside a locally
 * built helper. Times come from at(), relative to today, or on(), a fixed local time. Durations
 * are checked as multiples of HOUR in milliseconds, or as float hours for chart bars.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.models.date_model;
import com.belraren.myhours.utils.StatisticsRowDBModel;
import com.belraren.myhours.utils.data_model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The report and total rules under the screens, read through DemoDB as they call it. */
@RunWith(RobolectricTestRunner.class)
public class DemoDBTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The sizes asserted below assume the database holds only what the running test adds.
     */
    private final DemoDB db = new DemoDB(app);


    /** A fixed time, "yyyy-MM-dd HH:mm". */
    private static long on(String time) throws Exception {
        // Parsed in the default time zone, like at(), so each time lands on the day its text
        // names.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    @Test
    public void rangesStartAtMidnightOfTheirFirstDayAndLifetimeSpansAllRecords() {
        long a = db.AddProductMas("Alpha", 0, 0, 0, 3);
        long b = db.AddProductMas("Beta", 0, 0, 0, 5);
        // Alpha: 1 h today, 0.5 h yesterday, 2 h six days ago, 1 h seven days ago and 1 h forty
        // days ago; Beta: 15 min twenty-nine days ago.
        db.AddProductDetail(a, 0, at(0, 9, 0), at(0, 10, 0));
        db.AddProductDetail(a, 0, at(1, 14, 0), at(1, 14, 30));
        db.AddProductDetail(a, 0, at(6, 9, 0), at(6, 11, 0));
        db.AddProductDetail(a, 0, at(7, 12, 0), at(7, 13, 0));
        db.AddProductDetail(a, 0, at(40, 10, 0), at(40, 11, 0));
        db.AddProductDetail(b, 0, at(29, 8, 0), at(29, 8, 15));

        ArrayList<ModelProjectDetal> today = db.getPieChartDataOfReportFragmane("Today");
        assertEquals(1, today.size());
        assertEquals(HOUR, today.get(0).getDefference());
        ArrayList<ModelProjectDetal> week = db.getPieChartDataOfReportFragmane("Last 7 days");
        assertEquals(1, week.size());
        // Last 7 days starts at midnight six days ago: 1 + 0.5 + 2 = 3.5 h; the record seven days
        // ago is left out.
        assertEquals(HOUR * 7 / 2, week.get(0).getDefference());
        ArrayList<ModelProjectDetal> month = db.getPieChartDataOfReportFragmane("Last 30 days");
        assertEquals(2, month.size());
        assertEquals("Alpha", month.get(0).getProjectname());
        // Last 30 days adds the 1 h of seven days ago, 4.5 h for Alpha, but not the record forty
        // days ago; Beta's 15 min keeps its colour 5.
        assertEquals(HOUR * 9 / 2, month.get(0).getDefference());
        assertEquals("Beta", month.get(1).getProjectname());
        assertEquals(5, month.get(1).getColor());
        assertEquals(HOUR / 4, month.get(1).getDefference());

        // StatisticsFragment's default: "Last 7 days", Daily, one bar per day with time.
        LinkedHashMap<Integer, data_model> daily = db.getProjectDurationReport("Last 7 days", a, "Daily");
        // Only days with time get a bar, oldest first, keyed 0, 1, 2: six days ago, yesterday,
        // today.
        assertEquals(3, daily.size());
        assertEquals(day(at(6, 9, 0)), daily.get(0).getDate());
        assertEquals(2f, daily.get(0).getValue(), 0f);
        assertEquals(day(at(1, 9, 0)), daily.get(1).getDate());
        assertEquals(0.5f, daily.get(1).getValue(), 0f);
        assertEquals(day(at(0, 9, 0)), daily.get(2).getDate());
        assertEquals(1f, daily.get(2).getValue(), 0f);

        // A week or month that began before the range holds only the range's part, in the bar
        // and on tap.
        for (String grouping : new String[]{"Weekly", "Monthly"}) {
            float hours = 0;
            for (data_model group : db.getProjectDurationReport("Last 7 days", a, grouping).values()) {
                hours += group.getValue();
                // A bar's hours times HOUR match the tap result exactly here, since halves of
                // hours are exact in float, e.g. 3.5f * 3600000 = 12600000.
                assertEquals((long) (group.getValue() * HOUR), db.getDurationReportOnClickReport(grouping, a, group.getDate()));
            }
            // The groups sum to the range's 3.5 h, not 4.5 h, so the record seven days ago does
            // not count even when its week or month does.
            assertEquals(3.5f, hours, 0f);
        }

        ModelProjectDetal lifetime = db.getLifetimeData("Lifetime");
        // Lifetime runs from the earliest start, forty days ago at 10:00, to the latest end, today
        // at 10:00.
        assertEquals(at(40, 10, 0), lifetime.getStarttime());
        assertEquals(at(0, 10, 0), lifetime.getEndtime());
    }

    @Test
    public void groupsSumPerDayWeekAndMonthAndWeekdaysShareTheProjectsTime() throws Exception {
        long a = db.AddProductMas("Alpha", 0, 0, 0, 3);
        long b = db.AddProductMas("Beta", 0, 0, 0, 5);
        // 2024 is a leap year: February 29 is a Thursday, March 1 a Friday, March 3 a Sunday.
        db.AddProductDetail(a, 0, on("2024-02-29 09:00"), on("2024-02-29 10:00")); // Thursday
        db.AddProductDetail(a, 0, on("2024-03-01 09:00"), on("2024-03-01 11:00")); // Friday
        db.AddProductDetail(a, 0, on("2024-03-01 15:00"), on("2024-03-01 15:30"));
        db.AddProductDetail(b, 0, on("2024-03-01 14:00"), on("2024-03-01 15:00"));
        db.AddProductDetail(a, 0, on("2024-03-03 09:00"), on("2024-03-03 09:30")); // Sunday: new week

        assertGroups(db.getProjectDurationReport("Lifetime", a, "Daily"), "2024-02-29", 1f, "2024-03-01", 2.5f, "2024-03-03", 0.5f);
        // Weeks start on Sunday: February 25 holds 1 + 2.5 = 3.5 h, and March 3 begins the next
        // week.
        assertGroups(db.getProjectDurationReport("Lifetime", a, "Weekly"), "2024-02-25", 3.5f, "2024-03-03", 0.5f);
        // Months: February holds 1 h, March 2.5 + 0.5 = 3 h; Beta's hour never counts for Alpha.
        assertGroups(db.getProjectDurationReport("Lifetime", a, "Monthly"), "2024-02-01", 1f, "2024-03-01", 3f);
        assertEquals(HOUR * 5 / 2, db.getDurationReportOnClickReport("Daily", a, "2024-03-01"));

        // ReportDurationFragment: all projects, ms per group.
        LinkedHashMap<Integer, date_model> all = db.getAllProjectDurationReport("Lifetime", "Weekly");
        assertEquals(2, all.size());
        assertEquals("2024-02-25", all.get(0).getDate());
        // Across projects the first week adds Beta's hour: 3.5 + 1 = 4.5 h.
        assertEquals(HOUR * 9 / 2, all.get(0).getDifference());
        assertEquals("2024-03-03", all.get(1).getDate());
        assertEquals(HOUR / 2, all.get(1).getDifference());
        // March for all projects: 2.5 h Alpha plus 1 h Beta plus 0.5 h Alpha = 4 h, at index 1
        // after February.
        assertEquals(HOUR * 4, db.getAllProjectDurationReport("Lifetime", "Monthly").get(1).getDifference());

        // Weekdays 0 = Sunday ... 6 = Saturday, only those with time, in % of Alpha's 4 hours.
        LinkedHashMap<Integer, StatisticsRowDBModel> weekdays = db.getWeekDataByProjectPer(a);
        assertEquals("[0, 4, 5]", weekdays.keySet().toString());
        assertEquals("4", weekdays.get(4).getGroupName().trim());
        // Alpha's 4 hours: Sunday 0.5 h is 12.5%, Thursday 1 h is 25%, Friday 2.5 h is 62.5%; the
        // group name carries padding, hence trim.
        assertEquals(12.5f, weekdays.get(0).getValues(), 0.001f);
        assertEquals(25f, weekdays.get(4).getValues(), 0.001f);
        assertEquals(62.5f, weekdays.get(5).getValues(), 0.001f);
    }

    private static void assertGroups(LinkedHashMap<Integer, data_model> groups, Object... labelsAndHours) {
        assertEquals(labelsAndHours.length / 2, groups.size());
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(labelsAndHours[2 * i], groups.get(i).getDate());
            // The cast needs Float arguments: an int or double literal in the call fails with
            // ClassCastException.
            assertEquals((Float) labelsAndHours[2 * i + 1], groups.get(i).getValue(), 0f);
        }
    }

    @Test
    public void taskTotalsKeepTasklessTimeApartAndTheRunningOpenTaskComesFirst() {
        long a = db.AddProductMas("Alpha", 0, 0, 0, 3);
        long b = db.AddProductMas("Beta", 0, 0, 0, 5);
        // The last argument marks done: Review (1) is done, Write and Test are open.
        long t1 = db.AddTaskMas(a, "Write", 0);
        long t2 = db.AddTaskMas(a, "Review", 1);
        long t3 = db.AddTaskMas(a, "Test", 0);
        db.AddProductDetail(a, t1, at(2, 9, 0), at(2, 10, 0));
        db.AddProductDetail(a, t1, at(1, 9, 0), at(1, 9, 30));
        db.AddProductDetail(a, t2, at(1, 10, 0), at(1, 10, 15));
        db.AddProductDetail(a, 0, at(1, 11, 0), at(1, 13, 0));
        db.AddProductDetail(b, 0, at(1, 14, 0), at(1, 17, 0));

        assertEquals(HOUR * 3 / 2, db.getDiffTimeOfProject(a, t1));
        // Task id 0 sums only Alpha's taskless 2 h, not Beta's 3 h; t3, with no records, totals 0.
        assertEquals(HOUR * 2, db.getDiffTimeOfProject(a, 0));
        assertEquals(0, db.getDiffTimeOfProject(a, t3));
        // The project total is 1.5 + 0.25 + 2 = 3.75 h, taskless time included and Beta excluded.
        assertEquals(HOUR * 15 / 4, db.getDiffTimeOfProjectIntoStatistic(a));

        // Open tasks before done ones, oldest first; then the task the project runs goes first.
        assertTasks(db.getAllTasksList(a), t1, 0, t3, 0, t2, 0);
        assertEquals(HOUR * 3 / 2, db.getAllTasksList(a).get(0).getDefference());
        assertEquals(HOUR / 4, db.getAllTasksList(a).get(2).getDefference());
        // Running Alpha on t3 moves t3 first with is_running 1; running it with task 0 puts no
        // task first, so the plain order returns.
        db.updateProductNewAtStart(a, t3, at(0, 8, 0), 1);
        assertTasks(db.getAllTasksList(a), t3, 1, t1, 0, t2, 0);
        db.updateProductNewAtStart(a, 0, at(0, 8, 0), 1);
        assertTasks(db.getAllTasksList(a), t1, 0, t3, 0, t2, 0);
    }

    private static void assertTasks(ArrayList<ModelProjectDetal> tasks, long... tidsAndRunning) {
        assertEquals(tidsAndRunning.length / 2, tasks.size());
        for (int i = 0; i < tasks.size(); i++) {
            assertEquals(tidsAndRunning[2 * i], tasks.get(i).getTid());
            assertEquals(tidsAndRunning[2 * i + 1], tasks.get(i).getIs_running());
        }
    }

    @Test
    public void aScreensOwnHelperAndTheSharedOneWorkTogether() throws Exception {
        final long a = db.AddProductMas("Alpha", 0, 0, 0, 3);
        // An assertion failing on the other thread would not fail the test, so the thread stores
        // what it throws for the check after join.
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread io = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 50; i++) {
                        // Minutes i to i + 1, with i up to 49, keep each record inside 09:00 to
                        // 09:50 of its day.
                        DemoDB.getInstance(app).AddProductDetail(a, 0, at(1, 9, i), at(1, 9, i + 1));
                        DemoDB.getInstance(app).getAllTimelineProjectsList();
                    }
                } catch (Throwable e) {
                    failure.set(e);
                }
            }
        });
        io.start();
        for (int i = 0; i < 50; i++) {
            db.AddProductDetail(a, 0, at(2, 9, i), at(2, 9, i + 1));
            db.getTotalDuration();
        }
        io.join();
        assertNull(failure.get());
        // Fifty records from each thread: both the shared instance and the local helper read all
        // 100.
        assertEquals(100, DemoDB.getInstance(app).getPerticularProjectsDetails(a).size());
        assertEquals(100, db.getPerticularProjectsDetails(a).size());
    }
}
