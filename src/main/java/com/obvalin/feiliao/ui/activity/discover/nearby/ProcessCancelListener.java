/*
 * Attached to the progress dialog opened by ShareClickListener. When that dialog is cancelled, it
 * writes originalLocation back into the location text, reaching the activity through the click
 * listener.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.content.DialogInterface;

final class ProcessCancelListener implements DialogInterface.OnCancelListener {
    final ShareClickListener shareClick;

    ProcessCancelListener(ShareClickListener shareClick) {
        this.shareClick = shareClick;
    }

    public final void onCancel(DialogInterface dialog) {
        this.shareClick.activity.locationText
            .setText(this.shareClick.activity.originalLocation);
    }
}
