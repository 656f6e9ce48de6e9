/*
 * Downloads emoticon packages one at a time: currentTask is the running task and pendingTasks
 * holds the rest in arrival order. enqueue and startNextTask choose the task and start the
 * ChannelSession, whose events reach DownloadEventListener; the listener calls back into
 * startNextTask, saveTask, saveInfo and startUnzip. Each status change goes through saveInfo,
 * which writes it to the package store twice, and most also go through broadcastState, which posts
 * it on EventDispatcher. pauseAll and cancel set status 3 and the paused flag, which the listener
 * honours after the next chunk.
 */
package com.obvalin.feiliao.cache;

import android.text.TextUtils;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.b.tracking.ChannelSession;
import com.b.tracking.Dispatcher;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 表情下载器
 *
 */
public class EmoticonDownloader {
    static final String TAG = EmoticonDownloader.class.getSimpleName();

    // 缓冲区的queue
    Queue<DownloadTask> pendingTasks = new LinkedBlockingQueue<DownloadTask>();

    // 表情的结尾
    private String zipSuffix = ".zip";

    // 表情的仓库
    EmoticonPackageManager store = null;

    // 回复的监听
    Dispatcher callback;

    // 当前的任务
    DownloadTask currentTask;

    // 数据源
    com.obvalin.feiliao.datastruct.Credentials dataSource;
    AccountSettings config;

    // 下载channel
    ChannelSession downloader ;

    // zip 保存的路径
    String rootDir;

    public EmoticonDownloader() {
        // The listener must exist before the ChannelSession, which receives it at construction.
        callback = new DownloadEventListener(this);
        config = AppCore.getInstance().settings;
        dataSource = AppCore.getInstance().settings.toAccount();
        downloader = new ChannelSession(callback);
        store = AppCore.getInstance().getEmoticonPackageManager();
        rootDir = AppPaths.emoticonDir;
    }

    /**
     * Takes the queue head, marks it status 2, saves and broadcasts it, and rebinds its callback.
     * On a live channel it sends the label directly, skipping the account-id step; otherwise it
     * starts a session.
     */
    final void startNextTask() {
        if (pendingTasks.size() > 0) {
            // post next task
            currentTask = pendingTasks.poll();
            currentTask.info.setStatus(2);
            saveInfo(currentTask.info);
            broadcastState(currentTask.info);
            if (currentTask.callback != null) {
                currentTask.callback.setDispatcher(currentTask.info);
            }

            if (downloader.isConnected()) {
                retryCurrent(); // retry current task
            } else {
                startDownload(); //Download package
            }
        } else {
            // With the queue empty, a task in status 8 is dropped, while any other last task stays
            // current so findTask can still return it; the link is closed either way.
            if ((currentTask.info != null)
                && (currentTask.info.getStatus() == 8)) {
                currentTask = null;
            }

            // close link no task
            downloader.disconnect();
        }
    }

    /**
     * Status 5 is what every failure and disconnect handler in DownloadEventListener records
     * through this method.
     */
    void saveTask(DownloadTask task) {
        task.info.setStatus(5);
        saveInfo(task.info);
        broadcastState(task.info);
    }

    /**
     * Writes the task's record with flag 0, then copies its status onto the store's list entry
     * with the same package id and writes that with flag 1, keeping both in step.
     */
    void saveInfo(EmoticonPackage info) {
        store.updatePackageStatus(info, 0);
        EmoticonPackage basicInfo = store.findPackageInList(info.getPackageId());

        // set basic info
        if (basicInfo != null) {
            basicInfo.setStatus(info.getStatus());
            store.updatePackageStatus(basicInfo, 1);
        }
    }

    /**
     * When connected or ready, the account id is sent at once; otherwise the connection is opened
     * to the configured host and port, and onConnected sends the id.
     */
    final void startDownload() {
        if (downloader.isConnected() || downloader.isReady()) {
            downloadFromCache();
        } else {
            downloader.connect(config.cfsHost, config.cfsPort);
        }
    }

    void startUnzip(final DownloadTask task) {
        // run() is called directly rather than start(), so extraction finishes on the calling
        // thread before the listener goes on to startNextTask.
        new UnzipThread(this, task).run();
    }

    static void broadcastState(EmoticonPackage info) {
        // Event 19 is posted for every status; statuses 8 and 6 also post events 21 and 41.
        EventDispatcher.getInstance().dispatch(19, 1048579, info);

        if (info.getStatus() == 8
            || info.getStatus() == 6) {
            EventDispatcher.getInstance().dispatch(21, 1048577, info);
            EventDispatcher.getInstance().dispatch(41, 1048579, info);
        }
    }

    final void downloadFromCache() {
        // 下载
        downloader.sendId(dataSource.getAccountId());
    }

    final void retryCurrent() {
        // 重新下载
        downloader.sendLabel(currentTask.info.getSummary());
    }

    private static void notifyTaskChanged() {
        // 发送任务列表改变消息
        EventDispatcher.getInstance().dispatch(25, 1048577, null);
    }

    //查找任务
    public final DownloadTask findTask(EmoticonPackage info) {
        // A match needs both the same package id and the same summary, ignoring case; the current
        // task is checked before the queue. A query in status 6 also sets status 6 on the found
        // task.
        if (currentTask == null) {
            return null;
        } else if ((info.getPackageId() == currentTask.info.getPackageId())
            && info.getSummary().equalsIgnoreCase(currentTask.info.getSummary())) {
            if (info.getStatus() == 6) {
                currentTask.info.setStatus(6);
            }

            return currentTask;
        } else {
            for (DownloadTask task : pendingTasks) {
                if ((task.info.getPackageId() == info.getPackageId())
                    && task.info.getSummary().equalsIgnoreCase(info.getSummary())) {
                    if (info.getStatus() == 6) {
                        task.info.setStatus(6);
                    }

                    return task;
                }
            }
        }

        return null;
    }

