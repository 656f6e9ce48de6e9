package com.b.tracking;

/**
 * Callbacks of the update-download socket (TrackingSession).
 */
public interface Sender
{
    /** Connected. */
    void onConnected();

    /** The connect failed. */
    void onConnectFailed();

    /** Disconnected. */
    void onDisconnected();

    /** The start request failed. */
    void onGetInfoFailed();

    /** The start reply: the package size and the number of chunks. */
    void onGetInfoOk(int size, int count);

    /** The request for chunk streamId failed. */
    void onPackageReceivedFailed(int streamId);

    /** Chunk streamId arrived. */
    void onPackageReceived(int streamId, byte[] data);
}
