/*
 * Holds one group name and a float value; getGroupName pads the name with one space on each side,
 * so a null name reads " null ".
 */
package com.belraren.myhours.utils;

public class StatisticsRowDBModel {
    private String groupName;

    private float values;

    public StatisticsRowDBModel() {
    }

    public StatisticsRowDBModel(String groupName, float values) {
        this.groupName = groupName;
        this.values = values;
    }

    public String getGroupName() {
        return " " + groupName + " ";
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public float getValues() {
        return values;
    }

    public void setValues(float values) {
        this.values = values;
    }
}
