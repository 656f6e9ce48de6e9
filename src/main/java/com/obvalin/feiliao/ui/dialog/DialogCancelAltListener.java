/*
 * A button click listener that forwards every click to the TitleActionListener's onRightClick,
 * whichever button fired, and does nothing when no listener was given.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class DialogCancelAltListener implements DialogInterface.OnClickListener {
    private final TitleActionListener listener;
    private final int dialogId;

    DialogCancelAltListener(TitleActionListener listener) {
        this.listener = listener;
        this.dialogId = 0;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int buttonId) {
        if (listener != null) {
            listener.onRightClick();
        }
    }
}
