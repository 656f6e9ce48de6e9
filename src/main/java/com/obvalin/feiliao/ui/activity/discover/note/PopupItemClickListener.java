/*
 * Runs the action for a row of the write screen's annex popup. The action depends on the row, the
 * activity's annexType and its transferState: it can pick, view or retry an image; play, pause or
 * retry audio; take a photo; delete the annex; or record. All the work goes through
 * NoteWriteActivity's static helpers and the shared VoicePlayer.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

final class PopupItemClickListener implements  AdapterView.OnItemClickListener
{

    final NoteWriteActivity activity;
    
    PopupItemClickListener(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }

    /**
     * Rows are fixed: 0 acts on the current annex, 1 takes a photo or deletes the annex and 2
     * starts recording. The
     * popup closes after every click, even on an unknown row.
     */
    @Override
    public final void onItemClick(AdapterView adapter, View row, int pos, long id)
    {
        switch (pos) {
            case 0:
                switch (activity.annexType) {
                    case NOT:
                        // With no annex, row 0 adds an image from the gallery.
                        NoteWriteActivity.pickImageFromGallery(activity);
                        break;
                    // 已添加图片
                    case IMAGE:
                        // Only a finished upload opens the viewer and only a failed one retries.
                        // While the state is DEFAULT or TRANSMISSION, the tap does nothing.
                        if (activity.transferState == UploadState.SUCCESS) {
                            ActivityLauncher.startViewImage(activity,activity.imageTask.getFilePath());
                        } else if (activity.transferState == UploadState.FAILED) {
                            NoteWriteActivity.retryUpload(activity);
                        }
                        break;
                    // 已添加语音
                    case AUDIO:
                        if (activity.transferState == UploadState.SUCCESS) {
                            // A playing clip is paused and the icon turns to play. Otherwise the
                            // pause flag is cleared before play starts and the icon turns to stop.
                            if (VoicePlayer.getInstance().isPlaying()) {
                                VoicePlayer.getInstance().setPaused(true);
                                activity.annexButton.setImageResource(R.drawable.note_write_audio_play);
                            } else {
                                VoicePlayer.getInstance().setPaused(false);
                                VoicePlayer.getInstance().play(activity.audioTask.getFilePath(), 1);
                                activity.annexButton.setImageResource(R.drawable.note_write_audio_stop);
                            }
                        } else if (activity.transferState == UploadState.FAILED) {
                            NoteWriteActivity.retryUpload(activity);
                        }
                    // AUDIO has no break and drops into default, which only breaks, so the click
                    // ends the same way.
                    default:
                        break;
                }
                break;
            case 1:
                // Without an annex this row takes a photo; with one, image or audio, it deletes it.
                if (activity.annexType == MediaType.NOT) {
                    NoteWriteActivity.takePhoto(activity);
                } else {
                    NoteWriteActivity.deleteAnnex(activity);
                }
                break;
            case 2:
                NoteWriteActivity.startRecord(activity);
                break;
            default:
                break;
        }
        activity.annexPopup.dismiss();
    }
}
