/*
 * Runs after an image annex uploads and marks it IMAGE with a SUCCESS transfer, so popup row 0
 * opens the viewer. It then clears the shared full-image data and hides the progress.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class UploadSuccessTask  implements Runnable
{
    final SendListener holder;
    
    UploadSuccessTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        this.holder.activity.transferState = UploadState.SUCCESS;
        this.holder.activity.annexType = MediaType.IMAGE;
        NoteWriteActivity.clearFullImageData();
        NoteWriteActivity.hideUploadProgress(this.holder.activity);
    }
}
