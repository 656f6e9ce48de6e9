/*
 * Tracks one voice message as clips arrive, are sent through a Transfer and are finally saved as
 * an AMR file. onProgress appends each arriving clip, and onReady sends the first clip. Each
 * onNextChunk advances currentIndex and sends the next clip until none are left, when it stops the
 * player. onDone writes all clips to filePath, clears them and computes the duration from the
 * written file. State-changing callbacks call notifyChanged, which saves the task and refreshes
 * the message list; setPlayer must be called before any sending.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.StageCallback;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;
import com.b.a.transfer.ProgressListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 语音传输消息任务
 */
public final class VoiceMessageTask extends Piece implements
		StageCallback, ProgressListener, TransferHandler {
	private String filePath;
	private long startTime;
	private long lastClipNum;
	/**
	 * Set by the callbacks: 1 on ready, 2 on delivered, 3 on refusal or a failed chunk or finish,
	 * 4 when unanswered, 5 when done and 6 when fetching fails.
	 */
	private int state;
	private long size;
	/**
	 * Counts clips sent by sendChunk until onDone replaces it with the value computed from the
	 * saved file.
	 */
	private int duration;
	
	private byte[] attachmentId;
	private Transfer player;
	
	/**
	 * Byte arrays of the clips, in arrival order; onDone empties the list after writing them.
	 */
	private ArrayList chunks = new ArrayList();
	/**
	 * Index of the clip being sent; onNextChunk advances it, and getProgress divides it by the
	 * clip count.
	 */
	private int currentIndex;
	
	
	public VoiceMessageTask() {
		// Type 3 marks a voice-message piece.
		setContentType(3);
	}
	
	
	/** 通知消息变化，需要更新 */
	private void notifyChanged() {
		AppCore.getInstance().getMessageManager().getMessageStore().update(this);
		if (AppCore.getInstance().getMessageManager().getListener() != null) {
			AppCore.getInstance().getMessageManager().getListener().onListChanged();
		}
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	
	public long getSize() {
		return size;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	
	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	
	public long getLastClipNum() {
		return lastClipNum;
	}
	
	public void setLastClipNum(int lastClipNum) {
		this.lastClipNum = lastClipNum;
	}
	
	
	public byte[] getAttachmentId() {
		if (attachmentId == null) {
			attachmentId = "".getBytes();
		}
		return attachmentId;
	}
	
	public void setAttachmentId(byte[] attachmentId) {
		this.attachmentId = attachmentId;
	}
	
	public void setChunks(ArrayList chunks) {
		this.chunks.clear();
		// Copies the elements into this task's own list, so later changes to the caller's list do
		// not reach it, while the byte arrays themselves are shared. Every element must be a byte
		// array, or the cast throws ClassCastException.
		for (int i = 0; i < chunks.size(); i++) {
			this.chunks.add((byte[])chunks.get(i));
		}
	}
	
	
	public Transfer getPlayer() {
		return player;
	}
	
	public void setPlayer(Transfer player) {
		this.player = player;
	}
	
	
	@Override
	public void onSendSucceeded() {
		
	}

	@Override
	public void onUnanswered() {
		state = 4;
		notifyChanged();
	}

	@Override
	public void onFetchFailed() {
		state = 6;
		
		notifyChanged();
	}

	@Override
	public void onRefused() {
		state = 3;
		notifyChanged();
	}

	@Override
	public void onReady() {
		state = 1;
		
		notifyChanged();
		
		// With no clips collected, nothing is sent after the state change.
		if (chunks.size() > 0) {
			sendChunk((byte[])chunks.get(0));
		}
	}

	@Override
	public void onChunkFailed() {
		state = 3;
		notifyChanged();
	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void onSendFailed() {
		
	}

	@Override
	public void onStarted() {
		
	}
	
	@Override
	public void onPrepareSend() {
		
	}
	
	
	@Override
	public void onSendWaiting() {
		
	}

	@Override
	public void onSendRejected() {
		
	}

	@Override
	public void onDone() {
		state = 5;
		
		try {
			// The clips are written before being cleared; if writing fails, the error is only
			// printed and the clips are still dropped.
			AmrWriter.write(chunks, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		chunks.clear();
		
		// The value from OpenCoreAmr is divided by 1000 with integer division, so 5999 gives 5;
		// size is cast to int for the call.
		duration = OpenCoreAmr.fileToAmrSize((int)size, filePath) / 1000;
		
		notifyChanged();
	}

	@Override
	public void onNextChunk() {
		currentIndex += 1;
		notifyChanged();
		
		// With 4 clips, the call that moves currentIndex to 4 finds none left and stops the player
		// instead of sending.
		if (chunks.size() > currentIndex) {
			sendChunk((byte[])chunks.get(currentIndex));
		} else {
			player.sendStop();
		}
	}
	
	public void seekToStart() {
		// Asks the player to restart from offset 0; player must already be set.
		player.sendOffset(0L);
	}

	@Override
	public void onDelivered() {
		state = 2;
		notifyChanged();
	}

	@Override
	public void onFinishFailed() {
		state = 3;
		
		notifyChanged();
	}

	@Override
	public void onProgress(long lastClipNum, byte[] chunk) {
		this.lastClipNum = lastClipNum;
		chunks.add(chunk);
		
		// Saves and refreshes the same way as notifyChanged, after each appended clip.
		AppCore.getInstance().getMessageManager().getMessageStore().update(this);
		if (AppCore.getInstance().getMessageManager().getListener() != null) {
			AppCore.getInstance().getMessageManager().getListener().onListChanged();
		}
	}
	
	
	/** 获取传输进度 */
	public int getProgress() {
		// With 4 clips and currentIndex 3, this gives 75; after onDone clears the clips, it
		// returns 0.
		if (chunks.size() > 0) {
			return (currentIndex * 100 / chunks.size());
		}
		return 0;
	}
	
	
	private void sendChunk(byte[] chunk) {
		duration += 1;
		player.sendData(chunk);
	}
}
