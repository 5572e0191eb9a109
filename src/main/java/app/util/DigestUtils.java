/*
 * Produces hyphen-free random UUIDs and lowercase hex digests of UTF-8 strings through
 * MessageDigest.
 */
package app.util;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 摘要工具类
 */
public abstract class DigestUtils  {
	
	private static final char HEX_DIGITS[] = "0123456789abcdef".toCharArray();
	
	/**
	 * 生成去掉连字符的UUID
	 */
	public static String randomUuid() {
		String uuid = UUID.randomUUID().toString();
		// Drops the hyphens at indices 8, 13, 18 and 23, leaving 32 hex characters.
		return uuid.substring(0, 8) + uuid.substring(9, 13)	+ uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
	}
	
	/**
	 * 按指定算法计算字符串摘要，返回十六进制字符串
	 */
	public static String digest2(String hashName, String source) {
		try {
			MessageDigest digest=MessageDigest.getInstance(hashName);
			byte[] buffer=digest.digest(source.getBytes("utf-8"));
			return toHex(buffer);
		} catch (Exception e) {
			// An unknown algorithm or encoding surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 计算源字符串的摘要
	 */
	public static String defaultDigest(String source) {
		return digest2("", source);
	}
	
	/**
	 * 使用SHA1计算源字符串的摘要
	 */
	public static String sha1(String source) {
		return digest2("SHA-1", source);
	}
	
	public static String toHex(byte[] buffer) {
		StringBuilder sb=new StringBuilder(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 0xf undoes sign extension: byte 0xAF (-81) gives 'a' and then 'f'.
			sb.append(HEX_DIGITS[(buffer[i] >> 4) & 0xf]);
			sb.append(HEX_DIGITS[buffer[i] & 0xf]);
		}
		return sb.toString();
	}
}
