/*
 * Gives each callback declared here a do-nothing body, so a screen can subclass it and override
 * only the events it acts on; any callback it leaves alone is ignored. The class keeps no state of
 * its own, and nothing here requires the callbacks to arrive in any order.
 */
package com.obvalin.feiliao.ui.activity.chat.listener;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.GroupSessionListener;

import java.util.ArrayList;

/**
 * Empty GroupSessionListener: screens extend it and override only the group session events they
 * handle.
 */
public abstract class ChatMessageListener implements GroupSessionListener {

    public void onMessageReceived(BaseMessage message) {
    }

    /**
     * The list arrives as a raw ArrayList, so an override must cast each element itself; nothing
     * here fixes the element type.
     */
    public void onMessagesReceived(ArrayList messages) {
    }

    public void onMessageSent(BaseMessage message) {
    }

    public void onMessageUpdated(BaseMessage message) {
    }

    public void onMessageRemoved(BaseMessage message) {
    }

    /**
     * The default ignores both the message and the chunk; an override gets the chunk exactly as
     * the caller passes it.
     */
    public void onVoiceDataReceived(AudioMessage message, byte[] chunk) {
    }

    public void onLoadStateChanged(AudioMessage message, boolean finished) {
    }

    public void onRecordStateChanged(AudioMessage message) {
    }

    /**
     * The group callbacks from here down carry no arguments, so an override that needs the group
     * or member details has to read them from its own state.
     */
    public void onCreateStarted() {
    }

    public void onCreateGroupSuccess() {
    }

    public void onCreateGroupFail() {
    }

    public void onGroupClosed() {
    }

    public void onQuitGroupSuccess() {
    }

    public void onQuitGroupFail() {
    }

    public void onInviteSuccess() {
    }

    public void onInviteFail() {
    }

    public void onRemoveMemberSuccess() {
    }

    public void onRemoveMemberFail() {
    }

    public void onGroupChanged() {
    }

    public void onMemberListChanged() {
    }

    public void onUploadThemeSuccess() {
    }

    public void onUploadThemeFail() {
    }

    public void onGroupInfoChanged() {
    }

    public void onUploadHeadSuccess() {
    }

    public void onUploadHeadFail() {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void onRetry() {
    }

    public void onContactLoaded() {
    }

    public void onListUpdated() {
    }

    public void onFinishRequested() {
    }

    public void onDataRefreshed() {
    }

    public void onContentUpdated() {
    }

    public void onStateUpdated() {
    }
}
