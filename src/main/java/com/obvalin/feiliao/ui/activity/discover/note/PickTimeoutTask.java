/*
 * Handles a pick timeout by letting NoteActivity update its screen and logging the timeout. No
 * message is shown to the user.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;

final class PickTimeoutTask implements Runnable
{
    final NoteActivityListener holder;

    PickTimeoutTask(NoteActivityListener noteSelectClickListener)
    {
        this.holder = noteSelectClickListener;
    }

    @Override
    public final void run()
    {
        NoteActivity.postUpdate(holder.activity);
        Logger.logErrorWithTag(NoteActivity.logTag, "pick outtime");
    }
}
