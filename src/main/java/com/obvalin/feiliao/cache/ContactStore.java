package com.obvalin.feiliao.cache;

import android.util.Log;

import com.client.app.request.contact.BuddyOperations;
import com.client.app.request.contact.ContactInfoForAdd;
import com.client.app.request.contact.ContactInfoForRemove;
import com.client.app.request.contact.FeiliaoBuddy;
import com.client.app.request.contact.ItemRecord;
import com.client.app.request.contact.MatchQueryHandler;
import com.client.app.request.contact.MatchingResult;
import com.client.app.request.contact.StatusRecord;
import com.obdavio.client.request.listener.InitListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.ContactDao;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.invite.ContactInviteCallback;
import com.obvalin.feiliao.invite.InviteResultListener;
import com.obvalin.feiliao.invite.MessageInviteCallback;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the in-memory contact list, index lists derived from it, and change lists staged for
 * commitChanges. The index lists hold positions into contacts, so any add, remove, sort or reload
 * leaves them stale until rebuildIndexes runs.
 */
public final class ContactStore extends BuddyOperations implements InitListener, EngineListener
{
	private SelfContact selfContact = null;
	/**
	 * Null until loadContacts or commitChanges assigns it; every lookup assumes it is set.
	 */
	private List contacts;

	/**
	 * Filled by appendContacts and removeContacts and written to the database only by
	 * commitChanges, which clears all three once they are stored.
	 */
	private List newContacts = new ArrayList();
	private List updatedContacts = new ArrayList();
	private List removedContacts = new ArrayList();

	/**
	 * Unlike the other index lists, this one holds Contact references rather than positions.
	 */
	private List typeOneContacts = new ArrayList();
	private List typeThreeIndexes = new ArrayList();
	private List flaggedIndexes = new ArrayList();
	private List hiddenIndexes = new ArrayList();
	private List pendingIndexes = new ArrayList();
	private List specialIndexes = new ArrayList();
	private List friendIndexes = new ArrayList();

	/**
	 * Holds Sample entries whose count is a position in contacts, ordered by descendingComparator.
	 */
	private List sortedEntries = new ArrayList();
	private List typeFiveIndexes = new ArrayList();

	private ContactComparator contactComparator = new ContactComparator(this);
	private DescendingTimestampComparator descendingComparator = new DescendingTimestampComparator(this);
	private ContactInfoEngine infoEngine = new ContactInfoEngine(0);

	private MatchQueryHandler matchQueryHandler = new MatchQueryHandler();

	private com.obvalin.feiliao.cache.Updatable updatable = null;
	private ResultCallback resultCallback = null;
	private FlagListener flagListener = null;
	private MessageInviteCallback messageInviteCallback = null;
	private ContactInviteCallback contactInviteCallback = null;
	private InviteResultListener inviteResultListener = null;

	public ContactStore()
	{
		this.matchQueryHandler.setHandler(this);
	}

	/**
	 * Matches each buddy by mobile number first, then by user id, and creates a contact only when
	 * both miss. Null entries are skipped.
	 */
	private void applyBuddies(java.util.List paramList, int type)
	{
		if (paramList == null) return;
		int pos = 0;
		while (true)
		{
			if (pos >= paramList.size()) return;
			FeiliaoBuddy localAlixAd = (FeiliaoBuddy)paramList.get(pos);
			if (localAlixAd == null)
			{
				++pos;
				continue;
			}
			boolean localBoolean = false;
			Contact localContact = findContactByAccount(localAlixAd.getMobileNum());
			if (localContact == null)
			{
				localContact = findContactById(localAlixAd.getUserId());
				if (localContact == null)
				{
					localContact = new Contact();
					localContact.setContactId(localAlixAd.getUserId());
					addContact(localContact);
					localBoolean = true;
				}
			}
			else if (localAlixAd.getUserId() > 0L)
			{
				localContact.setContactId(localAlixAd.getUserId());
				saveContact(localContact);
			}
			localContact.applyBasicInfo(localAlixAd);
			// A new contact is inserted only after applyBasicInfo, so its first row already
			// carries the buddy's basic info.
			if (localBoolean) ContactDao.insertContactAndLoadId(localContact);
			localContact.setContactType(type);
			++pos;
		}
	}

	/**
	 * True only when the item exists, has no positive contact id and is visible.
	 */
	public static boolean isUnsavedVisible(long paramLong)
	{
		SortableItem localSortableItem = com.obvalin.feiliao.application.AppCore.getInstance().getSyncManager().findAnyItem(paramLong);
		if (localSortableItem == null) return false;
		if (localSortableItem.getContactId() > 0) return false;
		return localSortableItem.isVisible();
	}

	/**
	 * Inclusive range of eight-digit values: 12345678 passes, 9999999 and 100000000 do not.
	 */
	public static boolean isEightDigitId(long paramLong)
	{
		return (paramLong >= 10000000) && (paramLong <= 99999999);
	}

