/*
 * Builds contact-list requests and sends each through the static ServiceHub with this object as
 * listener. Replies become calls on abstract callbacks, chosen by the request's command byte and
 * the reply code. A -128 reply is success, -79 (0xB1) carries a buddy list with its version, and
 * any other code is a failure; queuing and timeout are reported like failures with state 0. Buddy
 * list replies fill buddies, a 90 reply fills groups, and version feeds the next requestBuddyList.
 * setDispatcher must run before any request, and setSessionId before requestPortraits or
 * requestGroups, else session 0 is sent.
 */
package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BuddyOperations
	implements TransactionListener
{
	/**
	 * Shared by every instance; null until setDispatcher is called, so a request sent earlier
	 * fails with a NullPointerException.
	 */
	protected static ServiceHub sender;

	public static void setDispatcher(ServiceHub dispatcher) {

		sender = dispatcher;

	}

	/**
	 * Null until the first 80 or 87 reply with code -128, or an 80 reply with code -79.
	 */
	List	buddies;
	/**
	 * Sent under tag 18 by requestPortraits and requestGroups; it is 0 until setSessionId is
	 * called.
	 */
	long	sessionId;

	private void parseBuddies(SingleByteTag response) {

		// Each parse replaces the previous list rather than appending to it.
		buddies = new LinkedList();

		for (Iterator it = response.getBodies().iterator(); it.hasNext();) {

			LongValue buddyData = (LongValue) it.next();

			// Each body value holds one encoded batch, which the FeiliaoBuddy constructor reads
			// tag by tag.
			Batch buddyList = Decoder.decodeAll(buddyData.getBytes());

			FeiliaoBuddy feiliaoBuddy = new FeiliaoBuddy(buddyList);

			buddies.add(feiliaoBuddy);

		}

	}

	public abstract void onStatus(byte state);

	public abstract void onStatusChanged(byte opCode, byte state);

	/**
	 * Starts at 0, so the first requestBuddyList sends 0. Only an 80 reply with code -79 updates
	 * it, from the reply's tag 18.
	 */
	long	version;

	public final void setSessionId(long newId) {

		sessionId = newId;

	}

	@Override
	public final void onResponse(Transaction trans) {

		// The cases below are the bytes that the request methods put under tag 13.
		byte opCode = trans.getRequest().command.getBytes()[0];
		// -128 as a signed byte is 0x80, the success code.
		if (trans.getResponse().matchesCode((byte) -128))
		{
		switch (opCode) {

		case 80:

			parseBuddies(trans.getResponse());

			onStatusOnly(opCode);

			break;

		case 82:
			// Only requestBlacklist adds header 18 to an 82 request, so its reply passes true and
			// a sendRemove reply passes false.
			onSetResult(trans.getRequest().containsHeader((byte) 18));
			break;

		case 87:

			parseBuddies(trans.getResponse());

			onStatusOnly(opCode);

			break;

		case 88:

			trans.getRequest().containsHeader((byte) 19);

			break;

		case 89:

			// requestVisitingCard adds header 22 to its 89 request and requestPortraits adds 18
			// instead, so only the former yields true.
			onFlagReply(trans.getRequest().containsHeader((byte) 22));

			break;

		case 90:

			// groups is replaced by one StatusRecord per body and filled before onStatusOnly(90),
			// so the callback can already read getGroups.
			groups = new LinkedList();

			for (Iterator it = trans.getResponse().getBodies().iterator(); it.hasNext();) {

				LongValue flagData = (LongValue) it.next();

				Batch flagList = Decoder.decodeAll(flagData.getBytes());

				StatusRecord contactFlag = new StatusRecord();
				contactFlag.count = flagList.getHeader((byte) 1).getLong();
				// 字段3存在即表示有该标记
				contactFlag.active = flagList.getHeader((byte) 3) != null;

				groups.add(contactFlag);

			}

			onStatusOnly(opCode);

			break;

		case 91:

			onFlagUpdate(trans.getRequest().containsHeader((byte) 10));

			break;

		case 92:
		{
			// Unlike the 90 list, this one is not kept in a field; it goes only to onGroups.
			List records = new LinkedList();

			for (Iterator it = trans.getResponse().getBodies().iterator(); it.hasNext();) {

				LongValue recordData = (LongValue) it.next();

				Batch recordList = Decoder.decodeAll(recordData.getBytes());

				records.add(new ItemRecord(recordList));

			}

			onGroups(records);

			break;
		}

		// Covers 81 from sendContacts, 93 from sendReport and any other command without its own
		// case.
		default:

			onStatusOnly(opCode);

			break;

		}
		}
		else if (trans.getResponse().matchesCode((byte) -79))
		{
		// Only a buddy list reply is handled under -79; its version is stored before parsing, and
		// other commands with this code get no callback.
		switch (opCode) {

		case 80:

			version = trans.getResponse().getHeader((byte) 18).getLong();

			parseBuddies(trans.getResponse());

			onStatus(opCode);

			break;

		default:

			break;

		}
		}
		else
		{
		// Read before the switch but passed on only for 89, to onName; null when the reply has no
		// body.
		String buddyName = trans.getResponse().getBody() == null ? null
				: trans.getResponse().getBody().getString();

		switch (opCode) {

		case 82:

			boolean flag = trans.getRequest().containsHeader((byte) 18);

			trans.getResponse().getTagByte();

			onSetFlag(flag);

			break;

		case 88:

			trans.getRequest().containsHeader((byte) 19);

			trans.getResponse().getTagByte();

			break;

		case 89:

			trans.getRequest().containsHeader((byte) 22);

			trans.getResponse().getTagByte();

			onName(buddyName);

			break;

		case 91:

			onFlagClear(trans.getRequest().containsHeader((byte) 10));

			break;

		default:

			// The reply's tag byte becomes the state; onQueued and onTimeout pass 0 instead.
			onStatusChanged(opCode, trans.getResponse().getTagByte());

			break;

		}
		}
	}

	public abstract void onName(String fetchBuddyInfo);

	public final List getBuddies() {

		return buddies;

	}

	public abstract void onStatusOnly(byte opCode);

	@Override
	public final void onQueued(Transaction trans) {

		// Queuing is reported through the same callback as a failure, with state 0.
		onStatusChanged(trans.getRequest().command.getBytes()[0], (byte) 0);

	}

	public final void requestBuddyList() {

		// The request carries the version of the list held, so the server answers 0xB1 with the
		// list only when it has a newer one.
		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 80));

		mTag.add(new Value((byte) 18, version));

		sender.sendRequest(mTag, this).send();

	}

	List	contactIds;

	public final void sendContactIds(List users, boolean send) {

		// Kept in contactIds; every element must be a Long, since it is unboxed below.
		this.contactIds = users;

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);
		// Header 10 is added whether send is true or false; only its value, 1 or 0, differs.
		Value header = new Value((byte) 0xA, send ? 1 : 0);
		mTag.add(header);
		mTag.add(new Value((byte) 13, (byte) 91));

		for (Iterator it = contactIds.iterator(); it.hasNext();) {

			long userId = (Long) it.next();

			Batch buddy = new Batch((byte) 0x01);
			Value userIndex = new Value((byte) 0x01, userId);
			buddy.add(userIndex);

			// Each id goes as its own encoded batch holding tag 1, so n ids add n values after the
			// command.
			mTag.add(buddy.toBytes());

		}

		sender.sendRequest(mTag, this).send();
	}

	public final void requestBlacklist() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 82));

		// This header 18 is what onResponse checks to tell a blacklist reply from a sendRemove
		// reply under the same command 82.
		mTag.add(new Value((byte) 18, (byte) 0x01));

		sender.sendRequest(mTag, this).send();

	}

	public final void requestVisitingCard() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 89));

		mTag.add(new Value((byte) 22, (byte) 0x01));

		sender.sendRequest(mTag, this).send();

	}

	public final void requestAll() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 90));

		// The reply fills groups before onStatusOnly(90) is called.
		sender.sendRequest(mTag, this).send();

	}

	/**
	 * Reports a user to the server: type is the report's kind ("1" cheat, "2" advertising, "3"
	 * harassment, "9" other), reason its text and summary the recent chat with the user. A null
	 * type or reason is left out. Success reaches onStatusOnly(93), failure onStatusChanged.
	 */
	public final void sendReport(long userId, long mobile, String reason, String type,
			String summary) {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 93));

		mTag.add(new Value((byte) 1, userId));
		mTag.add(new Value((byte) 3, mobile));
		if (reason != null)
			mTag.add(new Value((byte) 5, reason));
		if (type != null)
			mTag.add(new Value((byte) 6, type));
		mTag.add(new Value((byte) 7, summary));

		sender.sendRequest(mTag, this).send();
	}

	public final void requestCompactList() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		// The reply's records reach onGroups and are not kept.
		mTag.add(new Value((byte) 13, (byte) 92));

		sender.sendRequest(mTag, this).send();
	}

	public final void requestPortraits() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 89));

		// Same command 89 as requestVisitingCard, told apart by header 18 instead of 22.
		mTag.add(new Value((byte) 18, sessionId));

		sender.sendRequest(mTag, this).send();
	}

	List	groups;

	/**
	 * Null until the first 90 reply with code -128.
	 */
	public final List getGroups() {

		return groups;
	}

	public final void sendContacts(List contacts) {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 81));

		// Each contact becomes one batch with tags 1 to 5, the two booleans sent as byte 1 or 0.
		// Elements must be ContactInfoForAdd or the cast throws.
		for (Iterator it = contacts.iterator(); it.hasNext();) {
			ContactInfoForAdd user = (ContactInfoForAdd) it.next();

			Batch buddy = new Batch((byte) 0x01);

			Value userId = new Value((byte) 0x01, user.userId);

			buddy.add(userId);

			Value mobileNo = new Value((byte) 0x2, user.mobileNo);

			buddy.add(mobileNo);

			Value name = new Value((byte) 0x3, user.name);

			buddy.add(name);

			Value highlighted = new Value((byte) 0x4,
					user.highlighted ? ((byte) 0x01) : ((byte) 0x00));

			buddy.add(highlighted);

			Value blacklisted = new Value((byte) 0x5,
					user.blacklisted ? ((byte) 0x01) : ((byte) 0x00));

			buddy.add(blacklisted);

			mTag.add(buddy.toBytes());
		}

		sender.sendRequest(mTag, this).send();
	}

	public final void sendRemove(List contacts) {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 82));

		for (Iterator it = contacts.iterator(); it.hasNext();) {

			// Each contact becomes one batch of mobile number under tag 1 and strategy byte under
			// tag 2.
			ContactInfoForRemove user = (ContactInfoForRemove) it.next();

			Batch buddy = new Batch((byte) 0x01);

			Value mobileNo = new Value((byte) 0x01, user.mobileNo);

			buddy.add(mobileNo);

			Value removeStrategy = new Value((byte) 0x02, user.removeStrategy);

			buddy.add(removeStrategy);

			mTag.add(buddy.toBytes());

		}

		sender.sendRequest(mTag, this).send();
	}

	@Override
	public final void onTimeout(Transaction trans) {
		// A timeout reports state 0, the same as onQueued.
		onStatusChanged(trans.getRequest().command.getBytes()[0], (byte) 0);

	}

	public abstract void onFlagReply(boolean update);

	public abstract void onFlagUpdate(boolean flag);

	public final void requestGroups() {

		MultiByteTag mTag = new MultiByteTag((byte) 0x01);

		mTag.add(new Value((byte) 13, (byte) 88));

		mTag.add(new Value((byte) 18, sessionId));

		sender.sendRequest(mTag, this).send();

	}

	public abstract void onGroups(List record);

	public abstract void onFlagClear(boolean set);

	public abstract void onSetResult(boolean msg);

	public abstract void onSetFlag(boolean success);

}
