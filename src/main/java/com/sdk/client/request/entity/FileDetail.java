package com.sdk.client.request.entity;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.Value;

/**
 * One emoticon of a package (EntryCache, EmoticonDao): its package id (fileId), the gif file
 * (fileName), the icon file (thumbUrl), its md5 key (bigThumbUrl, by which it is looked up), size,
 * order in the package (order), whether the icon is local (hasThumb), the download state
 * (downloadState: 0 none or failed, 1 loading, 2 loaded) and the icon state (iconState).
 */
public final class FileDetail
{
	private long fileId;
	private String fileName;
	private String thumbUrl;
	private String bigThumbUrl;
	private int width;
	private int height;
	private int order;
	private boolean hasThumb;
	private int downloadState;
	private long iconState;

	public FileDetail()
	{
	}

	/**
	 * An emoticon of the package profile: the record holds 1 md5 (bytes), 2 gif file name, 3 icon
	 * file name, 4 width, 5 height, 6 order; the files lie in dir.
	 */
	public FileDetail(long packageId, String dir, LongValue record)
	{
		this.fileId = packageId;
		Batch batch = Decoder.decodeAll(record.getBytes());
		for (Value v : batch.getValues())
		{
			switch (v.getType())
			{
			case 1:
				bigThumbUrl = v.getHexString().toUpperCase();
				break;
			case 2:
				fileName = dir + v.getString();
				break;
			case 3:
				thumbUrl = dir + v.getString();
				hasThumb = true;
				break;
			case 4:
				width = (int) v.getLong();
				break;
			case 5:
				height = (int) v.getLong();
				break;
			case 6:
				order = (int) v.getLong();
				break;
			}
		}
	}

	public final long getFileId()
	{
		return fileId;
	}

	public final void setFileId(long fileId)
	{
		this.fileId = fileId;
	}

	public final String getFileName()
	{
		return fileName;
	}

	public final void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public final String getThumbUrl()
	{
		return thumbUrl;
	}

	public final void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}

	public final String getBigThumbUrl()
	{
		return bigThumbUrl;
	}

	public final void setBigThumbUrl(String bigThumbUrl)
	{
		this.bigThumbUrl = bigThumbUrl;
	}

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final int getOrder()
	{
		return order;
	}

	public final boolean hasThumb()
	{
		return hasThumb;
	}

	public final void setHasThumb(boolean hasThumb)
	{
		this.hasThumb = hasThumb;
	}

	public final int getDownloadState()
	{
		return downloadState;
	}

	public final void setDownloadState(int downloadState)
	{
		this.downloadState = downloadState;
	}

	public final void setIconState(long iconState)
	{
		this.iconState = iconState;
	}
}
