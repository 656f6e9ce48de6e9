/*
 * Accepts a broadcast and ignores it: onReceive has an empty body and reads neither its context
 * nor its intent.
 */
package com.obvalin.feiliao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainProcessLaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
