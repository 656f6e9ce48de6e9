/*
 * Keeps the in-memory conversation list and mirrors it to DisplayItemDao. load() reads the stored
 * rows and adds the built-in -1000 entry. syncWithContacts() merges phone contacts from the
 * contact manager, and refreshGroups() replaces the chat groups from the data cache. Both then
 * sort with ItemNameComparator, call rebuildIndexes(), save the whole list and notify the
 * ListListener. The getters read through the index lists, so they see changes only after the next
 * rebuild, and the constructor leaves items null, so load() has to run before any other method.
 */
package com.obvalin.feiliao.cache;

import android.content.Context;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.DisplayItemDao;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps all items in one list, plus index lists of positions into it: contacts are type 3,
 * publicIndexes holds type 4, chatGroupIndexes holds type 2, and visibleIndexes holds checked items.
 * Any change to items must be followed by rebuildIndexes before index-based reads.
 */
public final class ContactListModel
{
    private DisplayItemDao itemStore;
    private ItemNameComparator comparator;
    /**
     * Optional; each notification checks it for null first.
     */
    private ListListener listener;
    private List contactIndexes = null;
    private List publicIndexes = null;
    private List items = null;
    private List chatGroupIndexes = null;
    private List visibleIndexes = null;
    
    /**
     * Removes only the first type-3 item with that entry id; later items shift left, so the index
     * lists are stale until rebuildIndexes runs.
     */
    private void removeContactItem(long confId)
    {
        int i = 0;
        while (i < items.size())
        {
            ConversationItem item = ((ConversationItem) items.get(i));
            if (item.getEntryId() == confId && item.getSessionType() == 3)
            {
                items.remove(i);
                break;
            }
            i++;
        }
    }
    
    /**
     * An exception from the comparator or the sort is swallowed, so callers still go on to
     * rebuild, save and notify.
     */
    private void sortItems()
    {
        try
        {
            Collections.sort(items, comparator);
        }
        catch (Exception ignored)
        {
        }
    }
    
    /**
     * A checked item goes into visibleIndexes and also into its type list, so countItems counts it
     * twice; types other than 2, 3 and 4 appear only when checked.
     */
    private void rebuildIndexes()
    {
        visibleIndexes.clear();
        chatGroupIndexes.clear();
        contactIndexes.clear();
        publicIndexes.clear();
        if (!items.isEmpty())
        {
            int count = items.size();
            for (int i = 0; i < count; i++)
            {
                ConversationItem item = ((ConversationItem) items.get(i));
                if (item.isChecked())
                {
                    visibleIndexes.add(Integer.valueOf(i));
                }
                switch (item.getSessionType())
                {
                default: 
                    break;

                case 3: 
                    contactIndexes.add(Integer.valueOf(i));
                    break;

                case 4: 
                    publicIndexes.add(Integer.valueOf(i));
                    break;

                case 2: 
                    chatGroupIndexes.add(Integer.valueOf(i));
                 
                }
            }
        }
    }
    
    /**
     * index counts contacts only: with items [group, contact A, contact B], index 1 reads items
     * position 2. An index at or past getContactCount() throws IndexOutOfBoundsException.
     */
    public final ConversationItem getContactAt(int index)
    {
        int id = ((Integer) contactIndexes.get(index)).intValue();
        ConversationItem item = ((ConversationItem) items.get(id));
        return item;
    }
    
