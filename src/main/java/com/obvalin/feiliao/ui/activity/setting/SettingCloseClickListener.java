/*
 * Leaves the settings screen by finishing SettingActivity when the close view is clicked, without
 * setting any result.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class SettingCloseClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingCloseClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
