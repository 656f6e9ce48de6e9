/*
 * Reports code 5011, then opens AccountManagerActivity for a result from the settings screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SettingAccountManagerClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingAccountManagerClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5011);
        Intent intent = new Intent();
        intent.setClass(this.activity, AccountManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The result returns to SettingActivity tagged with request code 983041. NO_USER_ACTION
        // suppresses SettingActivity's onUserLeaveHint for this launch.
        this.activity.startActivityForResult(intent, 983041);
    }
}
