package com.app.tracking.request.entity;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * One logon (splash) image offered by the server (LookupRequest), shown between its start and end
 * time (ms since 1970) and downloaded in pieces of packageSize bytes. Types: 1 image id, 2 file
 * size, 3 package size, 4 start time, 5 end time, 6 level.
 */
public final class ImageInfo
{
	long	imageId;
	long	fileSize;
	long	packageSize;
	long	startTime;
	long	endTime;
	int		level;

	public ImageInfo(Batch packet)
	{
		for (Value v : packet.getValues())
		{
			switch (v.getType())
			{
			case 1:
				imageId = v.getLong();
				break;
			case 2:
				fileSize = v.getLong();
				break;
			case 3:
				packageSize = v.getLong();
				break;
			case 4:
				startTime = v.getLong();
				break;
			case 5:
				endTime = v.getLong();
				break;
			case 6:
				level = (int) v.getLong();
				break;
			}
		}
	}

	public final long getImageId()
	{
		return imageId;
	}

	public final long getFileSize()
	{
		return fileSize;
	}

	public final long getPackageSize()
	{
		return packageSize;
	}

	public final long getStartTime()
	{
		return startTime;
	}

	public final long getEndTime()
	{
		return endTime;
	}

	public final int getLevel()
	{
		return level;
	}
}
