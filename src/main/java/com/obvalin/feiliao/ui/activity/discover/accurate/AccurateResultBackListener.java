/*
 * Back button handler for the accurate search result screen: it simply finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.view.View;

final class AccurateResultBackListener implements View.OnClickListener {

    AccurateResultBackListener(AccurateSearchResultActivity activity) {
        this.activity = activity;
    }

    final AccurateSearchResultActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
