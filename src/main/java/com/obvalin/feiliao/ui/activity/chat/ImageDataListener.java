/*
 * Session listener for a one-to-one chat that, while ViewImageActivity is open, passes each
 * updated or removed message to ViewImageHandler.notifyChanged. The typing, sent, result, data and
 * end callbacks are empty, so voice and typing events change nothing here.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatSessionListener;

/**
 * Listener of the one-to-one session while an image of it is viewed: changes of that image show
 * its download.
 */
final class ImageDataListener implements ChatSessionListener {
    final ViewImageActivity activity;

    ImageDataListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onSent(AudioMessage message) {
    }

    @Override
    public void onResult(AudioMessage message, boolean result) {
    }

    @Override
    public void onData(AudioMessage message, byte[] data) {
    }

    /**
     * Updates and removals take the same path, so the handler gets no sign of which one happened.
     */
    @Override
    public void onUpdate(BaseMessage message) {
        ViewImageHandler.notifyChanged(this.activity, message);
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onRemove(BaseMessage message) {
        ViewImageHandler.notifyChanged(this.activity, message);
    }
}
