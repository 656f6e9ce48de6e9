/*
 * Client for a socket exchange with four request kinds, told apart by the value under tag 13: 1
 * label, 2 setting, 3 id, 4 raw bytes. Each send builds a MultiByteTag of type 32, turns it into a
 * transaction on the socket's receive thread with this session as listener, and enqueues it.
 * onResponse reports a success to the Dispatcher by kind. A reply without code -128, a timeout, or
 * a call to onQueued reports the matching failure. connect must run before any send, because the
 * sends use the connection it creates.
 */
package com.b.tracking;

import com.obdavio.client.socket.SocketListener;
import com.obdavio.client.socket.SocketThread;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

public final class ChannelSession
implements SocketListener, TransactionListener
{
private SocketThread connection;
private Dispatcher listener;

public ChannelSession(Dispatcher dispatcher)
{
  this.listener = dispatcher;
}

/**
 * Synchronized so concurrent sends enqueue one at a time. A transaction without a request is
 * dropped.
 */
private synchronized void dispatch(Transaction transaction)
{
  if (transaction.getRequest() != null) {
    this.connection.enqueue(transaction);
  }
}

private Transaction sendRequest(MultiByteTag request, TransactionListener transactionListener)
{
  return this.connection.getReceiveThread().createTransaction(request, transactionListener);
}

public final void connect(String host, int port)
{
  this.connection = new SocketThread(this);
  this.connection.connect(host, port);
}

public final void disconnect()
{
  this.connection.clearListener();
  this.connection.disconnect();
}

public final boolean isConnected()
{
  return this.connection == null ? false : this.connection.isConnected();
}

public final boolean isReady()
{
  return this.connection == null ? false : this.connection.isConnecting();
}

@Override
public final void onConnectFailed()
{
  if (this.listener != null)
    this.listener.onConnectFailed();
}

@Override
public final void onConnected()
{
  if (this.listener != null)
    this.listener.onConnected();
}

@Override
public final void onDisconnected()
{
  if (this.listener != null)
    this.listener.onDisconnected();
}

/**
 * The shared failure path for all four kinds. When the reply has a body, its text is passed to the
 * label and setting failure callbacks.
 */
@Override
public final void onQueued(Transaction transaction)
{
  int type = (int)transaction.getRequest().command.getLong();
  String text;
  if ((transaction.getResponse() != null) && (transaction.getResponse().getBody() != null))
    text = transaction.getResponse().getBody().getString();
  else
    text = null;
  if (type == 1)
  {
    transaction.getRequest().getHeader((byte)7).getString();
    this.listener.onLabelFailed(text);
  }
  else if (type == 2)
  {
    transaction.getRequest().getHeader((byte)7).getString();
    Dispatcher dispatcher = this.listener;
    transaction.getRequest().getHeader((byte)22).getLong();
    dispatcher.onPackageReceivedFailed(text);
  }
  else if (type == 3)
  {
    this.listener.onChallengeFailed();
  }
  else if (type == 4)
  {
    this.listener.onBytesFailed();
  }
}

/**
 * A timeout is reported exactly like a failed reply.
 */
@Override
public final void onTimeout(Transaction transaction)
{
  onQueued(transaction);
}

@Override
public final void onWrite(int count)
{
}

/**
 * Kind 4, with the bytes under tag 9; success is reported as onBytesAccepted.
 */
public final void sendBytes(byte[] data)
{
  MultiByteTag request = new MultiByteTag((byte)32);
  request.add(new Value((byte)13, 4L));
  request.add(new Value((byte)9, data));
  dispatch(sendRequest(request, this));
}

/**
 * Kind 3, with the id under tag 1. On success, the reply's tag 18 bytes go to onChallenge.
 */
public final void sendId(long id)
{
  MultiByteTag request = new MultiByteTag((byte)32);
  request.add(new Value((byte)1, id));
  request.add(new Value((byte)13, 3L));
  dispatch(sendRequest(request, this));
}

/**
 * Kind 1. The label is a hex string, converted to bytes by ByteUtils.fromHex and sent under tag 7.
 */
public final void sendLabel(String label)
{
  MultiByteTag request = new MultiByteTag((byte)32);
  request.add(new Value((byte)13, 1L));
  request.add(new Value((byte)7, ByteUtils.fromHex(label)));
  dispatch(sendRequest(request, this));
}

/**
 * Code -128 marks success. For kind 1, the body is decoded as a batch and its tag 2 value is
 * reported through onChunkSize. For kind 2, the id from request tag 22, the hex of request tag 7
 * and the reply body are reported together.
 */
@Override
public final void onResponse(Transaction transaction)
{
  int type = (int)transaction.getRequest().command.getLong();
  if (transaction.getResponse().matchesCode((byte)-128))
  {
    if (type == 1)
    {
      Batch batch = Decoder.decodeAll(transaction.getResponse().getBody().getBytes());
      int timeout = (int)batch.getHeader((byte)2).getLong();
      batch.getHeader((byte)1).getBytes();
      if (batch.containsHeader((byte)3))
        batch.getHeader((byte)3).getLong();
      if (batch.containsHeader((byte)4))
        batch.getHeader((byte)4).getLong();
      transaction.getRequest().getHeader((byte)7).getString();
      this.listener.onChunkSize(timeout);
    }
    else if (type == 2)
    {
      long id = transaction.getRequest().getHeader((byte)22).getLong();
      String name = ByteUtils.toHex(transaction.getRequest().getHeader((byte)7).getBytes());
      this.listener.onPackageReceived(name, (int)id, transaction.getResponse().getBody().getBytes());
    }
    else if (type == 3)
    {
      this.listener.onChallenge(transaction.getResponse().getHeader((byte)18).getBytes());
    }
    else if (type == 4)
    {
      this.listener.onBytesAccepted();
    }
  }
  else
  {
    onQueued(transaction);
  }
}

/**
 * Kind 2, with the label bytes under tag 7, the id under tag 22 and the value under tag 21.
 */
public final void sendSetting(String label, int id, int value)
{
  MultiByteTag request = new MultiByteTag((byte)32);
  request.add(new Value((byte)13, 2L));
  request.add(new Value((byte)22, id));
  request.add(new Value((byte)7, ByteUtils.fromHex(label)));
  request.add(new Value((byte)21, value));
  dispatch(sendRequest(request, this));
}
}
