/*
 * Gson fills both fields from the JSON keys named in the SerializedName annotations, and the class
 * exposes them only through getters.
 */
package com.brilelin.girlfriendphotoeditor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One hit of the image search.
 */
public class Images {

    @SerializedName("previewURL")
    private String mPreviewURL;
    @SerializedName("largeImageURL")
    private String mLargeImageURL;

    public String getPreviewURL() {
        return mPreviewURL;
    }

    public String getLargeImageURL() {
        return mLargeImageURL;
    }
}
