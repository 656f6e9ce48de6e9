package com.obvalin.feiliao.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A forced logout while the app is in the background: the screen closes.
 */
final class LogoutReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    LogoutReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        activity.finish();
    }
}
