/*
 * imageprocessor-jni: the photo effects that com.obvalin.feiliao.utils.media.imageprocess.ImageProcessor
 * declares, for the JVM that runs the app (the Android build shipped its own library).
 *
 * Pixels are Android ARGB_8888 ints (0xAARRGGBB, as Bitmap.getPixels gives them), row by row,
 * w * h of them. Alpha is kept as it is.
 *
 * The result is written back into pixels: ImageEffectTask shows pixels after the call. The
 * methods with a second array read it as the effect's mask (ImageEffectTask fills it with the
 * effect's drawable, same size) and lay it over the filtered picture by the mask's own alpha;
 * that array is the documented output too, so it receives the result as well.
 */
#include <jni.h>
#include <stdint.h>

#define A(p) (((uint32_t)(p) >> 24) & 0xff)
#define R(p) (((uint32_t)(p) >> 16) & 0xff)
#define G(p) (((uint32_t)(p) >> 8) & 0xff)
#define B(p) ((uint32_t)(p) & 0xff)

static int clamp(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static jint argb(uint32_t a, int r, int g, int b) {
    return (jint)((a << 24) | ((uint32_t)clamp(r) << 16) | ((uint32_t)clamp(g) << 8) | (uint32_t)clamp(b));
}

static int gray(jint p) { return (int)((R(p) * 299 + G(p) * 587 + B(p) * 114 + 500) / 1000); }

/* contrast around the middle grey, factor in 1/256 */
static int contrast(int c, int f) { return clamp(128 + ((c - 128) * f) / 256); }

/* the mask laid over the result by the mask's alpha */
static jint overlay(jint p, jint m) {
    uint32_t ma = A(m);
    int r = (int)((R(p) * (255 - ma) + R(m) * ma + 127) / 255);
    int g = (int)((G(p) * (255 - ma) + G(m) * ma + 127) / 255);
    int b = (int)((B(p) * (255 - ma) + B(m) * ma + 127) / 255);
    return argb(A(p), r, g, b);
}

typedef jint (*filter)(jint p);

static jint lomo(jint p) {
    /* strong contrast and saturation */
    int y = gray(p);
    int r = y + (((int)R(p) - y) * 3) / 2, g = y + (((int)G(p) - y) * 3) / 2, b = y + (((int)B(p) - y) * 3) / 2;
    return argb(A(p), contrast(clamp(r), 384), contrast(clamp(g), 384), contrast(clamp(b), 384));
}

static jint blackwhite(jint p) { int y = gray(p); return argb(A(p), y, y, y); }

/* "linglei", the offbeat one: the colour negative */
static jint linglei(jint p) { return argb(A(p), 255 - (int)R(p), 255 - (int)G(p), 255 - (int)B(p)); }

/* soft: lightened by half a screen of the picture with itself, contrast lowered */
static jint beautiful(jint p) {
    int r = R(p), g = G(p), b = B(p);
    r = r + (r * (255 - r)) / 510; g = g + (g * (255 - g)) / 510; b = b + (b * (255 - b)) / 510;
    return argb(A(p), contrast(r, 208), contrast(g, 208), contrast(b, 208));
}

/* warm: red and a little green up, blue down */
static jint lovely(jint p) { return argb(A(p), (int)R(p) + 30, (int)G(p) + 10, (int)B(p) - 30); }

/* old photograph: sepia */
static jint ancient(jint p) {
    int r = R(p), g = G(p), b = B(p);
    return argb(A(p), (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
                (r * 272 + g * 534 + b * 131) / 1000);
}

/* memory: faded, yellowed grey with lifted blacks */
static jint memory(jint p) {
    int y = gray(p);
    y = 40 + (y * 180) / 255;
    return argb(A(p), y + 20, y + 10, y - 20);
}

static void apply(JNIEnv *env, jintArray pixels, jintArray out, jint w, jint h, filter f) {
    if (pixels == NULL || w <= 0 || h <= 0) return;
    jsize n = (*env)->GetArrayLength(env, pixels);
    if ((jlong)w * h < n) n = (jsize)((jlong)w * h);
    if (out != NULL && (*env)->GetArrayLength(env, out) < n) n = (*env)->GetArrayLength(env, out);
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    if (px == NULL) return;
    jint *mk = out != NULL ? (*env)->GetIntArrayElements(env, out, NULL) : NULL;
    for (jsize i = 0; i < n; i++) {
        jint v = f(px[i]);
        if (mk != NULL) { v = overlay(v, mk[i]); mk[i] = v; }
        px[i] = v;
    }
    if (mk != NULL) (*env)->ReleaseIntArrayElements(env, out, mk, 0);
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

#define WITH_OUT(name, fn) \
    JNIEXPORT void JNICALL Java_com_obvalin_feiliao_utils_media_imageprocess_ImageProcessor_##name( \
        JNIEnv *env, jclass cls, jintArray pixels, jintArray out, jint w, jint h) { \
        (void)cls; apply(env, pixels, out, w, h, fn); }
#define IN_PLACE(name, fn) \
    JNIEXPORT void JNICALL Java_com_obvalin_feiliao_utils_media_imageprocess_ImageProcessor_##name( \
        JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h) { \
        (void)cls; apply(env, pixels, NULL, w, h, fn); }

WITH_OUT(pixelLomo, lomo)
IN_PLACE(pixelBlackwhite, blackwhite)
IN_PLACE(pixelLinglei, linglei)
WITH_OUT(pixelBeautiful, beautiful)
WITH_OUT(pixelLovely, lovely)
WITH_OUT(pixelAncient, ancient)
IN_PLACE(pixelMemory, memory)
