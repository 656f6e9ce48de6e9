/*
 * Manages chat background themes: server-listed thumbnails and locally added images kept as
 * FileTransfer records, persisted through SessionThemeDao, plus a small soft-referenced bitmap
 * cache. A search started by addImage answers in onListReceived, which turns unseen server ids
 * into thumbnail records and queues them in pendingItems. The queue runs one transfer at a time:
 * startTransfer on the head, then onTaskDone drops it and moves on, with busy marking an active
 * run. getBackground serves a chat's bitmap from the cache or decodes it, falling back to the
 * default background, and reload rebuilds both record lists from the store by progress value.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.request.SearchRequest;
import com.app.tracking.request.entity.VersionInfo;
import com.obvalin.feiliao.dao.SessionThemeDao;
import com.obvalin.feiliao.datastruct.FileTransfer;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.chat.BaseChatActivity;
import com.obvalin.feiliao.ui.activity.chat.support.CustomChatLinearLayout;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ChatThemeManager extends SearchRequest{

	/**
	 * Cache subfolder of the image directory; the thumbnail and image paths built in
	 * onListReceived start here.
	 */
	public static final String themeDir = AppPaths.imageDir + ".Theme/";
    /**
     * Records with progress 1: thumbnails listed by the server, matched against new lists by
     * offset (the server id).
     */
    private ArrayList thumbItems = new ArrayList();
    /**
     * Records with progress 2: images registered locally through addTheme.
     */
    private ArrayList imageItems = new ArrayList();
    /**
     * Transfer queue whose head is the running transfer; enqueue keeps offsets unique within it.
     */
    private ArrayList pendingItems = new ArrayList();
    private ThemeCallback listener = null;
	/**
	 * True while the queue is being drained, so startProcessing is not called again on a running
	 * queue.
	 */
	private boolean busy = false;
	private SessionThemeDao themeStore = null;
	
	// 缓存信息
	private ArrayList cacheOrder;
	/**
	 * Ids in cacheOrder, oldest first, map here to SoftReferences of {bitmap, path} arrays, so the
	 * GC may clear a bitmap under memory pressure.
	 */
	private HashMap cacheMap;
	/**
	 * At most cacheLimit + 1 entries are held; see cacheBackground.
	 */
	private int cacheLimit = 10;
	
	public ChatThemeManager() {
		super();
		FileUtils.createDirs(AppPaths.imageDir + ".Theme/");
		themeStore = new SessionThemeDao();
		cacheOrder = new ArrayList();
		cacheMap = new HashMap();
	}

    /**
     * Skips an item whose offset is already queued, so a thumbnail still waiting is not queued a
     * second time.
     */
    private void enqueue(FileTransfer item) {
       synchronized (this) {
            for (int i = 0; i < pendingItems.size(); ++i) {
                if (((FileTransfer) pendingItems.get(i)).getOffset() == item.getOffset())
                    return;
            }
            pendingItems.add(item);
        }
    }

    private void cacheBackground(Long id, Object[] background)
    {
        SoftReference reference = new SoftReference(background);
        // id is a Long, so remove(Object) is chosen over remove(int), and the id moves to the most
        // recent end.
        if (this.cacheOrder.contains(id))
        {
          this.cacheOrder.remove(id);
          this.cacheOrder.add(id);
          this.cacheMap.put(id, reference);
        }
        else
        {
          // Evict the oldest entry; an entry for id 0 at the head is spared
          if (this.cacheOrder.size() == this.cacheLimit + 1)
            if (((Long)this.cacheOrder.get(0)).longValue() != 0L)
            {
              Long evicted = (Long)this.cacheOrder.remove(0);
              this.cacheMap.remove(evicted);
            }
            else
            {
              Long evicted = (Long)this.cacheOrder.remove(1);
              this.cacheMap.remove(evicted);
            }
          // With cacheLimit 10, eviction starts once 11 ids are held, so after this add the cache
          // holds 11 again.
          this.cacheMap.put(id, reference);
          this.cacheOrder.add(id);
        }
    }

    /**
     * Returns {bitmap, key}, where key is the theme's save path, or null for the default
     * background (id -1); returns null only when decoding runs out of memory. A missing theme
     * image shows a toast, resets the activity's background and falls back to the custom
     * background path, then to the built-in drawable, while key still holds the missing path.
     */
    private Object[] loadBackground(BaseChatActivity activity, Long id) {
    	Bitmap bitmap = null;
    	String key = null;
    	try {
    		if (id == -1) {
    			bitmap = BitmapFactory.decodeFile(CustomChatLinearLayout.backgroundPath);
    			if(null == bitmap) {
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.chat_activity_bg);
				}
    		}
    		else {
    			FileTransfer theme = findItem(id);
				key = theme.getSavePath();
    			bitmap = BitmapUtils.decodeFile(key);
    			if(null == bitmap) {
    				ToastUtils.showShortResource(R.string.chat_init_chat_bg_image_not_exist);
    				activity.resetChatBackground();
					bitmap = BitmapFactory.decodeFile(CustomChatLinearLayout.backgroundPath);
					if(null == bitmap) {
						bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.chat_activity_bg);
					}
    			}
    		}
    	}
    	catch (OutOfMemoryError error) { 
    		Logger.logError(" SessionThemeManager-> loadChatBgResourceByThemeIndex \n" + error);
    		return null;
    	}
        return new Object[] { bitmap, key };
    }

    /**
     * Registers a locally chosen image as a progress-2 record with offset, message id and version
     * set to 0, stores it, and returns the message id as read after insertSessionTheme.
     */
    public final long addTheme(String url, String imagePath) {
    	FileTransfer item = new FileTransfer();
    	item.setOffset(0L);
    	item.setMessageId(0L);
    	item.setVersion(0L);
        item.setProgress(2);
        item.setLocalPath(url);
        item.setSavePath(imagePath);
        imageItems.add(item);
        themeStore.insertSessionTheme(item);
        return item.getMessageId();
    }

    /**
     * Matches on message id, searching thumbnails first and then images; returns null when neither
     * list matches.
     */
    public final FileTransfer findItem(long id) {
    	Iterator iterator;
    	FileTransfer item;
    	for (iterator = this.thumbItems.iterator(); iterator.hasNext(); ) {
    		item = (FileTransfer) iterator.next();
    		if (id == item.getMessageId())
    			return item;
    	}
    	for (iterator = this.imageItems.iterator(); iterator.hasNext(); ) {
    		item = (FileTransfer) iterator.next();
    		if (id == item.getMessageId())
        		return item;
      }
      return null;
    }

    @Override
	public final void onFailure() {
    	if(null != this.listener) this.listener.onRefresh();
	}

    public static String getThemeDir() {
    	return themeDir;
    }
    
    public final ThemeCallback getListener() {
    	return listener;
    }

    private void startProcessing() {
        busy = true;
        processNext();
    }

    public final void setListener(ThemeCallback l) {
    	this.listener = l;
    }

    private void processNext() {
        if (this.pendingItems.size() > 0)
        	((FileTransfer) this.pendingItems.get(0)).startTransfer();
        else
          this.busy = false;
    }

    public final void clearListener() {
    	this.listener = null;
    }

    /**
     * Passes the last thumbnail's offset to the search, or 0 when there are no thumbnails; the
     * answer comes back in onListReceived or onFailure.
     */
    public final void addImage(String url) {
    	if(this.thumbItems.size() > 0) {
    		requestSearch(((FileTransfer)thumbItems.get(this.thumbItems.size()-1)).getOffset(), url);
    	} else {
    		requestSearch(0L, url);
    	}
    }

    /**
     * Server ids already present as thumbnails are skipped. A new id such as 42 gets local path
     * themeDir + "Thumb42.jpg" and save path themeDir + "Image42.jpg", and it joins both
     * thumbItems and the queue.
     */
    @Override
	public final void onListReceived(List list) {
    	FileTransfer info;
    	for (Object obj : list) {
    		VersionInfo vi = (VersionInfo) obj;
    		long version = vi.getServerId();
    		info = null;
    		for (Iterator it = this.thumbItems.iterator(); it.hasNext(); ) {
    			info = (FileTransfer) it.next();
    			if(version == info.getOffset()) {
    				break;
    			} else {
    				info = null;
    			}
    		}
    		if(null == info) {
    			info = new FileTransfer();
    			info.setOffset(vi.getServerId());
    			info.setMessageId(vi.getThemeIndex());
    			info.setVersion(vi.getVersion());
    			info.setTotalSize(vi.getPictureSize());
    			info.setChunkSize(vi.getPieceSize());
    			info.setProgress(1);
    			info.setLocalPath(new StringBuilder(getThemeDir()).append("Thumb").append(Long.valueOf(vi.getServerId()).toString()).append(".jpg").toString());
    			info.setSavePath(new StringBuilder(getThemeDir()).append("Image").append(Long.valueOf(vi.getServerId()).toString()).append(".jpg").toString());
    			thumbItems.add(info);
    			enqueue(info);
    		}
    	}
    	// Writes the whole pending queue, including items queued earlier. It then starts the queue
    	// if idle and tells the listener.
    	themeStore.insertSessionThemes(pendingItems);
    	if(!this.busy) this.startProcessing();
    	if(null != this.listener) this.listener.onPendingChanged(pendingItems);
    }

    /**
     * Records whose progress is neither 1 nor 2 are left out of both lists.
     */
    public final void reload() {
	    this.thumbItems.clear();
	    this.imageItems.clear();
	    
	    List s = themeStore.loadSessionThemes();
	    FileTransfer info = null;
	    for (Iterator it = s.iterator(); it.hasNext(); ) {
	    	info = (FileTransfer)it.next();
	    	if(info.getProgress() == 1) {
	    		thumbItems.add(info);
	    	} else 
	    	if(info.getProgress() == 2) {
	    		imageItems.add(info);
	    	}
	    }
    }

    /**
     * Decodes again when the id is not cached, when its soft reference was cleared, or when it
     * holds no bitmap; an out-of-memory load returns null and is not cached.
     */
    public final Object[] getBackground(BaseChatActivity activity, Long id) {
    	SoftReference cache = (SoftReference) cacheMap.get(id);
    	Object[] bg = null;
    	if(null == cache) {
    		bg = loadBackground(activity, id);
    		if(null != bg)
    			cacheBackground(id, bg);
    	} else {
    		bg = (Object[]) cache.get();
    		if(null == bg || null == bg[0]) {
    			bg = loadBackground(activity, id);
        		if(null != bg) cacheBackground(id, bg);
    		}
    	}
    	return bg;
    }

    /**
     * Returns a new list holding every thumbnail, queues those whose thumbnail file is missing,
     * and then starts the queue if idle.
     */
    public final List getThumbItems() {
    	ArrayList list = new ArrayList();
    	for (Iterator iterator = thumbItems.iterator(); iterator.hasNext(); ) {
    		FileTransfer item = (FileTransfer) iterator.next();
    		if(!new File(item.getLocalPath()).exists()) {
    			enqueue(item);
    		}
    		list.add(item);
    	}
    	if(!this.busy) this.startProcessing();
    	return list;
	}

    /**
     * Drops the finished head transfer and starts the next one, or clears busy when the queue is
     * empty.
     */
    public final void onTaskDone() {
        synchronized (this) {
            this.pendingItems.remove(0);
            this.processNext();
        }
    }
}
