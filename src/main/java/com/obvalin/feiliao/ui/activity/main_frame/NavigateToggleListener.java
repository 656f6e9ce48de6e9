/*
 * Handles a tap on the voice-remind button. It records the old state, flips the button's selection
 * at once, and commits the new value only when it differs from userSettings.voiceRemind.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.callback.CrashReporter;

final class NavigateToggleListener implements View.OnClickListener {

    final NavigatePanel panel;

    NavigateToggleListener(NavigatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        boolean currentState = v.isSelected();

        if (currentState) {
            CrashReporter.getInstance().recordCrash(21003);
        } else {
            CrashReporter.getInstance().recordCrash(21004);
        }
        currentState = !currentState;
        v.setSelected(currentState);
        // If the flipped state already equals the stored value, no dialog or commit happens.
        // Otherwise finishSettingCommit later dismisses the dialog and resyncs the button.
        if (currentState != this.panel.userSettings.voiceRemind) {
            panel.showProgress(this.panel.resources.getString(R.string.msg_setting_commit));
            panel.connectionManager.commitVoiceRemind(currentState);
        }
    }
}
