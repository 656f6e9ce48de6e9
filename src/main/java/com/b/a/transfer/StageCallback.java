package com.b.a.transfer;

/**
 * The send stages of a chat message or of a transfer of its data, reported to the message that
 * started it.
 */
public interface StageCallback
{
	/** The server took the item: it is sent. */
	void onStart2();

	/** The item could not be sent (failure, no answer or no connection). */
	void onPause();

	/** Just before the item is sent; the message may set the transfer's offset now. */
	void onResume();

	/** Called after onStart2, once the outcome is recorded. */
	void onFinish2();

	/** The server refused the item (status 0x83). */
	void onCancel();
}
