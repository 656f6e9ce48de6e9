/*
 * Reloads the note box list. NoteBoxCallback posts it to the handler on every content change.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class RefreshTask implements Runnable
{
    final NoteBoxCallback task;
    
    RefreshTask(NoteBoxCallback callback)
    {
        this.task = callback;
    }
    
    @Override
    public final void run() 
    {
        this.task.activity.refreshNoteList();
    }
}
