/*
 * Application entry point that runs in both the main process and the service process. onCreate
 * relaxes StrictMode, prefers IPv4, and then branches on the current process name. The main
 * process initializes AppCore, while the service process returns early if the main process is
 * running and otherwise broadcasts mainProcessIntent. Sensor detection then records orientation
 * and proximity support in AppCore statics.
 */
package com.obvalin.feiliao.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.StrictMode;

import com.b.tracking.ServiceHub;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.utils.VersionUtils;

import java.util.Iterator;
import java.util.List;

public class MainApp extends Application
{
    public static final Intent mainProcessIntent = new Intent(
            "com.obvalin.feiliao.MAIN_PROCESS");

    @Override
    public void onCreate() {
        super.onCreate();

        if (VersionUtils.supportsStrictMode()) {

            // All thread checks are permitted, so disk and network work on the main thread are not
            // flagged.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        }
        System.setProperty("java.net.preferIPv6Addresses", "false");
        String processName = currentProcessName();
        // An early return here also skips the sensor check below, leaving AppCore's sensor fields
        // at their defaults in this process.
        if (processName.equals("com.obvalin.felio:service"))
        {
            if (isMainProcessRunning()) {
                return;
            }

            sendBroadcast(mainProcessIntent);
        }
        else if (processName.equals("com.obvalin.felio"))
        {
            AppCore.init(this);
        }

        AppCore.hasOrientationSensor = checkSensors();
    }

    @Override
    public void onTerminate()
    {
        ServiceHub.stopAll();
        DatabaseManager.releaseInstance();
        super.onTerminate();
    }

    /**
     * Finds this process among the running app processes by its pid, and returns null if it is not
     * listed.
     */
    private String currentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private boolean isMainProcessRunning() {
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals("com.obvalin.felio")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a sensor of type code 3 exists. Separately, it stores the proximity
     * sensor's maximum range whenever one is present.
     */
    private boolean checkSensors()
    {
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        boolean hasSensor = false;

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Iterator<Sensor> i = sensors.iterator(); i.hasNext();) {
            Sensor sensor = (Sensor)i.next();
            if (3 == sensor.getType()) {
                hasSensor = true;
                break;
            }
        }

        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (proximity != null) {
            AppCore.proximityMaxRange = proximity.getMaximumRange();
        }

        return hasSensor;
    }
}
