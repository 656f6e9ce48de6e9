/*
 * Keeps the state of one group chat (id, name, portrait index and thumbnail file, member ids,
 * sequence counters) and connects it to an SDK Group session held in the session field. The
 * create*Message methods build an outgoing message from the local contact, attach an SDK transfer,
 * start it, append the message and notify the data cache. Each on*Received handler drops senders
 * not in members, copies the session's last sequence, persists the session, builds the message and
 * notifies the cache, statistics, notifier and the optional GroupSessionListener. Membership
 * callbacks edit members, post system text messages and queue unknown contacts on a
 * ContactInfoEngine that reports back through onContactReady. setSession must be called before any
 * method that uses session, because the constructor leaves it null.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.b.a.request.EmoticonCacheNode;
import com.sdk.client.request.entity.FileDetail;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.Group;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferObserver;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.MovieLoader;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * @brief 群组会话
 */
public class GroupSession extends ChatMessageList implements TransferObserver, EngineListener {

	/** 日志 **/
	private static final String TAG = GroupSession.class.getSimpleName();

	/** @brief 会话存储路径 **/
	public static final String sessionDir;

	static {
		// Computed once when the class is initialised, so it holds the value accountDir had at
		// that moment. Thumbnails are stored in it as sessionDir + thumbFileName + "_thumb.jpg".
		sessionDir = new StringBuilder().append(AppPaths.accountDir).append(".sessiongroup/").toString();
	}

	/** @brief 回话头像 **/
	private Bitmap portraitBitmap;

	/** @brief 群名 **/
	private String groupName;

	/** @brief 群组Id **/
	private long groupId;

	/** @brief 待邀请成员ID */
	private ArrayList invitedIds;

	/** @brief 群成员ID列表 */
	private ArrayList members;

	/** @brief 头像序号 **/
	private long portraitIndex;

	/** @brief 最近聊天消息序号 **/
	private long lastSeq;

	/** @brief 最新聊天消息序号 **/
	private long serverSeq;

	/** @brief 头像文件名 */
	private String thumbFileName;

	/** @brief sdk会话 */
	private Group session;

	/**
	 * Optional UI callback. Every notification below checks it for null first, so a session with
	 * no listener still updates its own state and the data cache.
	 */
	private GroupSessionListener listener;

	/**
	 * Path of a picture picked as a custom portrait. loadLocalImage uploads it,
	 * onPortraitPictureSet moves it into sessionDir, and onLeft and onCreateFailed delete it while
	 * portraitIndex is 0 or below.
	 */
	private String localImagePath;

	/**
	 * Ids reported by onMemberList that had no local contact. onContactReady removes an entry once
	 * its contact is found. Entries still present are enqueued again on every later onMemberList
	 * call, because the list is never cleared there.
	 */
	private ArrayList newMemberIds;

	public void clearListener() {
		this.listener = null;
	}

	public GroupSessionListener getListener() {
		return listener;
	}

	/**
	 * Ten built-in portraits for portraitIndex 1 to 10, looked up at index - 1. Any other index
	 * falls back to the default group head.
	 */
	private static int[] portraitResIds = new int[] { R.drawable.group_portrait_football,
			R.drawable.group_portrait_basketball, R.drawable.group_portrait_music, R.drawable.group_portrait_leisure,
			R.drawable.group_portrait_health, R.drawable.group_portrait_pet, R.drawable.group_portrait_fare,
			R.drawable.group_portrait_party, R.drawable.group_portrait_market, R.drawable.group_portrait_festival
	};

	/**
	 * Starts with empty id lists, no bitmap and no SDK session. The lookup engine gets this object
	 * as its listener, so contacts it finishes are reported back here.
	 */
	public GroupSession() {
		super();

		invitedIds = new ArrayList(); // 受邀者
		members = new ArrayList();
		newMemberIds = new ArrayList();
		portraitBitmap = null;
		setType(2);

		inviteQueue = new ContactInfoEngine(0);
		inviteQueue.setListener(this);
	}

