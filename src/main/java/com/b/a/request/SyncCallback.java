package com.b.a.request;

import com.b.a.transfer.FileSession;
import com.b.a.transfer.Transfer;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;
import com.protocol.client.request.note.NoteInfo;

/**
 * Base of the notes board requests (MessageManager), method 0x64. Results come back as
 * onNumber(kind, value) and onText(kind, text): 1 a note thrown (its id) or not (error text),
 * 2 a note picked (getEntry) or not, 3 an own note deleted, 6 the day's quota (getQuota; a failure
 * is onText 3); a delete that failed is onText 6, and no answer at all is onText 0.
 */
public abstract class SyncCallback implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private NoteInfo entry;
	private long quota;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public abstract void onNumber(byte kind, long value);

	public abstract void onText(byte kind, String text);

	/** The note picked last. */
	public NoteInfo getEntry()
	{
		return entry;
	}

	/** How many notes may still be thrown today, as the server last said. */
	public long getQuota()
	{
		return quota;
	}

	// 扔一张文字便签: 13=1, 9 = 1, 6 = text
	public void sendName(String text)
	{
		send(throwNote(1, text));
	}

	// 扔一张图片便签: 9 = 2, 8 = the uploaded image's token
	public void sendNewEntry(String text, FileSession image)
	{
		MultiByteTag message = throwNote(2, text);
		message.add(new Value((byte) 0x08, image.getToken()));
		send(message);
	}

	// 扔一张语音便签: 9 = 3, 8 = the uploaded voice's token
	public void sendNewRecord(String text, Transfer voice)
	{
		MultiByteTag message = throwNote(3, text);
		message.add(new Value((byte) 0x08, voice.getToken()));
		send(message);
	}

	// 捞一张便签: 13=2
	public void refresh()
	{
		send(request(2));
	}

	// 删除自己的便签: 13=3, 10 = note id
	public void sendTimestamp(long noteId)
	{
		MultiByteTag message = request(3);
		message.add(new Value((byte) 0x0a, noteId));
		send(message);
	}

	// 查询今天的配额: 13=4
	public void refreshQuota()
	{
		send(request(4));
	}

	private static MultiByteTag throwNote(int type, String text)
	{
		MultiByteTag message = request(1);
		message.add(new Value((byte) 0x09, (byte) type));
		message.add(new Value((byte) 0x06, text));
		return message;
	}

	private static MultiByteTag request(int command)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x64);
		message.add(new Value((byte) 0x0d, (byte) command));
		return message;
	}

	private void send(MultiByteTag message)
	{
		session.sendRequest(message, this).send();
	}

	@Override
	public final void onResponse(Transaction bridge)
	{
		int command = (int) bridge.getRequest().command.getLong();
		boolean ok = bridge.getResponse().matchesCode((byte) 0x80);
		if (command == 2 && ok && bridge.getResponse().getBody() != null)
		{
			entry = new NoteInfo(Decoder.decodeAll(bridge.getResponse().getBody().getBytes()));
			this.onNumber((byte) 2, entry.getNoteId());
		}
		else if (command == 1 && ok)
		{
			this.onNumber((byte) 1, bridge.getResponse().getHeader((byte) 0x0a).getLong());
		}
		else if (command == 3 && ok)
		{
			this.onNumber((byte) 3, bridge.getRequest().getHeader((byte) 0x0a).getLong());
		}
		else if (command == 4 && ok)
		{
			quota = bridge.getResponse().getHeader((byte) 0x0a).getLong();
			this.onNumber((byte) 6, quota);
		}
		else
		{
			String error = bridge.getResponse().getErrorMessage();
			this.onText((byte) (command == 3 ? 6 : command == 4 ? 3 : command), error == null ? "" : error);
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		this.onText((byte) 0, null);
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onText((byte) 0, null);
	}
}
