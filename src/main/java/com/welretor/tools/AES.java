package com.welretor.tools;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * AES 加解密，128 位密钥取密钥串的 MD5 摘要
 */

public class AES {
	/**
	 * 加密
	 * 
	 * @param text
	 *            明文
	 * @param key
	 *            密钥串
	 * @return 密文（Base64）
	 * @throws Exception
	 */
	public static String encrypt(String text, String key) throws Exception {
		// ECB with PKCS5 padding rounds up to a multiple of 16: 16 UTF-8 bytes give 32, then
		// Base64.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * 解密
	 * 
	 * @param text
	 *            密文（Base64）
	 * @param key
	 *            密钥串
	 * @return 明文
	 * @throws Exception
	 */
	public static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		// A wrong key usually fails the padding check and throws.
		return new String(cipher.doFinal(Base64.decode(text)), "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		// MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the key string.
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
				key.getBytes("UTF-8")), "AES");
	}
}
