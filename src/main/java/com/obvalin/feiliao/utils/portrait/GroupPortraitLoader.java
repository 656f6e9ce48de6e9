/*
 * Requests a group portrait by the request's id through PageLoader and waits with await(10) for
 * GroupPortraitListener's countDown. It then returns the bitmap the listener stored, or null if
 * none was stored.
 */
package com.obvalin.feiliao.utils.portrait;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.image.ImageHolder;
import com.obvalin.feiliao.utils.imagecache.ImageTask;
import com.b.a.request.PageLoader;

public class GroupPortraitLoader extends ImageTask {

	public final static String TAG = GroupPortraitLoader.class.getSimpleName();
	/**
	 * Written by GroupPortraitListener and read after await returns; it stays null when only a
	 * missing notice arrives.
	 */
	Bitmap bitmap = null;

	@Override
	public final Bitmap decode() {
		PageLoader requester = new PageLoader();
		ImageHolder holder = request;
		requester.setListener(new GroupPortraitListener(this));
		requester.requestPortrait(holder.id);
		await(10);
		return bitmap;
	}


}
