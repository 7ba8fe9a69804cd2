/*
 * Wraps blocking file work in Singles built by background: copying an image into the cache and
 * decoding it, writing bitmaps as PNG or JPEG, and extracting a zip. The work starts only when a
 * caller subscribes. Failures, including IOExceptions thrown here, reach the subscriber through
 * onError. Cache paths come from FileUtilities.getLocalCache.
 */
package com.brilelin.girlfriendphotoeditor.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * File work off the UI thread. Every Single runs on the io scheduler and reports on the main
 * thread.
 */
public class RxUtilities {

    /** Copies the source into the cache under name and decodes the copy. */
    public static Single<Bitmap> copyBitmap(String name, String sourcePath) {
        // The copy is decoded rather than the source, so the returned bitmap matches the cached
        // file. An existing cache file with the same name is overwritten.
        return background(() -> {
            File target = new File(FileUtilities.getLocalCache(), name);
            try (InputStream in = new FileInputStream(sourcePath);
                 OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
            // decodeFile gives null for data it cannot decode. Throwing here turns that into an
            // error instead of emitting null, which a Single does not allow.
            if (bitmap == null) {
                throw new IOException("Not an image: " + sourcePath);
            }
            return bitmap;
        });
    }

    /** Writes a PNG into the cache under name and gives its path. */
    public static Single<String> saveBitmap(String name, Bitmap bitmap) {
        return background(() -> write(new File(FileUtilities.getLocalCache(), name), bitmap, Bitmap.CompressFormat.PNG));
    }

    /** Writes a JPEG to file and gives its path. */
    public static Single<String> saveJPEGBitmap(File file, Bitmap bitmap) {
        return background(() -> write(file, bitmap, Bitmap.CompressFormat.JPEG));
    }

    /** Extracts every entry of the zip into toDir and gives toDir. */
    public static Single<String> unZip(String zipPath, String toDir) {
        return background(() -> {
            File dir = new File(toDir);
            // The trailing separator stops a sibling folder whose name merely begins with toDir's
            // name from passing the prefix test below.
            String root = dir.getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(dir, entry.getName());
                    // Zip-slip: no entry may land outside toDir
                    if (!file.getCanonicalPath().startsWith(root)) {
                        throw new IOException("Entry outside target: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Parent folders are created because a file entry can come before its
                        // directory entry, or without one.
                        file.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(file)) {
                            // copy stops at the end of the current entry, so each file gets only
                            // its own bytes. The zip stream stays open for the next getNextEntry.
                            copy(zip, out);
                        }
                    }
                }
            }
            // Gives back toDir exactly as passed, not its canonical form.
            return toDir;
        });
    }

    /**
     * fromCallable defers the callable until subscription and turns any exception it throws into
     * onError.
     */
    private static <T> Single<T> background(Callable<T> callable) {
        return Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100. A false result is raised as an error
            // instead of returning the path of a file that may be incomplete.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read gives -1 only at end of stream. For a ZipInputStream, that is the end of the
        // current entry.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
