/* Stand-in for PRDownloader (com.downloader), written for this project: only the members the app calls. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads over HTTP(S) on its own thread into a temp file, renamed to dirPath/fileName once
 * complete. Listeners are called on the main thread. An HTTP status of 400 or more, or any I/O
 * failure, calls onError and leaves no file under that name.
 */
public class DownloadRequest {

    private final String mUrl, mDirPath, mFileName;
    private OnProgressListener mProgressListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadRequest(Builder builder) {
        mUrl = builder.mUrl;
        mDirPath = builder.mDirPath;
        mFileName = builder.mFileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public void start(OnDownloadListener listener) {
        new Thread(() -> {
            File target = new File(mDirPath, mFileName);
            File temp = new File(mDirPath, mFileName + ".temp");
            try {
                download(temp);
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename to " + target);
                }
                mMainHandler.post(listener::onDownloadComplete);
            } catch (Exception e) {
                temp.delete();
                target.delete();
                mMainHandler.post(() -> listener.onError(new Error(e.toString())));
            }
        }).start();
    }

    private void download(File temp) throws IOException {
        PRDownloaderConfig config = PRDownloader.getConfig();
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(config.mConnectTimeout);
        connection.setReadTimeout(config.mReadTimeout);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            new File(mDirPath).mkdirs();
            long total = connection.getContentLength();
            OnProgressListener progressListener = mProgressListener;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0, lastPost = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress goes to the main thread at most every 100 ms.
                    long now = System.currentTimeMillis();
                    if (progressListener != null && now - lastPost >= 100) {
                        lastPost = now;
                        Progress progress = new Progress(done, total);
                        mMainHandler.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {

        private final String mUrl, mDirPath, mFileName;

        Builder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        /** Accepted for the callers; downloads run in start order whatever the priority. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
