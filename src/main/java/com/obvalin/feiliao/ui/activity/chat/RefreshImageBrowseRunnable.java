/*
 * Posted to uiHandler by ImageBrowseCallback. It refreshes the adapter item of the image currently
 * being browsed.
 */
package com.obvalin.feiliao.ui.activity.chat;

/**
 * 更新图片浏览的Runnable
 *
 */
final class RefreshImageBrowseRunnable implements Runnable {

	  final ImageBrowseCallback owner;
	
	  RefreshImageBrowseRunnable(ImageBrowseCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.imageAdapter.updateItemState(owner.activity.currentImage);
		}
	  
  };
