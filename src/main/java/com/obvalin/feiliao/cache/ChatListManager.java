/*
 * Holds the contact list in memory as PortraitItem objects from FetionContactDao, sorted by
 * NameComparator, with index lists for list types 1 and 2. Server replies come through the
 * AbstractMatchClient callbacks: onResults buffers buddies and calls requestList, and a type-96
 * onList merges the buffer into items, saves the changes, calls requestStop and queues profiles of
 * unloaded items on InfoFetchEngine. Most changes re-sort before rebuilding the indices, since the
 * indices hold positions in the sorted list. load() must run first, because items is only assigned
 * there.
 */
package com.obvalin.feiliao.cache;

import com.client.app.request.contact.AbstractMatchClient;
import com.client.app.request.contact.FetionBuddy;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.FetionContactDao;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.engine.InfoFetchEngine;
import com.obvalin.feiliao.settings.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 列表管理类
 */
public final class ChatListManager extends AbstractMatchClient {
	private List items;
	/**
	 * Positions in items of the type-1 entries; multiMsgList does the same for type 2. Both go
	 * stale on any change to items until formListData runs again.
	 */
	private List singleMsgList = new ArrayList();
	private List multiMsgList = new ArrayList();
	private FetionContactDao chatStore;
	private FetionRequestListener listener = null;
	private ItemListener itemListener = null;
	private ChangeListener changeListener = null;
	/**
	 * Buddies buffered by onResults and by a type-96 onList until the merge clears them.
	 */
	private List newList = new ArrayList();
	/**
	 * Stored as the fetion version when a type-96 list arrives.
	 */
	private long currentId = 0;
	private NameComparator nameComparator = new NameComparator(this);
	public ChatListManager() {
		chatStore = new FetionContactDao();
		profileFetchQueue = new InfoFetchEngine();
		currentId = 0;
	}

	/**
	 * Types other than 1 and 2, such as type-3 placeholders, get no index. Example: types [1, 2,
	 * 0, 1] give singleMsgList [0, 3] and multiMsgList [1].
	 */
	private void formListData() {
		singleMsgList.clear();
		multiMsgList.clear();
		for (int i = 0; i < items.size(); i++) {
			switch (((PortraitItem) items.get(i)).getListType()) {
                case 1 :
                	singleMsgList.add(Integer.valueOf(i));
                    break;
                case 2 :
                	multiMsgList.add(Integer.valueOf(i));
                    break;
                default:
                	break;
			}
		}
	}

	/**
	 * Comparator exceptions are swallowed, so callers still go on to re-index and save.
	 */
	private void sortData() {
		try {
			Collections.sort(items, nameComparator);
		} catch (Exception e) {
		}
	}

	/**
	 * index runs from 0 to getSingleCount() - 1 and maps through singleMsgList to a position in
	 * items.
	 */
	public final PortraitItem getSingleItem(int index) {
		int i = ((Integer) singleMsgList.get(index)).intValue();
		return (PortraitItem) items.get(i);
	}

	/**
	 * Types 104, 105 and 19 are passed on with flag false; every other type is dropped.
	 */
	@Override
	public final void onMessage(byte type, String message) {
		if (type == 104) {
			if (itemListener != null) {
				itemListener.onItem(false, null);
			}
			return;
		} else if (type == 98) {
			if (itemListener != null) {
			}
			return;

		} else if (type == 99) {
			if (itemListener != null) {
			}
			return;
		} else if (type == 96) {
			return;
		} else if (type == 105) {
			if (listener != null) {
				listener.onResult(false, message);
			}
			return;
		} else if (type == 19) {
			if (listener != null) {
				listener.onFailure(false, message);
			}
			return;
		}
	}

	@Override
	public final void onList(byte type, LinkedList list) {
		// The version is saved before merging, so it is stored even when the buffer is empty.
		if (type == 96) {
			for (FetionBuddy buddy : (LinkedList<FetionBuddy>) list) {
				newList.add(buddy);
			}
			// 处理将新列表赋值（替换
			AppCore.getInstance().getStorageManager().userSettings.setFetionVersion(currentId);
			if (newList != null) {
				// An empty buffer keeps items unchanged, yet the request is still stopped and
				// profiles are fetched below.
				if (newList.size() == 0) {
					// 没有更新，使用原列表
				} else {
					// 有更新，替换原列表
					List addedItems = new ArrayList();
					List modifiedItems = new ArrayList();
					// Taken before new items are appended, so additions are never checked for
					// removal.
					List oldList = new ArrayList();
					List newIds = new ArrayList();

					for (int i = 0; i < items.size(); i++) {
						oldList.add(((PortraitItem)items.get(i)).getContactId());
					}
					for (int i = 0; i < newList.size(); i++) {
						FetionBuddy buddy = (FetionBuddy) newList.get(i);
						long id = buddy.getUserId();
						newIds.add(id);
						// Known ids are updated in place and unknown ones appended; an id repeated
						// in the buffer also lands in modifiedItems on its second pass.
						PortraitItem item = findItemById(id);
						if (item == null) {
							item = new PortraitItem();
							item.setContactId(id);
							items.add(item);
							addedItems.add(item);
						} else {
							modifiedItems.add(item);
						}
						item.setListType(1);
						item.fillFromBuddy((FetionBuddy) newList.get(i));
					}
					// Ids gone from the server list are kept: their type-1 entries drop to type 0
					// and are saved. Example: old {5, 7} and new {7, 9} add 9, update 7 and set 5
					// to type 0.
					for (Long id : (List<Long>) oldList) {
						if (!newIds.contains(id)) {
							PortraitItem item = findItemById(id);
							if (item != null && item.getListType() == 1) {
								item.setListType(0);
								modifiedItems.add(item);
							}
						}
					}
					newList.clear();
					// 排序
					sortData();
					formListData();
					// 保存
					if (addedItems.size() > 0 || modifiedItems.size() > 0) {
						chatStore.saveContacts(addedItems, modifiedItems);
					}
				}
			}
			// 停止拉取
			requestStop();
			List ids = new ArrayList();
			for (PortraitItem item : (List<PortraitItem>) items) {
				if (item != null && !item.isLoaded()) {
					ids.add(item.getContactId());
				}
			}
			fetchProfiles(ids);
			return;
		} else if (type == 99) {
			// Type-99 removal only touches memory: the store keeps these contacts and no
			// ChangeListener is told.
			for (FetionBuddy buddy : (LinkedList<FetionBuddy>) list) {
				if (buddy != null && buddy.getUserId() > 0) {
					items.remove(findItemById(buddy
							.getUserId()));
					if (itemListener != null) {
					}
				}
			}
			formListData();
			return;
		} else if (type == 105) {
			if (listener != null) {
				listener.onResult(true, "");
			}
			return;
		} else if (type == 19) {
			if (listener != null) {
				listener.onFailure(true, "");
			}
			return;
		}
	}

