/*
 * Downloads a portrait through a ChunkedImageTask built from the request's id and sourceId.
 * request.state chooses the path. State 1 restarts the task for the full image, waits with
 * await(30) and returns task.image. State 0 starts a download, waits with await(10) and returns
 * task.thumbnail. Any other state returns null without downloading.
 */
package com.obvalin.feiliao.utils.portrait;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.ChunkedImageTask;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.imagecache.ImageTask;

import java.util.concurrent.CountDownLatch;

public class HdPortraitLoader extends ImageTask {
	static final String TAG = HdPortraitLoader.class.getSimpleName();	
	@Override
	public final Bitmap decode() {
		// A new latch with a count of 1 on each call means one countDown from this call's listener
		// ends the wait, whatever happened in earlier calls.
		latch = new CountDownLatch(1);

		final ChunkedImageTask task = new ChunkedImageTask(request.id, request.sourceId);
		Bitmap bitmap = null;
		if (request.state == 1) {
			// full-size portrait
			Logger.logInfoWithTag(TAG, "HDPortrait: " + task.taskId + " start download!");
			task.setListener(new HdPortraitListener(this));
			task.restart();

			await(30);

			bitmap = task.image;
		}else if (request.state == 0){
			// thumbnail only
			Logger.logInfoWithTag(TAG, "HDPortrait: " + task.taskId + " start download!");
			task.setListener(new ThumbPortraitListener(this));
			task.startDownload();
			
			await(10);

			bitmap = task.thumbnail;
		}
		return bitmap;
	}
}
