/*
 * Produces network-based locations for the "lbs" provider on a background loop. requestUpdates
 * adds a LocationRequest to the shared requests list, and the first request also registers
 * gpsListener with the platform GPS. run repeatedly takes the newest request, asks the LbsClient
 * to locate (seeded by referenceLocation when it is fresh), and posts MSG_LOCATION to
 * LocationHandler, which hands the fix to every listener. Removals are posted the same way, so
 * list removals and removeUpdates happen on the handler's thread, the thread that created the
 * worker. The requests list is the lock shared by the loop, the handler and requestUpdates.
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.amap.mapapi.core.LocationUtil;
import com.lbs.client.core.LbsClient;
import com.lbs.client.core.LbsClientFactory;
import com.lbs.client.core.LbsResult;

import java.util.ArrayList;

public final class LocationWorker
    implements Runnable
{
    private static LocationWorker sInstance = null;
    LocationManager locationManager;
    private LbsClient apiClient = null;

    /**
     * Message codes read by LocationHandler. MSG_LOCATION carries the LocationRequest whose
     * location field holds the new fix. MSG_REMOVE_LISTENER carries the listener to drop.
     */
    static int MSG_LOCATION = 100;
    private LocationHandler handler = null;
    static int MSG_REMOVE_LISTENER = 103;
    static int MSG_RESERVED = 102;
    /**
     * Volatile because stop runs on another thread than the loop that reads it.
     */
    private volatile boolean running = true;
    /**
     * Set by run on each pass, so stop can interrupt the loop's wait.
     */
    private Thread workerThread = null;
    ArrayList requests = null;
    private Location lastLocation = null;
    private boolean cacheValid = false;
    /**
     * When set and fresh, passed to the LbsClient as a seed, and its accuracy is copied onto the
     * result.
     */
    Location referenceLocation = null;
    /**
     * These start at 20 m and 2000 ms and only ever decrease: run lowers them to the smallest
     * values of any request that was newest during a pass. minTime also sets the freshness window
     * for the last GPS fix.
     */
    private float minDistance = 20.0F;
    private long minTime = 2000L;
    /**
     * Compared with System.currentTimeMillis in run. With minTime 2000, a fix older than 20000 ms
     * stops referenceLocation from being used.
     */
    static long lastFixTime;
    /**
     * The wait between passes: the newest request's minTime, but never below 5000 ms. A minTime of
     * 1000 gives 5000, and 8000 gives 8000.
     */
    private long sleepInterval = 5000L;
    private Context context;

    /**
     * Registered with GPS for the first request, and removed by the handler when the list empties,
     * or by stop.
     */
    LocationListener gpsListener = new GpsLocationListener(this);

    private LocationWorker(Context context, LocationManager locationManager)
    {
        this.context = context;
        this.locationManager = locationManager;
        this.handler = new LocationHandler(this);
        this.apiClient = LbsClientFactory.create(context.getApplicationContext());
        this.apiClient.setProductName("autonavi");
        this.apiClient.setApiKey("YOUR_API_KEY");
        this.requests = new ArrayList();
    }

    /**
     * One worker per process until stop clears sInstance. While one exists, later calls ignore
     * their arguments.
     */
    public static synchronized LocationWorker getInstance(Context context, LocationManager locationManager)
    {
        if (sInstance == null)
            sInstance = new LocationWorker(context, locationManager);
        return sInstance;
    }

    /**
     * Clearing running and interrupting the wait lets the loop thread leave its loop. Because the
     * handler is set to null, removeRequest does nothing afterwards.
     */
    public final void stop()
    {
        this.running = false;
        if (this.workerThread != null)
            this.workerThread.interrupt();
        if (this.locationManager != null)
            this.locationManager.removeUpdates(this.gpsListener);
        if (this.handler != null)
            this.handler.removeMessages(MSG_LOCATION);
        if (this.apiClient != null)
            this.apiClient.destroy();
        synchronized (this.requests)
        {
            this.requests.clear();
        }
        this.apiClient = null;
        sInstance = null;
        this.lastLocation = null;
        this.handler = null;
    }

    /**
     * Only the first request registers GPS, using the worker's current minTime and minDistance.
     * Later requests share that registration. The loop is not notified, so a new request may wait
     * until the current wait ends.
     */
    public final void requestUpdates(long minTime, float minDistance, LocationListener listener)
    {
        LocationRequest request = new LocationRequest(minTime, minDistance, listener);
        synchronized (this.requests)
        {
            this.requests.add(request);
            if ((this.locationManager != null) && (this.requests.size() == 1))
            {
                this.locationManager.requestLocationUpdates("gps", this.minTime, this.minDistance, this.gpsListener);
                this.cacheValid = true;
            }
        }
    }

    /**
     * The removal is posted rather than done here, so a MSG_LOCATION already queued for the
     * listener is still delivered before it is dropped.
     */
    public final void removeRequest(LocationListener listener)
    {
        if (this.handler == null)
            return;
        Message message = this.handler.obtainMessage();
        message.what = MSG_REMOVE_LISTENER;
        message.obj = listener;
        this.handler.sendMessage(message);
    }

    /**
     * Each pass serves only the newest request; the others get its fix through the handler's
     * broadcast. A request is due once minTime has passed since lastUpdateTime. With minTime 3000
     * and lastUpdateTime 10000, it is not due at 12500 but is due at 13000. pending stays true
     * until a result arrives, so a failed pass is retried.
     */
    @Override
    public final void run()
    {
        while (this.running)
        {
            this.workerThread = Thread.currentThread();
            if (this.requests.size() == 0)
                continue;
            synchronized (this.requests)
            {
                if (this.requests.size() != 0)
                {
                    LocationRequest request = (LocationRequest)this.requests.get(this.requests.size() - 1);
                    long now = LocationUtil.currentTime();
                    // Lowers the worker-wide minimums to the newest request's values when those
                    // are smaller.
                    this.minDistance = this.minDistance > request.minDistance ? request.minDistance : this.minDistance;
                    this.minTime = this.minTime > request.minTime ? request.minTime : this.minTime;
                    if (request != null)
                    {
                        this.sleepInterval = request.minTime < 5000L ? 5000L : request.minTime;
                        if (now - request.lastUpdateTime >= request.minTime)
                            request.pending = true;
                        if (request.pending)
                        {
                            // The handler is null after stop; continue leaves the lock and
                            // re-checks running.
                            if (this.handler == null)
                                continue;
                            Message message = this.handler.obtainMessage();
                            // the last GPS fix is only passed on while it is recent enough
                            if (System.currentTimeMillis() - lastFixTime > this.minTime * 10L)
                                this.cacheValid = false;
                            else
                                this.cacheValid = true;
                            LbsResult result;
                            try
                            {
                                if ((this.referenceLocation != null) && this.cacheValid)
                                {
                                    result = this.apiClient.locate(this.referenceLocation);
                                    if (result != null)
                                        result.setAccuracy(this.referenceLocation.getAccuracy());
                                }
                                else
                                {
                                    // No fresh seed, so the client locates from its own data
                                    // alone.
                                    result = this.apiClient.locate((Location)null);
                                }
                            }
                            catch (Exception e)
                            {
                                // An exception skips the wait below, so the next pass retries at
                                // once while pending stays true.
                                if (request != null)
                                    request.pending = true;
                                continue;
                            }
                            // A null result leaves pending true and falls through to the wait, so
                            // it is retried after sleepInterval.
                            if (result != null)
                            {
                                request.pending = false;
                                request.lastUpdateTime = now;
                                // Builds a Location tagged "lbs" whose extras carry "citycode" and
                                // "desc" from the result.
                                Location location = new Location("");
                                location.setProvider("lbs");
                                location.setLatitude(result.getLatitude());
                                location.setLongitude(result.getLongitude());
                                location.setAccuracy((float)result.getAccuracy());
                                Bundle extras = new Bundle();
                                extras.putString("citycode", result.getCityCode());
                                extras.putString("desc", result.getDescription());
                                location.setExtras(extras);
                                if (!location.equals(this.lastLocation))
                                {
                                    this.lastLocation = location;
                                    request.location = location;
                                    message.what = MSG_LOCATION;
                                    // The handler reads request.location when it runs, so a later
                                    // pass that overwrites that field before delivery changes what
                                    // listeners receive.
                                    message.obj = request;
                                    if (this.handler == null)
                                        continue;
                                    this.handler.sendMessage(message);
                                    LocationUtil.saveLocation(this.context, location);
                                }
                            }
                        }
                    }
                    try
                    {
                        // waits without holding the lock, so the UI thread can change the list
                        this.requests.wait(this.sleepInterval);
                    }
                    catch (Exception e)
                    {
                        // Restores the interrupt flag. The loop then re-checks running, which stop
                        // has cleared.
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
            }
            // Reached when the list emptied between the unlocked size check and the lock. The
            // loop then goes back to waiting for a request.
            continue;
        }
    }
}
