package com.obvalin.feiliao.utils.system;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度工具: density-independent and scaled sizes to pixels, and the screen size.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    /**
     * dp to pixels, rounded: 10dp on a 1.5 density screen gives 15.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to pixels, following the user's font size setting.
     */
    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The screen width (first) and height (second) in pixels.
     */
    public static IntPair getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }
}
