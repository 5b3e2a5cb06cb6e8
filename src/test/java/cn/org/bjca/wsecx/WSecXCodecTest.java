package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.wsecx.core.Engine;
import cn.org.bjca.wsecx.exceptions.Base64DecodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;

/** Jobs that need no key store: Base64, random, 3DES, and a plain X.509 certificate as the signature library uses it. */
@RunWith(RobolectricTestRunner.class)
public class WSecXCodecTest {
	private final WSecXInterfaceImpl sec = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
	private final byte[] data = "手写签名数据".getBytes();

	@Test
	public void base64AndRandom() throws Exception {
		assertArrayEquals(data, sec.Base64Decode(sec.Base64Encode(data)));
		// genRandom returns Base64; decoded it holds the 24 bytes asked for.
		assertEquals(24, sec.Base64Decode(sec.genRandom(24)).length);
	}

	@Test(expected = Base64DecodeException.class)
	public void badBase64RaisesTheLibraryException() throws Exception {
		// Malformed text must raise the library's Base64DecodeException.
		sec.Base64Decode("不是Base64");
	}

	@Test
	public void desedeWithThePinKey() throws Exception {
		byte[] key = sec.Pin2DESedeKey("1234".toCharArray());
		// The first 8 key bytes serve as the 8-byte 3DES IV.
		byte[] iv = Arrays.copyOf(key, 8);
		assertArrayEquals(data, sec.DESedeDecrypt(sec.DESedeEncrypt(data, key, iv), key, iv));
		// A null IV must round-trip as well.
		assertArrayEquals(data, sec.DESedeDecrypt(sec.DESedeEncrypt(data, key, null), key, null));
	}

	@Test
	public void plainCertificate() throws Exception {
		KeyPair user = TestCerts.rsa();
		// An unrelated key signs the certificate; encryption uses only the user's public key.
		String cert = TestCerts.issue(user, TestCerts.rsa().getPrivate());
		byte[] key24 = sec.Base64Decode(sec.genRandom(24));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, user.getPrivate());
		// The plain JCE cipher with PKCS#1 padding must undo RSAPubKeyEncrypt.
		assertArrayEquals(key24, rsa.doFinal(sec.Base64Decode(sec.RSAPubKeyEncrypt(key24, cert))));

		// Type 2 gives the serial as upper-case hex: 0x1A2B gives "1A2B".
		assertEquals("1A2B", sec.getCertInfo(cert, (byte) 2));
		assertEquals("张三", sec.getCertInfo(cert, Engine.BCA_GET_CERT_SUBJECT_NAME));
		assertEquals("Test CA", sec.getCertInfo(cert, Engine.BCA_GET_CERT_ISSUER_ORGAN));
		assertEquals("U123", sec.getCertInfoByOid(cert, TestCerts.USER_OID));

		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(user.getPrivate());
		signer.update(data);
		String signed = sec.Base64Encode(signer.sign());
		// A plain JCE SHA1withRSA signature must verify.
		assertTrue(sec.RSAVerify(data, signed, WSecXInterfaceImpl.HASH_TYPE_SHA1_160, cert));
		assertFalse(sec.RSAVerify("别的数据".getBytes(), signed, WSecXInterfaceImpl.HASH_TYPE_SHA1_160, cert));
	}
}
