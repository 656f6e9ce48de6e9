/*
 * Drives the download of EmoticonDownloader's current task by reacting to ChannelSession events,
 * and each handler issues the next request. onConnected sends the account id, and onChallenge
 * answers with a digest of the account token. onBytesAccepted then sends the package label, and
 * onChunkSize checks any partial file and asks for the first missing chunk. onPackageReceived
 * writes each chunk and asks for the next one. All handlers read and change the downloader's
 * currentTask; on failure they notify its callback, save it through saveTask and usually move on
 * to the next queued task.
 */
package com.obvalin.feiliao.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.Md5Utils;
import com.obvalin.felio.R;
import com.b.tracking.Dispatcher;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

final class DownloadEventListener implements Dispatcher {
    /**
     * The downloader whose currentTask, channel and queue every handler acts on; it is set once in
     * the constructor.
     */
    final EmoticonDownloader manager;

    DownloadEventListener(EmoticonDownloader downloader) {
        manager = downloader;
    }

    @Override
	public final void onDisconnected() {
		// A dropped link only reports and saves the current task with status 5; the queue is not
		// advanced here.
		if (manager.currentTask.callback != null) {
			Context ctx = AppCore.getInstance().getAppContext();
			String errMsg = ctx.getString(R.string.emoticon_net_disconnect);
			manager.currentTask.callback.onNotice(errMsg);
		}

		manager.saveTask(manager.currentTask);
	}

    @Override
	public final void onChunkSize(int srvChunkSize) {
		// The server value is stored as the package's total size, which the complete-file check
		// below compares with the file length.
		manager.currentTask.info.setTotalSize((long) srvChunkSize);

		boolean downloadFinished = false;

		if (manager.downloader.isConnected()) {
			EmoticonPackage info = manager.currentTask.info;
			String filePath = info.getFilePath();

			// An existing file is kept only if it is complete (MD5 equal to the summary and length
			// equal to the total size) or if its whole-chunk count equals the stored progress. For
			// example, with 8192-byte chunks a 40960-byte file holds 5 chunks: progress 5 resumes
			// at chunk 5, while progress 4 deletes the file and resets progress to 0.
			File file = new File(filePath);

			// file not exist or length 0
			if (!file.exists() || (file.length() <= 0)) {
                // nothing to verify
			}
			// length match
			else if (Md5Utils.md5OfFile(filePath).equals(info.getSummary()) && (info.getTotalSize() == file.length())) {
				downloadFinished = true;
			}
			// position match
			else if (((file.length() / info.getChunkSize()) != info.getLocalProgressChecked())) {
				file.delete();
				info.setLocalProgress(0);
				manager.saveInfo(info);
			}

			// A file that is already complete ends the task as if its last chunk had just arrived:
			// status 4, onCompleted, unzip, then the next task.
			if (downloadFinished) {
				info.setStatus(4);
				manager.saveInfo(info);
				EmoticonDownloader.broadcastState(info);

				if (manager.currentTask.callback != null) {
					manager.currentTask.callback.onCompleted();
				}

				manager.startUnzip(manager.currentTask);
				manager.startNextTask();
			} else {
				int completedBlock = info.getLocalProgressChecked();
				// Asks for data from the first missing chunk, with the package's stored chunk size.
				manager.downloader.sendSetting(info.getSummary(), completedBlock, info.getChunkSize());
			}
		} else {
			// Without a connection, startDownload sends the account id if the channel is ready and
			// otherwise reconnects.
			manager.startDownload();
		}
	}

    @Override
	public final void onLabelFailed(String result) {
		if (manager.currentTask.callback != null) {
			manager.currentTask.callback.onError(result);
		}

		manager.saveTask(manager.currentTask);
		manager.startNextTask();
	}

    @Override
	public final void onPackageReceived(String labelName, int position, byte[] bytes) {
		// Chunks for any label other than the current summary (case ignored), or with null data,
		// are dropped with no reply, so no further chunk is requested for them.
		if (manager.currentTask.info.getSummary().equalsIgnoreCase(labelName) && (bytes != null)) {
			EmoticonPackage info = manager.currentTask.info;

			// check is archive need update status
			if ((info.getStatus() == 6) ||
				(info.getStatus() == 0)) {
				// keep status
			} else {
				// In status 6 or 0 this write and the progress step are skipped, yet the code
				// below still finishes or asks again for the same position.
				info.writeChunk(position, bytes);
				info.setLocalProgress(info.getLocalProgressChecked() + 1);
			}

			if (manager.currentTask.callback != null) {
				manager.currentTask.callback.onChunkReceived();
			}

			// The task completes once progress reaches the chunk count, ending the same way as a
			// complete file found in onChunkSize.
			if (info.getLocalProgressChecked() >= (int) info.getChunkCount()) {
				info.setStatus(4);
				manager.saveInfo(info);
				EmoticonDownloader.broadcastState(info);

				if (manager.currentTask.callback != null) {
					manager.currentTask.callback.onCompleted();
				}

				manager.startUnzip(manager.currentTask);

				manager.startNextTask();
			} else if (!manager.currentTask.paused) {
				// While the task is not paused, each received chunk triggers the request for the
				// next one, so the loop runs one chunk at a time.
				int progress = info.getLocalProgressChecked();
				int size = info.getChunkSize();
				manager.downloader.sendSetting(info.getSummary(), progress, size);
			} else {
				// A pause or cancel takes effect here, after the chunk in flight. The flag is
				// cleared and, unless the status is 6 or 0, the percent is stored (3 of 12 chunks
				// gives 25) with status 3. The queue then moves on.
				manager.currentTask.resume();

				if ((info.getStatus() != 6) &&
					(info.getStatus() != 0)) {
					info.setProgress(Math.round(info.getLocalProgressChecked() * 100 / info.getChunkCount()));
					info.setStatus(3);
					manager.saveInfo(info);
				}

				EmoticonDownloader.broadcastState(info);

				manager.startNextTask();
			}
		}
	}

