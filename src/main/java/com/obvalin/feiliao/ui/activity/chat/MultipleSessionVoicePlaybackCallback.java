/*
 * Resets the voice view for one voice message when its playback stops. Errors and starts are
 * ignored. A stop halts the player, restores the play icon, drops pending voiceTimer runs and
 * posts a state update with the message duration.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

final class MultipleSessionVoicePlaybackCallback
    implements VoicePlaybackListener
{
    final MultipleSessionActivity activity;
    private final AudioMessage voiceMessage;

    MultipleSessionVoicePlaybackCallback(MultipleSessionActivity multipleSessionActivity, AudioMessage audioMessage)
    {
        activity = multipleSessionActivity;
        voiceMessage = audioMessage;
    }

    @Override
    public final void onError()
    {
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
        VoicePlayer.getInstance().stop();
        activity.attachmentImage.setImageResource(R.drawable.voice_play);
        // Removing the timer before the update leaves no queued timer run after the reset.
        activity.handler.removeCallbacks(activity.voiceTimer);
        MultipleSessionActivity.postVoiceStateUpdate(activity, voiceMessage.getDuration());
    }
}
