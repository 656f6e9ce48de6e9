/*
 * Runs on the UI thread and reloads the star list without forcing, so the list is rebuilt only if
 * it is empty.
 */
package com.obvalin.feiliao.ui.activity.starlist;

final class RefreshListRunnable implements Runnable {
    final ContactChangeListener owner;

    RefreshListRunnable(ContactChangeListener owner) {
        this.owner = owner;
    }

	  @Override
	  public final void run() {
		  // 刷新列表
		  owner.activity.reloadList(false);
	  }
}
