/*
 * Reports code 5008 and opens CheckUpdataSoftwareActivity for a result. Request code 983042 tells
 * this result apart from the account manager launch, which uses 983041.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SettingCheckUpdateClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingCheckUpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5008);
        this.activity.startActivityForResult(new Intent(this.activity, CheckUpdataSoftwareActivity.class), 983042);
    }
}
