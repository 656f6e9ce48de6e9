package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

/**
 * Toggles the input panel: hides it when the clicked view is selected, shows it otherwise.
 */
final class InputToggleListener implements View.OnClickListener {
    final BaseChatActivity activity;

    InputToggleListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A selected view hides the panel. This listener does not change the view's selected
        // state.
        if (v.isSelected()) {
            this.activity.setPanelVisible(false);
        } else {
            this.activity.setPanelVisible(true);
        }
    }
}
