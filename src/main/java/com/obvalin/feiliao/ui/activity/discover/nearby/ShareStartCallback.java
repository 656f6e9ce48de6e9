/*
 * Handles the first-visit share confirmation. The left button shows the sending dialog, starts
 * loading and stores consent so later visits skip the prompt; the right button closes the screen.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class ShareStartCallback implements TitleActionListener {
    final NearbyActivity activity;

    ShareStartCallback(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onLeftClick() {
	activity.showSendingDialog();
        this.activity.startLoading();
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", true);
    }

    public final void onRightClick() {
	this.activity.finish();
    }
}
