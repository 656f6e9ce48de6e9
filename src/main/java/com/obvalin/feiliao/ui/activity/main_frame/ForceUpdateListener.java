/*
 * Listener for a forced-update dialog. The left button opens CheckUpdataSoftwareActivity with
 * isForce set to true and waits for a result; the right button exits the app.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.Intent;

import com.obvalin.feiliao.ui.activity.setting.CheckUpdataSoftwareActivity;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class ForceUpdateListener implements TitleActionListener {
    final MainContainerActivity activity;

    ForceUpdateListener(MainContainerActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onLeftClick() {
        Intent intent = new Intent(activity, CheckUpdataSoftwareActivity.class);
        intent.setFlags(0x20000000);
        intent.putExtra("isForce", true);
        // NavigatePanel uses the same request code 16711681 for SettingActivity, so both results
        // come back to the activity under one code.
        activity.startActivityForResult(intent, 16711681);
    }

    @Override
    public void onRightClick() {
        activity.exitApp();
    }
}
