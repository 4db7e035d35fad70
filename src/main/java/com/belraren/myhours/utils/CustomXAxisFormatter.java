/*
 * Turns chart x values 0 to 6 into weekday abbreviations starting from Sunday; any other value
 * gives an empty label. The map passed to the constructor is stored, but getFormattedValue never
 * reads it.
 */
package com.belraren.myhours.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.LinkedHashMap;

public class CustomXAxisFormatter implements IAxisValueFormatter {
    LinkedHashMap<Integer, StatisticsRowDBModel> mapList;

    public CustomXAxisFormatter(LinkedHashMap<Integer, StatisticsRowDBModel> map) {
        mapList = map;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.9 becomes 2 and reads "Tue", and -0.5 becomes 0 and
        // reads "Sun".
        return weekName((int) value);
    }


    public String weekName(int dayCount) {
        if (dayCount == 0)
            return "Sun";
        if (dayCount == 1)
            return "Mon";
        if (dayCount == 2)
            return "Tue";
        if (dayCount == 3)
            return "Wed";
        if (dayCount == 4)
            return "Thu";
        if (dayCount == 5)
            return "Fri";
        if (dayCount == 6)
            return "Sat";
        return "";
    }
}
