/*
 * Shows a short toast (length 0 is Toast.LENGTH_SHORT) with fixed text, then calls
 * MultipleSendActivity.openSessionAndFinish. MultipleSendProgressListener posts it when the
 * message status is 4.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.widget.Toast;

final class MultipleSendFailureTask
    implements Runnable
{

    final MultipleSendProgressListener listener;

    MultipleSendFailureTask(MultipleSendProgressListener multipleSendProgressListener)
    {
        listener = multipleSendProgressListener;
    }

    @Override
    public final void run()
    {
        Toast.makeText(listener.activity, "\u53D1\u9001\u5931\u8D25", 0).show();
        MultipleSendActivity.openSessionAndFinish(listener.activity);
    }
}
