/*
 * Reports a failed note pick after first letting NoteActivity update its screen. A null or empty
 * message is treated as a timeout and shows the network timeout title. Any other message is logged
 * as a failure and shown as given.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PickFailedTask  implements Runnable
{
    final NoteActivityListener holder;
    private final String message;
    
    PickFailedTask(NoteActivityListener noteActivityListener,String message)
    {
        this.holder = noteActivityListener;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        NoteActivity.postUpdate(holder.activity);
        if(message == null || message.length()==0)
        {
            Logger.logErrorWithTag(NoteActivity.logTag, "pick out time");
            ToastUtils.showShortText(this.holder.activity.getString(R.string.net_out_time_title));
        }
        else
        {
            Logger.logErrorWithTag(NoteActivity.logTag, "pick failed");
            ToastUtils.showShortText(message);
        }
        
    }
}
