/*
 * Loads contact photos on one background thread and caches them as bitmaps keyed by contact id.
 * Callers queue a ContactEntry with request. run takes entries from the blocking queue, reads the
 * photo through PhoneContactReader, decodes it and stores it together with the entry's priority.
 * getBitmap only reads the cache, so it returns null until the thread has handled the request.
 * Nothing is loaded until the single instance's thread is started.
 */
package com.obvalin.feiliao.datastruct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.PhoneContactReader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 图片读取加载器
 */
public class ThumbnailLoader extends Thread {
	private static ThumbnailLoader instance = null;
	private Context context = null;
	
	/**
	 * Both maps are wrapped as synchronized because the loader thread writes them while callers
	 * read them.
	 */
	private Map<Long, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
	private Map<Long, Integer> hashCache = Collections.synchronizedMap(new HashMap<Long, Integer>()); 
	private LinkedBlockingQueue<ContactEntry> pendingRequests = new LinkedBlockingQueue<ContactEntry>();
	
	
	private ThumbnailLoader() {
		context = AppCore.getInstance().getAppContext();
	}
	
	/** 获取单例对象实例 */
	public static final ThumbnailLoader getInstance() {
		if (instance == null) {
			synchronized (ThumbnailLoader.class) {
				if (instance == null) {
					instance = new ThumbnailLoader();
				}
			}
		}
		return instance;
	}
	
	/** 获取图片 */
	public final Bitmap getBitmap(Long contactId) {
		return bitmapCache.get(contactId);
	}
	
	/** 请求图片，由加载器执行读取 */
	public final void request(ContactEntry entry) {
		try {
			// An entry is queued only if no priority is cached for the contact or the cached one
			// differs, the entry is not already queued, and no bitmap entry exists for the
			// contact. The queue check depends on ContactEntry's equals.
			if (!hashCache.containsKey(new Long(entry.getContactId()))
					|| hashCache.get(entry.getContactId()) != entry.getPriority()) {
			
				if (!pendingRequests.contains(entry) && !bitmapCache.containsKey(entry.getContactId())) {
					pendingRequests.put(entry);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/** 循环读取缓存 */
	@Override
	public void run() {
		super.run();
		
		ContactEntry entry = null;
		while (true) {
			try {
				entry = pendingRequests.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				entry = null;
			}
			
			// Skips contacts that already have a bitmap; a contact stored with a null bitmap
			// passes this check again.
			if (bitmapCache.get(entry.getContactId()) == null) {
				byte[] bs = PhoneContactReader.loadContactPhoto(context.getContentResolver(), entry.getContactId());

				Bitmap bmp = null;
				if (bs != null && bs.length > 0) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four, halving the memory of each
					// cached photo.
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length, options);
				}
				
				// A contact without a photo is stored with a null bitmap, so request's containsKey
				// check stops it being queued again while getBitmap keeps returning null.
				bitmapCache.put(entry.getContactId(), bmp);
				hashCache.put(entry.getContactId(), entry.getPriority());
			}
		}
	}
}
