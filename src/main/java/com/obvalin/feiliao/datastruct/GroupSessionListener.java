/*
 * Declares the callbacks that a group session's listener must implement. They cover message
 * arrival, sending, update and removal, voice data and load state, and group events such as
 * create, quit, invite and member changes.
 */
package com.obvalin.feiliao.datastruct;

import java.util.ArrayList;

/**
 * Listener of a group session: its messages and voice data, and the group's own events.
 */
public interface GroupSessionListener {

    void onMessageReceived(BaseMessage message);

    /**
     * The list is raw, so implementers must cast its elements themselves.
     */
    void onMessagesReceived(ArrayList messages);

    void onMessageSent(BaseMessage message);

    /**
     * ScratchMessage calls this for each received chunk except the last, after requesting the next
     * chunk, when its session is type 2 and has a listener.
     */
    void onMessageUpdated(BaseMessage message);

    void onMessageRemoved(BaseMessage message);

    void onVoiceDataReceived(AudioMessage message, byte[] chunk);

    void onLoadStateChanged(AudioMessage message, boolean finished);

    void onRecordStateChanged(AudioMessage message);

    void onCreateStarted();

    void onCreateGroupSuccess();

    void onCreateGroupFail();

    void onGroupClosed();

    void onQuitGroupSuccess();

    void onQuitGroupFail();

    void onInviteSuccess();

    void onRemoveMemberSuccess();

    void onMemberListChanged();

    void onUploadThemeSuccess();

    void onGroupInfoChanged();

    void onUploadHeadSuccess();

    void onPaused();

    void onResumed();

    void onRetry();

    void onContactLoaded();
}
