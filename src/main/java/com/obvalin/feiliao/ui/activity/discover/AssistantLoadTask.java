/*
 * UI step run after a load: it hides the progress indicator, rebuilds the card views, and then
 * shows the extra text as a short toast unless that text is blank.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class AssistantLoadTask implements Runnable {

    AssistantLoadTask(AssistantCardActivity host, String extra) {
        this.activity = host;
        this.extra = extra;
    }

    final AssistantCardActivity activity;
    private final String extra;

    @Override
    public final void run() {
        activity.hideProgress();
        activity.rebuildViews();
        if (!StringUtils.isBlank(this.extra)) {
            ToastUtils.showShortText(this.extra);
        }
    }
}
