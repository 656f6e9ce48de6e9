/*
 * Handles taps on a file message row, choosing by direction and transfer state whether to open the
 * stored file, start or resume receiving it, or report that it is downloading. When the media
 * pager is loaded and the session type is neither 2 nor 3, receiving first asks through a choice
 * dialog whose answer FileChoiceCallback carries out; otherwise receiving starts at once.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.ui.activity.filebrowser.FileIconResolver;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class FileClickListener implements android.view.View.OnClickListener {
    final ChatSupportManager owner;

    FileClickListener(ChatSupportManager chatSupportManager) {
        this.owner = chatSupportManager;
    }

    public final void onClick(View view) {
        // The view tag must be a non-null FileMessage, since it is read with no null check.
        FileMessage fileMessage = (FileMessage) view.getTag();
        // 判断云盘是否被取消上传
        if (fileMessage.isCloudFile()) {
            ToastUtils.showShortResource(R.string.coloud_look);
        } else {
            if (StorageUtils.isExternalStorageAvailable()) {
                // Branches are tried in order, so direction 1 or state 7 opens the file even when
                // a later branch's test would also hold.
                if (fileMessage.getDirection() == 1
                        || fileMessage.getTransferState() == 7) {
                    FileIconResolver.openFile(new File(fileMessage.getFilePath()), this.owner.chatActivity);
                } else if ((fileMessage.getDirection() == 2 && fileMessage.getTransferState() == 0)
                        || fileMessage.getTransferState() == 8) {
                    if (AppCore.getInstance().getMediaPager().isLoaded() && fileMessage.getSession().getType() != 2
                    		&& fileMessage.getSession().getType() != 3) {
                        // Dialog item 0 is the local save and item 1 the remote save, matching the
                        // indexes FileChoiceCallback switches on.
                        DialogFactory.showChoiceDialog(this.owner.chatActivity, false, 0, this.owner.chatActivity.getString(R.string.sessionbm_pleasesel),
                                new String[] {
                                        this.owner.chatActivity.getString(R.string.sessionbm_savetolocal),
                                        this.owner.chatActivity.getString(R.string.sessionbm_savetoremote)
                                }, -1, new FileChoiceCallback(this, fileMessage));
                    } else {
                        // Same step as choice 0 in FileChoiceCallback: resume at the chunk after
                        // those received, or clear the chunks to start over when none arrived.
                        if (fileMessage.getReceivedChunks() > 0) {
                            fileMessage.requestChunk(fileMessage.getReceivedChunks() + 1);
                        } else {
                            fileMessage.clearChunks();
                        }
                    }
                } else if (fileMessage.getDirection() == 2
                        && fileMessage.getTransferState() == 5) {
                    ToastUtils.showShortResource(R.string.file_downloading);
                }
            }
        }
    }
}
