/*
 * Loads, inserts, updates and deletes rows of the user database's session table. Each row becomes
 * one of three ChatMessageList kinds, chosen by its type column: 1 for ChatSession, 2 for
 * GroupSession and 3 for MultiChatSession. While the stored historyVersion is 0, buildSession
 * gives stranger single-chat sessions mode 1 and queues them. loadSessions then writes the queued
 * sessions back through updateSession and marks the history version updated only if no write
 * failed. insertSession and updateSession write the same columns. For types 2 and 3, member ids
 * are stored as comma-terminated text, which buildSession splits again.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.b.a.transfer.Group;
import com.b.a.transfer.Node;
import com.b.a.transfer.RootNode;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.ChatSession;

import java.util.ArrayList;
import java.util.List;

/*聊天会话*/
public final class SessionDao
{
    /**
     * Sessions queued by buildSession for write-back while historyVersion is 0. loadSessions
     * flushes the queue through updateSession and then clears it.
     */
    private List pendingSessions;
    /**
     * Reset to false at the start of each write-back pass in loadSessions and set only by
     * updateSession's catch block, so it reports failures of the current pass.
     */
    private boolean writeBackFailed;
    /**
     * Queries go through dbHelper's readable database, while inserts, updates and deletes use the
     * writable database opened once in the constructor.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public SessionDao()
    {
        pendingSessions = new ArrayList();
        dbHelper = DatabaseManager.getInstance().getUserDb();
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Maps the cursor's current row, without moving the cursor. An unknown type returns null, and
     * loadSessions adds that null to its result unchanged.
     */
    private ChatMessageList buildSession(Cursor cur)
    {
        int type = cur.getInt(cur.getColumnIndex("type"));
        if (type == 1)
        {
            /*1人*/
            ChatSession session = new ChatSession();
            session.setType(type);
            session.setSessionId(cur.getInt(cur
                    .getColumnIndex("sessionindex")));
            session.setExtraCount(cur.getInt(cur.getColumnIndex("maxmsgindex")));
            session.setMsgCount(cur.getInt(cur.getColumnIndex("msgtotalcount")));
            session.setSentCount(cur.getInt(cur.getColumnIndex("msgnotreadcount")));
            session.setUnreadCount(cur.getInt(cur.getColumnIndex("msgnotlistencount")));
            session.setMode(cur.getInt(cur.getColumnIndex("sessiongrouptype")));
            session.setTimestamp(cur.getLong(cur.getColumnIndex("sessionthemeindex")));
            // For type 1 the contacts column holds a single id as decimal text. A null or
            // non-numeric value throws, which makes loadSessions return an empty list.
            session.setConversationId(Long.valueOf(cur.getString(cur.getColumnIndex("contacts"))).longValue());
            if (AppCore.getInstance().getStorageManager().userSettings.historyVersion == 0)
            {
                ChatListManager profile = AppCore.getInstance().getProfileManager();
                long id = session.getConversationId();
                boolean stranger = false;
                // Only peers present in the profile manager are checked. Such a peer counts as a
                // stranger when the sync manager has no contact for it, or has one whose
                // isStranger is true. Peers absent from the profile manager keep their stored
                // mode.
                if (profile.findItemById(id) != null)
                {
                    Contact contact = AppCore.getInstance().getSyncManager().findContactById(id);
                    if (contact != null)
                    {
                        if (contact.isStranger())
                            stranger = true;
                    }
                    else
                    {
                        stranger = true;
                    }
                }
                if (stranger)
                {
                    // The session is queued so that the changed mode reaches the database during
                    // the same loadSessions call.
                    session.setMode(1);
                    pendingSessions.add(session);
                }
            }
            // This runs after the upgrade step, so a session marked just above already gets a
            // RootNode. Every other mode gets a plain Node.
            if (session.getMode() == 1)
                session.setSender(new RootNode(session.getConversationId(), session));
            else
                session.setSender(new Node(session.getConversationId(), session));
            return session;
        }
        if (type == 2)
        {
            /*群*/
            GroupSession groupSession = new GroupSession();
            groupSession.setType(type);
            groupSession.setSessionId(cur
                    .getInt(cur.getColumnIndex("sessionindex")));
            groupSession.setExtraCount(cur.getInt(cur
                    .getColumnIndex("maxmsgindex")));
            groupSession.setMsgCount(cur.getInt(cur
                    .getColumnIndex("msgtotalcount")));
            groupSession.setSentCount((cur.getInt(cur
                    .getColumnIndex("msgnotreadcount"))));
            groupSession.setUnreadCount(cur.getInt(cur
                    .getColumnIndex("msgnotlistencount")));
            groupSession.setGroupId(cur.getLong(cur
                    .getColumnIndex("groupid")));
            groupSession.setGroupName(cur.getString(cur
                    .getColumnIndex("topic")));
            groupSession.setPortraitIndex(cur.getLong(cur
                    .getColumnIndex("headid")));
            groupSession.setThumbFileName(cur.getString(cur
                    .getColumnIndex("headpath")));
            groupSession.setServerSeq((long) cur.getInt(cur
                    .getColumnIndex("groupmaxsize")));
            groupSession.setLastSeq(cur.getLong(cur
                    .getColumnIndex("messagekey")));
            groupSession.setMode(cur.getInt(cur
                    .getColumnIndex("sessiongrouptype")));
            groupSession.setTimestamp(cur.getLong(cur
                    .getColumnIndex("sessionthemeindex")));
            String contacts = cur.getString(cur.getColumnIndex("contacts"));
            // String.split drops trailing empty strings, so "12,34," gives ["12", "34"]. The
            // length check skips empty pieces such as the one from a leading comma, and an empty
            // column gives no members.
            String as[] = contacts.split(",");
            for (int i = 0; i < as.length; i++)
            {
                if (as[i].length() > 0)
                    groupSession.addMember(Long.valueOf(as[i]).longValue());
            }

            groupSession.setSession(new Group(groupSession.getGroupId(), groupSession));
            return groupSession;
        }
        if (type == 3)
        {
            /*3公众*/
            MultiChatSession messageList = new MultiChatSession();
            messageList.setType(type);
            messageList.setSessionId(cur
                    .getInt(cur.getColumnIndex("sessionindex")));
            messageList.setExtraCount(cur.getInt(cur
                    .getColumnIndex("maxmsgindex")));
            messageList.setMsgCount(cur.getInt(cur
                    .getColumnIndex("msgtotalcount")));
            messageList.setSentCount((cur.getInt(cur
                    .getColumnIndex("msgnotreadcount"))));
            messageList.setUnreadCount(cur.getInt(cur
                    .getColumnIndex("msgnotlistencount")));
            messageList.setMode(cur.getInt(cur
                    .getColumnIndex("sessiongrouptype")));
            messageList.setTimestamp(cur.getLong(cur
                    .getColumnIndex("sessionthemeindex")));
            String joinedIds = cur.getString(cur.getColumnIndex("contacts"));
            // Same comma-terminated encoding as the group members, holding the list's member ids.
            String ids[] = joinedIds.split(",");
            for (int i = 0; i < ids.length; i++)
            {
                if (ids[i].length() > 0)
                {
                    messageList.addMemberId(Long.valueOf(ids[i]).longValue());
                }
            }
            // Unlike types 1 and 2, this kind gets no sender or session node attached.
            return messageList;
        }
        else
        {
            return null;
        }
    }

