/*
 * Static helpers that turn millisecond values into duration and date text and parse such text back
 * into milliseconds, plus a fixed palette of twenty colours and two rating dialogs. Every date
 * method builds a new SimpleDateFormat, so results follow the device's default locale and time
 * zone at the moment of the call. Several methods share the "MMM dd,yyyy" shape, each through its
 * own literal rather than mainDateFormate. Because they match, getDayLabel can compare
 * getTodaysDate and getYesterdayDateString output against getFromatedDate text. Both rating
 * dialogs send written feedback through EmailUs and set the never-show flag only when that
 * hand-off succeeds; showDialog reads the flag before showing.
 */
package com.belraren.myhours.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.belraren.myhours.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Constant {

    /**
     * Current wall-clock time with the millisecond field zeroed, so a result always lands on a
     * whole second: 12:00:05.789 becomes 12:00:05.000.
     */
    public static long getNewTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static final int RECORD_UPDATE = 0;
    public static final int RECORD_ADD = 1;

    /**
     * Formats a duration, not a time of day, as H:MM:SS with unwrapped hours; each field subtracts
     * the whole larger unit, so 3,725,000 ms gives hours 1, minutes 62 - 60 = 2, seconds 3725 -
     * 3720 = 5, "01:02:05". Leftover milliseconds are dropped, and more than 99 hours prints three
     * or more hour digits.
     */
    public static String getFormatedTime(long time) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    /**
     * Whole hours of the duration; the format-then-parse round trip returns the same number as
     * toHours, so 3,725,000 ms gives 1.
     */
    public static int getFormatedTimeHour(long time) {
        return Integer.parseInt(String.format("%02d",
                TimeUnit.MILLISECONDS.toHours(time)));
    }

    /**
     * Minutes left after whole hours, 0 to 59 for a non-negative duration: 3,725,000 ms gives 62 -
     * 60 = 2.
     */
    public static int getFormatedTimeMin(long time) {
        return Integer.parseInt(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time))));
    }

    /**
     * Seconds left after whole minutes, 0 to 59 for a non-negative duration: 3,725,000 ms gives
     * 3725 - 3720 = 5.
     */
    public static int getFormatedTimeSec(long time) {
        return Integer.parseInt(String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
    }

    /**
     * Takes milliseconds, not seconds. Hours do not wrap, so 25 h gives "25hrs 00min".
     * Under an hour it shows minutes and seconds, 1 to 9 hours "1hr 30min" (5,400,000 ms), 10 or
     * more "12hrs 05min".
     */
    public static String convertMillisToHMmSs(long millis) {
        // Integer division drops the sub-second part, so 999 ms becomes 0 and prints "00min
        // 00sec".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours == 0) {
            return String.format("%02dmin %02dsec", minutes, seconds);
        } else if (hours > 9){
            return String.format("%02dhrs %02dmin", hours, minutes);
        }
        return String.format("%dhr %02dmin", hours, minutes);
    }

    public static String PASSPID = "passing_pid";
    public static final String PASSTID = "passingnew_tid";

    /**
     * HOUR_12 appends the AM/PM marker; getFromatedTimeForCalender always uses it, whatever the
     * 24-hour preference says.
     */
    public final static String HOUR_24 = "HH:mm";
    public final static String HOUR_12 = "hh:mm a";
    /**
     * Output pattern of StringToStringFormate. The field is not final, so assigning it changes
     * that method's result for every later caller.
     */
    public static String mainDateFormate = "MMM dd,yyyy";

    /**
     * Month abbreviation, two-digit day, a comma with no space, then the four-digit year.
     * getmillies parses this shape back, and getDayLabel compares against it.
     */
    public static String getFromatedDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * The caller supplies the pattern; SimpleDateFormat rejects a malformed pattern with an
     * IllegalArgumentException before any formatting is done.
     */
    public static String getStandardDate(long time, String DateFormate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormate);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }


    /**
     * Time of day with seconds, "HH:mm:ss" or "hh:mm:ss a" by the 24-hour preference;
     * getreverseMilliseconds reads this text back only while that preference stays the same.
     */
    public static String getFromatedTimeForAddRecord(Context context, long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppPreference.Is24HourFormat(context) ? "HH:mm:ss" : "hh:mm:ss a");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String getFromatedTimeForCalender(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_12);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * Always 24-hour with seconds, whatever the preference; the counterpart parser is
     * getreverseMilliseconds1.
     */
    public static String getFromatedTimeForAddRecord1(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * Only a time of day is parsed, so the date part falls on the epoch day and the result is an
     * offset in the default zone: in UTC "01:00:00" gives 3,600,000. Text that fails to parse,
     * including text written under the other 12/24-hour setting, returns 0, the same value as
     * "00:00:00" in UTC.
     */
    public static long getreverseMilliseconds(Context context, String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppPreference.Is24HourFormat(context) ? "HH:mm:ss" : "hh:mm:ss a");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Same as getreverseMilliseconds with the fixed 24-hour pattern; unparsable text returns 0.
     */
    public static long getreverseMilliseconds1(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Parses a full date and 12-hour time with AM/PM into an epoch timestamp in the default zone;
     * failure returns 0.
     */
    public static long getmilli(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Date-only parse, so the result is midnight at the start of that day in the default zone; it
     * accepts getFromatedDate output and returns 0 on failure.
     */
    public static long getmillies(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Same time of day one calendar day back; Calendar carries the change across month and year
     * ends.
     */
    public static Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }


    /**
     * Uses the same pattern as getFromatedDate so that getDayLabel can compare the two strings
     * directly.
     */
    public static String getYesterdayDateString() {
        return new SimpleDateFormat("MMM dd,yyyy").format(yesterday());
    }

    /**
     * A day header's text for a getFromatedDate day: "Today", "Yesterday" or the day itself. The
     * day is compared as text, so it must be in getFromatedDate's format.
     */
    public static String getDayLabel(Context context, String day) {
        // Today is checked first. Both strings are built at call time, so a stored day label moves
        // from "Today" to "Yesterday" after midnight.
        if (getTodaysDate().equals(day)) {
            return context.getResources().getString(R.string.todays);
        } else if (getYesterdayDateString().equals(day)) {
            return context.getResources().getString(R.string.yesterday);
        }
        return day;
    }


    /**
     * DayCount days before today in the "dd MMM yyyy" shape, not the main shape: 0 gives today, 1
     * yesterday, and a negative count moves forward.
     */
    public static String getPreviesDates(int DayCount) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -DayCount);
        Date newDate = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(newDate);
    }


    public static String getTodaysDate() {
        final String DATE_FORMAT_NOW = "MMM dd,yyyy";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    /**
     * Same "dd MMM yyyy" shape as getPreviesDates and getReportedDate, so their results compare as
     * text.
     */
    public static String getTodaysDateinFullFormate() {
        final String DATE_FORMAT_NOW = "dd MMM yyyy";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    public static String getReportedDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * Re-renders DateIs, read with the DateFormate pattern, in mainDateFormate. Text that does not
     * parse is returned as it is.
     */
    public static String StringToStringFormate(String DateFormate, String DateIs) {
        SimpleDateFormat formatFrom = new SimpleDateFormat(DateFormate);
        SimpleDateFormat formatTo = new SimpleDateFormat(mainDateFormate);

        try {
            return formatTo.format(formatFrom.parse(DateIs));
        } catch (ParseException e) {
            e.printStackTrace();
            return DateIs;
        }
    }

    /*
     *       ColorArrayList
     * */


    public static ArrayList<Integer> getcolorlist(Context context) {
        // Slot i holds color(i + 1), giving twenty entries. Each slot matches
        // getColorCode(context, i) for i from 0 to 19.
        ArrayList<Integer> category = new ArrayList<>();
        category.add(0, context.getResources().getColor(R.color.color1));
        category.add(1, context.getResources().getColor(R.color.color2));
        category.add(2, context.getResources().getColor(R.color.color3));
        category.add(3, context.getResources().getColor(R.color.color4));
        category.add(4, context.getResources().getColor(R.color.color5));
        category.add(5, context.getResources().getColor(R.color.color6));
        category.add(6, context.getResources().getColor(R.color.color7));
        category.add(7, context.getResources().getColor(R.color.color8));
        category.add(8, context.getResources().getColor(R.color.color9));
        category.add(9, context.getResources().getColor(R.color.color10));
        category.add(10, context.getResources().getColor(R.color.color11));
        category.add(11, context.getResources().getColor(R.color.color12));
        category.add(12, context.getResources().getColor(R.color.color13));
        category.add(13, context.getResources().getColor(R.color.color14));
        category.add(14, context.getResources().getColor(R.color.color15));
        category.add(15, context.getResources().getColor(R.color.color16));
        category.add(16, context.getResources().getColor(R.color.color17));
        category.add(17, context.getResources().getColor(R.color.color18));
        category.add(18, context.getResources().getColor(R.color.color19));
        category.add(19, context.getResources().getColor(R.color.color20));
        return category;
    }

    /**
     * Indices 0 to 19 map to color1 to color20. Any other index, such as 20 or -1, falls back to
     * color7, the same colour as index 6.
     */
    public static int getColorCode(Context context, int index) {
        switch (index) {
            case 0:
                return context.getResources().getColor(R.color.color1);
            case 1:
                return context.getResources().getColor(R.color.color2);
            case 2:
                return context.getResources().getColor(R.color.color3);
            case 3:
                return context.getResources().getColor(R.color.color4);
            case 4:
                return context.getResources().getColor(R.color.color5);
            case 5:
                return context.getResources().getColor(R.color.color6);
            case 6:
                return context.getResources().getColor(R.color.color7);
            case 7:
                return context.getResources().getColor(R.color.color8);
            case 8:
                return context.getResources().getColor(R.color.color9);
            case 9:
                return context.getResources().getColor(R.color.color10);
            case 10:
                return context.getResources().getColor(R.color.color11);
            case 11:
                return context.getResources().getColor(R.color.color12);
            case 12:
                return context.getResources().getColor(R.color.color13);
            case 13:
                return context.getResources().getColor(R.color.color14);
            case 14:
                return context.getResources().getColor(R.color.color15);
            case 15:
                return context.getResources().getColor(R.color.color16);
            case 16:
                return context.getResources().getColor(R.color.color17);
            case 17:
                return context.getResources().getColor(R.color.color18);
            case 18:
                return context.getResources().getColor(R.color.color19);
            case 19:
                return context.getResources().getColor(R.color.color20);
            default:
                return context.getResources().getColor(R.color.color7);
        }
    }

    /**
     * Wall-clock milliseconds; two calls within the same millisecond return the same value.
     */
    public static long getID() {
        return System.currentTimeMillis();
    }

    /**
     * Delegates to AppConstants.getFormattedDate with the pattern from
     * AppPreference.getTimeFormat, so seconds appear only if that pattern has them.
     */
    public static String getTimeFormatted(Context mContext, long timeInMillis) {
        return AppConstants.getFormattedDate(timeInMillis, AppPreference.getTimeFormat(mContext));
    }

    /**
     * Chooses its pattern from the 24-hour preference in the same way as
     * getFromatedTimeForAddRecord, so the two methods render identical text.
     */
    public static String getTimeFormattedWithSeconds(Context mContext, long timeInMillis) {
        return AppConstants.getFormattedDate(timeInMillis, AppPreference.Is24HourFormat(mContext) ?
                "HH:mm:ss" : "hh:mm:ss a");
    }


    /**
     * Converts the DATE_FORMAT_STANDARD shape into the mainDateFormate shape. Text that does not
     * parse is returned as it is.
     */
    public static String getFomattedStringDate(String DateIs) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatTo = new SimpleDateFormat("MMM dd,yyyy");
        try {
            return formatTo.format(formatFrom.parse(DateIs));
        } catch (ParseException e) {
            e.printStackTrace();
            return DateIs;
        }
    }

    /**
     * Same pattern that getFomattedStringDate and MyAxisValueFormatter write as their own
     * literals; changing this field does not change them.
     */
    public static String DATE_FORMAT_STANDARD = "yyyy-MM-dd";

    public static String TERMS_OF_SERVICE_URL = "https://policy.example/terms-of-service";

    public static String PRIVACY_POLICY_URL = "https://policy.example/privacy-policy";

    public static String DISCLOSURE_DIALOG_DESC = "We would like to inform you regarding the 'Consent to Collection and Use Of Data'\n\n" +
            "We store your data on your device only, we don’t store them on our server.";

    public static String playStoreUrl="https://play.google.com/store/apps/details?id=com.belraren.myhours";

    /**
     * Shared title text for both rating dialogs.
     */
    public static String title="Support us by giving rate and your precious review !!\nIt will take few seconds only.";
    /**
     * Unlike showDialog, this shows the dialog without checking the never-show flag and has no
     * rating listener, so only a submitted form records the rate action; its threshold is 5
     * instead of 4.
     */
    public static void showDialogAction(Context context){
               RatingDialog ratingDialog = new RatingDialog.Builder(context)
                        .session(1)
                        .title(title)
                        .threshold(5)
                        .icon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                        .titleTextColor(R.color.black)
                        .negativeButtonText("Never")
                        .positiveButtonTextColor(R.color.white)
                        .positiveButtonBackgroundColor(R.color.colorPrimary)
                        .negativeButtonTextColor(R.color.black)
                        .formTitle("Submit Feedback")
                        .formHint("Tell us where we can improve")
                        .formSubmitText("Submit")
                        .formCancelText("Cancel")
                        .ratingBarColor(R.color.ratingBarColor)
                        .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                            .playstoreUrl(playStoreUrl)
                            .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                                // The rate action is recorded before the e-mail attempt, so it
                                // stays set even when no mail app is found. The never-show flag is
                                // set only after a successful hand-off.
                                AppPreference.setIsRateUSAction(context, true);
                                if (EmailUs(feedback,context)) {
                                    AppPreference.setNeverShowRatting(context,true);
                                }

                            }
                        }).build();
                ratingDialog.show();
    }

    /**
     * Builds the rating dialog and shows it unless the never-show flag is already set, in which
     * case only a toast appears.
     */
    public static void showDialog(Context context) {
        RatingDialog ratingDialog = new RatingDialog.Builder(context)
                .session(1)
                .title(title)
                .threshold(4)
                .icon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.black)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .positiveButtonBackgroundColor(R.color.colorPrimary)
                .negativeButtonTextColor(R.color.black)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // Any rating selection marks the rate action, whether or not the threshold
                        // was cleared.
                        AppPreference.setIsRateUSAction(context, true);
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AppPreference.setIsRateUSAction(context, true);
                        if (EmailUs(feedback,context)) {
                            AppPreference.setNeverShowRatting(context,true);
                        }
                    }
                }).build();

        // The dialog is always built first; when the flag is set, the built dialog is simply never
        // shown.
        if (AppPreference.isNeverShowRatting(context)){
            Toast.makeText(context, "Already Submitted", Toast.LENGTH_SHORT).show();
        }else {
            ratingDialog.show();
        }
    }

    /**
     * Returns false, after a toast, when no app took the e-mail, so the feedback can be sent again.
     */
    public static boolean EmailUs(String feedback,Context Mcontext) {
        try {
            String modelName = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            // Selector carrying only "mailto:" data, so the activity is chosen from apps that
            // handle mailto, while the extras travel on emailIntent.
            Intent mIntent = new Intent(Intent.ACTION_SENDTO);
            mIntent.setData(Uri.parse("mailto:"));
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion -  MyHours : Track Your Hours, Time Management"
                    + "(" + Mcontext.getPackageName() + ")");
            // Body is the user's feedback followed by the device manufacturer, model, Android
            // release and a hard-coded app version string.
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedback + "\n\nDevice Manufacturer : " + manufacturer + "\nDevice Model : " + modelName + "\nAndroid Version : " + Build.VERSION.RELEASE + "\nApp Version : 1.3");
            emailIntent.setSelector(mIntent);
            // When no activity can handle the intent, startActivity throws; the catch below then
            // returns false and shows a toast.
            Mcontext.startActivity(emailIntent);
            return true;
        } catch (Exception ex) {
            Log.d("", ex.toString());
            Toast.makeText(Mcontext, "No suitable app found", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
