/* Stand-in for dhaval2404 ImagePicker, written for this project: only the members the app calls. */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * start opens the system's document picker; getFile copies the picked image into the cache,
 * scaled down to fit the last maxResultSize. Callers use it the Kotlin way: ImagePicker.Companion.
 */
public class ImagePicker {

    public static final Companion Companion = new Companion();

    public static class Companion {

        private Context mContext;
        private int mMaxWidth, mMaxHeight;

        private Companion() {
        }

        /** Also remembers the application context that getFile reads through. */
        public Builder with(Activity activity) {
            mContext = activity.getApplicationContext();
            return new Builder(activity);
        }

        /** Returns null for a missing Uri or an image that cannot be read or written. */
        public File getFile(Intent data) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null || mContext == null) {
                return null;
            }
            try {
                ContentResolver resolver = mContext.getContentResolver();
                // Bounds first, so a large photo is decoded at a reduced sample size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                if (mMaxWidth > 0 && mMaxHeight > 0) {
                    while (options.outWidth / (options.inSampleSize * 2) >= mMaxWidth
                            && options.outHeight / (options.inSampleSize * 2) >= mMaxHeight) {
                        options.inSampleSize *= 2;
                    }
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap;
                try (InputStream in = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) {
                    return null;
                }
                if (mMaxWidth > 0 && mMaxHeight > 0
                        && (bitmap.getWidth() > mMaxWidth || bitmap.getHeight() > mMaxHeight)) {
                    float scale = Math.min((float) mMaxWidth / bitmap.getWidth(), (float) mMaxHeight / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                boolean png = "image/png".equals(resolver.getType(uri)) || uri.toString().toLowerCase().endsWith(".png");
                File file = new File(mContext.getCacheDir(), "image_picker_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private String[] mMimeTypes = {"image/*"};
        private int mMaxWidth, mMaxHeight;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            mMimeTypes = mimeTypes;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            mMaxWidth = width;
            mMaxHeight = height;
            return this;
        }

        /** The picked image comes back to the activity's onActivityResult under requestCode. */
        public void start(int requestCode) {
            Companion.mMaxWidth = mMaxWidth;
            Companion.mMaxHeight = mMaxHeight;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mMimeTypes);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
