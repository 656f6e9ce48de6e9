/*
 * When the map selection activity's progress dialog is cancelled, passes the activity's self as a
 * LocationListener to locationManager.a, cancels the timeout timer and finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.DialogInterface;
import android.location.LocationListener;

final class LocationCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final MapSelectionAmapActivity activity;

    LocationCancelListener(MapSelectionAmapActivity their)
    {
        activity = their;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.locationManager.a((LocationListener) activity.self);
        activity.timeoutTimer.cancel();
        // Finishing here is what sets this apart from LocationTimeoutTimer, which leaves the
        // activity open.
        activity.self.finish();
    }
}
