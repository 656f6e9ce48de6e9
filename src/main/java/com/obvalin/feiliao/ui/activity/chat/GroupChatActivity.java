/*
 * Group chat screen built on BaseChatActivity: it overrides the base hooks with its GroupSession,
 * its message list, its message types and its listener objects. onCreate sets the layout before
 * super.onCreate, looks up the session from the "chat_session_id" extra and closes if none is
 * found; initChat then loads the session's previous messages into messageList and attaches a
 * SessionAdapter. Each onResume reattaches the session listener and, except right after onCreate,
 * reloads the messages from the first shown one onward. It also refreshes the header, resends
 * failed messages and stores the session id in AppCore.pendingCount, which onStop resets to 0.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.ui.activity.chat.support.SessionAdapter;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat screen.
 */
public class GroupChatActivity extends BaseChatActivity implements View.OnClickListener {

    public static final String simpleClassName = GroupChatActivity.class.getSimpleName();

    GroupSession chatSession;

    /**
     * The same instance is handed to SessionAdapter, so it is always cleared and refilled in
     * place; a new list would leave the adapter showing stale data.
     */
    List messageList;
    /**
     * Set in onCreate so the first onResume skips reloading the messages initChat just loaded.
     * That onResume then clears it, so later resumes reload.
     */
    private boolean skipNextReload = false;

    // Messenger listener.
    private GroupChatMessageListener sessionListener = new GroupChatMessageListener(this);

    @Override
    protected final void initRecordListener() {
        recordListener = new GroupChatVoiceListener(this);
    }

    @Override
    protected final void initActionListener() {
        actionListener = new GroupChatMenuListener(this);
    }

    @Override
    protected final void initRefreshListener() {
        refreshListener = new GroupChatActionListener(this);
    }

    /**
     * Acts only on a real change: passing the current value does nothing; otherwise the value is
     * stored in the session and the view is redrawn.
     */
    @Override
    protected final void setTimestamp(long newSessionId) {
        if (newSessionId != currentTimestamp) {
            currentTimestamp = newSessionId;
            chatSession.updateTimestamp(currentTimestamp);
            refreshView();
        }
    }

