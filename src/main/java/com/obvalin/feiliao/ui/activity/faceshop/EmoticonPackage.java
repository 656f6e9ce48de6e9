/*
 * Holds one sticker package's catalogue data, local file paths and an integer download status
 * code. The three read methods fill fields from a Batch: readFields and readBasicFields walk its
 * typed values by tag, while readCoreFields reads three headers directly. Downloaded bytes reach
 * disk through writeChunk, which appends chunks to the file at filePath; getChunkCount and
 * getLocalProgressChecked derive counts and progress from chunkSize, totalSize and that file. The
 * status code drives canDownload, isActive and isDownloadAvailable, and equals and hashCode are
 * built from the same ten fields.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.b.tracking.ByteUtils;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.utils.misc.FileUtils;

/**
 * 表情包
 */
public final class EmoticonPackage {

    /**
     * Public, static and not final, so any code can change this one value for every instance.
     */
    public static int DEFAULT_BUFFER_SIZE = 10240;

    private long packageId;
    private long downloadedSize;
    private long sequence;
    private String summary;
    private String name;
    private long totalSize;
    private String iconName;
    private String previewUrl;
    private String developer;
    private String version;
    private boolean isNew;
    private boolean isUpdating;
    /**
     * Bytes per downloaded chunk. writeChunk divides the file length by it, and getChunkCount
     * replaces a 0 with 8192.
     */
    private int chunkSize;
    
    private int localSequence = 0;
    private int progress = 0;
    private int position = 0;
    private int status = 0;
    private int localProgress = 0;

    /**
     * These paths start null. getLocalProgressChecked returns 0 for as long as filePath stays
     * null.
     */
    private String localIconPath = null;
    private String normalPanelPath = null;
    private String downloadPanelPath = null;
    private String localPreviewPath = null;
    private String filePath = null;

    private boolean isLoaded = false;

    /**
     * True for status codes 0, 1, 3, 5, 6 and 9, and false for every other code, including 2 and
     * 8.
     */
    public final boolean canDownload() {
        return status == 0
            || status == 5
            || status == 3
            || status == 1
            || status == 9
            || status == 6;
    }

    /**
     * True only for codes 2 and 1. Code 1 also passes canDownload, so both checks can be true at
     * once.
     */
    public final boolean isActive() {
        return status == 2
            || status == 1;
    }

    public final long getSequence() {
        return sequence;
    }

    public final void setLocalSequence(int value) {
        this.localSequence = value;
    }

    public final void setSequence(long value) {
        this.sequence = value;
    }

