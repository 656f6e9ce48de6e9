/*
 * Represents an animated emoticon message that is sent as a digest through a RemoteSession and, on
 * the receiving side, downloaded through an EmoticonCacheNode that calls back into this object. A
 * download starts at startUpload, which requests the thumbnail, or at onFileInfo, which checks
 * free space and then requests the info. onNodeReady records the size and asks for chunk 0, and
 * onChunk buffers each chunk and asks for the next until the last one writes the gif file. The
 * FileDetail passed in earlier is updated along the way and saved through the entry cache. The
 * last step of onChunk, the low-space exit and the info and chunk failure handlers all call
 * finishCurrentTask.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.request.EmoticonCacheNode;
import com.obdavio.client.request.listener.ResponseHandler;
import com.sdk.client.request.entity.FileDetail;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EntryCache;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Message type 12. Download order: startUpload or onFileInfo, then onNodeReady, then onChunk once
 * per chunk until the last one writes the gif. This class's own status uses 2 for done and 3 for
 * failed. It is separate from the send status set through setStatus.
 */
public final class EmoticonMessage extends BaseMessage implements StageCallback, ResponseHandler {
    /**
     * Number of chunks reported by the node; onChunk compares index + 1 against it to decide
     * whether another chunk is needed.
     */
    private long chunkCount;
    /**
     * Chunks received so far, in arrival order; they are written out as one file after the last
     * chunk and then cleared.
     */
    private ArrayList chunks = new ArrayList<>();
    private byte[] digest;
    private boolean displayed = false;
    /**
     * Hex form of the digest, set only through setDigest; used as the entry cache key and in the
     * thumbnail and gif file names.
     */
    public String emoticonId;
    private EmoticonCacheNode emoticonNode = null;
    private FileDetail fileInfo = null;
    private String filePath;
    private int height;
    private int status;
    private RemoteSession transfer = null;
    private int width;

    public EmoticonMessage(ChatMessageList list) {
        super(list);
        setMessageType(12);
    }

    /**
     * Creates the node lazily and registers this message as its handler, so the node's callbacks
     * land here; calling it again keeps the existing node.
     */
    public final void ensureNode() {
        if (this.emoticonNode == null) {
            this.emoticonNode = new EmoticonCacheNode();
            this.emoticonNode.setHandler(this);
        }
    }

    /**
     * Relies on setTransfer having been called. The statistics are recorded under
     * MessageType.text.
     */
    @Override
    public final void onSendSucceeded() {
        setToken(this.transfer.getToken());
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, true);
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setTransfer(RemoteSession t) {
        this.transfer = t;
    }

    /**
     * Needs fileInfo from startUpload or onFileInfo. Copies the node's dimensions into both this
     * message and the FileDetail, saves the entry, then asks for chunk 0, which starts the onChunk
     * loop.
     */
    @Override
    public final void onNodeReady(EmoticonCacheNode node) {
        this.width = node.getWidth();
        this.height = node.getHeight();
        this.fileInfo.setWidth(this.width);
        this.fileInfo.setHeight(this.height);
        this.chunkCount = node.getChunkCount();
        refresh();
        AppCore.getInstance().getEntryCache().updateEntry(this.fileInfo);
        this.emoticonNode.requestChunk(0);
    }

    /**
     * Does nothing unless a node already exists. When isFreeSpaceLessThan(2) holds, it sets
     * download state 0 and status 3 and ends the cache task without requesting anything; otherwise
     * it asks the node for the info by digest.
     */
    public final void onFileInfo(FileDetail info) {
        if (this.emoticonNode != null) {
            this.fileInfo = info;
            if (StorageUtils.isFreeSpaceLessThan(2)) {
                this.fileInfo.setDownloadState(0);
                this.status = 3;
                refresh();
                refresh();
                AppCore.getInstance().getEntryCache().finishCurrentTask();
                return;
            }
            this.emoticonNode.requestInfo(this.digest);
        }
    }

