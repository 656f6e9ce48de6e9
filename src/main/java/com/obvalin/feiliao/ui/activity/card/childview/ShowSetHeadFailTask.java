/*
 * Runnable that PortraitCallback.stop posts on the UI thread to show the toast saying that setting
 * the portrait failed.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ShowSetHeadFailTask implements Runnable {
    ShowSetHeadFailTask(PortraitCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        BaseCardActivity activity = parent.parent.parent.activity;
        ToastUtils.showLongResource(R.string.layoutcard_setheadiconfail);
    }

    final PortraitCallback parent;
}
