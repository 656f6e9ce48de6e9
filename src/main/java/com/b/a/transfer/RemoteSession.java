/*
 * Every send is built on Item.request with the MESSAGE code, so it carries the sub-command, own id
 * and token, then adds receivers, route, offset, kind fields and an optional body. Each public
 * send method varies only the kind, the route and whether a peer list replaces the session's peer.
 * The server's answer comes back through answered as exactly one stage callback. A received push
 * runs the other way: onPush fills a blank instance, finds the Group or Node, and deliver turns
 * the kind into one listener call, building a FileTransfer, FileSession or Transfer for the kinds
 * that carry data.
 */
package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * One chat message (text, kiss, card, location, emoticon) sent to a peer or a group through the
 * server (method 0x50), or received from one (push 0x51). Each kind has a send for the three
 * routes the chat screens choose from (plain, session with a stranger, phone number with no account) and one to several
 * peers at once (the Batch forms). The stage callback hears the outcome.
 */
public final class RemoteSession extends Item
{
	/**
	 * Each kind number is also the request sub-command; LABEL is only handled on receipt here. The
	 * file, image and voice kinds come from the transfer classes, and a value equal to one of
	 * these would not compile in deliver's switch.
	 */
	private static final int TEXT = 1, KISS = 2, CARD = 3, LOCATION = 4, EMOTICON = 5, LABEL = 6;

	RemoteSession(long peer, String text, StageCallback stage)
	{
		this.peer = peer;
		this.content = text;
		this.stage = stage;
	}

	/**
	 * Sets the hub that every Item subclass shares, so it must run before any send or onPush.
	 */
	public static void setConnection(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
	}

	public static RemoteSession create(long peer, String text, StageCallback stage)
	{
		return new RemoteSession(peer, text, stage);
	}

	/** Sends one message: to the peers given, or to this session's peer when there are none. */
	private void send(int kind, int route, long[] peers, String text, Value... fields)
	{
		// A null text gives a message with no body at all rather than an empty one.
		send(kind, route, peers, text == null ? null : new LongValue(text), fields);
	}

	/**
	 * onPrepareSend runs before the request is built, so an offset the message sets there through
	 * setOffset is the one field 14 carries.
	 */
	private void send(int kind, int route, long[] peers, LongValue body, Value... fields)
	{
		if (stage != null)
			stage.onPrepareSend();
		MultiByteTag r = request(MESSAGE, kind);
		// A null array means this session's own peer; an empty array adds no receiver field.
		if (peers == null)
			r.add(new Value((byte) 1, peer));
		else
			for (long p : peers)
				r.add(new Value((byte) 1, p));
		r.add(new Value((byte) 12, route));
		r.add(new Value((byte) 14, offset));
		for (Value v : fields)
			r.add(v);
		if (body != null)
			r.add(body);
		send(r);
	}

	/**
	 * Fields 10, 5 and 6 are the same types deliver's CARD case reads back.
	 */
	private static Value[] card(long userId, String name, String key)
	{
		return new Value[] { new Value((byte) 10, userId), new Value((byte) 5, name), new Value((byte) 6, key) };
	}

	/**
	 * The coordinates travel as whole longs in fields 10 and 11, the fields deliver reads for
	 * LOCATION.
	 */
	private static Value[] place(long latitude, long longitude)
	{
		return new Value[] { new Value((byte) 10, latitude), new Value((byte) 11, longitude) };
	}

	public void sendText()
	{
		send(TEXT, 0, null, content);
	}

	public void sendTextInSession()
	{
		send(TEXT, 1, null, content);
	}

	public void sendTextToPhone()
	{
		send(TEXT, 2, null, content);
	}

	public void sendTextBatch(long[] peers)
	{
		send(TEXT, 0, peers, content);
	}

	public void sendKiss(String text)
	{
		send(KISS, 0, null, text);
	}

	public void sendKissInSession(String text)
	{
		send(KISS, 1, null, text);
	}

