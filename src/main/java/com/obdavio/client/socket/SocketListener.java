package com.obdavio.client.socket;

/**
 * Callbacks of a SocketThread, made on its own threads: the outcome of connect, the end of the
 * connection, and each message written.
 */
public interface SocketListener
{
    void onConnected();

    void onConnectFailed();

    /**
     * The stream closed or failed; called once per connection.
     */
    void onDisconnected();

    /**
     * A message was written; count is its length in bytes.
     */
    void onWrite(int count);
}
