/*
 * Static wrapper around one private SharedPreferences file that holds the nearby screen's
 * booleans: the consent flag FIND_AROUND_NOT_FIRST_APPLY and the layout choice AROUND_LIST. init
 * must run before any save or load, and only the first context and the first preferences object it
 * sees are kept.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.content.Context;
import android.content.SharedPreferences;

public final class AroundPrefs {
    private static Context context;
    private static SharedPreferences prefs;
    public static void init(Context context) {
        if (AroundPrefs.context == null) {
            AroundPrefs.context = context;
        }
        if (AroundPrefs.prefs == null) {
            AroundPrefs.prefs = AroundPrefs.context.getSharedPreferences("PrivateCalendarSharedPreferences", Context.MODE_PRIVATE);
        }
    }
        public static boolean saveBoolean(final String key, final boolean value) {
        // True when commit returned without throwing; false if prefs is still null or editing
        // fails.
        boolean result = false;
        try {
            prefs.edit().putBoolean(key, value).commit();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static boolean loadBoolean(final String key, final boolean defValue) {
        // Any exception, such as prefs not yet set by init, yields false rather than defValue.
        boolean result = false;
        try {
            result = prefs.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
