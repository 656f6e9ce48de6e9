/*
 * Tracks one file message as it is sent or received in chunks through a FileSession, and keeps its
 * stored row and the message list up to date. On the sending side, onPictureOpened reads the file
 * at filePath and sends it as payload, onPayloadStored sends the first chunk, and
 * onPictureChunkStored advances chunkIndex and sends the next chunk until chunkCount is reached.
 * On the receiving side, requestFirstChunk starts the fetch, and each onChunk writes its bytes
 * into a memory-mapped file at outputPath, sized by mapSize, before requesting the next chunk.
 * setHandler must be called before the sending steps and requestFirstChunk. Callback-driven state
 * changes are saved to the message store and announced to the list listener.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.ChunkSinkH;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 文件传输消息任务
 */
public final class FileTransferTask extends Piece implements StageCallback, ChunkSinkH, HandleEvents {
	private String outputPath;
	private String filePath;
	private int state;
	private int chunkSize;
	private int chunkCount;
	private int chunkIndex;
	private FileSession handler;
	private byte[] attachmentId;
	private int progress;
	
	
	private ArrayList chunks = new ArrayList();
	private MappedByteBuffer buffer = null;
	
	
	public FileTransferTask() {
		// Type 2 marks a file-transfer piece. TextPiece uses 1 and VoiceMessageTask uses 3.
		setContentType(2);
	}
	
	
	/** 通知消息变化，需要更新 */
	private void notifyChanged() {
		// Saves this task to the message store first, so the listener's refresh sees the new
		// state.
		AppCore.getInstance().getMessageManager().getMessageStore().update(this);
		if (AppCore.getInstance().getMessageManager().getListener() != null) {
			AppCore.getInstance().getMessageManager().getListener().onListChanged();
		}
	}
	
	
	public byte[] getAttachmentId() {
		if (attachmentId == null) {
			// Never returns null. A missing attachment id is replaced by an empty array, which is cached
			// in the field.
			attachmentId = "".getBytes();
		}
		return attachmentId;
	}
	
	public void setAttachmentId(byte[] attachmentId) {
		this.attachmentId = attachmentId;
	}
	
	
	@Override
	public void onSendSucceeded() {
		
	}

	@Override
	public void onSendFailed() {
		
	}
	
	
	@Override
	public void onPrepareSend() {
		
	}
	
	public void resetChunkIndex() {
		chunkIndex = 0;
	}

	@Override
	public void onSendWaiting() {
		
	}

	
	public FileSession getHandler() {
		return handler;
	}
	
	public void setHandler(FileSession handler) {
		this.handler = handler;
	}

