package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forced logout while the app is in front: back to the logon screen, which tells the user why.
 */
final class ForegroundForceLogoutReceiver extends BroadcastReceiver {

    final MainContainerActivity activity;

    ForegroundForceLogoutReceiver(MainContainerActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A refused logon may come twice (the frame logs on again as it resumes): the frame leaves once.
        if (!activity.isFinishing()) {
            activity.logoutToRegister(true);
        }
    }
}
