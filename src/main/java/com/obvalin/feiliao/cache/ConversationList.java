/*
 * Keeps the stored list of contact notifications in memory. The list is loaded from MessageBoxDao
 * at construction, and every change is written back to the store. Two index lists split items by
 * status: status 0 or 4 goes to the other list and every other status goes to the chat list, each
 * ordered from the highest position down. Removals rebuild both indexes from scratch because item
 * positions shift. addItem, removeAllFor and notifyChanged also refresh the system-message
 * notification through MessageNotifier and tell the ConversationListener.
 */
package com.obvalin.feiliao.cache;

import java.util.ArrayList;
import java.util.List;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.MessageBoxDao;
import com.obvalin.feiliao.datastruct.ContactNotification;
import com.obvalin.feiliao.datastruct.PortraitItem;

public final class ConversationList
{
    /**
     * chatIndices and otherIndices hold positions into this list, so they go stale after any
     * removal until rebuildIndexes runs.
     */
    private List<ContactNotification> items = null;
    private List<Integer>       chatIndices = new ArrayList<Integer>();
    private List<Integer>       otherIndices = new ArrayList<Integer>();
    MessageBoxDao store = new MessageBoxDao();
    private ConversationListener listener = null;

    /**
     * Inserting at position 0 makes each index list run from the highest position down. Example:
     * items at 0, 1 and 2 with status 0, 1 and 0 give otherIndices [2, 0] and chatIndices [1].
     */
    private void indexItem(ContactNotification item, int index)
    {
        if (item.getStatus() == 0 || item.getStatus() == 4)
        {
            otherIndices.add(0, index);
        }
        else
            chatIndices.add(0, index);
    }

    /**
     * For a type other than 5, a match is an existing item with the same contact, the same type
     * and status 0. For type 5 the status is ignored and the remark must be equal instead, so both
     * remarks must be non-null.
     */
    private boolean isDuplicate(ContactNotification item)
    {
        for (int i = 0, count = items.size(); i < count; i++)
        {
            ContactNotification p = items.get(i);
            if (item.getType() != 5)
            {
                if (p.getContactId() == item.getContactId()
                        && p.getStatus() == 0
                        && p.getType() == item.getType())
                    return true;
            }
            else if (p.getContactId() == item.getContactId()
                    && p.getType() == item.getType()
                    && p.getRemark().compareTo(item.getRemark()) == 0)
                return true;
        }
        return false;
    }

    /**
     * Clears and rescans in list order, so the positions match the current items.
     */
    private void rebuildIndexes()
    {
        chatIndices.clear();
        otherIndices.clear();

        for (int i = 0; i < items.size(); i++)
            indexItem(items.get(i), i);
    }

    /**
     * Replaces the whole stored set with the in-memory list instead of updating single rows.
     */
    private void persistItems()
    {
        store.replaceMessages(items);
    }

    public ConversationList()
    {
        items = store.listMessages();

        rebuildIndexes();
    }

    public final int getChatCount()
    {
        return chatIndices.size();
    }

    /**
     * index counts within chatIndices, so getChat(0) is the chat item at the highest list
     * position, the one added last.
     */
    public final ContactNotification getChat(int index)
    {
        int itemIndex = chatIndices.get(index);
        return items.get(itemIndex);
    }

    /**
     * flag picks the item's factory and also becomes its stored type. For types other than 5: ids
     * where isEightDigitId is false must exist in the profile manager and must not be duplicates.
     * Other ids are added to the robot manager if absent and only need to pass the duplicate
     * check. Type 5 only needs to pass the duplicate check. A rejected item is not stored and
     * triggers no notification.
     */
    public final void addItem(int flag, long conn, long time, String msg, String remark)
    {
        ContactNotification item = ContactNotification.create(flag);
        item.setContactId(conn);
        item.setUpdateTime(time);
        item.setMessage(msg);
        item.setRemark(remark);
        item.setType(flag);
        item.setReceiveTime(System.currentTimeMillis());

        if (item != null)
        {
            if (item.getType() != 5)
            {
                if (!AppCore.getInstance().getSyncManager()
                        .isEightDigitId(item.getContactId()))
                {
                    PortraitItem pi = AppCore.getInstance()
                            .getProfileManager().findItemById(item.getContactId());
                    if (isDuplicate(item) || pi == null)
                        return;
                }
                else
                {
                    if (AppCore.getInstance().getRobotManager()
                            .findItemById(item.getContactId()) == null)
                        AppCore.getInstance().getRobotManager()
                                .addRobotItem(item.getContactId());

                    if (isDuplicate(item))
                        return;
                }
            }
            else
            {
                if (isDuplicate(item))
                    return;
            }

            // New items get a creation stamp one above the current maximum
            if (item.getId() == 0)
            {
                // The id must stay unique because deleteMessage uses it as the key. With
                // ids 3, 7 and 5 the new item gets 8; an empty list starts at 1.
                if (items.size() > 0)
                {
                    long m = 0;
                    for (int i = 0; i < items.size(); i++)
                    {
                        ContactNotification p = items.get(i);
                        if (p != null)
                            m = p.getId() > m ? p.getId() : m;
                    }
                    item.setId(m + 1);
                }
                else
                    item.setId(1);
            }

            // Appended at the end, so its index is size minus one and it lands at the front of its
            // index list.
            items.add(item);
            indexItem(item, items.size() - 1);
            this.persistItems();

            // notifyIfNeeded may schedule a sound or vibration alert. showNotification updates the
            // system-message notification from the new pending count.
            MessageNotifier.getInstance().notifyIfNeeded();
            MessageNotifier.getInstance().showNotification();

            if (listener != null)
                listener.onChanged();
        }
    }

