/*
 * Downloads one logon image in chunks and records it once complete. download computes the chunk
 * count from totalSize and chunkSize and requests chunk 0. Each onDataReceived stores the chunk
 * and requests the next one until the last arrives. The last chunk triggers writing the file,
 * raising the stored logon image id, inserting the record and calling removeFirst on the logon
 * image manager. Sizes, id and path must be set before download.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.request.AbstractDataListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.util.ArrayList;

public final class SubstituteLogonImage extends AbstractDataListener {
    /**
     * Chunk arrays in arrival order; cleared after the final step or by onAcknowledged.
     */
    private ArrayList chunks;
    private long endTime;
    private long portraitId;
    private long startTime;
    private String filePath;
    private int level;

    private long totalSize;
    private long chunkSize;
    private int chunkCount;

    public SubstituteLogonImage() {
        this.chunks = new ArrayList();
    }

    public final void setId(long portraitid) {
        this.portraitId = portraitid;
    }

    public final long getId() {
        return this.portraitId;
    }

    public final void setEndTime(long endtime) {
        this.endTime = endtime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setStartTime(long starttime) {
        this.startTime = starttime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setSize(long totalsize) {
        this.totalSize = totalsize;
    }

    public final long getSize() {
        return this.totalSize;
    }

    public final void setPackageSize(long chunksize) {
        this.chunkSize = chunksize;
    }

    public final void setFilePath(String filepath) {
        this.filePath = filepath;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getPackageSize() {
        return this.chunkSize;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }

    public final void download() {
        // 按切片大小计算切片数量，然后请求第一片
        this.chunkCount = 0;
        // chunkSize must be nonzero, since % and / by zero throw. E.g. totalSize 2500 and
        // chunkSize 1000 leave remainder 500, so 3 chunks; totalSize 3000 gives exactly 3.
        if (totalSize % chunkSize > 0) {
            this.chunkCount = (int) (totalSize / chunkSize) + 1;
        } else {
            this.chunkCount = (int) (totalSize / chunkSize);
        }

        // Only chunk 0 is requested here; each later chunk is requested after the previous one
        // arrives, so chunks come one at a time and in order.
        requestRange(this.portraitId, 0);
    }

    @Override
    public final void onDataReceived(long index, byte[] data) {
        // Index i is kept and i+1 requested while i+1 is below chunkCount; otherwise the download
        // finishes. With totalSize 0, chunkCount is 0 and chunk 0 is treated as the last.
        if ((index + 1) < chunkCount) {
            // 中间的碎片
            chunks.add(data);
            requestRange(this.portraitId, index + 1);
        } else {
            try {
                chunks.add(data);
                File file = new File(this.filePath);
                // An existing file is left untouched, yet the record is still inserted and the
                // chunks dropped.
                if (!file.exists()) {
                    FileUtils.writeChunks(file, chunks);
                }
                chunks.clear();

                // Keeps the highest image id seen in the user settings.
                if (this.portraitId > AppCore.getInstance().getStorageManager().userSettings.logonImageId) {
                    AppCore.getInstance().getStorageManager().userSettings.setLogonImageId(this.portraitId);
                }

                AppCore.getInstance().getLogonImageManager().getImageStore()
                        .insertLogonImage(this);

                if (AppCore.getInstance().getLogonImageManager().getCurrent() != null) {
                    AppCore.getInstance().getLogonImageManager().getCurrent();
                    long id = this.portraitId;
                }

                // Skipped if any earlier step throws, since the catch only logs.
                AppCore.getInstance().getLogonImageManager().removeFirst();
            } catch (Exception ex) {
                Logger.logDebug("substitute logon image failed "
                        + ex.toString());
            }
        }
    }

    @Override
    public final void onAcknowledged() {
        chunks.clear();
    }

}
