/*
 * Second socket session, used for tracking. requestStart sends command 42 with the app key, and
 * sendStreamRequest sends command 43 with a stream id. onResponse passes results to the Sender.
 * Failures, timeouts and replies without code -128 go through onQueued, which stays silent while
 * paused. connect must be called before any send or isConnected, because both use the connection
 * it creates.
 */
package com.b.tracking;

import com.obdavio.client.socket.SocketListener;
import com.obdavio.client.socket.SocketThread;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

public final class TrackingSession implements SocketListener, TransactionListener {
	private SocketThread connection;
	/**
	 * Set by pause; cleared by each send and by resume. While set, failure callbacks are
	 * suppressed.
	 */
	private boolean paused;
	private Sender listener;
	private String appKey;
	private int zoom;
	private int positionX;
	private int positionY;

	public TrackingSession(Sender sender) {
		this.listener = sender;
		this.paused = false;
	}

	/**
	 * Synchronized so sends enqueue one at a time. A transaction without a request is dropped.
	 */
	private synchronized void dispatch(Transaction transaction) {
		if (transaction.getRequest() != null)
			this.connection.enqueue(transaction);
	}

	private Transaction sendRequest(MultiByteTag request,
			TransactionListener transactionListener) {
		return this.connection.getReceiveThread().createTransaction(request, transactionListener);
	}

	@Override
	public final void onConnected() {
		if (this.listener != null)
			this.listener.onConnected();
	}

	@Override
	public final void onConnectFailed() {
		if (this.listener != null)
			this.listener.onConnectFailed();
	}

	@Override
	public final void onDisconnected() {
		if (this.listener != null)
			this.listener.onDisconnected();
	}

	@Override
	public final void onWrite(int count) {
	}

	@Override
	public final void onQueued(Transaction transaction) {
		if (this.paused)
			return;
		// The first byte of the command value identifies the request: 42 is the info request and
		// 43 the stream request, whose stream id sits under tag 22.
		if (transaction.getRequest().command.getBytes()[0] == 42) {
			this.listener.onGetInfoFailed();
		} else if (transaction.getRequest().command.getBytes()[0] == 43) {
			int streamId = (int) transaction.getRequest().getHeader((byte) 22).getLong();
			this.listener.onPackageReceivedFailed(streamId);
		}
	}

	@Override
	public final void onTimeout(Transaction transaction) {
		onQueued(transaction);
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public final void onResponse(Transaction transaction) {
		if (transaction.getResponse().matchesCode((byte) -128)) {
			if (transaction.getRequest().command.getBytes()[0] == 42) {
				// Stores the values of reply headers 21, 19 and 10 in the position and zoom
				// fields, then reports x and zoom to the Sender.
				this.positionX = ((int) transaction.getResponse()
						.getHeader((byte) 21).getLong());
				this.positionY = ((int) transaction.getResponse()
						.getHeader((byte) 19).getLong());
				this.zoom = ((int) transaction.getResponse().getHeader((byte) 10)
						.getLong());
				Sender sender = this.listener;
				int x = this.positionX;
				int y = this.positionY;
				int zoomLevel = this.zoom;
				sender.onGetInfoOk(x, zoomLevel);
			} else if (transaction.getRequest().command.getBytes()[0] == 43) {
				long streamId = transaction.getRequest().getHeader((byte) 22).getLong();
				this.listener.onPackageReceived((int) streamId, transaction.getResponse().getBody().getBytes());
			}
		} else
			onQueued(transaction);
	}

	/**
	 * Requires connect to have been called, since connection is null until then.
	 */
	public final boolean isConnected() {
		return this.connection.isConnected();
	}

	/**
	 * Clears paused so failures are reported again. The stream id goes under tag 22 and the app
	 * key under tag 5.
	 */
	public final void sendStreamRequest(int streamId) {
		this.paused = false;
		MultiByteTag request = new MultiByteTag((byte) 22);
		request.add(new Value((byte) 13, 43L));
		request.add(new Value((byte) 22, streamId));
		request.add(new Value((byte) 5, this.appKey));
		dispatch(sendRequest(request, this));
	}

	public final void requestStart() {
		this.paused = false;
		MultiByteTag request = new MultiByteTag((byte) 22);
		request.add(new Value((byte) 13, 42L));
		request.add(new Value((byte) 5, this.appKey));
		dispatch(sendRequest(request, this));
	}

	/**
	 * Differs from resume only in leaving paused set, so callbacks that arrive after the
	 * disconnect are not reported as failures.
	 */
	public final void pause() {
		this.paused = true;
		this.connection.clearListener();
		this.connection.disconnect();
	}

	public final void resume() {
		this.paused = false;
		this.connection.clearListener();
		this.connection.disconnect();
	}

	/**
	 * Each call creates a new SocketThread with this session as its listener.
	 */
	public final void connect(String host, int port) {
		connection = new SocketThread(this);
		connection.connect(host, port);
	}
}
