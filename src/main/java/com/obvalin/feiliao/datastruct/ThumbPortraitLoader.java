/*
 * A PortraitImageLoader for a single large portrait whose id starts at 0 and is set later through
 * setId. It reads and writes only the full-size file at accountDir + the storage directory +
 * "mulportrait/<id>_bd.jpg"; small images have no path, and writes for them are dropped. Changing
 * the id deletes the old file and resets status and version so the next load starts from scratch,
 * while beginLoad only reports whether the file already exists.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.b.tracking.ByteUtils;
import com.obdavio.client.request.listener.TaskListener;

import java.io.File;

public final class ThumbPortraitLoader extends PortraitImageLoader {

    public ThumbPortraitLoader(PortraitStorage storage) {
        super(storage, 0);
    }

    @Override
    protected final void writeFile(byte[] data, Boolean small) {
        // Only full-size data reaches the file.
        if (!small) {
            super.writeFile(data, small);
        }
    }

    @Override
    protected final String getPortraitPath(boolean small) {
        String dir = storage.getDirectory();
        // Small images have no path here, so they are never looked up on disk.
        return small ? null : AppPaths.accountDir + dir + "mulportrait/" + this.portraitId
                + "_bd" + ".jpg";
    }

    @Override
    public final void onUploadOpened() {
        // Once the upload is open, the first chunk is sent.
        downloader.sendChunk(0);
    }

    @Override
    public final void onPortraitChanged() {
        // The storage is told to stop loading before the file is deleted and the state reset; then
        // the storage is notified and the listener receives onFinished(true).
        storage.stopLoading();
        new File(getPortraitPath(false)).delete();
        status = 0;
        version = ByteUtils.scratch;
        storage.onLoadFinished();
        if (stateListener != null) {
            stateListener.onFinished(true);
        }
    }

    public final void setId(long portraitId) {
        if (this.portraitId != portraitId) {
            // The path is computed while portraitId still holds the old id, so the old id's file
            // is the one deleted.
            File file = new File(getPortraitPath(false));
            if (file.exists()) {
                file.delete();
            }
            status = 0;
            version = ByteUtils.scratch;
        }
        this.portraitId = portraitId;
    }

    public final void load(byte[] data) {
        this.startTransfer(null, data, true);
    }

    public final boolean beginLoad() {

        if (!(new File(getPortraitPath(false))).exists()) {
            return false;
        }

        return true;
    }

    public final void releaseDownload() {
        // Owner, item and listener are set before removeLarge so the request carries the current
        // ids.
        downloader.setOwnerId(storage.getAccountId());
        downloader.setItemId(portraitId);
        downloader.setFinishListener((TaskListener) this);
        downloader.removeLarge();
    }

    public final Bitmap getBitmap() {
        // Returns null unless the full-size image exists.
        return hasFullImage() ? BitmapUtils.decodeBytes(readFile(false)) : null;
    }

}
