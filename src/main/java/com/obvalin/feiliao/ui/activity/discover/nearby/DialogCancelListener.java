/*
 * When the loading dialog opened by a footer or placeholder click is cancelled, writes
 * originalLocation back into the location text.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final NearbyActivity activity;

    DialogCancelListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
	this.activity.locationText.setText(activity.originalLocation);
    }
}
