package com.b.tracking;

/**
 * Callbacks of the file socket (ChannelSession), for the answers to what it sent: label (1),
 * setting (2), id (3) and bytes (4).
 */
public interface Dispatcher
{
    /** Connected. */
    void onConnected();

    /** The connect failed. */
    void onConnectFailed();

    /** Disconnected. */
    void onDisconnected();

    /** Label reply: the size from the reply body. */
    void onChunkSize(int size);

    /** Label failed, with the reply text or null. */
    void onLabelFailed(String text);

    /** Setting reply: the label, the chunk position and the chunk. */
    void onPackageReceived(String label, int position, byte[] data);

    /** Setting failed, with the reply text or null. */
    void onPackageReceivedFailed(String text);

    /** Id reply: the challenge bytes (field 18). */
    void onChallenge(byte[] challenge);

    /** Id failed. */
    void onChallengeFailed();

    /** Bytes accepted. */
    void onBytesAccepted();

    /** Bytes failed. */
    void onBytesFailed();
}
