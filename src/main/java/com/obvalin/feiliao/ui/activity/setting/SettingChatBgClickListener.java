/*
 * Opens GlobalChatBgSettingActivity from the settings screen on a click. It replaces the intent's
 * flags with FLAG_ACTIVITY_NO_USER_ACTION, so SettingActivity receives no onUserLeaveHint.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

final class SettingChatBgClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingChatBgClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, GlobalChatBgSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
