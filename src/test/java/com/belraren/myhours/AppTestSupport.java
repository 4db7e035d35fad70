package com.belraren.myhours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belraren.myhours.activities.HomeActivity;
import com.belraren.myhours.activities.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Shared steps of the app's tests: start the app from its launcher, follow the intents it starts,
 * and let its io-thread loads reach the main thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Launches SplashScreen and opens the HomeActivity it starts, as the launcher does. */
    public static HomeActivity launchHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        return home;
    }

    /** Opens the activity that {@code from} started last, through the intent it started. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the io-thread loads posted to it have arrived. */
    public static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles, then runs the main looper until the condition holds, for up to five seconds. The
     * condition is checked every few milliseconds: a timer tick that lands just before a second
     * ends matches the clock only for the short rest of the next second.
     */
    public static void settleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        settle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Today minus daysAgo days, at hour:minute:00. */
    public static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Opens the home screen's boom menu and clicks the button labelled label. */
    public static void clickBoom(HomeActivity home, String label) {
        home.findViewById(R.id.bmb).performClick();
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View button : found) {
            if (label.equals(button.getContentDescription().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no boom button " + label);
    }

    /** The live threads of java.util.Timer objects (named "Timer-n"). */
    public static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) {
                timers.add(t);
            }
        }
        return timers;
    }

    /** The Timer threads started since before that still run; there must be some. */
    public static Set<Thread> timersSince(Set<Thread> before) {
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        if (started.isEmpty()) {
            throw new AssertionError("no timer runs");
        }
        return started;
    }

    /** Asserts that each of the threads ends within a second. */
    public static void assertEnd(Set<Thread> threads) throws InterruptedException {
        for (Thread t : threads) {
            t.join(1000);
            if (t.isAlive()) {
                throw new AssertionError(t.getName() + " still runs");
            }
        }
    }
}
