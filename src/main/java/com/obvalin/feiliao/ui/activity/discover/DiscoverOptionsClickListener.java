/*
 * Click handler that opens DiscoverOptionsActivity from the discover screen, building the intent's
 * target from the application context rather than the activity.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;
import android.view.View;

final class DiscoverOptionsClickListener implements View.OnClickListener {

    DiscoverOptionsClickListener(DiscoverActivity activity) {
        this.activity = activity;
    }

    final DiscoverActivity activity;

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent().setClass(
                activity.getApplicationContext(), DiscoverOptionsActivity.class));
    }
}
