/*
 * Receives the result of the number request started by RequestNumberListener and reports it with a
 * toast. Only onFailure acts. A true flag shows the sent message; otherwise it shows the given
 * text, or a generic failure when the text is blank, and clears numberRequested so another tap can
 * send again.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.cache.FetionRequestListener;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class RequestNumberCallback implements FetionRequestListener {
    RequestNumberCallback(RequestNumberListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(boolean sent, String text) {
    }

    @Override
    public final void onFailure(boolean sent, String text) {
        if (sent)
            ToastUtils.showLongResourceNow(R.string.layoutcard_sendsuccess);
        else if (StringUtils.isBlank(text)) {
            ToastUtils.showLongResourceNow(R.string.layoutcard_sendfail);
            parent.parent.numberRequested = false;
        } else {
            ToastUtils.showLongTextNow(text);
            parent.parent.numberRequested = false;
        }
    }

    final RequestNumberListener parent;
}
