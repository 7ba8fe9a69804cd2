package com.brilelin.girlfriendphotoeditor.model;

/**
 * Holds a color string with a selection flag; both can be changed after construction.
 */
public class Colors{
    private String
            Color;
    private boolean
            isSelected;

    public Colors(String Color, boolean isSelected) {
        this.Color = Color;
        this.isSelected = isSelected;
    }

    public String getColor() {
        return this.Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    public boolean getSelectedColor() {
        return this.isSelected;
    }

    public void setSelectedColor(boolean selected) {
        this.isSelected = selected;
    }
}
