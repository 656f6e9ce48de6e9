/*
 * Forwards engine events to HadSayHiActivity on the UI thread: an idle signal redraws the list,
 * and a ready contact id loads that contact's portrait before redrawing.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.engine.EngineListener;

final class HadSayHiContactListener implements EngineListener
{
    final HadSayHiActivity activity;

    HadSayHiContactListener(HadSayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onIdle()
    {
        activity.runOnUiThread(new HadSayHiRefreshRunnable(this));
    }

    @Override
    public final void onContactReady(long contactId)
    {
        activity.runOnUiThread(new HadSayHiContactUpdateRunnable(this, contactId));
    }
}