    /**
     * Assigns each value to a field by its type tag, 1 to 11. Unknown tags are skipped, a tag that
     * appears twice keeps its last value, and a tag missing from the batch leaves its field
     * unchanged.
     */
    public final void readFields(Batch batch) {
        for (Value value : (ArrayList<Value>) batch.getValues()) {
            switch (value.getType()) {

                case 1: {
                    packageId = value.getLong();
                    break;
                }

                case 2: {
                    // Tag 2 arrives as raw bytes and is turned into text by ByteUtils.toHex rather
                    // than read with getString.
                    summary = ByteUtils.toHex(value.getBytes());
                    break;
                }

                case 3: {
                    downloadedSize = value.getLong();
                    break;
                }
                case 4: {
                    sequence = value.getLong();
                    break;
                }
                case 5: {
                    name = value.getString();
                    break;
                }

                case 6: {
                    developer = value.getString();
                    break;
                }
                case 7: {
                    version = value.getString();
                    break;

                }

                case 8: {
                    totalSize = value.getLong();
                    break;
                }
                case 9: {
                    iconName = value.getString();
                    break;
                }

                case 10: {
                    previewUrl = value.getString();
                    break;
                }

                case 11: {
                    // Only a first byte of 0x01 gives true; any other byte gives false. An empty
                    // byte array throws ArrayIndexOutOfBoundsException.
                    isNew = value.getBytes()[0] == 0x01;
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    public final void setPreviewUrl(String value) {
        this.previewUrl = value;
    }

    public final void setNew(boolean value) {
        this.isNew = value;
    }

    /**
     * Appends one chunk to the file at filePath, creating the parent directories and the file if
     * needed. It returns true when the write succeeds or is skipped, and false after an
     * IOException. Writes are append-only, so chunks must arrive in seqNo order. A null filePath
     * makes new File throw NullPointerException.
     */
    public final boolean writeChunk(int seqNo, byte[] chunks) {
        boolean result = true;
        File file = new File(filePath);
        FileOutputStream outStream = null;

        try {
            if (!file.exists()) {
                FileUtils.createDirs(file.getParent());
                file.createNewFile();
            }

            long fileLength = file.length();
            // 该序号的分块已写入文件
            if (fileLength != 0 && ((fileLength / chunkSize) - 1) >= seqNo) {
                return result;
            }

            // The true flag opens the file in append mode, which adds the chunk after the bytes
            // already there instead of truncating them.
            outStream = new FileOutputStream(file, true);
            outStream.write(chunks);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;

        } finally {
            // Closing in finally releases the stream on every path. A failed close is only logged
            // and does not change result.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public final int getLocalSequence() {
        return localSequence;
    }

    public final void setIconName(String value) {
        this.iconName = value;
    }

    public final void setUpdating(boolean value) {
        this.isUpdating = value;
    }

    /**
     * Uses the same loop as readFields but keeps only tags 1 to 4, so name, developer, version,
     * sizes and URLs stay as they were.
     */
    public final void readBasicFields(Batch batch) {
        for (Value value : (ArrayList<Value>) batch.getValues()) {
            switch (value.getType()) {

                case 1: {
                    packageId = value.getLong();
                    break;
                }

                case 2: {
                    summary = ByteUtils.toHex(value.getBytes());
                    break;
                }

                case 3: {
                    downloadedSize = value.getLong();
                    break;
                }
                case 4: {
                    sequence = value.getLong();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    public final void setProgress(int value) {
        this.progress = value;
    }

    public final void setDownloadedSize(long value) {
        this.downloadedSize = value;
    }

    public final long getDownloadedSize() {
        return this.downloadedSize;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setLoaded(boolean value) {
        this.isLoaded = value;
    }

    /**
     * Reads headers 1 to 3 directly instead of walking the values. Sequence and the display fields
     * are left unchanged.
     */
    public final void readCoreFields(Batch batch) {
        this.packageId = batch.getHeader((byte) 1).getLong();
        this.summary = ByteUtils.toHex(batch.getHeader((byte) 2).getBytes());
        this.downloadedSize = batch.getHeader((byte) 3).getLong();
    }

    public final void setLocalProgress(int value) {
        this.localProgress = value;
    }

    public final void setPackageId(long value) {
        this.packageId = value;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setSummary(String value) {
        this.summary = value;
    }

    public final void setChunkSize(int value) {
        this.chunkSize = value;
    }

    public final void setTotalSize(long value) {
        this.totalSize = value;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setVersion(String value) {
        this.version = value;
    }

    public final void setStatus(int value) {
        this.status = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EmoticonPackage other = (EmoticonPackage)obj;
        if (this.status != other.status) {
            return false;
        }
        if (this.version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!this.version.equals(other.version)) {
            return false;
        }
        if (this.developer == null) {
            if (other.developer != null) {
                return false;
            }
        } else if (!this.developer.equals(other.developer)) {
            return false;
        }
        if (this.isNew != other.isNew) {
            return false;
        }
        if (this.packageId != other.packageId) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.localProgress != other.localProgress) {
            return false;
        }
        if (this.totalSize != other.totalSize) {
            return false;
        }
        if (this.summary == null) {
            if (other.summary != null) {
                return false;
            }
        } else if (!this.summary.equals(other.summary)) {
            return false;
        }
        if (this.downloadedSize != other.downloadedSize) {
            return false;
        }
        return true;
    }

    /**
     * Trusts the stored localProgress only while the download file exists and is non-empty.
     * Otherwise it resets localProgress to 0 as a side effect. A null filePath returns 0 without
     * resetting anything.
     */
    public final int getLocalProgressChecked() {
        if (this.filePath != null) {
            File file = new File(this.filePath);
            if (file.exists() && file.length() != 0) {
                return this.localProgress;
            } else {
                this.localProgress = 0;
                return 0;
            }
        }

        return 0;
    }

    public final void setDeveloper(String value) {
        this.developer = value;
    }

    public final void setPosition(int postion) {
        this.position = postion;
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }

    public final void setLocalIconPath(String value) {
        this.localIconPath = value;
    }

    /**
     * A chunkSize of 0 is replaced with 8192 for good, and the count uses rounding-up division.
     * For example, totalSize 20000 gives 20000/8192 = 2 with remainder 3616, so the count is 3. A
     * totalSize of 0 gives 0.
     */
    public final long getChunkCount() {
        if (this.chunkSize == 0) {
            this.chunkSize = 8 * 1024;
        }

        return totalSize % chunkSize > 0 ? (totalSize / chunkSize) + 1 : (totalSize / chunkSize);
    }

    public final void setLocalPreviewPath(String value) {
        this.localPreviewPath = value;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.status;
        result = prime * result + ((this.version == null) ? 0 : this.version.hashCode());
        result = prime * result + ((this.developer == null) ? 0 : this.developer.hashCode());
        result = prime * result + (this.isNew ? 1231 : 1237);
        result = prime * result + (int)(this.packageId ^ (this.packageId >>> 32));
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + this.localProgress;
        result = prime * result + (int)(this.totalSize ^ (this.totalSize >>> 32));
        result = prime * result + ((this.summary == null) ? 0 : this.summary.hashCode());
        result = prime * result + (int)(this.downloadedSize ^ (this.downloadedSize >>> 32));
        return result;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final void setNormalPanelPath(String value) {
        this.normalPanelPath = value;
    }

    public final long getPackageId() {
        return this.packageId;
    }

    public final void setDownloadPanelPath(String value) {
        this.downloadPanelPath = value;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final void setFilePath(String value) {
        this.filePath = value;
    }

    public final String getIconName() {
        return this.iconName;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getDeveloper() {
        return this.developer;
    }

    public final String getLocalIconPath() {
        return this.localIconPath;
    }

    public final String getLocalPreviewPath() {
        return this.localPreviewPath;
    }

    public final boolean isNewFlag() {
        return this.isNew;
    }

    public final boolean isUpdatingFlag() {
        return this.isUpdating;
    }

    public final int getPosition() {
        return position;
    }

    public final String getNormalPanelPath() {
        return this.normalPanelPath;
    }

    public final String getDownloadPanelPath() {
        return this.downloadPanelPath;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final boolean isLoadedFlag() {
        return isLoaded;
    }

    /**
     * True only for status 8, which none of canDownload's codes include. EmoticonShopAdapter shows
     * its downloaded label for this code.
     */
    public final boolean isDownloadAvailable() {
        return this.status == 8;
    }
}
