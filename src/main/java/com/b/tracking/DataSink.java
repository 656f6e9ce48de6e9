/*
 * Callback contract for the client's results: logon, sync, visibility and message commits, setting
 * commits, and many record methods that receive raw fields such as ids, times, names, byte arrays
 * and lists. ServiceHub keeps the sink passed to init and hands it out through getDataSink. Only
 * the contract is declared here, so threading and call order are left to the implementations and
 * their callers.
 */
package com.b.tracking;

import com.client.app.request.contact.FetionBuddy;

import java.util.List;

/**
 * Every method is abstract and there is no state, so a subclass must implement every callback,
 * even ones it ignores.
 */
public abstract class DataSink {
	public abstract void refreshDisturbFailed();

	public abstract void onSyncCommitted();

	public abstract void onSyncCommitFailed();

	public abstract void onForceMatch();

	public abstract void onReceiveMsgCommitFailed();

	public abstract void onNeedToRegister();

	public abstract void onLogonVisibleCommitted();

	public abstract void onLogonVisibleCommitFailed();

	public abstract void refreshDisturb();

	public abstract void onReceiveMsgCommitted();

	public abstract void onLogonFailed();

	public abstract void recordSpan(long first, long second, String name, String value);

	public abstract void recordEvent(long first, long second,
			String name, String value);

	public abstract void recordStatus(long id, String name,
			long first, long second, long third);

	public abstract void recordMetric(long first, long second,
			String name, String value);

	public abstract void recordFlag(long id, String name, String value,
			boolean flag);

	public abstract void recordBlob(long id, String name, byte[] data);

	public abstract void recordMarker(long value);

	public abstract void recordMark(long value);

	public abstract void recordAnchor(long value);

	public abstract void recordTick(long value);

	/**
	 * The setting callbacks carry a single byte value, while the record methods carry ids, times
	 * and strings.
	 */
	public abstract void onSettingCommitted(byte value);

	public abstract void onSettingCommitFailed(byte value);

	public abstract void recordLong(long value);

	public abstract void recordCount(long value);

	public abstract void recordDuration(long value);

	public abstract void recordLongPair(long first, long second);

	public abstract void recordBytes(long id, byte[] data);

	public abstract void recordBytesWithLength(long id, byte[] data,
			long length);

	public abstract void recordText(String text);

	public abstract void recordGroup(long id, List items, String name);

	public abstract void recordAll(List items);

	public abstract void recordTimedEvent(long first, long second,
			long third, String name);

	public abstract void recordList(long id, List items, String name);

	public abstract void recordSequence(List items);

	public abstract void recordDetailedEvent(long first, long second,
			String name, String value, String detail);

	/**
	 * Takes a FetionBuddy object directly, unlike the primitive record methods.
	 */
	public abstract void recordPayload(FetionBuddy buddy);

	public abstract void recordBatch(List items);

	public abstract void onLogonOk();
}
