/*
 * Runs SynchronizeManager.startSynchronize for its manager, so startSync can do the whole sync on
 * a separate thread.
 */
package com.obvalin.feiliao.cache;

final class SyncRunnable implements Runnable {
	final SynchronizeManager manager;

	SyncRunnable(SynchronizeManager synchronizemanager) {
		manager = synchronizemanager;
	}

	@Override
	public final void run() {
		SynchronizeManager.startSynchronize(manager);
	}
}
