/*
 * Represents a picture message that sends through a FileSession and receives into a memory-mapped
 * file. On send, onPictureOpened sends the local thumbnail as the payload, onPayloadStored may
 * replay one held chunk, and onPictureChunkStored sends each next chunk and reports progress until
 * the last clears the session data. On receive, onData saves the thumbnail, startTransfer asks for
 * chunk 0, and onChunk maps the target file on first use and writes each chunk at chunkSize times
 * its index, requesting the next until the last. Refusal, no answer, and send, payload or chunk
 * failures set status 4 and requeue the message.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.ChunkSinkH;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Message type 3. Sending: onPictureOpened sends the thumbnail and onPictureChunkStored advances piece by piece.
 * Receiving: startTransfer, then onChunk writes each chunk into a memory-mapped file.
 */
public final class ImageMessage extends BaseMessage implements StageCallback, ChunkSinkH, HandleEvents {
    /**
     * Holds at most the data replayed by onPayloadStored. It is cleared on disconnect, timeout, idle and
     * removal.
     */
    private ArrayList chunks;
    private int chunkCount;
    /**
     * Byte length of each chunk; onChunk places chunk i at offset chunkSize * i in the mapped
     * file.
     */
    private int chunkSize;
    private String filePath;
    /**
     * Length used for the mapping, so it must equal the whole picture size before the first chunk
     * arrives.
     */
    private long fileSize;
    /**
     * Mapping of the target file, created on the first received chunk and dropped after the last
     * chunk or a fetch failure.
     */
    private MappedByteBuffer buffer = null;
    private int progress;
    private int receivedChunks;
    private String thumbnailPath;
    private FileSession transfer;
    private int transferState;

    public ImageMessage(ChatMessageList list) {
        super(list);
        this.chunks = new ArrayList();
        setMessageType(3);
    }

    public final boolean hasChunks() {
        return this.chunks.size() > 0;
    }

    public final void resetReceivedChunks() {
        this.receivedChunks = 0;
    }

    public final FileSession getTransfer() {
        return this.transfer;
    }

    public final int getTransferState() {
        return this.transferState;
    }

