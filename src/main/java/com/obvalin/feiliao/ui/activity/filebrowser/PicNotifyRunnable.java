/*
 * Asks the adapter behind a finished download to redraw, so its rows can decode the new thumbnail
 * bytes.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class PicNotifyRunnable implements Runnable {
	
	final PicDownloadTask task;
	
    PicNotifyRunnable(PicDownloadTask thisref) {
		task = thisref;
	}

	public final void run() {
		task.adapter.notifyDataSetChanged();
	}
}
