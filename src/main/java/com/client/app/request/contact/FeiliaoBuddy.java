/*
 * Holds one buddy decoded from a batch; BuddyOperations builds one per body of a buddy list reply.
 * The constructor switches on each value's type tag, so absent tags keep their defaults. Tags
 * without a case, such as 12, are skipped, and a repeated tag overwrites the earlier one. The
 * no-argument constructor and the setters fill an instance by hand.
 */
package com.client.app.request.contact;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

import java.util.Iterator;

public final class FeiliaoBuddy
{
	// -1 表示没有收到该字段
	long	userId		= -1L;
	long	mobileNum	= -1L;

	String	name;

	String	mood;

	long	portraitVersion		= -1L;

	/**
	 * The boxed flags stay null when their tag is absent. When present, they are true only if the
	 * first byte is 1, so byte 2 gives false.
	 */
	Boolean	isHighLighted;

	String	localName;

	/**
	 * Null when tag 8 is absent.
	 */
	Byte	carrierType;

	Boolean	weiboStatus;

	Boolean	hasMultipalPortrait;

	long	voiceMoodVersion	= -1L;

	long	visitingcardVersion	= -1L;

	Boolean	isFeiliaoUser;

	public FeiliaoBuddy(Batch all) {

		for (Iterator it = all.getValues().iterator(); it.hasNext();) {

			Value value = (Value) it.next();

			switch (value.getType()) {

			case 1:
				userId = value.getLong();

				break;

			case 2:
				mobileNum = value.getLong();

				break;

			case 3:
				name = value.getString();

				break;

			case 4:
				mood = value.getString();

				break;

			case 5:
				portraitVersion = value.getLong();

				break;

			case 6:
				isHighLighted = (value.getBytes()[0] == 1);
				break;

			case 7:
				localName = value.getString();
				break;

			case 8:
				// Integer.valueOf(b).byteValue() gives back the same byte, e.g. -3 stays -3.
				carrierType = Integer.valueOf(value.getBytes()[0]).byteValue();

				break;

			case 9:
				weiboStatus = (value.getBytes()[0] == 1);
				break;

			case 10:
				hasMultipalPortrait = (value.getBytes()[0] == 1);
				break;

			case 11:
				voiceMoodVersion = value.getLong();

				break;

			case 13:
				visitingcardVersion = value.getLong();

				break;

			// Tag -2 is the byte 0xFE.
			case -2:
				isFeiliaoUser = (value.getBytes()[0] == 1);
				break;
			}
		}
	}

	/**
	 * Leaves every field at its default: -1 for the long id, number and versions, null for the
	 * rest.
	 */
	public FeiliaoBuddy() {

	}

	public final long getUserId() {
		return userId;
	}

	public final void setName(String newName) {
		name = newName;
	}

	public final void setUserId(long newId) {
		userId = newId;
	}

	public final long getMobileNum() {
		return mobileNum;
	}

	public final void setMood(String newMood) {
		mood = newMood;
	}

	public final void setMobileNum(long newMobileNum) {
		mobileNum = newMobileNum;
	}

	public final String getName() {
		return name;
	}

	public final void setPortraitVersion(long newPortraitVersion) {
		portraitVersion = newPortraitVersion;
	}

	public final String getMood() {
		return mood;
	}

	public final void setVisitingcardVersion(long newVisitingcardVersion) {
		visitingcardVersion = newVisitingcardVersion;
	}

	public final long getPortraitVersion() {
		return portraitVersion;
	}

	public final String getLocalName() {
		return localName;
	}

	public final Byte getCarrierType() {
		return carrierType;
	}

	public final long getVoiceMoodVersion() {
		return voiceMoodVersion;
	}

	public final long getVisitingcardVersion() {
		return visitingcardVersion;
	}

	@Override
	public final String toString() {
		return "FeiliaoBuddy [_userid=" + userId + ", _mobileNum=" + mobileNum
				+ ", _name=" + name + ", _mood=" + mood
				+ ", _portraitVersion=" + portraitVersion + ", _isHighLighted="
				+ isHighLighted + ", _localName=" + localName
				+ ", _carrierType=" + carrierType + ", _weiboStatus="
				+ weiboStatus + ", _hasMultipalPortrait="
				+ hasMultipalPortrait + ", _voiceMoodVersion="
				+ voiceMoodVersion + ", _visitingcardVersion="
				+ visitingcardVersion + ", _isFeiliaoUser=" + isFeiliaoUser
				+ "]";
	}
}
