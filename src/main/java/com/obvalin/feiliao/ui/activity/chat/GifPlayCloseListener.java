/*
 * Title-bar handler for the GIF play screen. The left button is ignored and the right button
 * closes the activity with finish.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class GifPlayCloseListener implements TitleActionListener {
	final GifPlayActivity activity;

	GifPlayCloseListener(GifPlayActivity activity) {
		this.activity = activity;
	}

	public final void onLeftClick() {

	}

	public final void onRightClick() {
		this.activity.finish();
	}
}
