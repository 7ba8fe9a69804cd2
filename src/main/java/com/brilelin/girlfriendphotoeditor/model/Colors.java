/*
 * Pairs a color string with a selected flag, and both can change. The flag is read by
 * getSelectedColor and written by setSelectedColor, names that differ from the field name.
 */
package com.brilelin.girlfriendphotoeditor.model;

public class Colors{
    private String
            color;
    private boolean
            isSelected;

    public Colors(String color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getSelectedColor() {
        return this.isSelected;
    }

    public void setSelectedColor(boolean selected) {
        this.isSelected = selected;
    }
}
