/*
 * Posted by ImageMessageListener. It refreshes the adapter item of the current image.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class RefreshImageRunnable implements Runnable {
	  final ImageMessageListener owner;
	
	  RefreshImageRunnable(ImageMessageListener listener) {
			owner = listener;
		}
		@Override
		public void run() {   
			owner.activity.imageAdapter.updateItemState(owner.activity.currentImage);

		}
	  
  };
