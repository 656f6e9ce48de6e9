/*
 * Back button handler for the accurate search condition screen: it simply finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.view.View;

final class AccurateSearchBackListener implements View.OnClickListener {

    AccurateSearchBackListener(AccurateSearchConditionActivity activity) {
        this.activity = activity;
    }

    final AccurateSearchConditionActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
