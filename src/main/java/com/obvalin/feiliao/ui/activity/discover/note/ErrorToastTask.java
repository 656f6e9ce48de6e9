/*
 * Shows an error text as a short toast. NoteBoxCallback posts it to the handler, so the toast is
 * shown from that handler's thread.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.system.ToastUtils;

final class ErrorToastTask implements Runnable
{
    final NoteBoxCallback task;
    private final String message;
    
    ErrorToastTask(NoteBoxCallback callback,String message)
    {
        this.task = callback;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        ToastUtils.showShortText(message);
    }
}
