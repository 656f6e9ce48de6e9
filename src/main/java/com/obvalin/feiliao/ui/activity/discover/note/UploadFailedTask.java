/*
 * Runs after an image annex fails to upload. It toasts the failure and marks the annex IMAGE with
 * a FAILED transfer, so popup row 0 retries. It then swaps in the failed-state menu adapter and
 * hides the progress; the annex icon is left as it was.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class UploadFailedTask implements Runnable
{
    final SendListener holder;
    
    UploadFailedTask(SendListener sendButtonLongClickListener) {
        this.holder = sendButtonLongClickListener;
    }
    
    @Override
    public final void run()
    {
        ToastUtils.showLongResourceNow(R.string.upload_failed);
        this.holder.activity.annexType = MediaType.IMAGE;
        this.holder.activity.transferState = UploadState.FAILED;
        this.holder.activity.annexList.setAdapter(this.holder.activity.failedMenuAdapter);
        NoteWriteActivity.hideUploadProgress(this.holder.activity);
    }
    
}
