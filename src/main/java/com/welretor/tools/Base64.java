package com.welretor.tools;

/*
 * 标准 Base64 编解码
 */

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		// Throws IllegalArgumentException on text that is not Base64, line breaks included.
		return java.util.Base64.getDecoder().decode(str);
	}
}
