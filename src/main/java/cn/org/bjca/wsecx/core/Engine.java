/*
 * Holds the shared constants for key use and certificate-field selection, plus thin Base64 and
 * hexadecimal wrappers over the Bouncy Castle encoders. The wrapper methods keep no state, so one
 * instance can serve any number of calls.
 */
package cn.org.bjca.wsecx.core;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class Engine {
	public static String KEYNAME_PUBLIC = "PUBLICKEY";

	public static String KEYNAME_PRIVATE = "PRIVATEKEY";

	/**
	 * CertOper.getByteCert serialises a Cert only when its key use is this value or
	 * KEYUSE_SIGNATURE, writing it as a single byte; any other value gives null.
	 */
	public static final int KEYUSE_ENCIPHERMENT = 1;

	public static final int KEYUSE_SIGNATURE = 2;

	/**
	 * The certificate-field selectors run from 0x01 to 0x14 with no gaps, and each one is a
	 * distinct byte.
	 */
	public static final byte BCA_GET_CERT_VERSION = 0x01;

	public static final byte BCA_GET_CERT_SERIAL = 0x02;

	public static final byte BCA_GET_CERT_SIGNALG = 0x03;

	public static final byte BCA_GET_CERT_ISSUER_COUNTRY = 0x04;

	public static final byte BCA_GET_CERT_ISSUER_ORGAN = 0x05;

	public static final byte BCA_GET_CERT_ISSUER_PART = 0x06;

	public static final byte BCA_GET_CERT_ISSUER_STATE = 0x07;

	public static final byte BCA_GET_CERT_ISSUER_NAME = 0x08;

	public static final byte BCA_GET_CERT_ISSUER_CITY = 0x09;

	public static final byte BCA_GET_CERT_ISSUER_EMAIL = 0x0a;

	public static final byte BCA_GET_CERT_START_TIME = 0x0b;

	public static final byte BCA_GET_CERT_END_TIME = 0x0c;

	public static final byte BCA_GET_CERT_SUBJECT_COUNTRY = 0x0d;

	public static final byte BCA_GET_CERT_SUBJECT_ORGAN = 0x0e;

	public static final byte BCA_GET_CERT_SUBJECT_PART = 0x0f;

	public static final byte BCA_GET_CERT_SUBJECT_STATE = 0x10;

	public static final byte BCA_GET_CERT_SUBJECT_NAME = 0x11;

	public static final byte BCA_GET_CERT_SUBJECT_CITY = 0x12;

	public static final byte BCA_GET_CERT_SUBJECT_EMAIL = 0x13;

	public static final byte BCA_GET_CERT_DER_PUBLIC_KEY = 0x14;

	public byte[] EncodeB64(byte[] src) {
		return Base64.encode(src);
	}

	public byte[] DecodeB64(byte[] src) {
		return Base64.decode(src);
	}

	public byte[] encodeHEX(byte[] src) {
		return Hex.encode(src);
	}

	public byte[] decodeHEX(byte[] src) {
		return Hex.decode(src);
	}

	/**
	 * Accepts the hex digits as a String rather than as ASCII bytes.
	 */
	public byte[] decodeHEX(String src) {
		return Hex.decode(src);
	}
}