    /**
     * Matches entry id among type-3 items only and returns the first hit or null; items added
     * since the last rebuild are not seen.
     */
    public final ConversationItem findContactById(long contactId)
    {
        for (int i = 0; i < contactIndexes.size(); i++)
        {
            ConversationItem item = ((ConversationItem) items.get(((Integer) contactIndexes.get(i)).intValue()));
            if (contactId == item.getEntryId())
            {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Replaces the items reference with the stored list, so in-memory changes not yet saved are
     * lost.
     */
    public final void load()
    {
        items = itemStore.getDisplayItems();
        int lpIdx = 0;
        ConversationItem public_account = null;
        while (lpIdx < items.size())
        {
            ConversationItem item = ((ConversationItem) items.get(lpIdx));
            // The stored row keeps -1000 as its user id; its id column holds the list position.
            if ( -1000L == item.getPeerId())
            {
                item.setEntryId(-1000L);
                public_account = item;
                break;
            }
            lpIdx++;
        }
        // the built-in item with id -1000 is added when the stored list lacks it
        if (items.size() == 0 || public_account == null)
        {
            public_account = new ConversationItem();
            public_account.setPeerId( -1000L);
            public_account.setEntryId(-1000L);
            public_account.setSessionType(4);
            Context context = AppCore.getInstance().getAppContext();
            String display_item_fetion = context.getResources().getString(R.string.display_item_fetion);
            public_account.setSummary(context.getResources().getString(R.string.dispaly_item_fetion_mood));
            public_account.setName(display_item_fetion);
            items.add(public_account);
            // The position passed is the size after adding, so with 5 stored items the built-in
            // entry is inserted with 6.
            itemStore.insertDisplayItem(public_account, items.size());
        }
        rebuildIndexes();
    }
    
    /**
     * The checked flag feeds visibleIndexes, hence the rebuild before the save; an unknown id does
     * nothing.
     */
    public final void setItemFlag(long conid, boolean flag)
    {
        ConversationItem child = findContactById(conid);
        if (child != null)
        {
            child.setChecked(flag);
            rebuildIndexes();
            save();
        }
    }
    
    public final void clearSignature(Contact contact, long id)
    {
        ConversationItem child = findContactById(id);
        if (child != null && contact != null)
        {
            // && binds tighter than ||. The signature is cleared when it is null, or when the
            // mood is non-null and differs. A null mood keeps it. Nothing is saved here.
            if (child.getSummary() == null || contact.getMood() != null && child.getSummary().compareTo(contact.getMood()) != 0)
            {
                child.setSummary(null);
            }
        }
    }
    
    public final void setListener(ListListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Writes only this item through updateDisplayItem, resetting its peer id to -1 and setting its
     * value to timestamp; no rebuild or listener call follows.
     */
    public final void updateItem(String status, long timestamp, long contactId)
    {
        ConversationItem item = findContactById(contactId);
        if (item != null)
        {
            item.setSummary(status);
            item.setPeerId(-1L);
            item.setValue(timestamp);
            itemStore.updateDisplayItem(item);
        }
    }
    
    /**
     * Sum of the four index lists, e.g. 3 contacts, 1 group, 1 type-4 item and 2 checked contacts
     * give 3 + 1 + 2 + 1 = 7.
     */
    public final int countItems()
    {
        int size = (contactIndexes.size() + (chatGroupIndexes.size() + visibleIndexes.size())) + publicIndexes.size();
        return size;
    }
    
    /**
     * Matches contacts by peer id, not entry id, and calls onItemChanged once per match, so two
     * matching items give two calls.
     */
    public final void notifyItemChanged(long contactId)
    {
        if (listener != null)
        {
            for (int i = 0; i < contactIndexes.size(); i++)
            {
                int idx = ((Integer) contactIndexes.get(i)).intValue();
                ConversationItem item = ((ConversationItem) items.get(idx));
                if (contactId == item.getPeerId())
                {
                    listener.onItemChanged();
                }
            }
        }
    }
    
    /**
     * Returns the type-4 items from publicIndexes in list order, as a new list.
     */
    public final synchronized List getGroupItems()
    {
        List result = new ArrayList();
        for (int i = 0; i < publicIndexes.size(); i++)
        {
            int index = ((Integer) publicIndexes.get(i)).intValue();
            ConversationItem item = ((ConversationItem) items.get(index));
            result.add(item);
        }
        return result;
    }
    
    /**
     * Unknown ids and items that are not type 3 report false.
     */
    public final boolean isChecked(long id)
    {
        boolean result;
        ConversationItem item = findContactById(id);
        if (item != null)
        {
            result = item.isChecked();
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Checked items of any type, in list order.
     */
    public final synchronized List getVisibleItems()
    {
        List result = new ArrayList();
        for (int i = 0; i < visibleIndexes.size(); ++i)
        {
            int index = ((Integer) visibleIndexes.get(i)).intValue();
            ConversationItem item = ((ConversationItem) items.get(index));
            result.add(item);
        }
        
        return result;
    }
    
    /**
     * Type-2 items, which refreshGroups rebuilds from the data cache.
     */
    public final synchronized List getChatGroups()
    {
        List result = new ArrayList();
        for (int i = 0; i < chatGroupIndexes.size(); i++)
        {
            int j = ((Integer) chatGroupIndexes.get(i)).intValue();
            ConversationItem item = (ConversationItem) items.get(j);
            result.add(item);
        }
        return result;
    }
    
    public final synchronized int getContactCount()
    {
        return contactIndexes.size();
    }
    
    /**
     * Writes the whole list through replaceDisplayItems; setItemFlag, syncWithContacts and
     * refreshGroups call it after their rebuild.
     */
    public final void save()
    {
        itemStore.replaceDisplayItems(items);
    }
    
    /**
     * Matches type-3 items to the contact manager's groups list by phoneId, adding new ones,
     * renaming changed ones and removing those gone from the cache.
     */
    public final synchronized void syncWithContacts()
    {
        boolean changed = false;
        ContactGroupCache cache = AppCore.getInstance().getContactManager();
        List renamed = new ArrayList();

        // With no contact items yet, every cache entry is appended at its index (10 existing items
        // give position 10), and changed stays false, so the sync manager is not asked to refresh.
        if (contactIndexes.size() == 0)
        {
            for (int i = 0; i < cache.getGroups().size(); i++)
            {
                ContactEntry entry = (ContactEntry) cache.getGroups().get(i);
                ConversationItem conversationItem = new ConversationItem();
                conversationItem.setPosition(items.size());
                conversationItem.setEntryId(entry.phoneId);
                conversationItem.setName(entry.getDisplayName());
                conversationItem.setSessionType(3);
                items.add(conversationItem);
            }
        }
        else
        {
            // Ids indexed before the merge, used afterwards to drop contacts that are no longer in
            // the cache.
            ArrayList indexedIds = new ArrayList();
            ArrayList cacheIds = new ArrayList();
            for (int i = 0; i < getContactCount(); i++)
            {
                ConversationItem conversationItem = getContactAt(i);
                indexedIds.add(Long.valueOf(conversationItem.getEntryId()));
            }

            for (int i = 0; i < cache.getGroups().size(); i++)
            {
                ContactEntry entry = (ContactEntry)cache.getGroups().get(i);
                cacheIds.add(Long.valueOf(entry.phoneId));
                // The lookup stays correct during this loop because items are only appended here,
                // which leaves the indexed positions unchanged.
                ConversationItem conversationItem = findContactById(entry.phoneId);
                if (conversationItem == null)
                {
                    conversationItem = new ConversationItem();
                    items.add(conversationItem);
                    if (!changed)
                    {
                        changed = true;
                    }
                }
                // Runs after any add, so an item appended at index 10 records 11, unlike the first
                // branch, which records 10; existing items are given the current size.
                conversationItem.setPosition(items.size());
                conversationItem.setEntryId(entry.phoneId);
                conversationItem.setValue(-1L);
                // A rename is recorded only while changed is still false, so renamed holds at most
                // one item, and none once a new item has been added earlier in the loop.
                if (!changed && conversationItem.getName() != null && conversationItem.getName().compareTo(entry.getDisplayName()) != 0) {
                    renamed.add(conversationItem);
                    changed = true;
                }
                conversationItem.setName(entry.getDisplayName());
                conversationItem.setSessionType(3);
            }

            // Removal waits until the merge loop ends, since removing items shifts the positions
            // that findContactById depends on.
            for (int i = 0; i < indexedIds.size(); i++)
            {
                long id = ((Long) indexedIds.get(i)).longValue();
                if (!cacheIds.contains(Long.valueOf(id)))
                {
                    removeContactItem(id);
                }
            }
        }
        // The rebuild must follow the sort, because sorting moves items and the indexes are
        // positions.
        sortItems();
        rebuildIndexes();
        save();
        if (changed)
        {
            // renamed can be empty when the only change was an addition.
            AppCore.getInstance().getSyncManager().refreshGroups(renamed);
        }
        // Listeners are told even when nothing changed.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Yields one clone per contact number whose normalized form parses to a positive long; other
     * numbers are skipped. The clone's value and phone number hold the parsed number. The
     * signature stays empty unless a contact exists and is either a friend or has a positive user
     * id; then the contact's carrierType also becomes the clone's friend flag.
     */
    public final List expandPhoneNumbers()
    {
        List result = new ArrayList();
        for (int i = 0; i < getContactCount(); i++)
        {
            ConversationItem item = getContactAt(i);
            ContactEntry entry = AppCore.getInstance().getContactManager().findContactEntry(
                    item.getEntryId());
            if (entry != null)
            {
                List numbers = entry.getNumbers();
                for (int j = 0; j < numbers.size(); j++)
                {
                    PhoneNumber phoneNumber = (PhoneNumber)numbers.get(j);
                    // A null or non-numeric normalized value makes Long.parseLong throw
                    // NumberFormatException, so that number is skipped.
                    String normalizedNumber = PhoneNumbers.normalizeMobileNumber(phoneNumber.getNumber());
                    long phoneId;
                    try
                    {
                        phoneId = Long.parseLong(normalizedNumber);
                        if (phoneId <= 0L)
                        {
                            continue;
                        }
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                    // The parsed number is used as the id for the contact lookup.
                    Contact contact = AppCore.getInstance().getSyncManager().findContactById(phoneId);
                    ConversationItem copy = (ConversationItem) item
                            .clone();
                    copy.setValue(phoneId);
                    copy.setPhoneNumber(phoneId);
                    if ((contact == null) || (!contact.isFriend()) && (contact.getContactId() <= 0L))
                    {
                        copy.setSummary("");
                    }
                    else
                    {
                        copy.setFriendFlag(contact.getCarrierType());
                        copy.setSummary(contact.getMood());
                    }
                    result.add(copy);
                }

            }
        }
        return result;
    }

    /**
     * When the data cache returns null, nothing changes and no listener is called.
     */
    public final synchronized void refreshGroups()
    {
        List groups = AppCore.getInstance().getDataCache().getThreads();
        if (groups != null) {
            // Iterates backward so that each removal leaves the items still to be checked at their
            // positions.
            for (int i = -1 + items.size(); i >= 0; i--) {
                if (((ConversationItem) items.get(i)).getSessionType() == 2) {
                    items.remove(i);
                }
            }
            for (GroupSession nSession: (List<GroupSession>)groups) {
                ConversationItem item = new ConversationItem();
                // The position is the size before adding, i.e. the item's index when it is
                // appended; peer id and entry id both hold the group id.
                item.setPosition(items.size());
                item.setSessionType(2);
                item.setPeerId(nSession.getGroupId());
                item.setEntryId(nSession.getGroupId());
                item.setName(nSession.getGroupName());
                item.setThumbFileName(nSession.getThumbFileName());
                items.add(item);
            }
            sortItems();
            rebuildIndexes();
            save();
            if (this.listener != null) {
                listener.onDataChanged();
            }
        }
    }
    
    public ContactListModel()
    {
        super();
        itemStore = new DisplayItemDao();
        comparator = new ItemNameComparator(this);
        contactIndexes = new ArrayList();
        publicIndexes = new ArrayList();
        visibleIndexes = new ArrayList();
        chatGroupIndexes = new ArrayList();
    }
}