	public void sendKissToPhone(String text)
	{
		send(KISS, 2, null, text);
	}

	public void sendKissBatch(long[] peers, String text)
	{
		send(KISS, 0, peers, text);
	}

	public void sendCard(long userId, String name, String key)
	{
		send(CARD, 0, null, (LongValue) null, card(userId, name, key));
	}

	public void sendCardInSession(long userId, String name, String key)
	{
		send(CARD, 1, null, (LongValue) null, card(userId, name, key));
	}

	public void sendCardToPhone(long userId, String name, String key)
	{
		send(CARD, 2, null, (LongValue) null, card(userId, name, key));
	}

	public void sendCardBatch(long[] peers, long userId, String name, String key)
	{
		send(CARD, 0, peers, (LongValue) null, card(userId, name, key));
	}

	public void sendLocation(long latitude, long longitude, String text)
	{
		send(LOCATION, 0, null, text, place(latitude, longitude));
	}

	public void sendLocationInSession(long latitude, long longitude, String text)
	{
		send(LOCATION, 1, null, text, place(latitude, longitude));
	}

	public void sendLocationToPhone(long latitude, long longitude, String text)
	{
		send(LOCATION, 2, null, text, place(latitude, longitude));
	}

	public void sendLocationBatch(long[] peers, long latitude, long longitude, String text)
	{
		send(LOCATION, 0, peers, text, place(latitude, longitude));
	}

	public void sendEmoticon(byte[] data)
	{
		send(EMOTICON, 0, null, new LongValue(data));
	}

	public void sendEmoticonInSession(byte[] data)
	{
		send(EMOTICON, 1, null, new LongValue(data));
	}

	public void sendEmoticonToPhone(byte[] data)
	{
		send(EMOTICON, 2, null, new LongValue(data));
	}

	public void sendEmoticonBatch(byte[] data, long[] peers)
	{
		send(EMOTICON, 0, peers, new LongValue(data));
	}

	/** The group's sequence number of a group message. */
	public long getMessageId()
	{
		return seq;
	}

	@Override
	void answered(Transaction t, boolean ok)
	{
		// With no stage callback the answer is ignored, so the server time is not recorded either.
		if (stage == null)
			return;
		// ok covers only an OK status; a 0x83 response gives onSendRejected, and any other status,
		// or no response after a queue or timeout, gives onSendFailed.
		if (ok)
		{
			// The answer's field 15 becomes the message time before sent reports onSendSucceeded
			// and then onSendWaiting.
			time = number(t.getResponse(), 15);
			sent();
		}
		else if (t.getResponse() != null && t.getResponse().matchesCode(REFUSED))
			stage.onSendRejected();
		else
			stage.onSendFailed();
	}

	/**
	 * Push 0x51: an item a user sent to this user or to one of its groups. A group item goes to the
	 * Group of ServiceHub.getGroup, any other to the Node of getStrangerNode (session with a stranger) or
	 * getChatNode. False when no receiver is found or the kind is unknown.
	 */
	public static boolean onPush(int kind, MultiByteTag push)
	{
		// No stage is set, so nothing is reported for this instance; read fills peer, group,
		// token, route, offset, time, seq and content from the push.
		RemoteSession item = new RemoteSession(0, null, null);
		item.read(push);
		// Field 20 equal to 1 selects the Attached callbacks, which also receive this message.
		boolean forward = number(push, 20) == 1;
		if (item.group != 0)
		{
			Group g = hub.getGroup(Long.valueOf(item.group));
			if (g == null)
				return false;
			// The group's last sequence number advances before delivery, even when the kind is
			// unknown and false is returned.
			g.lastSeq = item.seq;
			return item.deliver(kind, push, forward, g.observer);
		}
		// Route 1 looks up the stranger chat, any other route the plain chat, both keyed by the
		// sender's id.
		Node node = item.route == 1 ? hub.getStrangerNode(Long.valueOf(item.peer)) : hub.getChatNode(Long.valueOf(item.peer));
		return node != null && item.deliver(kind, push, forward, node.listener);
	}

