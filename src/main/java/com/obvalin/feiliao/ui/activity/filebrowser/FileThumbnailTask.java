/*
 * Builds one image thumbnail off the main thread, then on the main thread hands the result to the
 * adapter and starts a task for the next queued Uri.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

final class FileThumbnailTask extends AsyncTask {
	
	final FileListAdapter adapter;
	
	private Uri uri = null;

	FileThumbnailTask(FileListAdapter thisref) {
		adapter = thisref;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
        // Kept in a field because onPostExecute receives only the result.
        uri = ((Uri[]) params)[0];
		return ThumbnailThread.createThumbnail((Context) adapter.contextRef.get(), uri);
	}
	
	 @Override
    protected void onPostExecute(Object result) {
        Uri thumbnailUri = (Uri)result;
	        super.onPostExecute(result);
	        adapter.putThumbnail(uri, thumbnailUri);
	        // Continue with the next pending image.
	        if (!adapter.pendingUris.isEmpty()) {
	        	// Replacing adapter.thumbnailTask lets getView see a running task, so it does not
	        	// start another.
	        	adapter.thumbnailTask = new FileThumbnailTask(adapter);
	        	adapter.thumbnailTask.execute(new Uri[]{(Uri) adapter.pendingUris.poll()});
	        }
    }

}
