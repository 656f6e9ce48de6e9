/*
 * Receives chat events for the group chat screen and hands UI work to the activity through small
 * Runnables passed to runOnUiThread. List, content, data, state and sent events each post a task
 * that either notifies the adapter or calls updateChatState. Received messages are appended by
 * GroupChatAddMessageRunnable or GroupChatAddMessagesRunnable. Voice chunks go straight to the
 * shared VoicePlayer, but only for the message whose id equals ChatSupportManager.currentVoiceId.
 * A load-state change writes the activity's pendingVoiceData buffer into the message once loading
 * has finished.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.listener.ChatMessageListener;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSupportManager;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.system.AppUtils;

import java.util.ArrayList;

final class GroupChatMessageListener extends ChatMessageListener {
    final GroupChatActivity activity;

    GroupChatMessageListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListUpdated() {
        this.activity.runOnUiThread(new GroupChatListRefreshRunnable(this));
    }

    @Override
    public void onMessageReceived(BaseMessage message) {
        // The alert check below runs right away, not on the UI thread, whatever the posted task
        // does.
        this.activity.runOnUiThread(new GroupChatAddMessageRunnable(this, message));
        // The new-message alert (ringtone, vibration) is given only when the app is in the
        // background.
        if (AppUtils.isAppInBackground(this.activity)) {
            MessageNotifier.getInstance().notifyIfNeeded();
        }
    }

    @Override
    public void onFinishRequested() {
        // finish is called directly, without runOnUiThread.
        this.activity.finish();
    }

    @Override
    public void onVoiceDataReceived(AudioMessage message, byte[] chunk) {
        // Chunks for any other voice message are dropped, so only the current voice message
        // reaches the player.
        if (message.getId() == ChatSupportManager.currentVoiceId) {
            VoicePlayer.getInstance().write(chunk);
        }
    }

    @Override
    public void onLoadStateChanged(AudioMessage message, boolean finished) {
        // The flag is stored on the activity even when it is false, and nothing is flushed in that
        // case.
        this.activity.loadFinished = finished;
        if (this.activity.loadFinished) {
            // Buffered chunks are written in the order they were added: chunks A, B and C go to
            // writeChunk as A, then B, then C.
            for (int i = 0; i < this.activity.pendingVoiceData.size(); i++) {
                message.writeChunk((byte[]) this.activity.pendingVoiceData.get(i));
            }
            // Clearing after the flush stops a later finished signal from writing the same chunks
            // a second time.
            this.activity.pendingVoiceData.clear();
            // A stop that was asked for during loading takes effect only now, after the buffer has
            // been written.
            if (this.activity.stopRequested) {
                message.stopPlayer();
            }
        }
    }

    @Override
    public void onMessagesReceived(ArrayList messages) {
        this.activity.runOnUiThread(new GroupChatAddMessagesRunnable(this, messages));
    }

    @Override
    public void onDataRefreshed() {
        this.activity.runOnUiThread(new GroupChatDataRunnable(this));
    }

    @Override
    public void onRecordStateChanged(AudioMessage message) {
        if (message.getId() == ChatSupportManager.currentVoiceId) {
            // An empty byte array is written to the player, and only for the current voice
            // message.
            byte[] data = new byte[0];
            VoicePlayer.getInstance().write(data);
        }
    }

    @Override
    public void onContentUpdated() {
        this.activity.runOnUiThread(new GroupChatContentRunnable(this));
    }

    @Override
    public void onStateUpdated() {
        this.activity.runOnUiThread(new GroupChatStateRunnable(this));
    }

    @Override
    public void onMessageSent(BaseMessage message) {
        // The sent message itself is not used; only the adapter is notified.
        this.activity.runOnUiThread(new GroupChatRefreshRunnable(this));
    }
}
