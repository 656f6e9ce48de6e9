/*
 * Makes skip loop until n bytes are skipped or the stream ends, returning the count actually
 * skipped, which falls below n only at the end.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream inputStream) {
        super(inputStream);
    }


    public final long skip(long n) throws IOException {
        long skipped = 0L;

        while (skipped < n) {
            long skipTemp = in.skip(n - skipped);
            // skip() 返回0时读一个字节，判断是否已到流末尾
            if (skipTemp == 0L) {
                if (read() < 0) {
                    break;
                } else {
                    // The byte consumed by read counts as skipped; e.g. n=10 with skips of 4, then
                    // 0 (one byte read), then 5 gives 10.
                    skipTemp = 1L;
                }
            }

            skipped += skipTemp;
        }
        return skipped;
    }
}