	public static int getPortraitResId(long index) {
		// Maps an index to a drawable with the same 1-to-10 rule as getPortraitBitmap. For
		// example, 3 gives portraitResIds[2] (the music picture), and 0, 11 or 300 give
		// group_head_default.
		return index > 0 && index <= 10 ? portraitResIds[(int) index - 1] : R.drawable.group_head_default;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getPortraitIndex() {
		return portraitIndex;
	}

	public String getThumbFileName() {
		return thumbFileName;
	}

	public Bitmap getPortraitBitmap() {
		// Decodes a new bitmap from resources on every call and does not reuse the previous
		// portraitBitmap. Indices outside 1 to 10, including values above 255, get the default
		// head, and the thumbnail file in sessionDir is never read here. Example: index 10 decodes
		// portraitResIds[9]. The int cast happens before the range check, but pidx is only used
		// inside the range.
		int pidx = (int) portraitIndex;

		if (portraitIndex > 0 && portraitIndex <= portraitResIds.length)
			portraitBitmap = BitmapFactory.decodeResource(AppCore.getInstance().getResources(),
					portraitResIds[pidx - 1]);
		else
			portraitBitmap = BitmapFactory.decodeResource(AppCore.getInstance().getResources(),
					R.drawable.group_head_default);

		return portraitBitmap;
	}

	public long getLastSeq() {
		return lastSeq;
	}

	public long getServerSeq() {
		return serverSeq;
	}

	public Group getSession() {
		return session;
	}

	public int getMemberCount() {
		// Counts confirmed members only. Ids waiting in invitedIds are not included.
		return members.size();
	}

	/**
	 * @note 推送群组信息
	 */
	public void pushGroupInfo() {
		// The title and portrait index are set on the SDK group before create(), so they go out
		// with the create request. session must already be set.
		session.setTitle(groupName);
		session.setPortraitIndex(portraitIndex);
		session.create();
	}

	/**
	 * @note 修改群头像为内置头像 (1 to 10); onPortraitIndexSet applies it once the server agrees
	 */
	public void modifyPortrait(long index) {
		session.sendPortraitIndex(index);
	}

	/**
	 * @note 请求同步 lastseq 后面的消息 (此为同步群)
	 */
	public void syncLastSeq() {
		// lastSeq is refreshed from session.getLastSeq() by every receive handler below, so the
		// seek starts after the last message handled here.
		session.sendSeek(lastSeq);
	}

	/**
	 * @note 推送群成员信息
	 */
	public void pushMembers(ArrayList ids) {
		// Passes the ids to the SDK unchanged. members changes only when a membership callback
		// reports the result.
		session.addMembers(ids);
	}

	/**
	 * @note 请求群成员信息
	 */
	public void refreshMembers() {
		this.session.requestMembers();
	}

	/**
	 * @note 记录待邀请成员，群组创建后推送
	 */
	public void addInvitedIds(ArrayList list) {
		// Duplicates are kept, and ids are not checked against members.
		for (int i = 0; i < list.size(); i++) {
			// Every element must be a Long, or the cast throws ClassCastException. The ids wait
			// here until onCreated pushes them.
			invitedIds.add((Long) list.get(i));
		}
	}

	/**
	 * @note 邀请群成员操作
	 * 
	 * @param list
	 *            成员ID列表
	 */
	public void inviteMembers(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			// Ids invited here also stay in invitedIds. onRemoveMembersDone later uses that list to decide who
			// was removed.
			invitedIds.add((Long) list.get(i)); // 将用户加入受邀者
		}
		session.removeMembers(list);
	}

	/**
	 * @note 将收到的消息统一置为状态 5 并写入数据库
	 */
	public void resendFailedMessages() {
		// Does nothing unless getSentCount() is above zero. Otherwise it scans every message in
		// order. Each message with direction 2 and a status other than 5 gets status 5 and is
		// written to the store on its own. Example: three messages with directions 1, 2, 2 and
		// statuses 1, 1, 5 cause one update, for the second message. resetState runs once after
		// the scan.
		if (getSentCount() > 0) {
			for (int i = 0; i < size(); ++i) {
				BaseMessage msg = getMessageAt(i);

				if (msg.getDirection() == 2 && msg.getStatus() != 5) {
					msg.setStatus(5);
					getStore().updateMessage(msg); // 写入数据库
				}
			}
			resetState(); // 重置状态
		}
	}

	@Override
	public void onIdle() {
	}

