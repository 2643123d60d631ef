/*
 * Inflates a gzip byte array fully in memory and returns the plain bytes; malformed input fails as
 * an unchecked exception.
 */
package com.mimevan.babycard.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static byte[] decompress(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; until then the 4096-byte buffer is
            // refilled and each chunk is appended.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
