package com.belraren.myhours.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConstants {

    /**
     * The time formatted with the given date pattern, e.g. "hh:mm a" or "HH:mm".
     */
    public static String getFormattedDate(long timeInMillis, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(timeInMillis));
    }
}
