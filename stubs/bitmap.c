/*
 * Stand-in for the native "bitmap" library that com.pridefen.weatherradar.security.SecurityUtils
 * loads. It is the counterpart of the local stub server (stubs/server/stubserver/StubServer.java),
 * not any original algorithm:
 *  - init: radar frame levels (one byte per pixel, row 0 = north, 0 = no echo) to an ARGB_8888
 *    Bitmap; level 0 transparent, levels 1..6 opaque light green -> dark red (higher levels clamp).
 *  - hehe: nearest rain pixel (alpha != 0) to the location inside the frame's bounds; sets
 *    mRainLat/mRainLng (pixel centre) and mHasRain.
 *  - correction: signature = FNV-1a 64 over the UTF-8 bytes of SIGN_KEY + str, 16 lower-case hex.
 *  - decryptContent: content is lower-case hex; bytes XOR a xorshift64 keystream seeded with
 *    time ^ 0x9E3779B97F4A7C15 (per byte: x ^= x << 13; x ^= x >> 7; x ^= x << 17; key = x >> 32).
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libbitmap.so bitmap.c
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define SIGN_KEY "weatherradar-stub-signing-key|"

static const jint LEVEL_COLORS[] = {
    0x00000000, (jint)0xFFA8F0A0, (jint)0xFF3CC83C, (jint)0xFFF0F03C,
    (jint)0xFFFFA028, (jint)0xFFF03228, (jint)0xFFA00A14
};

static void sign_hex(const char *s, char out[17]) {
    uint64_t h = 0xcbf29ce484222325ULL;
    const char *parts[2] = { SIGN_KEY, s };
    for (int p = 0; p < 2; p++)
        for (const unsigned char *c = (const unsigned char *)parts[p]; *c; c++) {
            h ^= *c;
            h *= 0x100000001b3ULL;
        }
    snprintf(out, 17, "%016llx", (unsigned long long)h);
}

/* cos for |a| <= pi/2 (a latitude), a short series so the library needs no libm. */
static double lat_cos(double a) {
    double a2 = a * a;
    return 1 - a2 / 2 * (1 - a2 / 12 * (1 - a2 / 30 * (1 - a2 / 56)));
}