    /**
     * The write-back sits in the finally block, so sessions queued before a failing row are still
     * written. The exception then reaches the outer catch, which discards every row already read
     * and returns an empty list.
     */
    public final List loadSessions()
    {
        ArrayList sessions = new ArrayList();
        Cursor cursor;
        try
        {
            cursor = dbHelper.getReadableDatabase().query("session", null, null, null, null, null, null);
            try
            {
                while (cursor.moveToNext()) /*没有则是空*/
                    sessions.add(buildSession(cursor));

            }
            finally
            {
                cursor.close();
                /*把加载时标记的陌生人会话写回数据库*/
                if (AppCore.getInstance().getStorageManager().userSettings.historyVersion == 0)
                {
                    writeBackFailed = false;
                    for (int i = 0; i < pendingSessions.size(); i++)
                    {
                        ChatMessageList session = (ChatMessageList) pendingSessions.get(i);
                        updateSession(session);
                    }

                    // Clearing the queue stops a later load from writing the same session objects
                    // again, because buildSession queues them afresh whenever historyVersion is
                    // still 0.
                    pendingSessions.clear();
                    // The upgrade is marked done only after every write-back succeeded, so it runs
                    // again on the next load otherwise.
                    if (!writeBackFailed)
                        AppCore.getInstance().getStorageManager().userSettings.markHistoryVersionUpdated();
                }
            }
        }
        catch (Exception e)
        {
            sessions = new ArrayList();
            return sessions;
        }
        return sessions;
    }

    public final void deleteSession(int id)
    {
        // The id is joined into the where clause. An id with no row deletes nothing.
        String where = "sessionindex=" + Integer.valueOf(id).toString();
        database.delete("session", where, null);
    }

