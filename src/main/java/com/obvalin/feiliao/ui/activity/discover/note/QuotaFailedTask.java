/*
 * Reports a failed quota request by logging it and showing the supplied message as a short toast.
 * The quota text on screen is left unchanged.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class QuotaFailedTask  implements Runnable
{
    final NoteActivityListener holder;
    private final String message;
    
    QuotaFailedTask(NoteActivityListener noteActivityListener,String message)
    {
        this.holder = noteActivityListener;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        Logger.logErrorWithTag("mira", "get quota failed");
        ToastUtils.showShortText(this.message);
    }
}
