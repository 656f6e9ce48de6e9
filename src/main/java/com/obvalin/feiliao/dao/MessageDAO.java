/*
 * Stores chat messages in SQLite, one table per session named message followed by the session id,
 * and converts between table rows and BaseMessage subclasses. Writes build a ContentValues from
 * the shared fields plus the columns for the message's msgcontenttype. Reads switch on that same
 * code to rebuild the right subclass, so each field must use the same column on both sides. A
 * session's table has to be made with createTable before messages are inserted, queried or updated
 * in it. Writes go through the database opened in the constructor, while queries open a readable
 * one from the same helper.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.CardMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.EmoticonMessage;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.KissMessage;
import com.obvalin.feiliao.datastruct.LocationMessage;
import com.obvalin.feiliao.datastruct.StickerMessage;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.datastruct.ValueMessage;
import com.obvalin.feiliao.datastruct.VideoMessage;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库消息表操作类
 * 说明：消息表以message+会话ID命名
 */
public final class MessageDAO {

	/**
	 * Helper for the message database, taken from the DatabaseManager singleton. It opens the
	 * readable databases the queries use, and it runs table creation and drops.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Writable database opened once in the constructor. Every insert, update and delete in this
	 * class goes through this one handle.
	 */
	private SQLiteDatabase database;


	public MessageDAO() {
		// The helper comes from the shared DatabaseManager, so all MessageDAO instances work on
		// the same message database.
		dbHelper = DatabaseManager.getInstance().getMessageDb();
		// Opening the writable database here means the database is opened, or created, as soon as
		// a MessageDAO is built, rather than on the first write.
		database = dbHelper.getWritableDatabase();
	}


