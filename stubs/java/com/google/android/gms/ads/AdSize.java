/* Stand-in for Google Mobile Ads (play-services-ads), written for this project: only the members the app calls. */
package com.google.android.gms.ads;

/** Sizes in dp; a width of -1 means the full width available. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int mWidth, mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
