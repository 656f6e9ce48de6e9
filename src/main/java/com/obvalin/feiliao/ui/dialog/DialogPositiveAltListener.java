/*
 * A button click listener that sends every click to the TitleActionListener's onLeftClick,
 * whatever button fired, and is silent when the listener is null.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class DialogPositiveAltListener implements DialogInterface.OnClickListener {
    private final TitleActionListener listener;
    private final int dialogId;

    DialogPositiveAltListener(TitleActionListener listener) {
        this.listener = listener;
        this.dialogId = 0;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int buttonId) {
        if (listener != null) {
            listener.onLeftClick();
        }
    }
}
