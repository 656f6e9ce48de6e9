package com.client.tracking.request;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.client.tracking.request.state.StatusFlags;
import com.obdavio.client.request.listener.ConnectionListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.utils.misc.Md5Utils;

/**
 * The logon session on the main socket (method 0x02, stubs/server/PROTOCOL.md). Logs on in two
 * steps, so the password never crosses the wire: the server sends a nonce, the client answers
 * with md5Salted(account id, nonce, password). Keeps what the logon reply gives (session key,
 * keep-alive interval, group member limit, free SMS quota, the account's flags), sends keep-alives
 * and commits the account's settings. Outcomes go to the hub's DataSink.
 */
public final class Session implements TransactionListener {
	private static final byte METHOD = 0x02;
	private static final byte CHALLENGE = 1;
	private static final byte LOGON = 2;
	private static final byte KEEP_ALIVE = 3;
	private static final byte FLAG = 4;
	private static final byte WINDOW = 5;

	private static final byte OK = (byte) 0x80;
	private static final byte MUST_REGISTER = (byte) 0x90;
	private static final byte BLOCKED = (byte) 0x91;

	/** The flags sendSetting commits, by its type 1, 2, 3. */
	private static final int[] SETTINGS = { 0, StatusFlags.VOICE_REMIND, StatusFlags.SHAKE_REMIND, StatusFlags.FRIEND_RECOMMEND };

	private static ServiceHub hub;

	private final long accountId;
	private final byte[] password;
	private final StatusFlags state;
	private byte[] sessionKey;
	private long timeout;
	private long maxGroupMembers;
	private long smsQuota;

	/**
	 * token is not sent on the main socket: the password alone answers the logon challenge.
	 */
	public Session(long accountId, byte[] password, byte[] token, StatusFlags state) {
		this.accountId = accountId;
		this.password = password;
		this.state = state;
	}

