/*
 * Asks for confirmation before clearing chat records. A click shows a yes/no dialog with the
 * clear-chat title and text, and SettingClearChatDialogCallback does the clearing.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class SettingClearChatClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingClearChatClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DialogFactory.showYesNoDialog(this.activity, this.activity.getString(R.string.clear_chat_record), this.activity.getString(R.string.clear_chat_content), new SettingClearChatDialogCallback(this));
    }
}
