package com.obvalin.feiliao.ui.activity.chat.support;

/**
 * Flushes a pending left-side voice animation to the UI and clears the pending state.
 */
final class FlushPendingTask implements Runnable {
    final ChatSupportManager owner;

    FlushPendingTask(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The fields are cleared after the animation starts, so a repeated post of this task does
        // nothing.
        if (owner.pendingVoice != null) {
            ChatSupportManager.playWithAnimation(owner, owner.pendingVoice, owner.leftVoiceIcon, owner.leftVoiceText);
            owner.pendingVoice = null;
            owner.leftVoiceIcon = null;
            owner.leftVoiceText = null;
        }
    }
}
