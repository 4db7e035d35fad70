/*
 * Tests the project and duration reports. They appear on the Report screen opened from the Home
 * boom menu, on Home's Reports tab, and on the statistics page of a project's details. Helpers
 * find a page by fragment class, pick popup items by title through ShadowPopupMenu's click
 * listener, read list rows and tap charts with synthetic touch events. Records are seeded through
 * a separate DemoDB object before each screen opens. The tall screen qualifier gives the lists
 * room to lay out their rows, which matters because row() reads laid-out children, not adapter
 * positions.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static com.belraren.myhours.ProjectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.activities.ReportActivity;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.fragments.ReportFragment;
import com.belraren.myhours.fragments.StatisticsFragment;
import com.belraren.myhours.fragments.TasksFragment;
import com.belraren.myhours.utils.Constant;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Project and duration reports (J26-J28, the Reports tab of J11) and issue 9. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReportsTest {

    /**
     * One hour in milliseconds; record lengths are multiples of it, e.g. 2 * H for 02:00:00.
     */
    private static final long H = 3600000L;
    /**
     * A new DemoDB object over the test application is used rather than getInstance, and the
     * screens still see its rows.
     */
    private final DemoDB db = new DemoDB(RuntimeEnvironment.getApplication());


    /**
     * on(Calendar.JANUARY, 10, 9) gives 10 January 2024 at 09:00:00.000 local time.
     */
    private static long on(int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so minutes, seconds and milliseconds of the current
        // time do not leak into the value.
        c.clear();
        c.set(2024, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    /**
     * The colour is a palette index, later turned into a colour by Constant.getColorCode.
     */
    private long project(String name, int colour) {
        return db.AddProductMas(name, 0, 0, 0, colour);
    }

    private void record(long pid, long start, long ms) {
        // Task id 0 stores a record without a task.
        db.AddProductDetail(pid, 0, start, start + ms);
    }

    private static String day(int daysAgo) {
        // The pattern used by the range labels under the range name, e.g. "05 Mar 2024".
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(at(daysAgo, 12, 0)));
    }

    /** Home, boom menu, "Report": the report screen's views. */
    private static View openReport() {
        HomeActivity home = launchHome();
        // Opens the boom menu; its entries are found among the window's touchables by content
        // description.
        home.findViewById(R.id.bmb).performClick();
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            if ("Report".equals(String.valueOf(v.getContentDescription()))) {
                v.performClick();
            }
        }
        // If no entry says "Report", nothing is clicked and follow finds no ReportActivity.
        return follow(home, ReportActivity.class).get().getWindow().getDecorView();
    }

    /**
     * Returns the first attached fragment of the given class. It fails with an AssertionError
     * naming that class when the page has not been created.
     */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Opens the popup of anchor and picks the item with the title, as a user does. */
    private static void choose(View a, int anchor, String title) {
        a.findViewById(anchor).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // getTitle returns a CharSequence, hence contentEquals. A title that matches no item
            // picks nothing, but the settle still runs.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        settle();
    }

    private static View row(View a, int i) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // getChildAt counts laid-out children, so index i matches adapter position i only while
        // the list is not scrolled.
        return list.getChildAt(i);
    }

    private static String cell(View a, int i, int id) {
        return text(row(a, i), id);
    }

    private static int rows(View a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static boolean selected(View a, int i) {
        int c = ((TextView) row(a, i).findViewById(R.id.name)).getCurrentTextColor();
        // A selected row's name is drawn in R.color.textcolor; other rows use another colour.
        return c == a.getResources().getColor(R.color.textcolor);
    }

    private static String centre(View a) {
        return ((PieChart) a.findViewById(R.id.piechart)).getCenterText().toString();
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, which the chart turns into a
        // highlight.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** J26. */
    @Test
    public void projectReportShowsSlicesRowsAndTotalAndLinksThem() {
        long a = project("Alpha", 2);
        long b = project("Beta", 5);
        record(a, at(1, 9, 0), 2 * H);
        record(b, at(2, 14, 0), H);
        View report = openReport();

        PieChart pie = report.findViewById(R.id.piechart);
        assertEquals(Arrays.asList(Constant.getColorCode(report.getContext(), 2),
                Constant.getColorCode(report.getContext(), 5)), pie.getData().getDataSetByIndex(0).getColors());
        assertEquals(2, rows(report));
        assertEquals("Alpha", cell(report, 0, R.id.name));
        assertEquals("02:00:00", cell(report, 0, R.id.time));
        // Alpha has 2 of the 3 hours, 66.7 %, shown as "67"; Beta's 33.3 % shows as "33".
        assertEquals("67", cell(report, 0, R.id.percent));
        assertEquals("Beta", cell(report, 1, R.id.name));
        assertEquals("33", cell(report, 1, R.id.percent));
        assertEquals("3hr 00min", pie.getCenterText().toString());
        // The week/month grouping popup only shows for the duration report.
        assertEquals(View.GONE, report.findViewById(R.id.spinner_layout_week).getVisibility());

        row(report, 1).performClick();
        settle();
        // Clicking the second row highlights slice 1, and its row is marked selected.
        assertEquals(1f, pie.getHighlighted()[0].getX(), 0f);
        assertTrue(selected(report, 1));
        // Alpha's slice takes the first two thirds clockwise from twelve, so right of centre.
        tap(pie, pie.getWidth() * 0.75f, pie.getHeight() / 2f);
        assertEquals(0f, pie.getHighlighted()[0].getX(), 0f);
        assertTrue(selected(report, 0));
        assertFalse(selected(report, 1));

        choose(report, R.id.spinner_layout, "Today");
        // Neither record falls in Today, so the empty view replaces the chart and list.
        assertEquals(View.VISIBLE, report.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.lenear_main).getVisibility());
    }

    /** J28 and issue 9: each range's dates, "Last 7 days" from its first day, 25 h not wrapped. */
    @Test
    public void rangePopupSetsLabelAndRebuildsWithCutOffAndUnwrappedTotal() {
        long p = project("Alpha", 1);
        record(p, at(6, 1, 0), 2 * H);      // first day of "Last 7 days"
        record(p, at(7, 21, 0), 2 * H);     // the day before it
        record(p, at(12, 8, 0), 7 * H);
        record(p, at(13, 8, 0), 7 * H);
        record(p, at(14, 8, 0), 7 * H);
        record(p, at(40, 8, 0), H);
        View report = openReport();
        // The default range starts from the first day of "Last 7 days", so only the first record
        // counts: 2 hours.
        assertEquals(day(0) + "-" + day(6), text(report, R.id.spinner_date));
        assertEquals("2hr 00min", centre(report));
        choose(report, R.id.spinner_layout, "Last 30 days");
        assertEquals("Last 30 days", text(report, R.id.spinner_text));
        assertEquals(day(0) + "-" + day(29), text(report, R.id.spinner_date));
        // Over 30 days the records add up to 2 + 2 + 7 + 7 + 7 = 25 hours, shown as 25 and not
        // wrapped to 01 past a day.
        assertEquals("25hrs 00min", centre(report));
        assertEquals("25:00:00", cell(report, 0, R.id.time));
        choose(report, R.id.spinner_layout, "Last 180 days");
        assertEquals(day(0) + "-" + day(179), text(report, R.id.spinner_date));
        // 180 days also take in the one-hour record, so 26 hours.
        assertEquals("26hrs 00min", centre(report));
        choose(report, R.id.spinner_layout, "Last 365 days");
        assertEquals(day(0) + "-" + day(364), text(report, R.id.spinner_date));
        choose(report, R.id.spinner_layout, "Today");
        assertEquals(day(0), text(report, R.id.spinner_date));
        choose(report, R.id.spinner_layout, "Lifetime");
        // The Lifetime label spans the days of the outermost seeded records, at(40, …) and at(6,
        // …).
        assertEquals(day(40) + "-" + day(6), text(report, R.id.spinner_date));
        assertEquals("26hrs 00min", centre(report));
        // The duration report here follows the grouping too: Monthly bars are labelled by month.
        report.findViewById(R.id.report_duration).performClick();
        settle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.spinner_layout_week).getVisibility());
        choose(report, R.id.spinner_layout_week, "Monthly");
        assertEquals(new SimpleDateFormat("MMM yyyy").format(new Date(at(40, 8, 0))),
                ((BarChart) report.findViewById(R.id.barchart)).getXAxis().getFormattedLabel(0));
    }

    /** J11 Reports tab and J27: rows and bars per day, week and month. */
    @Test
    public void durationReportOnReportsTabFollowsGrouping() {
        long a = project("Alpha", 1);
        long b = project("Beta", 2);
        // Both projects' hours on the same day add up to one daily row.
        record(a, on(Calendar.JANUARY, 10, 9), H);         // Wednesday
        record(b, on(Calendar.JANUARY, 10, 15), H);
        record(a, on(Calendar.JANUARY, 11, 9), H);         // Thursday, same week (from Sunday 7th, en-US)
        record(b, on(Calendar.JANUARY, 17, 9), H / 2);     // next week
        record(a, on(Calendar.FEBRUARY, 7, 9), 4 * H);     // next month
        HomeActivity home = launchHome();
        home.viewPager.setCurrentItem(1);
        settle();
        View tab = page(home, ReportFragment.class);
        assertEquals(View.GONE, tab.findViewById(R.id.spinner_layout_week).getVisibility());
        tab.findViewById(R.id.report_duration).performClick();
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.spinner_layout_week).getVisibility());
        // The default range holds none of the January and February 2024 records, so the empty view
        // shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_data_layout).getVisibility());

        choose(tab, R.id.spinner_layout, "Lifetime");
        // Lifetime gives four days: Jan 10 (2 h), Jan 11, Jan 17 and Feb 7 (4 h).
        assertEquals(4, rows(tab));
        assertEquals("Jan 10,2024", cell(tab, 0, R.id.name));
        assertEquals("02:00:00", cell(tab, 0, R.id.time));
        assertEquals("04:00:00", cell(tab, 3, R.id.time));
        BarChart bars = tab.findViewById(R.id.barchart);
        // Bar heights are in hours: Jan 17's half hour is 0.5.
        assertEquals(0.5f, bars.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 1e-4f);
        assertEquals("10 Jan", bars.getXAxis().getFormattedLabel(0));
        row(tab, 2).performClick();
        settle();
        // Clicking row 2 highlights bar 2, and the row is marked selected.
        assertEquals(2f, bars.getHighlighted()[0].getX(), 0f);
        assertTrue(selected(tab, 2));

        choose(tab, R.id.spinner_layout_week, "Weekly");
        // Weekly gives three weeks: Jan 10 and 11 (3 h) under the week labelled Jan 07, then Jan
        // 17 (0:30), then Feb 7.
        assertEquals(3, rows(tab));
        assertEquals("Jan 07,2024", cell(tab, 0, R.id.name));
        assertEquals("03:00:00", cell(tab, 0, R.id.time));
        assertEquals("00:30:00", cell(tab, 1, R.id.time));
        choose(tab, R.id.spinner_layout_week, "Monthly");
        // Monthly gives January with 3.5 h (03:30:00) and February.
        assertEquals(2, rows(tab));
        assertEquals("03:30:00", cell(tab, 0, R.id.time));
        assertEquals("Feb 2024", ((BarChart) tab.findViewById(R.id.barchart)).getXAxis().getFormattedLabel(1));

        tab.findViewById(R.id.report_project).performClick();
        settle();
        // Going back to the project report hides the grouping popup and lists the two projects.
        assertEquals(View.GONE, tab.findViewById(R.id.spinner_layout_week).getVisibility());
        assertEquals(2, rows(tab));

        // A date text that does not parse is shown as it is.
        assertEquals("", Constant.getFomattedStringDate(""));
        assertEquals("2024/01/10", Constant.StringToStringFormate(Constant.DATE_FORMAT_STANDARD, "2024/01/10"));
    }

    /** Issue 9: the Activity duration label matches the chosen range when the tab is shown again. */
    @Test
    public void statisticDurationLabelKeepsChosenRangeWhenShownAgain() {
        long p = project("Alpha", 1);
        long t = db.AddTaskMas(p, "Write", 0);
        db.AddProductDetail(p, t, at(1, 9, 0), at(1, 10, 0));
        HomeActivity home = launchHome();
        ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        ProjectDetails details = follow(home, ProjectDetails.class).get();
        ViewPager pager = details.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        settle();
        View stats = page(details, StatisticsFragment.class);
        // The Activity duration section is chosen before its range, so the label checked later is
        // that section's.
        stats.findViewById(R.id.activity_duration_layout).performClick();
        choose(stats, R.id.spinner_layout, "Last 30 days");
        // Here the label shows the 30-day span as soon as the range is picked.
        assertEquals(day(0) + "-" + day(29), text(stats, R.id.spinner_date));

        pager.setCurrentItem(1);
        settle();
        ((RecyclerView) page(details, TasksFragment.class).findViewById(R.id.recyclerview))
                .getChildAt(0).findViewById(R.id.is_done).performClick();
        pager.setCurrentItem(2);
        settle();
        // When the page is shown again, both the range name and its dates still match "Last 30
        // days".
        assertEquals("Last 30 days", text(stats, R.id.spinner_text));
        assertEquals(day(0) + "-" + day(29), text(stats, R.id.spinner_date));
    }
}
