/*
 * Hosts a one-to-one chat. initChat works out the chat partner and its session from the launching
 * intent, copies the session's earlier messages into the list that backs the SessionAdapter, and
 * sets up the footer, notice bar and menu items for the partner's type. onCreate binds the extra
 * views before it calls initChat. onResume re-attaches the session listener, resends failed
 * messages and redraws the avatar and title. The session is the state most methods share;
 * onDestroy detaches its listener and drops it from the store when it holds no messages.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.cache.RobotManager;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.datastruct.ChatSessionListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.SharePicAndMoney;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.chat.support.SessionAdapter;
import com.obvalin.feiliao.ui.activity.discover.AssistantCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.chat_view.ChatType;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.shield.ShieldClickListener;
import com.obvalin.feiliao.utils.shield.ShieldTagHandler;
import com.obvalin.felio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面容器
 *
 */
public class SingleChatActivity extends BaseChatActivity {

	/** 日志TAG */
	public static final String logTag = SingleChatActivity.class.getSimpleName();
	/** 聊天对象 */
	SortableItem chatTarget ;
	/** 发送分享消息的标志位 */
	private boolean fromShare = false;
	/** 底部按钮 */
	private Button footerButton;
	/** 通讯录管理器 */
	private ContactStore contactManager;
	/** 机器人管理器 */
	private RobotManager robotManager;
	/** 飞信联系人管理器 */
	private ChatListManager fetionContactManager;
	/** 底部展开菜单项 */
	private List menuItemIds;
	/** 聊天显示对象列表 */
	List messages;
	/** 会话管理器 */
	private MessageStore sessionManager;
	/** 聊天会话 */
	ChatSession session;
	/** 短彩转化提示信息条 */
	private View tipPanel;
	/** 短彩转化提示文字 */
	private TextView tipText ;
	/** 联系人的ID */
	private long contactId ;
	/** 聊天类型 */
	private int chatType;
	/** 是否正在输入 */
	boolean isInputting = false;
	/** 输入框是否可用 */
	boolean canNotifyTyping = true;

	/**
	 * Added to the input bar only for targets that keep the input bar, so robots in state 2 never
	 * get it.
	 */
	private TextWatcher inputWatcher = new SingleChatTextWatcher(this);

	/** 链接，这里是处理“取消屏蔽” */
	ShieldClickListener linkListener = new SingleChatBlackListListener(this);

	View.OnClickListener backClickListener = new SingleChatBackClickListener(this);

	View.OnClickListener avatarClickListener = new SingleChatAvatarClickListener(this);

	Runnable refreshTask = new SingleChatResetTask(this);

	/**
	 * Attached to the session in initChat and again on every onResume, and cleared in onDestroy so
	 * the session stops calling back into a destroyed activity.
	 */
	ChatSessionListener sessionListener = new SingleChatDataListener(this);

	/**
	 * Set true at the start of initChat and false when no chat target is found; when false,
	 * initChat finishes the activity without setting up the list, footer or notice bar.
	 */
	private boolean initSucceeded;

