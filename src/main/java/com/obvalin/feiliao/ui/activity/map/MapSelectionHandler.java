/*
 * Reacts to codes posted to the map selection activity: 1001 shows a network-error toast, 3001
 * moves the map to the Location it carries, and 3000 or any other code is ignored.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;

final class MapSelectionHandler extends Handler
{
    final MapSelectionAmapActivity activity;

    MapSelectionHandler(MapSelectionAmapActivity their)
    {
        super();
        activity = their;
    }

    /**
     * 定位ok
     */
    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 3000)
        {
        }
        else if (message.what == 1001)
        {
            // 网络连接异常
            Toast.makeText(activity.getApplicationContext(), "请检查网络连接是否正确?",
                    Toast.LENGTH_SHORT).show();
        }
        else if (message.what == 3001)
        {
            Location location = (Location) message.obj;
            // A null Location is skipped silently.
            if (location != null)
            {
                // Degrees become integer microdegrees with the fraction dropped by the int cast,
                // e.g. latitude 31.5 gives 31500000.
                GeoPoint geoPoint = new GeoPoint(
                        (int) (location.getLatitude() * 1E6),
                        (int) (location.getLongitude() * 1E6));
                activity.showLocation(geoPoint, activity.mapView);
            }
        }
    }
}
