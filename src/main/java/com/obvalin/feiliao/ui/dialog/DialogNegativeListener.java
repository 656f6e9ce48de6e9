package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

/**
 * A button click listener that sends every click to the TitleActionListener's onRightClick,
 * whatever the which argument is, and is silent when the listener is null.
 */
final class DialogNegativeListener implements DialogInterface.OnClickListener {
    private final TitleActionListener listener;
    private final int requestCode;

    DialogNegativeListener(TitleActionListener listener) {
        this.listener = listener;
        this.requestCode = 0;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onRightClick();
        }
    }
}
