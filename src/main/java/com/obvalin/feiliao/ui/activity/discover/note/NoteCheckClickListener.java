package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.View;

import com.obvalin.feiliao.datastruct.VoiceMessageTask;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class NoteCheckClickListener implements View.OnClickListener {
    final NoteCheckActivity activity;

    NoteCheckClickListener(NoteCheckActivity noteCheckActivity) {
        this.activity = noteCheckActivity;
    }

    /**
     * Type 2 is handled as an image and type 3 as audio. Other types do nothing.
     */
    @Override
    public final void onClick(View view) {
        if (activity.annex.getType() == 2) {
            // A cached image opens directly. Otherwise End views it, DownLoading asks the user to
            // wait, Failed retries, and anything else starts a download.
            if (NoteCheckActivity.isCached(activity.imageTask
                    .getImagePath())) {

                ActivityLauncher.startViewImage(activity,
                        activity.imageTask.getImagePath());
            } else if (activity.downloadState == DownloadState.End) {
                ActivityLauncher.startViewImage(activity,
                        activity.imageTask.getImagePath());
            } else if (activity.downloadState == DownloadState.DownLoading) {
                ToastUtils
                        .showLongResource(R.string.notecheck_downloadingthumbnail_wait);
            } else if (activity.downloadState == DownloadState.Failed) {
                NoteCheckActivity.retryDownload(activity);
            } else {
                // Prepares before starting, then marks DownLoading so a second tap shows the wait
                // message instead of starting again.
                activity.imageTask.prepareDownload();
                NoteCheckActivity.startDownload(activity);
                activity.downloadState = DownloadState.DownLoading;
                activity.progressBar.setProgress(activity.imageTask.getProgress());
                activity.progressNumText.setText(activity.imageTask.getProgress()
                        + "%");
            }
        } else if (activity.annex.getType() == 3) {
            activity.audioTask = (VoiceMessageTask) activity.annex;
            // A missing audio file makes the click do nothing.
            if (!(new File(activity.audioTask.getFilePath())).exists()) {
                return;
            }

            // Pauses when playing. Otherwise it plays the file and shows the stop icon.
            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().setPaused(true);
                activity.playButton.setImageResource(R.drawable.note_write_audio_play);
            } else {
                VoicePlayer.getInstance().play(activity.audioTask.getFilePath(),
                        (int) activity.audioTask.getSize());
                activity.playButton.setImageResource(R.drawable.note_write_audio_stop);
            }
        }
    }
}
