/*
 * On each click, reports a CrashReporter code chosen by the concrete activity type, then expands
 * the panel and hides the toggled one.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * Records a usage event, expands the input panel and hides the toggled panel.
 */
final class ExpandPanelClickListener implements View.OnClickListener {
    final BaseChatActivity activity;

    ExpandPanelClickListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity instanceof SingleChatActivity) {
            CrashReporter.getInstance().recordCrash(13003);
        } else if (this.activity instanceof GroupChatActivity) {
            CrashReporter.getInstance().recordCrash(14001);
        }
        // expandPanel runs before setPanelVisible(false); an activity that is neither a single nor
        // a group chat reports nothing but still does both.
        this.activity.expandPanel();
        this.activity.setPanelVisible(false);
    }
}
