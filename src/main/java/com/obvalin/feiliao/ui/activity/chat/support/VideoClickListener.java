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
            VideoMessage message1 = (VideoMessage) view.getTag();
            // Bubble type 1 or state 8 opens the file; nothing happens without external storage.
            if (message1.getDirection() == 1
                    || message1.getState() == 8) {
                FileIconResolver.openFile(new File(message1.getFilePath()), this.owner.chatActivity);
            } else if ((message1.getDirection() == 2 && message1.getState() == 0)
                    || message1.getState() == 5
                    || message1.getState() == 9) {
                // && binds tighter than ||, so states 5 and 9 download whatever the bubble type;
                // state 6 with bubble type 2 only reports progress.
                message1.restartTransfer();
            } else if (message1.getDirection() == 2
                    && message1.getState() == 6) {
                ToastUtils.showShortResource(R.string.video_downloading);
            }
        }
    }
}
