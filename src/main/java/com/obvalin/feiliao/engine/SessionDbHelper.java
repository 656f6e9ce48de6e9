/*
 * Imports chat sessions and their messages from the SQLite file data.db, opened at version 13,
 * into the app's session store. loadSessions walks every session_list row, turns it into a
 * one-to-one ChatSession or a GroupSession through readSession, registers it and creates its
 * message table, then reads its rows from messages through loadMessages and readMessage. Sessions
 * that end up with no messages are deleted again and their table dropped. onCreate and onUpgrade
 * do nothing, so the tables read here must already exist in the file, and loadSessions closes the
 * database when it finishes.
 */
package com.obvalin.feiliao.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.SessionDao;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SessionDbHelper extends SQLiteOpenHelper
{
    /**
     * Session table from the data cache; loadSessions inserts sessions into it and deletes empty
     * ones.
     */
    private SessionDao sessionStore;

    public SessionDbHelper()
    {
        super(AppCore.getInstance().getAppContext(), "data.db", null, 13);
        sessionStore = AppCore.getInstance().getDataCache().getSessionTable();
    }

    /**
     * Appends each decodable messages row for the given local session id to session and returns
     * the cursor's row count, which includes rows readMessage rejected, or 0 if reading throws.
     */
    private int loadMessages(int sessionLocalId, ChatMessageList session)
    {
        // The int id is concatenated into the selection, e.g. _session_local_id=42.
        Cursor cursor = getReadableDatabase().query("messages", null,
                (new StringBuilder("_session_local_id="))
                        .append(sessionLocalId).toString(), null, null,
                null, null);
        int count = 0;
        try {
            count = cursor.getCount();
            while (cursor.moveToNext()) {
                BaseMessage message = readMessage(cursor, session);
                if (message != null)
                    session.appendMessage(message);
            }
        } catch (Exception exception) {
            // Messages appended before the failure stay in the session; only the returned count is
            // reset.
            count = 0;
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Maps one session_list row: type 0 is a one-to-one session, type 1 a group; any other type,
     * or any exception, gives null and loadSessions skips the row.
     */
    private ChatMessageList readSession(Cursor curosr)
    {
        try {
            int sessionType = curosr.getInt(curosr.getColumnIndex("type"));
            if (sessionType == 0) {
                // For one-to-one rows, the member column holds the peer id as text.
                long conversationId = Long.valueOf(
                        curosr.getString(curosr.getColumnIndex("member")))
                        .longValue();
                // Ids of exactly eight digits, 10000000 to 99999999, produce no session.
                if (conversationId >= 10000000L
                        && conversationId <= 99999999L)
                {
                    return null;
                }
                ChatSession _session = new ChatSession();
                _session.setConversationId(conversationId);
                // Peer details come from the buddies row with the same userid; without such a row
                // the session is dropped.
                Cursor buddyCursor = getReadableDatabase().query("buddies",
                        null, "userid=?", new String[]
                            { Long.valueOf(conversationId).toString() },
                        null, null, null);
                try {

                if (!buddyCursor.moveToNext()) {
                    return null;
                }
                int buddy_type = buddyCursor.getInt(buddyCursor
                        .getColumnIndex("buddy_type"));
                // buddy_type 2 sets mode 1 and saves fxname and fximpre to the profile manager;
                // every other type sets mode 0 and passes nickname and imprea to the sync manager.
                if (buddyCursor != null && buddy_type == 2) {
                    _session.setMode(1);
                    String fx_name = buddyCursor.getString(buddyCursor
                            .getColumnIndex("fxname"));

                    String fx_impre = buddyCursor.getString(buddyCursor
                            .getColumnIndex("fximpre"));

                    AppCore.getInstance().getProfileManager()
                            .onSaveItem(conversationId, fx_name, fx_impre);
                } else {
                    _session.setMode(0);
                    String nickname = buddyCursor.getString(buddyCursor
                            .getColumnIndex("nickname"));

                    String impra = buddyCursor.getString(buddyCursor
                            .getColumnIndex("imprea"));

                    AppCore.getInstance().getSyncManager()
                            .updateContact(conversationId, nickname, impra);
                }
                return _session;
                } finally {
                    // Closes the buddy cursor on every path, the early null return included.
                    buddyCursor.close();
                }
            } else if (sessionType == 1) {
                GroupSession groupSession = new GroupSession();
                // server_id, topic and portrait_index fill the group's id, name and portrait
                // index.
                groupSession.setGroupId(curosr.getLong(curosr
                        .getColumnIndex("server_id")));
                groupSession.setGroupName(curosr.getString(curosr
                        .getColumnIndex("topic")));
                groupSession.setPortraitIndex(curosr.getInt(curosr
                        .getColumnIndex("portrait_index")));
                // Only an index above 255 leads to stored portrait bytes: the blob is written to
                // the files dir as the group id plus .jpg, and the thumbnail name is the bare id,
                // e.g. group 8001 gives 8001.jpg and name 8001.
                if (groupSession.getPortraitIndex() > 255L) {
                    byte bytes_thumbnial[] = curosr.getBlob(curosr
                            .getColumnIndex("portrait_data"));

                    String path = (new StringBuilder(
                            String.valueOf(AppCore.getInstance()
                                    .getAppContext().getFilesDir()
                                    .getPath()))).append("/")
                            .append(Long.valueOf(groupSession.getGroupId())
                                    .toString()).append(".jpg").toString();
                    FileUtils.writeBytes(new File(path), bytes_thumbnial);
                    groupSession.setThumbFileName((new StringBuilder(String
                            .valueOf(groupSession.getGroupId()))).toString());
                }
                // max_member feeds the server sequence and message_key the last sequence.
                groupSession.setServerSeq(curosr.getInt(curosr
                        .getColumnIndex("max_member")));
                groupSession.setLastSeq(curosr.getLong(curosr
                        .getColumnIndex("message_key")));
                groupSession.setMode(0);
                // member is a comma-separated id list; empty pieces, such as the middle one in
                // "1,,2", are skipped, and a non-numeric piece throws, which drops the whole
                // group.
                String memberList[] = curosr.getString(
                        curosr.getColumnIndex("member")).split(",");
                for (int i = 0; i < memberList.length; i++)
                    if (memberList[i].length() > 0)
                        groupSession.addMember(Long.valueOf(memberList[i])
                                .longValue());

                // Every member id is handed to the sync manager's markAsPending in one list.
                List userIds = new ArrayList();
                for (int i = 0; i < groupSession.getMemberCount(); i++)
                    userIds.add(Long.valueOf(groupSession.getMemberId(i)));

                AppCore.getInstance().getSyncManager().markAsPending(userIds);
                return groupSession;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Decodes one messages row by _msg_type: 0 is text, 2 or 6 an image, 3 or 7 audio; any other
     * type, or any exception, gives null, which loadMessages skips.
     */
    private static BaseMessage readMessage(Cursor cursor,
            ChatMessageList session)
    {
        try {
            int type = cursor.getInt(cursor.getColumnIndex("_msg_type"));
            if (type == 0) {
                // text
                TextMessage textMessage = new TextMessage(session);
                // A nonzero _ward gives direction 2, status 5 and the user id as peer; zero gives
                // direction 1, status 2 and the user id as sender.
                if (cursor.getInt(cursor.getColumnIndex("_ward")) != 0) {
                    textMessage.setDirection(2);
                    textMessage.setStatus(5);
                    textMessage.setPeerId(cursor.getLong(
                            cursor.getColumnIndex("_userid")));
                } else {
                    textMessage.setDirection(1);
                    textMessage.setStatus(2);
                    textMessage.setSenderId(cursor.getLong(
                            cursor.getColumnIndex("_userid")));
                }
                // msg_serv_id is stored as a hex string and converted back into the token bytes.
                textMessage
                        .setToken(StringUtils
                                .hexToBytes(cursor.getString(cursor
                                        .getColumnIndex("msg_serv_id"))));
                textMessage.setTime(cursor.getLong(cursor
                        .getColumnIndex("_timestamp")));

                textMessage.setContent(cursor.getString(cursor
                        .getColumnIndex("_content")));
                return textMessage;
            }

            if (type == 2 || type == 6) {
                // image
                ImageMessage imgMsg = new ImageMessage(session);
                if (cursor.getInt(cursor.getColumnIndex("_ward")) != 0) {
                    imgMsg.setDirection(2);
                    imgMsg.setStatus(5);
                    imgMsg.setPeerId(cursor.getLong(cursor
                            .getColumnIndex("_userid")));
                    // Transfer state follows the same split: 8 for a nonzero _ward, 3 otherwise.
                    imgMsg.setTransferState(8);
                } else {
                    imgMsg.setDirection(1);
                    imgMsg.setStatus(2);
                    imgMsg.setSenderId(cursor.getLong(cursor
                            .getColumnIndex("_userid")));
                    imgMsg.setTransferState(3);
                }
                imgMsg.setToken(StringUtils.hexToBytes(cursor
                        .getString(cursor.getColumnIndex("msg_serv_id"))));
                imgMsg.setTime(cursor.getLong(cursor
                        .getColumnIndex("_timestamp")));

                imgMsg.setContent(cursor.getString(cursor
                        .getColumnIndex("_content")));
                imgMsg.setFilePath(cursor.getString(cursor
                        .getColumnIndex("_uri")));
                byte[] trumb = cursor.getBlob(cursor
                        .getColumnIndex("_image_trumb"));
                // The thumbnail file is named by the current time in milliseconds plus a unique
                // suffix, not by anything in the row.
                String path = File.createTempFile(
                        Long.valueOf(System.currentTimeMillis()).toString(),
                        ".jpg", AppCore.getInstance().getAppContext()
                                .getFilesDir()).getPath();
                // The thumbnail blob is copied into that new file and the message keeps only its
                // path, so every load writes another file.
                FileUtils.writeBytes(new File(path), trumb);
                imgMsg.setThumbnailPath(path);
                imgMsg.setFileSize(cursor.getLong(cursor
                        .getColumnIndex("_file_size")));
                // package_size becomes the chunk size.
                imgMsg.setChunkSize(cursor.getInt(cursor
                        .getColumnIndex("package_size")));
                return imgMsg;
            }

            if (type == 3 || type == 7) {
                AudioMessage audio = new AudioMessage(session);
                if (cursor.getInt(cursor.getColumnIndex("_ward")) != 0) {
                    audio.setDirection(2);
                    audio.setStatus(5);
                    audio.setPeerId(cursor.getLong(cursor
                            .getColumnIndex("_userid")));
                    audio.setStatus(5);

                } else {
                    audio.setDirection(1);
                    audio.setStatus(2);

                    audio.setSenderId(cursor.getLong(cursor
                            .getColumnIndex("_userid")));
                    audio.setStatus(2);
                }
                audio.setToken(StringUtils.hexToBytes(cursor
                        .getString(cursor.getColumnIndex("msg_serv_id"))));
                audio.setTime(cursor.getLong(cursor
                        .getColumnIndex("_timestamp")));

                // Only type 7 audio rows carry _content text.
                if (type == 7) {
                    audio.setContent(cursor.getString(cursor
                            .getColumnIndex("_content")));
                }
                audio.setFilePath(cursor.getString(cursor
                        .getColumnIndex("_uri")));
                audio.setStartTime(0L);
                // _msg_file_rate is taken as the file size; fileToAmrSize on that size and the
                // file path, divided by 1000, gives the duration value.
                audio.setFileSize(cursor.getInt(cursor
                        .getColumnIndex("_msg_file_rate")));
                audio.setDurationValue((OpenCoreAmr.fileToAmrSize(
                        (int) audio.getFileSize(), audio.getFilePath())) / 1000);
                return audio;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final void loadSessions()
    {
        Cursor cursor = getReadableDatabase().query("session_list", null,
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // 会话
                ChatMessageList session = readSession(cursor);
                if (session != null) {
                    sessionStore.insertSession(session);
                    // Each session is registered and its table created before its messages are
                    // read, and both are undone if no messages are kept.
                    session.getStore().createTable(session.getSessionId());
                    // 消息
                    int session_local_id = cursor.getInt(cursor
                            .getColumnIndex("id"));
                    loadMessages(session_local_id, session);
                    // Sessions left with no messages are removed from the store and their table
                    // dropped.
                    if (session.getMsgCount() <= 0) {
                        sessionStore.deleteSession(session.getSessionId());
                        session.getStore().dropTable(session.getSessionId());
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the import at that row; sessions already loaded stay in the
            // store.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // The database is closed after the cursor, so a later getReadableDatabase call reopens it.
        close();
    }

    /**
     * Empty: this helper never builds or migrates the schema.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
    }
}
