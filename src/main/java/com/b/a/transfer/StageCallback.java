package com.b.a.transfer;

/**
 * The send stages of a chat message or of a transfer of its data, reported to the message that
 * started it.
 */
public interface StageCallback
{
	/** The server took the item: it is sent. */
	void onSendSucceeded();

	/** The item could not be sent (failure, no answer or no connection). */
	void onSendFailed();

	/** Just before the item is sent; the message may set the transfer's offset now. */
	void onPrepareSend();

	/** Called after onSendSucceeded, once the outcome is recorded. */
	void onSendWaiting();

	/** The server refused the item (status 0x83). */
	void onSendRejected();
}
