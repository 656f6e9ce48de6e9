/*
 * Handles a successful note pick. After NoteActivity updates its screen, it opens
 * NoteCheckActivity with the picked note's index in the "noteIndex" extra.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;

final class PickSuccessTask  implements Runnable
{
    final NoteActivityListener holder;
    
    private final int noteIndex;
    
    PickSuccessTask(NoteActivityListener noteActivityListener,int noteIndex)
    {
        this.holder = noteActivityListener;
        this.noteIndex = noteIndex;
    }
    
    @Override
    public final void run()
    {
        Logger.logErrorWithTag(NoteActivity.logTag, "pick ok");
        NoteActivity.postUpdate(holder.activity);
        Intent checkIntent = new Intent();
        checkIntent.setClass(this.holder.activity,NoteCheckActivity.class);
        // setFlags replaces any other flags. NO_USER_ACTION keeps this launch from calling the
        // current activity's onUserLeaveHint.
        checkIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        checkIntent.putExtra("noteIndex", this.noteIndex);
        this.holder.activity.startActivity(checkIntent);
    }
}
