package com.app.tracking.request.entity;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * A user found by a people search or a nearby query. Value types follow the profile numbering of
 * VisitingCard (1 user id, 3 name, 4 mood, 5 portrait version, 11 voice mood version, 14 gender,
 * 18 province, 19 city, 22 portrait sequence), plus 23 location and 24 time span. Fields not
 * received keep -1 for longs and null for text.
 */
public final class UserInfo4Interaction
{
	long	userId				= -1L;
	String	name;
	String	mood;
	long	portraitVersion		= -1L;
	long	voiceMoodVersion	= -1L;
	String	gender;
	String	province;
	String	city;
	String	portraitSequence;
	String	location;
	String	timeSpan;

	private UserInfo4Interaction()
	{
	}

	public static UserInfo4Interaction fromPacket(Batch packet)
	{
		UserInfo4Interaction info = new UserInfo4Interaction();
		for (Value v : packet.getValues())
		{
			switch (v.getType())
			{
			case 1:
				info.userId = v.getLong();
				break;
			case 3:
				info.name = v.getString();
				break;
			case 4:
				info.mood = v.getString();
				break;
			case 5:
				info.portraitVersion = v.getLong();
				break;
			case 11:
				info.voiceMoodVersion = v.getLong();
				break;
			case 14:
				info.gender = v.getString();
				break;
			case 18:
				info.province = v.getString();
				break;
			case 19:
				info.city = v.getString();
				break;
			case 22:
				info.portraitSequence = v.getString();
				break;
			case 23:
				info.location = v.getString();
				break;
			case 24:
				info.timeSpan = v.getString();
				break;
			}
		}
		return info;
	}

	public final long getUserId()
	{
		return userId;
	}

	public final String getName()
	{
		return name;
	}

	public final String getMood()
	{
		return mood;
	}

	public final long getPortraitVersion()
	{
		return portraitVersion;
	}

	public final long getVoiceMoodVersion()
	{
		return voiceMoodVersion;
	}

	public final String getGender()
	{
		return gender;
	}

	public final String getProvince()
	{
		return province;
	}

	public final String getCity()
	{
		return city;
	}

	public final String getPortraitSequence()
	{
		return portraitSequence;
	}

	public final String getLocation()
	{
		return location;
	}

	public final String getTimeSpan()
	{
		return timeSpan;
	}
}
