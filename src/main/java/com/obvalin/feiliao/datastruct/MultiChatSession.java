/*
 * Keeps a broadcast-style message list of type 3 with a list of member ids, to which each outgoing
 * message is sent. Every create method builds a message with direction, status and send mode 1 and
 * with sender and peer both set to the own contact id. It then gives the message a transfer
 * object, starts the upload for media, appends the message and notifies the data cache.
 * sendToMembers later dispatches a message to all member ids by its type code, and sendTo first
 * replaces the members and then sends every message in the list. setMemberIds persists the session
 * through the session table.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.FileSession;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表.
 */
public final class MultiChatSession extends ChatMessageList {

	/**
	 * Only stored and handed out here, through setListener, clearListener and getListener.
	 */
	private MessageListener listener;
	/**
	 * Raw list holding Long values; every reader casts its entries to Long, so any other element
	 * type fails with ClassCastException.
	 */
	private ArrayList memberIds = new ArrayList();

	public MultiChatSession() {
		super();
		setType(3);
	}

	// 上传录音
	public final AudioMessage createVoiceMessage(String localPath,
			ArrayList segments) {
		// Sender and peer are both the own id; the recipients come from memberIds when
		// sendToMembers runs.
		AudioMessage msg = new AudioMessage(this);

		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setMode(1);
		msg.setFilePath(localPath);
		msg.setStartTime(0L);
		msg.setFileSize(1L);

		msg.setChunks(segments);
		// Duration is fileToAmrSize divided by 1000 with integer truncation, so 4500 gives 4.
		msg.setDuration(OpenCoreAmr.fileToAmrSize(0, localPath) / 1000);

		// 创建传输
		Transfer transfer = Transfer.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), 0L, 1L);
		// 设置handler为上传录音的实例
		transfer.setHandler((TransferHandler) msg);
		// The message acts as handler, player and stage callback of the transfer, and all three
		// are attached before startUpload is called.
		msg.setPlayer(transfer);
		transfer.setStageCallback((StageCallback) msg);
		// 启动传输过程
		transfer.startUpload();

		// The message is appended only after its upload has started, then the data cache is
		// notified for this list; the other create methods end the same way.
		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	public final ImageMessage createImageMessage(String objectKey,
			String thumbKey, byte[] data) {
		// data must be non-null, since its length is the upload size. The upload name is the last
		// segment of objectKey, so /img/a.jpg is sent as a.jpg.
		ImageMessage msg = new ImageMessage(this);

		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setMode(1);
		msg.setFilePath(objectKey);
		msg.setThumbnailPath(thumbKey);

		msg.addChunk(data);
		msg.resetProgress();
		msg.resetReceivedChunks();
		msg.setChunkCount(0);

		FileSession handler = FileSession.openWithHandler(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), msg);
		msg.setTransfer(handler);
		handler.setStageCallback((StageCallback) msg);
		handler.startUpload(new File(objectKey).getName(), data.length);

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 在群组中显示本机多媒体消息. 正在上传中的状态
	 */
	public final ScratchMessage createScratchMessage(String url,
			String localPath, byte[] thumb) {
		// url is both the save path and the source of the upload name, while localPath is only
		// stored; thumb must be non-null because its length is the upload size.
		ScratchMessage msg = new ScratchMessage(this);

		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setMode(1);
		msg.setSavePath(url);
		msg.setFilePath(localPath);
		// The mask name is time based: millis 123456 gives imageDir + "Mask123456.jpg". Two calls
		// in the same millisecond share one path.
		msg.setFileName(AppPaths.imageDir
				+ "Mask"
				+ Long.valueOf(System.currentTimeMillis()).toString()
				+ ".jpg");
		msg.addChunk(thumb);
		msg.clearProgress();
		msg.resetCurrentChunk();
		msg.setChunkCount(0);

		FileSession handler = FileSession.openWithHandler(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), msg);
		msg.setTransfer(handler);
		handler.setStageCallback((StageCallback) msg);
		handler.startScratchUpload(new File(url).getName(), thumb.length);

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	public final VideoMessage createAttachmentMessage(String thumbKey,
			String videoKey) {
		// Upload name and size come from the thumbKey file; videoKey is only stored as the save
		// path. A missing file has length 0, and the int cast truncates lengths above
		// Integer.MAX_VALUE.
		VideoMessage msg = new VideoMessage(this);

		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setMode(1);
		msg.setSavePath(videoKey);
		msg.setFilePath(thumbKey);
		msg.clearProgress();
		msg.resetCurrentChunk();
		msg.setChunkCount(0);

		// 创建传输
		FileTransfer transfer = FileTransfer.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), msg);
		msg.setTransfer(transfer);
		transfer.setStageCallback((StageCallback) msg);
		File file = new File(thumbKey);
		transfer.startUpload(file.getName(), (int) file.length(), true);

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 创建文件消息
	 */
	public final FileMessage createDocumentMessage(String url) {
		// The file length goes to startUpload as an int and to setTotalSize as a long; a missing
		// file gives 0 for both.
		FileMessage msg = new FileMessage(this);

		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setMode(1);
		msg.setFilePath(url);

		msg.resetProgress();
		msg.resetReceivedChunks();
		msg.setChunkCount(0);

		// 创建传输
		FileTransfer transfer = FileTransfer.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), msg);
		msg.setTransfer(transfer);
		transfer.setStageCallback((StageCallback) msg);
		File file = new File(url);
		transfer.startUpload(file.getName(), (int) file.length(), false);
		msg.setTotalSize(file.length());

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 创建personInfo消息
	 */
	public final CardMessage createCardMessage2(long userId, String mobileNum,
			String name) {
		// Card, emoticon, kiss and location messages get a RemoteSession with empty text and start
		// no upload; only createTextMessage passes its content to the session.
		CardMessage msg = new CardMessage(this);

		// 发送消息
		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);

		msg.setCardName(name);
		msg.setCardUserId(userId);
		msg.setCardMobileNum(mobileNum);

		msg.setTransfer(RemoteSession.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), "", msg));

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 创建emoticon消息
	 */
	public final EmoticonMessage createRawMessage(byte[] type, int id, int count) {
		// The three arguments are stored as digest, width and height as they stand.
		EmoticonMessage msg = new EmoticonMessage(this);

		// 发送消息
		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);

		msg.setDigest(type);
		msg.setWidth(id);
		msg.setHeight(count);

		msg.setTransfer(RemoteSession.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), "", msg));

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 创建kiss消息
	 */
	public final KissMessage createKissMessage(String pic_name) {
		KissMessage msg = new KissMessage(this);

		// 发送消息
		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);

		msg.setContent(pic_name);

		msg.setTransfer(RemoteSession.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), "", msg));

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * 创建locationInfo消息
	 */
	public final LocationMessage createRangeMessage(long latitude,
			long longitude, String address) {
		LocationMessage msg = new LocationMessage(this);

		// 发送消息
		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);

		msg.setContent(address);
		msg.setLatitude(latitude);
		msg.setLongitude(longitude);

		msg.setTransfer(RemoteSession.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), "", msg));

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	public final TextMessage createTextMessage(String text) {
		TextMessage msg = new TextMessage(this);
		msg.setDirection(1);
		msg.setTime(System.currentTimeMillis());
		msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		msg.setStatus(1);
		msg.setSendMode(1);
		msg.setContent(text);

		// The text goes into the RemoteSession as well as into the message.
		msg.setTransfer(RemoteSession.create(AppCore.getInstance()
				.getSyncManager().getSelfContact().getContactId(), text, msg));

		appendMessage(msg);
		AppCore.getInstance().getDataCache().notifyChanged(this);
		return msg;
	}

	/**
	 * Sends msg to every id in memberIds, copied into an array first. A null msg or an unlisted
	 * type code such as 11 sends nothing. A type code that does not match the message's class
	 * throws ClassCastException.
	 */
	public final void sendToMembers(BaseMessage msg) {
		// A snapshot of memberIds is taken before any send; with no members, every send gets an
		// empty array.
		long members[] = new long[memberIds.size()];

		// 拆分群聊
		for (int i = 0; i < memberIds.size(); i++) {
			members[i] = ((Long) memberIds.get(i)).longValue();
		}

		if (msg != null) {
			if (msg.getMessageType() == 2) {
				((TextMessage) msg).acknowledge(members);
			} else if (msg.getMessageType() == 3) {
				((ImageMessage) msg).sendData(members);
			} else if (msg.getMessageType() == 4) {
				((AudioMessage) msg).acknowledge(members);
			} else if (msg.getMessageType() == 5) {
				((FileMessage) msg).sendData(members);
			} else if (msg.getMessageType() == 6) {
				((VideoMessage) msg).acknowledge(members);
			} else if (msg.getMessageType() == 7) {
				((LocationMessage) msg).sendData(members);
			} else if (msg.getMessageType() == 8) {
				((CardMessage) msg).sendData(members);
			} else if (msg.getMessageType() == 9) {
				((KissMessage) msg).sendData(members);
			} else if (msg.getMessageType() == 10) { // 多媒体消息发送
				((ScratchMessage) msg).acknowledge(members);
			} else if (msg.getMessageType() == 12) {
				((EmoticonMessage) msg).sendData(members);
			}

		}
	}

	/**
	 * Makes ids the list's recipients and sends each message of the list to them.
	 */
	public final void sendTo(ArrayList ids) {
		// setMemberIds also persists the session. After it, each message now in the list is sent
		// again, so a list of 3 messages makes 3 sendToMembers calls.
		setMemberIds(ids);
		for (int i = 0; i < size(); i++) {
			sendToMembers(getMessageAt(i));
		}
	}

	public final long getMemberId(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getMemberCount() - 1.
		return ((Long) memberIds.get(index)).longValue();
	}

	public final int getMemberCount() {
		return memberIds.size();
	}

	public final void addMemberId(long id) {
		// Duplicates are kept and, unlike setMemberIds, the session table is not updated.
		memberIds.add(Long.valueOf(id));
	}

	public final List getMemberIds() {
		// Returns a new list, so changing it does not change the members.
		ArrayList<Long> ids = new ArrayList<Long>();
		int i = 0;
		while (i < memberIds.size()) {
			ids.add(((Long) memberIds.get(i)));
			i += 1;
		}
		return ids;
	}

	public final boolean containsMemberId(long id) {
		// Scans the whole list with no early exit; the long is boxed for Long.equals, and an empty
		// list gives false.
		boolean found = false;
		int i = 0;
		while (i < memberIds.size()) {
			if (((Long) memberIds.get(i)).equals(id)) {
				found = true;
			}
			i += 1;
		}
		return found;
	}

	public final void clearListener() {
		listener = null;
	}

	public final void setMemberIds(ArrayList ids) {
		// Clears first, then copies; a null ids throws after the old members are already gone.
		memberIds.clear();
		int i = 0;
		while (i < ids.size()) {
			memberIds.add(Long.valueOf(((Long) ids.get(i)).longValue()));
			i += 1;
		}
		// Each replacement is written to the session table.
		AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
	}

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public final MessageListener getListener() {
		return listener;
	}

}
