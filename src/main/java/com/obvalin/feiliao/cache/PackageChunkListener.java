/*
 * Downloads one package's preview image in chunks and saves it as a PNG under emoticonDescIconDir.
 * onRange records the start chunk, and onUpdated records the chunk count and requests the start
 * chunk. Each onImageData call buffers its chunk, posts a percent and requests the next chunk
 * until the last one arrives. Then the buffers are written to the file and both stored records of
 * the package get its path. The fields hold one download's state at a time.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.client.tracking.request.event.ContactEventHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 单个文件的chunks回调
 *
 */
public final class PackageChunkListener extends ContactEventHandler {
    private int mTotalChunks = 0;
    /**
     * Stays 0 unless onRange runs before onUpdated, which requests from this index.
     */
    private int mStartChunk = 0;
    private EmoticonPackageManager mPackageManager = AppCore.getInstance().getEmoticonPackageManager();
    /**
     * Chunks are kept in arrival order and written together once the last one arrives.
     */
    private ArrayList<byte[]> mChunkBuffers = new ArrayList<byte[]>();

    @Override
    public final void onRange(long packageId, long startChunk) {
        this.mStartChunk = (int) startChunk;

        mPackageManager.pendingIds.remove(String.valueOf(packageId));

        // 发送广播
        EventDispatcher.getInstance().dispatch(23, 1048580, Long.valueOf(packageId));
    }

    @Override
    public final void onImageData(long packageId, long chunkIdx, byte[] data) {
        mChunkBuffers.add(data);
        // The index becomes a count of received chunks: index 4 of 10 gives 50 percent, and index
        // 9 gives 10, which passes the last-chunk test below.
        chunkIdx++;

        // 发送进度广播
        EventDispatcher.getInstance().dispatch(23, 1048579,
                new Object[]{Long.valueOf(packageId), Float.valueOf(chunkIdx * 100.0F / mTotalChunks)});

        if (chunkIdx > mTotalChunks - 1) {
            String localPath = AppPaths.emoticonDescIconDir + "desc_image_" + packageId + ".png";

            EmoticonPackage pendingPackage = mPackageManager.findPackageInList(packageId);

            EmoticonPackage installedPackage = mPackageManager.findInstalledPackage(packageId);

            // The list entry always gets the path, and the installed entry gets it too when
            // present; both are then written to the store.
            pendingPackage.setLocalPreviewPath(localPath);
            if (installedPackage != null) {
                installedPackage.setLocalPreviewPath(localPath);
                // 更新数据库
                mPackageManager.updatePackageStatus(installedPackage, 0);
            }

            // 写文件
            FileUtils.writeChunks(new File(localPath), mChunkBuffers);
            mChunkBuffers.clear();

            mPackageManager.pendingIds.remove(String.valueOf(packageId));

            //更新数据库
            mPackageManager.updatePackageStatus(pendingPackage, 1);
            // 发送广播
            EventDispatcher.getInstance().dispatch(23, 1048579,
                    new Object[]{Long.valueOf(packageId), localPath});
        } else {
            // Requests the chunk after the one just received.
            sendUpdate(packageId, (int) chunkIdx);
        }
    }

    @Override
    public final void onRemoved(long packageId) {
        mPackageManager.pendingIds.remove(String.valueOf(packageId));

        // 发送广播
        EventDispatcher.getInstance().dispatch(22, 1048580, Long.valueOf(packageId));
    }

    @Override
    public final void onUpdated(long packageId, int totalChunks) {
        this.mTotalChunks = totalChunks;
        sendUpdate(packageId, mStartChunk);
    }
}
