/*
 * Serializable holder of four long values with plain getters and setters; nothing here relates or
 * checks the values against one another, so callers decide what each one means.
 */
package com.obvalin.feiliao.datastruct.ad;

import java.io.Serializable;

public final class TimeRange implements Serializable
{
	private long first;

	private long second;

	private long third;

	private long fourth;

	public final long getFirst() {
		return first;
	}

	public final void setFirst(long first) {
		this.first = first;
	}

	public final long getSecond() {
		return second;
	}

	public final void setSecond(long second) {
		this.second = second;
	}

	public final long getThird() {
		return third;
	}

	public final void setThird(long third) {
		this.third = third;
	}

	public final long getFourth() {
		return fourth;
	}

	public final void setFourth(long fourth) {
		this.fourth = fourth;
	}
}
