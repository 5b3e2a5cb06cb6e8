package com.welretor.tools;

/*
 * 客户端工具类
 */

public class WelretorTools {
	/**
	 * 客户端加密
	 * 
	 * @param str
	 *            需加密文本
	 * @param screctKey
	 *            密钥
	 * @return 加密后文本
	 * @throws Exception
	 */
	public static String encrypt(String str, String screctKey) throws Exception {
		// Encodes the AES output's bytes with the platform default charset. decrypt reverses this
		// with new String, so both ends must share that charset.
		return Base64.encode(AES.encrypt(str, screctKey).getBytes());
	}

	/**
	 * 客户端解密
	 * 
	 * @param str
	 *            需解密文本
	 * @param screctKey
	 *            密钥
	 * @return 解密后文本
	 * @throws Exception
	 */
	public static String decrypt(String str, String screctKey)
			throws Exception {
		return AES.decrypt(new String(Base64.decode(str)), screctKey);
	}
}
