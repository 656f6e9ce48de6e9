/*
 * Receives portrait replies for an ObvalinPortraitLoader. Data is decoded into the loader's bitmap
 * and logged with the contact's id and name. A no-data notice also counts down so the loader stops
 * waiting. Profile callbacks are ignored.
 */
package com.obvalin.feiliao.utils.portrait;

import android.graphics.BitmapFactory;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.Logger;
import com.client.app.request.contact.FetionBuddy;
import com.obdavio.client.request.listener.MessageListener;

final class ObvalinPortraitListener implements MessageListener {
	final ObvalinPortraitLoader loader;
	private final PortraitItem item;

	ObvalinPortraitListener(ObvalinPortraitLoader l,PortraitItem item) {
		loader = l;
		this.item = item;
	}

	@Override
	public void onProfileStatus(byte flag) {
	}

	@Override
	public void onPortraitData(byte[] bytes) {
		// The loader returns this bitmap after await; it is null when the bytes are not a
		// decodable image.
		loader.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		
		 Logger.logDebugWithTag(ObvalinPortraitLoader.TAG, "downloadObvalinPortrait" + " condition.countDown();" +"  userId =  "+item.getContactId()+"\tname = "+item.getDisplayName()+ " valueSize = "+ bytes.length);
		loader.countDown();
	}

	@Override
	public void onNoPortraitData() {
		loader.countDown();
	}

	@Override
	public void onProfile(FetionBuddy buddy) {
	}
}
