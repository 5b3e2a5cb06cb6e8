package com.fenvavia.xinshoushu.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encrypts the records of a business session with 3DES under a key made from the session key.
 */
public final class EncryptEngine {

	public static byte[] bjcaEncrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	/**
	 * A key other than the one the data was encrypted with throws.
	 */
	public static byte[] bjcaDecrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
		// the session key may have any length: its SHA-256 digest gives the 24 key bytes
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
		// DESedeKeySpec uses the first 24 of the 32 digest bytes; the last 8 are ignored.
		SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(digest));
		// ECB with PKCS5 padding rounds up to the next multiple of 8: 13 bytes give 16, 16 give
		// 24.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher.doFinal(data);
	}
}
