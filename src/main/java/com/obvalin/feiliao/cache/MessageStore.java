/*
 * Holds the app's chat lists in memory and keeps them in step with the session table and the feed
 * order. Mode 0 lists live in items: one-to-one chats of type 1, threads of type 2 and drafts of
 * type 3. Mode 1 one-to-one chats live in sessions, and new or changed lists go to index 0 of
 * their list. Each add inserts a SessionDao row and creates the list's message table. Each removal
 * releases the list's messages and media, drops its table, deletes its row, removes its feed id
 * and flushes SyncRefresher. The refresh listener is told when sessions changes or refresh is
 * called.
 */
package com.obvalin.feiliao.cache;

import com.b.a.transfer.Node;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.RootNode;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.SessionDao;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.utils.misc.FileUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MessageStore
{

    /**
     * Every loader gets this store as its owner, and the session table is created last.
     */
    public MessageStore()
    {
        items = new ArrayList();
        sessions = new ArrayList();
        sessionTable = null;
        chatLoader = null;
        contactLoader = null;
        threadLoader = null;
        pendingCallbacks = new ArrayList();
        listener = null;
        chatLoader = new ChatLoader(this);
        contactLoader = new ContactLoader(this);
        threadLoader = new ThreadLoader(this);
        sessionTable = new SessionDao();
    }

    /**
     * Creates a remote session for the id and text with no stage callback, and sends the text at
     * once.
     */
    public static void logEvent(long l, String s)
    {
        RemoteSession.create(l, s, (StageCallback) null).sendText();
    }

    /**
     * Searches items before sessions and returns the first list with that session id, or null.
     */
    public final ChatMessageList findById(int sessionId)
    {
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            ChatMessageList session = (ChatMessageList)iterator.next();
            if (sessionId == session.getSessionId())
            {
                return session;
            }
        }
        iterator = sessions.iterator();
        while (iterator.hasNext())
        {
            ChatMessageList session = (ChatMessageList)iterator.next();
            if (sessionId == session.getSessionId())
            {
                return session;
            }
        }
        return null;
    }

    /**
     * Mode 1 chats get a RootNode sender, go to sessions and are placed in the feed as -1. Any
     * other mode gets a Node sender and is placed by its own session id. Example: createItem(42,
     * 1) adds a session with conversation id 42 and calls insertId(-1).
     */
    public final ChatSession createItem(long l, int i)
    {
        ChatSession chatsession = new ChatSession();
        chatsession.setConversationId(l);
        chatsession.setMode(i);
        if (i == 1)
        {
            chatsession.setSender(new RootNode(l, chatsession));
        } else
        {
            chatsession.setSender(new Node(l, chatsession));
        }
        addItem(chatsession);
        if (i == 1)
        {
            AppCore.getInstance().getFeedManager().insertId(-1);
        } else
        {
            AppCore.getInstance().getFeedManager().insertId(chatsession.getSessionId());
        }
        return chatsession;
    }

    public final void clearListener()
    {
        listener = null;
    }

    /**
     * Only type 1 chats in items are found, so mode 1 chats must go through removeSession. The
     * chat leaves items before its messages and media are released. Its feed entry, message table
     * and table row are then removed, and SyncRefresher is marked dirty and flushed.
     */
    public final void removeChat(long l)
    {
        ChatSession chatsession = findChat(l);
        if (chatsession != null)
        {
            items.remove(chatsession);
            int i = chatsession.getSessionId();
            chatsession.releaseAllMessages();
            chatsession.releaseLoadedMedia();
            AppCore.getInstance().getFeedManager().removeId(i);
            chatsession.getStore().dropTable(chatsession.getSessionId());
            sessionTable.deleteSession(chatsession.getSessionId());
            SyncRefresher.markDirty();
            SyncRefresher.flushChanges();
        }
    }

    /**
     * Queued audio messages are re-seeked to their play position by runCallbacks, which then
     * empties the queue.
     */
    public final void addCallback(AudioMessage audiomessage)
    {
        pendingCallbacks.add(audiomessage);
    }

    /**
     * Duplicates are skipped without notice, and a skipped list gets no row and no table. In
     * items, a list matches when it has the same type and is either type 1 with the same
     * conversation id or type 2 with the same group id; type 3 drafts never match, so each one is
     * added. In sessions, any chat with the same conversation id matches, and a mode 1 list must
     * be a ChatSession or the cast fails. A list of any other mode joins neither list but still
     * gets a row and a table.
     */
    public final void addItem(ChatMessageList chatmessagelist)
    {
        // mode 0 goes to the item list, mode 1 to the session list
        if (chatmessagelist.getMode() == 0)
        {
            for (int i = 0; i < items.size(); i++)
            {
                if (chatmessagelist.getType() == ((ChatMessageList)items.get(i)).getType() && (chatmessagelist.getType() == 1 && ((ChatSession)chatmessagelist).getConversationId() == ((ChatSession)items.get(i)).getConversationId() || chatmessagelist.getType() == 2 && ((GroupSession)chatmessagelist).getGroupId() == ((GroupSession)items.get(i)).getGroupId()))
                {
                    return;
                }
            }
            items.add(0, chatmessagelist);
        } else
        if (chatmessagelist.getMode() == 1)
        {
            for (int j = 0; j < sessions.size(); j++)
            {
                if (((ChatSession)chatmessagelist).getConversationId() == ((ChatSession)sessions.get(j)).getConversationId())
                {
                    return;
                }
            }
            sessions.add(0, chatmessagelist);
            // Only additions to sessions notify the listener.
            if (listener != null)
            {
                listener.onRefresh();
            }
        }
        sessionTable.insertSession(chatmessagelist);
        chatmessagelist.getStore().createTable(chatmessagelist.getSessionId());
    }

    public final void setListener(RefreshListener refreshlistener)
    {
        listener = refreshlistener;
    }

    /**
     * Tells the listener to redraw the sessions, e.g. after a contact sync changed their names.
     */
    public final void refresh()
    {
        if (listener != null)
        {
            listener.onRefresh();
        }
    }

    /**
     * Searches sessions only, by conversation id, and returns null when nothing matches.
     */
    public final ChatSession findSession(long l)
    {
        ChatSession chatsession;
        for (Iterator iterator = sessions.iterator(); iterator.hasNext();)
        {
            chatsession = (ChatSession)(ChatMessageList)iterator.next();
            if (l == chatsession.getConversationId())
            {
                return chatsession;
            }
        }

        return null;
    }

    /**
     * The listener is told before the messages are released. The feed removal uses -1, the id
     * shared by all sessions, not the chat's own session id.
     */
    public final void removeSession(long l)
    {
        ChatSession chatsession = findSession(l);
        if (chatsession != null)
        {
            sessions.remove(chatsession);
            if (listener != null)
            {
                listener.onRefresh();
            }
            chatsession.releaseAllMessages();
            chatsession.releaseLoadedMedia();
            AppCore.getInstance().getFeedManager().removeId(-1);
            chatsession.getStore().dropTable(chatsession.getSessionId());
            sessionTable.deleteSession(chatsession.getSessionId());
            SyncRefresher.markDirty();
            SyncRefresher.flushChanges();
        }
    }

    /**
     * The list is removed under a lock on its own list, while the remaining steps run unlocked. A
     * list of any other mode is in neither list, and removeId(0) is sent to the feed for it.
     */
    public final void removeItem(ChatMessageList chatmessagelist)
    {
        int i = 0;
        if (chatmessagelist.getMode() == 0)
        {
            synchronized (items)
            {
                items.remove(chatmessagelist);
            }
            i = chatmessagelist.getSessionId();
        } else
        if (chatmessagelist.getMode() == 1)
        {
            synchronized (sessions)
            {
                sessions.remove(chatmessagelist);
            }
            i = -1;
            if (listener != null)
            {
                listener.onRefresh();
            }
        }
        AppCore.getInstance().getFeedManager().removeId(i);
        chatmessagelist.releaseAllMessages();
        chatmessagelist.releaseLoadedMedia();
        chatmessagelist.getStore().dropTable(chatmessagelist.getSessionId());
        sessionTable.deleteSession(chatmessagelist.getSessionId());
        SyncRefresher.markDirty();
        SyncRefresher.flushChanges();
    }

    /**
     * Returns the first type 1 chat in items with that conversation id, or null. sessions is not
     * searched, so ChatLoader only ever finds mode 0 chats here.
     */
    public final ChatSession findChat(long l)
    {
        ChatSession chatsession;
label0:
        {
            {
                for (Iterator iterator = items.iterator(); iterator.hasNext();)
                {
                    ChatMessageList chatmessagelist = (ChatMessageList)iterator.next();
                    if (1 != chatmessagelist.getType())
                    {
                        continue;
                    }
                    chatsession = (ChatSession)chatmessagelist;
                    if (chatsession.getConversationId() == l)
                    {
                        break label0;
                    }
                }

                return null;
            }
        }
        return chatsession;
    }

    /**
     * Moves a changed list to the front of its own list and raises its feed id, which is -1 for
     * mode 1. Every mode other than 1 takes the items branch, and a list not held yet is added at
     * index 0 without a table row.
     */
    public final void notifyChanged(ChatMessageList chatmessagelist)
    {
        int i;
        if (chatmessagelist.getMode() == 1)
        {
            sessions.remove(chatmessagelist);
            sessions.add(0, chatmessagelist);
            i = -1;
            if (listener != null)
            {
                listener.onRefresh();
            }
        } else
        {
            items.remove(chatmessagelist);
            items.add(0, chatmessagelist);
            i = chatmessagelist.getSessionId();
        }
        AppCore.getInstance().getFeedManager().insertId(i);
    }

    public final ChatLoader getChatLoader()
    {
        return chatLoader;
    }

    public final ContactLoader getContactLoader()
    {
        return contactLoader;
    }

    public final ThreadLoader getThreadLoader()
    {
        return threadLoader;
    }

    public final SessionDao getSessionTable()
    {
        return sessionTable;
    }

    /**
     * Scans items for the first type 2 thread with that group id, and returns null when the index
     * passes the end.
     */
    public final GroupSession findThread(long l)
    {
        int i = 0;
        do
        {
label0:
            {
                if (i < items.size())
                {
                    break label0;
                }
                return null;
            }
            ChatMessageList chatmessagelist = (ChatMessageList)items.get(i);
            if (chatmessagelist.getType() == 2)
            {
                GroupSession groupsession = (GroupSession)chatmessagelist;
                if (groupsession.getGroupId() == l)
                {
                    return groupsession;
                }
            }
            i++;
        } while (true);
    }

    /**
     * The new draft is mode 0 and type 3 never matches a duplicate, so addItem always stores it.
     * It is then placed at the front of the feed by its own session id.
     */
    public final MultiChatSession createDraft()
    {
        MultiChatSession messagelist = new MultiChatSession();
        messagelist.setMode(0);
        addItem(messagelist);
        AppCore.getInstance().getFeedManager().insertId(messagelist.getSessionId());
        return messagelist;
    }

    /**
     * Returns false as soon as any item uses the id: a type 1 chat with that conversation id, a
     * type 3 draft holding it as a member, or a type 2 thread where it is a member. sessions is
     * not checked, so an id used only by a mode 1 chat counts as unused.
     */
    public final boolean isUnused(long l)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ChatMessageList chatmessagelist = (ChatMessageList)items.get(i);
            if (chatmessagelist.getType() == 1)
            {
                if (((ChatSession)chatmessagelist).getConversationId() == l)
                {
                    return false;
                }
                continue;
            }
            if (chatmessagelist.getType() == 3)
            {
                if (((MultiChatSession)chatmessagelist).containsMemberId(l))
                {
                    return false;
                }
                continue;
            }
            if (chatmessagelist.getType() == 2 && ((GroupSession)chatmessagelist).isMember(l))
            {
                return false;
            }
        }

        return true;
    }

    public final int getSessionCount()
    {
        return sessions.size();
    }

    /**
     * For each type 2 thread that has the id among its members, deletes that contact's messages
     * from the thread's store. The inner break stops after the first matching member, so each
     * thread is cleared at most once.
     */
    public final void refreshMember(long l)
    {
        java.util.Iterator iterator = items.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ChatMessageList chatmessagelist = (ChatMessageList)iterator.next();
            if (2 == chatmessagelist.getType())
            {
                GroupSession groupsession = (GroupSession)chatmessagelist;
                for (int i = 0; i < groupsession.getMemberCount(); i++)
                {
                    if (l == groupsession.getMemberId(i))
                    {
                        groupsession.getStore().deleteMessagesFromContact(groupsession.getSessionId(), l);
                        break;
                    }
                }

            }
        } while (true);
    }

    /**
     * Returns a new list with every item in order; changing it does not change items.
     */
    public final List getItems()
    {
        ArrayList arraylist = new ArrayList();
        if (items.size() < 40)
        {
            ChatMessageList chatmessagelist;
            for (Iterator iterator = items.iterator(); iterator.hasNext(); arraylist.add(chatmessagelist))
            {
                chatmessagelist = (ChatMessageList)iterator.next();
            }

            return arraylist;
        }
        if (!arraylist.addAll(items))
        {
            arraylist = null;
        }
        return arraylist;
    }

    /**
     * Returns a new list of the sessions cast to ChatSession, in their current order.
     */
    public final List getSessions()
    {
        ArrayList arraylist = new ArrayList();
        ChatMessageList chatmessagelist;
        for (Iterator iterator = sessions.iterator(); iterator.hasNext(); arraylist.add((ChatSession)chatmessagelist))
        {
            chatmessagelist = (ChatMessageList)iterator.next();
        }

        return arraylist;
    }

    /**
     * Every one-to-one chat: the type 1 items, then the mode 1 sessions. Always a new list.
     */
    public final List getSingleChats()
    {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            ChatMessageList chatmessagelist = (ChatMessageList)items.get(i);
            if (chatmessagelist.getType() == 1)
            {
                arraylist.add((ChatSession)chatmessagelist);
            }
        }
        arraylist.addAll(getSessions());
        return arraylist;
    }

    public final List getThreads()
    {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            ChatMessageList chatmessagelist = (ChatMessageList)items.get(i);
            if (chatmessagelist.getType() == 2)
            {
                arraylist.add((GroupSession)chatmessagelist);
            }
        }

        return arraylist;
    }

    /**
     * Conversation ids of the sessions, boxed as Long, in list order.
     */
    public final List getSessionIds()
    {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < sessions.size(); i++)
        {
            arraylist.add(Long.valueOf(((ChatSession)sessions.get(i)).getConversationId()));
        }

        return arraylist;
    }

    /**
     * Last message of the session at index 0, which is the newest after reload or notifyChanged.
     * Throws IndexOutOfBoundsException when sessions is empty, and returns null when that session
     * has no last message.
     */
    public final BaseMessage getFirstOwner()
    {
        return ((ChatMessageList)sessions.get(0)).getLastMessage();
    }

    /**
     * Deletes the GroupSession.sessionDir directory, then refills both lists from the session
     * table. Only type 1 lists in mode 1 go to sessions, everything else goes to items, and each
     * list loads its recent messages. sessions is then sorted newest first by TimeDescComparator,
     * while items keeps the table's order. Neither the listener nor the feed is told.
     */
    public final void reload()
    {
        FileUtils.deleteDirectory(GroupSession.sessionDir);
        items.clear();
        sessions.clear();
        List list = sessionTable.loadSessions();
        int i = 0;
        do
        {
            if (i >= list.size())
            {
                break;
            }
            ChatMessageList chatmessagelist = (ChatMessageList)list.get(i);
            if (chatmessagelist.getType() == 1 && chatmessagelist.getMode() == 1)
            {
                sessions.add(chatmessagelist);
            } else
            {
                items.add(chatmessagelist);
            }
            chatmessagelist.loadRecentMessages();
            i++;
        } while (true);
        if (sessions.size() > 1)
        {
            ChatMessageList sorted[] = new ChatMessageList[sessions.size()];
            for (int j = 0; j < sessions.size(); j++)
            {
                sorted[j] = (ChatMessageList)sessions.get(j);
            }

            Arrays.sort(sorted, new TimeDescComparator());
            sessions.clear();
            int k = sorted.length;
            for (int l = 0; l < k; l++)
            {
                ChatMessageList session = sorted[l];
                sessions.add(session);
            }

        }
    }

    /**
     * Sums getSentCount over items and sessions, then adds the recommend manager's unread count.
     * Example: items with 2 and 0, one session with 3 and 1 unread give 6.
     */
    public final int countItems()
    {
        int i = 0;
        int k;
        for (int j = 0; j < items.size(); j++)
        {
            i += ((ChatMessageList)items.get(j)).getSentCount();
        }

        for (k = 0; k < sessions.size(); k++)
        {
            i += ((ChatMessageList)sessions.get(k)).getSentCount();
        }

        return AppCore.getInstance().getBuddyRecommendManager().countUnread() + i;
    }

    /**
     * Same sum as countItems, over sessions only and without the unread count.
     */
    public final int countSessions()
    {
        int i = 0;
        for (int j = 0; j < sessions.size(); j++)
        {
            i += ((ChatMessageList)sessions.get(j)).getSentCount();
        }

        return i;
    }

    /**
     * Same as getFirstOwner, but casts the first session to ChatSession.
     */
    public final BaseMessage getFirstSessionOwner()
    {
        return ((ChatSession)sessions.get(0)).getLastMessage();
    }

    /**
     * Example: item counts 0 and 4, no sessions and 0 unread give a total of 4; the second item
     * holds all 4, so its session id is returned. With item counts 2 and 2 the first nonzero item
     * holds only 2 of 4, and 0 is returned. When no list has a count, the total equals the unread
     * count, so -2 is returned, even when everything is 0.
     */
    public final int findCurrentId()
    {
        int result = 0;
        int i = countItems();
        // the first entry with a count decides; it only counts if it holds the whole total
        int k = 0;
        while (k < items.size())
        {
            int l = ((ChatMessageList)items.get(k)).getSentCount();
            if (l == 0)
            {
                k++;
                continue;
            }
            if (l == i)
            {
                result = ((ChatMessageList)items.get(k)).getSessionId();
            }
            return result;
        }
        for (int j = 0; j < sessions.size(); j++)
        {
            int l = ((ChatMessageList)sessions.get(j)).getSentCount();
            if (l != 0)
            {
                if (l == i)
                {
                    result = ((ChatMessageList)sessions.get(j)).getSessionId();
                }
                return result;
            }
        }
        if (AppCore.getInstance().getBuddyRecommendManager().countUnread() == i)
        {
            result = -2;
        }
        return result;
    }

    /**
     * Walks backwards so removeItem can delete from items during the loop without skipping
     * entries. Type 1 chats and type 3 drafts are removed, while type 2 threads stay but are
     * emptied by their own clearAll. Every session is then removed and the recommend manager is
     * cleared.
     */
    public final void clearAll()
    {
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (((ChatMessageList)items.get(i)).getType() == 1 || ((ChatMessageList)items.get(i)).getType() == 3)
            {
                removeItem((ChatMessageList)items.get(i));
            } else
            if (((ChatMessageList)items.get(i)).getType() == 2)
            {
                ((ChatMessageList)items.get(i)).clearAll();
            }
        }

        for (int j = sessions.size() - 1; j >= 0; j--)
        {
            removeItem((ChatMessageList)sessions.get(j));
        }

        AppCore.getInstance().getBuddyRecommendManager().clearAll();
        SyncRefresher.markDirty();
        SyncRefresher.flushChanges();
    }

    /**
     * Walks backwards, as clearAll does. removeItem already flushes for each list, so the final
     * flush also runs when sessions was empty.
     */
    public final void clearSessions()
    {
        for (int i = sessions.size() - 1; i >= 0; i--)
        {
            removeItem((ChatMessageList)sessions.get(i));
        }

        SyncRefresher.markDirty();
        SyncRefresher.flushChanges();
    }

    /**
     * Seeks run in the order the messages were added by addCallback.
     */
    public final void runCallbacks()
    {
        for (int i = 0; i < pendingCallbacks.size(); i++)
        {
            ((AudioMessage)pendingCallbacks.get(i)).seek(((AudioMessage)pendingCallbacks.get(i)).getPlayPosition());
        }

        pendingCallbacks.clear();
    }

    /**
     * Calls syncLastSeq on each type 2 thread in items; sessions holds no threads.
     */
    public final void prepareThreads()
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (((ChatMessageList)items.get(i)).getType() == 2)
            {
                ((GroupSession)items.get(i)).syncLastSeq();
            }
        }

    }

    private ChatLoader chatLoader;
    private ContactLoader contactLoader;
    private SessionDao sessionTable;
    /**
     * Mode 0 lists: type 1 chats, type 2 threads and type 3 drafts.
     */
    private ArrayList items;
    /**
     * Mode 1 one-to-one chats; the feed shows all of them as the single id -1.
     */
    private ArrayList sessions;
    private RefreshListener listener;
    /**
     * AudioMessages waiting for runCallbacks.
     */
    private ArrayList pendingCallbacks;
    private ThreadLoader threadLoader;
}
