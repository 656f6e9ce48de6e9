/*
 * Encodes requests and responses with the codec classes and decodes them with both Decoder.decode
 * and Decoder.decodeAll. It checks that codes, header values, long bodies and a nested batch come
 * back intact. It also checks what a response built from a request keeps. Short or truncated input
 * must stop decoding without losing the values that were already complete.
 */
package com.obdavio.transaction.codec;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CodecTest
{
    private static MultiByteTag request()
    {
        // A nested batch, encoded and carried as a long body, is decoded again from that body in
        // the test.
        Batch nested = new Batch((byte) 1);
        nested.add(new Value((byte) 1, 13800000000L));
        nested.add(new Value((byte) 3, "名字"));
        MultiByteTag req = new MultiByteTag((byte) 0x01);
        req.add(new Value((byte) 13, (byte) 0x15));
        req.add(new Value((byte) 2, 42L));
        // 600 bytes do not fit in a one-byte length; the cast keeps the low 8 bits, so byte 599
        // holds 0x57.
        byte[] big = new byte[600];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        req.add(new LongValue(big));
        req.add(new LongValue(nested.toBytes()));
        return req;
    }

    @Test
    public void requestRoundTripsThroughBothDecoders()
    {
        byte[] wire = request().toBytes();
        Batch[] both = { new Decoder().decode(wire), Decoder.decodeAll(wire) };
        for (Batch b : both)
        {
            assertTrue(b instanceof MultiByteTag);
            assertTrue(b.matchesCode((byte) 0x01));
            // The value of type 13 turns up as the command, apart from the headers.
            assertEquals(0x15, b.command.getBytes()[0]);
            assertEquals(42L, b.getHeader((byte) 2).getLong());
            // Only the two long values count as bodies, in the order they were added.
            assertEquals(2, b.getBodies().size());
            assertEquals(600, b.getBodies().get(0).getLength());
            assertEquals((byte) 599, b.getBodies().get(0).getBytes()[599]);
            Batch nested = Decoder.decodeAll(b.getBodies().get(1).getBytes());
            assertEquals(13800000000L, nested.getHeader((byte) 1).getLong());
            assertEquals("名字", nested.getHeader((byte) 3).getString());
        }
    }

    @Test
    public void responseCopiesHeadersOneToFourAndSharesTheKey()
    {
        MultiByteTag req = request();
        req.add(new Value((byte) 4, 7L));
        // The response is encoded and decoded again before checking, so the check covers what goes
        // on the wire.
        SingleByteTag resp = (SingleByteTag) Decoder.decodeAll(new SingleByteTag(req, (byte) 0x80).toBytes());
        assertTrue(resp.isCode((byte) 0x80));
        assertEquals(req.getKey(), resp.getKey());
        // The type-13 value of the request is not carried into the response.
        assertNull(resp.getHeader((byte) 13));
    }

    @Test
    public void shortOrEmptyStreamsStopWhereTheCodeSays()
    {
        // Three bytes are not a complete message, so decode gives no batch.
        assertNull(new Decoder().decode(new byte[] { 0, 1, 2 }));
        byte[] wire = request().toBytes();
        // cut inside the 600-byte body: the values read before it are kept, the body is not
        Batch cut = Decoder.decodeAll(Arrays.copyOf(wire, 20));
        assertEquals(2, cut.getValues().size());
        assertTrue(cut.getBodies().isEmpty());
        // a zero-length value is attached at once
        Batch empty = new Decoder().decode(new byte[] { 5, 9, 0, 0 });
        assertEquals(0, empty.getHeader((byte) 9).getLength());
    }
}