	public final void setListener(FetionRequestListener listener) {
		this.listener = listener;
	}

	public final void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public final void setItemListener(ItemListener listener) {
		this.itemListener = listener;
	}

	@Override
	public final void onResults(LinkedList list) {
		for (FetionBuddy buddy : (LinkedList<FetionBuddy>) list) {
			newList.add(buddy);
		}
		// 拉取好友信息
		requestList();
	}

	private InfoFetchEngine profileFetchQueue;
	

	/**
	 * The engine is started only when it is not running, so a call during a run only adds ids.
	 */
	public final void fetchProfiles(List ids) {
		for (Long id : (List<Long>) ids) {
			profileFetchQueue.addId(id);
		}
		if (!profileFetchQueue.isRunning()) {
			profileFetchQueue.start();
		}
	}

	/**
	 * 
	 * @param id 用户ID
	 * @return 用户对象
	 */
	public final PortraitItem findItemById(long id) {
		for (PortraitItem item : (List<PortraitItem>)items) {
			if (item.getContactId() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Matches getPhoneNumber (the mobile number), not user id. Scanning from the end means the
	 * last match wins. Returns null when nothing has been loaded.
	 */
	public final PortraitItem findLastItemByKey(long key) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		
		for (int i = items.size() - 1; i >= 0; i--) {
			if (key == ((PortraitItem)items.get(i))
					.getPhoneNumber()) {
				return (PortraitItem)items.get(i);
			}
		}
		
		return null;
	}

	/**
	 * Re-sorts and re-indexes because the item's key or type may have changed, then saves it and
	 * notifies.
	 */
	public final void refreshItem(PortraitItem item) {
		sortData();
		formListData();
		chatStore.updateContact(item);
		if (changeListener != null) {
			changeListener.onChanged();
		}
	}

	/**
	 * load contacts from data base
	 */
	public final void load() {
		items = chatStore.listContacts();
		sortData();
		formListData();
	}

	public final int getSingleCount() {
		return singleMsgList.size();
	}

	/**
	 * Type 3 is appended without sorting or re-indexing: formListData skips it, and appending at
	 * the end leaves existing indices valid.
	 */
	public final void addPlaceholder(long id) {
		if (id > 0 && findItemById(id) == null) {
			PortraitItem item = new PortraitItem();
			item.setContactId(id);
			items.add(item);
			item.setListType(3);
			chatStore.saveContact(item);
		}
	}

	public final void stopProfileFetch() {
		if (profileFetchQueue != null) {
			profileFetchQueue.stop();
		}
	}

	public final void deleteItem(long id) {
		// delete msg
		AppCore.getInstance().getDataCache().removeChat(id);
		AppCore.getInstance().getConversationList().removeAllFor(id);

		for (int i = 0; i < items.size(); i++) {
			PortraitItem item = (PortraitItem)items.get(i);
			if (item.getContactId() == id) {
				items.remove(i);
				chatStore.deleteContact(item);
				break;
			}
		}
		formListData();
		if (changeListener != null) {
			changeListener.onChanged();
		}
	}

	public final PortraitItem getItem(long itemId) {
		// Matches by phone number, not by contact id.
		return findLastItemByKey(itemId);
	}
	
	public final void setCurrentId(long id) {
		UserSettings set = AppCore.getInstance().getStorageManager().userSettings;
		this.currentId = id;
		// A differing stored version restarts the list request with an empty buffer; an equal one
		// stops it. Only onList type 96 updates the stored version.
		if (set.fetionVersion != id) {
			newList.clear();
			requestList();
		} else {
			requestStop();
		}

	}

	/**
	 * Creates or updates the contact and always marks it type 1; the impression becomes its mood.
	 * Ids of 0 or less are ignored.
	 */
	public final void onSaveItem(long userId, String nickName, String impression) {
		if (userId > 0) {
			PortraitItem item = findItemById(userId);
			if (item == null) {
				item = new PortraitItem();
				items.add(item);
			}
			item.setContactId(userId);
			item.setListType(1);
			item.setFetionNickName(nickName);
			item.setFetionMood(impression);
			sortData();
			formListData();
			chatStore.saveContact(item);
		}
	}

	@Override
	public final void onItem(final FetionBuddy buddy) {
		// The item is not added to items or saved; it only goes to itemListener with flag true.
		PortraitItem item = new PortraitItem();
		item.fillFromBuddy(buddy);
		if (itemListener != null) {
			itemListener.onItem(true, item);
		}
	}
	
	public final void addItem(PortraitItem item) {
		if (item != null) {
			items.add(item);
			sortData();
			formListData();
			chatStore.saveContact(item);
		}
	}
}
