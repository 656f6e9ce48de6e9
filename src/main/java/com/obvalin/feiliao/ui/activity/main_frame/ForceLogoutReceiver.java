/*
 * Reacts to the background force-logout broadcast by logging it, exiting the app through
 * MainContainerActivity and posting an exit notification. Intents with any other action are
 * ignored.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NotificationHelper;

final class ForceLogoutReceiver extends BroadcastReceiver {

    final MainContainerActivity activity;

    ForceLogoutReceiver(MainContainerActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getAction() is dereferenced directly, so incoming intents are expected to carry an
        // action. A non-matching action lands in the empty branch and nothing happens.
        if (!action.equals("com.obvalin.feiliao.action.BACKGROUND_FORCE_LOGOUT")) {
        } else {
            Logger.logDebugWithTag(ConnectionManager.TAG,
                    (new StringBuilder(String.valueOf(ConnectionManager.TAG))).append(" mBackGroundForceLogoutReceiver  ").toString());
            // The app is exited first, and only then is the exit notification posted with
            // AppCore.exitMessage.
            activity.exitApp();
            NotificationHelper.showExitNotification(AppCore.exitMessage);
        }
    }
}
