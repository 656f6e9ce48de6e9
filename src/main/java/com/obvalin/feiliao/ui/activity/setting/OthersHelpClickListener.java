/*
 * Starts RegisterPreviousActivity from the Others screen with the boolean extra isHelper set to
 * true. SettingHelpClickListener builds the same intent.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;

final class OthersHelpClickListener implements View.OnClickListener {

    final OthersActivity activity;

    OthersHelpClickListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("isHelper", true);
        intent.setClass(this.activity, RegisterPreviousActivity.class);
        // NO_USER_ACTION suppresses onUserLeaveHint on the Others activity for this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
