/*
 * Broadcasts a forced-logout action when the connection manager reports that it has finished.
 * AppCore owns one instance, attaches it in initServices and detaches it in exitApp and logout.
 * The action sent depends on whether the app is in the background at that moment.
 */
package com.obvalin.feiliao.application;

import android.content.Intent;

import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.FinishListener;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.AppUtils;

final class ForceLogoutListener
        implements FinishListener
{
    final AppCore appCore;

    ForceLogoutListener(AppCore appCore)
    {
        this.appCore = appCore;
    }

    @Override
    public final void onFinished()
    {
        boolean isBackground = AppUtils.isAppInBackground(appCore.application.getBaseContext());
        Logger.logDebugWithTag(ConnectionManager.TAG, ConnectionManager.TAG + " mOnForceLogoutListener  isBackground = " + isBackground);
        if (isBackground)
        {
            Logger.logDebugWithTag(ConnectionManager.TAG, ConnectionManager.TAG + " sendBackgroundForceLogoutAction start");
            Intent intent = new Intent();
            intent.setAction("com.obvalin.feiliao.action.BACKGROUND_FORCE_LOGOUT");
            appCore.application.sendBroadcast(intent);
            Logger.logDebugWithTag(ConnectionManager.TAG, ConnectionManager.TAG + " sendBackgroundForceLogoutAction end");
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction("com.obvalin.feiliao.action.FORGROUND_FORCE_LOGOUT");
            appCore.application.sendBroadcast(intent);
        }
    }
}
