/*
 * Sends session commands 0x11 (sendUpdate), 0x12 (sendCancel) and 0x14 (sendClose), each carrying
 * the session id under tag 2. It reports the outcome by command byte. A -128 reply calls onResult;
 * any other reply code, queuing and timeout call onError. setDispatcher must run before any send,
 * since sender starts null.
 */
package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

public abstract class SessionRequest
	implements TransactionListener
{
	// 定义一个ServiceHub的静态引用
	protected static ServiceHub sender;

	/**
	 * 私有方法，发送带sessionId的命令请求
	 */
	private void sendCommand(long sessionId, byte command) {
		MultiByteTag mTag = new MultiByteTag((byte) 1);
		mTag.add(new Value((byte) 2, sessionId));
		mTag.add(new Value((byte) 13, command));
		// The listener is this object, so replies come back to onResponse below.
		sender.sendRequest(mTag, this).send();
	}

	/**
	 * 设置发送请求所用的ServiceHub
	 */
	public static void setDispatcher(ServiceHub dispatcher) {
		sender = dispatcher;
	}

	/**
	 * 虚方法： 响应成功时回调
	 * 
	 * @param op
	 *            请求的命令字
	 */
	public abstract void onResult(byte op);

	/*
	 * 发送更新sessionId请求
	 */
	public final void sendUpdate(long sessionId) {
		sendCommand(sessionId, (byte) 0x11);
	}

	/**
	 * 收到响应时的回调
	 */
	@Override
	public final void onResponse(Transaction trans) {
		if (trans.getResponse().matchesCode((byte) -128)) {
			byte op = trans.getRequest().command.getBytes()[0];
			trans.getRequest().header.getLong();
			onResult(op);
		} else {
			byte op = trans.getRequest().command.getBytes()[0];
			trans.getRequest().header.getLong();
			onError(op);
		}
	}

	/**
	 * 虚方法： 请求失败时回调
	 * 
	 * @param op
	 *            请求的命令字
	 */
	public abstract void onError(byte op);

	/**
	 * 发送取消sessionId请求
	 */
	public final void sendCancel(long sessionId) {
		sendCommand(sessionId, (byte) 0x12);
	}

	@Override
	public final void onQueued(Transaction trans) {
		// Queuing counts as a failure, as a timeout does.
		byte op = trans.getRequest().command.getBytes()[0];
		trans.getRequest().header.getLong();
		onError(op);
	}

	/**
	 * 发送关闭sessionId请求
	 */
	public final void sendClose(long sessionId) {
		// Built inline with the command ahead of the id, where sendCommand adds the id first; the
		// same two values are sent either way.
		MultiByteTag mTag = new MultiByteTag((byte) 1);
		mTag.add(new Value((byte) 13, (byte) 0x14));
		mTag.add(new Value((byte) 2, sessionId));
		sender.sendRequest(mTag, this).send();
	}

	@Override
	public final void onTimeout(Transaction trans) {
		byte op = trans.getRequest().command.getBytes()[0];
		trans.getRequest().header.getLong();
		onError(op);
	}
}
