/*
 * Downloads one image through an UploadSession in two stages. startDownload sends a status query,
 * and onPayload decodes the returned thumbnail, records the chunk size, token and total size, and
 * tells the listener via onChunkReady. restart then clears collected chunks and requests chunk 0.
 * After that, onChunkData asks for each next chunk until the session's chunk count is reached,
 * joins all chunks, decodes the full image and calls onLoaded. Both failure callbacks also report
 * through onChunkReady, so that call alone does not show whether the stage succeeded.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.request.UploadSession;
import com.obdavio.client.request.listener.DataListener;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChunkedImageTask implements DataListener {
	public long taskId = 0;
	public long fileId = 0;
	
	public byte[] data = null;
	/**
	 * Holds the chunk size from onPayload, not a status code.
	 */
	public int state = 0;
	public int size = 0;
	public int count = 0;
	
	public Bitmap thumbnail; // 缩略图
	public Bitmap image; // 真实图片
	
	protected UploadSession downloader = new UploadSession();
	protected ChunkedImageListener listener;
	
	public ArrayList chunks = new ArrayList();
	
	
	public ChunkedImageTask(long taskId, long fileId) {
		this.taskId = taskId;
		this.fileId = fileId;
		downloader = new UploadSession();
		// Registers this task so the session's data callbacks arrive here.
		downloader.setChunkListener(this);
	}
	
	public void setListener(ChunkedImageListener listener) {
		this.listener = listener;
	}
	
	
	@Override
	public void onStatusFailed() {
		if (listener != null) {
			listener.onChunkReady(taskId);
		}
	}

	@Override
	public void onDownloadFailed() {
		if (listener != null) {
			listener.onChunkReady(taskId);
		}
		
		downloader.clearData();
		chunks.clear();
	}

	@Override
	public void onPayload(UploadSession handler, byte[] bytes) {
		if (bytes != null) {
			thumbnail = BitmapUtils.decodeBytes(bytes);
		}
		
		state = handler.getChunkSize();
		data = handler.getToken();
		size = handler.getTotalSize();
		
		if (listener != null) {
			listener.onChunkReady(taskId);
		}
	}

	@Override
	public void onChunkData(UploadSession handler, int index, byte[] segment) {
		handler.getChunkCount();
		
		chunks.add(segment);
		
		// Chunks are fetched one at a time: with a count of 3, chunk 0 requests 1, chunk 1
		// requests 2, and chunk 2 takes the else branch.
		if (index + 1 < handler.getChunkCount()) {
			downloader.requestChunk(index + 1);
		} else {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Each pass appends one chunk and decodes everything gathered so far, so image ends up
			// decoded from the full concatenation after the last pass.
			for (Iterator iterator = chunks.iterator(); iterator.hasNext();) {
				byte[] chunk = (byte[]) iterator.next();
				try {
					os.write(chunk);
					byte[] page = os.toByteArray();
					
					image = BitmapFactory.decodeByteArray(page, 0, page.length);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Drops the collected segments once image holds the result.
			downloader.clearData();
			chunks.clear();
			
			if (listener != null) {
				listener.onLoaded();
			}
		}
	}
	
	public final void startDownload() {
		downloader.setOwnerId(fileId);
        downloader.setItemId(taskId);
		downloader.sendStatusQuery();
	}
	
	public final void restart() {
		// Nothing happens when taskId is 0 or negative.
		if (taskId > 0) {
			downloader.setOwnerId(fileId);
			downloader.setItemId(taskId);
			
			chunks.clear();
			downloader.requestChunk(0);
		}
	}
}
