package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

/**
 * The session of a group chat (GroupSession): its requests to the server (method 0x53) and the
 * server's news about the group (push 0x54); ServiceHub.getGroup finds it by group id. Every
 * answer and every piece of news goes to the observer.
 */
public final class Group implements TransactionListener
{
	static final byte REQUEST = 0x53;

	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	/** The group id; before the group is created, the creator's id. */
	public long id;
	final TransferObserver observer;
	private String title;
	private long portraitIndex;
	long lastSeq;
	private long memberLimit;

	public Group(long id, TransferObserver observer)
	{
		this.id = id;
		this.observer = observer;
	}

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	/** The name the group is created with. */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	/** The portrait the group is created with: 1 to 10 built in, above 255 a picture. */
	public void setPortraitIndex(long portraitIndex)
	{
		this.portraitIndex = portraitIndex;
	}

	public long getPortraitIndex()
	{
		return portraitIndex;
	}

	/** Sequence number of the last group message received. */
	public long getLastSeq()
	{
		return lastSeq;
	}

	/** The member limit the server gave at creation. */
	public long getMemberLimit()
	{
		return memberLimit;
	}

	private MultiByteTag request(int command)
	{
		MultiByteTag r = new MultiByteTag(REQUEST);
		r.add(new Value((byte) 13, command));
		r.add(session.getHeader());
		r.add(new Value((byte) 1, id));
		return r;
	}

	private void send(MultiByteTag r)
	{
		session.sendRequest(r, this).send();
	}

	private MultiByteTag withMembers(int command, ArrayList ids)
	{
		MultiByteTag r = request(command);
		for (Object member : ids)
			r.add(new Value((byte) 10, ((Long) member).longValue()));
		return r;
	}

	/** Creates the group with the title and portrait set (onCreating, then onCreated or onCreateFailed). */
	public void create()
	{
		MultiByteTag r = request(1);
		r.add(new Value((byte) 5, title));
		r.add(new Value((byte) 10, portraitIndex));
		observer.onCreating();
		send(r);
	}

	/** Adds the users (onMembersInvited or onAddMembersFailed). */
	public void addMembers(ArrayList ids)
	{
		send(withMembers(2, ids));
	}

	/** Removes the members (onRemoveMembersDone or onRemoveMembersFailed). */
	public void removeMembers(ArrayList ids)
	{
		send(withMembers(3, ids));
	}

	/** Removes one member (onRemoveMembersDone or onRemoveMembersFailed). */
	public void removeMember(long userId)
	{
		MultiByteTag r = request(3);
		r.add(new Value((byte) 10, userId));
		send(r);
	}

	/** Leaves the group (onLeft or onLeaveFailed). */
	public void sendLeave()
	{
		send(request(4));
	}

	public void renameTo(String name)
	{
		MultiByteTag r = request(5);
		r.add(new Value((byte) 5, name));
		send(r);
	}

	/** Sets a picture as the group's portrait (onPortraitPictureSet or onPortraitFailed). */
	public void sendPayload(byte[] picture)
	{
		MultiByteTag r = request(6);
		r.add(new LongValue(picture));
		send(r);
	}

	/** Makes a built-in portrait (1 to 10) the group's portrait (onPortraitIndexSet or onPortraitFailed). */
	public void sendPortraitIndex(long portraitIndex)
	{
		MultiByteTag r = request(10);
		r.add(new Value((byte) 10, portraitIndex));
		send(r);
	}

	/** Fetches the portrait picture (onPortraitPicture). */
	public void requestPortrait()
	{
		send(request(7));
	}

	/** Fetches the member list (onMemberList). */
	public void requestMembers()
	{
		send(request(8));
	}

	/** Asks the server for the group's messages after the sequence number (onSeekDone). */
	public void sendSeek(long seq)
	{
		MultiByteTag r = request(9);
		r.add(new Value((byte) 16, seq));
		send(r);
	}

	private static ArrayList<Long> members(Batch b)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Value v : b.getHeaders((byte) 10))
			ids.add(Long.valueOf(v.getLong()));
		return ids;
	}

	@Override
	public void onResponse(Transaction t)
	{
		MultiByteTag request = t.getRequest();
		if (!t.getResponse().matchesCode(Item.OK))
		{
			failed(request);
			return;
		}
		switch ((int) request.command.getLong())
		{
		case 1:
			id = Item.number(t.getResponse(), 10);
			memberLimit = Item.number(t.getResponse(), 11);
			observer.onCreated(this);
			break;
		case 2:
			observer.onMembersInvited(members(request));
			break;
		case 3:
			observer.onRemoveMembersDone();
			break;
		case 4:
			observer.onLeft();
			break;
		case 5:
			title = Item.text(request, 5);
			observer.onRenamed(this);
			break;
		case 6:
			portraitIndex = Item.number(t.getResponse(), 10);
			observer.onPortraitPictureSet(this);
			break;
		case 7:
			observer.onPortraitPicture(this, t.getResponse().getBody().getBytes());
			break;
		case 8:
			observer.onMemberList(members(t.getResponse()));
			break;
		case 9:
			observer.onSeekDone();
			break;
		case 10:
			portraitIndex = Item.number(request, 10);
			observer.onPortraitIndexSet(this);
			break;
		}
	}

	private void failed(MultiByteTag request)
	{
		switch ((int) request.command.getLong())
		{
		case 1:
			observer.onCreateFailed();
			break;
		case 2:
			observer.onAddMembersFailed();
			break;
		case 3:
			observer.onRemoveMembersFailed();
			break;
		case 4:
			observer.onLeaveFailed();
			break;
		case 5:
			observer.onRenameFailed();
			break;
		case 6:
		case 10:
			observer.onPortraitFailed();
			break;
		}
	}

	@Override
	public void onQueued(Transaction t)
	{
		failed(t.getRequest());
	}

	@Override
	public void onTimeout(Transaction t)
	{
		failed(t.getRequest());
	}

	/**
	 * Push 0x54 about a group of this user (header 2): 1 members added, 2 members removed (10 the
	 * ids, 11 who did it), 3 renamed (5), 4 new portrait (10). False for an unknown group or
	 * sub-command.
	 */
	public static boolean onPush(int command, MultiByteTag push)
	{
		Group g = session.getGroup(Long.valueOf(Item.number(push, 2)));
		if (g == null)
			return false;
		switch (command)
		{
		case 1:
			g.observer.onMembersAdded(members(push), Item.number(push, 11));
			return true;
		case 2:
			g.observer.onMembersRemoved(members(push), Item.number(push, 11));
			return true;
		case 3:
			g.title = Item.text(push, 5);
			g.observer.onRenamedByOther(g);
			return true;
		case 4:
			g.portraitIndex = Item.number(push, 10);
			g.observer.onPortraitChangedByOther(g);
			return true;
		default:
			return false;
		}
	}
}
