/*
 * Labels chart x values by truncating each one to an int key, looking it up in the given map and
 * returning that entry's getDate text. A null map or a missing key yields an empty label.
 */
package com.belraren.myhours.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    LinkedHashMap<Integer, data_model> monthList;
    public MyAxisValueFormatter(LinkedHashMap<Integer, data_model> map) {
        mFormat = new DecimalFormat("####");
        monthList = map;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (monthList == null){
            return "";
        }else if (monthList.get((int) value) == null) {
            return "";
        }else {

            return monthList.get((int) value).getDate();
        }

    }

    /**
     * Converts "yyyy-MM-dd" text to "dd MMM"; text that does not parse returns a single space.
     */
    private String ToFormattedDate(String time) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM");
        Date resultDate = null;
        String st = " ";
        try {
            resultDate = input.parse(time);
            st = output.format(resultDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return st;
    }


}
