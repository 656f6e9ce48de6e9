/*
 * Keeps the in-memory list of Contact records read from ContactDao, along with derived position
 * lists that rebuildIndexes refills, and mirrors each change to the database. Server replies
 * arrive through the overridden BuddyOperations callbacks and flow into helpers such as
 * applyBuddies, addMissingContacts and markAsPending. Those helpers look contacts up by id or
 * phone number, create them when absent and then rebuild the indexes. loadContacts has to run
 * first, because contacts is null until it does. Phone-book matches are staged by appendContacts
 * and removeContacts and then written in one transaction by commitChanges, while detail requests
 * are queued on a ContactInfoEngine that is started whenever it is idle.
 */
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

public final class ContactStore extends BuddyOperations implements InitListener, EngineListener
{
	private SelfContact selfContact = null;
	/**
	 * Null until loadContacts runs; commitChanges later replaces it with a fresh database read.
	 * The index lists hold positions into this list, so every add, remove or sort has to be
	 * followed by rebuildIndexes before any position is used.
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
	 * Holds the Contact objects of type 1 themselves, while the other index lists below hold
	 * Integer positions into contacts.
	 */
	private List typeOneContacts = new ArrayList();
	private List typeThreeIndexes = new ArrayList();
	private List flaggedIndexes = new ArrayList();
	private List hiddenIndexes = new ArrayList();
	private List pendingIndexes = new ArrayList();
	private List specialIndexes = new ArrayList();
	private List friendIndexes = new ArrayList();

	/**
	 * Sample entries, each pairing a special contact's position with its timestamp, kept in the
	 * order given by descendingComparator.
	 */
	private List sortedEntries = new ArrayList();
	private List typeFiveIndexes = new ArrayList();

	private ContactComparator contactComparator = new ContactComparator(this);
	private DescendingTimestampComparator descendingComparator = new DescendingTimestampComparator(this);
	/**
	 * Detail-request queue. enqueueContacts, addAndRequest and commitChanges add ids to it and
	 * start it when it is not running, and stopEngine resets it.
	 */
	private ContactInfoEngine infoEngine = new ContactInfoEngine(0);

	private MatchQueryHandler matchQueryHandler = new MatchQueryHandler();

	/**
	 * Optional listeners that stay null until their setters run; each use checks for null first.
	 * The three invite helpers below are instead created on first use.
	 */
	private com.obvalin.feiliao.cache.Updatable updatable = null;
	private ResultCallback resultCallback = null;
	private FlagListener flagListener = null;
	private MessageInviteCallback messageInviteCallback = null;
	private ContactInviteCallback contactInviteCallback = null;
	private InviteResultListener inviteResultListener = null;

	public ContactStore()
	{
		// Registers this store with the match handler; onMatchPage and onMatchComplete then read
		// the handler's results.
		this.matchQueryHandler.setHandler(this);
	}

	/**
	 * Merges server buddies into contacts and skips null entries. A buddy matched by mobile number
	 * gets its user id copied over and saved when that id is positive. A buddy matched only by id
	 * is left unsaved here. An unmatched buddy becomes a new contact, which is inserted only after
	 * applyBasicInfo so that the new row already carries its data. Every handled contact ends with
	 * the given type in memory, and callers rebuild the indexes.
	 */
	private void applyBuddies(java.util.List buddies, int type)
	{
		if (buddies == null) return;
		int pos = 0;
		while (true)
		{
			if (pos >= buddies.size()) return;
			FeiliaoBuddy buddy = (FeiliaoBuddy)buddies.get(pos);
			if (buddy == null)
			{
				++pos;
				continue;
			}
			boolean created = false;
			// The phone number wins over the id. findContactById returns null for ids of zero or
			// below, so a buddy with no id and an unknown number always becomes a new contact.
			Contact contact = findContactByAccount(buddy.getMobileNum());
			if (contact == null)
			{
				contact = findContactById(buddy.getUserId());
				if (contact == null)
				{
					contact = new Contact();
					contact.setContactId(buddy.getUserId());
					addContact(contact);
					created = true;
				}
			}
			else if (buddy.getUserId() > 0L)
			{
				contact.setContactId(buddy.getUserId());
				saveContact(contact);
			}
			contact.applyBasicInfo(buddy);
			if (created) ContactDao.insertContactAndLoadId(contact);
			contact.setContactType(type);
			++pos;
		}
	}

	/**
	 * True only when the sync manager finds the item, the item has no positive contact id, and it
	 * reports itself visible.
	 */
	public static boolean isUnsavedVisible(long id)
	{
		SortableItem item = com.obvalin.feiliao.application.AppCore.getInstance().getSyncManager().findAnyItem(id);
		if (item == null) return false;
		if (item.getContactId() > 0) return false;
		return item.isVisible();
	}

	/**
	 * Inclusive eight-digit range: 12345678 gives true and 9999999 gives false. findAnyItem uses
	 * this check to send such ids to the robot manager.
	 */
	public static boolean isEightDigitId(long id)
	{
		return (id >= 10000000) && (id <= 99999999);
	}

