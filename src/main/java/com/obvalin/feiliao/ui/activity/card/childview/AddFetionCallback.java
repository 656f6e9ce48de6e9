/*
 * Receives the answer to the add-fetion request that ContactActionsCard sends. It closes the
 * waiting dialog and then shows one long toast chosen from the result.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.cache.FetionRequestListener;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class AddFetionCallback implements FetionRequestListener {
    final ContactActionsCard card;
    private final Dialog dialog;

    AddFetionCallback(ContactActionsCard card, Dialog dialog) {
        this.card = card;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(boolean result, String content) {
        // onResult always dismisses the progress dialog before any toast, whatever the result.
        this.dialog.dismiss();
        if (result) {
            ToastUtils.showLongResourceNow(R.string.layoutcard_sendsuccess);
        } else {
            // A failed request with a non-blank message shows that message as is. Blank or null
            // content falls back to the generic send-failed text.
            if (StringUtils.isBlank(content)) {
                ToastUtils.showLongResourceNow(R.string.layoutcard_sendfail);
            } else {
                ToastUtils.showLongTextNow(content);
            }
        }
    }

    @Override
    public final void onFailure(boolean result, String content) {

    }
}
