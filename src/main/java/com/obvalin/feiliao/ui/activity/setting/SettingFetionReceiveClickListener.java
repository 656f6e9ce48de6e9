/*
 * Opens FetionReceiveSettingActivity from the settings screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

final class SettingFetionReceiveClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingFetionReceiveClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The component is built from the base context, but the launch goes through the activity.
        // The new activity therefore joins the current task without extra flags.
        intent.setClass(this.activity.getBaseContext(), FetionReceiveSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
