package com.belraren.myhours.utils;

/**
 * One bar of a project's duration chart: the group's label ("yyyy-MM-dd", its first day) and the
 * hours tracked in it.
 */
public class data_model {
    private String date;
    private float value;

    public data_model(String date, float value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }
}