    /**
     * A null buffer is ignored. Otherwise the thumbnail is written to EMOTICON_DIR + emoticonId +
     * "Thumb.png", creating the directory first if needed, and that path and icon state 2 are
     * saved on the FileDetail.
     */
    @Override
    public final void onThumbnail(byte[] buffer) {
        if (buffer != null) {
            File dir = new File(ChatMessageList.EMOTICON_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String thumbUrl = new StringBuilder(String.valueOf(ChatMessageList.EMOTICON_DIR)).append(this.emoticonId).append("Thumb.png").toString();
            FileUtils.writeBytes(new File(thumbUrl), buffer);
            this.fileInfo.setThumbUrl(thumbUrl);
            this.fileInfo.setIconState(2);
            AppCore.getInstance().getEntryCache().updateEntry(this.fileInfo);
            refresh();
        }
    }

    /**
     * Does nothing when no transfer has been set; only the digest goes to the peers, not the gif
     * bytes.
     */
    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendEmoticonBatch(this.digest, peerList);
        }
    }

    @Override
    public final void onSendFailed() {
        setToken(this.transfer.getToken());
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setEmoticonNode(EmoticonCacheNode node) {
        this.emoticonNode = node;
    }

    /**
     * Ensures a node exists before storing the FileDetail and requesting the thumbnail, so
     * onThumbnail has a FileDetail to update.
     */
    public final void startUpload(FileDetail info) {
        ensureNode();
        this.fileInfo = info;
        this.emoticonNode.requestThumbnail(this.digest);
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Must run before any download request, since the requests send the digest and the file names
     * and cache key use emoticonId.
     */
    public final void setDigest(byte[] digest) {
        this.digest = digest;
        this.emoticonId = StringUtils.bytesToHexFormatted(digest);
    }

    /**
     * Example with chunkCount 3: indexes 0 and 1 are stored and followed by requests for 1 and 2;
     * at index 2, 2 + 1 is not below 3, so the last chunk is appended and all three are written
     * together.
     */
    @Override
    public final void onChunk(int index, byte[] buffer) {
        if (index + 1 < this.chunkCount) {
            this.chunks.add(buffer);
            this.emoticonNode.requestChunk(index + 1);
            return;
        }
        // Last chunk: write the whole gif and drop the cached thumbnail
        File dir = new File(ChatMessageList.EMOTICON_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.chunks.add(buffer);
        // A path set earlier through setFilePath is kept; only an empty or null one gets the
        // default EMOTICON_DIR + emoticonId + ".gif".
        if (StorageUtils.isNullOrEmpty(this.filePath)) {
            this.filePath = new StringBuilder(String.valueOf(ChatMessageList.EMOTICON_DIR)).append(this.emoticonId).append(".gif").toString();
        }
        FileUtils.writeChunks(new File(this.filePath), this.chunks);
        this.chunks.clear();
        this.status = 2;
        refresh();
        EntryCache entries = AppCore.getInstance().getEntryCache();
        // Once the full gif exists, the thumbnail file is deleted and its path is cleared in the
        // cache entry; a missing entry skips this step.
        FileDetail fileDetail = entries.findEntry(this.emoticonId);
        if (fileDetail != null) {
            fileDetail.setDownloadState(2);
            File thumb = new File(fileDetail.getThumbUrl());
            if (thumb.exists()) {
                thumb.delete();
            }
            fileDetail.setThumbUrl("");
            entries.updateEntry(fileDetail);
        }
        refresh();
        AppCore.getInstance().getEntryCache().finishCurrentTask();
    }

    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    @Override
    public final void onSendWaiting() {
        if (getSession() != null && getSession().getType() == 1) {
            ChatSession session = (ChatSession) getSession();
            if (session.getListener() != null) {
                session.getListener().onEnd();
            }
        }
    }

    /**
     * Unlike onSendFailed, cancelling does not put the message back on the contact queue.
     */
    @Override
    public final void onSendRejected() {
        setStatus(4);
        refresh();
    }

    /**
     * Only resets the icon state in memory; unlike onThumbnail it neither saves the entry nor
     * refreshes.
     */
    @Override
    public final void onThumbnailFailed() {
        this.fileInfo.setIconState(0);
    }

    /**
     * Marks the download failed in the same way as onChunkFailed, and also logs the failure.
     */
    @Override
    public final void onInfoFailed() {
        this.status = 3;
        refresh();
        this.fileInfo.setDownloadState(0);
        refresh();
        AppCore.getInstance().getEntryCache().finishCurrentTask();
        Logger.logErrorWithTag("MessageEmoticon", "onGetFileIndexFailed......");
    }

    @Override
    public final void onChunkFailed() {
        this.status = 3;
        refresh();
        this.fileInfo.setDownloadState(0);
        refresh();
        AppCore.getInstance().getEntryCache().finishCurrentTask();
    }

    /**
     * Writes the same field the download handlers write, so a later download callback can replace
     * the value set here.
     */
    public final void setGifStatus(int playing) {
        this.status = playing;
    }

    public final byte[] getDigest() {
        return this.digest;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getGifStatus() {
        return this.status;
    }

    public final boolean isDisplayed() {
        return this.displayed;
    }

    /**
     * One-way flag; nothing in this class clears it.
     */
    public final void markDisplayed() {
        this.displayed = true;
    }

    public final RemoteSession getTransfer() {
        return this.transfer;
    }
}
