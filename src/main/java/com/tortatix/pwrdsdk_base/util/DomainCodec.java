package com.tortatix.pwrdsdk_base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Storage encoding of domains: XOR with the device UUID bytes, then Base64.
 */
public class DomainCodec {

    public static String encode(String domain, String uuid) {
        return Base64.encodeToString(xor(domain.getBytes(StandardCharsets.UTF_8), uuid), Base64.NO_WRAP);
    }

    /** Returns "" when the value is not valid Base64. */
    public static String decode(String encoded, String uuid) {
        try {
            // A different uuid raises no error here; it just yields other bytes, and invalid UTF-8
            // becomes replacement characters.
            return new String(xor(Base64.decode(encoded, Base64.NO_WRAP), uuid), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * XOR is its own inverse, so decode undoes encode with the same uuid. The key repeats: with a
     * 36-byte uuid, data byte 36 uses key byte 0.
     */
    private static byte[] xor(byte[] data, String uuid) {
        byte[] key = uuid.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
