/*
 * Reads USER_PLAY_MODE after stopping any playing voice, then picks the top label and hint from it
 * and reports a code that depends on both the setting and the activity type. The task only reads
 * the setting and never writes it, so the label reflects whatever value is stored when it runs.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Stops any voice playback, then updates the top action label and shows a
 * hint matching the stored USER_PLAY_MODE setting.
 */
final class VoiceModeToggleTask implements Runnable {
    final BaseChatActivity activity;

    VoiceModeToggleTask(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }
        // True selects the changeto_louder label with the voice hint; false selects the
        // changeto_voice label with the louder hint.
        boolean earpiece = AroundPrefs.loadBoolean("USER_PLAY_MODE", false);
        if (earpiece) {
            // Activities that are neither single nor group chats report nothing but still get the
            // label and hint.
            if (activity instanceof SingleChatActivity) {
                CrashReporter.getInstance().recordCrash(13004);
            } else if (activity instanceof GroupChatActivity) {
                CrashReporter.getInstance().recordCrash(14002);
            }
            activity.topActionText.setText(activity.getString(R.string.chat_top_action_changeto_louder));
            ToastUtils.showShortResource(R.string.chat_top_action_changeto_voice_hint);
        } else {
            if (activity instanceof SingleChatActivity) {
                CrashReporter.getInstance().recordCrash(13005);
            } else if (activity instanceof GroupChatActivity) {
                CrashReporter.getInstance().recordCrash(14003);
            }
            activity.topActionText.setText(activity.getString(R.string.chat_top_action_changeto_voice));
            ToastUtils.showShortResource(R.string.chat_top_action_changeto_louder_hint);
        }
    }
}
