package com.calnolia.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encoding under a caller's key (for values kept in the local database and preferences) and
 * MD5. encode is deterministic, so an encoded id can be looked up by encoding it again.
 */
public class CyptoUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * DES/CBC/PKCS5Padding of data under key, as upper-case hex; "" for null data or on failure.
     */
    public static String encode(String key, String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8));
            return AES.bytesToHex(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text that encode(key, ...) turned into data; "" if data is not such a value.
     */
    public static String decode(String key, String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(AES.hexStringToBytes(data));
            return new String(out, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
     */
    public static String MD5(String str) {
        if (str == null) {
            return "";
        }
        return AES.bytesToHex(md5(str.getBytes(UTF8))).toLowerCase();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A DES cipher whose key and IV are the first 8 bytes of the MD5 of key, so any key string
     * gives a valid DES key.
     */
    static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = md5(String.valueOf(key).getBytes(UTF8));
        byte[] keyBytes = new byte[8];
        System.arraycopy(digest, 0, keyBytes, 0, 8);
        byte[] iv = new byte[8];
        System.arraycopy(digest, 8, iv, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(iv));
        return cipher;
    }
}
