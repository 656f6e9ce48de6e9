/*
 * Gives the map selection activity's location lookup 15 seconds; on expiry it passes self to
 * locationManager.a and dismisses the progress dialog but, unlike the cancel listener, keeps the
 * activity open.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.location.LocationListener;
import android.os.CountDownTimer;

/**
 * 定位超时
 */
final class LocationTimeoutTimer extends CountDownTimer
{
    final MapSelectionAmapActivity activity;

    LocationTimeoutTimer(MapSelectionAmapActivity their)
    {
        super(15000L, 70000L);
        activity = their;
    }

    @Override
    public final void onFinish()
    {
        activity.locationManager.a((LocationListener) activity.self);
        activity.progressDialog.dismiss();
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
    }
}