    public final void pauseAll() {
        // pending info
        synchronized (pendingTasks) {
            // Pending tasks get status 3 and are saved but not broadcast, and the queue is
            // emptied.
            if (pendingTasks.size() > 0) {
                for (DownloadTask task : pendingTasks) {
                    task.info.setStatus(3);
                    saveInfo(task.info);
                }

                pendingTasks.clear();
            }
        }

        // current info
        if ((currentTask != null)
            && (currentTask.info.getStatus() == 2)) {
            // Only a running task (status 2) is paused. The stored percent uses the chunks
            // received so far, e.g. 30 of 120 chunks gives 25.
            currentTask.pause();
            float progress = currentTask.info.getLocalProgressChecked() * 100
                / currentTask.info.getChunkCount();
            currentTask.info.setProgress(Math.round(progress));
            currentTask.info.setStatus(3);
            saveInfo(currentTask.info);
            broadcastState(currentTask.info);
        }
    }

    public final void enqueue(DownloadTask task) {
        // check whether the package is already queued
        EmoticonPackage taskInfo = task.info;
        boolean isInQueue = false;

        // Queue duplicates are found by package id alone; a duplicate adds nothing, and only the
        // start step at the end runs.
        for (DownloadTask queueTask : pendingTasks) {
            if (queueTask.info.getPackageId() == taskInfo.getPackageId()) {
                isInQueue = true;

                break;
            }
        }

        if (!isInQueue) {
            if ((currentTask == null) ||
                (currentTask.info.getPackageId() != task.info.getPackageId())) {
                // 任务数据处理
                if (TextUtils.isEmpty(taskInfo.getFilePath())) {
                    // Default path is emoticonZipDir + packageId + ".zip", e.g. package 42 gives
                    // .../42.zip.
                    taskInfo.setFilePath(AppPaths.emoticonZipDir + taskInfo.getPackageId() + zipSuffix);
                }

                // set default chunk size
                if (taskInfo.getChunkSize() <= 0) {
                    // A positive chunk size is required because onChunkSize divides the file
                    // length by it; 8192 is the default.
                    taskInfo.setChunkSize(8192);
                }

                // @isRemove avoid change result before saveInfo method;
                boolean isRemove = (task.info.getStatus() == 0) ||
                    (task.info.getStatus() == 6);

                // While another task is running (status 2), the new one waits in status 1;
                // otherwise it replaces currentTask at once with status 2.
                if ((currentTask != null) && (currentTask.info.getStatus() == 2)) {
                    task.info.setStatus(1);
                    saveInfo(task.info);
                    broadcastState(task.info);

                    pendingTasks.add(task);
                } else {
                    currentTask = task;
                    currentTask.info.setStatus(2);
                    if (currentTask.callback != null) {
                        currentTask.callback.setDispatcher(currentTask.info);
                    }

                    saveInfo(currentTask.info);
                    broadcastState(currentTask.info);
                }

                // 新下载处理
                if (isRemove) {
                    // update all position
                    task.info.setSequence(store.nextSequence());
                    saveInfo(task.info);
                    notifyTaskChanged();
                }
            } else {
                // Same package as the current task: its summary is replaced so the next label
                // request and the chunk match use the new value.
                if (!currentTask.info.getSummary().equalsIgnoreCase(task.info.getSummary())) {
                    currentTask.info.setSummary(task.info.getSummary());
                }

                if (currentTask.info.canDownload()) {
                    currentTask.resume();
                    currentTask.info.setStatus(2);
                    if (currentTask.callback != null) {
                        currentTask.callback.setDispatcher(currentTask.info);
                    }

                    saveInfo(currentTask.info);
                    broadcastState(currentTask.info);
                    if ((task.info.getStatus() == 0) || (task.info.getStatus() == 6)) {
                        // update all position
                        task.info.setSequence(store.nextSequence());
                        saveInfo(task.info);
                        notifyTaskChanged();
                    }
                }
            }
        }

        // Final start step: with no current task the queue head is taken, otherwise the download
        // restarts when the task can download or the channel is down.
        if (currentTask == null) {
            if (pendingTasks.size() > 0) {
                currentTask = pendingTasks.poll();
                // current task
                startDownload();
            }
        } else {
            if (currentTask.info.canDownload()) {
                startDownload();
            } else if (!downloader.isConnected()) {
                startDownload();
            }
        }
    }

    public final void cancel(DownloadTask info) {
        // A queued task is given status 3, told it was cancelled, broadcast and removed from the
        // queue.
        if (pendingTasks.contains(info)) {
            // remove from queue
            info.info.setStatus(3);
            saveInfo(info.info);

            if (info.callback != null) {
                info.callback.onCancelled();
            }

            broadcastState(info.info);

            // delete from pending list
            pendingTasks.remove(info);
        }

        if (currentTask == info) {
            // The current task only gets the paused flag and status 3; it stays currentTask, and
            // onPackageReceived stops the chunk loop when the next chunk arrives.
            currentTask.pause();

            // cancel current info
            currentTask.info.setStatus(3);
            saveInfo(currentTask.info);

            if ((currentTask != null) && (currentTask.callback != null)) {
                currentTask.callback.onCancelled();
            }

            broadcastState(currentTask.info);
        }
    }
}
