package com.obvalin.feiliao.ui.activity.sysmessage;

/**
 * Redraws the system message lists on the UI thread.
 */
final class SysMessageRefreshTask implements Runnable {
    final SysMessageUntreatedActivity activity;

    SysMessageRefreshTask(SysMessageUntreatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
