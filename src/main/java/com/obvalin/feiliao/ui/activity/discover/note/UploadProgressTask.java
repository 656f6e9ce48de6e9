/*
 * Shows the upload progress view and marks the transfer as in progress. It then draws the audio
 * task's progress on the bar and as a label, so 40 shows "40%".
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class UploadProgressTask  implements Runnable
{
    final SendListener holder;
    
    UploadProgressTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        this.holder.activity.showUploadProgress();
        this.holder.activity.transferState = UploadState.TRANSMISSION;
        this.holder.activity.progressBar.setProgress(this.holder.activity.audioTask.getProgress());
        this.holder.activity.progressNumText.setText(this.holder.activity.audioTask.getProgress() + "%");
    }
}