    /**
     * Walks backwards so removals do not shift the positions still to be visited. Each removed
     * item is deleted from the store by id, and the indexes are rebuilt once at the end.
     */
    public final void removeAllFor(long conn)
    {
        for (int i = items.size() - 1; i >= 0; i--)
        {
            ContactNotification item = items.get(i);
            if (item != null && item.getContactId() == conn)
            {
                items.remove(i);
                store.deleteMessage(item.getId());
            }
        }
        rebuildIndexes();

        MessageNotifier.getInstance().showNotification();

        if (listener != null)
            listener.onChanged();
    }

    /**
     * Unlike removeAllFor, this neither refreshes the notification nor tells the listener.
     */
    public final void removeItem(ContactNotification item)
    {
        if (item != null)
        {
            int idx = items.indexOf(item);
            if (idx != -1)
            {
                items.remove(idx);
                store.deleteMessage(item.getId());
            }
        }
        rebuildIndexes();
    }

    public final void setListener(ConversationListener listener)
    {
        this.listener = listener;
    }

    /**
     * When isPending is true, every item with status 0 or 4 is removed; otherwise all other items
     * are removed. Afterwards the store is rewritten in full rather than deleted from by id.
     */
    public final void removeByType(boolean isPending)
    {
        for (int i = items.size() - 1; i >= 0; i--)
        {
            ContactNotification item = items.get(i);
            boolean rightType = (item.getStatus() == 0 || item.getStatus() == 4) ? true
                    : false;
            if (item != null && (rightType == isPending))
                items.remove(i);
        }
        rebuildIndexes();
        persistItems();
    }

    public final int getOtherCount()
    {
        return otherIndices.size();
    }

    /**
     * i counts within otherIndices, so getOther(0) is the status 0 or 4 item at the highest list
     * position.
     */
    public final ContactNotification getOther(int i)
    {
        int index = otherIndices.get(i);
        return items.get(index);
    }

    /**
     * After the index lists are adjusted, rebuildIndexes recomputes both from status, so the final
     * grouping follows the item's current status. The listener is told even when the item is null
     * or not in the list.
     */
    public final void notifyChanged(ContactNotification item)
    {
        if (item != null)
        {
            int idx = items.indexOf(item);
            if (idx != -1)
            {
                for (int i = 0; i < otherIndices.size(); i++)
                {
                    if (otherIndices.get(i) == idx)
                    {
                        otherIndices.remove(i);
                        break;
                    }
                }
                chatIndices.add(0, idx);
                rebuildIndexes();

                persistItems();

                MessageNotifier.getInstance().showNotification();
            }
        }

        if (listener != null)
            listener.onChanged();
    }

    /**
     * Turns status 0 into 4 on the other items. Both statuses stay in otherIndices, so no rebuild
     * is needed, and afterwards countPending returns 0.
     */
    public final void archiveAll()
    {
        for (int i = 0; i < otherIndices.size(); i++)
        {
            ContactNotification item = items.get(otherIndices.get(i));
            if (item.getStatus() == 0)
                item.setStatus(4);
        }
        this.persistItems();
    }

    /**
     * Counts status 0 items only. Status 4 items share otherIndices but are not counted.
     */
    public final int countPending()
    {
        int count = 0;
        for (int i = 0; i < otherIndices.size(); i++)
        {
            int n = otherIndices.get(i);
            ContactNotification n2c = items.get(n);
            if (n2c.getStatus() == 0)
                count++;
        }
        return count;
    }
}
