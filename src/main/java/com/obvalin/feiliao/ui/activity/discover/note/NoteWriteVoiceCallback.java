/*
 * Reacts to voice playback events on the write screen. Start and stop both show the play icon on
 * the annex button. Stop also calls stop on the shared VoicePlayer, and errors are ignored.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

final class NoteWriteVoiceCallback  implements VoicePlaybackListener
{
    final NoteWriteActivity activity;

    NoteWriteVoiceCallback(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }

    @Override
    public final void onError()
    {
        
    }

    @Override
    public final void onStart()
    {
        activity.annexButton.setImageResource(R.drawable.note_write_audio_play);
    }

    @Override
    public final void onStop()
    {
        VoicePlayer.getInstance().stop();
        activity.annexButton.setImageResource(R.drawable.note_write_audio_play);
    }
}
