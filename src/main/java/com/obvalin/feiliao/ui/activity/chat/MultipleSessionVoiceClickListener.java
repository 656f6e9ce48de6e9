/*
 * Toggles playback of the voice message stored as the clicked view's tag, and switches the
 * attachment icon between play and stop.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

final class MultipleSessionVoiceClickListener
    implements android.view.View.OnClickListener
{
    final MultipleSessionActivity activity;

    MultipleSessionVoiceClickListener(MultipleSessionActivity multipleSessionActivity)
    {
        activity = multipleSessionActivity;
    }

    @Override
    public final void onClick(View view)
    {
        AudioMessage audioMessage = (AudioMessage)view.getTag();
        // The check is on the shared VoicePlayer instance, so a click while any clip plays stops
        // that clip instead of starting this one.
        if (VoicePlayer.getInstance().isPlaying())
        {
            activity.attachmentImage.setImageResource(R.drawable.voice_play);
            VoicePlayer.getInstance().stop(true);
            MultipleSessionActivity.postVoiceStateUpdate(activity, audioMessage.getDuration());
            return;
        } else
        {
            activity.attachmentImage.setImageResource(R.drawable.voice_stop);
            // The timer gets the duration and is posted before play starts. The stop branch
            // instead posts a state update with the message duration.
            activity.voiceTimer.setDuration(audioMessage.getDuration());
            activity.handler.post(activity.voiceTimer);
            VoicePlayer.getInstance().play(audioMessage.getFilePath(), 1);
            return;
        }
    }
}
