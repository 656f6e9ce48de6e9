package com.obvalin.feiliao.ui.activity.discover.accurate;

import com.obvalin.feiliao.cache.SocialManager;
import com.obvalin.feiliao.cache.StatusListener;

final class AccurateSearchCallback implements StatusListener {

    AccurateSearchCallback(AccurateSearchResultActivity activity, SocialManager result) {
        this.activity = activity;
        this.result = result;
    }

    final AccurateSearchResultActivity activity;
    private final SocialManager result;

    @Override
    public final void onStatusChanged(boolean found) {
        // uiHandler belongs to the activity, so the view update runs on the thread that created it
        // rather than on the caller's thread.
        activity.uiHandler.post(new AccurateResultUpdateTask(this, found, this.result));
    }
}