	public static void setDispatcher(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	/** Starts the logon: asks the server for a nonce. */
	public void requestData() {
		MultiByteTag request = request(CHALLENGE);
		request.add(new Value((byte) 1, accountId));
		send(request, null);
	}

	private void logon(byte[] nonce) {
		MultiByteTag request = request(LOGON);
		request.add(new Value((byte) 1, accountId));
		request.add(new Value((byte) 5, hub.getAppKey()));
		request.add(new Value((byte) 9, Md5Utils.md5Salted(accountId, nonce, password)));
		request.add(new Value((byte) 0x0b, hub.getSessionStart().longValue()));
		request.add(new Value((byte) 0x0c, hub.getSessionEnd().longValue()));
		send(request, null);
	}

	/** The account id, which requests name as their own id in header 2. */
	public long getSessionId() {
		return accountId;
	}

	/** The session key the logon reply gave, null before logon. */
	public byte[] getSessionKey() {
		return sessionKey;
	}

	/** Milliseconds between keep-alives, from the logon reply. */
	public long getTimeout() {
		return timeout;
	}

	/** The most members a group chat may have, from the logon reply. */
	public long getMaxGroupMembers() {
		return maxGroupMembers;
	}

	/** The free SMS messages the server's relay still allows this account, from the logon reply. */
	public long getSmsQuota() {
		return smsQuota;
	}

	public StatusFlags getState() {
		return state;
	}

	/** Sends a keep-alive; listener hears onKeepAliveOk when the server answers OK, else onKeepAliveFailed. */
	public void sendPacket(ConnectionListener listener) {
		send(request(KEEP_ALIVE), listener);
	}

	/** A keep-alive whose outcome nobody waits for. */
	public void sendPing() {
		sendPacket(null);
	}

	/** Commits flag RECEIVE_MSG, receive messages. */
	public void sendReceiveMsg(boolean on) {
		sendFlagRequest(StatusFlags.RECEIVE_MSG, on);
	}

	/** Commits flag SYNC. */
	public void sendSync(boolean on) {
		sendFlagRequest(StatusFlags.SYNC, on);
	}

	/** Commits flag LOGON_VISIBLE, visible at logon. */
	public void sendLogonVisible(boolean on) {
		sendFlagRequest(StatusFlags.LOGON_VISIBLE, on);
	}

	/** Commits VOICE_REMIND, SHAKE_REMIND or FRIEND_RECOMMEND for type 1, 2 or 3. */
	public void sendSetting(byte type, boolean on) {
		if (type >= 1 && type <= 3)
			sendFlagRequest(SETTINGS[type], on);
	}

	/** Commits the no-disturb window: start after midnight and length, both in ms; 0, 0 is none. */
	public void sendDisturbWindow(long start, long length) {
		MultiByteTag request = request(WINDOW);
		request.add(new Value((byte) 0x17, start));
		request.add(new Value((byte) 0x18, length));
		send(request, null);
	}

	private void sendFlagRequest(int flag, boolean on) {
		MultiByteTag request = request(FLAG);
		request.add(new Value((byte) 0x16, flag));
		request.add(new Value((byte) 0x19, (byte) (on ? 1 : 0)));
		send(request, null);
	}

	private static MultiByteTag request(byte command) {
		MultiByteTag request = new MultiByteTag(METHOD);
		request.add(new Value((byte) 13, command));
		return request;
	}

	private void send(MultiByteTag request, Object attachment) {
		Transaction transaction = hub.sendRequest(request, this);
		transaction.setAttachment(attachment);
		transaction.send();
	}

	@Override
	public void onResponse(Transaction transaction) {
		SingleByteTag response = transaction.getResponse();
		if (!response.isCode(OK)) {
			fail(transaction, response);
			return;
		}
		MultiByteTag request = transaction.getRequest();
		switch (request.command.getBytes()[0]) {
		case CHALLENGE:
			Value nonce = response.getHeader((byte) 0x12);
			if (nonce == null)
				hub.getDataSink().onLogonFailed();
			else
				logon(nonce.getBytes());
			break;
		case LOGON:
			Value key = response.getHeader((byte) 0x13);
			sessionKey = key == null ? null : key.getBytes();
			timeout = number(response, (byte) 0x14);
			maxGroupMembers = number(response, (byte) 0x15);
			smsQuota = number(response, (byte) 0x1a);
			state.setBits((int) number(response, (byte) 0x16));
			state.setWindow(number(response, (byte) 0x17), number(response, (byte) 0x18));
			hub.getDataSink().onLogonOk();
			break;
		case KEEP_ALIVE:
			if (transaction.getAttachment() != null)
				((ConnectionListener) transaction.getAttachment()).onKeepAliveOk();
			break;
		case FLAG:
			int flag = (int) request.getHeader((byte) 0x16).getLong();
			state.setFlag(flag, request.getHeader((byte) 0x19).getBytes()[0] == 1);
			flagCommitted(flag);
			break;
		case WINDOW:
			state.setWindow(request.getHeader((byte) 0x17).getLong(), request.getHeader((byte) 0x18).getLong());
			hub.getDataSink().refreshDisturb();
			break;
		}
	}

	@Override
	public void onQueued(Transaction transaction) {
		fail(transaction, null);
	}

	@Override
	public void onTimeout(Transaction transaction) {
		fail(transaction, null);
	}

	/** response is null when the request was not sent or not answered. */
	private void fail(Transaction transaction, SingleByteTag response) {
		DataSink sink = hub.getDataSink();
		MultiByteTag request = transaction.getRequest();
		switch (request.command.getBytes()[0]) {
		case CHALLENGE:
		case LOGON:
			if (response != null && response.isCode(MUST_REGISTER))
				sink.onNeedToRegister();
			else if (response != null && response.isCode(BLOCKED))
				sink.recordText(response.getErrorMessage());
			else
				sink.onLogonFailed();
			break;
		case KEEP_ALIVE:
			if (transaction.getAttachment() != null)
				((ConnectionListener) transaction.getAttachment()).onKeepAliveFailed();
			break;
		case FLAG:
			flagFailed((int) request.getHeader((byte) 0x16).getLong());
			break;
		case WINDOW:
			sink.refreshDisturbFailed();
			break;
		}
	}

	private void flagCommitted(int flag) {
		DataSink sink = hub.getDataSink();
		switch (flag) {
		case StatusFlags.RECEIVE_MSG: sink.onReceiveMsgCommitted(); break;
		case StatusFlags.SYNC: sink.onSyncCommitted(); break;
		case StatusFlags.LOGON_VISIBLE: sink.onLogonVisibleCommitted(); break;
		case StatusFlags.VOICE_REMIND: sink.onSettingCommitted((byte) 1); break;
		case StatusFlags.SHAKE_REMIND: sink.onSettingCommitted((byte) 2); break;
		case StatusFlags.FRIEND_RECOMMEND: sink.onSettingCommitted((byte) 3); break;
		}
	}

	private void flagFailed(int flag) {
		DataSink sink = hub.getDataSink();
		switch (flag) {
		case StatusFlags.RECEIVE_MSG: sink.onReceiveMsgCommitFailed(); break;
		case StatusFlags.SYNC: sink.onSyncCommitFailed(); break;
		case StatusFlags.LOGON_VISIBLE: sink.onLogonVisibleCommitFailed(); break;
		case StatusFlags.VOICE_REMIND: sink.onSettingCommitFailed((byte) 1); break;
		case StatusFlags.SHAKE_REMIND: sink.onSettingCommitFailed((byte) 2); break;
		case StatusFlags.FRIEND_RECOMMEND: sink.onSettingCommitFailed((byte) 3); break;
		}
	}

	private static long number(Batch message, byte type) {
		Value value = message.getHeader(type);
		return value == null ? 0 : value.getLong();
	}
}
