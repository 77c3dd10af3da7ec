/*
 * MD5 helpers that give lowercase hexadecimal digests. There is one for a byte array, one for a
 * string's UTF-8 bytes, and one that compares a file's digest with an expected hex value. Each
 * turns every digest byte into two hex characters, so an MD5 result is 32 characters long. They
 * differ only in how the nibbles become characters.
 */
package com.calnolia.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * md5加密
     *
     * @param source
     * @return
     */
    public static String getMD5(byte[] source) {
        // Stays null and is returned as null if the runtime has no MD5 provider.
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'}; // 用来将字节转换成 16 进制表示的字符
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                byte byte0 = tmp[i]; // 取第 i 个字节
                // A byte is promoted to a sign-extended int, and & 0xf keeps only the high nibble.
                // For byte 0xA7 (-89) the high nibble gives 'a' and the low nibble gives '7', so
                // the pair is "a7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
                // >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            s = new String(str); // 换后的结果转换为字符串

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Reads the file in 4096-byte chunks until the count reaches file.length() or the thread is
     * interrupted. It then compares the hex digest with md5Value, ignoring case. Any exception,
     * such as a missing file, returns false, and the stream is closed in finally.
     */
    public static boolean verifyMD5(String filePath, String md5Value) {
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File file = new File(filePath);//传过来的文件
            inputStream = new FileInputStream(file);

            long fileLength = file.length();
            byte[] buffer = new byte[4096];
            int length;
            long sumLength = 0;
            // Thread.interrupted() also clears the current thread's interrupt flag.
            while (sumLength < fileLength && !Thread.interrupted()) {
                length = inputStream.read(buffer);
                sumLength += length;
                digest.update(buffer, 0, length);
            }
            String MD5 = bytesToHexString(digest.digest());
            if (MD5.toLowerCase().equals(md5Value.toLowerCase())) {//比较fileMD5
                return true;
            }

        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * 将字节转换成16进制的字符串
     * android中int为4个字节32位，
     * Integer.toHexString(int i)是转化为16进制的字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, then the low one, each as a single character from 0 to
            // f. A byte 0x0B gives "0" then "b", so every byte stays exactly two characters wide.
            sb.append(Integer.toHexString((bytes[i] >> 4) & 0x0f));
            sb.append(Integer.toHexString(bytes[i] & 0x0f));

        }
        return sb.toString();
    }

    /**
     * Returns null if MD5 or UTF-8 is not available.
     */
    public static String md5Encryption(String data) {
        try {
            //获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //通过摘要器对字符串的二进制字节数组进行hash计算
            byte[] digest = messageDigest.digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // 获取低八位的16进制形式
                int numfs = 255;
                // Masking with 255 drops the sign extension, so byte -1 becomes 255 and gives
                // "ff". Values below 16 get a leading "0", so 0x05 gives "05" and not "5".
                int num = b & numfs;
                if (num < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(num));

            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