	/**
	 * Creates type-0 dirty contacts for ids not yet known. Indexes are rebuilt and ids enqueued
	 * only if at least one contact was created, and then the whole list is enqueued, known ids
	 * included.
	 */
	public final void addMissingContacts(List paramList)
	{
		if (paramList == null) return;
		if (paramList.size() == 0) return;
		java.util.Iterator localIterator = paramList.iterator();
		boolean localBoolean = false;
		while (true)
		{
			if (!localIterator.hasNext())
			{
				if (localBoolean)
				{
					rebuildIndexes();
					enqueueContacts(paramList, 1);
				}
				return;
			}
			long l = ((Long)localIterator.next()).longValue();
			Contact localContact = findContactById(l);
			if (localContact == null)
			{
				localContact = new Contact();
				localContact.setContactId(l);
				localContact.setDirty(true);
				localContact.setContactType(0);
				addContact(localContact);
				ContactDao.insertContactAndLoadId(localContact);
				localBoolean = true;
			}
		}
	}

	/**
	 * A failed sort is swallowed and leaves contacts in its current order.
	 */
	private void sortContacts()
	{
		try
		{
			java.util.Collections.sort(this.contacts, this.contactComparator);
			return;
		}
		catch (java.lang.Exception localException)
		{
		}
	}

	/**
	 * Recomputes every index from the current order of contacts. A contact can appear in several
	 * lists, for example both friend and hidden.
	 */
	private void rebuildIndexes()
	{
		this.typeOneContacts.clear();
		this.hiddenIndexes.clear();
		this.pendingIndexes.clear();
		this.typeThreeIndexes.clear();
		this.flaggedIndexes.clear();
		this.friendIndexes.clear();
		this.specialIndexes.clear();
		this.sortedEntries.clear();
		this.typeFiveIndexes.clear();
		if (this.contacts.isEmpty()) return;
		int pos = 0;
		int size= this.contacts.size();
		while (true)
		{
			if (pos >= size)
			{
				try
				{
					// Sorting happens once after the scan, so the Sample positions recorded above
					// stay valid.
					java.util.Collections.sort(this.sortedEntries, this.descendingComparator);
					return;
				}
				catch (java.lang.Exception localException)
				{
					localException.printStackTrace();
					return;
				}
			}
			Contact localContact = (Contact)this.contacts.get(pos);
			if (localContact.isFriend()) this.friendIndexes.add(java.lang.Integer.valueOf(pos));
			if (localContact.isLocal()) this.flaggedIndexes.add(java.lang.Integer.valueOf(pos));
			if (localContact.isStarred()) this.specialIndexes.add(java.lang.Integer.valueOf(pos));
			if (localContact.isFavorite2())
			{
				Sample localSample = new Sample(this, pos, localContact.getTimestamp());
				this.sortedEntries.add(localSample);
			}
			if (localContact.isHidden()) this.hiddenIndexes.add(java.lang.Integer.valueOf(pos));
			switch (localContact.getContactType())
			{
				case 3:
					this.typeThreeIndexes.add(java.lang.Integer.valueOf(pos));
					break;
				case 1:
					this.typeOneContacts.add(localContact);
					break;
				case 5:
					this.typeFiveIndexes.add(java.lang.Integer.valueOf(pos));
				default:
					break;
			}
			++pos;
		}
	}

	@Override
	public final void onIdle()
	{
		com.obvalin.feiliao.application.AppCore.getInstance().getPresenceManager().syncWithContacts();
	}

	/**
	 * paramInt indexes flaggedIndexes, not contacts, and is valid only until contacts next changes
	 * without a rebuild.
	 */
	public final Contact getFlaggedContact(int paramInt)
	{
		int i = ((Integer)this.flaggedIndexes.get(paramInt)).intValue();
		return (Contact)this.contacts.get(i);
	}

	/**
	 * An unknown id goes through mergeContact and is enqueued on the sync manager. A known one
	 * only gets its portrait timestamp saved and is enqueued on this store's engine.
	 */
	public final Contact addFriend(long paramLong1, long paramLong2, String paramString)
	{
		Contact localContact = findContactById(paramLong1);
		java.util.ArrayList localArrayList;
		if (localContact == null)
		{
			localContact = new Contact();
			localContact.setContactId(paramLong1);
			localContact.setLocalName(paramString);
			localContact.updatePortraitTimestamp(paramLong2);
			localContact.setFlagged(true);
			mergeContact(localContact);
			localArrayList = new java.util.ArrayList();
			localArrayList.add(Long.valueOf(paramLong1));
			com.obvalin.feiliao.application.AppCore.getInstance().getSyncManager().enqueueContacts(localArrayList, 0);
		}
		else
		{
			localContact.updatePortraitTimestamp(paramLong2);
			saveContact(localContact);
			localArrayList = new java.util.ArrayList();
			localArrayList.add(Long.valueOf(paramLong1));
			enqueueContacts(localArrayList, 0);
			if (localContact.isStarred()) localContact.setHidden(true);
		}
		return localContact;
	}

