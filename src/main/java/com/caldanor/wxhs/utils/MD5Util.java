/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.caldanor.wxhs.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密，密码以此形式发送给服务器
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 返回字符串UTF-8字节的MD5，32位小写十六进制
	 */
	public static String Md5(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bytes;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = str.getBytes();
		}
		byte[] digest = md.digest(bytes);
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Each byte gives two characters, high nibble first, and masking with 0x0f drops the
			// sign extension; for example, byte -1 (0xff) becomes "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
