package com.b.a.transfer;

import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * A file that travels in chunks through the server (method 0x52, keyed by the token): FileTransfer
 * (file, video), FileSession (image, scratch card) and Transfer (voice). The sender opens it, may
 * store a payload (a picture of the file) and stores the chunks; the server delivers it when it is
 * complete. A receiver fetches the payload and the chunks. Subclasses turn the answers into their
 * callbacks.
 */
abstract class Upload extends Item
{
	String name;
	int size;
	int chunkSize = CHUNK_SIZE;
	long duration;
	int kind;

	/** Opens the upload to the peer; deliver false only stores it, for a later forward. */
	final void open(int kind, int route, String name, int size, boolean deliver)
	{
		this.kind = kind;
		this.route = route;
		this.name = name;
		this.size = size;
		if (stage != null)
			stage.onPrepareSend();
		MultiByteTag r = request(TRANSFER, 1);
		r.add(new Value((byte) 1, peer));
		r.add(new Value((byte) 21, kind));
		r.add(new Value((byte) 12, route));
		r.add(new Value((byte) 22, deliver ? 1 : 0));
		r.add(new Value((byte) 5, name));
		r.add(new Value((byte) 17, size));
		r.add(new Value((byte) 19, duration));
		r.add(new Value((byte) 14, offset));
		if (content != null)
			r.add(new LongValue(content));
		send(r);
	}

	/** Stores the payload (index -1) or chunk index. */
	final void put(int index, byte[] data)
	{
		MultiByteTag r = request(TRANSFER, index < 0 ? 2 : 3);
		if (index >= 0)
			r.add(new Value((byte) 10, index));
		r.add(new LongValue(data));
		send(r);
	}

	/** Asks for the payload (index -1) or chunk index. */
	final void get(int index)
	{
		MultiByteTag r = request(TRANSFER, index < 0 ? 5 : 6);
		if (index >= 0)
			r.add(new Value((byte) 10, index));
		send(r);
	}

	/** Delivers the stored upload to the peers given. */
	final void forward(long[] peers, int kind)
	{
		MultiByteTag r = request(TRANSFER, 7);
		for (long p : peers)
			r.add(new Value((byte) 1, p));
		r.add(new Value((byte) 21, kind));
		send(r);
	}

	final int chunks()
	{
		return size <= 0 ? 0 : (size + chunkSize - 1) / chunkSize;
	}

	/** Reads an incoming upload (push 0x51). */
	final void readUpload(MultiByteTag push)
	{
		read(push);
		kind = (int) push.command.getLong();
		name = text(push, 5);
		size = (int) number(push, 17);
		duration = number(push, 19);
		if (number(push, 18) > 0)
			chunkSize = (int) number(push, 18);
	}

	/** The upload was opened (lost: no answer or no connection). */
	abstract void opened(boolean ok, boolean lost);

	abstract void payloadStored(boolean ok, boolean lost);

	abstract void chunkStored(int index, boolean ok, boolean lost);

	/** The payload asked for, null when it could not be had. */
	abstract void payloadReceived(byte[] data);

	/** Chunk index asked for, null when it could not be had. */
	abstract void chunkReceived(int index, byte[] data);

	public void setStageCallback(StageCallback stage)
	{
		this.stage = stage;
	}

	/** The answer to sub-command 4 (Transfer only). */
	void finished(boolean ok, boolean lost)
	{
	}

	@Override
	final void answered(Transaction t, boolean ok)
	{
		boolean lost = t.getResponse() == null;
		int index = (int) number(t.getRequest(), 10);
		switch (command(t))
		{
		case 1:
			if (ok && number(t.getResponse(), 18) > 0)
				chunkSize = (int) number(t.getResponse(), 18);
			opened(ok, lost);
			break;
		case 2:
			payloadStored(ok, lost);
			break;
		case 3:
			chunkStored(index, ok, lost);
			break;
		case 4:
			finished(ok, lost);
			break;
		case 5:
			payloadReceived(ok ? t.getResponse().getBody().getBytes() : null);
			break;
		case 6:
			if (ok && number(t.getResponse(), 18) > 0)
			{
				size = (int) number(t.getResponse(), 17);
				chunkSize = (int) number(t.getResponse(), 18);
			}
			chunkReceived(index, ok ? t.getResponse().getBody().getBytes() : null);
			break;
		case 7:
			if (ok)
				sent();
			else if (stage != null && !lost && t.getResponse().matchesCode(REFUSED))
				stage.onSendRejected();
			else if (stage != null)
				stage.onSendFailed();
			break;
		}
	}
}
