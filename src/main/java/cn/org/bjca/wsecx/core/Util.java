/*
 * Serialises RSA public and private CRT keys to byte arrays and parses them back, and converts
 * between an int and four big-endian bytes. Each key component is written as a 4-byte big-endian
 * length from writeInt, followed by the BigInteger's two's-complement bytes. Readers must consume
 * the fields in exactly the order the writers emit them, because nothing in the stream names a
 * field.
 */
package cn.org.bjca.wsecx.core;

import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import java.math.BigInteger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Util {
	/**
	 * Writes the modulus and then the exponent; exponent 65537 becomes bytes 01 00 01, giving 00
	 * 00 00 03 01 00 01. If an IOException occurs, the streams are closed, the trace is printed
	 * and null is returned.
	 */
	static byte[] getRSAKeyParameters(RSAKeyParameters pubk) {
		byte[] bRet = null;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		DataOutputStream dout = new DataOutputStream(bout);

		try {
			byte[] bTmp = pubk.getModulus().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = pubk.getExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = bout.toByteArray();
			bout.close();
			dout.close();
			bRet = bTmp;
		} catch (IOException e) {
			try {
				bout.close();
				dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Writes eight fields in this order: modulus, public exponent, private exponent, p, q, dP, dQ
	 * and qInv.
	 */
	static byte[] getRSAPrivateCrtKeyParameters(RSAPrivateCrtKeyParameters prip) {
		byte[] bRet = null;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		DataOutputStream dout = new DataOutputStream(bout);

		try {
			// toByteArray adds a leading 00 when the top bit is set, e.g. 128 becomes 00 80, so
			// values read back stay positive.
			byte[] bTmp = prip.getModulus().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getPublicExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getExponent().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getP().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getQ().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getDP().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getDQ().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = prip.getQInv().toByteArray();
			dout.writeInt(bTmp.length);
			dout.write(bTmp);
			bTmp = bout.toByteArray();
			bout.close();
			dout.close();
			bRet = bTmp;
		} catch (IOException e) {
			try {
				bout.close();
				dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Reads the two length-prefixed fields in the order written above; truncated input makes
	 * readInt throw EOFException, and a negative length fails at array creation.
	 */
	static RSAKeyParameters getRSAKeyParameters(ByteArrayInputStream bin)
			throws IOException {
		RSAKeyParameters pubk = null;

		DataInputStream din = new DataInputStream(bin);

		byte[] bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger modulus = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger exponent = new BigInteger(bTmp);

		pubk = new RSAKeyParameters(false, modulus, exponent);
		din.close();

		return pubk;
	}

	/**
	 * Reads the eight fields in the same order getRSAPrivateCrtKeyParameters writes them.
	 */
	static RSAPrivateCrtKeyParameters getRSAPrivateCrtKeyParameters(
			ByteArrayInputStream bin) throws IOException {
		RSAPrivateCrtKeyParameters prik = null;

		DataInputStream din = new DataInputStream(bin);

		byte[] bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger modulus = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger publicExponent = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger privateExponent = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger p = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger q = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger dP = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger dQ = new BigInteger(bTmp);

		bTmp = new byte[din.readInt()];
		din.read(bTmp);
		BigInteger qInv = new BigInteger(bTmp);

		din.close();

		prik = new RSAPrivateCrtKeyParameters(modulus, publicExponent,
				privateExponent, p, q, dP, dQ, qInv);

		return prik;
	}

	/**
	 * Byte --> int
	 * */
	static int bytes2int(byte[] b) {
		// Builds the value big-endian from b[0] to b[3], and the mask stops sign extension, e.g.
		// 00 00 01 02 gives 258 and FF FF FF FF gives -1; fewer than four bytes throws and any
		// bytes past the fourth are ignored.
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Int --> byte
	 * */
	static byte[] int2bytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// The unsigned shift moves byte i into the low 8 bits and the cast keeps only those,
			// so 258 becomes 00 00 01 02, the inverse of bytes2int.
			b[i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}
}