	@Override
	public void onSendRejected() {
		
	}

	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onFetchFailed() {
		state = 9;
		notifyChanged();
		// Dropping the mapping makes the next onChunk map the output file again.
		buffer = null;
	}

	
	public String getOutputPath() {
		return outputPath;
	}
	
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}
	
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
	public int getChunkSize() {
		return chunkSize;
	}
	
	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}
	
	
	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}
	
	
	public void addChunk(byte[] chunk) {
		chunks.add(chunk);
	}

	@Override
	public void onPayloadStored() {
		// Only the first added chunk is given to the session, and nothing is sent when addChunk
		// was never called. chunkIndex picks which chunk number is sent, so resetChunkIndex comes
		// first for a new send.
		if (chunks.size() > 0) {
			handler.setData((byte[])chunks.get(0));
			handler.sendChunk(chunkIndex);
		}
	}

	@Override
	public void onPayloadFailed() {
		state = 4;
		notifyChanged();
	}

	@Override
	public void onUnanswered() {
		
	}

	@Override
	public void onUploadDone() {
		
	}

	@Override
	public void onPictureOpened(FileSession handler) {
		// chunkCount must be set here before onPictureChunkStored or onChunk divide by it; a count of 0
		// throws ArithmeticException.
		chunkCount = handler.getChunkCount();
		byte[] bytes = FileUtils.readBytes(new File(filePath));
		// The chunk count comes from the session passed in, while the file bytes go out through
		// the handler set with setHandler.
		this.handler.sendPayload(bytes);
	}

	@Override
	public void onPictureChunkStored(int index) {
		// Counts the stored chunk before computing progress. With chunkCount 4, the first stored
		// chunk gives chunkIndex 1 and progress 25, and the fourth gives 100 and state 3.
		chunkIndex += 1;
		progress = (chunkIndex * 100 / chunkCount);
		
		if (chunkIndex < chunkCount) {
			handler.sendChunk(chunkIndex);
		} else {
			state = 3;
		}
		
		notifyChanged();
	}

	@Override
	public void onPictureChunkFailed(int index) {
		// Rewinds to the removed piece so that a later sendChunk starts from it again.
		chunkIndex = index;
		state = 4;
		notifyChanged();
	}

	@Override
	public void onPictureRefused(FileSession handler) {
		state = 4;
		notifyChanged();
	}

	@Override
	public void onChunk(FileSession handler, int index, byte[] chunk) {
		// Progress counts this chunk as done: index 0 of 3 gives 100 / 3 = 33 with integer
		// division.
		chunkIndex = index;
		progress = ((chunkIndex + 1) * 100 / chunkCount);
		
		// 内存文件映射
		if (buffer == null) {
			File outfile = new File(outputPath);
			try {
				if (!outfile.exists()) {
					outfile.createNewFile();
				}
				
				RandomAccessFile raf = new RandomAccessFile(outfile, "rwd");
				try {
					// The mapping covers mapSize bytes from the start of the file, so mapSize must
					// be set before the first chunk; the mapping stays usable after the
					// RandomAccessFile is closed. If creating or mapping the file fails, buffer
					// stays null and the fit check below fails the transfer.
					buffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, mapSize);
				} finally {
					raf.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// 开始写数据块到映射文件中
		long offset = (long) index * chunkSize;
		// The offset is computed in long so index times chunkSize cannot overflow int; for
		// example, 4096 times 3 gives 12288. A chunk that would run past the mapped size, such as
		// any nonempty chunk when mapSize is 0, fails the transfer with state 4.
		if (!fitsInBuffer(buffer, offset, chunk)) {
			state = 4;
			notifyChanged();
			buffer = null;
			return;
		}
		// The cast is exact because the fit check keeps offset at or below the buffer capacity,
		// which is an int.
		buffer.position((int) offset);
		buffer.put(chunk);
		
		// 继续传输下一个数据块
		if (index + 1 < chunkCount) {
			// Only the first chunk updates the stored row, with state 6; later chunks refresh the
			// list without writing to the store.
			if (chunkIndex == 0) {
				state = 6;
				AppCore.getInstance().getMessageManager().getMessageStore().update(this);
			}
			
			handler.requestChunk(index + 1);
			if (AppCore.getInstance().getMessageManager().getListener() != null) {
				AppCore.getInstance().getMessageManager().getListener().onListChanged();
			}
		}
		else {
			state = 8;
			notifyChanged();
			buffer = null;
		}
	}


	/**
	 * Subtracting the chunk length from the capacity, rather than adding it to the offset, avoids
	 * overflow. With capacity 10000, offset 8192 and a 4096-byte chunk, 8192 exceeds 5904 and the
	 * check fails; a null buffer or chunk also fails.
	 */
	private static boolean fitsInBuffer(MappedByteBuffer buf, long offset, byte[] chunk) {
		return buf != null && chunk != null && offset >= 0
				&& offset <= (long) buf.capacity() - chunk.length;
	}


	@Override
	public void onData(byte[] data) {
		// Overwrites the file at filePath with the received data in one write.
		FileUtils.writeBytes(new File(filePath), data);
		state = 5;
		notifyChanged();
	}


	public void requestFirstChunk() {
		// Skips the request while chunkCount is still 0, as it is until setChunkCount or
		// onPictureOpened sets it.
		if (chunkCount > 0) {
			handler.requestChunk(0);
		}
	}


	public void resetProgress() {
		progress = 0;
	}


	public int getProgress() {
		return progress;
	}


	/**
	 * Byte length of the output mapping that onChunk creates.
	 */
	private int mapSize;
	public int getMapSize() {
		return mapSize;
	}
	public void setMapSize(int mapSize) {
		this.mapSize = mapSize;
	}
}
