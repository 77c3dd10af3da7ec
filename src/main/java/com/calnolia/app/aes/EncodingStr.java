/*
 * Escapes a string so the result uses only the characters in _PartitionExpressionUsableChar, and
 * can turn escaped text back. Encoding walks the input one code point at a time, keeps usable
 * characters, and writes every other code point as its UTF-8 bytes in ~XX form; decoding collects
 * runs of ~XX and reads them back as UTF-8.
 */
package com.calnolia.app.aes;

import com.calnolia.base.utils.AES;
import java.io.UnsupportedEncodingException;

public class EncodingStr {
	/**
	 * '~' is not in the usable set, so a literal '~' is itself escaped (as ~7E) and any '~' in
	 * encoded text starts an escape.
	 */
	private static final char _PartitionExpressionConvertSign = '~';
	
	private static final String _PartitionExpressionUsableChar="!\"#$%&'()*+,-./0123456789:;=?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}";
	private static final String _PartitionExpressionRegexPattern="^[\\!\"\\#\\$%&'\\(\\)\\*\\+,-\\./0123456789:;=\\?@ABCDEFGHIJKLMNOPQRSTUVWXYZ\\[\\\\\\]\\^_`abcdefghijklmnopqrstuvwxyz\\{\\|\\}]+$";

	// 不在可用字符表中的字符按UTF-8字节编码为 ~XX
	public static String myPartitionExpressionEncode(String myStr){
		StringBuilder str=new StringBuilder();
		// Splitting by code point keeps surrogate pairs together, so a character outside the BMP
		// becomes one four-byte escape; a null input throws here.
		String[] arr_myStr=splitCodePoints(myStr);
		for(int i=0;i<arr_myStr.length;i++){
			myStr=arr_myStr[i];
			if(_PartitionExpressionUsableChar.indexOf(myStr)>=0){
				str.append(myStr);
			}else{
				byte[] b;
				try {
					b = myStr.getBytes("UTF-8");
					for (byte bb : b) {
						String ss=Integer.toHexString(bb & 0xff);
						// Single hex digits are padded: byte 0x0A gives "a", then "0a", written as
						// ~0A; é gives ~C3~A9.
						ss=(ss.length()==1?'0'+ss:ss);
						str.append(_PartitionExpressionConvertSign+ss.toUpperCase());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		
		return str.toString();
	}
	
	private static String[] splitCodePoints(String s){
		String[] arr=new String[s.codePointCount(0, s.length())];
		for(int i=0,j=0;i<s.length();j++){
			int next=s.offsetByCodePoints(i, 1);
			arr[j]=s.substring(i, next);
			i=next;
		}
		return arr;
	}
	
	@SuppressWarnings("unused")
	private static String myPartitionExpressionDecode(String myStr) throws UnsupportedEncodingException{
		if(myStr==null||myStr.isEmpty()||myStr.indexOf(_PartitionExpressionConvertSign)==-1)
			return myStr;
		StringBuilder result=new StringBuilder();
		char[] str=myStr.toCharArray();
		int i=0;
		while(i<str.length)
		{
			if(str[i]==_PartitionExpressionConvertSign){
				String bytes="";
				// Consecutive escapes are joined before conversion, so ~C3~A9 becomes "C3A9" and
				// decodes to one é.
				do {
					bytes+=myStr.substring(i+1, i+3);
					i=i+3;
				} while (myStr.indexOf(_PartitionExpressionConvertSign, i)==i);
				byte[] bs = AES.hexStringToBytes(bytes);
				result.append(new String(bs, "UTF-8"));
			}else{
				result.append(str[i]);
				i++;
			}
		}
		myStr=result.toString();
		return myStr;
	}
}
