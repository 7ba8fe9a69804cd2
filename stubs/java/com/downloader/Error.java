/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

/** Why a download failed (not java.lang.Error). */
public class Error {

    private final String mMessage;

    Error(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
