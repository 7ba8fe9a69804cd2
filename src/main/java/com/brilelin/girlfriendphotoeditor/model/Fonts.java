/*
 * Pairs a font string with a selected flag, both set by the constructor and both changeable. The
 * flag is read by getSelectedFont and written by setSelectedFont.
 */
package com.brilelin.girlfriendphotoeditor.model;

public class Fonts {
    private String
            font;
    private boolean
            isSelected;

    public Fonts(String font, boolean isSelected) {
        this.font = font;
        this.isSelected = isSelected;
    }

    public String getFont() {
        return this.font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public boolean getSelectedFont() {
        return this.isSelected;
    }

    public void setSelectedFont(boolean selected) {
        this.isSelected = selected;
    }
}
