package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.MessageListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * PortraitHandler用来向服务器请求用户资料（102）、发送头像数据（103）。
 */
public final class PortraitHandler
	implements TransactionListener
{

	// Static field
	// =============
	protected static ServiceHub sender;

	/**
	 * Static and shared by every instance; setDispatcher must run before any request is sent.
	 */
	public static void setDispatcher(ServiceHub dispatcher) {
		sender = dispatcher;
	}

	// Instance field
	// ==============
	long			userId;
	int				size;
	MessageListener	listener;

	// Instance method
	// ===============

	public final void sendPortraitRequest() {
		// userId must be set first through setUserId or sendPortraitData, otherwise 0 is sent.
		MultiByteTag mTag = new MultiByteTag((byte) 1);
		mTag.add(new Value((byte) 13, (byte) 102));
		mTag.add(new Value((byte) 2, userId));
		sender.sendRequest(mTag, this).send();
	}

	public final void setSize(int limit) {
		size = limit;
	}

	public final void setUserId(long id) {
		userId = id;
	}

	/**
	 * Overwrites userId, so a later sendPortraitRequest targets this id. Id 22 carries the last
	 * setSize value, or 0 if it was never called.
	 */
	public final void sendPortraitData(long id, byte[] portrait) {
		userId = id;
		MultiByteTag mTag = new MultiByteTag((byte) 1);
		mTag.add(new Value((byte) 13, (byte) 103));

		Value userTag = new Value((byte) 2, userId);
		mTag.add(userTag);

		Value dataTag = new Value((byte) 21, portrait);
		mTag.add(dataTag);

		Value sizeTag = new Value((byte) 22, size);
		mTag.add(sizeTag);

		sender.sendRequest(mTag, this).send();
	}

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	// Callback
	// =============

	@Override
	public final void onResponse(Transaction trans) {
		// Only commands 102 and 103 are handled; any other command reaches no listener call.
		byte op = trans.getRequest().command.getBytes()[0];
		switch (op) {
			case 102:
				if (trans.getResponse().matchesCode((byte) -128)) {
					if (trans.getResponse().getBody() != null) {
						// A success with a body gives one FetionBuddy through onProfile. A success
						// without a body gives the tag byte through onProfileStatus.
						Batch dm = Decoder.decodeAll(trans.getResponse().getBody().getBytes());
						FetionBuddy fnb = new FetionBuddy(dm);
						listener.onProfile(fnb);
					}
					else {
						listener.onProfileStatus(trans.getResponse().getTagByte());
					}
				}
				else { // error
					if (trans.getResponse().getBody() != null) {
						trans.getResponse().getBody().getString();
					}
					// Failures also end in onProfileStatus, so the listener gets a tag byte both for an
					// empty success and for an error.
					listener.onProfileStatus(trans.getResponse().getTagByte());
				}
				break;
			case 103:
				if (trans.getResponse().matchesCode((byte) -128)) {
					// An empty success and any failure both end in onNoPortraitData. Only a success with a
					// body reaches onPortraitData.
					if (trans.getResponse().getBody() == null) {
						listener.onNoPortraitData();
					}
					else {
						listener.onPortraitData(trans.getResponse().getBody().getBytes());
					}
				}
				else {
					if (trans.getResponse().getBody() != null) {
						trans.getResponse().getBody().getString();
					}
					trans.getResponse().getTagByte();
					listener.onNoPortraitData();
				}
				break;
		}
	}

	@Override
	public final void onQueued(Transaction trans) {
		// listener must be set through setListener, or these calls fail on null. A queued or
		// timed-out 102 reports byte 0, and a 103 reports onNoPortraitData.
		if (trans.getRequest().command.getBytes()[0] == 102) {
			listener.onProfileStatus((byte) 0);
		}
		else if (trans.getRequest().command.getBytes()[0] == 103) {
			listener.onNoPortraitData();
		}
	}

	@Override
	public final void onTimeout(Transaction trans) {
		onQueued(trans);
	}
}
