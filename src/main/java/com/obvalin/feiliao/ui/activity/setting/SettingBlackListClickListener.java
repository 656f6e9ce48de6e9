/*
 * Reports code 5006 and opens BlackListActivity from the settings screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SettingBlackListClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingBlackListClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The report is made before the intent is built. FLAG_ACTIVITY_NO_USER_ACTION below keeps
        // SettingActivity from getting onUserLeaveHint.
        CrashReporter.getInstance().recordCrash(5006);
        Intent intent = new Intent();
        intent.setClass(this.activity, BlackListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
