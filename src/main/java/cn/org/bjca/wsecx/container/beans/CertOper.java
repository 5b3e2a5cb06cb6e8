package cn.org.bjca.wsecx.container.beans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import cn.org.bjca.wsecx.core.Engine;

/**
 * Converts a Cert to and from a flat byte layout: one key-use byte, then the public key, private
 * key and content, each as a 4-byte big-endian length followed by that many bytes.
 */
public class CertOper {

	/**
	 * Convert a Cert object to bytes
	 * 
	 * @param cert A Cert object
	 * 
	 * @return bytes of cert, or null if the key use is unknown
	 * 
	 * @throws IOException
	 * */
	public static byte[] getByteCert(Cert cert) throws IOException {
		byte[] bRet = null;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		DataOutputStream dout = new DataOutputStream(bout);

		// Only key use 1 or 2 is written; any other value yields null instead of bytes.
		if (cert.getKeyUse() == Engine.KEYUSE_ENCIPHERMENT || cert.getKeyUse() == Engine.KEYUSE_SIGNATURE) {

			// write(int) keeps only the low byte, so key use must fit in 0..255.
			dout.write(cert.getKeyUse());

			if (cert.getPubKey() != null) {
				int len = cert.getPubKey().length;

				dout.writeInt(len);
				dout.write(cert.getPubKey(), 0, len);
			} else {
				// A null field is written as length 0, so on reading it stays null rather than
				// becoming an empty array.
				dout.writeInt(0);
			}

			if (cert.getPriKey() != null) {
				int len = cert.getPriKey().length;
				dout.writeInt(len);
				dout.write(cert.getPriKey(), 0, len);
			} else {
				dout.writeInt(0);
			}

			if (cert.getContent() != null) {
				dout.writeInt(cert.getContent().length);
				dout.write(cert.getContent(), 0, cert.getContent().length);
			} else {
				dout.writeInt(0);
			}

			dout.flush();
			bout.flush();

			// Example: key use 2, a 3-byte public key, no private key, no content gives 1 + (4+3)
			// + 4 + 4 = 16 bytes.
			bRet = bout.toByteArray();
			dout.close();
			bout.close();
		}

		return bRet;
	}

	/**
	 * Convert bytes to a Cert object
	 * 
	 * @param cert bytes of a cert
	 * 
	 * @return The Cert object, or null if cert is null
	 * 
	 * @throws IOException
	 * */
	public static Cert getCert(byte[] cert) throws IOException {
		Cert certRet = new Cert();
		if (cert != null) {
			ByteArrayInputStream bin = new ByteArrayInputStream(cert);

			DataInputStream din = new DataInputStream(bin);
			// Reads one byte as key use; an empty array gives -1.
			certRet.setKeyUse(din.read());

			// Each field is read only if bytes remain, so a shorter array leaves the later fields
			// null.
			if (din.available() > 0) {
				int len = din.readInt();
				if (len > 0) {
					byte[] bTmp = new byte[len];
					// A single read call fills the buffer only as far as the bytes remaining.
					din.read(bTmp);
					certRet.setPubKey(bTmp);
				}
			}

			if (din.available() > 0) {
				int len = din.readInt();
				if (len > 0) {
					byte[] bTmp = new byte[len];
					din.read(bTmp);
					certRet.setPriKey(bTmp);
				}
			}

			if (din.available() > 0) {
				int len = din.readInt();
				if (len > 0) {
					byte[] bTmp = new byte[len];
					din.read(bTmp);
					certRet.setContent(bTmp);
				}
			}

			din.close();
			bin.close();
		} else {
			certRet = null;
		}
		return certRet;
	}

	/**
	 * Build a Cert object from its parts
	 * 
	 * @param keyUse The key type of cert
	 * @param encryptedPriKey The encrypted private key
	 * @param pubKey The public key
	 * @param certObj The cert content
	 * 
	 * @return The Cert object 
	 * */
	public static Cert getCert(int keyUse, byte[] encryptedPriKey, byte[] pubKey, byte[] certObj) {
		// Stores the arrays as given, with no checks on key use or lengths.
		Cert cert = new Cert();
		cert.setKeyUse(keyUse);
		cert.setPriKey(encryptedPriKey);
		cert.setPubKey(pubKey);
		cert.setContent(certObj);
		return cert;
	}
}