	/**
	 * Group items use the observer; the TransferListener overload below makes the same calls case
	 * by case for one-to-one chats.
	 */
	private boolean deliver(int kind, MultiByteTag push, boolean forward, TransferObserver o)
	{
		switch (kind)
		{
		case TEXT:
			o.onTextReceived(this);
			return true;
		case KISS:
			o.onKissReceived(this);
			return true;
		case CARD:
			o.onCardReceived(this, number(push, 10), text(push, 5), text(push, 6));
			return true;
		case LOCATION:
			o.onLocationReceived(this, number(push, 10), number(push, 11));
			return true;
		case EMOTICON:
			// The emoticon's bytes are the push body, unlike content, which read decoded as a
			// string.
			o.onEmoticonReceived(this, push.getBody().getBytes());
			return true;
		case LABEL:
			o.onCommand(this, content);
			return true;
		case FileTransfer.FILE:
		case FileTransfer.VIDEO:
			FileTransfer file = FileTransfer.received(push);
			// For example, kind VIDEO with field 20 equal to 1 reaches onVideoAttached, and FILE
			// without it reaches onFileReceived.
			if (kind == FileTransfer.FILE && forward)
				o.onFileAttached(this, file);
			else if (kind == FileTransfer.FILE)
				o.onFileReceived(file);
			else if (forward)
				o.onVideoAttached(this, file);
			else
				o.onVideoReceived(file);
			return true;
		case FileSession.IMAGE:
		case FileSession.SCRATCH:
			FileSession image = FileSession.received(push);
			// Both image kinds share onImageAttached, whose flag is true only for SCRATCH.
			if (forward)
				o.onImageAttached(this, image, kind == FileSession.SCRATCH);
			else if (kind == FileSession.IMAGE)
				o.onImageReceived(image);
			else
				o.onScratchReceived(image);
			return true;
		case Transfer.VOICE:
			// Transfer.received keeps the voice in its live table by token and starts fetching
			// when a listener is first set.
			Transfer voice = Transfer.received(push);
			if (forward)
				o.onAudioAttached(this, voice);
			else
				o.onAudioReceived(voice);
			return true;
		default:
			return false;
		}
	}

	private boolean deliver(int kind, MultiByteTag push, boolean forward, TransferListener l)
	{
		switch (kind)
		{
		case TEXT:
			l.onTextReceived(this);
			return true;
		case KISS:
			l.onKissReceived(this);
			return true;
		case CARD:
			l.onCardReceived(this, number(push, 10), text(push, 5), text(push, 6));
			return true;
		case LOCATION:
			l.onLocationReceived(this, number(push, 10), number(push, 11));
			return true;
		case EMOTICON:
			l.onEmoticonReceived(this, push.getBody().getBytes());
			return true;
		case LABEL:
			l.onCommand(this, content);
			return true;
		case FileTransfer.FILE:
		case FileTransfer.VIDEO:
			FileTransfer file = FileTransfer.received(push);
			if (kind == FileTransfer.FILE && forward)
				l.onFileAttached(this, file);
			else if (kind == FileTransfer.FILE)
				l.onFileReceived(file);
			else if (forward)
				l.onVideoAttached(this, file);
			else
				l.onVideoReceived(file);
			return true;
		case FileSession.IMAGE:
		case FileSession.SCRATCH:
			FileSession image = FileSession.received(push);
			if (forward)
				l.onImageAttached(this, image, kind == FileSession.SCRATCH);
			else if (kind == FileSession.IMAGE)
				l.onImageReceived(image);
			else
				l.onScratchReceived(image);
			return true;
		case Transfer.VOICE:
			Transfer voice = Transfer.received(push);
			if (forward)
				l.onAudioAttached(this, voice);
			else
				l.onAudioReceived(voice);
			return true;
		default:
			return false;
		}
	}
}
