package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.StateListener;

final class DismissTask implements Runnable {
    DismissTask(ActionCallback parent, Dialog dialog, PortraitImageLoader item) {
        this.parent = parent;
        this.dialog = dialog;
        this.item = item;
    }

    /**
     * Closes the progress dialog and notifies the done callback, if there is one. It then
     * detaches from the loader so later state changes stop reaching this card.
     */
    @Override
    public final void run() {
        dialog.dismiss();
        if (parent.parent.parent.doneCallback != null) {
            parent.parent.parent.doneCallback.onDone();
        }
        item.setStateListener((StateListener) null);
    }

    final ActionCallback parent;
    private final Dialog dialog;
    private final PortraitImageLoader item;
}
