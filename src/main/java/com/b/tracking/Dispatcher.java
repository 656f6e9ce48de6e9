package com.b.tracking;

/**
 * Callbacks of the file socket (ChannelSession), named by what ChannelSession sent: label (1),
 * setting (2), id (3) and bytes (4).
 */
public interface Dispatcher
{
    /** Connected. */
    void sendName();

    /** The connect failed. */
    void retry();

    /** Disconnected. */
    void connect();

    /** Label reply: the size from the reply body. */
    void setTimeout(int size);

    /** Label failed, with the reply text or null. */
    void sendText(String text);

    /** Setting reply: the label, the chunk position and the chunk. */
    void sendFile(String label, int position, byte[] data);

    /** Setting failed, with the reply text or null. */
    void sendName(String text);

    /** Id reply: the challenge bytes (field 18). */
    void sendBytes(byte[] challenge);

    /** Id failed. */
    void resume();

    /** Bytes accepted. */
    void flush();

    /** Bytes failed. */
    void close();
}
