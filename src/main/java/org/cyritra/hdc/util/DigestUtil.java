/*
 * Computes a hex digest over one or more values fed in order into a single MessageDigest, and
 * encodes raw bytes as lowercase hex.
 */
package org.cyritra.hdc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static final String ALGORITHM_SHA256 = "SHA-256";
    public static final String ALGORITHM_MD5 = "MD5";

    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * A null msgs, or an algorithm the platform lacks, yields null; a null or empty algorithm
     * falls back to MD5. Strings are hashed through their default-charset bytes and other objects
     * through their string form. Null elements are skipped, so digest(alg, a, b) hashes a's bytes
     * followed by b's.
     */
    public static String digest(String algorithm, Object... msgs) {
        String digest = null;
        try {
            if (msgs != null) {
                if (algorithm == null || algorithm.length() == 0) {
                    algorithm = ALGORITHM_MD5;
                }

                MessageDigest md = MessageDigest.getInstance(algorithm);
                for (Object msg : msgs) {
                    if (msg instanceof byte[]) {
                        md.update((byte[]) msg);
                    } else if (msg instanceof String) {
                        md.update(((String) msg).getBytes());
                    } else if (msg != null) {
                        md.update(String.valueOf(msg).getBytes());
                    }
                }

                digest = toHex(md.digest());
            }
        } catch (NoSuchAlgorithmException ex) {
        }

        return digest;
    }

    public static String toHex(byte[] data) {
        return encodeHex(data, HEX_DIGITS);
    }

    private static String encodeHex(byte[] data, char[] encoder) {
        // Two characters per byte, high nibble first. Byte 0xA7 gives (0xF0 & b) >> 4 = 10, which
        // is 'a', and b & 0x0F = 7, which is '7'. A 16-byte MD5 result becomes 32 characters.
        char[] out = new char[data.length + data.length];
        int i = 0;
        for (byte b : data) {
            out[i++] = encoder[(0xF0 & b) >> 4];
            out[i++] = encoder[b & 0x0F];
        }

        return new String(out);
    }
}
