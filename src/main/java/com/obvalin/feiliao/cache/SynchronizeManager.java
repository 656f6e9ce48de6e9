/*
 * Reconciles the device phone book with the stored list of server match results. startSync runs
 * startSynchronize on its own thread, which compares stored mobile numbers with the phone's and
 * then either finishes at once or drives the step machine in runStep. The steps fetch a page of
 * new numbers (send, answered by onSuccess or onFailure), add and append the matches, remove
 * deleted numbers and finish; after steps 1 and 3 the chain resumes through advance. finishSync
 * commits the changes, optionally rewrites the stored list, runs post-sync work when notifyUser is
 * set, re-registers the contact observer and clears running.
 */
package com.obvalin.feiliao.cache;

import android.content.Context;
import android.util.Log;

import com.client.app.request.contact.ContactQuery;
import com.client.app.request.contact.MatchingResult;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.StoragePaths;
import com.obvalin.feiliao.dao.PhoneBookDao;
import com.obvalin.feiliao.dao.PhoneContactReader;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.engine.ContactInfoController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SynchronizeManager extends ContactQuery {
	/**
	 * Ids sent in the current page request, cleared and refilled for each page.
	 */
	private List batch;
	/**
	 * Ids per request: 400, or 300 when the network type is not 2.
	 */
	int pageSize;
	/**
	 * 1-based number of the next page to request; onSuccess increments it.
	 */
	int page;
	/**
	 * Stored match results, trimmed by deletions and grown by each page's results, then written
	 * back by finishSync(true).
	 */
	List serverContacts;
	/**
	 * Mobile numbers of serverContacts at the start of a sync.
	 */
	List serverIds;
	PhoneBookDao localStore;
	private ContactInfoController statsHelper;
	/**
	 * Set by startSync and cleared by finishSync; prevents a second sync from starting while one
	 * is running.
	 */
	private volatile boolean running;
	/**
	 * Whether finishSync performs the post-sync notifications and refreshes.
	 */
	private boolean notifyUser;
	/**
	 * Numbers that are stored but no longer on the phone; toAddIds holds the reverse.
	 */
	List toRemoveIds;
	List phoneContacts;
	/**
	 * Results of the most recent page, consumed by steps 1 and 2.
	 */
	List pending;
	List toAddIds;
	/**
	 * Last step entered by runStep; 0 before any sync.
	 */
	public int state;
	Context context;
	
	public SynchronizeManager() {
		context = null;
		localStore = new PhoneBookDao();
		running = false;
		state = 0;
		batch = new ArrayList(400);
		pending = new ArrayList(400);
		page = 1;
		notifyUser = true;
		pageSize = 400;
		statsHelper = new ContactInfoController();
		context = AppCore.getInstance().getAppContext();
		serverIds = new ArrayList();
	}

	/**
	 * Removes and returns the first stored result whose mobile number equals id, or returns null
	 * when none matches.
	 */
	private MatchingResult takeServerContact(Long id) {
		int position = -1;
		int i = 0;
		for (int j = serverContacts.size(); i < j; i++) {
			if (((MatchingResult) serverContacts.get(i)).getMobileNo() != id
					.longValue())
				continue;
			position = i;
			break;
		}

		MatchingResult result = null;
		if (position != -1) {
			result = (MatchingResult) serverContacts.get(position);
			serverContacts.remove(position);
		}
		return result;
	}

	/**
	 * Returns the ids of list1 that list2 lacks, in list1's order; duplicates in list1 are kept.
	 */
	static List diffIds(List list1, List list2) {
		List diff = new ArrayList();
		for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
			Long id = (Long) iterator.next();
			if (!list2.contains(id))
				diff.add(id);
		}

		return diff;
	}

	static void startSynchronize(SynchronizeManager manager) {
		boolean sync = true;
		Log.i("SynchronizeManager", (new StringBuilder()).append("startSynchronize start:").append(System.currentTimeMillis()).toString());
		manager.serverContacts = manager.localStore.listPhoneBookEntries();
		manager.serverIds.clear();
		MatchingResult matchingresult;
		// The loop's update clause adds each stored result's mobile number to serverIds.
		for (Iterator iterator = manager.serverContacts.iterator(); iterator.hasNext(); manager.serverIds.add(Long.valueOf(matchingresult.getMobileNo())))
			matchingresult = (MatchingResult) iterator.next();

		// Contact observation is paused here and resumed by registerObserver in finishSync.
		AppCore.getInstance().getContactManager().pauseUpdates();
		AppCore.getInstance().getSyncManager().clearPending();
		manager.phoneContacts = PhoneContactReader.loadPhoneNumbers(manager.context.getContentResolver());

		// sl aliases serverIds, so clearing serverIds below also empties sl.
		List sl = manager.serverIds;
		List pl = manager.phoneContacts;
		// Same count and same sum of numbers: treat the phone book as unchanged
		if (sumIds(sl) == sumIds(pl)
				&& sl.size() == pl.size()) {
			sync = false;
		}

		// Even an unchanged phone book resyncs when the first stored result's user is unknown to
		// the sync manager. With both server lists cleared, toRemoveIds comes out empty and every
		// phone number becomes an id to add.
		if (!sync && manager.serverContacts.size() > 0) {
			MatchingResult mr = (MatchingResult) manager.serverContacts.get(0);
			if (AppCore.getInstance().getSyncManager()
					.findContactById(mr.getUserId()) == null) {
				sync = true;
				manager.serverIds.clear();
				manager.serverContacts.clear();
			}
		}

		if (sync) {
			manager.toRemoveIds = diffIds(sl, pl);
			manager.toAddIds = diffIds(pl, sl);
			// Paging restarts at page 1 on each run.
			manager.page = 1;
			manager.pageSize = 400;
			if (AppCore.networkStatus.getType() != 2) {
				manager.pageSize = 300;
			}
			// Step 4 requests the first page; the rest of the run continues from callbacks.
			manager.runStep(4);
		} else {
			// Nothing changed, so the run finishes without rewriting the stored list.
			manager.finishSync(false);
		}
	}

	/**
	 * Sum of all ids; an empty list gives 0.
	 */
	private static long sumIds(List ids) {
		long ret = 0L;
		long id;
		for (Iterator iterator = ids.iterator(); iterator.hasNext(); ret += id)
			id = ((Long) iterator.next()).longValue();

		return ret;
	}

	/**
	 * Each removed number's stored result is taken out of serverContacts, so finishSync(true)
	 * writes the list without it; a number with no stored result adds a null.
	 */
	private void deleteContacts() {
		List list = new ArrayList();
		int i;
		if (toRemoveIds != null && toRemoveIds.size() > 0) {
			for (i = 0; i < toRemoveIds.size(); i++) {
				MatchingResult match = takeServerContact((Long) toRemoveIds
						.get(i));
				list.add(match);
			}

			AppCore.getInstance().getSyncManager().removeContacts(list);
		}
	}

	/**
	 * Loops so one step can hand over to the next with continue; a break ends the method after
	 * passing work on (send, addNamedContacts, deleteContacts) or after finishing.
	 */
	private void runStep(int step) {
		int start = 0;
		int end = 0;
		while (true) {
			state = step;
			switch (state) {
			case 1: // '\001'
				Log.i("SynchronizeManager", (new StringBuilder()).append("add contact ")
						.append(System.currentTimeMillis()).toString());
				// With results, they go to addNamedContacts and the chain stops until advance is
				// called; with none, step 3 follows.
				if (pending.size() > 0) {
					AppCore.getInstance().getSyncManager().addNamedContacts(pending);
					break;
				}
				step = 3;
				continue;

			case 2: // '\002'
				Log.i("SynchronizeManager",
						(new StringBuilder()).append("add contact complete ")
								.append(System.currentTimeMillis()).toString());
				// Step 2 appends the page's results, then fetches another page or moves on to
				// deletions.
				if (pending.size() > 0) {
					AppCore.getInstance().getSyncManager().appendContacts(pending);
					Log.i("SynchronizeManager",
							(new StringBuilder())
									.append("append contact into Feiliao")
									.append(System.currentTimeMillis())
									.toString());
				}
				// Pages fetched so far are page - 1. With 900 ids to add, pageSize 400 and page
				// 3, 800 < 900, so another page is fetched.
				if (toAddIds.size() > (page - 1) * pageSize) {
					step = 4;
					continue;
				}
				step = 3;
				continue;

			case 3: // '\003'
				// Deletions are passed on and the chain stops; with none, step 5 finishes.
				if (toRemoveIds != null && toRemoveIds.size() > 0) {
					deleteContacts();
					break;
				}
				step = 5;
				continue;

			case 4: // '\004'
				if (toAddIds != null && toAddIds.size() > 0) {
					Log.i("SynchronizeManager",
							(new StringBuilder()).append("add num is")
									.append(toAddIds.size()).toString());
					batch.clear();
					// With 900 ids, pageSize 400 and page 3, start is 800; 900 is not above 1200,
					// so end stays 900 and the batch holds the last 100 ids.
					start = pageSize * (page - 1);
					end = toAddIds.size();
	
					if (toAddIds.size() > pageSize * page)
						end = pageSize + start;
	
					for (int j = start; j < end; j++) {
						batch.add((Long) toAddIds.get(j));
					}
	
					setItems(batch);
					Log.i("SynchronizeManager", (new StringBuilder())
							.append("matchingContactBook start index ")
							.append(start).append(" endindex:").append(end)
							.toString());
					send();
					break;
				}
				// With no ids to add, go to deletions if there are any, otherwise finish.
				if (toRemoveIds != null && toRemoveIds.size() > 0) {
					step = 3;
					continue;
				}
				step = 5;
				continue;

			case 5: // '\005'
				finishSync(true);
				break;

			default:
				break;
			}
			return;
		}
	}

	/**
	 * Public entry that resumes the step machine at the given step.
	 */
	public final void advance(int i) {
		runStep(i);
	}

	/**
	 * Starts only when no sync is running and the event manager reports connecting; flag becomes
	 * notifyUser.
	 */
	public final synchronized void startSync(boolean flag) {
		if (!running && AppCore.getInstance().getEventManager().isConnecting()) {
			running = true;
			notifyUser = flag;
			Thread thread = new Thread(new SyncRunnable(this),
					"asyn Synchronize thread");
			thread.start();
		}
	}

	/**
	 * Each page result is kept in pending for steps 1 and 2 and also added to serverContacts for
	 * the final write.
	 */
	@Override
	public final void onSuccess() {
		page++;
		List results = getResults();
		pending.clear();
		if (results != null) {
			for (Iterator iterator = results.iterator(); iterator.hasNext();) {
				MatchingResult result = (MatchingResult) iterator.next();
				pending.add(result);
				serverContacts.add(result);
			}
		}
		runStep(1);
	}

	/**
	 * Does nothing unless a sync is running, so calls after the first for the same run are
	 * ignored.
	 */
	public final void finishSync(boolean replaceCache) {
		Log.i("synchronizeComplete", "complete start");
		if (running) {
			page = 1;
			toAddIds = null;
			toRemoveIds = null;
			AppCore.getInstance().getSyncManager().commitChanges();
			if (replaceCache) {
				localStore.replacePhoneBook(serverContacts);
			}
			Log.i("SynchronizeManager", (new StringBuilder()).append("synchronizeComplete time:")
							.append(System.currentTimeMillis()).toString());
			if (notifyUser) {
				AppCore.getInstance().getEventManager().notifySyncComplete();
				AppCore.getInstance().getRobotManager().requestSync();
				// Not a first login: collect the session ids whose profile exists but is neither
				// loaded nor loading, and fetch those profiles.
				if (!AppCore.getInstance().getStorageManager().userSettings.isFirstLogin) {
					ContactInfoController statshelper = statsHelper;
					List groupIds = AppCore.getInstance().getDataCache().getSessionIds();
					List updatedList = new ArrayList();
					int j = 0;
					do {
						if (j >= groupIds.size())
							break;
						Long groupId = (Long) groupIds.get(j);
						PortraitItem profile = AppCore.getInstance().getProfileManager().findItemById(groupId.longValue());
						if (profile != null) {
							boolean validMobile =
								(!profile.isLoaded() && !profile.isLoading());
							if (validMobile) {
								updatedList.add(groupId);
							}
						}
						j++;
					} while (true);
					AppCore.getInstance().getProfileManager().fetchProfiles(updatedList);
				} else {
					// First login: load contacts, start the background task and clear the
					// first-login flag.
					AppCore.getInstance().getSyncManager().loadContacts();
					AppCore.getInstance().getEventManager();
					ConnectionManager.startBackgroundTask();
					AppCore.getInstance().getStorageManager().userSettings.clearFirstLogin();
				}
				AppCore.getInstance().getSyncManager().notifyContactsChanged();
				AppCore.getInstance().getDataCache().refresh();
				LogonImageManager discoverManager = AppCore.getInstance().getLogonImageManager();
				// The limit string is maxFileCount and maxCacheBytes joined by '*'.
				String cacheLimits = (new StringBuilder()).append(StoragePaths.maxFileCount).append("*").append(StoragePaths.maxCacheBytes).toString();
				discoverManager.requestItem(AppCore.getInstance().getStorageManager().userSettings.logonImageId, cacheLimits);
			}
			// Runs whether or not notifyUser is set, restoring the observer paused in
			// startSynchronize.
			AppCore.getInstance().getContactManager().registerObserver();
			running = false;
			Log.i("synchronizeComplete", "complete end");
		}
	}

	/**
	 * A failed page request ends the run without rewriting the stored list.
	 */
	@Override
	public final void onFailure() {
		finishSync(false);
	}

	public final boolean isRunning() {
		return running;
	}
}
