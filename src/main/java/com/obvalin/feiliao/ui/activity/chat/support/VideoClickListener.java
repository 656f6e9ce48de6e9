/*
 * Handles taps on a video message when external storage is available. Direction 1 or state 8 opens
 * the stored file; direction 2 with state 0, or state 5 or 9, restarts the transfer; direction 2
 * with state 6 shows a downloading toast.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.datastruct.VideoMessage;
import com.obvalin.feiliao.ui.activity.filebrowser.FileIconResolver;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class VideoClickListener implements android.view.View.OnClickListener {

    final ChatSupportManager owner;

    VideoClickListener(ChatSupportManager chatSupportManager) {
        this.owner = chatSupportManager;
    }

    public final void onClick(View view) {
        if (StorageUtils.isExternalStorageAvailable()) {
            // The view tag must be a non-null VideoMessage; it is used without a check.
            VideoMessage message = (VideoMessage) view.getTag();
            // The first match wins, so direction 1 opens the file even in state 5 or 9.
            if (message.getDirection() == 1
                    || message.getState() == 8) {
                FileIconResolver.openFile(new File(message.getFilePath()), this.owner.chatActivity);
            } else if ((message.getDirection() == 2 && message.getState() == 0)
                    || message.getState() == 5
                    || message.getState() == 9) {
                message.restartTransfer();
            } else if (message.getDirection() == 2
                    && message.getState() == 6) {
                ToastUtils.showShortResource(R.string.video_downloading);
            }
        }
    }
}
