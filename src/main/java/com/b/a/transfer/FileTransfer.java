package com.b.a.transfer;

import com.obdavio.transaction.codec.MultiByteTag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Transfer of a file or a video in a chat, sent from a mapped file or received in chunks; the
 * callback (a file or video message) hears each step.
 */
public final class FileTransfer extends FileUpload<PeerEvents>
{
	static final int FILE = 7, VIDEO = 8;

	private MappedByteBuffer mapped;

	private FileTransfer(long peer)
	{
		this.peer = peer;
	}

	/** A transfer to the peer (a user or a group), reporting to the message. */
	public static <H extends StageCallback & PeerEvents> FileTransfer create(long peer, H message)
	{
		FileTransfer t = new FileTransfer(peer);
		t.stage = message;
		t.callback = message;
		return t;
	}

	/** The transfer with this token again, after a restart: its chunks can be fetched anew. */
	public static FileTransfer create(long peer, String name, int size, int offset, byte[] token)
	{
		FileTransfer t = new FileTransfer(peer);
		t.name = name;
		t.size = size;
		t.offset = offset;
		t.token = token;
		return t;
	}

	static FileTransfer received(MultiByteTag push)
	{
		FileTransfer t = new FileTransfer(0);
		t.readUpload(push);
		return t;
	}

	public void upload(String name, int size, boolean video)
	{
		open(video ? VIDEO : FILE, 0, name, size, true);
	}

	public void uploadInSession(String name, int size, boolean video)
	{
		open(video ? VIDEO : FILE, 1, name, size, true);
	}

	public void uploadToPhone(String name, int size, boolean video)
	{
		open(video ? VIDEO : FILE, 2, name, size, true);
	}

	/** Only stores the file on the server; sendBatch later delivers it. */
	public void startUpload(String name, int size, boolean video)
	{
		open(video ? VIDEO : FILE, 0, name, size, false);
	}

	/** Delivers the stored file to the peers given. */
	public void sendBatch(long[] peers, boolean video)
	{
		forward(peers, video ? VIDEO : FILE);
	}

	/** The file whose chunks sendChunk sends. */
	public void mapFile(File file)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try
			{
				mapped = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
			}
			finally
			{
				raf.close();
			}
		}
		catch (IOException e)
		{
			mapped = null;
		}
	}

	public void unmap()
	{
		mapped = null;
	}

	public void sendChunk(int index)
	{
		int from = index * chunkSize;
		if (mapped == null || from > mapped.capacity())
		{
			callback.onFileChunkFailed(index);
			return;
		}
		byte[] data = new byte[Math.min(chunkSize, mapped.capacity() - from)];
		mapped.position(from);
		mapped.get(data);
		put(index, data);
	}

	/** Stores the picture of a video. */
	public void sendPayload(byte[] data)
	{
		put(-1, data);
	}

	public void requestChunk(int index)
	{
		get(index);
	}

	public String getFileName()
	{
		return name;
	}

	public long getFileSize()
	{
		return size;
	}

	@Override
	void accepted(boolean ok)
	{
		if (ok)
			callback.onFileOpened(this);
		else
			callback.onFileRefused(this);
	}

	@Override
	void stored(int index, boolean ok)
	{
		if (ok)
			callback.onFileChunkStored(index);
		else
			callback.onFileChunkFailed(index);
	}

	@Override
	void chunk(int index, byte[] data)
	{
		callback.onChunk(this, index, data);
	}
}
