/*
 * Finds the profile entry for the request id and asks PortraitHandler for that contact's portrait
 * at size 120, keyed by contact id and portrait CRC. It then waits with await(10) for
 * ObvalinPortraitListener and returns the bitmap the listener stored.
 */
package com.obvalin.feiliao.utils.portrait;

import android.graphics.Bitmap;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.imagecache.ImageTask;
import com.client.app.request.contact.PortraitHandler;

import java.util.concurrent.CountDownLatch;

public class ObvalinPortraitLoader extends ImageTask {

	public final static String TAG = ObvalinPortraitLoader.class.getSimpleName();
	Bitmap bitmap = null;

	@Override
	public final Bitmap decode() {
		latch = new CountDownLatch(1);
		PortraitHandler handler = new PortraitHandler();
		handler.setSize(120);
		PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(request.id);
		handler.setListener(new ObvalinPortraitListener(this, item));
		// When there is no profile entry, no request is sent, so bitmap keeps its current value,
		// which is null for a new loader.
		if(item != null){
			handler.sendPortraitData(item.getContactId(), item.getPortraitCrc());
		}
		await(10);
		return bitmap;
	}
}
