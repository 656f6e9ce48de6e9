/*
 * Closes the nearby screen when the top-left back control is tapped, by finishing the
 * NearbyActivity it was built with.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NearbyActivity activity;

    BackClickListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
	this.activity.finish();
    }
}
