package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Transfer of a picture (an image or a scratch card) in a chat or a note, sent from memory in
 * pieces or received in chunks; the callback (the message) hears each step.
 */
public final class FileSession extends FileUpload<HandleEvents>
{
	static final int IMAGE = 9, SCRATCH = 10;

	private byte[] data;

	private FileSession(long peer)
	{
		this.peer = peer;
	}

	public static void setDispatcher(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
	}

	/** A picture for the peer (a user or a group), reporting to the message. */
	public static <H extends StageCallback & HandleEvents> FileSession openWithHandler(long peer, H message)
	{
		FileSession s = new FileSession(peer);
		s.stage = message;
		s.callback = message;
		return s;
	}

	/** The picture with this token again, after a restart: its chunks can be fetched anew. */
	public static FileSession open(long peer, String name, int size, int chunkSize, byte[] token)
	{
		FileSession s = new FileSession(peer);
		s.name = name;
		s.size = size;
		if (chunkSize > 0)
			s.chunkSize = chunkSize;
		s.token = token;
		return s;
	}

	static FileSession received(MultiByteTag push)
	{
		FileSession s = new FileSession(0);
		s.readUpload(push);
		return s;
	}

	/** The text that goes with the picture. */
	public void setTitle(String title)
	{
		this.content = title;
	}

	public void upload(String name, int size)
	{
		open(IMAGE, 0, name, size, true);
	}

	public void uploadInSession(String name, int size)
	{
		open(IMAGE, 1, name, size, true);
	}

	public void uploadToPhone(String name, int size)
	{
		open(IMAGE, 2, name, size, true);
	}

	public void uploadScratch(String name, int size)
	{
		open(SCRATCH, 0, name, size, true);
	}

	/** Only stores the image on the server; sendBatch later delivers it. */
	public void startUpload(String name, int size)
	{
		open(IMAGE, 0, name, size, false);
	}

	/** Only stores the scratch card on the server; sendBatch later delivers it. */
	public void startScratchUpload(String name, int size)
	{
		open(SCRATCH, 0, name, size, false);
	}

	/** Delivers the stored picture to the peers given. */
	public void sendBatch(long[] peers)
	{
		forward(peers, kind);
	}

	/** The picture whose pieces sendChunk sends. */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	public void clearData()
	{
		data = null;
	}

	public void sendChunk(int index)
	{
		int from = index * chunkSize;
		if (data == null || from > data.length)
		{
			callback.onPictureChunkFailed(index);
			return;
		}
		byte[] piece = new byte[Math.min(chunkSize, data.length - from)];
		System.arraycopy(data, from, piece, 0, piece.length);
		put(index, piece);
	}

	/** Stores the thumbnail. */
	public void sendPayload(byte[] thumbnail)
	{
		put(-1, thumbnail);
	}

	public void requestChunk(int index)
	{
		get(index);
	}

	public String getFilePath()
	{
		return name;
	}

	public int getFileSize()
	{
		return size;
	}

	public int getChunkSize()
	{
		return chunkSize;
	}

	@Override
	void accepted(boolean ok)
	{
		if (ok)
			callback.onPictureOpened(this);
		else
			callback.onPictureRefused(this);
	}

	@Override
	void stored(int index, boolean ok)
	{
		if (ok)
			callback.onPictureChunkStored(index);
		else
			callback.onPictureChunkFailed(index);
	}

	@Override
	void chunk(int index, byte[] data)
	{
		callback.onChunk(this, index, data);
	}
}