	/**
	 * 更新短彩转化提示信息。
	 */
	private void updateNoticePanel() {
		// A type 0 target that is visible but has no positive contact id is chatted with by phone
		// number only, so it gets the SMS quota notice; initChat uses the same test to key the new
		// session by phone number and to pick adapter mode 2.
		if(this.chatTarget.getType() == 0
				&& this.chatTarget.isVisible()
				&& this.chatTarget.getContactId() <= 0){
			showSmsQuotaNotice();
		}else{
			// Among other type 0 targets, a favorite contact gets the clickable unshield link and
			// a contact whose type is not 1 gets the safety notice. Otherwise the panel is hidden.
			// Non-zero types hide it.
			if(this.chatTarget.getType() == 0){
				Contact contact = this.contactManager.findContactById(this.contactId);
				// A blocked contact gets HTML text whose linked part is wrapped in
				// ShieldTagHandler's tags, so tapping it reaches linkListener; LinkMovementMethod
				// is what lets the TextView deliver that click.
				if (null != contact && contact.isBlocked()) {
					String tip = getString(R.string.chat_unshield_notice_prefix);
					String content = tip +
							ShieldTagHandler.getStartTag() +
							getString(R.string.chat_unshield_notice_linked_content) +
							ShieldTagHandler.getEndTag();

					CharSequence convertedTip = Html.fromHtml(content, null, new ShieldTagHandler(linkListener));
					this.tipText.setText(convertedTip);
					this.tipText.setClickable(true);
					this.tipText.setMovementMethod(LinkMovementMethod.getInstance());
					this.tipPanel.setVisibility(View.VISIBLE);
				} else if (null != contact && contact.getContactType() != 1) {
					this.tipPanel.setVisibility(View.VISIBLE);
					this.tipText.setText(getString(R.string.chat_safe_notice));
				} else {
					this.tipPanel.setVisibility(View.GONE);
				}
			} else {
				this.tipPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新标题内容（正在输入或联系人名称）
	 */
	final void updateTitle(){
		if(isInputting){
			this.titleText.setText(R.string.chat_inputing);
		}else{
			this.titleText.setText(this.chatTarget.getDisplayName());
		}
	}

	/**
	 * 给出短彩转换提示信息栏
	 */
	final void showSmsQuotaNotice(){
		this.tipPanel.setVisibility(View.VISIBLE);
		// The quota is read from the event manager on each call and formatted into the sms_quota
		// string, so the text is current whenever the panel is refreshed.
		this.tipText.setText(getString(R.string.sms_quota, AppCore.getInstance().getEventManager().getSmsQuota()));
	}

	protected final void openContactCard() {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), FeiliaoCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// For chatType 0 there are three cases, tried in order: a type 0 target with a positive
		// contact id, a robot of type 3 (which opens AssistantCardActivity instead), and a visible
		// entry (which passes its phone id). If none matches, the card screen still starts with no
		// extras. Request code 983042 makes onActivityResult refresh the notice panel and input
		// state on return.
		if (this.chatType == 0) {
			if (this.chatTarget.getContactId() > 0 && this.chatTarget.getType() == 0) {
				intent.putExtra("chat_contact_id", this.chatTarget.getContactId());
				intent.putExtra("feiliao_card_type", 61441);
			} else if (this.chatTarget.getType() == 3) {
				intent.putExtra("ROBOT_INSTANCE", this.chatTarget.getContactId());
				intent.setClass(getBaseContext(), AssistantCardActivity.class);
			} else if(this.chatTarget.isVisible()){
				intent.putExtra("chat_contact_id", this.chatTarget.getPhoneId());
				intent.putExtra("feiliao_card_type", 61441);
			}
		} else {
			intent.putExtra("chat_contact_id", this.chatTarget.getContactId());
			intent.putExtra("feiliao_card_type", 61442);
		}
		startActivityForResult(intent, 983042);
	}

	@Override
	protected final void setTimestamp(long timestamp) {
		// The session is written and the view redrawn only when the value changes, so repeated
		// calls with the same timestamp do nothing.
		if (timestamp != this.currentTimestamp) {
			this.currentTimestamp = timestamp;
			this.session.updateTimestamp(this.currentTimestamp);
			refreshView();
		}
	}

	@Override
	protected final void initChat() {
		this.messages = new ArrayList();
		this.contactManager = AppCore.getInstance().getSyncManager();
		this.fetionContactManager = AppCore.getInstance().getProfileManager();
		this.sessionManager = AppCore.getInstance().getDataCache();
		this.currentUser = this.contactManager.getSelfContact();
		this.robotManager = AppCore.getInstance().getRobotManager();
		this.initSucceeded = true;

		// -15728641L marks an intent without a contact id; in that case the chat is found through
		// chat_session_id instead.
		this.contactId = getIntent().getLongExtra("chat_contact_id", -15728641L);
		this.fromShare = getIntent().getBooleanExtra("from_share", false);

		this.chatType = getIntent().getIntExtra("chat_type", 0);

		// Session path: the activity finishes if the id matches no session. Otherwise the
		// session's conversation id becomes contactId, and the target is looked up in the store
		// that chatType selects.
		if (this.contactId == -15728641L) {
			int sessionId = getIntent().getIntExtra("chat_session_id", -1);
			// 根据会话ID查找会话
			this.session = (ChatSession)this.sessionManager.findById(sessionId);
			if (this.session == null) {
				finish();
				Logger.logErrorWithTag(logTag, logTag + " >> onCreate >> mSession is null");
				return;//会话不存在时直接退出
			}
			this.contactId = this.session.getConversationId();

			if (this.chatType == 0) {
				this.chatViewType = ChatType.ChatTypeFeiliao;
				this.chatTarget = this.contactManager.findAnyItem(this.contactId);
				if(this.chatTarget == null) {
					this.initSucceeded = false;
					ToastUtils.showShortText(getBaseContext().getResources().getString(R.string.chat_get_contact_error));
				}
			} else {
				this.chatViewType = ChatType.ChatTypeFetion;
				this.chatTarget = this.fetionContactManager.findItemById(this.contactId);
				if(this.chatTarget == null) {
					this.initSucceeded = false;
					ToastUtils.showShortText(getBaseContext().getResources().getString(R.string.chat_get_contact_error));
				}
			}
		} else {
			// Contact path: chatType 1 looks in the Fetion list and any other value in the contact
			// store, so an unknown chatType is treated like 0 here.
			if (this.chatType == 1) {
				this.chatViewType = ChatType.ChatTypeFetion;
				this.chatTarget = this.fetionContactManager.findItemById(this.contactId);
			} else {
				this.chatViewType = ChatType.ChatTypeFeiliao;
				this.chatTarget = this.contactManager.findAnyItem(this.contactId);
			}
			if(this.chatTarget != null){
				//更新会话对象
				if(this.chatType == 0){
					// a user's chat is kept under the user id, also when the id given was the user's number
					this.session = this.sessionManager.findChat(this.chatTarget.getContactId() > 0 ? this.chatTarget.getContactId() : this.contactId);
				}else{
					// Non-zero chat types look the session up by contactId as given.
					this.session = this.sessionManager.findSession(this.contactId);
				}
				// A missing session is created under the phone number for phone-only targets and
				// under the contact id for others.
				if(this.session == null){
					//不存在会话时创建一个会话对象
					if(this.chatType == 0){
						//如果是飞聊，区分短信联系人和普通联系人
						if(this.chatTarget.getType() == 0
								&& this.chatTarget.isVisible()
								&& this.chatTarget.getContactId() <= 0) {
							//短信联系人，使用临时ID创建
							this.session = this.sessionManager.createItem(this.chatTarget.getPhoneNumber(), 0);
						} else {
							//普通联系人，根据真实ID创建
							this.session =this.sessionManager.createItem(this.chatTarget.getContactId(), 0);
						}
					}else if(this.chatType == 1){
						this.session =this.sessionManager.createItem(this.chatTarget.getContactId(), 1);
					}
				}
			}else{
				//没找到联系人
				this.initSucceeded = false;
				ToastUtils.showShortText(getBaseContext().getResources().getString(R.string.chat_get_contact_error));
			}
		}

		if(this.initSucceeded){

			// The listener is attached before history is loaded and the adapter built, so updates
			// from here on reach this activity.
			this.session.setListener(this.sessionListener);

			this.currentTimestamp = this.session.getTimestamp();

			// refreshView and loadMessages both run before the adapter is created, so the adapter
			// starts with the loaded history.
			refreshView();
			loadMessages();

			// Adapter mode: 1 when the session's mode is 1, 2 for a phone-only target, otherwise
			// 0. For example, a session in mode 0 with a visible type 0 target whose contact id is
			// 0 gives 2.
			int sessionMode = 0;
			if(this.session.getMode() == 1 ) {
				sessionMode = 1;
			} else if(this.chatTarget.getType() == 0 && this.chatTarget.isVisible()
					&& this.chatTarget.getContactId() <= 0){
				sessionMode = 2;
			}
			//更新新消息提示
			updateMessageCount();
			//绑定列表的触摸监听器
			this.messageListView.setOnTouchListener(this.listTouchListener);
			// The adapter holds this.messages itself, so later refills in loadMessages show up
			// after notifyDataSetChanged.
			this.messageAdapter = new SessionAdapter(this, this.messages, sessionMode, this.messageListView);
			this.messageListView.setAdapter(messageAdapter);

			if(this.fromShare){
				// The static SharePicAndMoney.shareType picks what was shared: 0 puts text into
				// the input bar, 1 sends the shared file, 2 sends an image.
				Uri uri = (Uri) getIntent().getParcelableExtra("share_image_path");
				String shareContent = getIntent().getStringExtra("share_content");
				switch (SharePicAndMoney.shareType) {
					case 0: {
						// Posted so the text is applied on the UI thread after the current setup
						// work has run.
						this.inputBar.post(new ShareTextTask(this, shareContent));
						break;
					}
					case 1: {
						ChatMessageList shareSession = this.session;
						// The builder is chosen by session list type 1, 2 or 3; any other type
						// hands null to sendMessage.
						sendMessage(shareSession.getType() == 1
								? ((ChatSession) shareSession).createFileMessage(SharePicAndMoney.sharedFilePath, "")
								: shareSession.getType() == 2
								? ((GroupSession) shareSession).createFileMessage(SharePicAndMoney.sharedFilePath, "")
								: shareSession.getType() == 3
								? ((MultiChatSession) shareSession).createDocumentMessage(SharePicAndMoney.sharedFilePath)
								: null);
						break;
					}
					case 2: {
						// 缩略图和发送用的图片
						byte[] thumbData = BitmapUtils.compressImage(this, uri, 75, 200, 200);
						byte[] imageData = BitmapUtils.compressImage(this, uri, 75, 800, 800);
						String thumbPath = AppPaths.imageDir + System.currentTimeMillis() + "Thumb.jpg";
						try {
							FileUtils.saveBitmap(BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length,
									BitmapUtils.getDecodeOptions()), thumbPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ChatMessageList shareSession = this.session;
						sendMessage(shareSession.getType() == 1
								? ((ChatSession) shareSession).createImageMessage(SharePicAndMoney.sharedFilePath, thumbPath, imageData, "")
								: shareSession.getType() == 2
								? ((GroupSession) shareSession).createImageMessage(SharePicAndMoney.sharedFilePath, thumbPath, imageData, "")
								: shareSession.getType() == 3
								? ((MultiChatSession) shareSession).createImageMessage(SharePicAndMoney.sharedFilePath, thumbPath, imageData)
								: null);
						break;
					}
					default:
						break;
				}
			}

			this.backButton.setBackgroundResource(R.drawable.common_back_selector);
			this.backButton.setOnClickListener(this.backClickListener);

			this.avatarView.setOnClickListener(avatarClickListener);
			updateNoticePanel();

			// 状态为2的助手：底部显示按钮代替输入框
			if(this.chatTarget.getType() == 3
					&& ((RobotInfo)this.chatTarget).getState() == 2){
				// Robots in state 2 get menu items 8, 4 and 10 and no input bar.
				RobotInfo robot = (RobotInfo)this.chatTarget;
				this.menuItemIds = new ArrayList<Integer>();
				this.menuItemIds.add(8);
				this.menuItemIds.add(4);
				this.menuItemIds.add(10);
				final ChatMessage flow = robot.getRootItem();
				final ProgressDialog progress =  DialogFactory.createProgressDialog(this, null,
						this.getString(R.string.assistant_card_wait), true);
				// The robot's root item labels the footer button with its sender text and gets a
				// listener tied to the progress dialog; without a root item, both the input bar
				// and the button are hidden.
				if(flow != null) {
					this.inputBar.setVisibility(View.GONE);
					this.footerButton.setVisibility(View.VISIBLE);
					flow.addListener(new DialogResultListener(this, progress, robot));
					this.footerButton.setText(flow.getSender());
					this.footerButton.setVisibility(View.VISIBLE);
					this.footerButton.setOnClickListener(new ButtonClickListener(this,flow, progress));
				} else {
					this.inputBar.setVisibility(View.GONE);
					this.footerButton.setVisibility(View.GONE);
				}
				if(!AppCore.getInstance().getMediaPager().isLoaded() && !this.menuItemIds.contains(10)){
					this.menuItemIds.add(10);
				}
			} else {
				this.inputBar.setVisibility(View.VISIBLE);
				this.footerButton.setVisibility(View.GONE);
				this.inputBar.addTextWatcher(this.inputWatcher);
				//助手的菜单项
				if(this.chatTarget.getType() == 3){
					this.menuItemIds = new ArrayList<Integer>();
					this.menuItemIds.add(8);
					this.menuItemIds.add(4);
					this.menuItemIds.add(10);
				}
				else if(this.chatTarget.isBlocked())
				{
					this.inputBar.setInputEnabled(false);
				}
			}

			this.sessionIndex = getIntent().getIntExtra("sessionIndex", 0);
			this.messageIndex = getIntent().getIntExtra("messageIndex", 0);

			// Both indexes default to 0, so locateMessage runs only when the intent gave positive
			// values for both.
			if (sessionIndex > 0 && messageIndex > 0) {
				locateMessage();
			}

		}else {
			finish();
			Logger.logErrorWithTag(logTag, logTag + " >> onCreate >> initResult is false");
		}

		// Runs on both branches, including after finish when setup failed.
		super.initChat();
	}

	@Override
	protected final List getMessageTypes() {
		// Null unless the target is a robot, because initChat sets it only for type 3.
		return this.menuItemIds;
	}

	/**
	 * 重置时间戳
	 */
	@Override
	public final void resetTimestamp() {
		// -1 is both the local reset value and the value written to the session.
		this.currentTimestamp = -1;
		this.session.updateTimestamp(this.currentTimestamp);
	}

	@Override
	protected final void loadMessages() {
		super.loadMessages();
		// Cleared first so repeated loads do not duplicate rows; earlier messages are then copied
		// in the session's order.
		this.messages.clear();

		final List chatMessageList = this.session.getPreviousMessages();
		for (int i = 0; i < chatMessageList.size(); ++i) {
			final BaseMessage chatMessage = (BaseMessage) (chatMessageList.get(i));

			this.messages.add(chatMessage);
		}
	}

	@Override
	protected final void initRefreshListener() {
		this.refreshListener = new SingleChatRefreshListener(this);
	}

	@Override
	protected final void initRecordListener() {
		this.recordListener = new SingleChatRecordListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 1 is checked before any request code. The file picker's size extra is parsed
		// as a long: 0 is refused, a value above 10485760 is refused, and anything else is sent as
		// a file message.
		if (resultCode == 1) {
			String resourceId = data.getStringExtra("contentid");
			String path = data.getStringExtra("filename");
			String size = data.getStringExtra("filesize");
			if (Long.valueOf(size) == 0L){
				ToastUtils.showShortResource(R.string.basechat_dirisnull_resend);
			}else if(Long.valueOf(size)>10485760L) {
				ToastUtils.showShortResource(R.string.basechat_filesize_outbound);
			}else {
				sendMessage(this.session.createFileMessageFromId(path,size,resourceId));
			}
		}else if(requestCode==983041){
			updateNoticePanel();
			if(!this.chatTarget.isBlocked())
			{
				this.inputBar.setInputEnabled(true);
			} else {
				this.inputBar.setInputEnabled(false);
			}
		}else if(requestCode == 983042){
			updateNoticePanel();
			if(!this.chatTarget.isBlocked())
			{
				this.inputBar.setInputEnabled(true);
			} else {
				this.inputBar.setInputEnabled(false);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the extra views are bound before initChat,
		// which uses tipPanel, tipText and footerButton.
		setContentView(R.layout.activity_chat_single);

		super.onCreate(savedInstanceState);

		this.footerButton = (Button)findViewById(R.id.activity_chat_footer_button);
		this.tipPanel =  findViewById(R.id.chat_top_cm_tip_panel);
		this.tipText = (TextView)findViewById(R.id.chat_top_cm_tip);
		initChat();
	}

	@Override
	protected void onDestroy() {
		if (null != this.session) {
			this.session.clearListener();

			// A session with no messages is removed, so opening a chat and leaving it without
			// sending leaves no empty entry in the store.
			if(this.session.getMsgCount() <=0){
				this.sessionManager.removeItem(this.session);
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (null != this.session) {
			// Failed messages are retried and the listener re-attached on each return to the
			// screen, before the adapter redraws.
			this.session.resendFailedMessages();
			this.session.setListener(this.sessionListener);
			this.messageAdapter.notifyDataSetChanged();
		}
		// Avatar choice: a null target gets the generic portrait. Mode 0 contacts load their first
		// portrait asynchronously or fall back to a default. Other mode 0 targets except type 2
		// with an eight-digit id are checked against the robot list. Mode 1 uses the Fetion entry
		// or the Fetion default.
		if(this.chatTarget == null) {
			this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.otherPortrait, this));
		}
		else if (this.session.getMode() == 0) {
			if(this.chatTarget.getType() == 0){
				//显示联系人头像
				Contact contact = (Contact)this.chatTarget;
				PortraitImageLoader head = contact.getPortraitAt(0);
				if(head != null){
					//异步加载头像
					this.portraitLoader.displayBitmap(head.portraitId,this.chatTarget.getType(),this.avatarView,
							PortraitHelper.getContactPortrait(this.chatTarget));
				}else {
					this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.getContactPortrait(this.chatTarget), this));
				}
			}else if(this.chatTarget.getType() != 2){
				if(ContactStore.isEightDigitId(this.chatTarget.getContactId())){
					//判断是否为机器人
					RobotInfo robot = this.robotManager.findItemById(this.chatTarget.getContactId()) ;
					if(robot != null){
						//这个字段判断是有无头像
						if(robot.getPortrait(0) != null ){
							//机器人头像缩略图
							Bitmap bitmap = robot.getThumbnail();
							if(bitmap == null){
								bitmap = PortraitHelper.getContactPortrait(robot);
							}
							this.avatarView.setImageBitmap(
									PortraitHelper.toRoundedAvatar(bitmap,this));
						}else {
							this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.getContactPortrait(this.chatTarget),
									this));
						}
					}else {
						this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.getContactPortrait(this.chatTarget),
								this));
					}
				}
			}
		} else if (this.session.getMode() == 1) {
			PortraitItem item = this.fetionContactManager.findItemById(this.chatTarget.getContactId());
			if (null == item) {
				this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.fetionPortrait, this));
			} else {
				this.avatarView.setImageBitmap(PortraitHelper.toRoundedAvatar(PortraitHelper.getContactPortrait(item), this));
			}
		}

		updateTitle();
		// AppCore.pendingCount holds this session's id while the screen is in front; onStop puts
		// it back to 0.
		AppCore.pendingCount =  this.session.getSessionId();
		//状态为2的助手，列表定位到最后
		if(this.chatTarget.getType() == 3
				&& ((RobotInfo)this.chatTarget).getState() == 2){
			// Posted so the scroll to the last row happens after the list has been laid out.
			this.messageListView.post(new SingleChatScrollToEndTask(this));
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		AppCore.pendingCount = 0;
		super.onStop();
	}

	@Override
	protected final void initActionListener() {
		this.actionListener = new SingleChatActionListener(this);
	}

	@Override
	protected final ChatMessageList getCurrentList() {
		return this.session;
	}

	@Override
	protected final List getMessages() {
		return this.messages;
	}

	@Override
	protected final void scrollToBottom() {
		//更新新消息提示
		updateMessageCount();
		// updateMessageCount refreshes messageCount before it is used to select the last row.
		messageAdapter.notifyDataSetChanged();
		// messageCount - 1 is the position of the last row.
		messageListView.setSelection(messageCount - 1);
	}
}
