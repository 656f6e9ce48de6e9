package com.client.tracking.request.state;

/**
 * The account's settings as the server keeps them: one flags byte (bit 0 = RECEIVE_MSG, bit 1 =
 * SYNC, bit 2 = LOGON_VISIBLE (visible at logon), bit 5 = VOICE_REMIND, bit 6 = SHAKE_REMIND,
 * bit 7 = FRIEND_RECOMMEND) and the no-disturb window. Filled from the logon reply and kept up
 * to date by the settings the session commits.
 */
public final class StatusFlags {
	public static final int RECEIVE_MSG = 0x01;
	public static final int SYNC = 0x02;
	public static final int LOGON_VISIBLE = 0x04;
	public static final int VOICE_REMIND = 0x20;
	public static final int SHAKE_REMIND = 0x40;
	public static final int FRIEND_RECOMMEND = 0x80;

	private int bits;
	private long startMillis;
	private long endMillis;

	public void setBits(int bits) {
		this.bits = bits;
	}

	public void setFlag(int flag, boolean on) {
		bits = on ? (bits | flag) : (bits & ~flag);
	}

	/**
	 * start is milliseconds after local midnight, length the span of the window in milliseconds; a
	 * length of 0 means no window.
	 */
	public void setWindow(long start, long length) {
		this.startMillis = start;
		this.endMillis = length;
	}

	public boolean isReceiveMsg() {
		return (bits & RECEIVE_MSG) != 0;
	}

	public boolean isSync() {
		return (bits & SYNC) != 0;
	}

	public boolean isLogonVisible() {
		return (bits & LOGON_VISIBLE) != 0;
	}

	public boolean isVoiceRemind() {
		return (bits & VOICE_REMIND) != 0;
	}

	public boolean isShakeRemind() {
		return (bits & SHAKE_REMIND) != 0;
	}

	public boolean isFriendRecommend() {
		return (bits & FRIEND_RECOMMEND) != 0;
	}

	/** Whether a no-disturb window is set. */
	public boolean isTimeValid() {
		return endMillis > 0;
	}

	public long getStartMillis() {
		return startMillis;
	}

	/** The window's length in milliseconds, which the app stores as its disturbTo. */
	public long getEndMillis() {
		return endMillis;
	}
}
