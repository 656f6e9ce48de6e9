package com.obvalin.feiliao.ui.activity.chat;

/**
 * Told when a recorded voice message is complete.
 */
interface ChatRecordCompletion {

    void onCompleted();
}