	/**
	 * Cursor转化为BaseMessage
	 * @param cursor 数据库表查询返回cursor
	 * @param chatList 消息所属的会话
	 * @return BaseMessage，未知的内容类型返回null
	 */
	private static BaseMessage cursorToMessage(Cursor cursor, ChatMessageList chatList) {
		// Stays null when msgcontenttype matches no case below, so an unknown code yields null
		// rather than an exception.
		BaseMessage message = null;
		// The content-type column picks the subclass, and each case first copies the ten shared
		// columns before its own. The insert and update switches write this same code into
		// msgcontenttype, which keeps reads and writes paired.
		switch (cursor.getInt(cursor.getColumnIndex("msgcontenttype"))) {
		// Value messages keep their number in msgnoticeid, read back as a long into setValue.
		case 1:
			message = new ValueMessage(chatList);
			((ValueMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((ValueMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((ValueMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((ValueMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((ValueMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((ValueMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((ValueMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((ValueMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((ValueMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((ValueMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((ValueMessage) message).setValue(cursor.getLong(cursor.getColumnIndex("msgnoticeid")));
			break;
		// Text messages use only the shared columns. The write switches have no case for code 2,
		// so nothing else is ever stored for them.
		case 2:
			message = new TextMessage(chatList);
			((TextMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((TextMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((TextMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((TextMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((TextMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((TextMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((TextMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((TextMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((TextMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((TextMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			break;
		// For images, msgimagesize holds the file size and msgpackagesize the chunk size, both
		// read as int. msgthumbpath holds the thumbnail path.
		case 3:
			message = new ImageMessage(chatList);
			((ImageMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((ImageMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((ImageMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((ImageMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((ImageMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((ImageMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((ImageMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((ImageMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((ImageMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((ImageMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((ImageMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((ImageMessage) message).setThumbnailPath(cursor.getString(cursor.getColumnIndex("msgthumbpath")));
			((ImageMessage) message).setFileSize(cursor.getInt(cursor.getColumnIndex("msgimagesize")));
			((ImageMessage) message).setChunkSize(cursor.getInt(cursor.getColumnIndex("msgpackagesize")));
			((ImageMessage) message).setTransferState(cursor.getInt(cursor.getColumnIndex("msgattachmentstatus")));
			// Only type 2 derives a chunk count. Example: size 1000 with chunk size 300 gives
			// (1000 + 299) / 300 = 4. The 1L makes the sum long, so a large size does not wrap. A
			// chunk size of 0 leaves the chunk count unset.
			if (((ImageMessage) message).getDirection() == 2 && ((ImageMessage) message).getChunkSize() > 0) {
				// 按包大小向上取整计算分包数
				((ImageMessage) message).setChunkCount((int) ((((ImageMessage) message).getFileSize() + ((ImageMessage) message)
						.getChunkSize() - 1L) / ((ImageMessage) message).getChunkSize()));
			}
			break;
		// Audio reuses several columns. msgvoicemode holds the start time, msgvoiceframesize the
		// file size, msgvoicelastclipnum the play position, islisten the auto-play flag (any
		// nonzero value reads as true), tostringstatus the retry count and tostringcontent the
		// cover path. Writes fill msgvoicetotaltime from getDuration, and this read passes it to
		// setDurationValue.
		case 4:
			message = new AudioMessage(chatList);
			((AudioMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((AudioMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((AudioMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((AudioMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((AudioMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((AudioMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((AudioMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((AudioMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((AudioMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((AudioMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((AudioMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((AudioMessage) message).setStartTime(cursor.getLong(cursor.getColumnIndex("msgvoicemode")));
			((AudioMessage) message).setFileSize(cursor.getLong(cursor.getColumnIndex("msgvoiceframesize")));
			((AudioMessage) message).setDurationValue(cursor.getInt(cursor.getColumnIndex("msgvoicetotaltime")));
			((AudioMessage) message).setPlayPosition(cursor.getInt(cursor.getColumnIndex("msgvoicelastclipnum")));
			((AudioMessage) message).setTransferState(cursor.getInt(cursor.getColumnIndex("msgattachmentstatus")));
			((AudioMessage) message).setAutoPlay((cursor.getInt(cursor.getColumnIndex("islisten")) != 0));
			((AudioMessage) message).setRetries(cursor.getInt(cursor.getColumnIndex("tostringstatus")));
			((AudioMessage) message).setCoverPath(cursor.getString(cursor.getColumnIndex("tostringcontent")));
			break;
		// Files share the image columns: msgimagesize holds the total size and msgpackagesize the
		// chunk size.
		case 5:
			// The cloud-file flag lives in msgiscolorcloudfile. It is written as 1 or 0, and only
			// exactly 1 reads back as a cloud file.
			message = new FileMessage(chatList);
			((FileMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((FileMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((FileMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((FileMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((FileMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((FileMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((FileMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((FileMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((FileMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((FileMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((FileMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((FileMessage) message).setTotalSize(cursor.getInt(cursor.getColumnIndex("msgimagesize")));
			((FileMessage) message).setChunkSize(cursor.getInt(cursor.getColumnIndex("msgpackagesize")));
			((FileMessage) message).setTransferState(cursor.getInt(cursor.getColumnIndex("msgattachmentstatus")));
			// The total comes from msgimagesize (read into totalSize) and the divisor from
			// msgpackagesize (read into chunkSize), the same columns the image case divides. A
			// stored 0 in msgpackagesize leaves the chunk count unset.
			if (((FileMessage) message).getDirection() == 2 && ((FileMessage) message).getChunkSize() > 0) {
				// 按包大小向上取整计算分包数
				((FileMessage) message).setChunkCount((int) ((((FileMessage) message).getTotalSize() + ((FileMessage) message)
						.getChunkSize() - 1L) / ((FileMessage) message).getChunkSize()));
			}
			((FileMessage) message).setCloudFile((cursor.getInt(cursor.getColumnIndex("msgiscolorcloudfile")) == 1));
			break;
		// Video swaps the two path columns: msgthumbpath feeds setFilePath and msgfilepath feeds
		// setSavePath, the same way the write switches store them. msgattachmentstatus becomes the
		// state, not a transfer state.
		case 6:
			message = new VideoMessage(chatList);
			((VideoMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((VideoMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((VideoMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((VideoMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((VideoMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((VideoMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((VideoMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((VideoMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((VideoMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((VideoMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((VideoMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgthumbpath")));
			((VideoMessage) message).setSavePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((VideoMessage) message).setTotalBytes(cursor.getInt(cursor.getColumnIndex("msgimagesize")));
			((VideoMessage) message).setReceivedBytes(cursor.getInt(cursor.getColumnIndex("msgpackagesize")));
			((VideoMessage) message).setState(cursor.getInt(cursor.getColumnIndex("msgattachmentstatus")));
			// This divides the msgimagesize value (totalBytes) by the msgpackagesize value
			// (receivedBytes). A stored 0 in msgpackagesize leaves the chunk count unset.
			if (((VideoMessage) message).getDirection() == 2 && ((VideoMessage) message).getReceivedBytes() > 0) {
				// 按包大小向上取整计算分包数
				((VideoMessage) message).setChunkCount((int) ((((VideoMessage) message)
						.getTotalBytes() + ((VideoMessage) message)
						.getReceivedBytes() - 1L) / ((VideoMessage) message)
						.getReceivedBytes()));
			}
			break;
		// Latitude is read from msglocationlongitude and longitude from msglocationlatitude. The
		// write switches fill those same columns from getLatitude and getLongitude, so both values
		// come back unchanged. Both columns are read as long.
		case 7:
			message = new LocationMessage(chatList);
			((LocationMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((LocationMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((LocationMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((LocationMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((LocationMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((LocationMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((LocationMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((LocationMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((LocationMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((LocationMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((LocationMessage) message).setLatitude(cursor.getLong(cursor.getColumnIndex("msglocationlongitude")));
			((LocationMessage) message).setLongitude(cursor.getLong(cursor.getColumnIndex("msglocationlatitude")));
			break;
		// The card user id is read as a long, and the mobile number and name as strings.
		case 8:
			// Card fields map as cardUserId to msgcarduserid, cardMobileNum to msgcardmobilenum and cardName
			// to msgcardname.
			message = new CardMessage(chatList);
			((CardMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((CardMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((CardMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((CardMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((CardMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((CardMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((CardMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((CardMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((CardMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((CardMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((CardMessage) message).setCardUserId(cursor.getLong(cursor.getColumnIndex("msgcarduserid")));
			((CardMessage) message).setCardMobileNum(cursor.getString(cursor.getColumnIndex("msgcardmobilenum")));
			((CardMessage) message).setCardName(cursor.getString(cursor.getColumnIndex("msgcardname")));
			break;
		// Code 9 uses only the shared columns. No write case stores anything else for it.
		case 9:
			message = new KissMessage(chatList);
			((KissMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((KissMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((KissMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((KissMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((KissMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((KissMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((KissMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((KissMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((KissMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((KissMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			break;
		// Scratch messages keep the save path in msgfilepath, the file path in msgthumbpath and
		// the file name in msgmaskpath, matching the write switches. msgattachmentstatus becomes
		// the state.
		case 10:
			message = new ScratchMessage(chatList);
			((ScratchMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((ScratchMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((ScratchMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((ScratchMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((ScratchMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((ScratchMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((ScratchMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((ScratchMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((ScratchMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((ScratchMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((ScratchMessage) message).setSavePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((ScratchMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgthumbpath")));
			((ScratchMessage) message).setTotalSize(cursor.getInt(cursor.getColumnIndex("msgimagesize")));
			((ScratchMessage) message).setChunkSize(cursor.getInt(cursor.getColumnIndex("msgpackagesize")));
			((ScratchMessage) message).setState(cursor.getInt(cursor.getColumnIndex("msgattachmentstatus")));
			((ScratchMessage) message).setFileName(cursor.getString(cursor.getColumnIndex("msgmaskpath")));
			// Unlike the other chunk counts, this sum stays in int. A total within chunkSize - 1
			// of Integer.MAX_VALUE wraps negative. A chunk size of 0 leaves the chunk count unset.
			if (((ScratchMessage) message).getDirection() == 2 && ((ScratchMessage) message).getChunkSize() > 0) {
				// 按包大小向上取整计算分包数
				((ScratchMessage) message).setChunkCount((((ScratchMessage) message)
						.getTotalSize() + ((ScratchMessage) message)
						.getChunkSize() - 1) / ((ScratchMessage) message).getChunkSize());
			}
			break;
		// The sticker id is kept as text in msgrichtexthtml, and nothing else is stored for this
		// type.
		case 11:
			message = new StickerMessage(chatList);
			((StickerMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((StickerMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((StickerMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((StickerMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((StickerMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((StickerMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((StickerMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((StickerMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((StickerMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((StickerMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((StickerMessage) message).setStickerId(cursor.getString(cursor.getColumnIndex("msgrichtexthtml")));
			break;
		// The digest is stored hex-encoded in msgemoticontoken and turned back into bytes here,
		// the same way the shared msgid column yields the token. Width, height and GIF status are
		// plain integers.
		case 12:
			message = new EmoticonMessage(chatList);
			((EmoticonMessage) message).setDirection(cursor.getInt(cursor.getColumnIndex("msgtype")));
			((EmoticonMessage) message).setMessageType(cursor.getInt(cursor.getColumnIndex("msgcontenttype")));
			((EmoticonMessage) message).setToken(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgid"))));
			((EmoticonMessage) message).setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
			((EmoticonMessage) message).setSenderId(cursor.getLong(cursor.getColumnIndex("msgfrom")));
			((EmoticonMessage) message).setPeerId(cursor.getLong(cursor.getColumnIndex("msgto")));
			((EmoticonMessage) message).setTime(cursor.getLong(cursor.getColumnIndex("msgdatetime")));
			((EmoticonMessage) message).setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
			((EmoticonMessage) message).setContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			((EmoticonMessage) message).setMultiple(cursor.getInt(cursor.getColumnIndex("msgismultipe")));
			((EmoticonMessage) message).setFilePath(cursor.getString(cursor.getColumnIndex("msgfilepath")));
			((EmoticonMessage) message).setDigest(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("msgemoticontoken"))));
			((EmoticonMessage) message).setWidth(cursor.getInt(cursor.getColumnIndex("msgemoticonwidth")));
			((EmoticonMessage) message).setHeight(cursor.getInt(cursor.getColumnIndex("msgemoticonheight")));
			((EmoticonMessage) message).setGifStatus(cursor.getInt(cursor.getColumnIndex("msgemoticongifstatus")));
			break;
		}
		// Null for any msgcontenttype outside 1 to 12; callers get that null as is.
		return message;
	}

	/**
	 * 查询特定会话对应的消息列表
	 * @param startIndex 起始位置
	 * @param intervals 查询条数
	 * @param chatList 会话
	 * @return List<BaseMessage>，出错时返回空列表
	 */
	public final List queryMessages(int startIndex, int intervals, ChatMessageList chatList) {
		// The result list. On any exception it is replaced by a new empty list, so a failure never
		// returns a partly filled page.
		List<BaseMessage> messages = new ArrayList<BaseMessage>();
		// Built from the session id with the same message+id naming as createTable. If that table
		// was never created, the query throws and the catch below returns an empty list.
		String tableName = "message"
				+ Integer.valueOf(chatList.getSessionId()).toString();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Reads use a readable database from the helper, not the cached writable field.
			db = dbHelper.getReadableDatabase();
			// Every row and column of the table is fetched, with no selection, limit or ordering
			// clause. Paging is done by walking the cursor, not in SQL.
			cursor = db.query(tableName, null, null, null, null, null, null);
			// An empty list comes back when intervals is 0 or less, or when the table is empty.
			// This applies even if startIndex points at an existing row.
			if (intervals > 0 && cursor.getCount() > 0
					&& cursor.getCount() >= startIndex) {
				// startIndex is a zero-based cursor position. Example: startIndex 5 with intervals
				// 3 reads positions 5, 6 and 7.
				cursor.moveToPosition(startIndex);
				// A row whose content type matches no case adds a null element to the list.
				messages.add(cursorToMessage(cursor, chatList));
				// The first row was already added, so intervals - 1 more are tried. When
				// moveToNext fails at the end of the table, the loop keeps counting without adding
				// anything, so a page near the end comes back shorter. Example: 7 rows, startIndex
				// 5 and intervals 4 give positions 5 and 6 only.
				for (int i = 0; i < intervals - 1; i++) {
					if (cursor.moveToNext()) {
						messages.add(cursorToMessage(cursor, chatList));
					}
				}
			}
		} catch (Exception e) {
			// The error is printed, and the method still returns normally.
			e.printStackTrace();
			// Rows already converted before the error are discarded.
			messages = new ArrayList<BaseMessage>();
		} finally {
			// The cursor is closed on every path, but the database obtained above is left open.
			if (null != cursor) {
				cursor.close();
			}
		}
		return messages;
	}

	/**
	 * 创建表
	 * @param ID 会话ID
	 */
	public final void createTable(int ID) {
		// msgindex is INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out,
		// and insertMessage relies on this. IF NOT EXISTS means a repeat call for the same ID
		// keeps the existing table and its rows. Example: ID 42 creates message42.
		String sql = String.format("CREATE TABLE IF NOT EXISTS message%d (msgtype INTEGER,msgcontenttype INTEGER,msgid TEXT,msgindex INTEGER PRIMARY KEY,msgfrom INT64,msgto INT64,msgdatetime INT64,msgstatus INTEGER,msgcontent TEXT,msgismultipe INTEGER,msgfilepath TEXT,msgthumbpath TEXT,msgimagesize INTEGER,msgpackagesize INTEGER,msgattachmentstatus INTEGER,msgvoicemode INT64,msgvoiceframesize INT64,msgvoicetotaltime INTEGER,msgvoicelastclipnum INT64,msgnoticeid INT64,msglocationlongitude INT64,msglocationlatitude INT64,msgcarduserid INT64,msgcardmobilenum TEXT,msgcardname TEXT,msgmaskpath TEXT,msgrichtexthtml TEXT,msgiscolorcloudfile INTEGER,msgemoticontoken TEXT,msgemoticongifstatus INTEGER,msgemoticonwidth INTEGER,msgemoticonheight INTEGER,islisten INTEGER,tostringstatus INTEGER,tostringcontent TEXT);",
				ID);
		// Runs through the helper, not the cached database. An exception is not caught here and
		// reaches the caller.
		dbHelper.execSql(sql);
	}

	/**
	 * 删除指定ID的消息表
	 * @param ID
	 */
	public final void dropTable(int ID) {
		// Uses the same message+ID name as createTable and removes the whole table, not only its
		// rows. Nothing here catches a failure.
		dbHelper.dropTable("message"
				+ Integer.valueOf(ID).toString());
	}

	/**
	 * 插入一条普通聊天的消息，插入后将数据库生成的msgindex写回消息
	 * @param message 消息内容
	 */
	public final void insertMessage(BaseMessage message) {
		// msgindex is left out of these values, so SQLite picks the key. The code below reads it
		// back into the message once the row is in.
		ContentValues values = new ContentValues();
		values.put("msgtype", message.getDirection());
		values.put("msgcontenttype", message.getMessageType());
		// The token bytes are stored as hex text, and cursorToMessage turns them back with
		// hexToBytes.
		values.put("msgid", StringUtils.bytesToHex(message.getToken()));
		values.put("msgfrom", message.getSenderId());
		values.put("msgto", message.getPeerId());
		values.put("msgdatetime", message.getTime());
		values.put("msgstatus", message.getStatus());
		values.put("msgcontent", message.getContent());
		values.put("msgismultipe", message.isMultiple());
		// Only the columns for the message's own type are added, and any column not set stays NULL
		// in the new row. Codes 2 and 9 have no case, so they store only the shared columns. Each
		// cast assumes getMessageType matches the subclass; a mismatch throws ClassCastException
		// here, outside the try.
		switch (message.getMessageType()) {
		// Value messages store their number in msgnoticeid.
		case 1:
			values.put("msgnoticeid", ((ValueMessage) message).getValue());
			break;
		case 3:
			ImageMessage imageMessage = (ImageMessage) message;
			values.put("msgfilepath", imageMessage.getFilePath());
			values.put("msgthumbpath", imageMessage.getThumbnailPath());
			values.put("msgimagesize", imageMessage.getFileSize());
			values.put("msgpackagesize", imageMessage.getChunkSize());
			values.put("msgattachmentstatus", imageMessage.getTransferState());
			break;
		// Latitude goes into msglocationlongitude and longitude into msglocationlatitude, the
		// pairing cursorToMessage reads back.
		case 7:
			LocationMessage locationMessage = (LocationMessage) message;
			values.put("msglocationlongitude", locationMessage.getLatitude());
			values.put("msglocationlatitude", locationMessage.getLongitude());
			break;
		// Audio fills the reused columns that cursorToMessage reads back: start time, file size,
		// duration, play position, the auto-play flag, retries and cover path.
		case 4:
			AudioMessage audioMessage = (AudioMessage) message;
			values.put("msgfilepath", audioMessage.getFilePath());
			values.put("msgattachmentstatus", audioMessage.getTransferState());
			values.put("msgvoicemode", audioMessage.getStartTime());
			values.put("msgvoiceframesize", audioMessage.getFileSize());
			values.put("msgvoicetotaltime", audioMessage.getDuration());
			values.put("msgvoicelastclipnum", audioMessage.getPlayPosition());
			// The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
			values.put("islisten", audioMessage.isAutoPlay() ? 1 : 0);
			values.put("tostringstatus", audioMessage.getRetries());
			values.put("tostringcontent", audioMessage.getCoverPath());
			break;
		case 11:
			values.put("msgrichtexthtml", ((StickerMessage) message).getStickerId());
			break;
		case 8:
			values.put("msgcarduserid", ((CardMessage) message).getCardUserId());
			values.put("msgcardmobilenum", ((CardMessage) message).getCardMobileNum());
			values.put("msgcardname", ((CardMessage) message).getCardName());
			break;
		// Save path, file path and file name go into msgfilepath, msgthumbpath and msgmaskpath.
		// msgpackagesize holds the chunk size the reader divides by.
		case 10:
			ScratchMessage fileTransferMessage = (ScratchMessage) message;
			values.put("msgfilepath", fileTransferMessage.getSavePath());
			values.put("msgthumbpath", fileTransferMessage.getFilePath());
			values.put("msgimagesize", fileTransferMessage.getTotalSize());
			values.put("msgpackagesize", fileTransferMessage.getChunkSize());
			values.put("msgattachmentstatus", fileTransferMessage.getState());
			values.put("msgmaskpath", fileTransferMessage.getFileName());
			break;
		case 5:
			FileMessage fileMessage = (FileMessage) message;
			values.put("msgfilepath", fileMessage.getFilePath());
			values.put("msgimagesize", fileMessage.getTotalSize());
			values.put("msgpackagesize", fileMessage.getChunkSize());
			values.put("msgattachmentstatus", fileMessage.getTransferState());
			if (fileMessage.isCloudFile()) {
				values.put("msgiscolorcloudfile", 1);
			} else {
				values.put("msgiscolorcloudfile", 0);
			}
			break;
		// Video writes its file path to msgthumbpath and its save path to msgfilepath. Received
		// bytes go into msgpackagesize, which the reader uses as the divisor when it derives a
		// chunk count.
		case 6:
			VideoMessage videoMessage = (VideoMessage) message;
			values.put("msgthumbpath", videoMessage.getFilePath());
			values.put("msgfilepath", videoMessage.getSavePath());
			values.put("msgimagesize", videoMessage.getTotalBytes());
			values.put("msgpackagesize", videoMessage.getReceivedBytes());
			values.put("msgattachmentstatus", videoMessage.getState());
			break;
		// Emoticon rows add the file path, the hex-encoded digest and the three image integers.
		case 12:
			EmoticonMessage emoticonMessage = (EmoticonMessage) message;
			values.put("msgfilepath", emoticonMessage.getFilePath());
			values.put("msgemoticontoken", StringUtils.bytesToHex(emoticonMessage.getDigest()));
			values.put("msgemoticonwidth", emoticonMessage.getWidth());
			values.put("msgemoticonheight", emoticonMessage.getHeight());
			values.put("msgemoticongifstatus", emoticonMessage.getGifStatus());
			break;
		}

		// The cursor is declared outside the try so the finally block can close it however the
		// insert ends.
		Cursor cursor = null;
		try {
			// The table comes from the message's session, so getSession must return a session
			// whose table exists. Any exception from here on is swallowed, and the message id
			// stays as it was.
			String tableName = "message"
					+ Integer.valueOf(message.getSession().getSessionId()).toString();
			// A failed insert returns -1 and leaves the index as it was.
			if (database.insert(tableName, null, values) == -1) {
				return;
			}
			// The whole table is queried again through a readable database to find the new row's
			// key.
			cursor = dbHelper
					.getReadableDatabase().query(tableName, null, null, null,
							null, null, null);
			// The last row of this query, which has no ordering clause, is taken as the row just
			// inserted. Its msgindex becomes the message id that updateMessage and deleteMessage
			// match on.
			cursor.moveToLast();
			message.setId(cursor.getInt(cursor.getColumnIndex("msgindex")));
		} catch (Exception e) {
		} finally {
			// Only the cursor is closed. The shared writable database stays open for later calls.
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 删除指定会话的全部缓存消息
	 * @param chatList 会话
	 */
	public final void deleteAllMessages(ChatMessageList chatList) {
		// Deletes every row but keeps the table, unlike dropTable. A missing table or any other
		// error is ignored without notice.
		try {
			String tableName = "message"
					+ Integer.valueOf(chatList.getSessionId()).toString();
			database.delete(tableName, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 按消息的index修改消息内容字段
	 * @param message 消息内容
	 */
	public final void updateMessage(BaseMessage message) {
		// Builds the same columns as insertMessage, plus msgindex set to the message's own id. The
		// key is therefore rewritten to the value it already has.
		ContentValues values = new ContentValues();
		values.put("msgtype", message.getDirection());
		values.put("msgcontenttype", message.getMessageType());
		values.put("msgid", StringUtils.bytesToHex(message.getToken()));
		// getId must hold the key that insertMessage read back; the where clause below matches on
		// the same value.
		values.put("msgindex", message.getId());
		values.put("msgfrom", message.getSenderId());
		values.put("msgto", message.getPeerId());
		values.put("msgdatetime", message.getTime());
		values.put("msgstatus", message.getStatus());
		values.put("msgcontent", message.getContent());
		values.put("msgismultipe", message.isMultiple());
		// Columns belonging to other types are not in values, so the row keeps whatever it holds
		// there. Codes 2 and 9 update only the shared columns.
		switch (message.getMessageType()) {
		case 1:
			values.put("msgnoticeid", ((ValueMessage) message).getValue());
			break;
		case 3:
			ImageMessage imageMessage = (ImageMessage) message;
			values.put("msgfilepath", imageMessage.getFilePath());
			values.put("msgthumbpath", imageMessage.getThumbnailPath());
			values.put("msgimagesize", imageMessage.getFileSize());
			values.put("msgpackagesize", imageMessage.getChunkSize());
			values.put("msgattachmentstatus", imageMessage.getTransferState());
			break;
		case 7:
			LocationMessage locationMessage = (LocationMessage) message;
			values.put("msglocationlongitude", locationMessage.getLatitude());
			values.put("msglocationlatitude", locationMessage.getLongitude());
			break;
		case 4:
			AudioMessage audioMessage = (AudioMessage) message;
			values.put("msgfilepath", audioMessage.getFilePath());
			values.put("msgattachmentstatus", audioMessage.getTransferState());
			values.put("msgvoicemode", audioMessage.getStartTime());
			values.put("msgvoiceframesize", audioMessage.getFileSize());
			values.put("msgvoicetotaltime", audioMessage.getDuration());
			values.put("msgvoicelastclipnum", audioMessage.getPlayPosition());
			values.put("islisten", audioMessage.isAutoPlay() ? 1 : 0);
			values.put("tostringstatus", audioMessage.getRetries());
			values.put("tostringcontent", audioMessage.getCoverPath());
			break;
		case 11:
			values.put("msgrichtexthtml", ((StickerMessage) message).getStickerId());
			break;
		case 8:
			values.put("msgcarduserid", ((CardMessage) message).getCardUserId());
			values.put("msgcardmobilenum", ((CardMessage) message).getCardMobileNum());
			values.put("msgcardname", ((CardMessage) message).getCardName());
			break;
		case 10:
			ScratchMessage fileTransferMessage = (ScratchMessage) message;
			values.put("msgfilepath", fileTransferMessage.getSavePath());
			values.put("msgthumbpath", fileTransferMessage.getFilePath());
			values.put("msgimagesize", fileTransferMessage.getTotalSize());
			values.put("msgpackagesize", fileTransferMessage.getChunkSize());
			values.put("msgattachmentstatus", fileTransferMessage.getState());
			values.put("msgmaskpath", fileTransferMessage.getFileName());
			break;
		case 5:
			FileMessage fileMessage = (FileMessage) message;
			values.put("msgfilepath", fileMessage.getFilePath());
			values.put("msgimagesize", fileMessage.getTotalSize());
			values.put("msgpackagesize", fileMessage.getChunkSize());
			values.put("msgattachmentstatus", fileMessage.getTransferState());
			if (fileMessage.isCloudFile()) {
				values.put("msgiscolorcloudfile", 1);
			} else {
				values.put("msgiscolorcloudfile", 0);
			}
			break;
		case 6:
			VideoMessage videoMessage = (VideoMessage) message;
			values.put("msgthumbpath", videoMessage.getFilePath());
			values.put("msgfilepath", videoMessage.getSavePath());
			values.put("msgimagesize", videoMessage.getTotalBytes());
			values.put("msgpackagesize", videoMessage.getReceivedBytes());
			values.put("msgattachmentstatus", videoMessage.getState());
			break;
		case 12:
			EmoticonMessage emoticonMessage = (EmoticonMessage) message;
			values.put("msgfilepath", emoticonMessage.getFilePath());
			values.put("msgemoticontoken", StringUtils.bytesToHex(emoticonMessage.getDigest()));
			values.put("msgemoticonwidth", emoticonMessage.getWidth());
			values.put("msgemoticonheight", emoticonMessage.getHeight());
			values.put("msgemoticongifstatus", emoticonMessage.getGifStatus());
			break;
		}
		// Unlike deleteMessage, the table name is built inside the try, so a missing session is
		// swallowed too.
		try {
			String tableName = "message"
					+ Integer.valueOf(message.getSession().getSessionId()).toString();
			// Matches the row by msgindex. If no row has that index, nothing changes and nothing
			// is reported, because the count update returns is not checked.
			database.update(tableName, values,
					"msgindex=?", new String[] { Integer.toString(message.getId()) });
		} catch (Exception e) {
		}
	}


	/**
	 * 删除消息,通过消息的index进行删除相应的消息
	 * @param message 要删除的消息
	 */
	public final void deleteMessage(BaseMessage message) {
		// The table name is computed outside the try, so an exception from getSession or
		// getSessionId reaches the caller here.
		String tableName = "message"
				+ Integer.valueOf(message.getSession().getSessionId()).toString();
		try {
			// Deletes at most one row, since msgindex is the primary key. The int id is
			// concatenated straight into the where clause rather than bound as an argument.
			database.delete(tableName, "msgindex="
					+ Integer.valueOf(message.getId()).toString(), null);
		} catch (Exception e) {
		}
	}

	/**
	 * 清除从特定联系人和特定群组收到的消息记录
	 * @param ChatListID
	 * @param contact
	 */
	public final void deleteMessagesFromContact(int ChatListID, long contact) {
		// ChatListID is used as the session id in the table name, with the same naming as the
		// other methods.
		String tableName = "message"
				+ String.valueOf(ChatListID);
		try {
			// Removes every row whose sender column msgfrom equals contact, whatever its content
			// type or direction. The long is concatenated into the where clause.
			database.delete(tableName, "msgfrom="
					+ String.valueOf(contact), null);
		} catch (Exception e) {
			// Unlike the other delete methods, this one logs a failure under the MessageDAO tag
			// instead of ignoring it. The exception itself is not passed to the logger.
			Logger
					.logErrorWithTag("MessageDAO",
							"deleteGroupMessageFromContact-> delete message error!");
		}
	}

}
