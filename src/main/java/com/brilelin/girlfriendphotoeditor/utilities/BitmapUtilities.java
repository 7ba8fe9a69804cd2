package com.brilelin.girlfriendphotoeditor.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtilities {

    private static final int MAX_BLUR_SIZE = 300;

    public static Bitmap bitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap blur(Context context, Bitmap source) {
        return blur(context, source, 10f);
    }

    /**
     * Returns a blurred, smaller copy; the source is left untouched. Plain Java box blur, so it
     * also runs where RenderScript does not.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Blurring a scaled-down copy is much faster and looks the same once stretched.
        float scale = Math.min(1f, (float) MAX_BLUR_SIZE / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        int r = Math.max(1, Math.round(radius * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source) {
            small.recycle();
        }
        // Each pass blurs rows and writes them transposed, so the second pass blurs the columns.
        blurRows(pixels, temp, w, h, r);
        blurRows(temp, pixels, h, w, r);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slide the window: add the pixel entering on the right, drop the one leaving.
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int drop = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }
}
