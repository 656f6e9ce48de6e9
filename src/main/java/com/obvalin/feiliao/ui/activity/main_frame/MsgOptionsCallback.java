package com.obvalin.feiliao.ui.activity.main_frame;

import com.obvalin.feiliao.cache.MsgOptionsStateListener;

/**
 * Hears how the drawer's sound-reminder commit ended and finishes it on the UI thread. The drawer
 * only commits the voice remind (the switch), so the flag and query results are not its own.
 */
final class MsgOptionsCallback implements MsgOptionsStateListener {

    final NavigatePanel panel;

    MsgOptionsCallback(NavigatePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onSwitchCommitSucceeded() {
        panel.container.runOnUiThread(new SwitchCommitSucceededRunnable(this));
    }

    @Override
    public final void onSwitchCommitFailed() {
        panel.container.runOnUiThread(new SwitchCommitFailedRunnable(this));
    }

    @Override
    public final void onFlagCommitSucceeded() {
    }

    @Override
    public final void onFlagCommitFailed() {
    }

    @Override
    public final void onQuerySucceeded() {
    }

    @Override
    public final void onQueryFailed() {
    }
}
