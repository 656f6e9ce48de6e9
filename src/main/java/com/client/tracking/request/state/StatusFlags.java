package com.client.tracking.request.state;

/**
 * The account's settings as the server keeps them: one flags byte (bit 0 = A receive messages,
 * bit 1 = B sync, bit 2 = C visible at logon, bit 5 = F voice remind, bit 6 = G shake remind,
 * bit 7 = H friend recommend) and the no-disturb window. Filled from the logon reply and kept up
 * to date by the settings the session commits.
 */
public final class StatusFlags {
	public static final int A = 0x01;
	public static final int B = 0x02;
	public static final int C = 0x04;
	public static final int F = 0x20;
	public static final int G = 0x40;
	public static final int H = 0x80;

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

	public boolean isFlagA() {
		return (bits & A) != 0;
	}

	public boolean isFlagB() {
		return (bits & B) != 0;
	}

	public boolean isFlagC() {
		return (bits & C) != 0;
	}

	public boolean isFlagF() {
		return (bits & F) != 0;
	}

	public boolean isFlagG() {
		return (bits & G) != 0;
	}

	public boolean isFlagH() {
		return (bits & H) != 0;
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