    @Override
    public final void resetTimestamp() {
        currentTimestamp = -1L;
        chatSession.updateTimestamp(currentTimestamp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipNextReload = true;

        // The layout is set before super.onCreate, so the content view exists when the base class
        // runs. avatarView, backButton and titleText are used right after it returns.
        setContentView(R.layout.activity_chat_single);
        super.onCreate(savedInstanceState);
        // The extra only finds the session; currentTimestamp is taken from the session's timestamp.
        long sessionId = getIntent().getLongExtra("chat_session_id", 0L);
        chatSession = AppCore.getInstance().getDataCache().findThread(sessionId);
        if (chatSession != null) {
            this.currentTimestamp = chatSession.getTimestamp();
            avatarView.setOnClickListener(this);
            backButton.setBackgroundResource(R.drawable.common_back_selector);
            backButton.setOnClickListener(this);
            titleText.setText(chatSession.getGroupName());
            initChat();
        } else {
            this.finish();
        }
    }

    @Override
    protected final void scrollToBottom() {
        // messageCount is updated before notifying so the selection targets the last row; with 20
        // messages it selects index 19.
        updateMessageCount();
        messageAdapter.notifyDataSetChanged();
        messageListView.setSelection(messageCount - 1);
    }

    @Override
    protected final void initChat() {
        super.initChat();
        if (chatSession != null) {
            // A fresh list is made before loadMessages, which clears and fills it, and before the
            // adapter is built on it.
            messageList = new ArrayList();
            loadMessages();
            updateMessageCount();
            refreshView();

            messageAdapter = new SessionAdapter(this, messageList, 0, messageListView);
            messageListView.setOnTouchListener(listTouchListener);
            messageListView.setAdapter(messageAdapter);
            sessionIndex = getIntent().getIntExtra("sessionIndex", 0);
            messageIndex = getIntent().getIntExtra("messageIndex", 0);
            // Both extras default to 0 when absent, so locateMessage runs only when the caller
            // passed positive values for both.
            if (sessionIndex > 0 && messageIndex > 0) {
                locateMessage();
            }
        }
    }

    /**
     * Always draws the built-in portrait for the session's portrait index, rounded by
     * PortraitHelper; for an index above 255 it also asks portraitLoader to display the group's
     * own portrait over it.
     */
    final void refreshHeader() {
        titleText.setText(chatSession.getGroupName());

        if (this.chatSession != null) {
            Bitmap avatarSource = BitmapFactory.decodeResource(this.getResources(), GroupSession.getPortraitResId(chatSession
                    .getPortraitIndex()));

            Bitmap rounded = PortraitHelper.toRoundedAvatar(avatarSource, this);
            avatarView.setImageBitmap(rounded);
        }
        if (chatSession.getPortraitIndex() > 255) {
            portraitLoader.display(chatSession.getGroupId(), 5, avatarView);
        }
    }

    @Override
    protected final void loadMessages() {
        super.loadMessages();

        messageList.clear();
        // Copies the session's previous messages one by one into the list the adapter holds.
        for (BaseMessage msg : (List<BaseMessage>) chatSession.getPreviousMessages()) {
            messageList.add(msg);
        }
    }

    protected static void resetState() {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(avatarView)) {
            // Opens the group detail screen with request code 18; onActivityResult closes this
            // chat when that screen returns RESULT_OK.
            Intent intent = new Intent(this.getBaseContext(), GroupChatCreateActivity.class);
            intent.putExtra("check_type", 1);
            intent.putExtra("from", 1);
            intent.putExtra("session_local_id", chatSession.getGroupId());
            startActivityForResult(intent, 18);
        } else if (v.equals(backButton)) {
            // exit
            if (chatSession != null) {
                // Detaching first stops the session from calling back into a screen that is
                // closing.
                chatSession.clearListener();
            }
            this.finish();
        }
    }

    @Override
    protected final List getMessageTypes() {
        List types = new ArrayList();
        types.add(Integer.valueOf(8));
        types.add(Integer.valueOf(4));
        types.add(Integer.valueOf(10));
        return types;
    }

    @Override
    protected final GroupSession getCurrentList() {
        return chatSession;
    }

    @Override
    protected final List getMessages() {
        return messageList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the avatar-launched screen (code 18) is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        if (chatSession != null) {
            // The listener is attached on every resume and removed on the back button, the back
            // key and at destroy.
            chatSession.setListener(sessionListener);

            if (!skipNextReload) {
                if (messageList != null && !messageList.isEmpty()) {
                    // The reload starts from the first message already shown, so the list keeps
                    // its starting point; an empty list skips the reload and a null answer keeps
                    // the current list.
                    BaseMessage frontMessage = (BaseMessage) messageList.get(0);
                    List fresh = chatSession.getMessagesFrom(frontMessage);

                    if (fresh != null) {
                        messageList.clear();
                        for (BaseMessage msg : (List<BaseMessage>) fresh) {
                            messageList.add(msg);
                        }
                    }
                }
            } else {
                skipNextReload = false;
            }

            // The adapter is notified on every resume, including the first one where nothing was
            // reloaded.
            messageAdapter.notifyDataSetChanged();
            refreshHeader();
            chatSession.resendFailedMessages();
            // pendingCount holds the id of the visible group session until onStop sets it back to
            // 0.
            AppCore.pendingCount = chatSession.getSessionId();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        AppCore.pendingCount = 0;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only while it is still this screen's own, so a listener set on
        // the same session by another screen stays in place.
        if (chatSession != null && chatSession.getListener() == sessionListener) {
            chatSession.clearListener();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key detaches the listener the same way the back button does, then leaves
            // the default handling to the base class.
            case KeyEvent.KEYCODE_BACK:
                if (chatSession != null) {
                    chatSession.clearListener();
                }
                return super.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }
}
