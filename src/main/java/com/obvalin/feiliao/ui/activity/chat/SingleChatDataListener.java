package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatSessionListener;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSupportManager;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

/**
 * Listener of the one-to-one chat session. Calls may come off the UI thread, so every view change
 * is posted to it: received messages are shown, status changes redraw the list, the peer's typing
 * shows in the title, and the voice being played receives its streamed data.
 */
final class SingleChatDataListener implements ChatSessionListener {
    /** How long the typing notice stays without a new typing event, in milliseconds. */
    private static final long TYPING_SHOWN_MILLIS = 5000L;

    final SingleChatActivity activity;

    SingleChatDataListener(SingleChatActivity activity) {
        this.activity = activity;
    }

    /** The peer is typing. */
    @Override
    public void onBegin() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isInputting = true;
                activity.updateTitle();
                activity.handler.removeCallbacks(activity.refreshTask);
                activity.handler.postDelayed(activity.refreshTask, TYPING_SHOWN_MILLIS);
            }
        });
    }

    /** A voice message was saved. */
    @Override
    public void onSent(AudioMessage message) {
        this.activity.runOnUiThread(this.activity.scrollRunnable);
    }

    /** Loading of a voice finished or started again; buffered data goes to it once finished. */
    @Override
    public void onResult(AudioMessage message, boolean finished) {
        this.activity.loadFinished = finished;
        if (finished) {
            for (int i = 0; i < this.activity.pendingVoiceData.size(); i++) {
                message.writeChunk((byte[]) this.activity.pendingVoiceData.get(i));
            }
            this.activity.pendingVoiceData.clear();
            if (this.activity.stopRequested) {
                message.stopPlayer();
            }
        }
    }

    /** Data of a voice; only the voice being played receives it. */
    @Override
    public void onData(AudioMessage message, byte[] data) {
        if (message.getId() == ChatSupportManager.currentVoiceId) {
            VoicePlayer.getInstance().write(data);
        }
    }

    /** A message was received, or one on the list changed (BaseMessage.refresh): that one is only redrawn. */
    @Override
    public void onUpdate(final BaseMessage message) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getMessages().contains(message)) {
                    activity.updateChatState();
                    return;
                }
                activity.isInputting = false;
                activity.updateTitle();
                activity.addMessage(message, true);
            }
        });
    }

    /** The streamed voice ended: an empty chunk ends it at the player. */
    @Override
    public void onEnd() {
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().write(new byte[0]);
        }
    }

    /** The status of a message changed. */
    @Override
    public void onRemove(BaseMessage message) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateChatState();
            }
        });
    }
}
