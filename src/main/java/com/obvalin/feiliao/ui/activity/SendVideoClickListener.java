/*
 * Click handler for sending the recorded video. It checks that the take is complete and that the
 * file exists, then opens a file dialog whose confirm action is SendVideoCallback.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

import com.obvalin.feiliao.ui.activity.filebrowser.FileIconResolver;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class SendVideoClickListener implements View.OnClickListener {
    
    final VideoRecordActivity activity;

    SendVideoClickListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Sending is blocked while recording, playing or in any status other than complete; the
        // toast explains it and nothing else happens.
        if (activity.status != RecordStatus.STATUS_RECORDCOMPLETE) {
            ToastUtils.showShortResource(R.string.videorecord_recordingpause_send);
            return;
        }

        File videoFile =  new File(VideoRecordActivity.videoPath);
        // A take marked complete can still have no file on disk; in that case a different toast is
        // shown.
        if (videoFile.exists() == false) {
            ToastUtils.showShortResource(R.string.videorecord_recordvideo_send);
            return;
        }
        
        // The dialog shows the file's icon, name, formatted size and last-modified time;
        // SendVideoCallback handles the result.
        DialogFactory.showFileDialog(activity, activity.getString(R.string.filebrow_sendfile),
                FileIconResolver.resolveIcon(videoFile.getName()), videoFile.getName(),
                FileUtils.formatFileSize(videoFile.length()), videoFile.lastModified(), new SendVideoCallback(this));
    }
}
