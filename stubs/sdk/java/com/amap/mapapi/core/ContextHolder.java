// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: keeps the application context that LocationProxy is started with.
package com.amap.mapapi.core;

import android.app.Activity;
import android.content.Context;

public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }
}
