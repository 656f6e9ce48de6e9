package com.obvalin.feiliao.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen went off: a recording in progress is stopped and the record button freed again.
 */
final class RecordStopOwner extends BroadcastReceiver {
    final RecordActivity activity;

    RecordStopOwner(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.uiHandler.post(new RecordEnableTask(this));
    }
}
