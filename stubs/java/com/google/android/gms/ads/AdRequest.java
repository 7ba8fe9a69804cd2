/* Stand-in for Google Mobile Ads (play-services-ads), written for this project: only the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
