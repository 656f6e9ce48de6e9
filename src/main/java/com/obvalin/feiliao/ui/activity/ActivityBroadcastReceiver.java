/*
 * Forwards every broadcast it receives, whatever its action or extras, to the owning BaseActivity
 * so that the activity re-applies its header background.
 */
package com.obvalin.feiliao.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityBroadcastReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ActivityBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        activity.applyHeaderBackground();
    }
}
