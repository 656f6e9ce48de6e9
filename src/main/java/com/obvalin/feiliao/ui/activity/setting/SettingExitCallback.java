/*
 * Confirms exit from the settings screen: onLeftClick sets result code 983041 on SettingActivity
 * and finishes it.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.EmptyTitleListener;

final class SettingExitCallback extends EmptyTitleListener {

    final SettingExitClickListener listener;

    SettingExitCallback(SettingExitClickListener settingExitClickListener) {
        this.listener = settingExitClickListener;
    }

    @Override
    public final void onLeftClick() {
        // setResult has to come before finish, or the caller would not receive the code.
        this.listener.activity.setResult(983041);
        this.listener.activity.finish();
    }
}
