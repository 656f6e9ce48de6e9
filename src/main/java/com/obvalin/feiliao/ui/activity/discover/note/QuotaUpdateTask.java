/*
 * Shows a fetched quota on the note screen. The number is stored as text in NoteActivity's static
 * noteType, which all instances share, and copied into quotaText; a quota of 5 shows "5".
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;

final class QuotaUpdateTask implements Runnable
{
    final NoteActivityListener holder;

    private final long quota;
    
    QuotaUpdateTask(NoteActivityListener noteActivityListener,long size)
    {
        this.holder = noteActivityListener;
        this.quota = size;
    }

    @Override
    public final void run()
    {
        NoteActivity.noteType = quota + "";
        Logger.logErrorWithTag("mira", quota+"");
        if (NoteActivity.noteType == null)
            NoteActivity.noteType = "0";
        this.holder.activity.quotaText.setText(NoteActivity.noteType + "");
    }
}
