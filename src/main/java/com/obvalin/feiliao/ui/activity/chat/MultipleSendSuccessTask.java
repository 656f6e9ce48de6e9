package com.obvalin.feiliao.ui.activity.chat;

import android.widget.Toast;

/**
 * Posted through the activity handler. It shows a short toast (length 0), then opens the group-send session and closes the screen.
 */
final class MultipleSendSuccessTask
    implements Runnable
{

    final MultipleSendProgressListener listener;

    MultipleSendSuccessTask(MultipleSendProgressListener multipleSendProgressListener)
    {
        listener = multipleSendProgressListener;
    }

    @Override
    public final void run()
    {
        Toast.makeText(listener.activity, "\u53D1\u9001\u6210\u529F", 0).show();
        MultipleSendActivity.openSessionAndFinish(listener.activity);
    }
}
