/*
 * Handles the group portrait reply for a GroupPortraitLoader. Portrait bytes are decoded into the
 * loader's bitmap. Both a reply and a missing-portrait notice call countDown so that the loader's
 * wait can end.
 */
package com.obvalin.feiliao.utils.portrait;

import android.graphics.BitmapFactory;

import com.obvalin.feiliao.utils.Logger;
import com.obdavio.client.request.listener.TickListener;

final class GroupPortraitListener implements TickListener {
	
	final GroupPortraitLoader loader;
	GroupPortraitListener(GroupPortraitLoader l) {
		loader = l;
	}
	@Override
	public void onPortraitMissing(long id) {
		loader.countDown();
	}
	@Override
	public void onPortrait(long id, byte[] data) {
		// decodeByteArray returns null for bytes it cannot decode, and decode then returns that
		// null.
		loader.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Logger.logDebugWithTag(GroupPortraitLoader.TAG, "downloadGroupPortrait" + " condition.countDown();");
		loader.countDown();
	}
}
