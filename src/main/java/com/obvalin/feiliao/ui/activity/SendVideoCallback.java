/*
 * Confirm callback of the send dialog. The left action returns the static videoPath to the caller
 * and closes the activity.
 */
package com.obvalin.feiliao.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class SendVideoCallback implements TitleActionListener {
    
    final SendVideoClickListener owner;

    SendVideoCallback(SendVideoClickListener listener){
        this.owner = listener;
    }

    @Override
    public final void onLeftClick() {
        Intent resultIntent = new Intent();
        // The caller reads the recorded file's location from the "path" extra.
        resultIntent.putExtra("path", VideoRecordActivity.videoPath);
        owner.activity.setResult(Activity.RESULT_OK, resultIntent);
        owner.activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