static int hexval(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Decodes n hex chars into out (n / 2 bytes); returns -1 on bad input. */
static int decode(int64_t time, const unsigned char *in, size_t n, unsigned char *out) {
    if (n % 2) return -1;
    uint64_t x = (uint64_t)time ^ 0x9E3779B97F4A7C15ULL;
    if (!x) x = 1;
    for (size_t i = 0; i < n / 2; i++) {
        int hi = hexval(in[2 * i]), lo = hexval(in[2 * i + 1]);
        if (hi < 0 || lo < 0) return -1;
        x ^= x << 13; x ^= x >> 7; x ^= x << 17;
        out[i] = (unsigned char)((hi << 4 | lo) ^ (unsigned char)(x >> 32));
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_pridefen_weatherradar_security_SecurityUtils_correction(
        JNIEnv *env, jclass cls, jobject ctx, jstring str, jstring str2) {
    (void)cls; (void)ctx; (void)str2;
    if (!str) return (*env)->NewStringUTF(env, "");
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    char out[17];
    sign_hex(s, out);
    (*env)->ReleaseStringUTFChars(env, str, s);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jbyteArray JNICALL Java_com_pridefen_weatherradar_security_SecurityUtils_decryptContent(
        JNIEnv *env, jclass cls, jobject ctx, jlong time, jbyteArray content) {
    (void)cls; (void)ctx;
    if (!content) return NULL;
    jsize n = (*env)->GetArrayLength(env, content);
    jbyte *in = (*env)->GetByteArrayElements(env, content, NULL);
    unsigned char *out = malloc(n / 2 + 1);
    jbyteArray result = NULL;
    if (out && decode(time, (const unsigned char *)in, (size_t)n, out) == 0) {
        result = (*env)->NewByteArray(env, n / 2);
        if (result) (*env)->SetByteArrayRegion(env, result, 0, n / 2, (const jbyte *)out);
    }
    free(out);
    (*env)->ReleaseByteArrayElements(env, content, in, JNI_ABORT);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_pridefen_weatherradar_security_SecurityUtils_init(
        JNIEnv *env, jclass cls, jobject ctx, jbyteArray data, jint width, jint height, jlong time) {
    (void)cls; (void)ctx; (void)time;
    if (!data || width <= 0 || height <= 0) return NULL;
    jsize n = (*env)->GetArrayLength(env, data), count = width * height;
    if (n < count) return NULL;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jintArray colors = (*env)->NewIntArray(env, count);
    if (!colors) { (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT); return NULL; }
    jint *px = (*env)->GetIntArrayElements(env, colors, NULL);
    for (jsize i = 0; i < count; i++) {
        int level = (unsigned char)in[i];
        px[i] = LEVEL_COLORS[level > 6 ? 6 : level];
    }
    (*env)->ReleaseIntArrayElements(env, colors, px, 0);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);

    jclass bmp = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cfg = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (!bmp || !cfg) return NULL;
    jfieldID argb = (*env)->GetStaticFieldID(env, cfg, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    jmethodID create = (*env)->GetStaticMethodID(env, bmp, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    if (!argb || !create) return NULL;
    jobject config = (*env)->GetStaticObjectField(env, cfg, argb);
    return (*env)->CallStaticObjectMethod(env, bmp, create, colors, width, height, config);
}

JNIEXPORT jobject JNICALL Java_com_pridefen_weatherradar_security_SecurityUtils_hehe(
        JNIEnv *env, jclass cls, jobject ctx, jobject bitmap, jobject data) {
    (void)cls; (void)ctx;
    if (!bitmap || !data) return NULL;
    jclass dc = (*env)->GetObjectClass(env, data);
    jfieldID fLat = (*env)->GetFieldID(env, dc, "mLocationLat", "D");
    jfieldID fLng = (*env)->GetFieldID(env, dc, "mLocationLng", "D");
    jfieldID fLeft = (*env)->GetFieldID(env, dc, "mBitmapLeft", "D");
    jfieldID fTop = (*env)->GetFieldID(env, dc, "mBitmapTop", "D");
    jfieldID fRight = (*env)->GetFieldID(env, dc, "mBitmapRight", "D");
    jfieldID fBottom = (*env)->GetFieldID(env, dc, "mBitmapBottom", "D");
    jfieldID fRainLat = (*env)->GetFieldID(env, dc, "mRainLat", "D");
    jfieldID fRainLng = (*env)->GetFieldID(env, dc, "mRainLng", "D");
    jfieldID fHas = (*env)->GetFieldID(env, dc, "mHasRain", "I");
    if (!fLat || !fLng || !fLeft || !fTop || !fRight || !fBottom || !fRainLat || !fRainLng || !fHas) return NULL;
    double lat = (*env)->GetDoubleField(env, data, fLat), lng = (*env)->GetDoubleField(env, data, fLng);
    double west = (*env)->GetDoubleField(env, data, fLeft), north = (*env)->GetDoubleField(env, data, fTop);
    double east = (*env)->GetDoubleField(env, data, fRight), south = (*env)->GetDoubleField(env, data, fBottom);

    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    int found = 0;
    double bestLat = lat, bestLng = lng;
    if (w > 0 && h > 0) {
        jintArray arr = (*env)->NewIntArray(env, w * h);
        if (!arr) return NULL;
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
                arr, 0, w, 0, 0, w, h);
        if ((*env)->ExceptionCheck(env)) return NULL;
        jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
        double best = 0, kx = lat_cos(lat * M_PI / 180.0);
        for (jint y = 0; y < h; y++)
            for (jint x = 0; x < w; x++) {
                if (((uint32_t)px[y * w + x] >> 24) == 0) continue;
                double pLat = north - (y + 0.5) * (north - south) / h;
                double pLng = west + (x + 0.5) * (east - west) / w;
                double dy = pLat - lat, dx = (pLng - lng) * kx, d2 = dx * dx + dy * dy;
                if (!found || d2 < best) { found = 1; best = d2; bestLat = pLat; bestLng = pLng; }
            }
        (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
    }
    (*env)->SetDoubleField(env, data, fRainLat, bestLat);
    (*env)->SetDoubleField(env, data, fRainLng, bestLng);
    (*env)->SetIntField(env, data, fHas, found);
    return data;
}
