/*
 * Downloads a file in numbered chunks through the DownloadRequest base and reports each stage to
 * the chat theme manager's listener. prepareChunks works out the chunk count from totalSize and
 * chunkSize and asks for chunk 0; each onData stores a chunk in memory and asks for the next one
 * until the last arrives. The chunks are then written to savePath, the image there is replaced by
 * a JPEG thumbnail of itself, and onImageReady fires. onChunk instead writes one block to
 * localPath and signals a thumbnail, and both it and onComplete tell the manager the task is done.
 * Sizes and paths must be set before prepareChunks and before the last onData.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sdk.client.request.DownloadRequest;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <br>
 * 功能简述: 文件传输类 <br>
 */
public final class FileTransfer extends DownloadRequest {
    /*** 消息Id */
    private long messageId;

    /*** 起始偏移 */
    private long fileId;

    /*** 总大小 */
    private long totalSize;

    /*** 块大小 */
    private long chunkSize;

    /*** 主题版本 (the server's version of a chat theme; 0 for a user image) */
    private long version;

    /*** 本地和保存的路径 */
    private String localPath;
    /**
     * Target of the joined chunks; the same file is then overwritten with its thumbnail.
     */
    private String savePath;

    /*** 当前文件读取的进度 */
    private int progress;

    /*** 文件读取总块的数量 */

    private int chunkCount;

    /*** 存放文件缓存的数组 */
    private ArrayList chunks = new ArrayList();

    public FileTransfer() {

    }

    @Override
    public void onError() {
        // Buffered chunks are dropped so a new run does not join stale data; the listener is told
        // only if one is set.
        chunks.clear();
        if (AppCore.getInstance().getChatThemeManager().getListener() != null) {
            AppCore.getInstance().getChatThemeManager()
                    .getListener().onImageFailed(messageId);
        }
    }

    @Override
    public long getOffset() {
        // The base class offset is kept in fileId, the same value passed as the first argument to
        // requestOffset and requestRange.
        return fileId;
    }

    @Override
    public void setOffset(long offset) {
        fileId = offset;
    }

    /**
     * 开始传送.
     */
    public void startTransfer() {
        requestOffset(fileId);
    }

    public void prepareChunks() {
        // Rounds up: totalSize 10000 with chunkSize 4096 gives 2 full chunks plus a remainder, so
        // 3, while 8192 gives exactly 2. A chunkSize of 0 throws ArithmeticException from the
        // remainder.
        chunkCount = 0;
        if (totalSize % chunkSize > 0) {
            chunkCount = ((int) (totalSize / chunkSize) + 1);
        } else {
            chunkCount = ((int) (totalSize / chunkSize));
        }
        requestRange(fileId, 0L);
    }

    /**
     * 接收文件数据.
     */
    @Override
    public void onData(long offset, final byte[] bytes) {
        // Here offset is a chunk index; chunks are appended in arrival order and each one asks for
        // the next. With chunkCount 3, indexes 0 and 1 request 1 and 2, and index 2 writes the
        // file. With chunkCount 0, the first chunk is written at once.
        if (offset + 1L < chunkCount) {
            chunks.add(bytes);
            requestRange(fileId, offset + 1L);
        } else {
            chunks.add(bytes);
            FileUtils.writeChunks(new File(savePath), chunks);
            chunks.clear();

            // 修改背景为缩略图
            try {
                String imagePath = this.savePath;
                if (!StringUtils.isBlank(imagePath)) {
                    File image = new File(imagePath);
                    if (image.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which
                        // halves the memory of the decoded bitmap.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapUtils.createThumbnail(BitmapFactory.decodeFile(imagePath, options));
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap(image, bitmap, Bitmap.CompressFormat.JPEG);
                            bitmap.recycle();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showLongResourceNow(R.string.chat_change_bg_load_bg_image_save_fail);
            }

            if (AppCore.getInstance().getChatThemeManager()
                    .getListener() != null) {
                AppCore.getInstance().getChatThemeManager()
                        .getListener().onImageReady(messageId);
            }
        }
    }

    /**
     * 设置保存路径.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * 块传输.
     */
    @Override
    public void onChunk(final byte[] bytes) {
        // Writes the block to localPath, then signals the thumbnail and reports the task done;
        // onComplete also calls onTaskDone.
        FileUtils.writeBytes(new File(localPath), bytes);
        if (AppCore.getInstance().getChatThemeManager()
                .getListener() != null) {
            AppCore.getInstance().getChatThemeManager()
                    .getListener().onThumbReady(messageId);
        }
        AppCore.getInstance().getChatThemeManager().onTaskDone();
    }

    @Override
    public void onComplete() {
        AppCore.getInstance().getChatThemeManager().onTaskDone();
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * 获取消息Id.
     */
    public long getMessageId() {
        return messageId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
