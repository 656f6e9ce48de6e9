package com.amap.mapapi.location;

import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
 * constructed the worker.
 */
final class LocationHandler extends Handler
{
    final LocationWorker owner;

    LocationHandler(LocationWorker worker)
    {
        this.owner = worker;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == LocationWorker.MSG_LOCATION)
        {
            // Every registered listener receives the location produced for the one request,
            // whatever its own minTime. The list is read under the lock that the worker takes.
            synchronized (this.owner.requests)
            {
                for (LocationRequest request : (ArrayList<LocationRequest>)this.owner.requests)
                    request.listener.onLocationChanged(((LocationRequest)message.obj).location);
            }
        }
        else if ((message.what != LocationWorker.MSG_RESERVED) && (message.what == LocationWorker.MSG_REMOVE_LISTENER))
        {
            LocationListener listener = (LocationListener)message.obj;
            synchronized (this.owner.requests)
            {
                int size = this.owner.requests.size();
                // walk backwards so removals don't shift the indices still to visit
                for (int i = size - 1; i >= 0; i--)
                {
                    LocationRequest request = (LocationRequest)this.owner.requests.get(i);
                    if (listener.equals(request.listener))
                        this.owner.requests.remove(request);
                }
                // The shared GPS registration is dropped only when the last request is gone.
                if ((this.owner.locationManager != null) && (this.owner.requests.size() == 0))
                    this.owner.locationManager.removeUpdates(this.owner.gpsListener);
            }
        }
    }
}