	@Override
	public TextMessage createTextMessage(String content) {
		// Every create*Message method follows one pattern: the sender is the local contact, the
		// peer is groupId, and direction 1 and status 1 are set. A transfer is then bound both
		// ways and started, the message is appended, and the data cache is notified last so that
		// observers already see it in the list.
		TextMessage msg = new TextMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setContent(content);
		msg.setDirection(1);
		msg.setStatus(1);
		// The session gets groupId, the text and the message, and the message keeps the session
		// through setTransfer, so the two refer to each other.
		RemoteSession session = RemoteSession.create(groupId, content, msg);
		msg.setTransfer(session);
		session.sendText();
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public VideoMessage createVideoMessage(String filePath, String savePath, String title) {

		// File.length() returns 0 for a missing file, so a bad path gives an upload of zero length
		// rather than an exception. upload receives the length narrowed to int while setTotalBytes
		// keeps the long. The true flag is what separates this from createFileMessage, which
		// passes false.
		VideoMessage msg = new VideoMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setContent(title);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setState(1);
		msg.setSavePath(savePath);
		msg.setFilePath(filePath);
		msg.clearProgress();
		msg.resetCurrentChunk();
		msg.setChunkCount(0);
		FileTransfer transfer = FileTransfer.create(groupId, msg);
		msg.setTransfer(transfer);
		transfer.setCallback(msg);

		File file = new File(filePath);
		transfer.upload(file.getName(), (int) file.length(), true);
		msg.setTotalBytes(file.length());
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public CardMessage createCardMessage(long userId, String mobileNum, String name) {
		// The transfer is created with empty content. The card's user id, number and name travel
		// only as arguments to sendCard.
		CardMessage msg = new CardMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setCardName(name);
		msg.setCardUserId(userId);
		msg.setCardMobileNum(mobileNum);
		RemoteSession session = RemoteSession.create(groupId, "", msg);
		msg.setTransfer(session);
		session.sendCard(userId, mobileNum, name);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public ImageMessage createImageMessage(String filePath, String savePath, byte[] fileContent, String title) {

		// The bytes are already in memory: fileContent must be non-null, because its length, not
		// the file's length, is given to upload. filePath supplies only the file name, and
		// savePath becomes the thumbnail path.
		ImageMessage msg = new ImageMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setContent(title);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setTransferState(1);
		msg.setFilePath(filePath);
		msg.setThumbnailPath(savePath);
		msg.addChunk(fileContent);
		msg.resetProgress();
		msg.resetReceivedChunks();
		msg.setChunkCount(0);
		FileSession transfer = FileSession.openWithHandler(groupId, msg);
		msg.setTransfer(transfer);
		transfer.setTitle(title);
		File file = new File(filePath);
		transfer.upload(file.getName(), fileContent.length);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public ScratchMessage createScratchMessage(String filePath, String savePath, byte[] fileContent, String title) {
		ScratchMessage msg = new ScratchMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setContent(title);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setState(1);
		msg.setSavePath(filePath);
		msg.setFilePath(savePath);
		// A new name is built from the current time, such as imageDir + "Mask" + 1234 + ".jpg"
		// when currentTimeMillis returns 1234. Two calls in the same millisecond produce the same
		// name.
		msg.setFileName(AppPaths.imageDir + "Mask" + System.currentTimeMillis() + ".jpg");
		msg.addChunk(fileContent);
		msg.clearProgress();
		msg.resetCurrentChunk();
		msg.setChunkCount(0);
		FileSession transfer = FileSession.openWithHandler(groupId, msg);
		msg.setTransfer(transfer);
		// As in createImageMessage, fileContent.length sets the upload size, so fileContent must
		// be non-null.
		transfer.uploadScratch(new File(filePath).getName(), fileContent.length);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public FileMessage createFileMessage(String filePath, String content) {
		FileMessage fileMsg = new FileMessage(this);
		fileMsg.setTime(System.currentTimeMillis());
		fileMsg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		fileMsg.setPeerId(groupId);
		fileMsg.setContent(content);
		fileMsg.setDirection(1);
		fileMsg.setStatus(1);
		fileMsg.setTransferState(1);
		fileMsg.setFilePath(filePath);
		fileMsg.resetProgress();
		fileMsg.resetReceivedChunks();
		fileMsg.setChunkCount(0);
		FileTransfer transfer = FileTransfer.create(groupId, fileMsg);
		fileMsg.setTransfer(transfer);
		transfer.setCallback(fileMsg);
		File file = new File(filePath);
		// false marks a plain file upload. createVideoMessage passes true for the same call. The
		// total size is recorded after upload starts, from the same File.length() value.
		transfer.upload(file.getName(), (int) file.length(), false);
		fileMsg.setTotalSize(file.length());
		appendMessage(fileMsg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return fileMsg;
	}

	@Override
	public AudioMessage createVoiceMessage(String filePath) {
		// Start time 0 and size 1 are set on the message and passed to Transfer.create. The file
		// path is stored only on the message, because upload() takes no arguments.
		AudioMessage msg = new AudioMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setTransferState(1);
		msg.setFilePath(filePath);
		msg.setStartTime(0L);
		msg.setFileSize(1L);
		Transfer transfer = Transfer.create(groupId, 0L, 1L);
		transfer.setHandler(msg);
		// The Transfer is stored through setPlayer rather than setTransfer, and msg is its
		// handler.
		msg.setPlayer(transfer);
		transfer.upload();
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public KissMessage createKissMessage(String content) {
		KissMessage msg = new KissMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setContent(content);
		RemoteSession session = RemoteSession.create(groupId, "", msg);
		msg.setTransfer(session);
		session.sendKiss(content);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public EmoticonMessage createRichTextMessage(byte[] value, int width, int height) {
		// Only the digest bytes are sent. Width and height stay on the local message.
		EmoticonMessage msg = new EmoticonMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setDigest(value);
		msg.setWidth(width);
		msg.setHeight(height);
		RemoteSession session = RemoteSession.create(groupId, "", msg);
		msg.setTransfer(session);
		session.sendEmoticon(value);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	@Override
	public LocationMessage createLocationMessage(long latitude, long longitude, String content) {
		LocationMessage msg = new LocationMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(groupId);
		msg.setDirection(1);
		msg.setStatus(1);
		msg.setContent(content);
		msg.setLatitude(latitude);
		msg.setLongitude(longitude);
		RemoteSession session = RemoteSession.create(groupId, "", msg);
		msg.setTransfer(session);
		// Latitude and longitude are longs on both the message and the wire call. No conversion is
		// done here.
		session.sendLocationInSession(latitude, longitude, content);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * @note 根据收到的文件构造视频消息并开始下载
	 */
	private VideoMessage buildVideoMessage(FileTransfer transfer) {
		// Shared by onFileReceived (names ending in mp4) and onVideoReceived. setPeerId is called
		// twice, and the second call wins, so the stored peer is the local contact, as in every
		// receive handler here.
		VideoMessage msg = new VideoMessage(this);
		msg.setPeerId(transfer.getReceiverId());
		msg.setTime(transfer.getTime());
		msg.setSenderId(transfer.getSenderId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setContent(transfer.getContent());
		msg.setDirection(2);
		msg.setState(0);
		msg.setTotalBytes(transfer.getFileSize());
		msg.setReceivedBytes(transfer.getOffset());
		msg.setTransfer(transfer);
		msg.clearProgress();
		msg.resetCurrentChunk();
		msg.setChunkCount(transfer.getChunkCount());
		// The save path under the app's private files directory is named by the current time in
		// milliseconds. The downloaded file itself goes to downloadPath.
		msg.setSavePath(AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/"
				+ System.currentTimeMillis() + ".jpg");
		msg.setFilePath(downloadPath(transfer.getFileName()));
		// The message is registered as the callback before requestSync, so it is in place before
		// the transfer is asked to fetch data.
		transfer.setCallback(msg);
		transfer.requestSync();
		appendMessage(msg);
		onMessageSent(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.video, false);
		// notifyIfNeeded runs only when getSentCount() reports exactly 1 after this message. At 2
		// or more it is skipped. The receive handlers repeat this check, except
		// onEmoticonReceived.
		if (getSentCount() == 1) {
			MessageNotifier.getInstance().notifyIfNeeded();
		}
		return msg;
	}

	@Override
	public void onFileReceived(FileTransfer transfer) {
		// A sender not in members is dropped with no message and no listener call. This includes
		// every sender while members is still empty.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			// The extension is the text after the last dot, compared in lower case. "clip.MP4"
			// gives "mp4" and takes the video path. "notes" has no dot, so its last part is
			// "notes" and it is treated as a file. "a." splits to ["a"], because trailing empty
			// strings are dropped, so it is also a file.
			String[] parts = transfer.getFileName().split("\\.");
			BaseMessage msg;
			if (parts[parts.length - 1].toLowerCase().equals("mp4")) {
				// The video path starts the download and posts its own notifications. The file
				// branch below only attaches the download listener and does not call requestSync
				// here.
				msg = buildVideoMessage(transfer);
			} else {
				FileMessage fileMsg = new FileMessage(this);
				msg = fileMsg;
				fileMsg.setPeerId(transfer.getReceiverId());
				fileMsg.setTime(transfer.getTime());
				fileMsg.setSenderId(transfer.getSenderId());
				fileMsg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
				fileMsg.setContent(transfer.getContent());
				fileMsg.setDirection(2);
				fileMsg.setTransferState(0);
				fileMsg.setTotalSize(transfer.getFileSize());
				fileMsg.setChunkSize(transfer.getOffset());
				fileMsg.setTransfer(transfer);
				fileMsg.resetProgress();
				fileMsg.resetReceivedChunks();
				fileMsg.setChunkCount(transfer.getChunkCount());
				fileMsg.setFilePath(downloadPath(transfer.getFileName()));
				transfer.setCallback(fileMsg);
				appendMessage(msg);
				onMessageSent(msg);
				AppCore.getInstance().getDataCache().notifyChanged(this);
				AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.file, false);
				if (getSentCount() == 1) {
					MessageNotifier.getInstance().notifyIfNeeded();
				}
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onImageReceived(FileSession transfer) {
		// Images start downloading at once through requestSync, after the callback is attached.
		// The thumbnail and the full image get separate time-based names, read from two
		// currentTimeMillis calls that can differ.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			ImageMessage msg = new ImageMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(transfer.getContent());
			msg.setDirection(2);
			msg.setTransferState(0);
			msg.setFileSize(transfer.getFileSize());
			msg.setChunkSize(transfer.getChunkSize());
			msg.setTransfer(transfer);
			msg.resetProgress();
			msg.resetReceivedChunks();
			msg.setChunkCount(transfer.getChunkCount());
			msg.setThumbnailPath(AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/"
					+ System.currentTimeMillis() + ".jpg");
			msg.setFilePath(AppPaths.imageDir + System.currentTimeMillis() + ".jpg");
			transfer.setCallback(msg);
			transfer.requestSync();
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.image, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onTextReceived(RemoteSession transfer) {
		// Text needs no transfer. Only content and direction are set, and no status is set.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			TextMessage msg = new TextMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(transfer.getContent());
			msg.setDirection(2);
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onLocationReceived(RemoteSession transfer, long latitude, long longitude) {
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			LocationMessage msg = new LocationMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setDirection(2);
			msg.setContent(transfer.getContent());
			msg.setLatitude(latitude);
			msg.setLongitude(longitude);
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.location, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onCardReceived(RemoteSession transfer, long userId, String name, String description) {
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			CardMessage msg = new CardMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(transfer.getContent());
			msg.setDirection(2);
			msg.setCardName(description);
			msg.setCardUserId(userId);
			msg.setCardMobileNum(name);
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.card, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	/**
	 * Attachments and commands delivered inside a RemoteSession are ignored in group sessions, as
	 * are the empty overrides that follow.
	 */
	@Override
	public void onFileAttached(RemoteSession transfer, FileTransfer file) {
	}

	@Override
	public void onImageAttached(RemoteSession transfer, FileSession image, boolean flag) {
	}

	@Override
	public void onAudioAttached(RemoteSession transfer, Transfer audio) {
	}

	@Override
	public void onCommand(RemoteSession transfer, String command) {
	}

	@Override
	public void onEmoticonReceived(RemoteSession transfer, byte[] data) {
		// This handler differs from the others: it always calls notifyIfNeeded, without the
		// sent-count check, counts the message as an image in statistics, and registers it with
		// MovieLoader.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			EmoticonMessage msg = new EmoticonMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setDirection(2);
			msg.setDigest(data);
			msg.setTransfer(transfer);
			FileDetail cached = AppCore.getInstance().getEntryCache().findEntry(msg.emoticonId);
			// On a cache miss, the emoticon is registered with size -1 and a path under cacheDir
			// named by its id. The download is fed through the bound EmoticonCacheNode.
			if (cached == null) {
				// 本地无缓存，登记后下载
				EmoticonCacheNode stream = new EmoticonCacheNode();
				stream.setHandler(msg);
				msg.setEmoticonNode(stream);
				String path = EMOTICON_DIR + msg.emoticonId + ".gif";
				msg.setFilePath(path);
				FileDetail detail = new FileDetail();
				detail.setFileName(path);
				detail.setThumbUrl(path);
				detail.setBigThumbUrl(msg.emoticonId);
				detail.setIconState(-1L);
				AppCore.getInstance().getEntryCache().saveEntry(detail);
			} else {
				msg.setWidth(cached.getWidth());
				msg.setHeight(cached.getHeight());
				msg.setFilePath(cached.getFileName());
				if (new File(cached.getFileName()).exists()) {
					msg.setGifStatus(2);
				}
			}
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.image, false);
			MessageNotifier.getInstance().notifyIfNeeded();
			// MovieLoader gets the session id and message id, so the message can be found again
			// when its animation is loaded.
			MovieLoader.getInstance().addPending(msg.getSession().getSessionId(), msg.getId());
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onAudioReceived(Transfer transfer) {
		// The audio is saved under audioDir with a time-based .amr name. The duration is stored as
		// the start time, autoplay is off, and the message listens to the transfer. The audio is
		// not fetched here.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			AudioMessage msg = new AudioMessage(this);
			msg.setPlayer(transfer);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setDirection(2);
			msg.setTransferState(0);
			msg.setFilePath(AppPaths.audioDir + System.currentTimeMillis() + ".amr");
			msg.setStartTime(transfer.getDuration());
			msg.setFileSize(transfer.getSize());
			msg.setAutoPlay(false);
			transfer.setListener(msg);
			msg.setPlayPosition(0);
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.audio, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onVideoReceived(FileTransfer transfer) {
		// Uses the same member check and sequence update as the other handlers, then delegates to
		// buildVideoMessage, which handles the download and notifications.
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			VideoMessage msg = buildVideoMessage(transfer);
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onScratchReceived(FileSession transfer) {
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			ScratchMessage msg = new ScratchMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(transfer.getContent());
			msg.setDirection(2);
			msg.setState(0);
			// The file size is narrowed to int for setTotalSize.
			msg.setTotalSize((int) transfer.getFileSize());
			msg.setChunkSize(transfer.getChunkSize());
			msg.setTransfer(transfer);
			msg.clearProgress();
			msg.resetCurrentChunk();
			msg.setChunkCount(transfer.getChunkCount());
			msg.setFilePath(AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/"
					+ System.currentTimeMillis() + ".jpg");
			msg.setSavePath(AppPaths.imageDir + System.currentTimeMillis() + ".jpg");
			// Three separate time-based names are produced: a private-directory file path, a save
			// path in imageDir and a "Mask" file name in imageDir.
			msg.setFileName(AppPaths.imageDir + "Mask" + System.currentTimeMillis() + ".jpg");
			transfer.setCallback(msg);
			transfer.requestSync();
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.scrach, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onKissReceived(RemoteSession transfer) {
		if (isMember(transfer.getSenderId())) {
			lastSeq = session.getLastSeq();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			KissMessage msg = new KissMessage(this);
			msg.setPeerId(transfer.getReceiverId());
			msg.setTime(transfer.getTime());
			msg.setSenderId(transfer.getSenderId());
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(transfer.getContent());
			msg.setDirection(2);
			appendMessage(msg);
			onMessageSent(msg);
			AppCore.getInstance().getDataCache().notifyChanged(this);
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.kiss, false);
			if (getSentCount() == 1) {
				MessageNotifier.getInstance().notifyIfNeeded();
			}
			if (listener != null)
				listener.onMessageReceived(msg);
		}
	}

	@Override
	public void onVideoAttached(RemoteSession transfer, FileTransfer video) {
	}

	public void setListener(GroupSessionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMembersInvited(ArrayList list) {
		if (list.size() > 0) {
			StringBuilder builder = new StringBuilder();
			ContactStore pc = AppCore.getInstance().getSyncManager();
			for (int i = 0; i < list.size(); i++) {
				if (!isMember(((Long) list.get(i)).longValue())) {
					members.add((Long) list.get(i));
					Contact contact = pc.findContactById(((Long) list.get(i)).longValue());
					if (contact != null) {
						builder.append(contact.getDisplayName() + ",");
					}
				}
			}
			String from = AppCore.getInstance().getString(R.string.main_indicator_myself);
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			addTextMessage(String.format(AppCore.getInstance().getString(R.string.join_group), from,
					builder.toString()));
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			if (listener != null) {
				listener.onInviteSuccess();
				listener.onMemberListChanged();
			}
		}
	}

	@Override
	public void onMembersAdded(ArrayList list, long inviterId) {
		// The prefix is "myself" plus will_group when the local user invited, the inviter's name
		// plus will_group when it is known and not blank, and empty otherwise. Each newly added id
		// produces one notice: the prefix plus join_group_one filled with the contact's mood, or
		// "userid" followed by the id. Example: the local user invites 42 and 42 is unknown, so
		// the notice is the prefix + "userid42" and 42 is queued.
		if (list.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			ContactStore pc = AppCore.getInstance().getSyncManager();
			if (inviterId == pc.getSelfContact().getContactId()) {
				buffer.append(AppCore.getInstance().getString(R.string.main_indicator_myself))
						.append(AppCore.getInstance().getString(R.string.will_group));
			} else {
				Contact contact = pc.findContactById(inviterId);
				if (contact != null) {
					String name = contact.getDisplayName();
					if (!StringUtils.isBlank(name)) {
						buffer.append(name).append(AppCore.getInstance().getString(R.string.will_group));
					}
				}
			}
			ArrayList notices = new ArrayList();
			// 需要拉取资料的成员
			ArrayList unknownIds = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				if (!isMember(((Long) list.get(i)).longValue())) {
					members.add((Long) list.get(i));
					Contact contact = pc.findContactById(((Long) list.get(i)).longValue());
					String text;
					if (contact != null) {
						boolean queued;
						// An id is queued for lookup at most once: when the contact is incomplete,
						// when it has no mood, or when no contact exists. The queued flag
						// prevents adding it twice.
						if (contact.needsLoad()) {
							unknownIds.add((Long) list.get(i));
							queued = true;
						} else {
							queued = false;
						}
						String nickname = contact.getMood();
						if (!StringUtils.isBlank(nickname)) {
							text = String.format(AppCore.getInstance().getString(R.string.join_group_one), nickname);
						} else {
							text = "userid" + list.get(i);
							if (!queued) {
								unknownIds.add((Long) list.get(i));
							}
						}
					} else {
						text = "userid" + list.get(i);
						unknownIds.add((Long) list.get(i));
					}
					notices.add(buffer.toString() + text);
				}
			}
			// The whole incoming list goes to the store, including ids that were already members
			// and were skipped above.
			pc.addMissingContacts(list);
			for (int i = 0; i < unknownIds.size(); i++) {
				inviteQueue.enqueue(((Long) unknownIds.get(i)).longValue(), 0);
			}
			// The engine is started only when idle. A running engine picks up the new entries from
			// its queue.
			if (!inviteQueue.isRunning())
				inviteQueue.start();
			AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
			if (notices.size() > 0) {
				// All notices are posted as one batch, so the listener gets one onMessagesReceived
				// call.
				addTextMessages(notices);
			}
			if (listener != null)
				listener.onMemberListChanged();
		}
	}

	@Override
	public void onMemberList(ArrayList list) {
		int i = 0;
		ContactStore pc = AppCore.getInstance().getSyncManager();
		// 移除已不在列表中的成员
		for (int pos = members.size() - 1; pos >= 0; pos--) {
			boolean missing = true;
			for (int k = 0; k < list.size(); k++) {
				if (((Long) members.get(pos)).longValue() == ((Long) list.get(k)).longValue()) {
					missing = false;
					break;
				}
			}
			if (missing) {
				// pos is an int, so this is ArrayList.remove(int), which removes by index. The
				// remove at the later membership step passes an Object and removes by value.
				members.remove(pos);
			}
		}
		for (int pos = 0; pos < list.size(); pos++) {
			if (!isMember(((Long) list.get(pos)).longValue())) {
				members.add((Long) list.get(pos));
				if (pc.findContactById(((Long) list.get(pos)).longValue()) == null) {
					newMemberIds.add((Long) list.get(pos));
				}
			}
		}
		pc.addMissingContacts(newMemberIds);
		for (; i < newMemberIds.size(); i++) {
			inviteQueue.enqueue(((Long) newMemberIds.get(i)).longValue(), 2);
		}
		if (!inviteQueue.isRunning())
			inviteQueue.start();
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
		if (listener != null)
			listener.onMemberListChanged();
	}

	@Override
	public void onMembersRemoved(ArrayList list, long operatorId) {
		ContactStore pc = AppCore.getInstance().getSyncManager();
		StringBuilder builder = new StringBuilder();
		boolean hasNames = false;
		boolean selfQuit = false;
		for (int i = 0; i < list.size(); i++) {
			// 自己被移出群组
			if (((Long) list.get(i)).longValue() == pc.getSelfContact().getContactId()) {
				Group current = session;
				onLeft();
				return;
			}
			if (operatorId == ((Long) list.get(i)).longValue()) {
				selfQuit = true;
			}
			if (isMember(((Long) list.get(i)).longValue())) {
				// list.get returns Object, so this calls remove(Object), which removes the first
				// Long equal to the id.
				members.remove(list.get(i));
				Contact contact = pc.findContactById(((Long) list.get(i)).longValue());
				if (contact != null) {
					builder.append(contact.getDisplayName() + ",");
					hasNames = true;
				}
			}
		}
		if (hasNames) {
			builder.deleteCharAt(builder.length() - 1);
			if (selfQuit) {
				addTextMessage(String.format(AppCore.getInstance().getString(R.string.quit_group), builder.toString()));
			} else {
				Contact contact = pc.findContactById(operatorId);
				if (contact != null) {
					String name = contact.getDisplayName();
					addTextMessage(String.format(AppCore.getInstance().getString(R.string.kick_group), name,
							builder.toString()));
				}
			}
		}
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
		if (listener != null)
			listener.onMemberListChanged();
	}

	@Override
	public void onCreating() {
		if (listener != null)
			listener.onCreateStarted();
	}

	@Override
	public void onCreated(Group session) {
		// The parameter session shadows the field. groupId is read from the parameter, while
		// invited ids are pushed through this.session. groupId is set before addItem, so the cache
		// receives the item with its id.
		groupId = session.id;
		AppCore.getInstance().getDataCache().addItem(this);

		this.session.addMembers(invitedIds);
		// Cleared right after the push, so the pending invitations are sent only once.
		invitedIds.clear();

		// An index of 0 means a picked picture is uploaded, so localImagePath must be non-null
		// here, because new File(null) throws NullPointerException.
		if (portraitIndex == 0) {
			loadLocalImage(localImagePath);
		}
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onCreateGroupSuccess();

	}

	@Override
	public void onPortraitPicture(Group session, byte[] data) {
		portraitIndex = session.getPortraitIndex();

		// The previous thumbnail is deleted first. Its name may equal the new one, in which case
		// the file is simply rewritten.
		if (thumbFileName != null && thumbFileName.length() > 0) {
			File old = new File(sessionDir + thumbFileName + "_thumb.jpg");
			if (old.exists())
				FileUtils.deleteFile(old);
		}

		// The file is named by the group id, for example sessionDir + "123_thumb.jpg" for group
		// 123. The index and thumbnail name are stored together, so onLeft can find the file
		// again.
		thumbFileName = String.valueOf(session.id);
		File f = new File(sessionDir + thumbFileName + "_thumb.jpg");
		FileUtils.writeBytes(f, data);
		portraitBitmap = null;

		// 更新数据库
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

		if (listener != null)
			listener.onGroupInfoChanged();

		if (AppCore.getInstance().getFeedManager().getListener() != null) {
			AppCore.getInstance().getFeedManager().getListener().onChanged();
		}

	}

	@Override
	public void onLeft() {
		// Cleanup depends on the portrait index. Above 255 the downloaded thumbnail in sessionDir
		// is deleted. At 0 or below, a non-empty localImagePath is deleted. For 1 to 255, a
		// built-in resource, no file is touched. Example: index 300 with thumbFileName "123"
		// deletes 123_thumb.jpg.
		if (portraitIndex > 255) {
			File f = new File(sessionDir + thumbFileName + "_thumb.jpg");
			if (f.exists()) {
				FileUtils.deleteFile(f);
			}
		} else if (portraitIndex <= 0 && !TextUtils.isEmpty(localImagePath)) {
			File f = new File(localImagePath);
			if (f.exists()) {
				FileUtils.deleteFile(f);
			}
		}
		// Removal from the cache and the group list refresh run whatever the portrait state.
		AppCore.getInstance().getDataCache().removeItem(this);
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onGroupClosed();
	}

	@Override
	public void onRenamed(Group session) {
		// Only the name is taken from the SDK group. It is persisted before the list refresh, so
		// the refreshed list shows the new title.
		groupName = session.getTitle();
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onUploadThemeSuccess();

		if (AppCore.getInstance().getFeedManager().getListener() != null) {
			AppCore.getInstance().getFeedManager().getListener().onChanged();
		}
	}

	@Override
	public void onAddMembersFailed() {

		if (listener != null)
			listener.onPaused();
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public void onPortraitIndexSet(Group session) {
		// Clearing portraitBitmap does not affect getPortraitBitmap, which decodes again on every
		// call.
		portraitIndex = session.getPortraitIndex();
		portraitBitmap = null;
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onUploadHeadSuccess();

		if (AppCore.getInstance().getFeedManager().getListener() != null) {
			AppCore.getInstance().getFeedManager().getListener().onChanged();
		}
	}

	@Override
	public void onRenameFailed() {
		if (listener != null)
			listener.onResumed();
	}

	public void setPortraitIndex(long index) {
		this.portraitIndex = index;
	}

	@Override
	public void onPortraitPictureSet(Group session) {
		portraitIndex = session.getPortraitIndex();

		// localImagePath must be non-null. The picked picture is moved to sessionDir + groupId +
		// "_thumb.jpg", and thumbFileName becomes the group id, so the later deletes in onLeft and
		// onPortraitPicture find that file.
		File f = new File(localImagePath);
		File thumb = new File((sessionDir + groupId + "_thumb.jpg"));
		f.renameTo(thumb);// 临时文件转换为头像文件
		thumbFileName = String.valueOf(groupId);

		portraitBitmap = null;
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

		if (listener != null)
			listener.onUploadHeadSuccess();
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public void onPortraitFailed() {

		if (listener != null)
			listener.onResumed();
	}

	public void setLastSeq(long lastSeq) {
		this.lastSeq = lastSeq;
	}

	@Override
	public void onRenamedByOther(Group session) {
		groupName = session.getTitle(); // 更新会话名
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onGroupInfoChanged();

		if (AppCore.getInstance().getFeedManager().getListener() != null) {
			AppCore.getInstance().getFeedManager().getListener().onChanged();
		}
	}

	public void setThumbFileName(String thumbFileName) {
		this.thumbFileName = thumbFileName;
	}

	@Override
	public void onRemoveMembersFailed() {
		if (listener != null)
			listener.onRetry();
	}

	@Override
	public void onPortraitChangedByOther(Group session) {
		// An unchanged index does nothing, so a repeated notice for the same portrait causes no
		// request and no update.
		if (portraitIndex != session.getPortraitIndex()) {
			// Above 255 the portrait is fetched from the server, and the index is updated later in
			// onPortraitPicture. At 255 or below, the new index is applied directly and the cached
			// bitmap is dropped.
			if (session.getPortraitIndex() > 255) {

				session.requestPortrait();
			} else {
				portraitIndex = session.getPortraitIndex();
				portraitBitmap = null;
				AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

				if (listener != null)
					listener.onGroupInfoChanged();

				if (AppCore.getInstance().getFeedManager().getListener() != null) {
					AppCore.getInstance().getFeedManager().getListener().onChanged();
				}
			}

		}
	}

	public void setServerSeq(long serverSeq) {
		this.serverSeq = serverSeq;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	private ContactInfoEngine inviteQueue;

	/**
	 * @note 以文件名的最后一段拼出下载目录中的保存路径
	 */
	private static String downloadPath(String fileName) {
		// Keeps only the last path segment, then puts it under fileDir. "a/b/report.pdf" becomes
		// fileDir + "report.pdf". "." and ".." become "_" and "__". A null name becomes "null"
		// through String.valueOf.
		String name = new File(String.valueOf(fileName)).getName();
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return AppPaths.fileDir + name;
	}

	/**
	 * Each string becomes a ValueMessage sent by groupId to the local contact, with direction 2
	 * and status 5. The cache is notified once after all appends. An empty list still notifies the
	 * cache but does not call the listener.
	 */
	private void addTextMessages(ArrayList contents) {
		ArrayList ms = new ArrayList();
		for (String s : (ArrayList<String>) contents) {
			ValueMessage msg = new ValueMessage(this);
			msg.setTime(System.currentTimeMillis());
			msg.setSenderId(groupId);
			msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
			msg.setContent(s);
			msg.setDirection(2);
			msg.setStatus(5);
			appendMessage(msg);
			ms.add(msg);
		}
		AppCore.getInstance().getDataCache().notifyChanged(this);

		if (listener != null && ms.size() > 0)
			listener.onMessagesReceived(ms);
	}

	/**
	 * The single-message form of addTextMessages, with the same field values. It notifies the
	 * listener with onMessageReceived and returns the new message.
	 */
	private ValueMessage addTextMessage(String text) {
		ValueMessage msg = new ValueMessage(this);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(groupId);
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setContent(text);
		msg.setDirection(2);
		msg.setStatus(5);
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);

		if (listener != null)
			listener.onMessageReceived(msg);
		return msg;
	}

	@Override
	public void onCreateFailed() {
		// Same cleanup rules as onLeft. Here a null thumbFileName is checked explicitly, and an
		// empty localImagePath is not excluded.
		if (portraitIndex > 255) {
			if (thumbFileName != null) {
				File f = new File(sessionDir + thumbFileName + "_thumb.jpg");
				if (f.exists()) {
					FileUtils.deleteFile(f);
				}
			}
		} else if (portraitIndex <= 0 && localImagePath != null) {
			File f = new File(localImagePath);
			if (f.exists()) {
				FileUtils.deleteFile(f);
			}
		}
		// The cache removal and group refresh match onLeft, so a failed create leaves no entry
		// behind.
		AppCore.getInstance().getDataCache().removeItem(this);
		AppCore.getInstance().getContactListModel().refreshGroups();

		if (listener != null)
			listener.onCreateGroupFail();
	}

	public void addMember(long gid) {
		// Unlike the membership callbacks, this does not check isMember, so the same id can be
		// added twice.
		members.add(gid);
	}

	@Override
	public void onErrorRequest(Group session) {
		serverSeq = session.getMemberLimit();
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

		if (listener != null) {
			GroupSessionListener current = listener;
		}
	}

	public void sendMessage(String name) {
		// groupName is not changed here. onRenamed and onRenamedByOther are where it gets updated.
		session.renameTo(name);
	}

	@Override
	public void onSeekDone() {

		if (listener != null)
			listener.onQuitGroupSuccess();
	}

	public void setSession(Group session) {
		// Must be called before any method that touches session, including pushGroupInfo, the
		// callbacks that read session.getLastSeq() and loadLocalImage.
		this.session = session;
	}

	public void loadLocalImage(String filePath) {
		// A missing file does nothing: nothing is sent and localImagePath keeps its old value.
		// When the file exists, it is read fully into memory and the path is recorded before the
		// upload. A null filePath throws in the File constructor.
		File tmp = new File(filePath);
		if (tmp.exists()) {
			byte[] content = FileUtils.readBytes(tmp);
			localImagePath = filePath;
			session.sendPayload(content);
		}
	}

	public boolean isMember(long id) {
		// Linear scan. The long argument is boxed for Long.equals, so values are compared.
		// Example: members [3, 9] returns true for 9 on the second check.
		for (int i = 0; i < members.size(); ++i) {
			if (((Long) members.get(i)).equals(id))
				return true;
		}
		return false;
	}

	/**
	 * @note 退出群组: the reply closes the session (onLeft) or reports the failure (onLeaveFailed)
	 */
	@Override
	public void onReady() {
		session.sendLeave();
	}

	public void kickMember(long userId) {
		// members is left unchanged here.
		session.removeMember(userId);
	}

	public long getMemberId(int pos) {
		// pos must be from 0 to getMemberCount() - 1, or ArrayList throws
		// IndexOutOfBoundsException. The Long is unboxed to long.
		return (Long) members.get(pos);
	}

	@Override
	public void onRemoveMembersDone() {
		ContactStore pc = AppCore.getInstance().getSyncManager();
		Contact contact;
		// Walks invitedIds. Each id still in members is removed by value and, if its contact is
		// known, gets a kick_group notice naming "myself" as the actor. Example: invitedIds [4],
		// where 4 is a member named E: 4 leaves members and one notice is posted. invitedIds is
		// not cleared here.
		for (int i = 0; i < invitedIds.size(); ++i) {
			if (isMember(((Long) invitedIds.get(i)).longValue())) {
				members.remove(invitedIds.get(i));
				contact = pc.findContactById(((Long) invitedIds.get(i)).longValue());

				if (contact != null) {
					String from = AppCore.getInstance().getString(R.string.main_indicator_myself);
					addTextMessage(String.format(AppCore.getInstance().getString(R.string.kick_group), from,
							contact.getDisplayName()));
				}
			}
		}

		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

		if (listener != null)
			listener.onRemoveMemberSuccess();
	}

	public void inviteMember(long userId) {
		// Queues a contact lookup with 0, the value onMembersAdded uses, and starts the engine
		// only if it is idle. Neither members nor the SDK group is changed.
		inviteQueue.enqueue(userId, 0);

		if (!inviteQueue.isRunning())
			inviteQueue.start();
	}

	@Override
	public void onLeaveFailed() {
		if (listener != null)
			listener.onQuitGroupFail();
	}

	@Override
	public void onContactReady(long userId) {
		// Does nothing when the contact is still unknown. Otherwise the contact is added to the
		// store again and the id leaves newMemberIds, so the next onMemberList no longer enqueues
		// it. remove(Object) removes only the first matching entry.
		Contact contact = AppCore.getInstance().getSyncManager().findContactById(userId);
		if (contact != null) {
			AppCore.getInstance().getSyncManager().addContact(contact);
			boolean found = false;
			for (int i = 0; i < newMemberIds.size(); ++i) {
				if (((Long) newMemberIds.get(i)).longValue() == userId) {
					found = true;
					break;
				}
			}

			if (found) {
				newMemberIds.remove(Long.valueOf(userId));
			}
			if (listener != null)
				listener.onContactLoaded();
		}
	}
}
