package com.obvalin.feiliao.ui.activity.chat;

/**
 * Callback with a single completion method.
 */
public interface ChatCallback {
    /**
     * Signals that the pending selection has been handled.
     */
    void onCompleted();
}
