/*
 * Robolectric tests that drive the project screens through their views and then check both what is
 * shown and what DemoDB holds. The static helpers at the top are also used by RecordsTest. They
 * walk from Home to All projects to a project's details, pick rows out of RecyclerViews, read text
 * and colours, and grab the dialog a click opened. Each test seeds DemoDB before launching Home,
 * because the screens load their data when they open. returnResult then delivers a finished
 * activity's result by hand, so a test can check that the screen behind it reacts.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belraren.myhours.activities.AllProjects;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.utils.Constant;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** J12-J17: the project list, new project dialog, start, open, rename/recolour and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * Uses the getInstance accessor with the Robolectric application, so seeding and checks go
     * through the same accessor as the code under test.
     */
    static DemoDB db() {
        return DemoDB.getInstance(RuntimeEnvironment.getApplication());
    }


    /**
     * Clicks the boom menu item labelled "All Project" and returns the AllProjects activity it
     * started.
     */
    static AllProjects openAllProjects(HomeActivity home) {
        clickBoom(home, "All Project");
        return follow(home, AllProjects.class).get();
    }

    /** Home -> All projects -> the details of the project in the given row. */
    static ProjectDetails openDetails(AllProjects all, int index) {
        // The click goes to the row's item view; row() scrolls first so that a holder exists for
        // that index.
        row(all.findViewById(R.id.recyclerview_botttom), index).performClick();
        return follow(all, ProjectDetails.class).get();
    }

    /**
     * For tests that seed a single project, that project sits in row 0.
     */
    static ProjectDetails openDetails() {
        return openDetails(openAllProjects(launchHome()), 0);
    }

    /**
     * A RecyclerView only binds holders for laid-out positions. Scrolling and then settling brings
     * position i into layout. An index past the adapter's count leaves no holder, and the call
     * then fails with a NullPointerException.
     */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The id must name a TextView (or subclass) inside parent, otherwise the cast throws.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Selects tab 0 (Records), 1 (Tasks) or 2 (Statistic) and returns its page. */
    static View tab(ProjectDetails d, int index) {
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(index).select();
        // Settling after select() lets the pager move to the chosen page before its view is read.
        settle();
        ViewPager pager = d.findViewById(R.id.viewPager);
        // The page view comes from the adapter's fragment for that index; a null view here means
        // the page's fragment has no view yet.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Clicks the view and returns the dialog shown last, as its view. */
    static View click(View v) {
        // If the click opens no dialog, getLatestDialog still returns whatever dialog was shown
        // earlier in the test, so callers must click something that opens one.
        v.performClick();
        settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void setText(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * CardViews keep their colour as a card background colour state list, other views as a
     * ColorDrawable background; any other background type throws ClassCastException. The result is
     * compared with Constant.getColorCode.
     */
    static int colour(View v) {
        return v instanceof CardView ? ((CardView) v).getCardBackgroundColor().getDefaultColor()
                : ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Hands the result the finished activity set back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        // The result is only final once the activity is finishing, so this is asserted before it
        // is delivered.
        assertTrue(from.isFinishing());
        // The finished activity's own intent stands in as the request, and its result code and
        // data are passed to the starter's onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    @Test
    public void listsEveryProjectWithNameColourAndInitial() {
        // Palette indexes 3 and 10 are given so each row's colour can be checked against
        // Constant.getColorCode for the same index.
        db().AddProductMas("alpha", 0, 0, 0, 3);
        db().AddProductMas("Beta", 0, 0, 0, 10);
        AllProjects all = openAllProjects(launchHome());
        RecyclerView list = all.findViewById(R.id.recyclerview_botttom);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, all.findViewById(R.id.no_data_layout).getVisibility());
        // "Beta" was added second but is listed first, so the list puts the newest project on top.
        assertEquals("Beta", text(row(list, 0), R.id.name));
        assertEquals("B", text(row(list, 0), R.id.firsttext));
        assertEquals(Constant.getColorCode(all, 10), colour(row(list, 0).findViewById(R.id.color)));
        // The initial is upper-cased: "alpha" shows "A".
        assertEquals("A", text(row(list, 1), R.id.firsttext));
        assertEquals(Constant.getColorCode(all, 3), colour(row(list, 1).findViewById(R.id.color)));
    }

    @Test
    public void newProjectDialogRejectsBlankNameAndAddsAtTop() {
        AllProjects all = openAllProjects(launchHome());
        RecyclerView list = all.findViewById(R.id.recyclerview_botttom);
        assertEquals(View.VISIBLE, all.findViewById(R.id.no_data_layout).getVisibility());
        for (String name : new String[]{"First", "Second"}) {
            // Each pass reopens the dialog, so the blank-name check and the colour grid are tested
            // on a fresh dialog both times.
            View d = click(all.findViewById(R.id.newproject));
            RecyclerView colours = d.findViewById(R.id.recyclerview_botttom);
            assertEquals(20, colours.getAdapter().getItemCount());
            // Three spaces count as blank: the save shows a toast and the dialog stays attached.
            setText(d, R.id.add_project, "   ");
            d.findViewById(R.id.save).performClick();
            assertEquals("Enter Project Name", ShadowToast.getTextOfLatestToast());
            assertTrue(d.isAttachedToWindow());
            setText(d, R.id.add_project, name);
            row(colours, 12).performClick();
            d.findViewById(R.id.save).performClick();
            settle();
            assertFalse(d.isAttachedToWindow());
            // Each saved project appears in row 0, so after the loop "Second" is above "First".
            assertEquals(name, text(row(list, 0), R.id.name));
        }
        assertEquals(View.GONE, all.findViewById(R.id.no_data_layout).getVisibility());
        // The DB list is also newest first.
        assertEquals("Second", db().getAllProjectsList().get(0).getProjectname());
        assertEquals(12, db().getAllProjectsList().get(0).getColor());
    }

    @Test
    public void startFromAllProjectsStartsItAtHome() {
        long pid = db().AddProductMas("Runner", 0, 0, 0, 2);
        HomeActivity home = launchHome();
        AllProjects all = openAllProjects(home);
        // The row's start button finishes AllProjects with a result; Home only shows the running
        // project once returnResult has delivered it.
        row(all.findViewById(R.id.recyclerview_botttom), 0).findViewById(R.id.start).performClick();
        returnResult(all, home);
        assertEquals(pid, db().getAllRunningProject().get(0).getPid());
        assertEquals("Runner", text(home.findViewById(R.id.start_project), R.id.project_name));
    }

    @Test
    public void renamedProjectReloadsTheListOnReturn() {
        db().AddProductMas("Old", 0, 0, 0, 1);
        AllProjects all = openAllProjects(launchHome());
        ProjectDetails details = openDetails(all, 0);
        // The project card on the Records tab opens the same name-and-colour dialog as a new
        // project, filled with the current name.
        View d = click(tab(details, 0).findViewById(R.id.project_layout));
        setText(d, R.id.add_project, "New");
        d.findViewById(R.id.save).performClick();
        // Back finishes the details screen with a result, and AllProjects reloads from DemoDB when
        // it receives it.
        details.onBackPressed();
        returnResult(details, all);
        assertEquals("New", text(row(all.findViewById(R.id.recyclerview_botttom), 0), R.id.name));
    }

    @Test
    public void renameAndRecolourFromTheProjectCard() {
        long pid = db().AddProductMas("Card", 0, 0, 0, 5);
        ProjectDetails details = openDetails();
        View records = tab(details, 0);
        assertEquals("Card", text(records, R.id.project_name));
        View d = click(records.findViewById(R.id.project_layout));
        assertEquals("Card", text(d, R.id.add_project));
        // A single space is rejected like an empty name.
        setText(d, R.id.add_project, " ");
        d.findViewById(R.id.save).performClick();
        assertEquals("Enter Project Name", ShadowToast.getTextOfLatestToast());
        setText(d, R.id.add_project, "Renamed");
        // Picking colour cell 7 changes the project's colour from index 5 to 7.
        row(d.findViewById(R.id.recyclerview_botttom), 7).performClick();
        d.findViewById(R.id.save).performClick();
        settle();
        assertFalse(d.isAttachedToWindow());
        assertEquals("Renamed", db().getProjectname(pid));
        assertEquals(7, db().getProjectColor(pid));
        // The new colour must show on both the Records card and the Tasks header, so both tabs
        // read the updated project.
        int colour = Constant.getColorCode(details, 7);
        assertEquals("Renamed", text(records, R.id.project_name));
        assertEquals(colour, colour(records.findViewById(R.id.project_layout)));
        View tasks = tab(details, 1);
        assertEquals("Renamed", text(tasks, R.id.project_name));
        assertEquals(colour, colour(tasks.findViewById(R.id.projectdata_layout)));
    }

    @Test
    public void deleteRemovesRecordsTasksAndProject() {
        // "Kept" is newer, so it is row 0 and "Doomed" is opened at row 1.
        long pid = db().AddProductMas("Doomed", 0, 0, 0, 0);
        long keep = db().AddProductMas("Kept", 0, 0, 0, 1);
        db().AddProductDetail(pid, db().AddTaskMas(pid, "t", 0), 1000, 5000);
        // A record on the project that is kept checks that delete only removes rows of the deleted
        // pid.
        db().AddProductDetail(keep, 0, 1000, 5000);
        AllProjects all = openAllProjects(launchHome());
        ProjectDetails details = openDetails(all, 1);
        shadowOf(details).clickMenuItem(R.id.delete);
        // Answering no leaves the project in place; the second delete is confirmed with yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertNotNull(db().getProjectname(pid));
        shadowOf(details).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNull(db().getProjectname(pid));
        assertTrue(db().getAllTasksList(pid).isEmpty());
        assertTrue(db().getPerticularProjectsDetails(pid).isEmpty());
        assertEquals(1, db().getPerticularProjectsDetails(keep).size());
        // After the delete, AllProjects reloads and lists only the project that remains.
        returnResult(details, all);
        RecyclerView list = all.findViewById(R.id.recyclerview_botttom);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kept", text(row(list, 0), R.id.name));
    }

    @Test
    public void deleteWhileRunningWithoutRecords() {
        // The project has a task but no record, so delete must work when it has nothing to remove
        // from the records.
        long pid = db().AddProductMas("Busy", 0, 0, 0, 0);
        db().AddTaskMas(pid, "t", 0);
        ProjectDetails details = openDetails();
        // Starting from the Records card marks the project running, as the next assert shows.
        tab(details, 0).findViewById(R.id.start_project_layout).performClick();
        assertEquals(1, db().getPerticularProjectRunning(pid));
        shadowOf(details).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNull(db().getProjectname(pid));
        assertTrue(db().getAllTasksList(pid).isEmpty());
        // Deleting a running project also clears it from the running list, and the details screen
        // finishes.
        assertTrue(db().getAllRunningProject().isEmpty());
        assertTrue(details.isFinishing());
    }
}