    @Override
	public final void onChallenge(byte[] bytes) {
		// approve
		byte[] token = AppCore.getInstance().settings.toAccount().getToken();

        // fail check
		if (token == null) {
			// qualification not ready, can't download

			// broadcast error message here
			if (manager.currentTask.callback != null) {
				// Without an account token the task cannot authenticate, so it is reported as
				// paused, saved, and the link is closed.
				manager.currentTask.callback.onPaused();
			}

			manager.saveTask(manager.currentTask);
			manager.downloader.disconnect();
		} else {
            // qualification ready, response
			ByteBuffer buffer = ByteBuffer.allocate(token.length + bytes.length);
			// The reply is the MD5 of the token bytes followed by the challenge bytes, Base64
			// encoded and sent as the string's bytes.
			buffer.put(token).put(bytes);

			bytes = Md5Utils.md5Bytes(buffer.array());
			String md5 = Base64Codec.encode(bytes);

			manager.downloader.sendBytes(md5.getBytes());
		}
	}

    @Override
	public final void onConnected() {
		// disconnected
		manager.downloadFromCache();
	}

    @Override
	public final void onPackageReceivedFailed(String result) {
        if (!TextUtils.isEmpty(result)) {
            // This case hands the package to store.onTimeout and dispatches two events, then falls
            // through to the usual notice, save and next-task steps.
            if (result.equalsIgnoreCase("NotExist")) {
                Logger.logErrorWithTag(EmoticonDownloader.TAG, "remote emoji has delete,notify UI this emoji undercarriage");
                manager.store.onTimeout(manager.currentTask.info);
                EventDispatcher.getInstance().dispatch(40, 1048577, manager.currentTask.info);
                EventDispatcher.getInstance().dispatch(21, 1048577, manager.currentTask.info);
            } else if(result.equalsIgnoreCase("下载内容有误")) {
                Logger.logErrorWithTag(EmoticonDownloader.TAG, "onPackageReceivedFailed, because of remote token changed,need to request new token and download new package");
                // This case returns early without saving the task or advancing the queue.
                // RemoteTokenRequester re-queues fresh data for this package id, and if the
                // returned package keeps this id, enqueue's same-id branch adopts its new summary
                // as the label.
                ArrayList<Long> packageIds = new ArrayList<Long>();
                packageIds.add(Long.valueOf(manager.currentTask.info.getPackageId()));
                RemoteTokenRequester requester = new RemoteTokenRequester(manager);
                requester.sendList(packageIds);
                return;
            }
        }

		if (manager.currentTask.callback != null) {
			manager.currentTask.callback.onNotice(result);
		}

		manager.saveTask(manager.currentTask);
		manager.startNextTask();
	}

    @Override
	public final void onConnectFailed() {
		if (manager.currentTask.callback != null) {
			// Reported as an interruption; the task is saved with status 5 and the queue advances.
			manager.currentTask.callback.onInterrupted();
		}

		manager.saveTask(manager.currentTask);

		// post next task
		manager.startNextTask();
	}

    @Override
	public final void onChallengeFailed() {
		if (manager.currentTask.callback != null) {
			manager.currentTask.callback.onInterrupted();
		}

		manager.saveTask(manager.currentTask);

		// post next task
		manager.startNextTask();
	}

    @Override
	public final void onBytesAccepted() {
		// Once the challenge reply is accepted, sending the current task's label continues the
		// session.
		manager.retryCurrent();
	}

    @Override
	public final void onBytesFailed() {
		if (manager.currentTask.callback != null) {
			// Unlike the connect and challenge failures, a rejected reply is reported to the
			// callback as a pause.
			manager.currentTask.callback.onPaused();
		}

		manager.saveTask(manager.currentTask);

		// post next task
		manager.startNextTask();
	}
}
