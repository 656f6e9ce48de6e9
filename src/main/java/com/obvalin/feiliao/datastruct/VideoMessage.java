/*
 * Video message of type 6 that serves as callback for a FileTransfer and follows the same stages
 * as ScratchMessage, except that received chunks stay in memory until the last one arrives.
 * Receiving starts at restartTransfer, which clears the list and requests chunk 0; each onChunk
 * appends the data and requests the next chunk, and the final chunk triggers one
 * FileUtils.writeChunks to savePath. Sending maps savePath onto the transfer once the payload is
 * stored and sends chunks from 0, each onFileChunkStored sending the next one until chunkCount,
 * then unmapping. Failures set state 4 and message status 4 and hand the message to
 * PendingMessageQueue.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.b.a.transfer.ChunkSink;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.PeerEvents;
import com.b.a.transfer.StageCallback;

import java.io.File;
import java.util.ArrayList;

public final class VideoMessage
extends BaseMessage
implements StageCallback, ChunkSink, PeerEvents
{
	private FileTransfer transfer;
	private String filePath;
	private String savePath;
	private int progress;
	private int chunkCount;
	private int currentChunk;
	/**
	 * Transfer state, distinct from the inherited message status: 3 after sending ends, 4 on
	 * failures, 5 after onData, 6 on restart, 8 after the file is written, 9 on fetch failure.
	 */
	private int state;
	/**
	 * totalBytes and receivedBytes are only stored and returned in this class.
	 */
	private long totalBytes;
	private long receivedBytes;
	/**
	 * Received chunks in arrival order; restartTransfer clears the list, and writing the file does
	 * not.
	 */
	private ArrayList chunks;
	
  public VideoMessage(ChatMessageList messageList)
  {
    super(messageList);
    this.chunks = new ArrayList();
    this.setMessageType(6);
  }
  
  @Override
  public void onSendSucceeded()
  {
    this.setStatus(2);
    this.refresh();
    AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.video, true);
  }
  
  @Override
  public void onSendFailed()
  {
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onPrepareSend()
  {
    Contact contact = AppCore.getInstance().getSyncManager().findContactById(this.getPeerId());
    long offset = contact != null ? contact.getContactId() : 0L;
    this.transfer.setOffset(offset);
  }
  
  @Override
  public void onSendWaiting() {}
  
  @Override
  public void onSendRejected() {}
  
  public int getState()
  {
    return this.state;
  }
  
  public void resetCurrentChunk()
  {
    this.currentChunk = 0;
  }
  
  public FileTransfer getTransfer()
  {
    return this.transfer;
  }
  
  public void setSavePath(String savePath)
  {
    this.savePath = savePath;
  }
  
  public void restartTransfer()
  {
    if (this.chunkCount > 0)
    {
      this.state = 6;
      this.refresh();
      // Clearing before requesting chunk 0 keeps a restarted download from appending to old data.
      this.chunks.clear();
      this.transfer.requestChunk(0);
    }
  }
  
  @Override
  public void onFileOpened(FileTransfer session)
  {
    // filePath is the video's picture (the thumbnail the chat made), sent as the payload.
    this.chunkCount = session.getChunkCount();
    byte[]data = FileUtils.readBytes(new File(this.filePath));
    this.transfer.sendPayload(data);
  }
  
  @Override
  public void onFileRefused(FileTransfer session)
  {
    this.state = 4;
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onChunk(FileTransfer session, int index, byte[] data)
  {
    this.currentChunk = index;
    // Counts inclusively: index 2 of 8 chunks gives (3 * 100) / 8 = 37.
    this.progress = ((this.currentChunk + 1) * 100 / this.chunkCount);
    // Each chunk is requested only after the previous one arrives, so the list stays in index
    // order for writeChunks.
    if (index + 1 < this.chunkCount)
    {
      this.chunks.add(data);
      session.requestChunk(index + 1);
      if (this.getSession().getType() == 1)
      {
        ChatSession chatSession = (ChatSession)this.getSession();
        if (chatSession.getListener() != null) {
          chatSession.getListener().onUpdate(this);
        }
      }
      else if (this.getSession().getType() == 2)
      {
        GroupSession groupSession = (GroupSession)this.getSession();
        if (groupSession.getListener() != null) {
          groupSession.getListener().onMessageUpdated(this);
        }
      }
      else if (this.getSession().getType() == 3)
      {
        MultiChatSession messageList = (MultiChatSession)this.getSession();
        if (messageList.getListener() != null) {
          messageList.getListener().onMessage(this);
        }
      }
    }
    else
    {
      this.chunks.add(data);
      // The whole file is written in one call from the collected chunks.
      FileUtils.writeChunks(new File(this.savePath), this.chunks);
      this.state = 8;
      this.refresh();
    }
  }
  
  @Override
  public void onData(byte[] data)
  {
    // Writes the received payload bytes to filePath, then sets state 5.
    FileUtils.writeBytes(new File(this.filePath), data);
    this.state = 5;
    this.refresh();
  }
  
  @Override
  public void onFetchFailed()
  {
    this.state = 9;
    this.refresh();
  }
  
  @Override
  public void onUploadDone()
  {
    if ((this.getSession() != null) && (this.getSession().getType() == 1))
    {
      ChatSession session = (ChatSession)this.getSession();
      if (session.getListener() != null) {
        session.getListener().onEnd();
      }
    }
  }
  
  @Override
  public void onPayloadFailed()
  {
    this.state = 4;
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onUnanswered()
  {
    this.state = 4;
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onPayloadStored()
  {
    File saveFile = new File(this.savePath);
    // Sending starts only if savePath exists; otherwise nothing happens.
    if (saveFile.exists())
    {
      this.transfer.mapFile(saveFile);
      // Sending always begins at chunk 0, not at currentChunk as in ScratchMessage.
      this.transfer.sendChunk(0);
    }
  }
  
  @Override
  public synchronized void onFileChunkStored(int index)
  {
    // Here currentChunk counts stored chunks: the 2nd of 4 gives progress 50.
    this.currentChunk += 1;
    this.progress = (this.currentChunk * 100 / this.chunkCount);
    if (index + 1 < this.chunkCount) {
      this.transfer.sendChunk(index + 1);
    } else {
      this.transfer.unmap();
      this.state = 3;
      if (this.getDirection() == 0)
      {
        this.setStatus(2);
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.video, true);
      }
    }
    this.refresh();
  }
  
  @Override
  public void onFileChunkFailed(int chunkIndex) {
	  this.transfer.unmap();
	  // The failed index is recorded and the mapping released before the message is queued.
	  this.currentChunk = chunkIndex;
	  this.state = 4;
	  this.setStatus(4);
	  this.refresh();
	  PendingMessageQueue.getInstance().enqueue(this);
  }
  
  public void acknowledge(long[] ids)
  {
    // Does nothing when no transfer has been set.
    if (this.transfer != null) {
      this.transfer.sendBatch(ids, true);
    }
  }
  
  public void setChunkCount(int size)
  {
    this.chunkCount = size;
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }
  
  public void clearProgress()
  {
    this.progress = 0;
  }
  
  public int getProgress()
  {
    return this.progress;
  }
  
  public void setTransfer(FileTransfer transfer)
  {
    this.transfer = transfer;
  }
  
  public long getTotalBytes()
  {
    return this.totalBytes;
  }
  
  public void setTotalBytes(long l)
  {
    this.totalBytes = l;
  }
  
  public long getReceivedBytes()
  {
    return this.receivedBytes;
  }
  
  public void setReceivedBytes(long l)
  {
    this.receivedBytes = l;
  }
  
  public String getFilePath()
  {
    return this.filePath;
  }
  
  public String getSavePath()
  {
    return this.savePath;
  }
}
