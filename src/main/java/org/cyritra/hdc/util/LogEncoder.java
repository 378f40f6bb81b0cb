package org.cyritra.hdc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a log file line: its UTF-8 bytes XOR the key's bytes, in Base64 on one line.
 */
public class LogEncoder {

    public static String encode(String message, String key) {
        // String.valueOf turns a null message into "null".
        byte[] data = String.valueOf(message).getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the data: a 5-byte message with a 2-byte key uses key bytes
            // 0,1,0,1,0. Decoding is Base64 followed by the same XOR.
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
