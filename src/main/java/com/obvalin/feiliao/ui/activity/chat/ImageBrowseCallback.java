/*
 * Watches for removed messages while images are being browsed. When a type-3 message removal
 * carries the currently shown image's id, it posts a RefreshImageBrowseRunnable to uiHandler.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.ui.activity.chat.listener.ChatMessageListener;

/**
 * 图片浏览的回调
 */
final class ImageBrowseCallback extends ChatMessageListener{
	
	ImageBrowseCallback(ImageBrowseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onMessageRemoved(BaseMessage msg) {
		// && short-circuits, so the ImageMessage cast runs only after the type check passes.
		if ((msg.getMessageType() == 3)
				&& (((ImageMessage) msg).getMessageId() == activity.currentImage.getMessageId())) {
			activity.uiHandler.post(new RefreshImageBrowseRunnable(this));
		}
	}

	final ImageBrowseActivity activity;
	
}
