package com.brilelin.girlfriendphotoeditor.widget.colorAdjustment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds colour-matrix filters for the adjustment screen. Every value runs from -100 to 100 and
 * 0 gives the identity matrix (no change).
 */
public class ColorFilterGenerator {

    private ColorFilterGenerator() {
    }

    private static int clamp(int value) {
        return Math.max(-100, Math.min(100, value));
    }

    /**
     * Scales R, G and B by r, g, b and then adds offset to each of them; alpha is kept.
     */
    private static ColorFilter scaleOffset(float r, float g, float b, float offset) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /** Adds value * 2.55 to each colour channel. */
    public static ColorFilter adjustBrightness(int value) {
        float offset = clamp(value) * 2.55F;
        return scaleOffset(1, 1, 1, offset);
    }

    /** Scales the channels by (100 + value) / 100 around the middle grey 128. */
    public static ColorFilter adjustContrast(int value) {
        float c = (100 + clamp(value)) / 100F;
        return scaleOffset(c, c, c, 128 * (1 - c));
    }

    /** Saturation from 0 (grey) through 1 (unchanged) to 2. */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation((clamp(value) + 100) / 100F);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /** Scales the channels by 2^(value / 100), i.e. from half to double. */
    public static ColorFilter adjustExposure(int value) {
        float s = (float) Math.pow(2, clamp(value) / 100.0);
        return scaleOffset(s, s, s, 0);
    }

    /** Luminance-preserving hue rotation by value * 1.8 degrees. */
    public static ColorFilter adjustHue(int value) {
        double angle = Math.toRadians(clamp(value) * 1.8);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lumR = 0.213F, lumG = 0.715F, lumB = 0.072F;
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143F, lumG + cos * (1 - lumG) + sin * 0.140F, lumB + cos * (-lumB) + sin * (-0.283F), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Tints toward a colour picked on the temperature bar: each channel is scaled by
     * 0.5 + 0.5 * channel / 255, so white (the bar's middle) changes nothing, orange dims blue
     * and blue dims red.
     */
    public static ColorFilter adjustTemperature(int red, int green, int blue) {
        return scaleOffset(0.5F + red / 510F, 0.5F + green / 510F, 0.5F + blue / 510F, 0);
    }
}
