package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalin.felio.R;

/**
 * The system messages changed: the page's menu button is repainted with or without the news mark.
 */
final class SystemMsgReceiver extends BroadcastReceiver {

    final BaseMainChildActivity activity;

    SystemMsgReceiver(BaseMainChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyMenuBackground(activity.findViewById(R.id.main_top_left_controller));
    }
}
