/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

import android.content.Context;

public class PRDownloader {

    private static PRDownloaderConfig sConfig = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        sConfig = config;
    }

    /** Builds a request that saves url into dirPath/fileName. */
    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    static PRDownloaderConfig getConfig() {
        return sConfig;
    }
}
