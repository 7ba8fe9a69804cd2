/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

public enum Priority {
    HIGH
}
