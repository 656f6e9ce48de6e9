/*
 * Handles the left button of an empty-title dialog by exiting the app through the hosting
 * MainContainerActivity.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import com.obvalin.feiliao.ui.dialog.EmptyTitleListener;

final class ContainerBackCallback extends EmptyTitleListener {
    final MainContainerActivity activity;

    ContainerBackCallback(MainContainerActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onLeftClick() {
        activity.exitApp();
    }
}
