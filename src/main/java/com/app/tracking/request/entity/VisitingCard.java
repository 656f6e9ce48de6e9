/*
 * Holds a profile card that is either decoded from a Batch record or built with the no-argument
 * constructor and setters, and is encoded by toPacket. Decoding and encoding cover the same
 * fifteen type codes, so a decoded card written back out carries the same types in ascending
 * order, minus any absent field or negative number.
 */
package com.app.tracking.request.entity;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * A user's profile card: read from the body of a card reply (ReportRequest) and sent as the body of
 * a card upload (MessageSender). Value types follow the profile numbering of FeiliaoBuddy (3 name,
 * 4 mood, 5 portrait version, 11 voice mood version, 13 card version). Fields not received or not
 * set keep -1 for longs and null otherwise, and toPacket leaves them out.
 */
public final class VisitingCard
{
	String	name;
	String	nickName;
	String	gender;
	long	age					= -1L;
	String	birthday;
	/**
	 * Boxed so that null can mark an absent horoscope, since every byte value, zero and negative
	 * ones included, is a valid received value.
	 */
	Byte	horoscope;
	String	province;
	String	city;
	String	mood;
	long	moodUpdateTime		= -1L;
	long	background			= -1L;
	String	portraitSequence;
	long	portraitVersion		= -1L;
	long	voiceMoodVersion	= -1L;
	long	visitingCardVersion	= -1L;
	/** The paging cursor of the reply that carried this card. */
	long	cursor				= -1L;

	public VisitingCard()
	{
	}

	/**
	 * Fields start from the defaults above; types not listed, such as 1, are skipped, and a type
	 * that repeats keeps its last value.
	 */
	public VisitingCard(Batch packet)
	{
		for (Value v : packet.getValues())
		{
			switch (v.getType())
			{
			case 3:
				name = v.getString();
				break;
			case 4:
				mood = v.getString();
				break;
			case 5:
				portraitVersion = v.getLong();
				break;
			case 11:
				voiceMoodVersion = v.getLong();
				break;
			case 12:
				nickName = v.getString();
				break;
			case 13:
				visitingCardVersion = v.getLong();
				break;
			case 14:
				gender = v.getString();
				break;
			case 15:
				age = v.getLong();
				break;
			case 16:
				birthday = v.getString();
				break;
			case 17:
				// Only the first byte of the value is kept.
				horoscope = v.getBytes()[0];
				break;
			case 18:
				province = v.getString();
				break;
			case 19:
				city = v.getString();
				break;
			case 20:
				moodUpdateTime = v.getLong();
				break;
			case 21:
				background = v.getLong();
				break;
			case 22:
				portraitSequence = v.getString();
				break;
			}
		}
	}

	/** The card as one encoded record, the inverse of the Batch constructor. */
	public final Batch toPacket()
	{
		Batch packet = new Batch((byte) 1);
		addText(packet, 3, name);
		addText(packet, 4, mood);
		addNumber(packet, 5, portraitVersion);
		addNumber(packet, 11, voiceMoodVersion);
		addText(packet, 12, nickName);
		addNumber(packet, 13, visitingCardVersion);
		addText(packet, 14, gender);
		addNumber(packet, 15, age);
		addText(packet, 16, birthday);
		// Needs its own null check, since addNumber would drop negative bytes and a null Byte
		// cannot be unboxed.
		if (horoscope != null)
		{
			packet.add(new Value((byte) 17, horoscope.byteValue()));
		}
		addText(packet, 18, province);
		addText(packet, 19, city);
		addNumber(packet, 20, moodUpdateTime);
		addNumber(packet, 21, background);
		addText(packet, 22, portraitSequence);
		return packet;
	}

	private static void addText(Batch packet, int type, String text)
	{
		// Only null is skipped; an empty string is still sent.
		if (text != null)
		{
			packet.add(new Value((byte) type, text));
		}
	}

	private static void addNumber(Batch packet, int type, long number)
	{
		// Negative means unset, so the default -1 is left out while 0 is sent; for example
		// setAge(0) writes type 15 and setAge(-1) removes it.
		if (number >= 0)
		{
			packet.add(new Value((byte) type, number));
		}
	}

	/**
	 * The cursor is outside the encoding: neither the Batch constructor nor toPacket reads or
	 * writes it.
	 */
	public final void setCursor(long cursor)
	{
		this.cursor = cursor;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * nickName, moodUpdateTime and the three version fields have no setters, so they hold only
	 * what a decoded packet gave them, and toPacket sends those values back unchanged.
	 */
	public final String getNickName()
	{
		return nickName;
	}

	public final String getGender()
	{
		return gender;
	}

	public final void setGender(String gender)
	{
		this.gender = gender;
	}

	public final long getAge()
	{
		return age;
	}

	public final void setAge(long age)
	{
		this.age = age;
	}

	public final String getBirthday()
	{
		return birthday;
	}

	public final void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public final Byte getHoroscope()
	{
		return horoscope;
	}

	public final void setHoroscope(Byte horoscope)
	{
		this.horoscope = horoscope;
	}

	public final String getProvince()
	{
		return province;
	}

	public final void setProvince(String province)
	{
		this.province = province;
	}

	public final String getCity()
	{
		return city;
	}

	public final void setCity(String city)
	{
		this.city = city;
	}

	public final String getMood()
	{
		return mood;
	}

	public final void setMood(String mood)
	{
		this.mood = mood;
	}

	public final long getMoodUpdateTime()
	{
		return moodUpdateTime;
	}

	public final long getBackground()
	{
		return background;
	}

	public final void setBackground(long background)
	{
		this.background = background;
	}

	public final String getPortraitSequence()
	{
		return portraitSequence;
	}

	public final void setPortraitSequence(String portraitSequence)
	{
		this.portraitSequence = portraitSequence;
	}

	public final long getPortraitVersion()
	{
		return portraitVersion;
	}

	public final long getVoiceMoodVersion()
	{
		return voiceMoodVersion;
	}

	public final long getVisitingCardVersion()
	{
		return visitingCardVersion;
	}
}
