package com.protocol.client.request.note;

import com.b.a.transfer.FileSession;
import com.b.a.transfer.Transfer;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * A note picked from the notes board (SyncCallback.getEntry), read from its record: 1 note id,
 * 2 sender, 3 sender's name, 4 gender, 5 province, 6 text, 7 flag (1 = official note), 8 URL,
 * 9 type (1 text, 2 image, 3 voice); an image or voice note adds 0x10 its token, 0x11 its size,
 * 0x12 the image's piece size or the voice's length, 0x13 the image's file name.
 */
public final class NoteInfo
{
	private long noteId;
	private long userId;
	private String name;
	private String gender;
	private String province;
	private String noteMessage;
	private int noteFlag;
	private String noteText;
	private int noteType;
	private byte[] token;
	private long size;
	private long extent;
	private String fileName;

	public NoteInfo(Batch record)
	{
		for (Value v : record.getValues())
		{
			switch (v.getType())
			{
			case 1:
				noteId = v.getLong();
				break;
			case 2:
				userId = v.getLong();
				break;
			case 3:
				name = v.getString();
				break;
			case 4:
				gender = v.getString();
				break;
			case 5:
				province = v.getString();
				break;
			case 6:
				noteMessage = v.getString();
				break;
			case 7:
				noteFlag = (int) v.getLong();
				break;
			case 8:
				noteText = v.getString();
				break;
			case 9:
				noteType = (int) v.getLong();
				break;
			case 0x10:
				token = v.getBytes();
				break;
			case 0x11:
				size = v.getLong();
				break;
			case 0x12:
				extent = v.getLong();
				break;
			case 0x13:
				fileName = v.getString();
				break;
			}
		}
	}

	public final long getNoteId()
	{
		return noteId;
	}

	public final long getUserId()
	{
		return userId;
	}

	public final String getName()
	{
		return name;
	}

	public final String getGender()
	{
		return gender;
	}

	public final String getProvince()
	{
		return province;
	}

	/** The note's text. */
	public final String getNoteMessage()
	{
		return noteMessage;
	}

	/** 1 for an official note. */
	public final int getNoteFlag()
	{
		return noteFlag;
	}

	/** The URL an official note opens. */
	public final String getNoteText()
	{
		return noteText;
	}

	public final int getNoteType()
	{
		return noteType;
	}

	/** The image of an image note, to be fetched from its sender's upload. */
	public final FileSession getNoteImage()
	{
		return FileSession.open(userId, fileName, (int) size, (int) extent, token);
	}

	/** The voice of a voice note, to be fetched from its sender's upload. */
	public final Transfer getNoteVoice()
	{
		return Transfer.getOrCreate(userId, token, extent, size);
	}
}
