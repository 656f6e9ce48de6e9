package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

/**
 * Collapses the input panel content and hides it completely.
 */
final class HidePanelClickListener implements View.OnClickListener {
    final BaseChatActivity activity;

    HidePanelClickListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Content is hidden before the panel itself.
        this.activity.hidePanelContent();
        this.activity.setPanelVisible(false);
    }
}
