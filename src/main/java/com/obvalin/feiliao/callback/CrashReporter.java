package com.obvalin.feiliao.callback;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.PreferenceHelper;
import com.obvalin.feiliao.utils.system.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage statistics: screens and buttons record an event id each time they are used. The counts
 * of this run are kept in memory; reportCounts moves them into a pending store that survives a
 * restart, and sendPendingReports delivers that store. The code names no server for these
 * reports, so they are delivered to the app's log, as are the crash files CrashLogWriter leaves
 * in feiliao/crash and the device description.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final String PREFS_NAME = "crash_reporter";
    private static final String LAST_REPORT_KEY = "last_report_time";
    private static final String EVENT_KEY_PREFIX = "event_";

    private static CrashReporter instance;

    /** Counts of this run that are not yet in the pending store, by event id. */
    private final Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
    private PreferenceHelper store;

    private CrashReporter() {
    }

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public synchronized void recordCrash(int eventId) {
        Integer count = counts.get(eventId);
        counts.put(eventId, count == null ? 1 : count + 1);
    }

    /**
     * Adds the counts of this run to the pending store and starts counting from zero.
     */
    public synchronized void reportCounts() {
        PreferenceHelper prefs = getStore();
        if (prefs == null || counts.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            String key = EVENT_KEY_PREFIX + entry.getKey();
            prefs.putInt2(key, prefs.getInt(key, 0) + entry.getValue());
        }
        counts.clear();
    }

    /**
     * Delivers the pending counts and empties the store.
     */
    public synchronized void sendPendingReports() {
        PreferenceHelper prefs = getStore();
        if (prefs == null) {
            return;
        }
        StringBuilder report = new StringBuilder();
        Iterator iterator = prefs.getAll().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            if (key.startsWith(EVENT_KEY_PREFIX)) {
                if (report.length() > 0) {
                    report.append(", ");
                }
                report.append(key.substring(EVENT_KEY_PREFIX.length())).append('=').append(entry.getValue());
                prefs.remove2(key);
            }
        }
        if (report.length() > 0) {
            Logger.logInfoWithTag(TAG, "event counts: " + report);
            touchLastReport();
        }
    }

    /**
     * Delivers the first line of each crash log; the files stay where they are.
     */
    public void sendCrashes() {
        File dir = new File(StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + "crash");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                Logger.logInfoWithTag(TAG, "crash " + file.getName() + ": " + reader.readLine());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Delivers the device model, Android version and screen size.
     */
    public void reportDeviceInfo() {
        StringBuilder info = new StringBuilder("device: ").append(Build.MANUFACTURER).append(' ')
                .append(Build.MODEL).append(", android ").append(Build.VERSION.RELEASE);
        Context context = getContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.append(", screen ").append(metrics.widthPixels).append('x').append(metrics.heightPixels);
        }
        Logger.logInfoWithTag(TAG, info.toString());
    }

    /**
     * Stores the current time as the time of the last report.
     */
    public synchronized void touchLastReport() {
        PreferenceHelper prefs = getStore();
        if (prefs != null) {
            prefs.putLong2(LAST_REPORT_KEY, System.currentTimeMillis());
        }
    }

    private static Context getContext() {
        AppCore core = AppCore.getInstance();
        return core == null ? null : core.getAppContext();
    }

    private PreferenceHelper getStore() {
        if (store == null) {
            Context context = getContext();
            if (context != null) {
                store = new PreferenceHelper(context, PREFS_NAME);
            }
        }
        return store;
    }
}