	/**
	 * Each id with no matching contact becomes a dirty type-0 contact, inserted right away.
	 * Indexes are rebuilt and the whole id list is queued with reason 1 only if at least one
	 * contact was created; that list includes ids that already existed.
	 */
	public final void addMissingContacts(List contactIds)
	{
		if (contactIds == null) return;
		if (contactIds.size() == 0) return;
		java.util.Iterator iterator = contactIds.iterator();
		boolean added = false;
		while (true)
		{
			if (!iterator.hasNext())
			{
				if (added)
				{
					rebuildIndexes();
					enqueueContacts(contactIds, 1);
				}
				return;
			}
			long id = ((Long)iterator.next()).longValue();
			Contact contact = findContactById(id);
			if (contact == null)
			{
				contact = new Contact();
				contact.setContactId(id);
				contact.setDirty(true);
				contact.setContactType(0);
				addContact(contact);
				ContactDao.insertContactAndLoadId(contact);
				added = true;
			}
		}
	}

	/**
	 * Orders contacts with contactComparator. Any exception is swallowed, and the list keeps
	 * whatever order it had, so the positions taken by rebuildIndexes follow that order.
	 */
	private void sortContacts()
	{
		try
		{
			java.util.Collections.sort(this.contacts, this.contactComparator);
			return;
		}
		catch (java.lang.Exception e)
		{
		}
	}

	/**
	 * Clears every derived list and refills them in one pass. A contact can land in several lists
	 * at once: friend, local, starred, special, hidden, plus at most one type list. Each stored
	 * position is valid only until contacts next changes.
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
		// contacts must already be loaded, because a null list would throw here. An empty list
		// leaves every index empty.
		if (this.contacts.isEmpty()) return;
		int pos = 0;
		int size= this.contacts.size();
		while (true)
		{
			if (pos >= size)
			{
				try
				{
					java.util.Collections.sort(this.sortedEntries, this.descendingComparator);
					return;
				}
				catch (java.lang.Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			Contact contact = (Contact)this.contacts.get(pos);
			if (contact.isFriend()) this.friendIndexes.add(java.lang.Integer.valueOf(pos));
			if (contact.isLocal()) this.flaggedIndexes.add(java.lang.Integer.valueOf(pos));
			if (contact.isStarred()) this.specialIndexes.add(java.lang.Integer.valueOf(pos));
			if (contact.isSpecial())
			{
				// The Sample keeps the position in its count field, and getSortedContact reads
				// that field back.
				Sample sample = new Sample(this, pos, contact.getTimestamp());
				this.sortedEntries.add(sample);
			}
			if (contact.isHidden()) this.hiddenIndexes.add(java.lang.Integer.valueOf(pos));
			switch (contact.getContactType())
			{
				case 3:
					this.typeThreeIndexes.add(java.lang.Integer.valueOf(pos));
					break;
				case 1:
					this.typeOneContacts.add(contact);
					break;
				// Type 5 continues into default, which only breaks, so nothing more happens for
				// it.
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
		// Asks the contact list model to bring itself in line with the current contacts.
		com.obvalin.feiliao.application.AppCore.getInstance().getContactListModel().syncWithContacts();
	}

	/**
	 * position indexes flaggedIndexes, not contacts, and is valid only until contacts next changes
	 * without a rebuild.
	 */
	public final Contact getFlaggedContact(int position)
	{
		// The value is looked up in flaggedIndexes, which holds the local contacts, so a position
		// past getFlaggedCount throws IndexOutOfBoundsException.
		int i = ((Integer)this.flaggedIndexes.get(position)).intValue();
		return (Contact)this.contacts.get(i);
	}

	/**
	 * For an unknown id, a flagged contact is built and handed to mergeContact, which inserts it
	 * and rebuilds, and the id is queued on the sync manager with reason 0. For a known id, the
	 * portrait timestamp is updated and saved, the id is queued here, and a starred contact is
	 * marked hidden after that save.
	 */
	public final Contact addFriend(long contactId, long portraitTimestamp, String name)
	{
		Contact contact = findContactById(contactId);
		java.util.ArrayList ids;
		if (contact == null)
		{
			contact = new Contact();
			contact.setContactId(contactId);
			contact.setLocalName(name);
			contact.updatePortraitTimestamp(portraitTimestamp);
			contact.setFlagged(true);
			mergeContact(contact);
			ids = new java.util.ArrayList();
			ids.add(Long.valueOf(contactId));
			com.obvalin.feiliao.application.AppCore.getInstance().getSyncManager().enqueueContacts(ids, 0);
		}
		else
		{
			contact.updatePortraitTimestamp(portraitTimestamp);
			saveContact(contact);
			ids = new java.util.ArrayList();
			ids.add(Long.valueOf(contactId));
			enqueueContacts(ids, 0);
			if (contact.isStarred()) contact.setHidden(true);
		}
		return contact;
	}

