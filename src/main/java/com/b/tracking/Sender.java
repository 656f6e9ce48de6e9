package com.b.tracking;

/**
 * Callbacks of the update-download socket (TrackingSession).
 */
public interface Sender
{
    /** Connected. */
    void finish();

    /** The connect failed. */
    void cancel();

    /** Disconnected. */
    void begin();

    /** The start request failed. */
    void pause();

    /** The start reply: the package size and the number of chunks. */
    void reportProgress(int size, int count);

    /** The request for chunk streamId failed. */
    void acknowledge(int streamId);

    /** Chunk streamId arrived. */
    void sendChunk(int streamId, byte[] data);
}
