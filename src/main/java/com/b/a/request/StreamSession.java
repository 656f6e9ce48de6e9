package com.b.a.request;

import com.b.a.transfer.ProgressListener;
import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.ExtendedListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.UUID;

/**
 * The own voice mood as a stream of recorded pieces (VoiceSender), through the transfer requests
 * of the server (method 0x52, kind 14): it is uploaded piece by piece, fetched by its token from a
 * chunk on, or removed. The listener hears each step; fetched chunks go to the progress listener.
 */
public final class StreamSession implements TransactionListener
{
	private static final byte TRANSFER = 0x52;
	private static final int MOOD = 14;

	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private final long id;
	private byte[] token;
	private final long start, end;
	private ProgressListener progress;
	private final ExtendedListener listener;
	private int stored, count;

	/** The voice mood of user id: its token (null for a new one) and its start and end positions. */
	public StreamSession(long id, byte[] token, long start, long end, ProgressListener progress, ExtendedListener listener)
	{
		this.id = id;
		this.token = token;
		this.start = start;
		this.end = end;
		this.progress = progress;
		this.listener = listener;
	}

	public static <L extends ExtendedListener & ProgressListener> StreamSession create(long id, byte[] token, long start, long end, L listener)
	{
		return new StreamSession(id, token, start, end, listener, listener);
	}

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	/** Where fetched chunks go. */
	public void setProgressListener(ProgressListener progress)
	{
		this.progress = progress;
	}

	private MultiByteTag request(int command)
	{
		MultiByteTag r = new MultiByteTag(TRANSFER);
		r.add(new Value((byte) 13, command));
		r.add(session.getHeader());
		if (token != null)
			r.add(new Value((byte) 9, token));
		return r;
	}

	private void send(MultiByteTag r)
	{
		session.sendRequest(r, this).send();
	}

	/** Opens the upload of a new voice mood (onUploadOpened). */
	public void upload()
	{
		UUID u = UUID.randomUUID();
		token = new byte[16];
		for (int i = 0; i < 8; i++)
		{
			token[i] = (byte) (u.getMostSignificantBits() >>> (8 * i));
			token[i + 8] = (byte) (u.getLeastSignificantBits() >>> (8 * i));
		}
		MultiByteTag r = request(1);
		r.add(new Value((byte) 1, id));
		r.add(new Value((byte) 21, MOOD));
		r.add(new Value((byte) 22, 0));
		r.add(new Value((byte) 10, start));
		r.add(new Value((byte) 11, end));
		send(r);
	}

	/** Stores the next piece (onPieceStored). */
	public void sendData(byte[] data)
	{
		MultiByteTag r = request(3);
		r.add(new Value((byte) 10, stored));
		r.add(new LongValue(data));
		send(r);
	}

	/** Completes the upload (onUploadComplete). */
	public void sendStop()
	{
		send(request(4));
	}

	/** Removes the voice mood (onRemoved). */
	public void sendCancel()
	{
		MultiByteTag r = request(10);
		r.add(new Value((byte) 1, id));
		r.add(new Value((byte) 21, MOOD));
		send(r);
	}

	/** Fetches the chunks from index on (onProgress, then onDone). */
	public void sendOffset(long index)
	{
		MultiByteTag r = request(6);
		r.add(new Value((byte) 10, index));
		send(r);
	}

	@Override
	public void onResponse(Transaction t)
	{
		if (!t.getResponse().matchesCode((byte) 0x80))
		{
			failed(t);
			return;
		}
		switch ((int) t.getRequest().command.getLong())
		{
		case 1:
			listener.onUploadOpened();
			break;
		case 3:
			stored++;
			listener.onPieceStored();
			break;
		case 4:
			listener.onUploadComplete();
			break;
		case 10:
			listener.onRemoved();
			break;
		case 6:
			int index = (int) t.getRequest().getHeader((byte) 10).getLong();
			Value size = t.getResponse().getHeader((byte) 17), chunk = t.getResponse().getHeader((byte) 18);
			if (size != null && chunk != null && chunk.getLong() > 0)
				count = (int) ((size.getLong() + chunk.getLong() - 1) / chunk.getLong());
			progress.onProgress(index, t.getResponse().getBody().getBytes());
			if (index + 1 < count)
				sendOffset(index + 1);
			else
				progress.onDone();
			break;
		}
	}

	private void failed(Transaction t)
	{
		switch ((int) t.getRequest().command.getLong())
		{
		case 3:
			listener.onPieceFailed();
			break;
		case 4:
			listener.onCompleteFailed();
			break;
		default:
			listener.onRequestFailed();
		}
	}

	@Override
	public void onQueued(Transaction t)
	{
		listener.onUnanswered();
	}

	@Override
	public void onTimeout(Transaction t)
	{
		listener.onUnanswered();
	}
}
