/*
 * Handles taps on an opened note's annex. For content type 2, it opens the image viewer when the
 * file is on disk or the download has ended; otherwise it waits, retries or starts the download,
 * based on the activity's DownloadState. For content type 3, it toggles the voice file through the
 * shared VoicePlayer and swaps the icon to match. Other types are ignored.
 */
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

    @Override
    public final void onClick(View view) {
        if (activity.note.getContentType() == 2) {
            // A file already on disk opens the viewer whatever the download state is.
            if (NoteCheckActivity.fileExists(activity.fileTask
                    .getFilePath())) {

                ActivityLauncher.startViewImage(activity,
                        activity.fileTask.getFilePath());
            } else if (activity.state == DownloadState.End) {
                ActivityLauncher.startViewImage(activity,
                        activity.fileTask.getFilePath());
            } else if (activity.state == DownloadState.DownLoading) {
                ToastUtils
                        .showLongResource(R.string.notecheck_downloadingthumbnail_wait);
            } else if (activity.state == DownloadState.Failed) {
                // A failed download restarts without resetting progress, unlike the first-start
                // branch below.
                NoteCheckActivity.startAnnexDownload(activity);
                activity.state = DownloadState.DownLoading;
            } else {
                // Any other state, such as a download not yet begun, resets progress, starts the
                // download and shows the task's progress on the bar and as a percent label.
                activity.fileTask.resetProgress();
                NoteCheckActivity.startAnnexDownload(activity);
                activity.state = DownloadState.DownLoading;
                activity.progressBar.setProgress(activity.fileTask.getProgress());
                activity.progressNumView.setText(activity.fileTask.getProgress()
                        + "%");
            }
        } else if (activity.note.getContentType() == 3) {
            activity.voiceTask = (VoiceMessageTask) activity.note;
            // A missing voice file ends the click silently, with no toast and no icon change.
            if (!(new File(activity.voiceTask.getFilePath())).exists()) {
                return;
            }

            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().setPaused(true);
                activity.annexView.setImageResource(R.drawable.note_write_audio_play);
            } else {
                VoicePlayer.getInstance().play(activity.voiceTask.getFilePath(),
                        (int) activity.voiceTask.getSize());
                activity.annexView.setImageResource(R.drawable.note_write_audio_stop);
            }
        }
    }
}
