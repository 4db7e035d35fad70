/*
 * Keeps the app's settings as typed values under fixed keys in one private SharedPreferences file.
 * Each getter reads its key with a fixed default. Each setter writes through apply(), which
 * changes the in-memory values at once and saves to disk in the background, so a read right after
 * a set sees the new value. Most methods take the caller's Context; the ad-free pair uses the
 * context stored by init instead.
 */
package com.belraren.myhours.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. getIsAdfree and setIsAdfree take no Context:
 * they use the one MyApplication hands over through init before any screen runs.
 */
public class AppPreference {

    /**
     * Every key lives in this one file; renaming the file or a key leaves values stored under the
     * old name unread, so the defaults come back.
     */
    private static final String PREF_NAME = "app_preference";
    private static final String IS_24_HOUR = "is_24_hour";
    private static final String TIME_FORMAT = "time_format";
    private static final String IS_RATE_US = "is_rate_us";
    private static final String IS_RATE_US_ACTION = "is_rate_us_action";
    private static final String NEVER_SHOW_RATTING = "never_show_ratting";
    private static final String IS_ADFREE = "is_adfree";
    private static final String REMINDER_ON = "reminder_on";
    private static final String REMINDER_HOUR = "reminder_hour";
    private static final String REMINDER_MINUTE = "reminder_minute";

    /**
     * Set only by init and read only by the ad-free pair; it holds the application context, so
     * keeping it in a static field keeps no activity alive.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Any context of the app resolves this name to the same file, so a value written through
        // one activity's context is read back through another's or through appContext.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean Is24HourFormat(Context context) {
        return getPreferences(context).getBoolean(IS_24_HOUR, false);
    }

    public static void set24HourFormat(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(IS_24_HOUR, value).apply();
    }

    /**
     * A date pattern; with nothing stored it is the spinner's first entry, "hh:mm a".
     */
    public static String getTimeFormat(Context context) {
        return getPreferences(context).getString(TIME_FORMAT, Constant.HOUR_12);
    }

    public static void setTimeFormat(Context context, String value) {
        getPreferences(context).edit().putString(TIME_FORMAT, value).apply();
    }

    public static boolean IsRateUS(Context context) {
        return getPreferences(context).getBoolean(IS_RATE_US, false);
    }

    public static void setIsRateUS(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(IS_RATE_US, value).apply();
    }

    public static boolean IsRateUSAction(Context context) {
        return getPreferences(context).getBoolean(IS_RATE_US_ACTION, false);
    }

    public static void setIsRateUSAction(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(IS_RATE_US_ACTION, value).apply();
    }

    public static boolean isNeverShowRatting(Context context) {
        return getPreferences(context).getBoolean(NEVER_SHOW_RATTING, false);
    }

    public static void setNeverShowRatting(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(NEVER_SHOW_RATTING, value).apply();
    }

    /**
     * Off until a billing result in InAppPurchaseActivity turns it on. Without a context from init
     * it is off.
     */
    public static boolean getIsAdfree() {
        if (appContext == null) {
            return false;
        }
        return getPreferences(appContext).getBoolean(IS_ADFREE, false);
    }

    public static void setIsAdfree(boolean value) {
        // Has no null check, unlike getIsAdfree, so init must have run before this is called.
        getPreferences(appContext).edit().putBoolean(IS_ADFREE, value).apply();
    }

    public static boolean isReminderOn(Context context) {
        return getPreferences(context).getBoolean(REMINDER_ON, false);
    }

    public static void setReminderOn(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(REMINDER_ON, value).apply();
    }

    /**
     * The reminder's time of day; with nothing stored it is 20:00.
     */
    public static int getReminderHour(Context context) {
        return getPreferences(context).getInt(REMINDER_HOUR, 20);
    }

    public static int getReminderMinute(Context context) {
        return getPreferences(context).getInt(REMINDER_MINUTE, 0);
    }

    public static void setReminderTime(Context context, int hour, int minute) {
        // Both fields go into one editor and one apply, so the stored hour and minute change
        // together rather than in two separate writes.
        getPreferences(context).edit().putInt(REMINDER_HOUR, hour).putInt(REMINDER_MINUTE, minute).apply();
    }
}
