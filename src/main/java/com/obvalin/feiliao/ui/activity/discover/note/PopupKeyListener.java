/*
 * Closes the annex popup when the menu or back key reaches its view, and consumes those keys;
 * other keys return false and pass on. No key action is checked, so both the press and the release
 * call dismiss.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.KeyEvent;
import android.view.View;

import com.obvalin.feiliao.utils.Logger;

final class PopupKeyListener implements View.OnKeyListener
{
    final NoteWriteActivity activity;

    PopupKeyListener(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }
    
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean status = false;
        Logger.logDebugWithTag(NoteWriteActivity.TAG, "onkey ,v=" + view + " keyCode=" + keyCode);

        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.activity.annexPopup.dismiss();
            status = true;
        }
        
        return status;
    }

}
