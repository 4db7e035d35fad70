package com.belraren.myhours.models;

/**
 * A spinner entry: the stored value (a time pattern), the text shown for it and whether it is
 * the current choice.
 */
public class SpinnerRowModel {
    private String value;
    private String label;
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
