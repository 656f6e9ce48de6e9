/*
 * Turns a coordinate pair into a text address for MapViewAmapActivity: it stores the address in
 * activity.address and posts code 3000 carrying it to the activity's handler, or posts code 1001
 * when myLocationOverlay.a throws.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.location.Address;
import android.os.Message;

import java.util.List;

final class ReverseGeocodeTask implements Runnable
{

    private final double latitude;
    private final double longitude;
    final MapViewAmapActivity activity;

    ReverseGeocodeTask(MapViewAmapActivity their, double lat, double lon)
    {
        activity = their;
        latitude = lat;
        longitude = lon;
    }

    @Override
    public final void run()
    {
        List list = null;
        try
        {
            // When this throws, the list stays null, so only 1001 is sent; an empty list sends
            // nothing at all.
            list = activity.myLocationOverlay.a(latitude, longitude);
        }
        catch (com.amap.mapapi.core.a e)
        {
            activity.handler.sendMessage(Message.obtain(activity.handler, 1001));
        }
        if (list != null && list.size() > 0)
        {
            Address address = (Address) list.get(0);
            // Only the first result is used; null parts become empty text and 附近 is appended, e.g.
            // 上海市, 浦东新区, null gives 上海市浦东新区附近.
            StringBuilder sb = new StringBuilder(address.getAdminArea() != null ? address.getAdminArea() : "");
            sb.append(address.getSubLocality() != null ? address.getSubLocality() : "");
            sb.append(address.getFeatureName() != null ? address.getFeatureName() : "");
            sb.append("附近");
            activity.address = sb.toString();

            Message message = new Message();
            message.what = 3000;
            message.obj = sb.toString();

            // Pending 3000 messages are removed first, so only the newest address waits in the
            // queue.
            activity.handler.removeMessages(3000);
            activity.handler.sendMessage(message);

        }
    }
}