	/**
	 * Creates a type-5 contact if the id is unknown. Null names leave the stored names unchanged.
	 * The row is inserted or updated after the indexes are rebuilt.
	 */
	public final Contact updateContact(long paramLong, String paramString1, String paramString2)
	{
		boolean insert = false;
		Contact localContact = findContactById(paramLong);
		if (localContact == null)
		{
			localContact = new Contact();
			localContact.setContactType(5);
			localContact.setContactId(paramLong);
			addContact(localContact);
			insert = true;
		}
		if (localContact.isStarred())
		{
			localContact.setHidden(true);
			mergeContact(localContact);
			if ((localContact != null) && (localContact.getContactId() > 0L))
			{
				this.setSessionId(localContact.getContactId());
				this.requestGroups();
			}
		}
		else if (localContact.isInvitable()) localContact.setContactType(5);
		if (paramString1 != null) localContact.setLocalName(paramString1);
		if (paramString2 != null) localContact.setNickname(paramString2);
		rebuildIndexes();
		if (insert)
		{
			ContactDao.insertContactAndLoadId(localContact);
			return localContact;
		}
		else
		{
			ContactDao.updateContact(localContact);
			return localContact;
		}
	}

	public final SortableItem findItem(long paramLong, boolean paramBoolean)
	{
		if (paramBoolean) return com.obvalin.feiliao.application.AppCore.getInstance().getProfileManager().findItemById(paramLong);
		return findAnyItem(paramLong);
	}

	@Override
	public final void onInit()
	{
		java.util.List localList = matchQueryHandler.getResults();
		if ((localList != null) && (localList.size() > 0))
		{
			applyBuddies(localList, 2);
			rebuildIndexes();
		}
	}

	@Override
	public final void onStatus(byte paramByte)
	{
		if (80 == paramByte)
		{
			java.util.List localList = getBuddies();
			applyBuddies(localList, 1);
			requestBuddyList();
		}
	}

	@Override
	public final void onStatusChanged(byte paramByte1, byte paramByte2)
	{
		// The pair (80, -124) is ignored; beyond that only statuses 81 and 82 reload the contacts
		// and end the sync.
		if ((80 == paramByte1) && (paramByte2 == -124)) return;
		if ((81 != paramByte1) && (82 != paramByte1)) return;
		loadContacts();
		com.obvalin.feiliao.application.AppCore.getInstance().getGroupManager().finishSync(false);
	}

	public final void sendInviteMessage(long paramLong, String paramString1, String paramString2, String paramString3, String paramString4)
	{
		if (messageInviteCallback == null) messageInviteCallback = new MessageInviteCallback();
		messageInviteCallback.send(paramLong, paramString1, paramString2, paramString3, paramString4);
	}

	/**
	 * A SelfContact is saved as a new row only while the database has none, then re-read so
	 * selfContact holds the stored copy. Every other call is an update.
	 */
	public final void saveContact(Contact paramContact)
	{
		if ((paramContact instanceof SelfContact) && (!ContactDao.hasSelfContact()))
		{
			ContactDao.saveContact(paramContact);
			selfContact = ContactDao.getSelfContact();
			return;
		}
		ContactDao.updateContact(paramContact);
	}

	/**
	 * The blocked flag on the passed contact changes only when it differs from paramBoolean. The
	 * stored copy, found by id and then by phone number, gets the passed contact's blocked flag.
	 */
	public final void setContactFlag(Contact paramContact, boolean paramBoolean)
	{
		if (paramContact == null) return;
		boolean isLocal = paramContact.isLocal();
		if (isLocal != paramBoolean) paramContact.setDirty(paramBoolean);
		Contact localContact = findContactById(paramContact.getContactId());
		if ((localContact == null) && (paramContact.getPhoneNumber() > 0L)) localContact = findContactByAccount(paramContact.getPhoneNumber());
		if (localContact == null)
		{
			localContact = new Contact();
			localContact.setContactId(paramContact.getContactId());
			localContact.setPhoneNumber(paramContact.getPhoneNumber());
			localContact.mergeFrom(paramContact);
			localContact.setDirty(paramContact.isLocal());
			this.contacts.add(localContact);
			ContactDao.insertContactAndLoadId(localContact);
		}
		else
		{
			localContact.setDirty(paramContact.isLocal());
			saveContact(localContact);
		}
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		localArrayList.add(java.lang.Long.valueOf(paramContact.getContactId()));
		sendContactIds(localArrayList, paramBoolean);
		rebuildIndexes();
	}

	/**
	 * selfContact must already be set by loadContacts; it is re-read after saving so it matches
	 * the stored row.
	 */
	public final void updateSelfCredentials(Credentials paramCredentials)
	{
		selfContact.setContactId(paramCredentials.getAccountId());
		selfContact.setLocalName(paramCredentials.getUserName());
		selfContact.setPhoneNumber(paramCredentials.getSessionId());
		ContactDao.saveContact(selfContact);
		selfContact = ContactDao.getSelfContact();
	}

	public final void setResultCallback(ResultCallback paramResultCallback)
	{
		this.resultCallback = paramResultCallback;
	}

	public final void setBlackListListener(FlagListener paramFlagListener)
	{
		this.flagListener = paramFlagListener;
	}

	public final void setUpdatable(Updatable paramUpdatable)
	{
		this.updatable = paramUpdatable;
	}

	/**
	 * Tells the update listener that the contacts changed, e.g. after a phone-book sync.
	 */
	public final void notifyContactsChanged()
	{
		if (this.updatable != null) this.updatable.update();
	}

