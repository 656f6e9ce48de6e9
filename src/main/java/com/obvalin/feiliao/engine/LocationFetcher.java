/*
 * Starts a background location fetch and hands the result to a listener. requestLocation stores
 * the listener and, unless a fetch is already running, starts a thread that runs LocationTask,
 * which fills location and clears fetching when it finishes.
 */
package com.obvalin.feiliao.engine;

import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.chat.sdk.request.location.ClientLocation;
import com.obvalin.feiliao.application.AppCore;

public final class LocationFetcher
{
    ClientLocation       location;
    boolean              fetching;
    private Runnable     task;
    TelephonyManager     telephonyManager;
    LocationManager      locationManager;
    LocationFetchListener listener;

    public LocationFetcher()
    {
        location = new ClientLocation();
        fetching = false;
        task = new LocationTask(this);
        telephonyManager = (TelephonyManager) AppCore.getInstance()
                .getAppContext().getSystemService("phone");
        locationManager = (LocationManager) AppCore.getInstance()
                .getAppContext().getSystemService("location");
    }

    public final void requestLocation(LocationFetchListener locationlistener)
    {
        listener = locationlistener;
        // A call made during a fetch only replaces the listener, so the running task reports to
        // the newest one.
        if (!fetching) {
            fetching = true;
            (new Thread(task, "Fetch Location")).start();
        }
    }

}
