/*
 * Receives engine events for the black list screen and moves each one onto the UI thread. An idle
 * event just redraws the list, while a contact-ready event first reloads that contact's portrait.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.engine.EngineListener;

final class BlackListContactListener implements EngineListener {

    final BlackListActivity activity;

    BlackListContactListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIdle() {
        this.activity.runOnUiThread(new BlackListRefreshRunnable(this));
    }

    @Override
    public final void onContactReady(long buddyNo) {
        this.activity.runOnUiThread(new BlackListContactUpdateRunnable(this, buddyNo));
    }
}
