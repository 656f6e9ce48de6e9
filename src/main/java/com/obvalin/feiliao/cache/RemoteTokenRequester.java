/*
 * Re-queues fresh data for a package after DownloadEventListener reports a failed package
 * download. sendList starts the request. onFlagList decodes each returned entry into an
 * EmoticonPackage with the default zip path and passes it to the owning downloader's enqueue. An
 * empty flag or an empty list instead hands the current package to store.onTimeout and dispatches
 * the same two events as the NotExist failure. The other callbacks do nothing.
 */
package com.obvalin.feiliao.cache;

import android.text.TextUtils;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.utils.Logger;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.client.tracking.request.event.GroupEventHandler;

import java.util.ArrayList;
import java.util.Objects;

final class RemoteTokenRequester extends GroupEventHandler {
    final EmoticonDownloader manager;

    RemoteTokenRequester(EmoticonDownloader downloader) {
        manager = downloader;
    }

    @Override
    public final void onBlobs(long packageId, byte[] packageMD5, byte[] packageDigestURL, byte[] tokenDigest) {
    }

    @Override
    public final void onCount(long count) {
    }

    @Override
    public final void onFlag(String result) {
        // Only an empty result is treated as failure here; any non-empty flag is ignored.
        if (TextUtils.isEmpty(result)) {
            Logger.logErrorWithTag(EmoticonDownloader.TAG, (new StringBuilder()).append(
                "remote token changed,request remote token failed,because of ").append(result).toString());
            manager.store.onTimeout(manager.currentTask.info);
            EventDispatcher.getInstance().dispatch(40,
                1048577, manager.currentTask.info);
            EventDispatcher.getInstance().dispatch(21,
                1048577, manager.currentTask.info);
        }
    }

    @Override
    public final void onFlagList(ArrayList list) {
        // Null or empty lists fail the current package, because nothing is left to re-queue.
        if (list == null || list.isEmpty()) {
            Logger.logErrorWithTag(EmoticonDownloader.TAG, "remote token changed,request remote token result is null");
            manager.store.onTimeout(manager.currentTask.info);
            EventDispatcher.getInstance().dispatch(40,
                1048577, manager.currentTask.info);
            EventDispatcher.getInstance().dispatch(21,
                1048577, manager.currentTask.info);
        } else {
            for (LongValue longValue : (ArrayList<LongValue>) list) {
                Batch batch = Decoder.decodeAll(longValue.getBytes());
                EmoticonPackage info = new EmoticonPackage();
                // Each entry is decoded from its bytes, and the zip path is set from the decoded
                // package id. For a package whose id matches currentTask, enqueue takes its
                // same-id branch and adopts the new summary.
                info.readFields(batch);
                info.setFilePath(AppPaths.emoticonZipDir + info.getPackageId() + ".zip");
                manager.enqueue(new DownloadTask(Objects.requireNonNull(manager), info));
            }
        }
    }

    @Override
    public final void onLong(long result) {
    }

    @Override
    public final void onNamed(String string) {
    }

    @Override
    public final void onNamedList(ArrayList arraylist) {
    }

    @Override
    public final void onList(ArrayList arraylist) {
    }

    @Override
    public final void onText(String s) {
    }

    @Override
    public final void onTextValue(String locale) {
    }
}
