package com.brilelin.girlfriendphotoeditor.utilities;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Both folders live on external storage, which the app's FileProvider shares as a whole.
 */
public class FileUtilities {

    /** The app's folder of saved photos. */
    public static File getLocalAppDir() {
        return mkdirs(new File(Environment.getExternalStorageDirectory(), "PhotoEditor"));
    }

    /** Working files: Image.png, RawImage.png, background.jpg, share.png, sticker packs. */
    public static File getLocalCache() {
        return mkdirs(new File(getLocalAppDir(), ".cache"));
    }

    /** A time stamp used as the name of a saved photo. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
