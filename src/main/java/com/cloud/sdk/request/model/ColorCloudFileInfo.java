package com.cloud.sdk.request.model;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * One file in the user's cloud store, read from a FileQuery record: 1 content id, 2 name, 3 size,
 * 4 update time (ms), 5 thumbnail URL. Absent numbers are null.
 */
public final class ColorCloudFileInfo
{
	private String contentId;
	private String contentName;
	private Long contentSize;
	private Long updateTime;
	private String thumbnailUrl;

	public ColorCloudFileInfo(Batch record)
	{
		for (Value v : record.getValues())
		{
			switch (v.getType())
			{
			case 1:
				contentId = v.getString();
				break;
			case 2:
				contentName = v.getString();
				break;
			case 3:
				contentSize = Long.valueOf(v.getLong());
				break;
			case 4:
				updateTime = Long.valueOf(v.getLong());
				break;
			case 5:
				thumbnailUrl = v.getString();
				break;
			}
		}
	}

	public final String getContentId()
	{
		return contentId;
	}

	public final String getContentName()
	{
		return contentName;
	}

	public final Long getContentSize()
	{
		return contentSize;
	}

	public final Long getUpdateTime()
	{
		return updateTime;
	}

	public final String getThumbnailUrl()
	{
		return thumbnailUrl;
	}
}
