/*
 * Used when the nearby search returns no contacts. It shows the hint view and its text, hides both
 * the list and the grid panel, then posts a dialog dismissal so waiting dialogs close.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

final class HideListRunnable implements Runnable {
    final NearbyActivity activity;

    HideListRunnable(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void run() {
	activity.hintView.setVisibility(View.VISIBLE);
	activity.hintText.setVisibility(View.VISIBLE);
        this.activity.listView.setVisibility(View.GONE);
        activity.gridPanel.setVisibility(View.GONE);
        this.activity.uiHandler.post(new DismissDialogsRunnable(activity));
    }
}
