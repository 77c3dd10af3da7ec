/*
 * Transforms an image file into a copy under tempPath and back. The forward direction XORs up to
 * the first 1024 bytes with one byte derived from the file length and appends the key text. The
 * reverse strips everything from the last key occurrence and repeats the same XOR, which undoes it
 * because the stripped length equals the original length.
 */
package com.calnolia.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImgCrypto {
	private static String key = "zxjm01";

	public static void imgEncrypt(String filePath, String tempPath) throws Exception {
		// A sibling file with "backup" appended to the path is read instead of the given file when
		// it exists.
		String backupPath = filePath + "backup";
		File file;
		file = new File(backupPath);
		if (file.exists() && file.isFile()) {
			filePath = backupPath;
		}
		file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return;
		}
		FileInputStream fileInputStream = new FileInputStream(filePath);
		String newFilePath = tempPath + filePath.substring(filePath.lastIndexOf("/"), filePath.lastIndexOf(".") + 1) + ToolsUtil.getImageType(file);
		FileOutputStream fileOutputStream = new FileOutputStream(new File(newFilePath));
		byte[] bytes = readStream(fileInputStream);
		int length = bytes.length;
		fileInputStream.close();
		length = bytes.length < 1024 ? length : 1024;
		// The mask is the low eight bits of the content length; for example, 1030 bytes gives 6. A
		// length such as 512 gives 0, which would leave the bytes unchanged, so 1 is used instead.
		byte b = (byte) bytes.length;
		byte utf8Code = b == 0 ? (byte) (b + 1) : b;
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (bytes[i] ^ utf8Code);
		}
		// ISO-8859-1 maps every byte to one char and back, so the round trip through String keeps
		// the bytes intact.
		String string = new String(bytes, "ISO-8859-1");
		string += key;
		fileOutputStream.write(string.getBytes("ISO-8859-1"));
		fileOutputStream.close();
	}

	public static void imgDecrypt(String filePath, String tempPath) throws Exception {
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return;
		}
		FileInputStream fileInputStream = new FileInputStream(filePath);
		String newFilePath = tempPath + filePath.substring(filePath.lastIndexOf("/"), filePath.lastIndexOf(".")) + ".img";
		FileOutputStream fileOutputStream = new FileOutputStream(new File(newFilePath));
		byte[] bytes = readStream(fileInputStream);
		String string = new String(bytes, "ISO-8859-1");
		int endKey = string.lastIndexOf(key);
		string = string.substring(0, endKey);
		bytes = string.getBytes("ISO-8859-1");
		int length = bytes.length;
		fileInputStream.close();
		length = bytes.length < 1024 ? length: 1024;
		byte b = (byte) bytes.length;
		byte utf8Code = b  == 0 ? (byte) (b + 1) : b;
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (bytes[i] ^ utf8Code);
		}
		fileOutputStream.write(bytes);
		fileOutputStream.close();
	}

	private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buf = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        byte[] content = bos.toByteArray();
		bos.close();
        inputStream.close();
        return content;
    }
}
