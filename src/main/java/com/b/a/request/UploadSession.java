package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.DataListener;
import com.obdavio.client.request.listener.PeerListener;
import com.obdavio.client.request.listener.TaskListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.UUID;

/**
 * Chunked upload and download of a portrait (or a robot's picture) through the transfer requests
 * of the server (method 0x52): the item is named by its owner (setOwnerId) and its id (setItemId).
 * Uploads report to the start listener, fetches to the chunk listener, makeCurrent and removeLarge to
 * the finish listener.
 */
public final class UploadSession implements TransactionListener
{
	private static final byte TRANSFER = 0x52;
	private static final int PORTRAIT = 12, LARGE = 13;

	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private PeerListener start;
	private DataListener chunk;
	private TaskListener finish;
	private long ownerId, itemId, position;
	private String uploadId;
	private byte[] data, token;
	private int totalSize;
	private int chunkSize = 8192;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public void setStartListener(PeerListener listener)
	{
		start = listener;
	}

	public void setChunkListener(DataListener listener)
	{
		chunk = listener;
	}

	public void setFinishListener(TaskListener listener)
	{
		finish = listener;
	}

	/** The owner of the item. */
	public void setOwnerId(long ownerId)
	{
		this.ownerId = ownerId;
	}

	/** The item's id; after an upload, the id the server gave it. */
	public void setItemId(long itemId)
	{
		this.itemId = itemId;
	}

	public long getItemId()
	{
		return itemId;
	}

	/** The portrait an upload replaces. */
	public void setPosition(long position)
	{
		this.position = position;
	}

	public long getPosition()
	{
		return position;
	}

	/** The picture whose chunks sendChunk sends. */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	public byte[] getFileData()
	{
		return data;
	}

	public void clearData()
	{
		data = null;
	}

	public String getUploadId()
	{
		return uploadId;
	}

	public int getChunkCount()
	{
		return totalSize <= 0 ? 0 : (totalSize + chunkSize - 1) / chunkSize;
	}

	public int getChunkSize()
	{
		return chunkSize;
	}

	/** The stored item's token, which changes with every new version. */
	public byte[] getToken()
	{
		return token;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	private MultiByteTag request(int command)
	{
		MultiByteTag r = new MultiByteTag(TRANSFER);
		r.add(new Value((byte) 13, command));
		r.add(session.getHeader());
		return r;
	}

	/** A request about the item in transfer, named by its token. */
	private MultiByteTag withToken(int command)
	{
		MultiByteTag r = request(command);
		r.add(new Value((byte) 9, token));
		return r;
	}

	private MultiByteTag item(int command, int kind)
	{
		MultiByteTag r = request(command);
		r.add(new Value((byte) 1, ownerId));
		r.add(new Value((byte) 10, itemId));
		r.add(new Value((byte) 21, kind));
		return r;
	}

	private void send(MultiByteTag r)
	{
		session.sendRequest(r, this).send();
	}

	/** Uploads a new portrait, replacing the one at the position if set (then setPayloadOrFail, sendChunk). */
	public void startUpload(String name, int size)
	{
		open(PORTRAIT, name, size);
	}

	/** Uploads the large picture of the portrait at the position. */
	public void uploadLarge(String name, int size)
	{
		open(LARGE, name, size);
	}

	private void open(int kind, String name, int size)
	{
		uploadId = name;
		totalSize = size;
		UUID u = UUID.randomUUID();
		token = new byte[16];
		for (int i = 0; i < 8; i++)
		{
			token[i] = (byte) (u.getMostSignificantBits() >>> (8 * i));
			token[i + 8] = (byte) (u.getLeastSignificantBits() >>> (8 * i));
		}
		MultiByteTag r = withToken(1);
		r.add(new Value((byte) 1, session.getHeader().getLong()));
		r.add(new Value((byte) 21, kind));
		r.add(new Value((byte) 22, 0));
		r.add(new Value((byte) 5, name));
		r.add(new Value((byte) 17, size));
		r.add(new Value((byte) 10, position));
		send(r);
	}

	/** Stores the thumbnail; without one the upload fails (onPayloadFailed). */
	public void setPayloadOrFail(byte[] payload)
	{
		if (payload == null)
		{
			start.onPayloadFailed(this);
			return;
		}
		MultiByteTag r = withToken(2);
		r.add(new LongValue(payload));
		send(r);
	}

	public void sendChunk(int index)
	{
		int from = index * chunkSize;
		if (data == null || from > data.length)
		{
			start.onChunkFailed(this);
			return;
		}
		byte[] piece = new byte[Math.min(chunkSize, data.length - from)];
		System.arraycopy(data, from, piece, 0, piece.length);
		MultiByteTag r = withToken(3);
		r.add(new Value((byte) 10, index));
		r.add(new LongValue(piece));
		send(r);
	}

	/** Asks for the item's description and thumbnail (onPayload). */
	public void sendStatusQuery()
	{
		send(item(8, PORTRAIT));
	}

	/** Asks for chunk index of the item (onChunkData). */
	public void requestChunk(int index)
	{
		MultiByteTag r = withToken(6);
		r.add(new Value((byte) 10, index));
		send(r);
	}

	/** Makes the portrait the owner's current one. */
	public void makeCurrent()
	{
		send(item(9, PORTRAIT));
	}

	/** Removes the large picture of the portrait. */
	public void removeLarge()
	{
		send(item(10, LARGE));
	}

	@Override
	public void onResponse(Transaction t)
	{
		MultiByteTag request = t.getRequest();
		if (!t.getResponse().matchesCode((byte) 0x80))
		{
			onQueued(t);
			return;
		}
		switch ((int) request.command.getLong())
		{
		case 1:
			Value size = t.getResponse().getHeader((byte) 18);
			if (size != null)
				chunkSize = (int) size.getLong();
			start.onUploadOpened();
			break;
		case 2:
			start.onPayloadStored();
			break;
		case 3:
			Value id = t.getResponse().getHeader((byte) 10);
			if (id != null)
				itemId = id.getLong();
			start.onChunkStored(this, (int) request.getHeader((byte) 10).getLong());
			break;
		case 8:
			token = t.getResponse().getHeader((byte) 9).getBytes();
			totalSize = (int) t.getResponse().getHeader((byte) 17).getLong();
			chunkSize = (int) t.getResponse().getHeader((byte) 18).getLong();
			chunk.onPayload(this, t.getResponse().getBody() == null ? null : t.getResponse().getBody().getBytes());
			break;
		case 6:
			chunk.onChunkData(this, (int) request.getHeader((byte) 10).getLong(), t.getResponse().getBody().getBytes());
			break;
		default:
			finish.onPortraitChanged();
		}
	}

	@Override
	public void onQueued(Transaction t)
	{
		switch ((int) t.getRequest().command.getLong())
		{
		case 1:
			start.onUploadOpenFailed(this);
			break;
		case 2:
			start.onPayloadFailed(this);
			break;
		case 3:
			start.onChunkFailed(this);
			break;
		case 8:
			chunk.onStatusFailed();
			break;
		case 6:
			chunk.onDownloadFailed();
			break;
		default:
			finish.onPortraitChangeFailed();
		}
	}

	@Override
	public void onTimeout(Transaction t)
	{
		onQueued(t);
	}
}
