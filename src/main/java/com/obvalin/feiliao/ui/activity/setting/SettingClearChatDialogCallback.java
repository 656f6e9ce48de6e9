/*
 * Acts on the clear-chat confirmation. The left button reports code 5012 and calls clearAll on the
 * app's data cache, while the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class SettingClearChatDialogCallback implements TitleActionListener {

    final SettingClearChatClickListener listener;

    SettingClearChatDialogCallback(SettingClearChatClickListener settingClearChatClickListener) {
        this.listener = settingClearChatClickListener;
    }

    @Override
    public final void onLeftClick() {
        CrashReporter.getInstance().recordCrash(5012);
        AppCore.getInstance().getDataCache().clearAll();
    }

    @Override
    public final void onRightClick() {
    }
}
