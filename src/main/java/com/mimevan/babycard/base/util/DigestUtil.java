/*
 * Hashes text into the lowercase hex string that SignUtil uses as a signature.
 */
package com.mimevan.babycard.base.util;

import java.security.MessageDigest;

public class DigestUtil {

    /** Lowercase hex MD5 of the text's UTF-8 bytes. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff makes the byte unsigned and %02x keeps a leading zero, so each byte
                // gives exactly two characters, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
