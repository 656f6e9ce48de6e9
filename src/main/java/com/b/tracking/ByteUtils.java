package com.b.tracking;

import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;

import java.util.ArrayList;

/**
 * Hex text and encoded-message helpers.
 */
public final class ByteUtils
{
    /**
     * The empty version: one zero byte.
     */
    public static final byte[] scratch = { 0 };

    private ByteUtils()
    {
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /**
     * The bytes of hex text, two digits a byte, either case.
     */
    public static byte[] fromHex(String hex)
    {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The bodies (values of type 0xff) of an encoded message.
     */
    public static ArrayList<LongValue> parseList(byte[] message)
    {
        return Decoder.decodeAll(message).getBodies();
    }
}
