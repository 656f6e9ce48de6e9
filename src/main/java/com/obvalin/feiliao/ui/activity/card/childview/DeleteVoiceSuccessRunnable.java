/*
 * Runs after the voice mood is deleted: it first refreshes the host card reached through
 * callback.parent.host, then shows a short success toast.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class DeleteVoiceSuccessRunnable implements Runnable {
    final DeleteVoiceCallback callback;

    DeleteVoiceSuccessRunnable(DeleteVoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.parent.host.refreshCard();
        BaseCardActivity baseCardActivity = this.callback.parent.host.activity;
        ToastUtils.showShortResource(R.string.layoutcard_delvoicefeeling_success);
    }
}
