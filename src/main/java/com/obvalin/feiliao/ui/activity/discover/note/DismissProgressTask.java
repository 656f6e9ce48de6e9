/*
 * Dismisses the write screen's sending dialog. The null check lets it run even when the dialog was
 * never created.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class DismissProgressTask  implements Runnable
{
    final NoteWriteActivity activity;
    
    DismissProgressTask(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }
    
    @Override
    public final void run()
    {
        if(this.activity.sendingDialog!=null)
        {
            this.activity.sendingDialog.dismiss();
        }
    }
}
