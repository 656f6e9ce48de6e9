/*
 * Screen for sending one message to several recipients; it reuses the single-chat layout and the
 * base chat activity. initChat loads an existing MultiChatSession when "sessionIndex" is positive.
 * Otherwise it creates a draft whose recipients come from "chat_contact_id_arr". It copies the
 * member ids into selectedIds and loads earlier messages into contactMembers, the list the
 * SessionAdapter shows. A result for request code 16 replaces the recipients. On destroy, a
 * session without messages is removed from the data cache.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.ui.activity.chat.support.SessionAdapter;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 群发消息
 */
public class MultipleChatActivity extends BaseChatActivity implements
		View.OnClickListener {
	Button nextButton;

	private ChatInputMode inputMode;

	/**
	 * 多用户会话信息
	 */
	MultiChatSession chatSession = null;

	/**
	 * Despite its name, it holds the session's BaseMessage items: it is the list given to
	 * SessionAdapter and returned by getMessages.
	 */
	private List contactMembers = null;

	private ArrayList selectedIds = new ArrayList();

	private long[] memberIds = null;

	private int sessionIndex = 0;

	/**
	 * 点击下一步按钮的事件
	 */
	private android.view.View.OnClickListener nextClickListener = new MultipleChatNextClickListener(this);

	private MessageListener sessionListener = new MultipleChatMessageListener(
	        this);

	final void showSendMode() {
		this.nextButton.setVisibility(View.GONE);
		inputBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Null ids leave both selectedIds and the session members unchanged; otherwise the set is
	 * replaced wholesale and written back to the session.
	 */
	private void updateSelectedIds(long[] userIds) {
		if (userIds != null) {
			this.selectedIds.clear();

			for (long userId : userIds) {
				this.selectedIds.add(Long.valueOf(userId));
			}

			this.chatSession.setMemberIds(this.selectedIds);
		}
	}

	// 在主线程中执行界面更新
	static void postUiUpdate(MultipleChatActivity activity) {
		activity.runOnUiThread(new MultipleChatViewUpdater(activity));
	}

	@Override
	protected final void setTimestamp(long sessionId) {
		// Acts only when the value changes, so a repeated call does not refresh the view again.
		if (sessionId != currentTimestamp) {
			currentTimestamp = sessionId;

			chatSession.updateTimestamp(currentTimestamp);

			refreshView();

			titleBar.invalidate();
		}
	}

	@Override
	protected final void initChat() {
		super.initChat();

		this.contactMembers = new ArrayList();

		sessionIndex = getIntent().getIntExtra("sessionIndex", 0);

		// 0, which is also the default when the extra is absent, means no stored session, so a
		// draft is created.
		if (sessionIndex > 0) {
			this.chatSession = (MultiChatSession) AppCore.getInstance()
					.getDataCache().findById(sessionIndex);

			if (this.chatSession == null) {
				finish();
				return;
			}

			currentTimestamp = this.chatSession.getSessionId();

			// The boxed Long member list is copied into a long array, the form passed to
			// MultipleMemberActivity.
			this.memberIds = new long[this.chatSession.getMemberIds().size()];

			for (int i = 0; i < this.chatSession.getMemberIds().size(); i++) {
				this.memberIds[i] = ((Long) this.chatSession.getMemberIds()
						.get(i)).longValue();
			}
		} else {
			this.chatSession = AppCore.getInstance().getDataCache().createDraft();

			this.memberIds = getIntent().getLongArrayExtra(
					"chat_contact_id_arr");
		}

		// Also covers a draft that could not be created.
		if (chatSession == null) {
			finish();
			return;
		}

		updateSelectedIds(memberIds);

		refreshView();

		this.loadMessages();

		updateMessageCount();

		// The adapter is created after loadMessages, so it starts with the loaded list.
		messageAdapter = new SessionAdapter(this,
				this.contactMembers, 0, messageListView);

		this.messageListView.setOnTouchListener(listTouchListener);
		this.messageListView.setAdapter(messageAdapter);

		this.titleText.setText(R.string.navigate_groupMsg_title);
		this.backButton.setBackgroundResource(R.drawable.common_cancel);
		this.backButton.setOnClickListener(this);

		Bitmap avatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.multiple_chat_icon);
		this.avatarView.setBackgroundDrawable(new BitmapDrawable(getResources(),
				PortraitHelper.toRoundedAvatar(
						avatar,
				        this)));
		this.avatarView.setOnClickListener(this);

		nextButton.setOnClickListener(nextClickListener);
		nextButton
				.setText(getString(R.string.chat_mutiple_invit_next_notice));

		// showSendMode hides the next button and shows the input bar, so the screen opens ready to
		// type.
		this.inputMode = ChatInputMode.INPUT;
		showSendMode();
	}

	@Override
	protected final List getMessageTypes() {
		List types = new ArrayList();
		// The two message type codes this screen works with.
		types.add(Integer.valueOf(8));
		types.add(Integer.valueOf(10));
		return types;
	}

	@Override
	public final void resetTimestamp() {
		// -1 marks no current timestamp, both locally and in the session.
		this.currentTimestamp = -1L;
		this.chatSession.updateTimestamp(currentTimestamp);
	}

	@Override
	protected final void loadMessages() {
		super.loadMessages();

		this.contactMembers.clear();

		// The list is refilled from the session on every load rather than appended to.
		List list = this.chatSession.getPreviousMessages();

		for (int j = 0; j < list.size(); j++)
			this.contactMembers.add((BaseMessage) list.get(j));
	}

	@Override
	protected final void setupExtraViews() {
	}

	@Override
	protected final void initRecordListener() {
		recordListener = new MultipleChatRecordListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 16 changes the recipients, and its intent
		// must carry the id array.
		if (resultCode == RESULT_OK){
		switch (requestCode) {
		case 16:
			memberIds = data.getLongArrayExtra("chat_contact_id_arr");
			updateSelectedIds(memberIds);
			break;
		default:
			break;
		}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(backButton)) {
			finish();
		} else if (view.equals(avatarView)) {
			Intent intent = new Intent();

			intent.setClass(this, MultipleMemberActivity.class);

			// MultipleMemberActivity reads "memberId" and shows a back arrow for fromType 1.
			intent.putExtra("memberId", memberIds);
			intent.putExtra("fromType", 1);

			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		/**
		 * 可直接使用单人聊天窗口的布局
		 */
		setContentView(R.layout.activity_chat_single);
		super.onCreate(bundle);

		// nextButton is looked up after super.onCreate and before initChat, which wires it.
		this.nextButton = (Button) findViewById(R.id.activity_chat_footer_button);

		initChat();
	}

	@Override
	protected void onDestroy() {
		// A session with no messages is dropped from the cache.
		if ((this.chatSession != null)
				&& (this.contactMembers.size() <= 0))
			AppCore.getInstance().getDataCache().removeItem(this.chatSession);
		// The listener is cleared only if it is still this screen's, so one set by another screen
		// stays.
		if (chatSession != null && chatSession.getListener() == sessionListener) {
			chatSession.clearListener();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (chatSession != null) {
			this.chatSession.setListener(sessionListener);
		}

		// While this screen is resumed, pendingCount holds the session's unread count; onStop
		// resets it to 0.
		AppCore.pendingCount = this.chatSession.getUnreadCount();
	}

	@Override
	protected void onStop() {
		AppCore.pendingCount = 0;
		super.onStop();
	}

	@Override
	protected final void initActionListener() {
		this.actionListener = new MultipleChatActionListener(this);
	}

	@Override
	protected final ChatMessageList getCurrentList() {
		return this.chatSession;
	}

	@Override
	protected final List getMessages() {
		return this.contactMembers;
	}

	@Override
	protected final void scrollToBottom() {
		updateMessageCount();
		this.messageAdapter.notifyDataSetChanged();
		// Scrolls to the last row, using the count that updateMessageCount just refreshed.
		this.messageListView.setSelection(this.messageCount - 1);
	}

	@Override
	protected final void createRefreshCallback() {
		refreshCallback = new MultipleChatRefreshCallback(this);
	}

}
