/*
 * Reports code 5013 and shows a confirm dialog with the exit title and text and OK and Cancel
 * buttons. SettingExitCallback handles the answer.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class SettingExitClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingExitClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5013);
        // SettingExitCallback overrides only onLeftClick, so the other button keeps
        // EmptyTitleListener's behaviour.
        DialogFactory.showCustomConfirmDialog(this.activity, this.activity.getString(R.string.exit_feiliao_title), this.activity.getString(R.string.exit_feiliao_content_other), this.activity.getString(android.R.string.ok), this.activity.getString(android.R.string.cancel), new SettingExitCallback(this));
    }
}
