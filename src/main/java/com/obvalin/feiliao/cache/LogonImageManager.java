/*
 * Creates the logon image directory on external storage, turns each received ImageInfo into a
 * SubstituteLogonImage whose file path is built from its id, and keeps two lists. allImages is a
 * download queue in arrival order, and only its head is downloaded. visibleImages holds the images
 * whose time window contains the current time, highest level first. onListReceived fills both
 * lists, removeFirst moves on to the next download, and reload rebuilds visibleImages from
 * LogonImageDao.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.LookupRequest;
import com.app.tracking.request.entity.ImageInfo;
import com.obvalin.feiliao.dao.LogonImageDao;
import com.obvalin.feiliao.datastruct.SubstituteLogonImage;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LogonImageManager extends LookupRequest
{
  private ArrayList visibleImages = new ArrayList();

  private ArrayList allImages = new ArrayList();
  private LogonImageSource current = null;
  /**
   * Set when downloading starts and cleared only when showFirst finds allImages empty, so lists
   * received in the meantime only join the queue.
   */
  private boolean loading = false;
  private LogonImageDao imageStore = null;

  public LogonImageManager()
  {
    FileUtils.createDirs(StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + ".LogonImageDir" + "/");
    this.imageStore = new LogonImageDao();
  }

	/**
	 * Appends to visibleImages without clearing it. Bounds are inclusive: with start 100, end 200
	 * and now 200, the image is kept.
	 */
	private void filterActive(List images)
	{
		Iterator iterator = images.iterator();
		while (true)
		{
			if (!iterator.hasNext())
			{
				sortByPriority();
				return;
			}
			SubstituteLogonImage image = (SubstituteLogonImage)iterator.next();
			long now = System.currentTimeMillis();
			if ((now >= image.getStartTime()) && (now <= image.getEndTime()))
				visibleImages.add(image);
		}
	}

  private void showFirst()
  {
    // The next download starts only when removeFirst drops this head.
    if (this.allImages.size() > 0)
    {
        ((SubstituteLogonImage)this.allImages.get(0)).download();
    }
    else
    {
      this.loading = false;
    }
  }

  private void sortByPriority() {
    Collections.sort(this.visibleImages, new ImagePriorityComparator());
  }

  @Override
  public final void onFailure()
  {
    Logger.logDebugWithTag("LogonImageManager", "getImageListFailed");
  }

  @Override
  public final void onListReceived(List list)
  {
    ArrayList received = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
        ImageInfo info = (ImageInfo)list.get(i);
        SubstituteLogonImage image = new SubstituteLogonImage();
        image.setId(info.getImageId());
        image.setSize(info.getFileSize());
        image.setPackageSize(info.getPackageSize());
        image.setFilePath(StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + ".LogonImageDir/LogonImage" + Long.valueOf(info.getImageId()).toString() + ".jpg");
        image.setStartTime(info.getStartTime());
        image.setEndTime(info.getEndTime());
        image.setLevel(info.getLevel());
        received.add(image);
        allImages.add(image);
    }
    filterActive(received);
    if (!loading)
    {
      loading = true;
      showFirst();
    }
  }

  public final LogonImageSource getCurrent() {
    return this.current;
  }

  public final LogonImageDao getImageStore() {
    return this.imageStore;
  }

  public final void reload() {
	// Unlike filterActive, this clears the visible list first, so the stored images replace what
	// was there.
	this.visibleImages.clear();
	List list = imageStore.listLogonImages();
	Iterator iterator = list.iterator();
	while (true)
	{
		if (!iterator.hasNext())
		{
			sortByPriority();
			return;
		}
		SubstituteLogonImage image = 
				(SubstituteLogonImage)iterator.next();
		long now = System.currentTimeMillis();
		if ((now >= image.getStartTime()) && (now <= image.getEndTime()))
			visibleImages.add(image);
	}
  }

  public final List getVisibleImages() {
    // A shallow copy: callers cannot change the internal list, but they share the image objects.
    return (List)this.visibleImages.clone();
  }

  public final void removeFirst()
  {
    synchronized (this)
    {
      // Throws when the queue is already empty.
      this.allImages.remove(0);
      showFirst();
      return;
    }
  }
}
