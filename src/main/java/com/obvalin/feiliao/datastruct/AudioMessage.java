/*
 * Audio message of type 4 that serves as its own callback for a Transfer, receiving send stages,
 * incoming chunks and handler events. Received chunks pile up in one list while onProgress passes
 * each to the session listener, and onDone writes them with AmrWriter to filePath and derives the
 * duration. In streaming mode onReady sends the first recorded chunk, and each onNextChunk sends
 * the next until the list runs out, then stops the transfer. Two statuses coexist: the inherited
 * message status written through setStatus, and this class's own transfer state read by
 * getTransferState.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.b.a.transfer.ProgressListener;
import com.b.a.transfer.StageCallback;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class AudioMessage
extends BaseMessage
implements StageCallback, ProgressListener, TransferHandler {
	/**
	 * The Transfer that offsets, stops, uploads and chunk sends go through; set by setPlayer
	 * before any callback that dereferences it.
	 */
	private Transfer player;
	private String filePath;
	private String coverPath;
	private int duration;
	private boolean autoPlay;
	private long fileSize;
	private long playPosition;
	private long startTime;
	private int retries;
	/**
	 * Transfer state, distinct from the inherited message status: 1 ready, 2 delivered, 3 refused
	 * or chunk failure, 4 seeking, 5 done, 6 fetch failed, as assigned below.
	 */
	private int status;
	/**
	 * Index of the chunk last sent in streaming mode; resetPlayer sets it back to 0 and
	 * getProgress reads it.
	 */
	private int playIndex;
	/**
	 * Raw list whose elements are cast to byte[] when sent; filled by setChunks, addChunk or
	 * onProgress and emptied by onDone after a successful write.
	 */
	private ArrayList chunks;
	/**
	 * Only setChunks sets this to true, and only when the send mode is 1.
	 */
	private boolean streaming;

	public AudioMessage(ChatMessageList messageList) {
		super(messageList);
		this.autoPlay = true;
		this.retries = 0;
		this.chunks = new ArrayList();
		this.streaming = false;
		this.setMessageType(4);
	}

	@Override
	public void onSendSucceeded() {
		this.setStatus(2);
		this.refresh();
		AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.audio, true);
	}

	@Override
	public void onSendFailed() {
		this.setStatus(4);
		this.refresh();
		// After a failed send the message reaches PendingMessageQueue only if its audio file
		// exists and is non-empty.
		this.startPlaybackIfReady();
	}

	@Override
	public void onPrepareSend() {
		Contact contact = AppCore.getInstance().getSyncManager().findContactById(this.getPeerId());

		// The peer's contact id becomes the transfer offset, or 0 when the sync manager finds no
		// contact for the peer.
		long offset = contact != null?contact.getContactId():0L;

		this.player.setOffset(offset);
	}

	@Override
	public void onSendRejected() {}

	@Override
	public void onSendWaiting() {
	}

	@Override
	public void onStarted() {}

	@Override
	public void onFetchFailed() {
		this.status = 6;
		this.refresh();
	}

	@Override
	public void onDone() {
		// Status 5 is set before writing. A write failure marks the message failed and keeps the
		// chunks; otherwise they are cleared, so getChunks is then empty.
		this.status = 5;

		try {
			AmrWriter.write(this.chunks, this.filePath);
		} catch (IOException ex) {
			ex.printStackTrace();
			this.onFetchFailed();
			return;
		}

		this.chunks.clear();
		// Integer division truncates: a fileToAmrSize result of 4500 gives a duration of 4.
		this.duration = (OpenCoreAmr.fileToAmrSize((int)this.fileSize, this.filePath) / 1000);

		this.refresh();

		// Session type 1 is cast to ChatSession and type 2 to GroupSession; any other type gets no
		// notification.
		if (this.getSession().getType() == 1) {
			ChatSession session = (ChatSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onSent(this);
		}
		else if (this.getSession().getType() == 2) {
			GroupSession session = (GroupSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onRecordStateChanged(this);
		}
	}

	@Override
	public void onReady() {
		if (this.player.getFilePath() != null) // a voice being sent has no name there yet
			this.setFilePath(this.player.getFilePath());
		this.status = 1;

		// For direction 0 the message status also becomes 2, alongside transfer state 1.
		if (this.getDirection() == 0) {
			this.setStatus(2);
		}

		// Without streaming the message is saved and reported as ready; with streaming only chunk
		// 0 is sent here, and onNextChunk carries on from playIndex, which this method does not
		// reset.
		if (!this.streaming) {
			this.notifyStateChanged(true);
		} else {
			this.refresh();

			if (this.chunks.size() > 0)
				this.writeChunk((byte[])this.chunks.get(0));
		}
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onDelivered() {
		this.status = 2;

		if (this.getDirection() == 0) {
			AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.audio, true);
		}

		this.refresh();
	}

	@Override
	public void onFinishFailed() {
		this.status = 3;
		this.refresh();
	}

	@Override
	public void onRefused() {
		if (this.player.getFilePath() != null) // a voice being sent has no name there yet
			this.setFilePath(this.player.getFilePath());
		this.status = 3;
		this.setStatus(4);

		if (!this.streaming) {
			this.notifyStateChanged(false);
		} else {
			this.refresh();
		}

		this.startPlaybackIfReady();
	}

	@Override
	public void onChunkFailed() {
		this.status = 3;
		this.setStatus(4);
		this.refresh();

		this.startPlaybackIfReady();
	}

	@Override
	public void onNextChunk()
	{

		// The callback is ignored unless streaming was enabled by setChunks.
		if (!this.streaming) {
			return;
		}

		++this.playIndex;
		this.refresh();

		// With 3 chunks, the call after chunk 0 sends chunk 1, the next sends chunk 2, and the
		// third finds playIndex 3 and stops the transfer.
		if (this.chunks.size() > this.playIndex) {
			this.writeChunk((byte[])this.chunks.get(this.playIndex));
		} else {
			this.player.sendStop();
		}
	}

	@Override
	public void onUnanswered() {
		if ((this.getSession() != null) && (this.getSession().getType() == 1)) {
			ChatSession session = (ChatSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onEnd();
		}
	}

	@Override
	public void onProgress(long position, byte[] chunk) {
		// Every chunk is appended so onDone can write the complete file, whatever the session
		// type.
		this.playPosition = position;
		this.chunks.add(chunk);

		if (this.getSession().getType() == 1) {
			ChatSession session = (ChatSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onData(this, chunk);
		}
		else if (this.getSession().getType() == 2) {
			GroupSession session = (GroupSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onVoiceDataReceived(this, chunk);
		}
	}

	private void notifyStateChanged(boolean playing) {
		// Saves the message through the session store, then passes the flag on: onReady gives
		// true, onRefused gives false.
		this.getSession().getStore().updateMessage(this);

		if (this.getSession().getType() == 1) {
			ChatSession session = (ChatSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onResult(this, playing);
		}
		else if (this.getSession().getType() == 2) {
			GroupSession session = (GroupSession)this.getSession();
			if (session.getListener() != null)
				session.getListener().onLoadStateChanged(this, playing);
		}
	}

	public void stopPlayer() {
		this.player.sendStop();
	}

	public void resetPlayer() {
		// playIndex goes back to 0 before the upload restarts, so onNextChunk counts from the
		// first chunk again.
		this.playIndex = 0;
		this.player.startUpload();
	}

	public void startPlaybackIfReady() {
		if (!StringUtils.isBlank(this.filePath)) {
			File audioFile = new File(this.filePath);
			// A blank path, a missing file or a zero-length file means nothing is queued.
			if ((audioFile.exists()) && (audioFile.length() > 0L)) {
				PendingMessageQueue.getInstance().enqueue(this);
			}
		}
	}

	public void seek(long position) {
		// Transfer state 4 is set and shown before the transfer is asked to move to the new
		// position.
		this.status = 4;
		this.refresh();
		this.player.sendOffset(position);
	}

	public void setChunks(ArrayList chunks) {
		// Elements are copied into this message's own list, so later changes to the caller's list
		// do not reach it; the byte arrays themselves are shared.
		this.chunks.clear();
		for (int i = 0; i < chunks.size(); ++i) {
			this.chunks.add(chunks.get(i));
		}
		if(this.getSendMode() == 1){
			this.streaming = true;
		}
	}

	public ArrayList getChunks()
	{
		// Returns a new list, so callers can change it without touching this message's chunks.
		ArrayList collection = new ArrayList();
		for(int i = 0; i < this.chunks.size(); i++){
			collection.add(this.chunks.get(i));
		}
		return collection;
	}

	public void addChunk(byte[] chunk) {
		this.chunks.add(chunk);
	}

	public void writeChunk(byte[] chunk) {
		this.player.sendData(chunk);
	}

	public void acknowledge(long[] ids) {
		// Does nothing when no player has been set.
		if (this.player != null)
			this.player.sendBatch(ids);
	}

	public void setAutoPlay(boolean play) {
		this.autoPlay = play;
	}

	public void enableAutoPlay() {
		this.autoPlay = true;
		this.refresh();
	}

	public void setRetries(int num) {
		this.retries = num;
	}

	public void setStartTime(long time) {
		this.startTime = time;
	}

	public void setPlayer(Transfer player) {
		this.player = player;
	}

	public void setFileSize(long size) {
		this.fileSize = size;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getProgress() {
		// Percent of chunks sent, for example playIndex 3 of 12 chunks gives 25; an empty list
		// gives 0 instead of dividing by zero.
		return this.chunks.size() > 0?(this.playIndex * 100) / this.chunks.size():0;
	}

	public void setPlayPosition(int position) {
		this.playPosition = position;
	}

	public void setTransferState(int status) {
		this.status = status;
	}

	public void setDuration(int duration) {
		this.duration = duration;
		// Unlike setDurationValue, this also saves the message through the session store.
		this.getSession().getStore().updateMessage(this);
	}

	public int getDuration() {
		return this.duration;
	}

	public void setDurationValue(int value) {
		this.duration = value;
	}

	public Transfer getPlayer() {
		return this.player;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getPlayPosition() {
		return this.playPosition;
	}

	public String getCoverPath() {
		return this.coverPath;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public int getTransferState() {
		return this.status;
	}

	public int getRetries() {
		return this.retries;
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
