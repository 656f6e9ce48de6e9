/*
 * Finds a text address for the web map activity's current coordinates, asking the location helper
 * first and the activity's own reverseGeocode second, then dismisses the progress dialog and posts
 * the result to the address view on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.ProgressDialog;

import com.obvalin.feiliao.utils.location.LocationHelper;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.google.android.maps.GeoPoint;

import java.io.IOException;

final class WebMapGeocodeTask implements Runnable
{
    private final LocationHelper geocoder;
    private final ProgressDialog progressDialog;
    final WebMapSelectionActivity activity;

    WebMapGeocodeTask(WebMapSelectionActivity their, LocationHelper geocoder,
            ProgressDialog progressDialog)
    {
        activity = their;
        this.geocoder = geocoder;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run()
    {
        activity.address = geocoder.reverseGeocode(
                activity.latitude, activity.longitude);
        // A blank helper result falls back to reverseGeocode with coordinates in integer microdegrees.
        if (StringUtils.isBlank(activity.address))
        {
            try {
                // Example: latitude 22.5 becomes 22500000; fractions below a microdegree are
                // dropped by the int cast.
                activity.address = activity.reverseGeocode(
                        new GeoPoint((int) (activity.latitude*1e6),
                                (int) (activity.longitude*1e6)));
            } catch (IOException e) {
                // If the second lookup throws, the blank helper result stays in activity.address
                // and is still shown.
                e.printStackTrace();
            }
        }
        
        // The dialog is dismissed whether or not an address was found, and before the text update
        // is posted.
        progressDialog.dismiss();
        activity.runOnUiThread(new WebMapTextUpdater(this));
    }
}
