/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

/** Timeouts in milliseconds. */
public class PRDownloaderConfig {

    final int mReadTimeout, mConnectTimeout;

    private PRDownloaderConfig(Builder builder) {
        mReadTimeout = builder.mReadTimeout;
        mConnectTimeout = builder.mConnectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private int mReadTimeout = 20000, mConnectTimeout = 20000;

        public Builder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
