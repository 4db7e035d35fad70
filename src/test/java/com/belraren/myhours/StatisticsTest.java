/*
 * Seeds a project's tasks and time records straight into the database, opens its details screen
 * with the projects-test helpers, and reads the Statistic tab back as text. Bar charts are
 * flattened into strings of x=y pairs so each expected data set fits one assertion. Popup menu
 * choices go through the latest popup Robolectric recorded. Days fixed by march keep the weekday
 * sums stable, while records placed with at(1, ...) move with the current day and serve as
 * yesterday in the range charts.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.settle;
import static com.belraren.myhours.ProjectsTest.*;
import static com.belraren.myhours.RecordsTest.tap;
import static com.belraren.myhours.TasksTest.deleteTask;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.activities.ProjectDetails;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** J25: the Statistic tab's counts, weekday chart and duration chart. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** March 2024 (the 4th is a Monday) at hour:00. */
    static long march(int day, int hour) {
        // clear() resets every field, including seconds and milliseconds, so the result is exactly
        // hour:00 and the same on every run.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    /**
     * Walks the first data set in order and writes each entry as its x cast to int, an equals sign
     * and its float y, separated by spaces; a bar at x 1 with 75 reads 1=75.0. A chart with no
     * data throws here.
     */
    static String bars(BarChart chart) {
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            s.append((int) e.getX()).append('=').append(e.getY()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Clicking the anchor opens a popup menu; the item is then fired on the most recent popup and
     * the UI is settled before the checks.
     */
    static void choose(View anchor, int item) {
        anchor.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        settle();
    }

    @Test
    public void countsTotalAndWeekdayShares() {
        // Three tasks, with only b created as done, give 3 in total, 2 open and 1 completed.
        long pid = db().AddProductMas("Stats", 0, 0, 0, 13);
        long t = db().AddTaskMas(pid, "a", 0);
        db().AddTaskMas(pid, "b", 1);
        db().AddTaskMas(pid, "c", 0);
        // Both records belong to task a: three hours on Monday the 4th and one on Wednesday the
        // 6th, four hours in all.
        db().AddProductDetail(pid, t, march(4, 10), march(4, 13));
        db().AddProductDetail(pid, t, march(6, 10), march(6, 11));
        ProjectDetails d = openDetails();
        View stats = tab(d, 2);
        assertEquals("3", text(stats, R.id.task));
        assertEquals("2", text(stats, R.id.open));
        assertEquals("1", text(stats, R.id.completed));
        assertEquals("04:00:00", text(stats, R.id.total_timer));
        assertEquals(View.GONE, stats.findViewById(R.id.cardAdView).getVisibility());
        BarChart week = stats.findViewById(R.id.bar_chart);
        // Bars are weekday shares in percent, with Sunday at x 0. Monday holds 3 of 4 hours, 75,
        // and Wednesday 1 of 4, 25; bars of zero get empty value labels.
        assertEquals("0=0.0 1=75.0 2=0.0 3=25.0 4=0.0 5=0.0 6=0.0", bars(week));
        assertEquals(Arrays.asList("", "75 %", "", "25 %", "", "", ""), week.getValueLabels(0));
        assertEquals(7, week.getXAxis().getEntryCount());
        String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (int i = 0; i < 7; i++) {
            assertEquals(days[i], week.getXAxis().getFormattedLabel(i));
        }
        assertEquals("Monday is your most productive day of your week", text(stats, R.id.put_day));

        // Deleting the task takes its records: the tab reloads with no time left.
        deleteTask(row((RecyclerView) tab(d, 1).findViewById(R.id.recyclerview), 0));
        // Selecting the tab again reloads it; the same stats view is still checked afterwards, so
        // the tab reuses its views.
        tab(d, 2);
        assertEquals("2", text(stats, R.id.task));
        assertEquals("1", text(stats, R.id.open));
        assertEquals("00:00:00", text(stats, R.id.total_timer));
        // With no time recorded, every share is zero and no most-productive day is named.
        assertEquals("0=0.0 1=0.0 2=0.0 3=0.0 4=0.0 5=0.0 6=0.0", bars(week));
        assertEquals("", text(stats, R.id.put_day));
    }

    @Test
    public void durationBarsForRangeAndGroupingAndTappedBar() {
        long pid = db().AddProductMas("Duration", 0, 0, 0, 14);
        // Three untasked records: two hours yesterday, three on the 4th and one on the 20th.
        db().AddProductDetail(pid, 0, at(1, 10, 0), at(1, 12, 0));
        db().AddProductDetail(pid, 0, march(4, 10), march(4, 13));
        db().AddProductDetail(pid, 0, march(20, 10), march(20, 11));
        View stats = tab(openDetails(), 2);
        tap(stats, R.id.activity_duration_layout);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.duration_period_layout).getVisibility());
        assertEquals("Last 7 days", text(stats, R.id.spinner_text));
        assertEquals("Daily", text(stats, R.id.spinner_text_week));
        BarChart chart = stats.findViewById(R.id.line_chart);
        // Last 7 days, grouped daily, holds only yesterday's record, and bar heights are hours,
        // giving one bar of 2.0.
        assertEquals("0=2.0", bars(chart));
        Date yesterday = new Date(at(1, 0, 0));
        assertEquals(new SimpleDateFormat("dd MMM").format(yesterday), chart.getXAxis().getFormattedLabel(0));
        // Highlighting bar 0, as a tap would, opens the info panel with that bar's full date and
        // duration.
        chart.highlightValue(0, 0, true);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.info).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday), text(stats, R.id.date));
        assertEquals("02:00:00", text(stats, R.id.time));

        choose(stats.findViewById(R.id.spinner_layout), R.id.lifetime);
        assertEquals("Lifetime", text(stats, R.id.spinner_text));
        assertEquals(View.GONE, stats.findViewById(R.id.info).getVisibility());
        // Switching to Lifetime hides the info panel and shows one bar per day in date order: 3,
        // 1, then yesterday's 2.
        assertEquals("0=3.0 1=1.0 2=2.0", bars(chart));
        choose(stats.findViewById(R.id.spinner_layout_week), R.id.monthly);
        assertEquals("Monthly", text(stats, R.id.spinner_text_week));
        // Monthly grouping sums the 4th and the 20th into 4 hours under a label for the month's
        // first day; yesterday falls in a later month and gives the 2.
        assertEquals("0=4.0 1=2.0", bars(chart));
        assertEquals("2024-03-01", chart.getXAxis().getFormattedLabel(0));
        chart.highlightValue(0, 0, true);
        assertEquals("2024-03-01", text(stats, R.id.date));
        assertEquals("04:00:00", text(stats, R.id.time));
        choose(stats.findViewById(R.id.spinner_layout_week), R.id.weekly);
        // Weekly grouping gives the same three bars, since each record falls in its own week. The
        // first label is the Sunday before Monday the 4th, so weeks start on Sunday.
        assertEquals("0=3.0 1=1.0 2=2.0", bars(chart));
        assertEquals("2024-03-03", chart.getXAxis().getFormattedLabel(0));

        choose(stats.findViewById(R.id.spinner_layout), R.id.today);
        // There is no record today, so the chart is left without data.
        assertNull(chart.getData());
        // The chosen range and its dates stay when coming back to this chart.
        choose(stats.findViewById(R.id.spinner_layout), R.id.last_30_days);
        // The date range text is captured before moving to the period section so it can be
        // compared after coming back.
        String dates = text(stats, R.id.spinner_date);
        tap(stats, R.id.activity_period_layout, R.id.activity_duration_layout);
        assertEquals("Last 30 days", text(stats, R.id.spinner_text));
        assertEquals(dates, text(stats, R.id.spinner_date));
    }
}
