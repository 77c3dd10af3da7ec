package com.calnolia.base.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;

/**
 * DES under the app's own key, for the values the app puts into URLs (file ids, sizes) and the
 * stored user id. The result is upper-case hex, safe in a URL, and the same for the same input.
 */
public class DES {

    /** The app's DES key; the server that reads these values must use the same one. */
    private static final String KEY = "DES_KEY_PLACEHOLDER";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String data) {
        return CyptoUtils.encode(KEY, data);
    }

    /**
     * The bytes of the text that encrypt turned into data.
     */
    public static byte[] decrypt(String data) throws Exception {
        return CyptoUtils.cipher(Cipher.DECRYPT_MODE, KEY).doFinal(AES.hexStringToBytes(data));
    }
}
