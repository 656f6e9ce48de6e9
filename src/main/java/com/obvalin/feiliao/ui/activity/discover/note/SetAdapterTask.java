/*
 * Attaches the collect adapter to the note box list view, so the step can be posted to a handler.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class SetAdapterTask implements Runnable
{

    final NoteBoxActivity activity;

    SetAdapterTask(NoteBoxActivity noteBoxActivity)
    {
        this.activity = noteBoxActivity;
    }

    @Override
    public final void run()
    {
        this.activity.noteListView.setAdapter(this.activity.collectAdapter);
    }
}