	/**
	 * Unknown ids are appended as type-5 contacts and inserted at the end. For a starred contact,
	 * the hidden flag is merged into the stored flags and groups are requested for its id. A
	 * non-starred invitable contact becomes type 5. Null names leave the existing fields
	 * unchanged, and indexes are rebuilt before the database write.
	 */
	public final Contact updateContact(long contactId, String localName, String nickname)
	{
		boolean insert = false;
		Contact contact = findContactById(contactId);
		if (contact == null)
		{
			contact = new Contact();
			contact.setContactType(5);
			contact.setContactId(contactId);
			addContact(contact);
			insert = true;
		}
		if (contact.isStarred())
		{
			contact.setHidden(true);
			mergeContact(contact);
			if ((contact != null) && (contact.getContactId() > 0L))
			{
				this.setSessionId(contact.getContactId());
				this.requestGroups();
			}
		}
		else if (contact.isInvitable()) contact.setContactType(5);
		if (localName != null) contact.setLocalName(localName);
		if (nickname != null) contact.setMood(nickname);
		rebuildIndexes();
		if (insert)
		{
			ContactDao.insertContactAndLoadId(contact);
			return contact;
		}
		else
		{
			ContactDao.updateContact(contact);
			return contact;
		}
	}

	/**
	 * With local set, only the profile manager is asked; otherwise findAnyItem chooses the lookup
	 * from the digit count.
	 */
	public final SortableItem findItem(long id, boolean local)
	{
		if (local) return com.obvalin.feiliao.application.AppCore.getInstance().getProfileManager().findItemById(id);
		return findAnyItem(id);
	}

	@Override
	public final void onMatchComplete()
	{
		// The final page of results is applied as type 2 and then the indexes are rebuilt;
		// onMatchPage applies pages without rebuilding.
		java.util.List results = matchQueryHandler.getResults();
		if ((results != null) && (results.size() > 0))
		{
			applyBuddies(results, 2);
			rebuildIndexes();
		}
	}

	@Override
	public final void onStatus(byte state)
	{
		// Only state 80 acts here: it applies the current buddy list as type 1 and then asks the
		// server for the buddy list again.
		if (80 == state)
		{
			java.util.List buddies = getBuddies();
			applyBuddies(buddies, 1);
			requestBuddyList();
		}
	}

	@Override
	public final void onStatusChanged(byte opCode, byte state)
	{
		// The pair (80, -124) is ignored; beyond that only statuses 81 and 82 reload the contacts
		// and end the sync.
		if ((80 == opCode) && (state == -124)) return;
		if ((81 != opCode) && (82 != opCode)) return;
		loadContacts();
		com.obvalin.feiliao.application.AppCore.getInstance().getSynchronizeManager().finishSync(false);
	}

	public final void sendInviteMessage(long id, String first, String second, String third, String fourth)
	{
		// The callback is created on first use and reused for later sends.
		if (messageInviteCallback == null) messageInviteCallback = new MessageInviteCallback();
		messageInviteCallback.send(id, first, second, third, fourth);
	}

	/**
	 * A SelfContact with no stored self row is saved and then read back, so that selfContact
	 * points at the stored copy. Every other contact goes through updateContact, which means a new
	 * contact has to be inserted elsewhere first.
	 */
	public final void saveContact(Contact contact)
	{
		if ((contact instanceof SelfContact) && (!ContactDao.hasSelfContact()))
		{
			ContactDao.saveContact(contact);
			selfContact = ContactDao.getSelfContact();
			return;
		}
		ContactDao.updateContact(contact);
	}

	/**
	 * The blocked flag on the passed contact changes only when it differs from blocked. The
	 * stored copy, found by id and then by phone number, gets the passed contact's blocked flag.
	 */
	public final void setContactFlag(Contact contact, boolean blocked)
	{
		if (contact == null) return;
		boolean isLocal = contact.isLocal();
		// Takes effect only when the local state differs from the requested one. The copy that is
		// stored then takes the resulting isLocal value.
		if (isLocal != blocked) contact.setDirty(blocked);
		Contact stored = findContactById(contact.getContactId());
		if ((stored == null) && (contact.getPhoneNumber() > 0L)) stored = findContactByAccount(contact.getPhoneNumber());
		if (stored == null)
		{
			stored = new Contact();
			stored.setContactId(contact.getContactId());
			stored.setPhoneNumber(contact.getPhoneNumber());
			stored.mergeFrom(contact);
			stored.setDirty(contact.isLocal());
			this.contacts.add(stored);
			ContactDao.insertContactAndLoadId(stored);
		}
		else
		{
			stored.setDirty(contact.isLocal());
			saveContact(stored);
		}
		java.util.ArrayList ids = new java.util.ArrayList();
		ids.add(java.lang.Long.valueOf(contact.getContactId()));
		// The server gets the id together with the requested value, and indexes are rebuilt
		// because the local set may have changed.
		sendContactIds(ids, blocked);
		rebuildIndexes();
	}

	/**
	 * selfContact must not be null, so loadContacts has to have run. The account id, user name and
	 * session id go into contact id, local name and phone number, and the row is then read back.
	 */
	public final void updateSelfCredentials(Credentials credentials)
	{
		selfContact.setContactId(credentials.getAccountId());
		selfContact.setLocalName(credentials.getUserName());
		selfContact.setPhoneNumber(credentials.getSessionId());
		ContactDao.saveContact(selfContact);
		selfContact = ContactDao.getSelfContact();
	}

