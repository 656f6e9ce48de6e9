/*
 * Keeps an in-memory, newest-first list of recommended-contact records that BuddyRecommendDao
 * loads, and mirrors each change to the dao and the feed manager. load must run before any other
 * method, because it creates both the dao and the list, and no other method checks either for
 * null. addRecord drops unwanted entries, assigns an id, inserts at the head, saves the whole
 * list, then notifies MessageNotifier and the registered listener. Removals instead delete single
 * records from the dao by id and call removeId(-2) on the feed manager.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.BuddyRecommendDao;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactItem;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.recommend.BuddyRecommendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐联系人管理
 */
public final class BuddyRecommendManager
{
    /**
     * Holds ContactItem entries with the newest at index 0, because addRecord always inserts
     * there; getLatestTime depends on that order.
     */
    private List records;
    private BuddyRecommendListener listener;
    BuddyRecommendDao store;
    public final void load()
    {
    	store = new BuddyRecommendDao();
        records = store.getBuddyRecommends();
    }

    /**
     * operator becomes the record type through ContactItem.create, and type 2 records are dropped
     * when friend recommendation is off in the app settings.
     */
    public final void addRecord(int operator,long userId, String userName, String signUrl, String pinyin)
    {
        AppCore app = AppCore.getInstance();
        boolean isOpenRecommend = app.getStorageManager().appSettings.friendRecommendEnabled;
        if (operator == 2 && isOpenRecommend == false)
        {
            return;
        }
        ContactItem record = ContactItem.create(operator);
        record.setContactId(userId);
        record.setSignature(signUrl);
        record.setContactName(userName);
        record.setPinyin(pinyin);
        record.setLastMessageTime(System.currentTimeMillis());
        // While the recommend screen is resumed, the new record is given status 2.
        if (BuddyRecommendActivity.resumed)
        {
            record.setStatus(2);
        }

        if (record == null)
        {
            return;
        }
        Contact userInfo = AppCore.getInstance().getSyncManager().findContactById(record.getContactId());
        SelfContact selfUser = AppCore.getInstance().getSyncManager().getSelfContact();
        int size = records.size();
        boolean contains = false;
        // An existing record counts as a duplicate only if it has the same contact id, the same
        // type, and status 0 or 2, so records in any other status don't block a new one.
        for (int i = 0; i < size; i++)
        {
            ContactItem item = (ContactItem) records.get(i);
            if (item.getContactId() == record.getContactId()
                    && (item.getStatus() == 0 || item.getStatus() == 2)
                    && item.getType() == record.getType())
            {
                contains = true;
                break;
            }
        }
        // Also rejects contacts the sync manager can't find and the user's own contact id.
        if (contains || userInfo == null || record.getContactId() == selfUser.getContactId())
        {
            return;
        }
        // The id is the key passed to deleteBuddyRecommend. It is set to the largest
        // existing value plus one, e.g. existing 3 and 7 give 8, or 1 for an empty list.
        if(record.getId() == 0)
        {

        	if(records.size() > 0){
        		long id = 0;
        		for(int i = 0; i < records.size(); i++)
        		{
        			//找到列表中最大的ID
        			ContactItem itemInfo =  (ContactItem)records.get(i);
        			if(itemInfo != null)
        			{
        				if(itemInfo.getId() > id)
        				{
        					id = itemInfo.getId();
        				}
        			}
        		}
        		//用最大ID+1作为下一个ID
        		record.setId(id+1);
        	}
        	else{
        		record.setId(1);
        	}
        }
        // The record is added to memory first, and save then writes the whole list, so the dao
        // always gets the new head entry.
        records.add(0, record);
        save();
        // Feed entry -2 is added here and removed again by removeByContactId, removeRecord and
        // clearAll.
        app.getFeedManager().insertId(-2);
        MessageNotifier.getInstance().notifyIfNeeded();
        MessageNotifier.getInstance().initialize();
        // Only additions fire the listener; removals, refresh and clearAll don't call it.
        if (listener != null)
        {
            listener.onChanged();
        }

    }
    
    
    /**
     * 删除某一联系人的所有记录
     */
    public final void removeByContactId(long contactId){
        int size = records.size();
        // The loop walks backwards so that removing index i doesn't shift entries not yet visited.
        // Each matching record gets its own dao delete and its own removeId(-2) call.
        for(int i = size - 1; i>=0; i--)
        {
        	ContactItem item = (ContactItem) records.get(i);
        	if(item != null)
        	{
        		if(item.getContactId() == contactId)
        		{
        			records.remove(i);
        			store.deleteBuddyRecommend(item.getId());
        			AppCore.getInstance().getFeedManager().removeId(-2);
        		}
        	}
        }
    }


    public final void removeRecord(ContactItem record)
    {
        if (record == null)
        {
            return;
        }
        // The dao delete runs only when the record is found in the in-memory list.
        int position = records.indexOf(record);
        if (position != -1)
        {
        	records.remove(position);
        	store.deleteBuddyRecommend(record.getId());
        	AppCore.getInstance().getFeedManager().removeId(-2);
        }
    }

    public final void save()
    {
    	 store.saveBuddyRecommends(records);
    }

    public final List<ContactItem> getRecords()
    {
        // Returns a new list, so callers can add or remove without touching records, though the
        // items themselves are shared.
        List<ContactItem> list = new ArrayList<ContactItem>();
        int size = records.size();
        for (int i = 0; i < size; i++)
        {
            list.add((ContactItem) records.get(i));
        }
        return list;

    }
    public final List<ContactItem> getRecordsByContactId(long contactId){
        List<ContactItem> list = new ArrayList<ContactItem>();
        int size = records.size();
        for (int i = 0; i < size; i++)
        {
            ContactItem record = (ContactItem) records.get(i);

            if(record != null )
            {
            	if(record.getContactId() == contactId)
            	{
            		list.add(record);
            	}
            }
        }
        return list;

    }

    /**
     * 获取未读的条数
     */
    public final int countUnread()
    {
        int count = 0;
        int size = records.size();
        for (int i = 0; i < size; i++)
        {
            ContactItem item = (ContactItem) records.get(i);
            // Only status 0 counts as unread, e.g. statuses 0, 2, 0 give 2.
            if (item.getStatus() == 0)
            {
                count++;
            }
        }
        return count;
    }

    public final int getSize()
    {
        return records.size();
    }

    public final long getLatestTime()
    {
    	//新记录总是插入到列表头部
        int size = records.size();
        if (size > 0)
        {
            return ((ContactItem) records.get(0)).getLastMessageTime();
        }
        // Returns 0 for an empty list, so callers get a fixed value instead of an index error.
        return 0;
    }


    public final void refresh()
    {
        int size = records.size();
        for (int i = 0; i < size; i++)
        {
            ContactItem record = (ContactItem) records.get(i);
            // Every record not in status 1 or 3 is marked accepted; the notifier is then reset and
            // the list saved once for all of them.
            if(record.getStatus() != 1 && record.getStatus() != 3)
            {
            	record.markAccepted();
            }
        }
        MessageNotifier.getInstance().initialize();
        save();
    }

    public final void setListener(BuddyRecommendListener listener)
    {
        this.listener = listener;
    }

    public final void clearAll()
    {
        // Empties both memory and the dao store, so a later save can't bring the records back.
        records.clear();
        store.clearBuddyRecommends();
        AppCore.getInstance().getFeedManager().removeId(-2);
    }

}
