/*
 * Reports code 5010, then starts RegisterPreviousActivity with the isHelper extra set to true.
 * This matches the help launch in OthersHelpClickListener.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;

final class SettingHelpClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingHelpClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5010);
        Intent intent = new Intent();
        intent.putExtra("isHelper", true);
        intent.setClass(this.activity, RegisterPreviousActivity.class);
        // setFlags replaces all flags with FLAG_ACTIVITY_NO_USER_ACTION, which suppresses
        // onUserLeaveHint on SettingActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
