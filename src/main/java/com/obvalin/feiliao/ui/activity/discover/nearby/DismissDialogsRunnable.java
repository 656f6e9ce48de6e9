/*
 * Closes whichever progress dialogs exist and clears firstOpen, after which share successes show
 * their toast. Dialogs never created are skipped.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

final class DismissDialogsRunnable implements Runnable {

    final NearbyActivity activity;

    DismissDialogsRunnable(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.firstOpen = false;
        if (this.activity.processDialog != null) {
            this.activity.processDialog.dismiss();
	    // The location text is restored only when processDialog exists.
	    this.activity.locationText.setText(this.activity.originalLocation);
        }

        if (this.activity.sendingDialog != null) {
            this.activity.sendingDialog.dismiss();
        }
    }
}
