/*
 * Represents a file message that moves through a FileTransfer in both directions and receives its
 * callbacks. Sending opens the remote file in onFileOpened, maps the local file and pushes chunk
 * 0. After that, onFileChunkStored sends each next chunk and updates progress until the last one
 * unmaps the file. Receiving starts at requestChunk, and onChunk buffers each chunk and requests
 * the next, telling the session listener on the way, until the last chunk writes all buffered data
 * to filePath. Refusal, no answer, send failure and a failed chunk set status 4 and put the
 * message back on the pending queue.
 */
package com.obvalin.feiliao.datastruct;

import com.obdavio.client.request.listener.ItemListener;
import com.b.a.transfer.ChunkSink;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.PeerEvents;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Message type 5. Sending runs through onFileOpened and onFileChunkStored, and receiving through requestChunk
 * and onChunk. transferState values used here: 3 sent, 4 failed, 5 requesting, 7 and 8 finished
 * stages.
 */
public final class FileMessage extends BaseMessage implements StageCallback, ChunkSink, PeerEvents, ItemListener {
    /**
     * Received chunks held in memory until the last one arrives; on the send side,
     * onFileChunkStored reports success only when this list is empty.
     */
    private ArrayList chunks;
    private boolean cloudFile;
    private int chunkCount;
    private String filePath;
    private long totalSize;
    private long chunkSize;
    private int progress;
    /**
     * On send it counts stored chunks; on receive it holds the index of the latest chunk. The two
     * meanings differ by one, which is why the two progress formulas differ.
     */
    private int receivedChunks;
    private FileTransfer transfer;
    private int transferState;

    public FileMessage(ChatMessageList list) {
        super(list);
        this.cloudFile = false;
        this.chunks = new ArrayList();
        setMessageType(5);
    }

    public final int getProgress() {
        return this.progress;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void resetReceivedChunks() {
        this.receivedChunks = 0;
    }

    public final int getReceivedChunks() {
        return this.receivedChunks;
    }

    public final FileTransfer getTransfer() {
        return this.transfer;
    }

    public final int getTransferState() {
        return this.transferState;
    }

    @Override
    public final void onSendSucceeded() {
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.file, true);
    }

    /**
     * Progress counts calls, not indexes, so receivedChunks should be reset with
     * resetReceivedChunks before a new upload. Example with 4 chunks: storing index 0 gives
     * receivedChunks 1 and progress 25 and sends chunk 1; storing index 3 gives 100, unmaps the
     * file and sets transfer state 3.
     */
    @Override
    public final synchronized void onFileChunkStored(int index) {
        this.receivedChunks++;
        this.progress = (this.receivedChunks * 100) / this.chunkCount;
        if (index + 1 < this.chunkCount) {
            this.transfer.sendChunk(index + 1);
        } else {
            this.transfer.unmap();
            this.transferState = 3;
            if (this.chunks.isEmpty()) {
                setStatus(2);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.file, true);
            }
        }
        refresh();
    }

    @Override
    public final void onFileRefused(FileTransfer t) {
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    @Override
    public final void onFileOpened(FileTransfer t) {
        // filePath already holds the local file the upload was made from (the transfer only knows its name)
        this.chunkCount = t.getChunkCount();
        // If the local file does not exist, nothing is mapped or sent, and no failure is reported
        // from here.
        File testFile = new File(this.filePath);
        if (testFile.exists()) {
            this.transfer.mapFile(testFile);
            this.transfer.sendChunk(0);
        }
    }

    public final void setFilePath(String fPath) {
        this.filePath = fPath;
    }

    public final void setCloudFile(boolean b) {
        this.cloudFile = b;
    }

    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    public final void setTransfer(FileTransfer t) {
        this.transfer = t;
    }

    public final void setTotalSize(long fId) {
        this.totalSize = fId;
    }

    public final void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public final void setTransferState(int state) {
        this.transferState = state;
    }

    /**
     * Does nothing until chunkCount is known, which also keeps onChunk's progress division away
     * from zero; otherwise sets transfer state 5 before asking the transfer for the chunk.
     */
    public final void requestChunk(int index) {
        if (this.chunkCount > 0) {
            this.transferState = 5;
            refresh();
            this.transfer.requestChunk(index);
        }
    }

    @Override
    public final void onUnanswered() {
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final void resetProgress() {
        this.progress = 0;
    }

    public final long getChunkSize() {
        return this.chunkSize;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final boolean isCloudFile() {
        return this.cloudFile;
    }

    @Override
    public final void onFileSaved() {
        this.transferState = 3;
        setStatus(2);
        refresh();
    }

    @Override
    public final void onClose() {
        this.transferState = 7;
        refresh();
    }

    @Override
    public final void onUploadDone() {
        if (getSession() != null && getSession().getType() == 1) {
            ChatSession session = (ChatSession) getSession();
            if (session.getListener() != null) {
                session.getListener().onEnd();
            }
        }
    }

    @Override
    public final void onFetchFailed() {
        this.transferState = 8;
        refresh();
    }

    /**
     * Mode 1 sets both transfer state and message status to 4; mode 2 only sets transfer state 8;
     * any other mode just refreshes. Unlike the refusal path, it does not requeue.
     */
    @Override
    public final void onRequestFailed() {
        if (getMode() == 1) {
            this.transferState = 4;
            setStatus(4);
        } else if (getMode() == 2) {
            this.transferState = 8;
        }
        refresh();
    }

    @Override
    public final void onSendWaiting() {
    }

    public final void setChunkSize(long size) {
        this.chunkSize = size;
    }

    @Override
    public final void onEnabled(boolean status) {
    }

    @Override
    public final void onData(byte[] buffer) {
    }

    @Override
    public final void onSendRejected() {
    }

    @Override
    public final void onPayloadStored() {
    }

    @Override
    public final void onPayloadFailed() {
    }

    /**
     * No-op without a transfer; the false flag is passed to sendBatch unchanged.
     */
    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendBatch(peerList, false);
        }
    }

    /**
     * Drops any partial download and restarts from chunk 0 through requestChunk, so nothing is
     * requested when chunkCount is 0.
     */
    public final void clearChunks() {
        this.chunks.clear();
        requestChunk(0);
    }

    /**
     * Example with chunkCount 4: index 1 gives progress (1 + 1) * 100 / 4 = 50 and a request for
     * chunk 2; index 3 gives 100, writes all four buffers to filePath and sets transfer state 7.
     * The listener is chosen by session type: 1 ChatSession, 2 GroupSession, 3 MultiChatSession.
     */
    @Override
    public final void onChunk(FileTransfer session, int index, byte[] buffer) {
        this.receivedChunks = index;
        this.progress = ((this.receivedChunks + 1) * 100) / this.chunkCount;
        if (index + 1 < this.chunkCount) {
            this.chunks.add(buffer);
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
            this.chunks.add(buffer);
            FileUtils.writeChunks(new File(this.filePath), this.chunks);
            this.chunks.clear();
            this.transferState = 7;
            refresh();
        }
    }

    @Override
    public final void onItems(List items) {
    }

    @Override
    public final void onSendFailed() {
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    /**
     * Records the failed index in receivedChunks before marking state and status 4 and requeueing.
     */
    @Override
    public final void onFileChunkFailed(int index) {
        this.receivedChunks = index;
        this.transferState = 4;
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }
}
