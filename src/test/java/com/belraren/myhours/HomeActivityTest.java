/*
 * Robolectric tests that drive the home screen against the DemoDB singleton: launch through the
 * splash screen, timeline rendering, starting and stopping sessions, splitting sessions per day,
 * row actions, the boom and options menus, back handling, the notification permission and the
 * tabs. Each test seeds the database first and then calls launchHome, because the timeline reads
 * its records on launch. The row helper lays the list out at a fixed 1080x1920 so view holders
 * exist. settle, settleUntil and awaitTimer wait for the screen's asynchronous reloads and ticking
 * timer. A test that swaps RxJava's io scheduler must reset the plugins before it returns.
 */
package com.belraren.myhours;

import static com.belraren.myhours.AppTestSupport.at;
import static com.belraren.myhours.AppTestSupport.clickBoom;
import static com.belraren.myhours.AppTestSupport.follow;
import static com.belraren.myhours.AppTestSupport.launchHome;
import static com.belraren.myhours.AppTestSupport.settle;
import static com.belraren.myhours.AppTestSupport.settleUntil;
import static com.belraren.myhours.AppTestSupport.assertEnd;
import static com.belraren.myhours.AppTestSupport.timerThreads;
import static com.belraren.myhours.AppTestSupport.timersSince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belraren.myhours.activities.AllProjects;
import com.belraren.myhours.activities.AppSettingActivity;
import com.belraren.myhours.activities.CalenderActivity;
import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.InAppPurchaseActivity;
import com.belraren.myhours.activities.ProjectDetails;
import com.belraren.myhours.activities.ReportActivity;
import com.belraren.myhours.activities.SplashScreen;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.fragments.ReportDurationFragment;
import com.belraren.myhours.fragments.ReportFragment;
import com.belraren.myhours.fragments.ReportProjectFragment;
import com.belraren.myhours.fragments.SettingsFragment;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AppPreference;
import com.belraren.myhours.utils.Constant;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Home screen jobs J1-J11: launch, timeline, start/stop, boom and options menus, back, tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * db is fetched again before each test; alpha, beta and design hold the ids created by
     * twoProjects and mean nothing in tests that skip it.
     */
    private DemoDB db;
    private long alpha, beta, design;

    @Before
    public void setUp() {
        // Cleared before each test so a value left by an earlier test cannot change whether back
        // shows the rating dialog or finishes.
        SplashScreen.isRated = false;
        db = DemoDB.getInstance(RuntimeEnvironment.getApplication());
    }


    /** Alpha (colour 3) with task Design and a record yesterday 09:00-10:30; Beta (colour 8) with one 2 days ago. */
    private void twoProjects() {
        // The last argument is the colour index; j2 checks the row colour against
        // Constant.getColorCode for index 3.
        alpha = db.AddProductMas("Alpha", 0, 0, 0, 3);
        beta = db.AddProductMas("Beta", 0, 0, 0, 8);
        design = db.AddTaskMas(alpha, "Design", 0);
        // A 09:00-10:30 record is 1:30 of stored time. This is the 90 * 60000 that awaitTimer adds
        // when Alpha/Design runs again.
        db.AddProductDetail(alpha, design, at(1, 9, 0), at(1, 10, 30));
        // Task id 0 means no task, so Beta's rows hide task_layout. 13:00-13:45 is the 45 * 60000
        // stored time used when Beta is restarted.
        db.AddProductDetail(beta, 0, at(2, 13, 0), at(2, 13, 45));
    }

    /**
     * Measuring and laying out the list makes RecyclerView bind holders. Without it
     * findViewHolderForAdapterPosition returns null, so position must fall within the rows that
     * fit in 1920 pixels.
     */
    private static View row(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts records, not day headers: headers sit inside the first row of each day, so three
     * records give three items.
     */
    private static int count(HomeActivity home) {
        return ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }


    /** Waits for the running panel's ticking time: now minus the session start plus the stored time. */
    private static void awaitTimer(HomeActivity home, long start, long stored) throws Exception {
        TextView timer = home.findViewById(R.id.total_timer);
        // The expected text is recomputed on every poll from the current time, so the check still
        // holds while the clock runs. With start at now minus 5 s and stored at 90 * 60000, the
        // timer must show 1:30:05.
        settleUntil(() -> timer.getText().toString().equals(Constant.getFormatedTime(Constant.getNewTime() - start + stored)));
    }

    /**
     * The dialog is dismissed before it is returned, so a later dialog check cannot see this one
     * still showing. Callers can still act on the returned dialog.
     */
    private static Dialog latestRatingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void j1_launcherOpensHome() {
        HomeActivity home = launchHome();
        // toobars is the toolbar id as the layout spells it.
        assertEquals("Time Tracker", ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toobars)).getTitle().toString());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Timeline", tabs.getTabAt(0).getText().toString());
        assertEquals("Reports", tabs.getTabAt(1).getText().toString());
        assertEquals("Settings", tabs.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bmb).getVisibility());

        // The relaunch intent InAppPurchaseActivity.restartapp uses.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // setup runs the splash's hand-off, so the splash is already finishing. follow then checks
        // that the next started activity is HomeActivity.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        follow(splash, HomeActivity.class);
    }

    @Test
    public void j2_timelineShowsEveryRecordNewestFirstWithDayHeaders() {
        twoProjects();
        // A second Beta record yesterday 07:00-07:15 puts two records under Yesterday: 1:30 + 0:15
        // gives the 01:45:00 day total. Alpha at 09:00 comes first because records are newest
        // first.
        db.AddProductDetail(beta, 0, at(1, 7, 0), at(1, 7, 15));
        HomeActivity home = launchHome();
        assertEquals(3, count(home));
        assertEquals(View.GONE, home.findViewById(R.id.no_data_layout).getVisibility());

        View first = row(home, 0);
        assertEquals("Yesterday", text(first, R.id.date));
        assertEquals("01:45:00", text(first, R.id.day_total));
        assertEquals("Alpha", text(first, R.id.project_name));
        assertEquals(Constant.getColorCode(home, 3), ((ColorDrawable) first.findViewById(R.id.color).getBackground()).getColor());
        assertEquals("Design", text(first, R.id.task));
        assertEquals(View.VISIBLE, first.findViewById(R.id.task_layout).getVisibility());
        assertEquals("09:00 AM - 10:30 AM", text(first, R.id.timing));
        assertEquals("01:30:00", text(first, R.id.time));

        View second = row(home, 1);
        // The second row is on the same day as the first, so its header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.dateHeader).getVisibility());
        assertEquals("Beta", text(second, R.id.project_name));
        assertEquals(View.GONE, second.findViewById(R.id.task_layout).getVisibility());
        assertEquals("00:15:00", text(second, R.id.time));

        View third = row(home, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.dateHeader).getVisibility());
        assertEquals(Constant.getFromatedDate(at(2, 13, 0)), text(third, R.id.date));
        // The older day holds only Beta's 13:00-13:45 record, so its total is 00:45:00.
        assertEquals("00:45:00", text(third, R.id.day_total));

        // The chosen time format is followed.
        AppPreference.setTimeFormat(home, Constant.HOUR_24);
        ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged rebinds the rows under the 24-hour preference, so the same record
        // now shows without AM/PM.
        assertEquals("13:00 - 13:45", text(row(home, 2), R.id.timing));
    }

    @Test
    public void j3_startFromRowClosesRunningSessionAndTicks() throws Exception {
        twoProjects();
        long midnight = at(0, 0, 0);
        // Marks Beta running, with no task, since today's midnight, so home opens with Beta in the
        // running panel.
        db.updateProductNewAtStart(beta, 0, midnight, 1);
        HomeActivity home = launchHome();
        assertEquals("Beta", text(home, R.id.project_name));

        // Row 0 is Alpha/Design from yesterday. Its start button must first close Beta's session
        // and then start Alpha with the Design task.
        row(home, 0).findViewById(R.id.start).performClick();
        settle();
        long now = Constant.getNewTime();
        // Beta's session was recorded up to now and Beta stopped; Alpha/Design runs.
        ModelProjectDetal closed = db.getPerticularProjectsDetails(beta).get(0);
        assertEquals(midnight, closed.getStarttime());
        // 3000 ms allows for the time between the click and reading the clock.
        assertTrue(now - closed.getEndtime() < 3000);
        assertEquals(0, db.getPerticularProjectRunning(beta));
        assertEquals(1, db.getPerticularProjectRunning(alpha));
        assertEquals(design, db.getAllRunningProject().get(0).getTid());
        // Still three items: the two seeded records plus Beta's closed session, which shows that
        // the timeline reloaded.
        assertEquals(3, count(home));

        assertEquals(View.VISIBLE, home.findViewById(R.id.start_project).getVisibility());
        assertEquals("Alpha", text(home, R.id.project_name));
        assertEquals("Design", text(home, R.id.task_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.task_layout).getVisibility());
        // Ticking time adds the 1:30 stored for Alpha/Design.
        long start = db.getAllRunningProject().get(0).getStarttime();
        assertTrue(now - start < 3000);
        awaitTimer(home, start, 90 * 60000);
        TextView timer = home.findViewById(R.id.total_timer);
        String shown = timer.getText().toString();
        // Waits for the text to change, which proves the timer ticks. The next call then checks
        // the new value still follows the formula.
        settleUntil(() -> !timer.getText().toString().equals(shown));
        awaitTimer(home, start, 90 * 60000);
    }

    @Test
    public void j4_stopStoresOneRecordPerDayAndReloads() throws Exception {
        twoProjects();
        // Alpha/Design has run since 22:00 yesterday, so stopping it must cross midnight.
        db.updateProductNewAtStart(alpha, design, at(1, 22, 0), 1);
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_project).getVisibility());
        assertEquals("Design", text(home, R.id.task_name));
        awaitTimer(home, at(1, 22, 0), 90 * 60000);

        home.findViewById(R.id.stop).performClick();
        settle();
        List<ModelProjectDetal> records = db.getPerticularProjectsDetails(alpha);
        // Three records: yesterday's 09:00-10:30 plus the stopped session split in two. Index 0 is
        // today from midnight to now; index 1 is yesterday from 22:00 to the end of the day.
        assertEquals(3, records.size());
        assertEquals(at(0, 0, 0), records.get(0).getStarttime());
        assertTrue(Constant.getNewTime() - records.get(0).getEndtime() < 3000);
        assertEquals(at(1, 22, 0), records.get(1).getStarttime());
        // 23:59 plus 59000 ms is 23:59:59, the last whole second that the split stores for the
        // earlier day.
        assertEquals(at(1, 23, 59) + 59000, records.get(1).getEndtime());
        assertEquals(design, records.get(1).getTid());
        assertEquals(0, db.getPerticularProjectRunning(alpha));
        assertEquals(View.GONE, home.findViewById(R.id.start_project).getVisibility());
        // Four items: the two seeded records plus the two halves of the split session. The newest
        // is today's, so row 0 is headed Today.
        assertEquals(4, count(home));
        assertEquals("Today", text(row(home, 0), R.id.date));
    }

    /** A stop and a start before the timeline has loaded list each record once; the timer ends with home. */
    @Test
    public void overlappingReloadsListEachRecordOnceAndTheTimerEndsWithHome() throws Exception {
        twoProjects();
        db.updateProductNewAtStart(beta, 0, at(0, 0, 0), 1);
        // Timer threads alive before launch are recorded so that only those started by this home
        // are checked at the end.
        Set<Thread> before = timerThreads();
        // The home is built through the splash to get its ActivityController, which the test needs
        // to drive pause, stop and destroy.
        ActivityController<HomeActivity> controller = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        HomeActivity home = controller.get();
        TestScheduler io = new TestScheduler();
        // Background work on io queues on the TestScheduler instead of running. The stop and the
        // start both post their reloads before either runs, and triggerActions then runs them
        // together.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            home.findViewById(R.id.stop).performClick();
            row(home, 0).findViewById(R.id.start).performClick();
            io.triggerActions();
        } finally {
            // Reset in finally so that later tests get the real io scheduler even if a click
            // throws.
            RxJavaPlugins.reset();
        }
        settle();
        // Three items despite two overlapping reloads: two seeded records plus Beta's closed
        // session, none listed twice.
        assertEquals(3, count(home));
        Set<Thread> running = timersSince(before);
        controller.pause().stop().destroy();
        // After destroy, the timer threads this home started must end.
        assertEnd(running);
    }

    @Test
    public void stopSplitsTheSessionPerCalendarDay() {
        // The project starts out running; getRange is called directly with a start and an end, in
        // place of the stop button, and must store the span and clear the running flag.
        alpha = db.AddProductMas("Alpha", 1, at(20, 9, 0), 0, 1);
        HomeActivity home = launchHome();

        // Same day: one record.
        home.getRange(at(12, 9, 0), at(12, 17, 30));
        List<ModelProjectDetal> records = db.getPerticularProjectsDetails(alpha);
        assertEquals(1, records.size());
        assertEquals(at(12, 17, 30), records.get(0).getEndtime());
        assertEquals(0, db.getPerticularProjectRunning(alpha));

        // 22:00 -> 01:30 next day: two records.
        home.getRange(at(10, 22, 0), at(9, 1, 30));
        records = db.getPerticularProjectsDetails(alpha);
        assertEquals(3, records.size());
        // Newest first: index 0 is the later day from 00:00 to 01:30, and index 1 is the earlier
        // day from 22:00 to 23:59:59.
        assertEquals(at(9, 0, 0), records.get(0).getStarttime());
        assertEquals(at(9, 1, 30), records.get(0).getEndtime());
        assertEquals(at(10, 22, 0), records.get(1).getStarttime());
        assertEquals(at(10, 23, 59) + 59000, records.get(1).getEndtime());

        // Several days: 22:00 on day 1 to 01:30 on day 4 gives four records, two of them whole days.
        home.getRange(at(7, 22, 0), at(4, 1, 30));
        records = db.getPerticularProjectsDetails(alpha);
        // Seven records in all: one from the first call, two from the second and four from this
        // one.
        assertEquals(7, records.size());
        assertEquals(at(4, 0, 0), records.get(0).getStarttime());
        assertEquals(at(5, 0, 0), records.get(1).getStarttime());
        assertEquals(at(5, 23, 59) + 59000, records.get(1).getEndtime());
        assertEquals(at(6, 0, 0), records.get(2).getStarttime());
        assertEquals(at(7, 22, 0), records.get(3).getStarttime());
    }

    @Test
    public void j5_doneMarkOnRowIsSaved() {
        twoProjects();
        HomeActivity home = launchHome();
        row(home, 0).findViewById(R.id.is_done).performClick();
        // Each click on is_done flips the task's stored type, 0 to 1 and back, so a second click
        // restores it.
        assertEquals(1, db.getTasktType(design));
        row(home, 0).findViewById(R.id.is_done).performClick();
        assertEquals(0, db.getTasktType(design));
    }

    @Test
    public void j6_rowOpensProjectDetails() {
        twoProjects();
        HomeActivity home = launchHome();
        // Row 1 is Beta's record, so ProjectDetails must receive beta's id under PASSPID. The -1
        // default shows a missing extra.
        row(home, 1).performClick();
        ProjectDetails details = follow(home, ProjectDetails.class).get();
        assertEquals(beta, details.getIntent().getLongExtra(Constant.PASSPID, -1));
        assertFalse(details.isFinishing());
    }

    @Test
    public void j7_boomMenuOpensScreensAndStartsProjectChosenInAllProjects() throws Exception {
        twoProjects();
        HomeActivity home = launchHome();

        clickBoom(home, "All Project");
        AllProjects all = follow(home, AllProjects.class).get();
        RecyclerView list = all.findViewById(R.id.recyclerview_botttom);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest project first: Beta.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.start).performClick();
        // The start button sets a result and finishes All projects rather than starting the
        // project itself.
        assertTrue(all.isFinishing());
        // Home, paused under All projects, gets the result and then resumes.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Home is paused, handed All projects' result and then resumed, in that order. The project
        // named in the result must start once home is back in front.
        instrumentation.callActivityOnPause(home);
        shadowOf(home).receiveResult(all.getIntent(), shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        instrumentation.callActivityOnResume(home);
        settle();
        assertEquals(1, db.getPerticularProjectRunning(beta));
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_project).getVisibility());
        assertEquals("Beta", text(home, R.id.project_name));
        // Beta's stored 13:00-13:45 record adds 45 minutes to the ticking time.
        awaitTimer(home, db.getAllRunningProject().get(0).getStarttime(), 45 * 60000);

        clickBoom(home, "Report");
        follow(home, ReportActivity.class);
        clickBoom(home, "Setting");
        follow(home, AppSettingActivity.class);
    }

    @Test
    public void j8_optionsMenu() {
        HomeActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry a store link with this package's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        shadowOf(home).clickMenuItem(R.id.rateus);
        latestRatingDialog();
        AppPreference.setNeverShowRatting(home, true);
        // Clears the last dialog so the null check below can only see a dialog from the second
        // click.
        ShadowDialog.reset();
        shadowOf(home).clickMenuItem(R.id.rateus);
        // With never-show set, the menu item gives a toast instead of a dialog.
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(home).clickMenuItem(R.id.privarcypolicy);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(Constant.PRIVACY_POLICY_URL), view.getData());
        shadowOf(home).clickMenuItem(R.id.termsofService);
        assertEquals(Uri.parse(Constant.TERMS_OF_SERVICE_URL), shadowOf(home).getNextStartedActivity().getData());

        shadowOf(home).clickMenuItem(R.id.calendar);
        follow(home, CalenderActivity.class);
        shadowOf(home).clickMenuItem(R.id.proVersion);
        assertEquals(InAppPurchaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Nothing resolves a web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.termsofService);
        assertEquals("No suitable app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j9_backShowsRatingOnceThenFinishes() {
        HomeActivity home = launchHome();
        home.onBackPressed();
        // The first back shows the rating dialog and keeps home open; the second back finishes.
        latestRatingDialog();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Remembered: the next run's first back finishes.
        ShadowDialog.reset();
        // A fresh home finishes on its first back without any dialog, so the first run's outcome
        // was stored and not kept in the activity.
        home = launchHome();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAfterStartOrStopOffersRatingUntilOneIsGiven() throws Exception {
        twoProjects();
        // With this flag set, a start or a stop makes the next back offer the rating dialog
        // instead of finishing.
        AppPreference.setIsRateUS(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = launchHome();
        row(home, 0).findViewById(R.id.start).performClick();
        awaitTimer(home, db.getAllRunningProject().get(0).getStarttime(), 90 * 60000);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        latestRatingDialog();

        home.findViewById(R.id.stop).performClick();
        settle();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        latestRatingDialog();
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Once stars were given, a back after a start finishes.
        HomeActivity again = launchHome();
        shadowOf(again).clickMenuItem(R.id.rateus);
        ((RatingDialog) latestRatingDialog()).getRatingBarView().setRating(2);
        row(again, 0).findViewById(R.id.start).performClick();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void j10_notificationPermissionAskedAndPermanentDenialOffersSettings() {
        HomeActivity home = launchHome();
        String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
        // Launching home requests POST_NOTIFICATIONS with RC_NOTIFICATION, and Robolectric records
        // it as a started request-permissions activity.
        assertEquals(HomeActivity.RC_NOTIFICATION, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(perms[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Denied but not for good: nothing more.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        home.onRequestPermissionsResult(HomeActivity.RC_NOTIFICATION, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());

        // Without a rationale the denial counts as permanent, so the app-settings dialog activity
        // is started.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        home.onRequestPermissionsResult(HomeActivity.RC_NOTIFICATION, perms, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertTrue(settings.getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));

        // Once granted, it is not asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms[0]);
        // With the permission granted before launch, a new home requests nothing.
        assertNull(shadowOf(launchHome()).getLastRequestedPermission());
    }

    @Test
    public void j11_tabsShowTimelineReportsAndSettings() {
        twoProjects();
        // A controller is kept so the test can recreate the activity at the end.
        ActivityController<HomeActivity> controller = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        HomeActivity home = controller.get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Timeline page: touches pass through the pager to the timeline.
        assertFalse(home.viewPager.onTouchEvent(down()));

        tabs.getTabAt(1).select();
        settle();
        assertTrue(home.viewPager.onTouchEvent(down()));
        // The project report is shown first and lists both seeded projects. The week spinner stays
        // hidden until the duration report is chosen.
        assertTrue(report(home) instanceof ReportProjectFragment);
        RecyclerView projects = report(home).getView().findViewById(R.id.recyclerview);
        assertEquals(2, projects.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.spinner_layout_week).getVisibility());

        home.findViewById(R.id.report_duration).performClick();
        settle();
        assertTrue(report(home) instanceof ReportDurationFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.spinner_layout_week).getVisibility());
        home.findViewById(R.id.spinner_layout).performClick();
        pick("Last 30 days");
        assertEquals("Last 30 days", text(home, R.id.spinner_text));
        // The range label joins Constant.getPreviesDates(0) and getPreviesDates(29) with a hyphen.
        assertEquals(Constant.getPreviesDates(0) + "-" + Constant.getPreviesDates(29), text(home, R.id.spinner_date));
        home.findViewById(R.id.spinner_layout_week).performClick();
        pick("Weekly");
        assertEquals("Weekly", text(home, R.id.spinner_text_week));

        tabs.getTabAt(2).select();
        settle();
        assertEquals(2, home.viewPager.getCurrentItem());
        boolean settingsShown = false;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a SettingsFragment that is both marked visible and resumed counts, so a page
            // kept by the pager but off screen does not pass.
            settingsShown |= f instanceof SettingsFragment && f.getUserVisibleHint() && f.isResumed();
        }
        assertTrue(settingsShown);

        tabs.getTabAt(0).select();
        settle();
        assertFalse(home.viewPager.onTouchEvent(down()));

        // Recreated on the Reports tab, the new page holds its own report.
        home.viewPager.setCurrentItem(1);
        settle();
        // After recreation the report must be hosted in the new activity's window; a view still
        // attached to the old activity would fail the check.
        home = controller.recreate().get();
        settle();
        assertTrue(report(home).getView().isAttachedToWindow());
    }

    /** The report shown in the Reports tab's main_layout. */
    private static androidx.fragment.app.Fragment report(HomeActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment) {
                return f.getChildFragmentManager().findFragmentById(R.id.main_layout);
            }
        }
        throw new AssertionError("no Reports tab");
    }

    private static MotionEvent down() {
        long t = SystemClock.uptimeMillis();
        // A down event at (100, 100) stamped with the current uptime; the event is not recycled.
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
    }

    /**
     * Invokes the latest popup's click listener directly with the item whose title matches
     * exactly, then settles. It throws with the missing title when no item matches.
     */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                settle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
