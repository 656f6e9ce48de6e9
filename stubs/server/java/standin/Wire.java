// Stand-in for the app's server, which can't be had: reading and building messages on the codec's rules.
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the sockets and the request families. */
public final class Wire
{
    static final byte OK = (byte) 0x80;
    static final byte REFUSED = (byte) 0x82;
    static final byte NOT_SERVED = (byte) 0x8f;

    private Wire()
    {
    }

    /** A listening socket on loopback; port 0 takes a free one. */
    static ServerSocket listen(int port) throws IOException
    {
        return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Code byte, then values (type, length, payload; 2-byte LE length for 0xff) up to a 0 type. */
    public static Batch read(DataInputStream in) throws IOException
    {
        int code;
        do code = in.readUnsignedByte(); while (code == 0);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(code);
        while (true)
        {
            int type = in.readUnsignedByte();
            message.write(type);
            if (type == 0) break;
            int length = in.readUnsignedByte();
            message.write(length);
            if (type == 0xff)
            {
                int high = in.readUnsignedByte();
                message.write(high);
                length |= high << 8;
            }
            byte[] payload = new byte[length];
            in.readFully(payload);
            message.write(payload);
        }
        return Decoder.decodeAll(message.toByteArray());
    }

    /** The sub-command (header 13), -1 when absent. */
    static int sub(Batch message)
    {
        Value v = message.command;
        return v == null || v.getLength() == 0 ? -1 : (int) v.getLong();
    }

    static long number(Batch message, int type)
    {
        Value v = message.getHeader((byte) type);
        return v == null || v.getLength() == 0 ? 0 : v.getLong();
    }

    static boolean has(Batch message, int type)
    {
        return message.getHeader((byte) type) != null;
    }

    static String text(Batch message, int type)
    {
        Value v = message.getHeader((byte) type);
        return v == null ? null : v.getString();
    }

    static byte[] bytes(Batch message, int type)
    {
        Value v = message.getHeader((byte) type);
        return v == null ? null : v.getBytes();
    }

    static List<Long> numbers(Batch message, int type)
    {
        List<Long> list = new ArrayList<Long>();
        for (Value v : message.getHeaders((byte) type)) list.add(Long.valueOf(v.getLong()));
        return list;
    }

    static Value num(int type, long n)
    {
        return new Value((byte) type, n);
    }

    static Value flag(int type, boolean on)
    {
        return new Value((byte) type, (byte) (on ? 1 : 0));
    }

    /** Text as UTF-8, cut on a character boundary to the 255 bytes a header can hold. */
    static Value str(int type, String s)
    {
        byte[] b = utf8(s == null ? "" : s);
        if (b.length > 255)
        {
            int n = 255;
            while (n > 0 && (b[n] & 0xc0) == 0x80) n--;
            byte[] cut = new byte[n];
            System.arraycopy(b, 0, cut, 0, n);
            b = cut;
        }
        return new Value((byte) type, b);
    }

    static Value raw(int type, byte[] b)
    {
        return new Value((byte) type, b == null ? new byte[0] : b);
    }

    static byte[] utf8(String s)
    {
        try
        {
            return s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static SingleByteTag reply(MultiByteTag request, byte code)
    {
        return new SingleByteTag(request, code);
    }

    static SingleByteTag ok(MultiByteTag request)
    {
        return new SingleByteTag(request, OK);
    }

    /** A refusal whose body is the text the app shows. */
    static SingleByteTag fail(MultiByteTag request, byte code, String why)
    {
        SingleByteTag r = new SingleByteTag(request, code);
        if (why != null) r.add(utf8(why));
        return r;
    }

    /** A record: Batch(1) of the values, encoded, to add as a body. */
    static byte[] record(Value... values)
    {
        Batch b = new Batch((byte) 1);
        for (Value v : values) if (v != null) b.add(v);
        return b.toBytes();
    }

    static String hex(byte[] b)
    {
        if (b == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static byte[] unhex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static byte[] md5(byte[]... parts)
    {
        try
        {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            for (byte[] p : parts) md.update(p);
            return md.digest();
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh 16-byte token. */
    static byte[] token(java.util.Random random)
    {
        byte[] t = new byte[16];
        random.nextBytes(t);
        return t;
    }
}
