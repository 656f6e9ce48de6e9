/*
 * Keeps the note view screen's annex icon in step with voice playback. Start and stop both show
 * the play icon. Stop also pauses the shared VoicePlayer if it still reports playing, and errors
 * are ignored.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

final class NoteCheckVoiceCallback implements VoicePlaybackListener
{

    final NoteCheckActivity activity;

    NoteCheckVoiceCallback(NoteCheckActivity noteCheckActivity)
    {
        this.activity = noteCheckActivity;
    }

    @Override
    public final void onError()
    {
        
    }

    @Override
    public final void onStart()
    {
        activity.annexView.setImageResource(R.drawable.note_write_audio_play);
    }

    @Override
    public final void onStop()
    {
        if (VoicePlayer.getInstance().isPlaying())
        {
            VoicePlayer.getInstance().setPaused(true);
        }
        activity.annexView.setImageResource(R.drawable.note_write_audio_play);
    }
}
