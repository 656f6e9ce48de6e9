/*
 * Runs after deleting the voice mood fails and shows only a short failure toast; unlike the
 * success path it does not refresh the card.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class DeleteVoiceFailRunnable implements Runnable {
    final DeleteVoiceCallback callback;

    DeleteVoiceFailRunnable(DeleteVoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        BaseCardActivity baseCardActivity = this.callback.parent.host.activity;
        ToastUtils.showShortResource(R.string.layoutcard_delvoicefeeling_fail);
    }
}
