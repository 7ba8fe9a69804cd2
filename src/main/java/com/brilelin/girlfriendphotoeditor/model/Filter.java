/*
 * Pairs a path string with a resource ID, both final once constructed. A selected flag starts
 * false and is the only state that can change.
 */
package com.brilelin.girlfriendphotoeditor.model;

public class Filter{

    private final String
            path;
    private final int
            resID;
    private boolean
            isSelected = false;

    public Filter(String path, int resID) {
        this.path = path;
        this.resID = resID;
    }

    public String getPath() {
        return this.path;
    }

    public int getResID() {
        return this.resID;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

}
