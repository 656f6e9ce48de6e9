/*
 * Runs after an audio annex uploads and marks the transfer SUCCESS with an AUDIO annex, so row 0
 * of the annex popup then toggles playback. It shows the play icon, clears the shared full-image
 * data and hides the progress view.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.felio.R;

final class AudioUploadSuccessTask implements Runnable
{
    final SendListener holder;
    
    AudioUploadSuccessTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        this.holder.activity.transferState = UploadState.SUCCESS;
        this.holder.activity.annexType = MediaType.AUDIO;
        this.holder.activity.annexButton.setImageResource(R.drawable.note_write_audio_play);
        NoteWriteActivity.clearFullImageData();
        NoteWriteActivity.hideUploadProgress(this.holder.activity);
    }
}
