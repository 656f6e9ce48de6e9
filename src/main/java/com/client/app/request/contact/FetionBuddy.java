/*
 * Holds one user profile decoded from a batch; PortraitHandler builds one from the body of a
 * successful 102 reply. The constructor maps type tags 1 to 18 and -2 to fields. Tags without a
 * case are skipped, and a repeated tag overwrites the earlier one. The no-argument constructor
 * leaves every default in place.
 */
package com.client.app.request.contact;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

import java.util.Iterator;

public final class FetionBuddy
{
	// -1 表示没有收到该字段
	long	userId			= -1L;
	long	mobileNo		= -1L;
	String	fetionName;
	String	fetionNickName;
	String	fetionMood;
	long	sid				= -1L;

	Boolean	isMobileNoVisible;

	Byte	carrierType;

	/**
	 * Kept as the raw byte array. The getter returns that same array, and toString prints the
	 * array's identity, not its bytes.
	 */
	byte[]	fetionPortraitCRC;

	Boolean	isFetionBlackListUser;

	Byte	gender;

	/**
	 * Unlike the -1 defaults above, age starts at 0, so a missing tag 12 reads the same as an age
	 * of 0.
	 */
	long	age					= 0;					// 初始值为0

	Byte	horoscope;

	Boolean	isBirthdayValid;

	String	birthDate;

	String	country;

	String	province;

	String	city;

	Boolean	isFetionChatUser;

	public FetionBuddy() {

	}

	/**
	 * 构造方法，通过传进来的Batch给各字段赋值，没有收到的字段保持初始值
	 */
	public FetionBuddy(Batch all) {

		for (Iterator it = all.getValues().iterator(); it.hasNext();) {
			Value i = (Value) it.next();
			switch (i.getType()) {
			case 1:
				userId = i.getLong();
				break;
			case 2:
				mobileNo = i.getLong();
				break;
			case 3:
				fetionName = i.getString();
				break;
			case 4:
				fetionNickName = i.getString();
				break;
			case 5:
				fetionMood = i.getString();
				break;
			case 6:
				sid = i.getLong();
				break;
			case 7:
				// The boxed flags are null when absent and true only when the first byte is 1.
				isMobileNoVisible = (i.getBytes()[0] == 1);
				break;
			case 8:
				carrierType = Integer.valueOf(i.getBytes()[0]).byteValue();
				break;
			case 9:
				fetionPortraitCRC = i.getBytes();
				break;
			case 10:
				// Tag 10 alone checks for missing bytes, which give false.
				isFetionBlackListUser = (i.getBytes() != null && i.getBytes()[0] == 1);
				break;
			case 11:
				// gender and horoscope keep the raw first byte and are null when absent.
				gender = i.getBytes()[0];
				break;
			case 12:
				age = i.getLong();
				break;
			case 13:
				horoscope = i.getBytes()[0];
				break;
			case 14:
				isBirthdayValid = (i.getBytes()[0] == 1);
				break;
			case 15:
				birthDate = i.getString();
				break;
			case 16:
				country = i.getString();
				break;
			case 17:
				province = i.getString();
				break;
			case 18:
				city = i.getString();
				break;
			// -2 sits outside the run of tags 1 to 18.
			case -2:
				isFetionChatUser = (i.getBytes()[0] == 1);
				break;
			}
		}
	}

	public final long getUserId() {
		return userId;
	}

	public final long getMobileNo() {
		return mobileNo;
	}

	public final String getFetionName() {
		return fetionName;
	}

	public final String getFetionNickName() {
		return fetionNickName;
	}

	public final String getFetionMood() {
		return fetionMood;
	}

	public final Boolean getMobileNoVisible() {
		return isMobileNoVisible;
	}

	public final Byte getCarrierType() {
		return carrierType;
	}

	public final byte[] getFetionPortraitCRC() {
		return fetionPortraitCRC;
	}

	public final Boolean getFetionBlackListUser() {
		return isFetionBlackListUser;
	}

	public final Boolean getIsFetionChatUser() {
		return isFetionChatUser;
	}

	public final Byte getGender() {
		return gender;
	}

	public final long getAge() {
		return age;
	}

	public final Byte getHoroscope() {
		return horoscope;
	}

	public final Boolean getIsBirthdayValid() {
		return isBirthdayValid;
	}

	public final String getBirthDate() {
		return birthDate;
	}

	public final String getCountry() {
		return country;
	}

	public final String getProvince() {
		return province;
	}

	public final String getCity() {
		return city;
	}

	@Override
	public final String toString() {
		return "FetionBuddy [_userId=" + userId + ", _mobileNo=" + mobileNo
				+ ", _fetionName=" + fetionName + ", _fetionNickName="
				+ fetionNickName + ", _fetionMood=" + fetionMood + ", _sid="
				+ sid + ", _isMobileNoVisible=" + isMobileNoVisible
				+ ", _carrierType=" + carrierType + ", _fetionPortraitCRC="
				+ fetionPortraitCRC + ", _isFetionBlackListUser="
				+ isFetionBlackListUser + ", _gender=" + gender + ", _age="
				+ age + ", _horoscope=" + horoscope + ", _isBirthdayValid="
				+ isBirthdayValid + ", _birthDate=" + birthDate + ", _country="
				+ country + ", _province=" + province + ", _city=" + city
				+ ", _isFetionChatUser=" + isFetionChatUser + "]";
	}
}
