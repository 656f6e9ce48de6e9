package com.obvalin.feiliao.utils;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet with padding) on one line, as the HTTP interfaces carry it.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and other whitespace in the text are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
