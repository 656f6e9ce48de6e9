/*
 * A button click listener that sends every click to the TitleActionListener's onRightClick,
 * whatever the which argument is, and is silent when the listener is null.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class DialogNegativeAltListener implements DialogInterface.OnClickListener {
    private final TitleActionListener listener;
    private final int dialogId;

    DialogNegativeAltListener(TitleActionListener listener) {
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
