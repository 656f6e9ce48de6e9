// Stand-in for the app's server, which can't be had: the pictures it makes (picture-check codes).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** A minimal PNG writer: a picture of a code drawn in a 3x5 pixel font, and the size of a PNG. */
final class Png
{
    /** Digits 0-9 in a 3x5 font, one 15-bit row-major mask each. */
    private static final int[] DIGITS = { 0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf };
    private static final int SCALE = 4;

    private Png()
    {
    }

    /** The code's digits, dark on light, scaled up so the picture is easy to read. */
    static byte[] code(String digits)
    {
        int w = (digits.length() * 4 + 1) * SCALE;
        int h = 7 * SCALE;
        boolean[][] ink = new boolean[h][w];
        for (int i = 0; i < digits.length(); i++)
        {
            int mask = DIGITS[digits.charAt(i) - '0'];
            for (int y = 0; y < 5; y++)
                for (int x = 0; x < 3; x++)
                    if ((mask >> (14 - (y * 3 + x)) & 1) != 0)
                        for (int dy = 0; dy < SCALE; dy++)
                            for (int dx = 0; dx < SCALE; dx++)
                                ink[(y + 1) * SCALE + dy][(i * 4 + 1 + x) * SCALE + dx] = true;
        }
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++)
        {
            rows.write(0);
            for (int x = 0; x < w; x++) rows.write(ink[y][x] ? 0 : 1);
        }
        return encode(w, h, rows.toByteArray());
    }

    /** Width and height of a PNG, null when the bytes are not one. */
    static int[] size(byte[] png)
    {
        if (png == null || png.length < 24 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') return null;
        return new int[] { be(png, 16), be(png, 20) };
    }

    private static int be(byte[] b, int at)
    {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** An 8-bit palette PNG (index 0 dark, 1 light) of the filtered rows. */
    private static byte[] encode(int w, int h, byte[] indexRows)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[] { 8, 3, 0, 0, 0 });
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "PLTE", new byte[] { 0x20, 0x20, 0x60, (byte) 0xf0, (byte) 0xf0, (byte) 0xe0 });
            Deflater z = new Deflater();
            z.setInput(indexRows);
            z.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
            chunk(d, "IDAT", idat.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException
    {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
