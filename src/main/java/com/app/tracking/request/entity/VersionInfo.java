/*
 * Decodes one server record into five numeric fields by the type code of each value and exposes
 * them only through getters, with no setters and no encoder.
 */
package com.app.tracking.request.entity;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * One chat theme offered by the server (SearchRequest). Types: 1 server id, 2 theme index,
 * 3 version, 4 picture size, 5 piece size.
 */
public final class VersionInfo
{
	long	serverId;
	long	themeIndex;
	long	version;
	long	pictureSize;
	long	pieceSize;

	public VersionInfo(Batch packet)
	{
		for (Value v : packet.getValues())
		{
			// Types outside 1 to 5 are skipped, an absent type leaves its field at 0, and a
			// repeated type keeps the last value read.
			switch (v.getType())
			{
			case 1:
				serverId = v.getLong();
				break;
			case 2:
				themeIndex = v.getLong();
				break;
			case 3:
				version = v.getLong();
				break;
			case 4:
				pictureSize = v.getLong();
				break;
			case 5:
				pieceSize = v.getLong();
				break;
			}
		}
	}

	public final long getServerId()
	{
		return serverId;
	}

	public final long getThemeIndex()
	{
		return themeIndex;
	}

	public final long getVersion()
	{
		return version;
	}

	public final long getPictureSize()
	{
		return pictureSize;
	}

	public final long getPieceSize()
	{
		return pieceSize;
	}
}
