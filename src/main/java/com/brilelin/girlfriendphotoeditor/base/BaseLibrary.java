/*
 * Supplies the service addresses and the image search key from the native library baseLibs, which
 * loads once when the class is initialised. Each public getter returns the result of its private
 * native method.
 */
package com.brilelin.girlfriendphotoeditor.base;

class BaseLibrary {

    static {
        System.loadLibrary("baseLibs");
    }

    public BaseLibrary() { }

    public String getStickerURL() {
        return StickerURL();
    }

    public String getGirlsURL() {
        return GirlsURL();
    }

    public String getSkipAPI() {
        return SkipAPI();
    }

    public String getPixabayAPI() {
        return PixabayAPI();
    }

    public String getPixabayAPIKEY() {
        return PixabayAPIKEY();
    }

    private native String StickerURL();
    private native String GirlsURL();
    private native String SkipAPI();
    private native String PixabayAPI();
    private native String PixabayAPIKEY();

}
