/*
 * Reports code 5005 and opens AppManagerActivity from the settings screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SettingAppManagerClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingAppManagerClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5005);
        Intent intent = new Intent();
        intent.setClass(this.activity, AppManagerActivity.class);
        // setFlags replaces all flags with FLAG_ACTIVITY_NO_USER_ACTION, so SettingActivity gets
        // no onUserLeaveHint for this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