	@Override
	public final void onName(String paramString)
	{
		if (this.resultCallback != null)
		{
			ResultCallback localResultCallback = this.resultCallback;
			localResultCallback.onResult(false, paramString);
		}
	}

	/**
	 * Does nothing until the event manager is ready. The engine is started only if it is not
	 * already running, so repeated calls just add to its queue.
	 */
	public final void enqueueContacts(List list, int reason)
	{
		if (!com.obvalin.feiliao.application.AppCore.getInstance().getEventManager().isReady()) return;
		java.util.Iterator localIterator = list.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				if (!infoEngine.isRunning()) infoEngine.start();
				return;
			}
			infoEngine.enqueue(((Long)localIterator.next()).longValue(), reason);
		}
	}

	@Override
	public final void onSetResult(boolean paramBoolean)
	{
		if (paramBoolean)
		{
			com.obvalin.feiliao.application.AppCore.getInstance().getGroupManager().finishSync(true);
			return;
		}
		com.obvalin.feiliao.application.AppCore.getInstance().getGroupManager().advance(5);
	}

	/**
	 * Only local contacts are cleared, saved and sent. With none, nothing is sent and indexes are
	 * not rebuilt. A null element throws.
	 */
	public final void clearFlagsAndSend(Contact[] paramArrayOfContact)
	{
		if (paramArrayOfContact == null) return;
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		int i = paramArrayOfContact.length;
		int j = 0;
		while (true)
		{
			if (j >= i)
			{
				if (localArrayList.size() > 0)
				{
					sendContactIds(localArrayList, false);
					rebuildIndexes();
				}
				return;
			}
			Contact localContact = paramArrayOfContact[j];
			if (localContact.isLocal())
			{
				localContact.setDirty(false);
				saveContact(localContact);
				localArrayList.add(java.lang.Long.valueOf(localContact.getContactId()));
			}
			++j;
		}
	}

	@Override
	public final void onFinish()
	{
		java.util.List localList = matchQueryHandler.getResults();
		if ((localList != null) && (localList.size() > 0)) applyBuddies(localList, 2);
		matchQueryHandler.requestStatus();
	}

	/**
	 * Reads the position kept in Sample.count; valid only while sortedEntries matches contacts.
	 */
	public final Contact getSortedContact(int paramInt)
	{
		int i = ((Sample)this.sortedEntries.get(paramInt)).count;
		return (Contact)this.contacts.get(i);
	}

	/**
	 * Linear scan returning the first contact whose phone number matches. Zero or negative numbers
	 * always give null.
	 */
	public final Contact findContactByAccount(long paramLong)
	{
		if (this.contacts.isEmpty()) return null;
		if (paramLong <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact localContact = (Contact)this.contacts.get(j);
			if (paramLong == localContact.getPhoneNumber()) return localContact;
			++j;
		}
	}

	@Override
	public final void onStatusOnly(byte paramByte)
	{
		switch (paramByte)
		{
		case 81:
			// Every contact is marked friend in memory only; nothing is written to the database
			// here.
			Log.i("SynchronizeManager", "append contact to server ok" + System.currentTimeMillis());
			Iterator localIterator = this.contacts.iterator();
			while (localIterator.hasNext())
			{
				Contact contact = (Contact)localIterator.next();
				contact.setFriend(true);
			}
			AppCore.getInstance().getGroupManager().advance(2);
			break;
		case 90:
			// Group records are processed only once the event manager is ready. Records that are
			// null or have a non-positive count are skipped, and the count is used as a contact
			// id.
			if ((AppCore.getInstance().getEventManager() != null) && (AppCore.getInstance().getEventManager().isReady()))
			{
				java.util.Iterator localIterator1 = getGroups().iterator();
				while (true)
				{
					StatusRecord localStatusRecord;
					do
					{
						if (!localIterator1.hasNext())
						{
							rebuildIndexes();
							return;
						}
						localStatusRecord = (StatusRecord)localIterator1.next();
					} while ((localStatusRecord == null) || (localStatusRecord.getCount() <= 0L));
					Contact localContact = findContactById(localStatusRecord.getCount());
					if (localContact == null)
					{
						localContact = new Contact();
						localContact.setContactId(localStatusRecord.getCount());
						this.contacts.add(localContact);
						localContact.setHidden(true);
						ContactDao.insertContactAndLoadId(localContact);
					}
					else
					{
						localContact.setHidden(true);
						ContactDao.updateContact(localContact);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public final void setInviteResult(long paramLong, boolean paramBoolean)
	{
		if (inviteResultListener == null) inviteResultListener = new InviteResultListener();
		inviteResultListener.setToastEnabled(paramBoolean);
		inviteResultListener.invite(paramLong);
	}

	/**
	 * Appends without rebuilding indexes or touching the database; callers do both as needed.
	 */
	public final void addContact(Contact paramContact)
	{
		this.contacts.add(paramContact);
	}

	@Override
	public final void onSetFlag(boolean paramBoolean)
	{
		if (paramBoolean)
		{
			com.obvalin.feiliao.application.AppCore.getInstance().getGroupManager().finishSync(true);
			return;
		}
		com.obvalin.feiliao.application.AppCore.getInstance().getGroupManager().finishSync(false);
	}

	/**
	 * Like findContactByAccount, but a match also needs a positive contact id.
	 */
	public final Contact findActiveContact(long paramLong)
	{
		if (this.contacts.isEmpty()) return null;
		if (paramLong <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact localContact = (Contact)this.contacts.get(j);
			if ((paramLong == localContact.getPhoneNumber()) && (localContact.getContactId() > 0L)) return localContact;
			++j;
		}
	}

	/**
	 * Ignores null contacts and non-positive ids. A type-7 contact that a chat in the data cache
	 * still refers to becomes type 5. One that no chat refers to becomes type 0 and is deleted
	 * unless it is local or special.
	 */
	public final void removeContact(Contact paramContact)
	{
		if ((paramContact != null) && (paramContact.getContactId() > 0L))
		{
			paramContact.setHidden(false);
			if (paramContact.getContactType() == 7)
			{
				if (!com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(paramContact.getContactId()))
				{
					paramContact.setContactType(5);
					ContactDao.updateContact(paramContact);
				}
				else
				{
					paramContact.setContactType(0);
					if ((paramContact.isLocal()) || (paramContact.isFavorite2()))
					{
						ContactDao.updateContact(paramContact);
					}
					else
					{
						com.obvalin.feiliao.application.AppCore.getInstance().getConnectionManager().removeByContactId(paramContact.getContactId());
						this.contacts.remove(paramContact);
						// The database row is deleted by portrait index, not by contact id.
						ContactDao.deleteContact(paramContact.getPortraitIndex());
					}
				}
			}
			rebuildIndexes();
			setSessionId(paramContact.getContactId());
			requestPortraits();
		}
	}

	@Override
	public final void onGroups(List list)
	{
		if (list == null) return;
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		java.util.Iterator localIterator = list.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				addMissingContacts(localArrayList);
				return;
			}
			ItemRecord localAlixSe = (ItemRecord)localIterator.next();
			if ((localAlixSe != null) && (localAlixSe.getId() > 0L)) localArrayList.add(java.lang.Long.valueOf(localAlixSe.getId()));
		}
	}

	@Override
	public final void onFlagReply(boolean paramBoolean)
	{
		if (paramBoolean)
		{
			// Walks backwards so contacts.remove(i) never shifts an entry not yet visited.
			for (int i = contacts.size() - 1; i >= 0; --i)
			{
				Contact localContact = (Contact)this.contacts.get(i);
				if ((localContact == null) || (!localContact.isHidden())) continue;
				localContact.setHidden(false);
				if (localContact.getContactType() == 7)
				{
					if (!com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(localContact.getContactId()))
					{
						localContact.setContactType(5);
						ContactDao.updateContact(localContact);
					}
					else
					{
						localContact.setContactType(0);
						if ((localContact.isLocal()) || (localContact.isFavorite2()))
						{
							ContactDao.updateContact(localContact);
						}
						else
						{
							com.obvalin.feiliao.application.AppCore.getInstance().getConnectionManager().removeByContactId(localContact.getContactId());
							this.contacts.remove(i);
							ContactDao.deleteContact(localContact.getPortraitIndex());
						}
					}
				}
			}
			rebuildIndexes();
		}
		if (resultCallback != null)
		{
			ResultCallback localResultCallback = this.resultCallback;
			localResultCallback.onResult(true, "");
		}
	}

	public final Contact findContactById(long paramLong)
	{
		if (this.contacts.isEmpty()) return null;
		if (paramLong <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact localContact = (Contact)this.contacts.get(j);
			if (paramLong == localContact.getContactId()) return localContact;
			++j;
		}
	}

	/**
	 * A known contact keeps its flags OR'd with the incoming ones, so flags are only ever added
	 * here: 0b01 merged with 0b10 gives 0b11.
	 */
	public final void mergeContact(Contact paramContact)
	{
		Contact localContact = findContactById(paramContact.getContactId());
		if (localContact == null)
		{
			localContact = new Contact();
			localContact.setContactId(paramContact.getContactId());
			localContact.mergeFrom(paramContact);
			localContact.setContactType(paramContact.getContactType());
			localContact.setFlags(paramContact.getFlags());
			addContact(localContact);
			ContactDao.insertContactAndLoadId(localContact);
		}
		else
		{
			localContact.setFlags(localContact.getFlags() | paramContact.getFlags());
			ContactDao.updateContact(localContact);
		}
		rebuildIndexes();
	}

	public final void refreshGroups(List list)
	{
		if (list.size() <= 0) return;
		sortContacts();
		rebuildIndexes();
		ContactGroupCache localContactGroupCache = com.obvalin.feiliao.application.AppCore.getInstance().getContactManager();
		int i = 0;
		while (true)
		{
			if (i >= list.size()) return;
			ConversationItem localConversation = (ConversationItem)list.get(i);
			if (localConversation != null)
			{
				ContactEntry localContactsGroup = localContactGroupCache.findGroupByContact(localConversation.getPeerId());
				if (localContactsGroup != null)
				{
					Iterator localIterator = localContactsGroup.getNumbers().iterator();
					while (true)
					{
						if (!localIterator.hasNext()) break;
						PhoneNumber localAccount = (PhoneNumber)localIterator.next();
						// Numbers that do not parse as a long after normalizing are skipped
						// silently.
						String str = PhoneNumbers.normalizeMobileNumber(localAccount.getNumber());
						try
						{
							Contact localContact = findContactByAccount(Long.parseLong(str));
							if (localContact != null) ContactDao.updateContact(localContact);
						}
						catch (Exception localException)
						{
						}
					}
				}
			}
			++i;
		}
	}

	@Override
	public final void onFlagUpdate(boolean paramBoolean)
	{
		if (this.flagListener != null)
		{
			FlagListener localFlagListener = this.flagListener;
			localFlagListener.onFlag(paramBoolean);
		}
	}

	public final Contact getContactByNumber(long paramLong)
	{
		// 11-digit values are looked up as mobile numbers, everything else as contact ids
		if ((paramLong >= 10000000000L) && (paramLong <= 99999999999L)) return findContactByAccount(paramLong);
		return findContactById(paramLong);
	}

	/**
	 * Staging only: new contacts join contacts and newContacts at once, but nothing reaches the
	 * database until commitChanges. A positive user id makes the contact type 1, otherwise type 6.
	 */
	public final void appendContacts(java.util.List paramList)
	{
		Log.i("appendContact", "appendContact start");
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		java.util.Iterator localIterator = paramList.iterator();
		while (true)
		{
			if (!localIterator.hasNext()) return;
			MatchingResult localMatchingResult = (MatchingResult)localIterator.next();
			Contact localContact = findContactByAccount(localMatchingResult.getMobileNo());
			if (localContact == null) localContact = findContactById(localMatchingResult.getUserId());
			if (localContact == null)
			{
				localContact = new Contact();
				this.contacts.add(localContact);
				this.newContacts.add(localContact);
			}
			else
			{
				this.updatedContacts.add(localContact);
			}
			localContact.setContactId(localMatchingResult.getUserId());
			localContact.setPhoneNumber(localMatchingResult.getMobileNo());
			localContact.setStatus(localMatchingResult.getCarrierType());
			if (localMatchingResult.getUserId() > 0L)
			{
				localContact.setContactType(1);
				localArrayList.add(java.lang.Long.valueOf(localContact.getContactId()));
			}
			else
			{
				localContact.setContactType(6);
			}
		}
	}

	@Override
	public final void onFlagClear(boolean paramBoolean)
	{
		if (flagListener != null)
		{
			flagListener.onFlag(paramBoolean);
		}
	}

	/**
	 * Eleven-digit values resolve as phone numbers, eight-digit ones through the call manager, and
	 * anything else as a contact id.
	 */
	public final SortableItem findAnyItem(long paramLong)
	{
		if ((paramLong >= 10000000000L) && (paramLong <= 99999999999L)) return findContactByAccount(paramLong);
		if (isEightDigitId(paramLong)) return com.obvalin.feiliao.application.AppCore.getInstance().getCallManager().findItemById(paramLong);
		return findContactById(paramLong);
	}

	/**
	 * Sends one add request for the whole list. The name comes from the contact manager's group
	 * for the mobile number, when one exists.
	 */
	public final void addNamedContacts(java.util.List paramList)
	{
		if ((paramList == null) || (paramList.size() == 0)) return;
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		java.util.Iterator localIterator = paramList.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				sendContacts(localArrayList);
				return;
			}
			MatchingResult localMatchingResult = (MatchingResult)localIterator.next();
			ContactInfoForAdd localRosterInfo = new ContactInfoForAdd();
			localRosterInfo.setUserId(localMatchingResult.getUserId());
			localRosterInfo.setMobileNo(localMatchingResult.getMobileNo());
			ContactEntry localContactsGroup = com.obvalin.feiliao.application.AppCore.getInstance().getContactManager().findGroupByContact(java.lang.Long.valueOf(localMatchingResult.getMobileNo()));
			if (localContactsGroup != null) localRosterInfo.setName(localContactsGroup.getDisplayName());
			localArrayList.add(localRosterInfo);
		}
	}

	/**
	 * Stages local changes first, then sends one remove request for every candidate, matched
	 * locally or not. Removed contacts leave contacts only when commitChanges reloads it.
	 */
	public final void removeContacts(java.util.List candidates)
	{
		if (candidates.size() == 0) return;
		java.util.Iterator localIterator1 = candidates.iterator();
		while (true)
		{
			if (!localIterator1.hasNext()) break;
			MatchingResult localMatchingResult = (MatchingResult)localIterator1.next();
			Contact localContact = findContactByAccount(localMatchingResult.getMobileNo());
			if (localContact != null)
			{
				if (localMatchingResult.getUserId() <= 0L) localMatchingResult.getMobileNo();
				// A contact becomes type 0 only if no chat in the data cache refers to its user id
				// and it is not hidden. Special ones are kept as updates, the rest staged for deletion.
				if ((com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(localMatchingResult.getUserId())) && (!localContact.isHidden()))
				{
					localContact.setContactType(0);
					if (!localContact.isFavorite2())
					{
						com.obvalin.feiliao.application.AppCore.getInstance().getConnectionManager().removeByContactId(localContact.getContactId());
						this.removedContacts.add(localContact);
					}
					else
					{
						this.updatedContacts.add(localContact);
					}
				}
				else
				{
					localContact.setContactType(5);
					this.updatedContacts.add(localContact);
				}
			}
		}
		java.util.ArrayList localArrayList = new java.util.ArrayList();
		java.util.Iterator localIterator2 = candidates.iterator();
		while (true)
		{
			if (!localIterator2.hasNext())
			{
				sendRemove(localArrayList);
				return;
			}
			MatchingResult localMatchingResult = (MatchingResult)localIterator2.next();
			ContactInfoForRemove localContactInfoForRemove = new ContactInfoForRemove();
			// A positive user id is sent in the mobile-number field with strategy 0; otherwise the
			// mobile number goes with strategy 1.
			if (localMatchingResult.getUserId() > 0L)
			{
				localContactInfoForRemove.setMobileNo(localMatchingResult.getUserId());
				localContactInfoForRemove.setRemoveStrategy((byte)0);
			}
			else
			{
				localContactInfoForRemove.setMobileNo(localMatchingResult.getMobileNo());
				localContactInfoForRemove.setRemoveStrategy((byte)1);
			}
			localArrayList.add(localContactInfoForRemove);
		}
	}

	/**
	 * Unknown ids become new type-3 contacts. Types 1, 5 and 7 keep their type, and any other type
	 * is switched to 3. A failure on one id is logged and the rest still run.
	 */
	public final void markAsPending(List paramList)
	{
		if (paramList == null) return;
		java.util.Iterator localIterator = paramList.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				rebuildIndexes();
				return;
			}
			long l = ((Long)localIterator.next()).longValue();
			try
			{
				Contact localContact = findContactById(l);
				if (localContact == null)
				{
					localContact = new Contact();
					localContact.setContactId(l);
					localContact.setContactType(3);
					addContact(localContact);
					ContactDao.insertContactAndLoadId(localContact);
				}
				else if ((localContact.getContactType() == 1) || (localContact.getContactType() == 5) || (localContact.getContactType() == 7))
				{
				}
				else
				{
					localContact.setContactType(3);
					ContactDao.updateContact(localContact);
				}
			}
			catch (java.lang.Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}

	/**
	 * Enqueues with reason 2 and starts the engine if needed, whether or not the contact was new.
	 */
	public final Contact addAndRequest(long contactId)
	{
		Contact localContact = updateContact(contactId, null, null);
		infoEngine.enqueue(contactId, 2);
		if (!infoEngine.isRunning()) infoEngine.start();
		return localContact;
	}

	/**
	 * An empty or null list changes nothing. Otherwise every special contact is unmarked, and
	 * deleted when it meets all the removal conditions; the rest are updated.
	 */
	public final void replaceContacts(List paramList)
	{
		if ((paramList == null) || (paramList.size() == 0)) return;
		for (int i = contacts.size() - 1; i >= 0; --i)
		{
			Contact localContact = (Contact)this.contacts.get(i);
			if ((localContact == null) || (!localContact.isFavorite2())) continue;
			localContact.setFavorite(false);
			boolean bool = false;
			if ((!paramList.contains(localContact.getContactId())) && (localContact.getContactType() == 0) && (com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(localContact.getContactId())) && (!localContact.isLocal()) && (!localContact.isHidden()) && (com.obvalin.feiliao.application.AppCore.getInstance().getConnectionManager().getRecordsByContactId(localContact.getContactId()).size() == 0))
			{
				contacts.remove(i);
				ContactDao.deleteContact(localContact.getPortraitIndex());
				bool = true;
			}
			if (!bool) ContactDao.updateContact(localContact);
		}
		// Each listed id gets its list position as timestamp: for ids [A, B, C], A gets 0 and C
		// gets 2.
		for (int i = paramList.size() - 1; i >= 0; --i)
		{
			long j = ((Long)paramList.get(i)).longValue();
			Contact localContact1 = findContactById(j);
			if (localContact1 == null)
			{
				localContact1 = new Contact();
				localContact1.setContactId(j);
				addContact(localContact1);
				localContact1.setFavorite(true);
				localContact1.setTimestamp(i);
				ContactDao.insertContactAndLoadId(localContact1);
			}
			else
			{
				localContact1.setFavorite(true);
				localContact1.setTimestamp(i);
				ContactDao.updateContact(localContact1);
			}
		}
		rebuildIndexes();
	}

	public final void clearPending()
	{
		this.newContacts.clear();
		this.updatedContacts.clear();
		this.removedContacts.clear();
	}

	public final void markContact(long contactId)
	{
		Contact localContact = findContactById(contactId);
		if (localContact != null)
		{
			localContact.setHidden(true);
			if (localContact.getContactId() > 0L)
			{
				setSessionId(localContact.getContactId());
				requestGroups();
			}
			rebuildIndexes();
			saveContact(localContact);
		}
	}

	/**
	 * Returns the live list; changing it leaves the index lists stale until a rebuild.
	 */
	public final List getContacts()
	{
		return this.contacts;
	}

	@Override
	public final void onContactReady(long paramLong)
	{
		Contact localContact = findContactById(paramLong);
		saveContact(localContact);
		com.obvalin.feiliao.application.AppCore.getInstance().getPresenceManager().notifyItemChanged(paramLong);
		if (this.updatable != null) this.updatable.update();
	}

	public final SelfContact getSelfContact()
	{
		return this.selfContact;
	}

	public final void inviteContact(long paramLong)
	{
		if (contactInviteCallback == null) contactInviteCallback = new ContactInviteCallback();
		ContactInviteCallback localAlixAc = this.contactInviteCallback;
		localAlixAc.invite(paramLong);
	}

	/**
	 * Returns a new list; the Contact objects themselves are shared with the store.
	 */
	public final List getNormalContacts()
	{
		ArrayList localArrayList = new ArrayList();
		int i = 0;
		while (i < this.typeOneContacts.size())
		{
			Contact localContact = (Contact)this.typeOneContacts.get(i);
			localArrayList.add(localContact);
			++i;
		}
		return localArrayList;
	}

	public final int getFlaggedCount()
	{
		return this.flaggedIndexes.size();
	}

	public final int getSortedCount()
	{
		return this.sortedEntries.size();
	}

	/**
	 * Resolves hiddenIndexes against the current contacts, so it assumes the indexes are up to
	 * date.
	 */
	public final List getHiddenContacts()
	{
		ArrayList localArrayList = new ArrayList();
		int i = 0;
		while (i < this.hiddenIndexes.size())
		{
			int j = ((Integer)this.hiddenIndexes.get(i)).intValue();
			Contact localContact = (Contact)this.contacts.get(j);
			localArrayList.add(localContact);
			++i;
		}
		return localArrayList;
	}

	/**
	 * Must run before any lookup, since it is the first place contacts is assigned. A missing self
	 * row yields an unsaved SelfContact.
	 */
	public final void loadContacts()
	{
		this.selfContact = ContactDao.getSelfContact();
		if (this.selfContact == null) this.selfContact = new SelfContact();
		this.contacts = ContactDao.getContacts();
		sortContacts();
		rebuildIndexes();
	}

	/**
	 * Sorts and rebuilds first, so the index lists are current even when nothing is staged.
	 */
	public final void commitChanges()
	{
		int i = 0;
		boolean committed = false;
		sortContacts();
		rebuildIndexes();
		if ((this.newContacts.size() > 0) || (this.updatedContacts.size() > 0) || (this.removedContacts.size() > 0))
		{
			// Inserts, updates and deletes share one transaction. An exception is swallowed, and
			// the transaction is still ended in finally.
			DatabaseManager.getInstance().getUserDb().getWritableDatabase().beginTransaction();
			try
			{
				if (this.newContacts.size() > 0) ContactDao.insertContacts(this.newContacts);
				if (this.updatedContacts.size() > 0)
				{
					List localList1 = this.updatedContacts;
					int j = 0;
					for (int k = localList1.size(); j < k; ++j) ContactDao.updateContact((Contact)localList1.get(j));
				}
				if (removedContacts.size() > 0)
				{
					List localList2 = this.removedContacts;
					if (localList2.size() != 0)
					{
						Iterator localIterator = localList2.iterator();
						while (true)
						{
							if (!localIterator.hasNext())
							{
								break;
							}
							Contact localContact = (Contact)localIterator.next();
							// Deletes by portrait index and only rows whose flag is 0, so flagged
							// rows survive.
							DatabaseManager.getInstance().getUserDb().getWritableDatabase().delete("contact", "flag=0  AND id=" + localContact.getPortraitIndex(), null);
						}
					}
				}
				DatabaseManager.getInstance().getUserDb().getWritableDatabase().setTransactionSuccessful();
				committed = true;
			}
			catch (Exception localException)
			{
			}
			finally
			{
				ContactDao.endTransaction2();
			}
			// Reloading replaces every in-memory Contact object, so references held from before
			// point to detached copies.
			if (committed)
			{
				this.contacts = ContactDao.getContacts();
				sortContacts();
				rebuildIndexes();
				this.newContacts.clear();
				this.updatedContacts.clear();
				this.removedContacts.clear();
			}
		}
		// request details for type-1 contacts that still need loading
        for (; ; i++)
        {
            if (i >= typeOneContacts.size())
            {
                if (!infoEngine.isRunning())
                {
                    infoEngine.start();
                }
                return;
            }
            Contact contact1 = (Contact)typeOneContacts.get(i);
            if (contact1.needsLoad())
            {
                infoEngine.enqueue(contact1.getContactId(), 2);
            }
        }
	}

	/**
	 * Clears the loaded flag in memory only.
	 */
	public final void clearLoadedFlags()
	{
		int i = 0;
		while (i < this.contacts.size())
		{
			Contact localContact = (Contact)this.contacts.get(i);
			localContact.setLoaded(false);
			++i;
		}
	}

	public final void stopEngine()
	{
		if (this.infoEngine != null) this.infoEngine.reset();
	}

	public final void cancelInvites()
	{
		if (contactInviteCallback == null) contactInviteCallback = new ContactInviteCallback();
		contactInviteCallback.cancel();
	}
}
