/*
 * Runs after an audio annex fails to upload and puts the write screen into its failed audio state.
 * It toasts the failure and marks the transfer FAILED with an AUDIO annex, so popup row 0 retries
 * the upload. It then shows the play icon, swaps in the failed-state menu adapter and hides the
 * upload progress.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class AudioUploadFailedTask implements Runnable
{
    final SendListener holder;
    
    AudioUploadFailedTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        ToastUtils.showLongResourceNow(R.string.upload_failed);
        this.holder.activity.transferState = UploadState.FAILED;
        this.holder.activity.annexType = MediaType.AUDIO;
        this.holder.activity.annexButton.setImageResource(R.drawable.note_write_audio_play);
        this.holder.activity.annexList.setAdapter(this.holder.activity.failedMenuAdapter);
        NoteWriteActivity.hideUploadProgress(this.holder.activity);
    }
}
