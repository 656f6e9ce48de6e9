package com.b.a.transfer;

/**
 * What a file or a video (FileTransfer) and a picture (FileSession) share: the callback, the
 * message, hears each step of the upload and of the download; a subclass tells it the steps whose
 * names differ.
 */
abstract class FileUpload<C extends FileEvents> extends Upload
{
	C callback;

	public void setCallback(C callback)
	{
		this.callback = callback;
	}

	/** Fetches the payload of a received item (onData). */
	public void requestSync()
	{
		get(-1);
	}

	public long getOffset()
	{
		return offset;
	}

	/** The number of chunks. */
	public int getChunkCount()
	{
		return chunks();
	}

	/** The server opened the upload (ok) or refused it. */
	abstract void accepted(boolean ok);

	/** Chunk index was stored (ok) or not. */
	abstract void stored(int index, boolean ok);

	/** Chunk index of a download. */
	abstract void chunk(int index, byte[] data);

	@Override
	final void opened(boolean ok, boolean lost)
	{
		if (lost)
			callback.onUnanswered();
		else
			accepted(ok);
	}

	@Override
	final void payloadStored(boolean ok, boolean lost)
	{
		if (ok)
			callback.onPayloadStored();
		else if (lost)
			callback.onUnanswered();
		else
			callback.onPayloadFailed();
	}

	@Override
	final void chunkStored(int index, boolean ok, boolean lost)
	{
		stored(index, ok);
		if (ok && index + 1 >= chunks())
		{
			callback.onUploadDone();
			sent();
		}
	}

	@Override
	final void payloadReceived(byte[] data)
	{
		if (data != null)
			callback.onData(data);
		else
			callback.onFetchFailed();
	}

	@Override
	final void chunkReceived(int index, byte[] data)
	{
		if (data != null)
			chunk(index, data);
		else
			callback.onFetchFailed();
	}
}
