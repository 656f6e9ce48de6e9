/*
 * refresh clears earlier results and starts the location-then-entries chain; onHandles adds each
 * returned profile and reports success. Only a location failure and command error code 33 report
 * false. requestContacts works apart from this chain: it queues user ids into a ContactInfoEngine
 * and starts the engine when it is idle.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.ServiceClient;
import com.chat.sdk.request.location.ClientLocation;
import com.app.tracking.request.entity.UserInfo4Interaction;
import com.obdavio.client.request.listener.StatusListener;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.engine.LocationFetcher;
import com.obvalin.feiliao.engine.LocationFetchListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches the client location first, then requests social entries for it. Results collect in
 * contacts and are reported through ShakeResultListener.
 */
public final class ShakeManager implements StatusListener, LocationFetchListener {
	/**
	 * Its callbacks (onHandles, onCommandFailed, onList, onCommandDone) come back to this object.
	 */
	private ServiceClient requester;
	/**
	 * Filled by onHandles and cleared by refresh; may hold null slots.
	 */
	private List contacts;
	private ShakeResultListener listener;
	private LocationFetcher loader;
	private ContactInfoEngine taskQueue;

	public ShakeManager() {
		requester = null;
		contacts = null;
		listener = null;
		loader = null;
		taskQueue = null;
		requester = new ServiceClient();
		contacts = new ArrayList();
		loader = new LocationFetcher();
		taskQueue = new ContactInfoEngine(2);
		requester.setListener(this);
	}

	/**
	 * Linear search by user id that skips null slots. Returns null for ids <= 0, an empty list,
	 * or no match.
	 */
	public final ContactSocial findContact(long userId) {
		ContactSocial contact = null;
		if (!contacts.isEmpty() && userId > 0L) {
			int i = 0;
			for (int j = contacts.size(); i < j; i++) {
				contact = (ContactSocial) contacts.get(i);
				if (contact != null && userId == contact.getContactId())
					return contact;
			}
			contact = null;
		}
		return contact;
	}

	public final void refresh() {
		contacts.clear();
		loader.requestLocation(this);
	}

	@Override
	public final void onCommandDone(byte errCode) {
	}

	public final void setListener(ShakeResultListener l) {
		listener = l;
	}

	public final void requestContacts(List userIds, EngineListener l) {
		long userId;
		// The for-update clause runs after the body, so each id is read first and then enqueued
		// with 1.
		for (Iterator iterator = userIds.iterator(); iterator.hasNext(); taskQueue.enqueue(userId, 1))
			userId = ((Long) iterator.next()).longValue();

		// The listener is set after queuing and replaces any earlier one; start is called only
		// when the engine is idle.
		taskQueue.setListener(l);
		if (!taskQueue.isRunning())
			taskQueue.start();
	}

	@Override
	public final void onLocationFetched(boolean success, ClientLocation location) {
		if (success) {
			requester.setConfig(location);
			requester.requestEntries();
		} else if (listener != null) {
			listener.onResult(false);
		}
	}

	@Override
	public final void onList(boolean errCode, List entries) {
	}

	@Override
	public final void onHandles(UserInfo4Interaction[] profiles) {
		// A null array leaves contacts untouched and notifies no one.
		if (profiles == null)
			return;
		UserInfo4Interaction user_info_interaction;
		UserInfo4Interaction[] arr = profiles;
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			user_info_interaction = arr[i];
			ContactSocial social;
			// A null profile or one with user id <= 0 still adds a null slot, keeping contacts in
			// step with the array's order.
			if (user_info_interaction == null
					|| user_info_interaction.getUserId() <= 0L) {
				social = null;
			} else {
				social = new ContactSocial();
				social.applySocialInfo(user_info_interaction);
				social.setSourceType(3);
			}
			contacts.add(social);
		}
		if (listener != null)
			listener.onResult(true);
	}

	public final List getContacts() {
		return contacts;
	}

	@Override
	public final void onCommandFailed(byte errCode) {
		// Other error codes are ignored.
		if (errCode == 33 && listener != null)
			listener.onResult(false);
	}
}
