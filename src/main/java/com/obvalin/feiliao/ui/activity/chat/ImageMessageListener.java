package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.ChatSessionListener;

final class ImageMessageListener implements ChatSessionListener {
	
	ImageMessageListener(ImageBrowseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onEnd() {
	
	}

	@Override
	public void onResult(AudioMessage msg, boolean ret) {

	}

	@Override
	public void onSent(AudioMessage msg) {

	}

	@Override
	public void onData(AudioMessage msg, byte[] buf) {

	}

	@Override
	public void onUpdate(BaseMessage msg) {

	}

	@Override
	public void onRemove(BaseMessage msg) {
		// Only removal acts. The type test runs first, so the ImageMessage cast is reached only
		// for type 3. A match with the current image's id posts a refresh to uiHandler.
		if ((msg.getMessageType() == 3) && activity.currentImage != null
				&& (((ImageMessage) msg).getMessageId() == activity.currentImage.getMessageId())) {
			activity.uiHandler.post(new RefreshImageRunnable(this));
		}
	}
	
	final ImageBrowseActivity activity;
}
