/*
 * After a search query is stored, clears the old search state and rebuilds the sectioned list on
 * the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SearchFinishRunnable implements Runnable {

    final SearchThread thread;

    SearchFinishRunnable(SearchThread thread) {
        this.thread = thread;
    }

   @Override
   public void run() {
        ChatContactListActivity.clearSearchState(thread.activity);
        thread.activity.buildSectionedList();
    }
}
