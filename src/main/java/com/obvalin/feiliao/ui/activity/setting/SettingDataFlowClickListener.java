/*
 * Opens DataFlowStatisticsActivity from the settings screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

final class SettingDataFlowClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingDataFlowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The base context only supplies the target package. startActivity is called on the
        // activity itself, so no new-task flag is needed.
        intent.setClass(this.activity.getBaseContext(), DataFlowStatisticsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