    @Override
    public final void onSendSucceeded() {
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.image, true);
    }

    /**
     * Example with 5 chunks: storing indexes 0 to 3 sends the next chunk each time and gives
     * progress 20, 40, 60, 80; index 4 gives 100, clears the session data and sets transfer state
     * 3. Status 2 is set here only when no chunk is held for replay.
     */
    @Override
    public final synchronized void onPictureChunkStored(int index) {
        this.receivedChunks++;
        this.progress = (this.receivedChunks * 100) / this.chunkCount;
        if (index + 1 < this.chunkCount) {
            this.transfer.sendChunk(index + 1);
        } else {
            this.transfer.clearData();
            this.transferState = 3;
            if (!hasChunks()) {
                setStatus(2);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.image, true);
            }
        }
        refresh();
    }

    public final void setTransferState(int state) {
        this.transferState = state;
    }

    @Override
    public final void onPictureOpened(FileSession t) {
        // The session knows the picture by its file name only; a sent picture keeps its own file.
        if (this.filePath == null)
            setFilePath(t.getFilePath());
        this.chunkCount = t.getChunkCount();
        // Reads the thumbnail from thumbnailPath, so that path must be set before the session
        // opens.
        byte[] buffer = FileUtils.readBytes(new File(this.thumbnailPath));
        this.transfer.sendPayload(buffer);
    }

    public final void setFilePath(String fPath) {
        this.filePath = fPath;
    }

    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    public final void setTransfer(FileSession t) {
        this.transfer = t;
    }

    public final void setThumbnailPath(String tPath) {
        this.thumbnailPath = tPath;
    }

    public final void setChunkSize(int fSize) {
        this.chunkSize = fSize;
    }

    public final void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    /**
     * Does nothing until chunkCount is known; otherwise sets transfer state 6 and asks for chunk
     * 0, which starts the onChunk loop.
     */
    public final void startTransfer() {
        if (this.chunkCount > 0) {
            this.transferState = 6;
            refresh();
            this.transfer.requestChunk(0);
        }
    }

    public final void resetProgress() {
        this.progress = 0;
    }

    /**
     * Holds a chunk for onPayloadStored, which sends only the first one held.
     */
    public final void addChunk(byte[] buffer) {
        this.chunks.add(buffer);
    }

    @Override
    public final void onSendWaiting() {
    }

    /**
     * Keeps the failed index in receivedChunks, so a later onPayloadStored, after addChunk, sends
     * that index again.
     */
    @Override
    public final void onPictureChunkFailed(int index) {
        this.transfer.clearData();
        this.chunks.clear();
        this.receivedChunks = index;
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final void setFileSize(long s) {
        this.fileSize = s;
    }

    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendBatch(peerList);
        }
    }

    @Override
    public final void onSendRejected() {
    }

    /**
     * Passes the file name and length to startUpload; the long file length is narrowed to int
     * here.
     */
    public final void sendFileInfo() {
        File file = new File(this.filePath);
        this.transfer.startUpload(file.getName(), (int) file.length());
    }

    /**
     * Saves the received thumbnail bytes to thumbnailPath and moves the transfer to state 5.
     */
    @Override
    public final void onData(byte[] data) {
        FileUtils.writeBytes(new File(this.thumbnailPath), data);
        this.transferState = 5;
        refresh();
    }

    /**
     * Uses only the first held chunk as the session data, sends it as chunk number receivedChunks,
     * then drops everything held.
     */
    @Override
    public final void onPayloadStored() {
        if (this.chunks.size() > 0) {
            this.transfer.setData((byte[]) this.chunks.get(0));
            this.transfer.sendChunk(this.receivedChunks);
            this.chunks.clear();
        }
    }

    @Override
    public final void onSendFailed() {
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    @Override
    public final void onPayloadFailed() {
        this.chunks.clear();
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    @Override
    public final void onUploadDone() {
        this.chunks.clear();
        if (getSession() != null && getSession().getType() == 1) {
            ChatSession session = (ChatSession) getSession();
            if (session.getListener() != null) {
                session.getListener().onEnd();
            }
        }
    }

    @Override
    public final void onPictureRefused(FileSession t) {
        if (this.filePath == null)
            setFilePath(t.getFilePath());
        this.chunks.clear();
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    /**
     * Drops the mapping so the next onChunk maps the file afresh; message status is left as it
     * was.
     */
    @Override
    public final void onFetchFailed() {
        this.transferState = 9;
        refresh();
        this.buffer = null;
    }

    @Override
    public final void onUnanswered() {
        this.chunks.clear();
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * The picture's file on this device (getFilePath).
     */
    public final File getImageBody() {
        return new File(this.filePath);
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }

    @Override
    public final void onChunk(FileSession session, int index, byte[] data) {
        this.receivedChunks = index;
        // Example with chunkCount 4: index 2 gives (2 + 1) * 100 / 4 = 75.
        this.progress = ((this.receivedChunks + 1) * 100) / this.chunkCount;
        if (this.buffer == null) {
            // Map the whole target file once and write each chunk at its offset
            File ret = new File(this.filePath);
            try {
                if (!ret.exists()) {
                    ret.createNewFile();
                }
                RandomAccessFile raf = new RandomAccessFile(ret, "rwd");
                try {
                    // In Java a mapping stays valid after its file and channel are closed, so
                    // closing in finally does not stop the later writes.
                    this.buffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, this.fileSize);
                } finally {
                    raf.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any IO error leaves the mapping null; status 4 is set, but the message is not
            // requeued and no further chunk is requested.
            if (this.buffer == null) {
                this.transferState = 4;
                setStatus(4);
                refresh();
                return;
            }
        }
        // Example: chunkSize 4096 and index 2 place the data starting at byte 8192.
        this.buffer.position(this.chunkSize * index);
        this.buffer.put(data);
        if (index + 1 < this.chunkCount) {
            session.requestChunk(index + 1);
            if (getSession().getType() == 1) {
                ChatSession csession = (ChatSession) getSession();
                if (csession.getListener() != null) {
                    csession.getListener().onUpdate(this);
                }
            } else if (getSession().getType() == 2) {
                GroupSession gsession = (GroupSession) getSession();
                if (gsession.getListener() != null) {
                    gsession.getListener().onMessageUpdated(this);
                }
            } else if (getSession().getType() == 3) {
                MultiChatSession tsession = (MultiChatSession) getSession();
                if (tsession.getListener() != null) {
                    tsession.getListener().onMessage(this);
                }
            }
        } else {
            // After the last chunk, transfer state 8 is set and the mapping released, so a new
            // download maps the file again.
            this.transferState = 8;
            refresh();
            this.buffer = null;
        }
    }
}
