package com.obvalin.feiliao.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * StrictMode came with Android 2.3 (API 9).
     */
    public static boolean supportsStrictMode() {
        return Build.VERSION.SDK_INT >= 9;
    }
}
