/*
 * Runs when sending takes too long. It stops the write screen's send animation, passing false, and
 * logs the timeout.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;

final class SendTimeTask implements Runnable
{
    final SendListener holder;
    
    SendTimeTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        NoteWriteActivity.stopSendAnimation(this.holder.activity, false);
        Logger.logErrorWithTag(NoteWriteActivity.TAG, "send out time");
    }
}