    /**
     * sessionindex is left out of the values so that the database assigns it. The new id is then
     * read back and stored on the session. Types other than 1, 2 and 3 write only the shared
     * columns.
     */
    public final void insertSession(ChatMessageList session)
    {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(session.getType()));
        values.put("maxmsgindex", Integer.valueOf(session.getExtraCount()));
        values.put("msgtotalcount", Integer.valueOf(session.getMsgCount()));
        values.put("msgnotreadcount", Integer.valueOf(session.getSentCount()));
        values.put("msgnotlistencount", Integer.valueOf(session.getUnreadCount()));
        values.put("sessiongrouptype", Integer.valueOf(session.getMode()));
        values.put("sessionthemeindex", Long.valueOf(session.getTimestamp()));
        if (session.getType() == 1)
        {
            long id = ((ChatSession) session).getConversationId();
            values.put("contacts", Long.valueOf(id).toString());
        }
        else if (session.getType() == 2)
        {
            GroupSession groupSession = (GroupSession) session;
            values.put("groupid", Long.valueOf(groupSession.getGroupId()));
            values.put("headid", Long.valueOf(groupSession.getPortraitIndex()));
            values.put("headpath", groupSession.getThumbFileName());
            values.put("topic", groupSession.getGroupName());
            values.put("groupmaxsize", Long.valueOf(groupSession.getServerSeq()));
            values.put("messagekey", Long.valueOf(groupSession.getLastSeq()));
            // For members 12 and 34 the column becomes "12,34,". Every id is followed by a comma,
            // which buildSession's split tolerates.
            StringBuffer contacts = new StringBuffer();
            for (int j = 0; j < groupSession.getMemberCount(); j++)
            {
                long m_id = groupSession.getMemberId(j);
                contacts.append(m_id);
                contacts.append(",");
            }
            values.put("contacts", contacts.toString());
        }
        else if (session.getType() == 3)
        {
            MultiChatSession messages = (MultiChatSession) session;
            StringBuffer contacts = new StringBuffer();
            for (int i = 0; i < messages.getMemberCount(); i++)
            {
                long message_id = messages.getMemberId(i);
                contacts.append(message_id);
                contacts.append(",");
            }
            values.put("contacts", contacts.toString());
        }
        Cursor cursor;
        try
        {
            // A failed insert returns -1 and leaves the id as it was.
            if (database.insert("session", null, values) == -1)
                return;
            // The new id is taken as the sessionindex of the last row that the full-table query
            // returns.
            cursor = dbHelper.getReadableDatabase().query("session", null, null, null, null, null, null);
            try
            {
                cursor.moveToLast();
                int sessionId = cursor.getInt(cursor
                        .getColumnIndex("sessionindex"));
                session.setSessionId(sessionId);
            }
            finally
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Exceptions are printed and not passed on, and the session keeps its previous id.
            e.printStackTrace();
        }
    }

    /**
     * Writes the same columns as insertSession into the row whose sessionindex equals the session
     * id. An unknown id updates no row, and exceptions are not passed on; they only set writeBackFailed.
     */
    public final void updateSession(ChatMessageList session)
    {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(session.getType()));
        values.put("maxmsgindex", Integer.valueOf(session.getExtraCount()));
        values.put("msgtotalcount", Integer.valueOf(session.getMsgCount()));
        values.put("msgnotreadcount", Integer.valueOf(session.getSentCount()));
        values.put("msgnotlistencount", Integer.valueOf(session.getUnreadCount()));
        values.put("sessiongrouptype", Integer.valueOf(session.getMode()));
        values.put("sessionthemeindex", Long.valueOf(session.getTimestamp()));
        if (session.getType() == 1)
        {
            long id = ((ChatSession) session).getConversationId();
            values.put("contacts", Long.valueOf(id).toString());
        }
        else if (session.getType() == 2)
        {
            GroupSession groupSession = (GroupSession) session;
            values.put("groupid", Long.valueOf(groupSession.getGroupId()));
            values.put("headid", Long.valueOf(groupSession.getPortraitIndex()));
            values.put("headpath", groupSession.getThumbFileName());
            values.put("topic", groupSession.getGroupName());
            values.put("groupmaxsize", Long.valueOf(groupSession.getServerSeq()));
            values.put("messagekey", Long.valueOf(groupSession.getLastSeq()));
            StringBuffer contacts = new StringBuffer();
            for (int j = 0; j < groupSession.getMemberCount(); j++)
            {
                long m_id = groupSession.getMemberId(j);
                contacts.append(m_id);
                contacts.append(",");
            }
            values.put("contacts", contacts.toString());
        }
        else if (session.getType() == 3)
        {
            MultiChatSession messages = (MultiChatSession) session;
            StringBuffer contacts = new StringBuffer();
            for (int i = 0; i < messages.getMemberCount(); i++)
            {
                long message_id = messages.getMemberId(i);
                contacts.append(message_id);
                contacts.append(",");
            }
            values.put("contacts", contacts.toString());
        }
        try
        {
            // The number of rows changed is not checked, so an unknown id passes silently, as the
            // Javadoc says.
            database.update("session",
                    values, "sessionindex=?", new String[]{
                            Integer.toString(session.getSessionId())});
        }
        catch (Exception e)
        {
            writeBackFailed = true;
        }
    }
}
