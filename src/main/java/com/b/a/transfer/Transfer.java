package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Transfer of a voice message in a chat, a group chat or a note. Sending streams the chunks given
 * to sendData while the recording goes on, and sendStop completes it; receiving fetches the chunks
 * one after another from sendOffset on.
 */
public final class Transfer extends Upload
{
	static final int VOICE = 11;

	/** Live transfers by token (getOrCreate), until their download is done. */
	private static final HashMap<String, Transfer> live = new HashMap<String, Transfer>();

	private TransferHandler handler;
	private ProgressListener listener;
	private final ArrayList<byte[]> queue = new ArrayList<byte[]>();
	private boolean opened, busy, stopping;
	/** Handed over by the server (received): fetched from its first chunk once a listener is set. */
	private boolean incoming;
	private int stored;

	private Transfer(long peer, long duration, long size)
	{
		this.peer = peer;
		this.duration = duration;
		this.size = (int) size;
	}

	public static void setDispatcher(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
	}

	public static void setDispatcher(ServiceHub dispatcher)
	{
		hub = dispatcher;
	}

	/** A voice for the peer (a user or a group) of the duration and size known so far. */
	public static Transfer create(long peer, long duration, long size)
	{
		return new Transfer(peer, duration, size);
	}

	/** The live transfer of this token, or a new one to fetch it again. */
	public static Transfer getOrCreate(long peer, byte[] token, long duration, long size)
	{
		synchronized (live)
		{
			Transfer t = live.get(key(token));
			if (t == null)
			{
				t = new Transfer(peer, duration, size);
				t.token = token;
				live.put(key(token), t);
			}
			return t;
		}
	}

	static Transfer received(MultiByteTag push)
	{
		Transfer t = new Transfer(0, 0, 0);
		t.readUpload(push);
		t.incoming = true;
		synchronized (live)
		{
			live.put(key(t.token), t);
		}
		return t;
	}

	private static String key(byte[] token)
	{
		return new Value((byte) 9, token).getHexString();
	}

	public void setHandler(TransferHandler handler)
	{
		this.handler = handler;
	}

	public void setListener(ProgressListener listener)
	{
		boolean fetch = incoming && this.listener == null && listener != null;
		this.listener = listener;
		if (fetch)
			get(0);
	}

	public void upload()
	{
		start(0, true);
	}

	public void uploadInSession()
	{
		start(1, true);
	}

	public void uploadToPhone()
	{
		start(2, true);
	}

	/** Only stores the voice on the server; sendBatch later delivers it. */
	public void startUpload()
	{
		start(0, false);
	}

	/** Data given before the send is the whole voice: the upload completes once it is stored. */
	private void start(int route, boolean deliver)
	{
		stopping = !queue.isEmpty();
		open(VOICE, route, null, size, deliver);
	}

	/** Stores the next chunk of the voice. */
	public void sendData(byte[] data)
	{
		synchronized (queue)
		{
			queue.add(data);
		}
		pump();
	}

	/** Completes the voice after the chunks given so far. */
	public void sendStop()
	{
		stopping = true;
		pump();
	}

	private void pump()
	{
		byte[] next = null;
		synchronized (queue)
		{
			if (!opened || busy || (queue.isEmpty() && !stopping))
				return;
			busy = true;
			if (!queue.isEmpty())
				next = queue.remove(0);
		}
		if (next != null)
			put(stored, next);
		else
		{
			opened = false;
			send(request(TRANSFER, 4));
		}
	}

	/** Delivers the stored voice to the peers given. */
	public void sendBatch(long[] peers)
	{
		forward(peers, VOICE);
	}

	/** Fetches the chunks of a received voice from index on (onProgress, then onDone). */
	public void sendOffset(long index)
	{
		get((int) index);
	}

	public int getDuration()
	{
		return (int) duration;
	}

	public long getSize()
	{
		return size;
	}

	public String getFilePath()
	{
		return name;
	}

	@Override
	void opened(boolean ok, boolean lost)
	{
		if (ok)
		{
			opened = true;
			if (handler != null)
				handler.onReady();
			pump();
		}
		else if (handler != null && lost)
			handler.onUnanswered();
		else if (handler != null)
			handler.onRefused();
	}

	@Override
	void payloadStored(boolean ok, boolean lost)
	{
	}

	@Override
	void chunkStored(int index, boolean ok, boolean lost)
	{
		busy = false;
		if (!ok)
		{
			if (handler != null)
				handler.onChunkFailed();
			return;
		}
		stored++;
		if (handler != null)
			handler.onNextChunk();
		pump();
	}

	@Override
	void finished(boolean ok, boolean lost)
	{
		busy = false;
		if (ok)
		{
			if (handler != null)
				handler.onDelivered();
			sent();
		}
		else if (handler != null)
			handler.onFinishFailed();
	}

	@Override
	void payloadReceived(byte[] data)
	{
	}

	@Override
	void chunkReceived(int index, byte[] data)
	{
		if (data == null)
		{
			if (handler != null)
				handler.onFetchFailed();
			return;
		}
		if (listener != null)
			listener.onProgress(index, data);
		if (index + 1 < chunks())
			get(index + 1);
		else
		{
			synchronized (live)
			{
				live.remove(key(token));
			}
			if (listener != null)
				listener.onDone();
		}
	}
}
