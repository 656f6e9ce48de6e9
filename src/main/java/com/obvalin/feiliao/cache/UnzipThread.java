/*
 * Extracts a downloaded package zip into rootDir/<packageId>/ and parses its profile file,
 * reporting the outcome through status, broadcast and the task callback. Status 7 is set first. A
 * parsed profile is passed to the entry cache and the task ends in status 8. A failed extraction,
 * a null profile or any exception ends in status 9, with chunk size 0 and the zip deleted.
 * Although it extends Thread, startUnzip calls run() directly, so this work runs on the caller's
 * thread.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.activity.faceshop.archive.EmoticonArchive;
import com.obvalin.feiliao.utils.Logger;

import java.io.File;
import java.util.List;

final class UnzipThread extends Thread {
    final EmoticonDownloader manager;
    DownloadTask task;

    UnzipThread(EmoticonDownloader downloader, DownloadTask task) {
        this.manager = downloader;
        this.task = task;
    }

    @Override
    public final void run() {
        EmoticonArchive mArchive = new EmoticonArchive(task.info.getFilePath());
        // For package 42 this gives rootDir followed by "42" and the path separator.
        String assetPath = manager.rootDir + task.info.getPackageId() + File.separator;

        try {
            // unzip
            task.info.setStatus(7);
            manager.saveInfo(task.info);
            EmoticonDownloader.broadcastState(task.info);

            if (mArchive.extractTo(assetPath)) {
                // load profile
                String mPofilePath = assetPath + "profile";
                // The profile file inside the extracted folder is parsed, and a null result counts
                // as failure.
                List profile = EmoticonArchive.parseEmoticonFile(mPofilePath, assetPath);

                if (profile == null) {
                    task.info.setStatus(9);
                    manager.saveInfo(task.info);
                    EmoticonDownloader.broadcastState(task.info);

                    // With chunk size 0 and the zip deleted, a later enqueue resets the size to
                    // 8192, and onChunkSize finds no file, so the download restarts from chunk 0.
                    task.info.setChunkSize(0);
                    manager.saveInfo(task.info);

                    // delete cache
                    File mArchiveFile = new File(task.info.getFilePath());
                    if (mArchiveFile.exists()) {
                        mArchiveFile.delete();
                    }

                    if (task.callback != null) {
                        task.callback.onUnzipResult(false);
                    }

                    Logger.logErrorWithTag(EmoticonDownloader.TAG, "unzip emoji failed because of parse result is null");
                } else {
                    // register to rapid db
                    AppCore.getInstance().getEntryCache().removeEntries(profile);
                    // Status 8 also lets startNextTask drop this task once the queue is empty.
                    task.info.setStatus(8);
                    manager.saveInfo(task.info);
                    EmoticonDownloader.broadcastState(task.info);

                    if (task.callback != null) {
                        task.callback.onUnzipResult(true);
                    }
                }
            } else {
                task.info.setStatus(9);
                manager.saveInfo(task.info);
                EmoticonDownloader.broadcastState(task.info);

                task.info.setChunkSize(0);
                manager.saveInfo(task.info);

                // delete cache
                File mArchiveFile = new File(task.info.getFilePath());
                if (mArchiveFile.exists()) {
                    mArchiveFile.delete();
                }

                if (task.callback != null) {
                    task.callback.onUnzipResult(false);
                }

                Logger.logErrorWithTag(EmoticonDownloader.TAG, "unzip emoji failed because of parse failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception takes the same failure steps, and it is also posted as event 41 with
            // the exception attached.
            task.info.setStatus(9);
            manager.saveInfo(task.info);
            EmoticonDownloader.broadcastState(task.info);

            task.info.setChunkSize(0);
            manager.saveInfo(task.info);

            // delete cache
            File mArchiveFile = new File(task.info.getFilePath());
            if (mArchiveFile.exists()) {
                mArchiveFile.delete();
            }

            EventDispatcher.getInstance().dispatch(41, 1048580, e);

            if (task.callback != null) {
                task.callback.onUnzipResult(false);
            }

            Logger.logErrorWithTag(EmoticonDownloader.TAG, "unzip emoji failed because of No space left on device");
        }
    }
}
