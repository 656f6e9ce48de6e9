// Stand-in for the app's server, which can't be had: a file kept on the server, named by its token.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * A file on the server (chat file, portrait, voice mood, emoticon, robot picture): its payload (a
 * thumbnail or picture of it), and its data, stored in chunks while it is uploaded and read back in
 * chunks of CHUNK bytes once it is complete.
 */
class Stored
{
    static final int CHUNK = 8192;

    final byte[] token;
    byte[] payload;
    /** Bytes announced at the upload's opening, 0 when not known (voice). */
    long size;
    int width;
    int height;
    private final Map<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
    private byte[] data;

    Stored(byte[] token)
    {
        this.token = token;
    }

    /** A complete file from its bytes. */
    Stored(byte[] token, byte[] data)
    {
        this.token = token;
        this.data = data;
        this.size = data.length;
    }

    boolean isComplete()
    {
        return data != null;
    }

    /** Stores an uploaded chunk; true when a sized upload has all its bytes. */
    boolean put(int index, byte[] chunk)
    {
        if (data != null) return true;
        chunks.put(Integer.valueOf(index), chunk);
        if (size <= 0) return false;
        long have = 0;
        for (byte[] c : chunks.values()) have += c.length;
        return have >= size;
    }

    /** Joins the chunks stored so far in index order; the file is complete from then on. */
    void complete()
    {
        if (data != null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] c : chunks.values()) out.write(c, 0, c.length);
        data = out.toByteArray();
        size = data.length;
        chunks.clear();
    }

    byte[] data()
    {
        return data;
    }

    int chunkCount()
    {
        return data == null ? 0 : (data.length + CHUNK - 1) / CHUNK;
    }

    /** Chunk index of the complete file, null past the end. */
    byte[] chunk(int index)
    {
        if (data == null || index < 0 || index >= chunkCount()) return null;
        int from = index * CHUNK;
        int n = Math.min(CHUNK, data.length - from);
        byte[] c = new byte[n];
        System.arraycopy(data, from, c, 0, n);
        return c;
    }

    /** The payload when there is one, else the data: what a list shows of the file. */
    byte[] picture()
    {
        return payload != null ? payload : data;
    }
}
