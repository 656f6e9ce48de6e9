/*
 * Scratch-card message that serves as its own callback for a FileSession in both directions.
 * Sending begins in onPictureOpened, which sends the file at filePath as the payload;
 * onPayloadStored then sends chunk currentChunk, and each onPictureChunkStored sends the next one
 * up to chunkCount, then clears the session data. Receiving begins at restartTransfer, which
 * requests chunk 0; each onChunk writes into a file mapped at totalSize and requests the next
 * chunk. Failures set state 4 and message status 4 and hand the message to PendingMessageQueue.
 * chunkCount, chunkSize and totalSize must be set before chunks arrive, because the offsets and
 * bounds come from them.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.b.a.transfer.ChunkSinkH;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.StageCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Scratch-card message, type 10. Receiving writes each chunk into a memory-mapped file at savePath.
 * Sending advances one index per handled chunk.
 */
public final class ScratchMessage
 extends BaseMessage
 implements StageCallback, ChunkSinkH, HandleEvents
{
	private String filePath;
	private String fileName;
	private String savePath;
	private int totalSize;
	private int currentChunk;
	private int chunkCount;
	/**
	 * Transfer state, distinct from the inherited message status: 3 after the last chunk is
	 * stored, 4 on failures, 5 after onData, 6 on restart, 8 after the last chunk is received, 9
	 * on fetch failure.
	 */
	private int state;
	private int chunkSize;
	private FileSession transfer;
	private int progress;
	/**
	 * Only the first element is used, by onPayloadStored.
	 */
	private ArrayList chunks;
	/**
	 * Mapped on the first received chunk and set back to null after the last chunk or a fetch
	 * failure, so the next receive maps the file again.
	 */
	private MappedByteBuffer mappedBuffer;
	
  public ScratchMessage(ChatMessageList messageList)
  {
    super(messageList);
    this.chunks = new ArrayList();
    this.mappedBuffer = null;
    this.setMessageType(10);
  }
  
  public String getFileName()
  {
    return this.fileName;
  }
  
  public void setSavePath(String savePath)
  {
    this.savePath = savePath;
  }
  
  public void resetCurrentChunk()
  {
    this.currentChunk = 0;
  }
  
  public FileSession getTransfer()
  {
    return this.transfer;
  }
  
  public void setTransfer(FileSession transfer)
  {
    this.transfer = transfer;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  public void restartTransfer()
  {
    // Does nothing when chunkCount is 0 or less; currentChunk and progress are not reset here.
    if (this.chunkCount > 0)
    {
      this.state = 6;
      this.refresh();
      this.transfer.requestChunk(0);
    }
  }
  
  @Override
  public void onSendSucceeded()
  {
    this.setStatus(2);
    this.refresh();
    AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.scrach, true);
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
  
  @Override
  public synchronized void onPictureChunkStored(int index)
  {
    // Here currentChunk counts stored chunks, while index chooses the next chunk to send; for
    // example, the third of 4 stored chunks gives progress 75.
    this.currentChunk++;
    this.progress = (this.currentChunk * 100 / this.chunkCount);
    if (index + 1 < this.chunkCount) {
      this.transfer.sendChunk(index + 1);
    } else {
      this.transfer.clearData();
      this.state = 3;
      if (this.getDirection() == 0)
      {
        this.setStatus(2);
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.scrach, true);
      }
    }
    this.refresh();
  }
  
  @Override
  public void onPictureRefused(FileSession transfer)
  {
    // As in onPictureOpened, a savePath that is already set is kept, and only a null one takes the
    // session's path.
    String sent = this.savePath;
    this.setSavePath(transfer.getFilePath());
    if (sent != null)
      this.setSavePath(sent);
    this.state = 4;
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onPictureOpened(FileSession transfer)
  {
    // The session knows the card by its file name only; a sent card keeps its own file.
    String sent = this.savePath;
    this.setSavePath(transfer.getFilePath());
    if (sent != null)
      this.setSavePath(sent);
    // The chunk count comes from the session before the payload is sent, so onPictureChunkStored
    // knows where to stop.
    this.chunkCount = transfer.getChunkCount();
    byte[]content = FileUtils.readBytes(new File(this.filePath));
    this.transfer.sendPayload(content);
  }
  
  @Override
  public void onChunk(FileSession transfer, int index, byte[] chunk)
  {
    // the target file is mapped once at its full size; each chunk is written at its own offset
    long offset = (long)this.chunkSize * index;
    // With chunkSize 1000 and totalSize 2500, index 2 fits up to 500 bytes, and 600 bytes is
    // rejected; a rejected chunk is dropped and no next chunk is requested.
    if ((index < 0) || (index >= this.chunkCount) || (chunk == null) || (offset < 0L) || (offset + chunk.length > this.totalSize)) {
      return;
    }
    if (this.mappedBuffer == null)
    {
      File savedFile = new File(this.savePath);
      try
      {
        if (!savedFile.exists()) {
          savedFile.createNewFile();
        }
        // The mapping stays usable after the file is closed, which is why the file can be closed
        // right after map.
        RandomAccessFile raf = new RandomAccessFile(savedFile, "rwd");
        try
        {
          this.mappedBuffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0L, this.totalSize);
        }
        finally
        {
          raf.close();
        }
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // If mapping failed, the message is marked failed and no further chunk is requested.
      if (this.mappedBuffer == null)
      {
        this.state = 4;
        this.setStatus(4);
        this.refresh();
        return;
      }
    }
    // In this direction currentChunk holds the index, and progress counts it inclusively: index 4
    // of 10 gives 50.
    this.currentChunk = index;
    this.progress = ((this.currentChunk + 1) * 100 / this.chunkCount);
    this.mappedBuffer.position(this.chunkSize * index);
    this.mappedBuffer.put(chunk);
    // The next chunk is requested before the listener hears of this one; session types 1, 2 and 3
    // each have their own listener method.
    if (index + 1 < this.chunkCount)
    {
      transfer.requestChunk(index + 1);
      if (this.getSession().getType() == 1)
      {
        ChatSession session = (ChatSession)this.getSession();
        if (session.getListener() != null) {
          session.getListener().onUpdate(this);
        }
      }
      else if (this.getSession().getType() == 2)
      {
        GroupSession session = (GroupSession)this.getSession();
        if (session.getListener() != null) {
          session.getListener().onMessageUpdated(this);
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
      this.state = 8;
      this.refresh();
      // Dropping the buffer lets a later transfer map the file again from scratch.
      this.mappedBuffer = null;
    }
  }
  
  @Override
  public void onData(byte[] chunk)
  {
    // Writes the received payload bytes to filePath, then sets state 5.
    FileUtils.writeBytes(new File(this.filePath), chunk);
    this.state = 5;
    this.refresh();
  }
  
  @Override
  public void onFetchFailed()
  {
    this.state = 9;
    this.refresh();
    // Dropping the buffer means a restarted download maps the file again.
    this.mappedBuffer = null;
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
  public void onPayloadStored()
  {
    // Nothing is sent when no chunk was added with addChunk.
    if (this.chunks.size() > 0)
    {
      this.transfer.setData((byte[])this.chunks.get(0));
      // Sends from currentChunk, which is 0 after resetCurrentChunk or the failed index after
      // onPictureChunkFailed.
      this.transfer.sendChunk(this.currentChunk);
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
  
  public void acknowledge(long[] ids)
  {
    // Does nothing when no transfer has been set.
    if (this.transfer != null) {
      this.transfer.sendBatch(ids);
    }
  }
  
  public void setTotalSize(int size)
  {
    this.totalSize = size;
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  public void clearProgress()
  {
    this.progress = 0;
  }
  
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }
  
  public void setChunkSize(int size)
  {
    this.chunkSize = size;
  }
  
  public void setChunkCount(int size)
  {
    this.chunkCount = size;
  }
  
  public void addChunk(byte[] chunk)
  {
    this.chunks.add(chunk);
  }
  
  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }
  
  public int getProgress()
  {
    return this.progress;
  }
  
  public String getFilePath()
  {
    return this.filePath;
  }
  
  public String getSavePath()
  {
    return this.savePath;
  }
  
  public int getTotalSize()
  {
    return this.totalSize;
  }
  
  public int getChunkSize()
  {
    return this.chunkSize;
  }

	@Override
	public void onPictureChunkFailed(int index) {
		// Records the failed index, so onPayloadStored later requests that same piece again.
		this.transfer.clearData();
		this.currentChunk = index;
		this.state = 4;
		this.setStatus(4);
		this.refresh();
		PendingMessageQueue.getInstance().enqueue(this);
	}
}
