/*
 * Clears the file cache for the main activity, building a new FileCache around that activity on
 * each run.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class FileMainStartRunnable implements Runnable {
    
	final FileMainActivity activity;
    
    FileMainStartRunnable(FileMainActivity thisref) {
    	activity = thisref;
	}

    public final void run() {
        FileCache fileCache = new FileCache(activity);
        fileCache.clear();
    }
}
