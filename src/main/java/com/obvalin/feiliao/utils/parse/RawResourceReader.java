/*
 * Reads a raw resource into memory and decodes it as UTF-8 sequences of one to three bytes. Any
 * sequence it cannot handle, including four-byte forms, makes it return the bytes decoded with the
 * platform default charset instead. An exception while reading returns null. The stream is closed
 * in every case.
 */
package com.obvalin.feiliao.utils.parse;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class RawResourceReader {

    public static String readRawResource(Context context, int resId) {
        InputStream input = null;
        try {
            input = context.getResources().openRawResource(resId);
            // The buffer is sized from available() and filled by one read, so the result covers
            // only what those two calls return.
            byte[] data = new byte[input.available()];
            input.read(data);

            char[] temp = new char[data.length];
            int dst = 0;
            int idx;
            // decodes UTF-8 by hand; falls back to the default charset on malformed input
            for (idx = 0; idx < data.length;) {
                // The high nibble of the lead byte sets the sequence length: 0-7 means one byte,
                // 12-13 means two and 14 means three. Continuation nibbles 8-11 and nibble 15 fall
                // to default.
                int c = data[idx] & 0xff;
                switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    idx++;
                    temp[dst++] = (char) c;
                    break;

                case 12:
                case 13:
                    // idx moves forward first, so idx > data.length means the sequence is cut off
                    // at the end of the data.
                    idx += 2;
                    if (idx > data.length) {
                        return new String(data, 0, data.length);
                    }
                    int c2 = data[idx - 1];
                    if ((c2 & 0xC0) != 0x80) {
                        return new String(data, 0, data.length);
                    }
                    // For example, bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
                    temp[dst++] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
                    break;

                case 14:
                    idx += 3;
                    if (idx > data.length) {
                        return new String(data, 0, data.length);
                    }
                    c2 = data[idx - 2];
                    int c3 = data[idx - 1];
                    if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80)) {
                        return new String(data, 0, data.length);
                    }
                    // For example, bytes E4 B8 AD give (0x4 << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
                    temp[dst++] = (char) (((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
                    break;

                default:
                    return new String(data, 0, data.length);
                }
            }
            // Each sequence yields one char, so temp, with one slot per input byte, always has
            // room; only the first dst chars are used.
            return new String(temp, 0, dst);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
