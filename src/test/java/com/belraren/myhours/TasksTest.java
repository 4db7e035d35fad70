/*
 * Builds projects, tasks and records directly in the database, opens the project's details with
 * the projects-test helpers, and drives the Tasks tab through taps on rows, dialogs and tab
 * switches. Each test checks list order and row state on screen against what the database reports.
 * It also checks how deleting or starting a task changes the Records tab and the running project.
 * The helpers here turn the list into a string of names, read a row's background colour and run
 * the two-dialog delete flow that the statistics test reuses.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.settleUntil;
import static com.belraren.myhours.ProjectsTest.*;
import static com.belraren.myhours.RecordsTest.drawable;
import static com.belraren.myhours.RecordsTest.tap;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.activities.ProjectDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J22-J24: the Tasks tab, its task dialog and the task rows' done and start buttons. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Joins the task name of every adapter position in order, so running C, open A, then done B
     * and D read CABD.
     */
    static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(text(row(list, i), R.id.task_name));
        }
        return s.toString();
    }

    /**
     * Colour of the row's main layout: running_task for the running task and white for the others
     * checked here.
     */
    static int background(View row) {
        return colour(row.findViewById(R.id.main_row_layout));
    }

    /** Taps the task row, the cross of its dialog and the confirmation's yes. */
    static void deleteTask(View taskRow) {
        // click returns the view of the dialog it opened: first the task dialog, then the
        // confirmation opened from its cross. The confirmation must show the delete_task string
        // before yes is tapped.
        View confirm = click(click(taskRow).findViewById(R.id.cross));
        assertEquals(taskRow.getContext().getString(R.string.delete_task), text(confirm, R.id.content));
        tap(confirm, R.id.yes);
    }

    @Test
    public void runningTaskFirstThenOpenBeforeDone() throws Exception {
        // A and C are open, B and D are done. C gets an hour of records and B twenty minutes, and
        // C is then marked as running since 7200000 ms, two hours, ago.
        long pid = db().AddProductMas("Order", 0, 0, 0, 3);
        db().AddTaskMas(pid, "A", 0);
        long b = db().AddTaskMas(pid, "B", 1);
        long c = db().AddTaskMas(pid, "C", 0);
        db().AddTaskMas(pid, "D", 1);
        db().AddProductDetail(pid, c, at(1, 9, 0), at(1, 10, 0));
        db().AddProductDetail(pid, b, at(1, 11, 0), at(1, 11, 20));
        db().updateProductNewAtStart(pid, c, System.currentTimeMillis() - 7200000, 1);
        ProjectDetails d = openDetails();
        View tasks = tab(d, 1);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // The pass runs twice because each one ends by ticking A. The first pass sees A open and
        // the second sees it done, and A stays second either way because done A, B and D keep that
        // order.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("CABD", names(list));
            assertEquals(d.getColor(R.color.running_task), background(row(list, 0)));
            assertEquals(d.getColor(R.color.white), background(row(list, 1)));
            // stored 1 hour plus 2 hours running
            settleUntil(() -> text(row(list, 0), R.id.time).startsWith("03:00:0"));
            // ticking A done reloads the list when the tab is shown again
            tap(row(list, 1), R.id.is_done);
            tab(d, 0);
            tab(d, 1);
        }
        // After the second tick A is open again, so row 2 is B, with its twenty stored minutes and
        // a checked box, while running C stays unchecked.
        assertEquals("00:20:00", text(row(list, 2), R.id.time));
        assertEquals(R.drawable.checked, drawable(row(list, 2), R.id.is_done));
        assertEquals(R.drawable.un_checked, drawable(row(list, 0), R.id.is_done));
        // The tab header names the running task and shows the tracking view.
        assertEquals("C", text(tasks, R.id.task_name));
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tracking).getVisibility());
    }

    @Test
    public void addRenameAndDeleteTasks() {
        long pid = db().AddProductMas("Todo", 0, 0, 0, 4);
        long old = db().AddTaskMas(pid, "Old", 0);
        // Old has an hour of records and the project has a further untasked hour, so the Records
        // tab lists two.
        db().AddProductDetail(pid, old, at(1, 9, 0), at(1, 10, 0));
        db().AddProductDetail(pid, 0, at(1, 11, 0), at(1, 12, 0));
        ProjectDetails d = openDetails();
        RecyclerView records = tab(d, 0).findViewById(R.id.recyclerview);
        assertEquals(2, records.getAdapter().getItemCount());
        View tasks = tab(d, 1);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // Deleting the only task also deletes its record but keeps the untasked one, and the tab
        // falls back to its empty view.
        deleteTask(row(list, 0));
        assertTrue(db().getAllTasksList(pid).isEmpty());
        assertEquals(1, db().getPerticularProjectsDetails(pid).size());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.no_data_layout).getVisibility());
        tab(d, 0);
        assertEquals(1, records.getAdapter().getItemCount());

        tab(d, 1);
        // A new-task dialog names the project and hides the cross, since there is no task to
        // delete yet.
        View dlg = click(tasks.findViewById(R.id.add_task_layout));
        assertEquals("Todo", text(dlg, R.id.project));
        assertEquals(View.GONE, dlg.findViewById(R.id.cross).getVisibility());
        // A name of only spaces is rejected with a toast and the dialog stays open.
        setText(dlg, R.id.task_name, "  ");
        tap(dlg, R.id.save);
        assertEquals("Please Enter Valid Task Name", ShadowToast.getTextOfLatestToast());
        setText(dlg, R.id.task_name, "Write");
        tap(dlg, R.id.save);
        // A valid save closes the dialog, and both the list and the database show the new name.
        assertFalse(dlg.isAttachedToWindow());
        assertEquals("Write", names(list));
        assertEquals("Write", db().getAllTasksList(pid).get(0).getTaskname());

        // Tapping an existing row opens the same dialog filled in with the cross shown, and saving
        // renames the task in place.
        dlg = click(row(list, 0));
        assertEquals("Write", text(dlg, R.id.task_name));
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.cross).getVisibility());
        setText(dlg, R.id.task_name, "Rewrite");
        tap(dlg, R.id.save);
        assertEquals("Rewrite", names(list));
        assertEquals("Rewrite", db().getAllTasksList(pid).get(0).getTaskname());
    }

    @Test
    public void deletingTheRunningTaskStopsItFirst() {
        long pid = db().AddProductMas("Live", 0, 0, 0, 5);
        long t = db().AddTaskMas(pid, "Now", 0);
        db().AddProductDetail(pid, t, at(1, 9, 0), at(1, 10, 0));
        db().AddProductDetail(pid, 0, at(1, 11, 0), at(1, 12, 0));
        ProjectDetails d = openDetails();
        View tasks = tab(d, 1);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // Starting the task from its row makes it the running one, and the Records tab's button
        // turns to Stop.
        tap(row(list, 0), R.id.start);
        assertEquals(t, db().getAllRunningProject().get(0).getTid());
        View records = tab(d, 0);
        assertEquals("Stop", text(records, R.id.start));

        tab(d, 1);
        // Deleting the running task stops the project first, so it is no longer running and the
        // tracking view is hidden; the untasked record survives.
        deleteTask(row(list, 0));
        assertEquals(0, db().getPerticularProjectRunning(pid));
        assertTrue(db().getAllTasksList(pid).isEmpty());
        assertEquals(1, db().getPerticularProjectsDetails(pid).size());
        assertEquals(View.GONE, tasks.findViewById(R.id.tracking).getVisibility());

        tab(d, 0);
        assertEquals("Start", text(records, R.id.start));
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Starting from the Records tab now runs the project with no task, tid 0, and the record
        // count stays at one.
        tap(records, R.id.start_project_layout);
        assertEquals(0, db().getAllRunningProject().get(0).getTid());
        assertEquals(pid, db().getAllRunningProject().get(0).getPid());
        assertEquals(1, db().getPerticularProjectsDetails(pid).size());
    }

    @Test
    public void tickDoneAndStartATaskFromItsRow() {
        long other = db().AddProductMas("Other", 0, 0, 0, 1);
        // Another project is marked as running since at(1, 23, 0) before this project is created.
        db().updateProductNewAtStart(other, 0, at(1, 23, 0), 1);
        long pid = db().AddProductMas("Tick", 0, 0, 0, 2);
        long a = db().AddTaskMas(pid, "A", 0);
        db().AddTaskMas(pid, "B", 0);
        ProjectDetails d = openDetails();
        View tasks = tab(d, 1);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        assertEquals("AB", names(list));
        // Ticking A stores type 1 and at once moves it below open B.
        tap(row(list, 0), R.id.is_done);
        assertEquals(1, db().getTasktType(a));
        assertEquals("BA", names(list));
        assertEquals(R.drawable.checked, drawable(row(list, 1), R.id.is_done));
        tap(row(list, 1), R.id.is_done);
        assertEquals(0, db().getTasktType(a));
        assertEquals(R.drawable.un_checked, drawable(row(list, 1), R.id.is_done));

        // Starting A leaves one running project, A's, and Other now has two records. The list puts
        // running A first in the running colour, and the header names it.
        tap(row(list, 1), R.id.start);
        assertEquals(1, db().getAllRunningProject().size());
        assertEquals(a, db().getAllRunningProject().get(0).getTid());
        assertEquals(2, db().getPerticularProjectsDetails(other).size());
        assertEquals("AB", names(list));
        assertEquals(d.getColor(R.color.running_task), background(row(list, 0)));
        assertEquals("A", text(tasks, R.id.task_name));
    }
}
