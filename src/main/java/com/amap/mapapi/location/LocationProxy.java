/*
 * Wraps the platform LocationManager so callers can use an extra "lbs" provider alongside the
 * system ones. Building the proxy starts the shared LocationWorker on a daemon thread. Requests
 * for "lbs" or "gps" go to that worker, and every other provider name is registered directly with
 * LocationManager. getBestProvider and getProviders offer "lbs" depending on what LocationUtil
 * reports about its availability. release stops the worker and clears the singleton, so the next
 * getInstance builds a fresh proxy and worker thread.
 */
package com.amap.mapapi.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import com.amap.mapapi.core.ContextHolder;
import com.amap.mapapi.core.LocationUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class LocationProxy
{
    private static LocationProxy sInstance;
    private LocationManager locationManager;
    private LocationWorker worker;
    private ArrayList listeners;
    private Context context;
    private String currentProvider;
    /**
     * Holds LbsProvider objects keyed by name. Only the "lbs" entry is ever stored, and
     * getBestProvider creates it on first use.
     */
    private Hashtable providerCache;
    private boolean enabled;
    private long lastTime;
    private double lastValue;
    private ArrayList cachedList;

    private LocationProxy(Activity activity)
    {
        this.locationManager = null;
        this.worker = null;
        this.listeners = new ArrayList();
        this.providerCache = new Hashtable();
        this.enabled = false;
        this.lastTime = 0L;
        this.lastValue = 0.0D;
        this.cachedList = new ArrayList();
        ContextHolder.init(activity);
        // Keeps the application context rather than the activity, so the long-lived singleton does
        // not hold a reference to the activity itself.
        this.context = activity.getApplicationContext();
        this.locationManager = ((LocationManager)this.context.getSystemService("location"));
        this.worker = LocationWorker.getInstance(this.context.getApplicationContext(), this.locationManager);
        // The worker loop runs on its own daemon thread, so it cannot keep the process alive. It
        // exits once LocationWorker.stop clears its running flag.
        Thread workerThread = new Thread(this.worker);
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Each call after the first returns the current instance; a new one is built only after
     * release has been called.
     */
    public static synchronized LocationProxy getInstance(Activity activity)
    {
        if (sInstance == null)
        {
            sInstance = new LocationProxy(activity);
            return sInstance;
        }
        if (sInstance != null)
            return sInstance;
        sInstance = new LocationProxy(activity);
        return sInstance;
    }

    /**
     * A null criteria returns "lbs" without any availability check. Otherwise the availability
     * check wins: if lbs meets the criteria but LocationUtil reports it unavailable, the
     * platform's best enabled provider is returned, and that value can be null.
     */
    public final String getBestProvider(Criteria criteria)
    {
        String provider = "lbs";
        if (criteria == null)
            return provider;
        LbsProvider lbsProvider;
        if (this.providerCache.containsKey("lbs"))
        {
            lbsProvider = (LbsProvider)this.providerCache.get("lbs");
        }
        else
        {
            lbsProvider = LbsProvider.create(this.locationManager, "lbs");
            this.providerCache.put("lbs", lbsProvider);
        }
        // fall back to the system's choice when lbs can't meet the criteria or isn't available
        if (!lbsProvider.meetsCriteria(criteria))
            provider = this.locationManager.getBestProvider(criteria, true);
        if (!LocationUtil.isLbsAvailable(this.context))
            return this.locationManager.getBestProvider(criteria, true);
        return provider;
    }

    public final List getProviders()
    {
        List providers = this.locationManager.getProviders(true);
        boolean lbsEnabled;
        if ("lbs".equals("lbs"))
            lbsEnabled = LocationUtil.isLbsAvailable(this.context);
        else
            lbsEnabled = this.locationManager.isProviderEnabled("lbs");
        // getProviders(true) lists only enabled platform providers. "lbs" is appended when
        // LocationUtil reports it available, and a new list is created if the manager returned
        // null.
        if (lbsEnabled)
        {
            if (providers == null)
                providers = new ArrayList();
            providers.add("lbs");
        }
        return providers;
    }

    /**
     * The listener is cleared from both paths because requestUpdates may have handed it to either
     * one. The worker's removal is posted to its handler, so it takes effect later, on that
     * handler's thread.
     */
    public final void removeListener(LocationListener listener)
    {
        if (listener == null)
            return;
        if (this.worker != null)
            this.worker.removeRequest(listener);
        this.locationManager.removeUpdates(listener);
    }

    /**
     * Both "lbs" and "gps" go to the worker, which answers with network-located fixes tagged
     * "lbs".
     */
    public final void requestUpdates(String provider, long minTime, float minDistance, LocationListener listener)
    {
        this.currentProvider = provider;
        if ("lbs".equals(provider))
            this.worker.requestUpdates(minTime, minDistance, listener);
        else if ("gps".equals(provider))
            this.worker.requestUpdates(minTime, minDistance, listener);
        else
            this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    /**
     * Once this runs, providerCache and worker are null, so getBestProvider, or requestUpdates for
     * "lbs" or "gps", throws on this instance. Callers need a new getInstance.
     */
    public final void release()
    {
        if (this.worker != null)
            this.worker.stop();
        if (this.providerCache != null)
            this.providerCache.clear();
        if (this.listeners != null)
            this.listeners.clear();
        if (this.cachedList != null)
            this.cachedList.clear();
        this.providerCache = null;
        this.listeners = null;
        this.cachedList = null;
        this.worker = null;
        sInstance = null;
    }
}
