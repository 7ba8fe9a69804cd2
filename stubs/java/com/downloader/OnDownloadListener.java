/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
