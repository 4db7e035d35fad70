package com.belraren.myhours.models;

/**
 * One group (day, week or month) of the all-projects duration report.
 */
public class date_model {
    /**
     * The group's first day, "yyyy-MM-dd".
     */
    private String date;
    /**
     * Milliseconds tracked in the group.
     */
    private long difference;
    /**
     * Palette index of the row's colour strip; the report spans all projects, so it stays 0.
     */
    private int color;
    private boolean is_selected;

    public date_model(String date, long difference) {
        this.date = date;
        this.difference = difference;
    }

    public String getDate() {
        return date;
    }

    public long getDifference() {
        return difference;
    }

    public int getColor() {
        return color;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
