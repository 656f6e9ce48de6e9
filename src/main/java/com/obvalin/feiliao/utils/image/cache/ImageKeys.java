package com.obvalin.feiliao.utils.image.cache;

/**
 * Cache keys of images: the key of an image id is its decimal text.
 */
public final class ImageKeys {
    private ImageKeys() {
    }

    public static String keyOf(long id) {
        return String.valueOf(id);
    }
}
