/*
 * Stand-in for the app's native library "baseLibs" (System.loadLibrary("baseLibs") in
 * com.brilelin.girlfriendphotoeditor.base.BaseLibrary). The real library hides the services'
 * addresses and the image-search key; this one holds none and returns settings read at run time
 * from the environment ("" when unset), normally pointing at this machine's stub server:
 *   StickerURL -> STICKER_URL, GirlsURL -> GIRLS_URL, SkipAPI -> SKIP_API,
 *   PixabayAPI -> PIXABAY_API, PixabayAPIKEY -> PIXABAY_API_KEY
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_brilelin_girlfriendphotoeditor_base_BaseLibrary_StickerURL(JNIEnv *env, jobject self) {
    return env_string(env, "STICKER_URL");
}

JNIEXPORT jstring JNICALL
Java_com_brilelin_girlfriendphotoeditor_base_BaseLibrary_GirlsURL(JNIEnv *env, jobject self) {
    return env_string(env, "GIRLS_URL");
}

JNIEXPORT jstring JNICALL
Java_com_brilelin_girlfriendphotoeditor_base_BaseLibrary_SkipAPI(JNIEnv *env, jobject self) {
    return env_string(env, "SKIP_API");
}

JNIEXPORT jstring JNICALL
Java_com_brilelin_girlfriendphotoeditor_base_BaseLibrary_PixabayAPI(JNIEnv *env, jobject self) {
    return env_string(env, "PIXABAY_API");
}

JNIEXPORT jstring JNICALL
Java_com_brilelin_girlfriendphotoeditor_base_BaseLibrary_PixabayAPIKEY(JNIEnv *env, jobject self) {
    return env_string(env, "PIXABAY_API_KEY");
}
