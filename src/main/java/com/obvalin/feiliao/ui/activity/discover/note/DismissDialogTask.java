/*
 * Dismisses the note screen's progress dialog from a Runnable, so the dismissal can be posted to a
 * handler and run later on that handler's thread.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class DismissDialogTask  implements Runnable
{
    final NoteActivity activity;
    
    DismissDialogTask(NoteActivity noteActivity)
    {
        this.activity = noteActivity;
    }
    
    /**
     * Does nothing when progressDialog was never created.
     */
    @Override
    public final void run()
    {
        if(this.activity.progressDialog!=null)
        {
            this.activity.progressDialog.dismiss();
        }
    }
}
