package com.chat.sdk.request.location;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

import java.util.Locale;

/**
 * The phone's own location (LocationFetcher): the serving cell and, when there is a fix, the
 * position stored as (90 - latitude) and (180 - longitude) times 1e6, so never negative.
 */
public final class ClientLocation
{
	private int cid;
	private int lac;
	private int mcc;
	private int mnc;
	private String networkType = "";
	/** -1 until set. */
	private long latitude = -1L;
	private long longitude = -1L;

	public ClientLocation()
	{
	}

	public ClientLocation(int cid, int lac, int mcc, int mnc, String networkType)
	{
		this.cid = cid;
		this.lac = lac;
		this.mcc = mcc;
		this.mnc = mnc;
		this.networkType = networkType;
	}

	public final void setLatitude(long latitude)
	{
		this.latitude = latitude;
	}

	public final void setLongitude(long longitude)
	{
		this.longitude = longitude;
	}

	/** The position in degrees as text, e.g. "39.900000, 116.400000"; empty without a fix. */
	public final String getDescription()
	{
		if (latitude < 0 || longitude < 0)
		{
			return "";
		}
		return String.format(Locale.US, "%.6f, %.6f", 90D - latitude / 1000000D, 180D - longitude / 1000000D);
	}

	/** The record ServiceClient sends: 1 cid, 2 lac, 3 mcc, 4 mnc, 5 network type, 6 and 7 the position when set. */
	public final Batch toPacket()
	{
		Batch packet = new Batch((byte) 1);
		packet.add(new Value((byte) 1, cid));
		packet.add(new Value((byte) 2, lac));
		packet.add(new Value((byte) 3, mcc));
		packet.add(new Value((byte) 4, mnc));
		packet.add(new Value((byte) 5, networkType));
		if (latitude >= 0 && longitude >= 0)
		{
			packet.add(new Value((byte) 6, latitude));
			packet.add(new Value((byte) 7, longitude));
		}
		return packet;
	}
}