	public final void setResultCallback(ResultCallback resultCallback)
	{
		this.resultCallback = resultCallback;
	}

	public final void setBlackListListener(FlagListener flagListener)
	{
		this.flagListener = flagListener;
	}

	public final void setUpdatable(Updatable updatable)
	{
		this.updatable = updatable;
	}

	/**
	 * Tells the update listener that the contacts changed, e.g. after a phone-book sync.
	 */
	public final void notifyContactsChanged()
	{
		if (this.updatable != null) this.updatable.update();
	}

	@Override
	public final void onName(String name)
	{
		if (this.resultCallback != null)
		{
			this.resultCallback.onResult(false, name);
		}
	}

	/**
	 * Does nothing until the event manager is ready. After that, every element must be a Long;
	 * each one is queued with reason, and the engine is started if it is idle.
	 */
	public final void enqueueContacts(List list, int reason)
	{
		if (!com.obvalin.feiliao.application.AppCore.getInstance().getEventManager().isReady()) return;
		java.util.Iterator iterator = list.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				if (!infoEngine.isRunning()) infoEngine.start();
				return;
			}
			infoEngine.enqueue(((Long)iterator.next()).longValue(), reason);
		}
	}

	@Override
	public final void onSetResult(boolean success)
	{
		// Success ends the sync with true. Failure calls advance(5) on the synchronize manager
		// instead of ending the sync.
		if (success)
		{
			com.obvalin.feiliao.application.AppCore.getInstance().getSynchronizeManager().finishSync(true);
			return;
		}
		com.obvalin.feiliao.application.AppCore.getInstance().getSynchronizeManager().advance(5);
	}

	/**
	 * Only local contacts are touched: their dirty state is cleared and saved, and their ids are
	 * sent with false. Nothing is sent or rebuilt if none of the contacts was local. A null array
	 * is ignored.
	 */
	public final void clearFlagsAndSend(Contact[] items)
	{
		if (items == null) return;
		java.util.ArrayList ids = new java.util.ArrayList();
		int i = items.length;
		int j = 0;
		while (true)
		{
			if (j >= i)
			{
				if (ids.size() > 0)
				{
					sendContactIds(ids, false);
					rebuildIndexes();
				}
				return;
			}
			Contact contact = items[j];
			if (contact.isLocal())
			{
				contact.setDirty(false);
				saveContact(contact);
				ids.add(java.lang.Long.valueOf(contact.getContactId()));
			}
			++j;
		}
	}

	@Override
	public final void onMatchPage()
	{
		java.util.List results = matchQueryHandler.getResults();
		// Each page is merged as type 2 without rebuilding, and the next status request follows;
		// onMatchComplete does the rebuild.
		if ((results != null) && (results.size() > 0)) applyBuddies(results, 2);
		matchQueryHandler.requestStatus();
	}

	public final Contact getSortedContact(int position)
	{
		// The position comes from the Sample stored at this rank in sortedEntries.
		int i = ((Sample)this.sortedEntries.get(position)).count;
		return (Contact)this.contacts.get(i);
	}

	/**
	 * A linear scan in which the first match wins: if two contacts share a number, the earlier one
	 * in the list is returned. Numbers of zero or below return null.
	 */
	public final Contact findContactByAccount(long number)
	{
		if (this.contacts.isEmpty()) return null;
		if (number <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact contact = (Contact)this.contacts.get(j);
			if (number == contact.getPhoneNumber()) return contact;
			++j;
		}
	}

	@Override
	public final void onStatusOnly(byte opCode)
	{
		// Status 81 marks every contact as a friend, in memory only, and then calls advance(2).
		// Status 90 runs only when the event manager is ready: each group record with a positive
		// count is treated as a contact id, marked hidden, inserted or updated, and the indexes
		// are rebuilt afterwards.
		switch (opCode)
		{
		case 81:
			Log.i("SynchronizeManager", "append contact to server ok" + System.currentTimeMillis());
			Iterator iterator = this.contacts.iterator();
			while (iterator.hasNext())
			{
				Contact contact = (Contact)iterator.next();
				contact.setFriend(true);
			}
			AppCore.getInstance().getSynchronizeManager().advance(2);
			break;
		case 90:
			if ((AppCore.getInstance().getEventManager() != null) && (AppCore.getInstance().getEventManager().isReady()))
			{
				java.util.Iterator recordIterator = getGroups().iterator();
				while (true)
				{
					StatusRecord record;
					do
					{
						if (!recordIterator.hasNext())
						{
							rebuildIndexes();
							return;
						}
						record = (StatusRecord)recordIterator.next();
					} while ((record == null) || (record.getCount() <= 0L));
					Contact contact = findContactById(record.getCount());
					if (contact == null)
					{
						contact = new Contact();
						contact.setContactId(record.getCount());
						this.contacts.add(contact);
						contact.setHidden(true);
						ContactDao.insertContactAndLoadId(contact);
					}
					else
					{
						contact.setHidden(true);
						ContactDao.updateContact(contact);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public final void setInviteResult(long contactId, boolean showToast)
	{
		if (inviteResultListener == null) inviteResultListener = new InviteResultListener();
		inviteResultListener.setToastEnabled(showToast);
		inviteResultListener.invite(contactId);
	}

	/**
	 * Appends only, with no database write and no rebuild; callers take care of both.
	 */
	public final void addContact(Contact contact)
	{
		this.contacts.add(contact);
	}

	@Override
	public final void onSetFlag(boolean success)
	{
		if (success)
		{
			com.obvalin.feiliao.application.AppCore.getInstance().getSynchronizeManager().finishSync(true);
			return;
		}
		com.obvalin.feiliao.application.AppCore.getInstance().getSynchronizeManager().finishSync(false);
	}

	/**
	 * Works like findContactByAccount but skips contacts without a positive id. If the first
	 * holder of the number has id 0, a later holder with id 7 is returned instead.
	 */
	public final Contact findActiveContact(long number)
	{
		if (this.contacts.isEmpty()) return null;
		if (number <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact contact = (Contact)this.contacts.get(j);
			if ((number == contact.getPhoneNumber()) && (contact.getContactId() > 0L)) return contact;
			++j;
		}
	}

	/**
	 * Ignores null contacts and non-positive ids. A type-7 contact that a chat in the data cache
	 * still refers to becomes type 5. One that no chat refers to becomes type 0 and is deleted
	 * unless it is local or special.
	 */
	public final void removeContact(Contact contact)
	{
		if ((contact != null) && (contact.getContactId() > 0L))
		{
			contact.setHidden(false);
			if (contact.getContactType() == 7)
			{
				if (!com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(contact.getContactId()))
				{
					contact.setContactType(5);
					ContactDao.updateContact(contact);
				}
				else
				{
					contact.setContactType(0);
					if ((contact.isLocal()) || (contact.isSpecial()))
					{
						ContactDao.updateContact(contact);
					}
					else
					{
						com.obvalin.feiliao.application.AppCore.getInstance().getBuddyRecommendManager().removeByContactId(contact.getContactId());
						this.contacts.remove(contact);
						ContactDao.deleteContact(contact.getRowId());
					}
				}
			}
			// The rebuild comes after a possible removal, so no stale position survives. Portraits
			// are then requested for this contact's id.
			rebuildIndexes();
			setSessionId(contact.getContactId());
			requestPortraits();
		}
	}

	@Override
	public final void onGroups(List list)
	{
		// Collects the positive record ids and passes them to addMissingContacts, which ignores an
		// empty list.
		if (list == null) return;
		java.util.ArrayList ids = new java.util.ArrayList();
		java.util.Iterator iterator = list.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				addMissingContacts(ids);
				return;
			}
			ItemRecord record = (ItemRecord)iterator.next();
			if ((record != null) && (record.getId() > 0L)) ids.add(java.lang.Long.valueOf(record.getId()));
		}
	}

	@Override
	public final void onFlagReply(boolean update)
	{
		if (update)
		{
			// Walking backwards lets remove(i) shift only positions that have already been
			// visited.
			for (int i = contacts.size() - 1; i >= 0; --i)
			{
				Contact contact = (Contact)this.contacts.get(i);
				if ((contact == null) || (!contact.isHidden())) continue;
				contact.setHidden(false);
				if (contact.getContactType() == 7)
				{
					if (!com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(contact.getContactId()))
					{
						contact.setContactType(5);
						ContactDao.updateContact(contact);
					}
					else
					{
						contact.setContactType(0);
						if ((contact.isLocal()) || (contact.isSpecial()))
						{
							ContactDao.updateContact(contact);
						}
						else
						{
							com.obvalin.feiliao.application.AppCore.getInstance().getBuddyRecommendManager().removeByContactId(contact.getContactId());
							this.contacts.remove(i);
							ContactDao.deleteContact(contact.getRowId());
						}
					}
				}
			}
			rebuildIndexes();
		}
		// The result callback gets true with empty text whether or not update was set.
		if (resultCallback != null)
		{
			this.resultCallback.onResult(true, "");
		}
	}

	/**
	 * A linear scan by id in which the first match wins; ids of zero or below return null.
	 */
	public final Contact findContactById(long contactId)
	{
		if (this.contacts.isEmpty()) return null;
		if (contactId <= 0L) return null;
		int i = this.contacts.size();
		int j = 0;
		while (true)
		{
			if (j >= i) return null;
			Contact contact = (Contact)this.contacts.get(j);
			if (contactId == contact.getContactId()) return contact;
			++j;
		}
	}

	/**
	 * A new id is copied, with its type and flags, into a fresh contact that is inserted. A known
	 * id gets the flags ORed in, so stored 0b01 with incoming 0b10 gives 0b11, and this method
	 * never clears a flag.
	 */
	public final void mergeContact(Contact contact)
	{
		Contact stored = findContactById(contact.getContactId());
		if (stored == null)
		{
			stored = new Contact();
			stored.setContactId(contact.getContactId());
			stored.mergeFrom(contact);
			stored.setContactType(contact.getContactType());
			stored.setFlags(contact.getFlags());
			addContact(stored);
			ContactDao.insertContactAndLoadId(stored);
		}
		else
		{
			stored.setFlags(stored.getFlags() | contact.getFlags());
			ContactDao.updateContact(stored);
		}
		rebuildIndexes();
	}

	/**
	 * Sorts and rebuilds first. Then, for each conversation, it finds the address-book entry by
	 * peer id, normalizes each of that entry's numbers and rewrites the matching contact. Numbers
	 * that fail Long.parseLong are skipped silently.
	 */
	public final void refreshGroups(List list)
	{
		if (list.size() <= 0) return;
		sortContacts();
		rebuildIndexes();
		ContactGroupCache groupCache = com.obvalin.feiliao.application.AppCore.getInstance().getContactManager();
		int i = 0;
		while (true)
		{
			if (i >= list.size()) return;
			ConversationItem conversation = (ConversationItem)list.get(i);
			if (conversation != null)
			{
				ContactEntry entry = groupCache.findEntryByNumber(conversation.getPeerId());
				if (entry != null)
				{
					Iterator iterator = entry.getNumbers().iterator();
					while (true)
					{
						if (!iterator.hasNext()) break;
						PhoneNumber phoneNumber = (PhoneNumber)iterator.next();
						String normalized = PhoneNumbers.normalizeMobileNumber(phoneNumber.getNumber());
						try
						{
							Contact contact = findContactByAccount(Long.parseLong(normalized));
							if (contact != null) ContactDao.updateContact(contact);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
			++i;
		}
	}

	@Override
	public final void onFlagUpdate(boolean flag)
	{
		if (this.flagListener != null)
		{
			this.flagListener.onFlag(flag);
		}
	}

	public final Contact getContactByNumber(long number)
	{
		// 11-digit values are looked up as mobile numbers, everything else as contact ids
		if ((number >= 10000000000L) && (number <= 99999999999L)) return findContactByAccount(number);
		return findContactById(number);
	}

	/**
	 * Only stages changes. New contacts go into both contacts and newContacts, and found ones go
	 * into updatedContacts. A positive user id gives type 1, otherwise type 6, and the match's id
	 * and number overwrite the contact's. No rebuild happens here, because commitChanges sorts and
	 * rebuilds.
	 */
	public final void appendContacts(java.util.List matches)
	{
		Log.i("appendContact", "appendContact start");
		java.util.ArrayList ids = new java.util.ArrayList();
		java.util.Iterator iterator = matches.iterator();
		while (true)
		{
			if (!iterator.hasNext()) return;
			MatchingResult match = (MatchingResult)iterator.next();
			Contact contact = findContactByAccount(match.getMobileNo());
			if (contact == null) contact = findContactById(match.getUserId());
			if (contact == null)
			{
				contact = new Contact();
				this.contacts.add(contact);
				this.newContacts.add(contact);
			}
			else
			{
				this.updatedContacts.add(contact);
			}
			contact.setContactId(match.getUserId());
			contact.setPhoneNumber(match.getMobileNo());
			contact.setCarrierType(match.getCarrierType());
			if (match.getUserId() > 0L)
			{
				contact.setContactType(1);
				ids.add(java.lang.Long.valueOf(contact.getContactId()));
			}
			else
			{
				contact.setContactType(6);
			}
		}
	}

	@Override
	public final void onFlagClear(boolean set)
	{
		if (flagListener != null)
		{
			flagListener.onFlag(set);
		}
	}

	/**
	 * Routing example: 10000000001 is looked up as a phone number, 12345678 goes to the robot
	 * manager, and 42 is treated as a contact id.
	 */
	public final SortableItem findAnyItem(long id)
	{
		if ((id >= 10000000000L) && (id <= 99999999999L)) return findContactByAccount(id);
		if (isEightDigitId(id)) return com.obvalin.feiliao.application.AppCore.getInstance().getRobotManager().findItemById(id);
		return findContactById(id);
	}

	/**
	 * Builds one add request per match, using the user id, the mobile number and, when the address
	 * book has an entry for that number, its display name. All requests go out in a single
	 * sendContacts call.
	 */
	public final void addNamedContacts(java.util.List matches)
	{
		if ((matches == null) || (matches.size() == 0)) return;
		java.util.ArrayList infos = new java.util.ArrayList();
		java.util.Iterator iterator = matches.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				sendContacts(infos);
				return;
			}
			MatchingResult match = (MatchingResult)iterator.next();
			ContactInfoForAdd info = new ContactInfoForAdd();
			info.setUserId(match.getUserId());
			info.setMobileNo(match.getMobileNo());
			ContactEntry entry = com.obvalin.feiliao.application.AppCore.getInstance().getContactManager().findEntryByNumber(java.lang.Long.valueOf(match.getMobileNo()));
			if (entry != null) info.setName(entry.getDisplayName());
			infos.add(info);
		}
	}

	public final void removeContacts(java.util.List candidates)
	{
		// The first pass stages only the contacts found by number. The second pass builds a remove
		// request for every candidate, found or not.
		if (candidates.size() == 0) return;
		java.util.Iterator stageIterator = candidates.iterator();
		while (true)
		{
			if (!stageIterator.hasNext()) break;
			MatchingResult match = (MatchingResult)stageIterator.next();
			Contact contact = findContactByAccount(match.getMobileNo());
			if (contact != null)
			{
				if (match.getUserId() <= 0L) match.getMobileNo();
				// A contact becomes type 0 only if no chat in the data cache refers to its user id
				// and it is not hidden. Special ones are kept as updates, the rest staged for deletion.
				if ((com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(match.getUserId())) && (!contact.isHidden()))
				{
					contact.setContactType(0);
					if (!contact.isSpecial())
					{
						com.obvalin.feiliao.application.AppCore.getInstance().getBuddyRecommendManager().removeByContactId(contact.getContactId());
						this.removedContacts.add(contact);
					}
					else
					{
						this.updatedContacts.add(contact);
					}
				}
				else
				{
					contact.setContactType(5);
					this.updatedContacts.add(contact);
				}
			}
		}
		java.util.ArrayList requests = new java.util.ArrayList();
		java.util.Iterator sendIterator = candidates.iterator();
		while (true)
		{
			if (!sendIterator.hasNext())
			{
				sendRemove(requests);
				return;
			}
			MatchingResult match = (MatchingResult)sendIterator.next();
			ContactInfoForRemove request = new ContactInfoForRemove();
			// A positive user id is placed in the mobile field with strategy 0; otherwise the
			// mobile number is sent with strategy 1.
			if (match.getUserId() > 0L)
			{
				request.setMobileNo(match.getUserId());
				request.setRemoveStrategy((byte)0);
			}
			else
			{
				request.setMobileNo(match.getMobileNo());
				request.setRemoveStrategy((byte)1);
			}
			requests.add(request);
		}
	}

	/**
	 * Unknown ids become type-3 contacts. Existing contacts of type 1, 5 or 7 are left as they
	 * are, and any other type is changed to 3 and saved. An exception for one id is printed and
	 * the loop moves on, with a single rebuild at the end.
	 */
	public final void markAsPending(List contactIds)
	{
		if (contactIds == null) return;
		java.util.Iterator iterator = contactIds.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				rebuildIndexes();
				return;
			}
			long id = ((Long)iterator.next()).longValue();
			try
			{
				Contact contact = findContactById(id);
				if (contact == null)
				{
					contact = new Contact();
					contact.setContactId(id);
					contact.setContactType(3);
					addContact(contact);
					ContactDao.insertContactAndLoadId(contact);
				}
				else if ((contact.getContactType() == 1) || (contact.getContactType() == 5) || (contact.getContactType() == 7))
				{
				}
				else
				{
					contact.setContactType(3);
					ContactDao.updateContact(contact);
				}
			}
			catch (java.lang.Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null names keep the stored ones, as updateContact allows. The id is then queued with reason
	 * 2 and the engine is started if it is idle.
	 */
	public final Contact addAndRequest(long contactId)
	{
		Contact contact = updateContact(contactId, null, null);
		infoEngine.enqueue(contactId, 2);
		if (!infoEngine.isRunning()) infoEngine.start();
		return contact;
	}

	public final void replaceContacts(List favoriteIds)
	{
		if ((favoriteIds == null) || (favoriteIds.size() == 0)) return;
		// Backwards again, so that remove(i) does not skip the next contact. Every special contact
		// loses its favorite mark; one is deleted only if it is absent from the new list, type 0,
		// unused by chats, not local, not hidden and without recommendations.
		for (int i = contacts.size() - 1; i >= 0; --i)
		{
			Contact contact = (Contact)this.contacts.get(i);
			if ((contact == null) || (!contact.isSpecial())) continue;
			contact.setFavorite(false);
			boolean deleted = false;
			// The long id is autoboxed to Long, so contains matches the Long elements of
			// favoriteIds.
			if ((!favoriteIds.contains(contact.getContactId())) && (contact.getContactType() == 0) && (com.obvalin.feiliao.application.AppCore.getInstance().getDataCache().isUnused(contact.getContactId())) && (!contact.isLocal()) && (!contact.isHidden()) && (com.obvalin.feiliao.application.AppCore.getInstance().getBuddyRecommendManager().getRecordsByContactId(contact.getContactId()).size() == 0))
			{
				contacts.remove(i);
				ContactDao.deleteContact(contact.getRowId());
				deleted = true;
			}
			if (!deleted) ContactDao.updateContact(contact);
		}
		for (int i = favoriteIds.size() - 1; i >= 0; --i)
		{
			long id = ((Long)favoriteIds.get(i)).longValue();
			Contact contact = findContactById(id);
			if (contact == null)
			{
				contact = new Contact();
				contact.setContactId(id);
				addContact(contact);
				contact.setFavorite(true);
				// The timestamp is the id's index in favoriteIds: for [a, b, c] that gives 0, 1
				// and 2, and sortedEntries is ordered on these values after the rebuild.
				contact.setTimestamp(i);
				ContactDao.insertContactAndLoadId(contact);
			}
			else
			{
				contact.setFavorite(true);
				contact.setTimestamp(i);
				ContactDao.updateContact(contact);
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

	/**
	 * Unknown ids are ignored. The rebuild happens before the save, so the hidden index already
	 * includes this contact.
	 */
	public final void markContact(long contactId)
	{
		Contact contact = findContactById(contactId);
		if (contact != null)
		{
			contact.setHidden(true);
			if (contact.getContactId() > 0L)
			{
				setSessionId(contact.getContactId());
				requestGroups();
			}
			rebuildIndexes();
			saveContact(contact);
		}
	}

	/**
	 * Returns the live list rather than a copy, so any change made through it needs
	 * rebuildIndexes.
	 */
	public final List getContacts()
	{
		return this.contacts;
	}

	@Override
	public final void onContactReady(long contactId)
	{
		// Saves the contact the engine finished, then tells both the list model and the update
		// listener.
		Contact contact = findContactById(contactId);
		saveContact(contact);
		com.obvalin.feiliao.application.AppCore.getInstance().getContactListModel().notifyItemChanged(contactId);
		if (this.updatable != null) this.updatable.update();
	}

	public final SelfContact getSelfContact()
	{
		return this.selfContact;
	}

	public final void inviteContact(long contactId)
	{
		if (contactInviteCallback == null) contactInviteCallback = new ContactInviteCallback();
		this.contactInviteCallback.invite(contactId);
	}

	/**
	 * A fresh copy of the type-1 contacts as of the last rebuild.
	 */
	public final List getNormalContacts()
	{
		ArrayList list = new ArrayList();
		int i = 0;
		while (i < this.typeOneContacts.size())
		{
			Contact contact = (Contact)this.typeOneContacts.get(i);
			list.add(contact);
			++i;
		}
		return list;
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
	 * Resolves the hidden positions into a new list, so those positions must still match contacts.
	 */
	public final List getHiddenContacts()
	{
		ArrayList list = new ArrayList();
		int i = 0;
		while (i < this.hiddenIndexes.size())
		{
			int j = ((Integer)this.hiddenIndexes.get(i)).intValue();
			Contact contact = (Contact)this.contacts.get(j);
			list.add(contact);
			++i;
		}
		return list;
	}

	/**
	 * Uses the stored self contact, or a blank one if none is stored, then replaces the list and
	 * sorts it before rebuilding so that positions follow the sorted order.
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
	 * Sorts and rebuilds, then writes all staged inserts, updates and deletes in one transaction,
	 * and deletes a row only where its flag column is 0. On success the list is reloaded, indexes
	 * are rebuilt and the staging lists are cleared. On an exception the staging is kept. Either
	 * way, type-1 contacts that still need loading are queued with reason 2.
	 */
	public final void commitChanges()
	{
		int i = 0;
		boolean committed = false;
		sortContacts();
		rebuildIndexes();
		if ((this.newContacts.size() > 0) || (this.updatedContacts.size() > 0) || (this.removedContacts.size() > 0))
		{
			DatabaseManager.getInstance().getUserDb().getWritableDatabase().beginTransaction();
			try
			{
				if (this.newContacts.size() > 0) ContactDao.insertContacts(this.newContacts);
				if (this.updatedContacts.size() > 0)
				{
					List updated = this.updatedContacts;
					int j = 0;
					for (int k = updated.size(); j < k; ++j) ContactDao.updateContact((Contact)updated.get(j));
				}
				if (removedContacts.size() > 0)
				{
					List removed = this.removedContacts;
					if (removed.size() != 0)
					{
						Iterator iterator = removed.iterator();
						while (true)
						{
							if (!iterator.hasNext())
							{
								break;
							}
							Contact contact = (Contact)iterator.next();
							DatabaseManager.getInstance().getUserDb().getWritableDatabase().delete("contact", "flag=0  AND id=" + contact.getRowId(), null);
						}
					}
				}
				// Reached only after every write succeeded; committed then allows the reload and
				// the clearing of the staging lists.
				DatabaseManager.getInstance().getUserDb().getWritableDatabase().setTransactionSuccessful();
				committed = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
				// Runs in finally, so the transaction is closed even when a write threw.
				ContactDao.endTransaction();
			}
			if (committed)
			{
				// The reload replaces the in-memory objects with the rows as they are now stored,
				// and positions are taken again from the new list.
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
            // Uses the type-1 list from the latest rebuild, which is the post-commit one when the
            // commit succeeded.
            if (i >= typeOneContacts.size())
            {
                if (!infoEngine.isRunning())
                {
                    infoEngine.start();
                }
                return;
            }
            Contact contact = (Contact)typeOneContacts.get(i);
            if (contact.needsLoad())
            {
                infoEngine.enqueue(contact.getContactId(), 2);
            }
        }
	}

	/**
	 * Clears the loaded mark in memory only; nothing is saved.
	 */
	public final void clearLoadedFlags()
	{
		int i = 0;
		while (i < this.contacts.size())
		{
			Contact contact = (Contact)this.contacts.get(i);
			contact.setLoaded(false);
			++i;
		}
	}

	public final void stopEngine()
	{
		if (this.infoEngine != null) this.infoEngine.reset();
	}

	/**
	 * Creates the invite callback if none exists yet, then cancels through it.
	 */
	public final void cancelInvites()
	{
		if (contactInviteCallback == null) contactInviteCallback = new ContactInviteCallback();
		contactInviteCallback.cancel();
	}
}
