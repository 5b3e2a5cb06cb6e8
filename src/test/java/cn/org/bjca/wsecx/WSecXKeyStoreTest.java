package cn.org.bjca.wsecx;

import static cn.org.bjca.wsecx.WSecXInterfaceImpl.HASH_TYPE_SHA1_160;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.KEY_USE_ENCRYPT;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.KEY_USE_SIGNATURE;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.OPERATE_CLOCK;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.OPERATE_OLD_PIN_ERR;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.OPERATE_PIN_NULL;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.OPERATE_SUCC;
import static cn.org.bjca.wsecx.WSecXInterfaceImpl.USER_TYPE_USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.org.bjca.wsecx.container.CertContainerOpInterfaceImpl;
import cn.org.bjca.wsecx.exceptions.RSASignException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;

/** PIN, key pairs, P10, the stored certificate and P12, through WSecXInterfaceImpl and its SQLite key store. */
@RunWith(RobolectricTestRunner.class)
public class WSecXKeyStoreTest {
	private static final byte[] PIN = "1234".getBytes();
	/**
	 * Not final: tests swap in a new instance to read the store back from SQLite.
	 */
	private WSecXInterfaceImpl sec = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
	private final byte[] data = "保单签名".getBytes();

	private void setPinAndLogin() throws Exception {
		assertTrue(sec.ClearKeyStoreAndSetUserPin(PIN));
		assertEquals(OPERATE_SUCC, sec.login(PIN, USER_TYPE_USER));
	}

	@Test
	public void wrongPinIsCountedAndRefused() throws Exception {
		// A fresh store has no PIN, so login reports PIN_NULL.
		assertTrue(sec.isFirstRun());
		assertEquals(OPERATE_PIN_NULL, sec.login(PIN, USER_TYPE_USER));
		assertTrue(sec.ClearKeyStoreAndSetUserPin(PIN));
		// A wrong PIN returns the tries left: 9, then 8.
		assertEquals(9, sec.login("0000".getBytes(), USER_TYPE_USER));
		assertEquals(8, sec.login("0000".getBytes(), USER_TYPE_USER));
		try {
			// Failed logins leave the session logged out, so signing throws.
			sec.RSASign("1", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160);
			fail("signed without login");
		} catch (RSASignException e) {
			assertEquals("Please do login first", e.getMessage());
		}
		assertEquals(OPERATE_SUCC, sec.login(PIN, USER_TYPE_USER));
		// The correct login reset the count to ten, so nine wrong PINs leave one and the tenth
		// locks.
		for (int i = 0; i < 9; i++) {
			sec.login("0000".getBytes(), USER_TYPE_USER);
		}
		assertEquals(OPERATE_CLOCK, sec.login("0000".getBytes(), USER_TYPE_USER)); // the tenth wrong PIN is no success
		// Once locked, even the right PIN is refused.
		assertEquals(OPERATE_CLOCK, sec.login(PIN, USER_TYPE_USER));
	}

	@Test
	public void keyPairP10CertificateSignAndDecrypt() throws Exception {
		setPinAndLogin();
		assertEquals(OPERATE_SUCC, sec.generateRsaKeyPair("1", KEY_USE_SIGNATURE, 1024));
		// A generated signature pair lists 2; an id with only an imported encryption pair lists 1.
		assertEquals(Integer.valueOf(2), sec.getKeyList().get("1"));
		// the P10 carries the stored public key right after its empty version and subject
		byte[] p10 = Base64.decode(sec.genP10CertRequest("1", KEY_USE_SIGNATURE));
		SubjectPublicKeyInfo key = SubjectPublicKeyInfo.getInstance(
				new ASN1InputStream(Arrays.copyOfRange(p10, 11, p10.length)).readObject());
		String cert = TestCerts.issue(key, TestCerts.rsa().getPrivate());
		assertEquals(OPERATE_SUCC, sec.setCertificate("1", KEY_USE_SIGNATURE, cert));
		assertEquals(cert, sec.getCertificate("1", KEY_USE_SIGNATURE));

		String signed = sec.RSASign("1", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160);
		assertTrue(sec.RSAVerify(data, signed, HASH_TYPE_SHA1_160, cert));
		// Data encrypted to the issued certificate must decrypt with the stored key under id 1.
		assertArrayEquals(data, sec.RSAPriKeyDecrypt(sec.RSAPubKeyEncrypt(data, cert), "1", KEY_USE_SIGNATURE));
	}

	@Test
	public void changedPinKeepsTheKeys() throws Exception {
		setPinAndLogin();
		sec.generateRsaKeyPair("0", KEY_USE_SIGNATURE, 512);
		String signed = sec.RSASign("0", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160);
		// The stored keys are now protected under the new PIN.
		assertEquals(OPERATE_SUCC, sec.changePin(PIN, "5678".getBytes(), USER_TYPE_USER));
		sec.exit();
		// A new instance reads the store again, so the change must have been saved.
		sec = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
		// The old PIN now counts as wrong.
		assertEquals(9, sec.login(PIN, USER_TYPE_USER));
		assertEquals(OPERATE_SUCC, sec.login("5678".getBytes(), USER_TYPE_USER));
		// PKCS#1 v1.5 signatures are deterministic, so the same key gives the same signature.
		assertEquals(signed, sec.RSASign("0", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160));
	}

	@Test
	public void failedPinChangeKeepsTheOldPinForAllKeys() throws Exception {
		// Makes a key under 9999 before any PIN is set.
		sec.reGenerateRsaKeyPair("5", KEY_USE_SIGNATURE, 512, "9999".getBytes(), USER_TYPE_USER);
		assertEquals(OPERATE_SUCC, sec.changePin(null, PIN, USER_TYPE_USER)); // the key at 5 stays under 9999
		sec.generateRsaKeyPair("0", KEY_USE_SIGNATURE, 512);
		String signed = sec.RSASign("0", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160);
		// Key 5 is under another PIN, so the change fails for every key and the PIN stays 1234.
		assertEquals(OPERATE_OLD_PIN_ERR, sec.changePin(PIN, "5678".getBytes(), USER_TYPE_USER));
		sec = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
		assertEquals(OPERATE_SUCC, sec.login(PIN, USER_TYPE_USER));
		// Key 0 still signs the same, so it was not moved to 5678.
		assertEquals(signed, sec.RSASign("0", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160));
	}

	@Test
	public void encryptionRecordsJoinASignatureKeyPair() throws Exception {
		setPinAndLogin();
		sec.generateRsaKeyPair("1", KEY_USE_SIGNATURE, 512);
		sec.generateRsaKeyPair("2", KEY_USE_SIGNATURE, 512);
		// No encryption record exists for id 1 before a certificate is set.
		assertNull(new CertContainerOpInterfaceImpl(RuntimeEnvironment.getApplication()).getCertObj("1", KEY_USE_ENCRYPT));
		KeyPair user = TestCerts.rsa();
		String cert = TestCerts.issue(user, user.getPrivate());
		// An encryption certificate can join an id that holds a signature pair.
		assertEquals(OPERATE_SUCC, sec.setCertificate("1", KEY_USE_ENCRYPT, cert));
		assertEquals(cert, sec.getCertificate("1", KEY_USE_ENCRYPT));
		// The P12 adds an encryption key pair to id 2, which already holds a signature pair.
		assertEquals(OPERATE_SUCC, sec.setP12Certificate("2", KEY_USE_ENCRYPT, TestCerts.p12(user, cert), "pw".getBytes()));
		assertArrayEquals(data, sec.RSAPriKeyDecrypt(sec.RSAPubKeyEncrypt(data, cert), "2", KEY_USE_ENCRYPT));
	}

	@Test
	public void regeneratedKeyPairReplacesTheStoreAndWaitsForThePin() throws Exception {
		setPinAndLogin();
		sec.generateRsaKeyPair("1", KEY_USE_SIGNATURE, 512);
		assertEquals(OPERATE_SUCC, sec.reGenerateRsaKeyPair("3", KEY_USE_SIGNATURE, 512, PIN, USER_TYPE_USER));
		// Regenerating drops every other key.
		assertEquals(Collections.singleton("3"), sec.getKeyList().keySet());
		// It also clears the PIN, so the store counts as first run until one is set.
		assertTrue(sec.isFirstRun());
		// A null old PIN sets the first PIN.
		assertEquals(OPERATE_SUCC, sec.changePin(null, PIN, USER_TYPE_USER));
		assertTrue(sec.RSASign("3", KEY_USE_SIGNATURE, data, HASH_TYPE_SHA1_160).length() > 0);
	}

	@Test
	public void p12Import() throws Exception {
		setPinAndLogin();
		KeyPair user = TestCerts.rsa();
		String cert = TestCerts.issue(user, user.getPrivate());
		assertEquals(OPERATE_SUCC, sec.setP12Certificate("2", KEY_USE_ENCRYPT, TestCerts.p12(user, cert), "pw".getBytes()));
		assertEquals(cert, sec.getCertificate("2", KEY_USE_ENCRYPT));
		assertEquals(Integer.valueOf(1), sec.getKeyList().get("2"));
		assertArrayEquals(data, sec.RSAPriKeyDecrypt(sec.RSAPubKeyEncrypt(data, cert), "2", KEY_USE_ENCRYPT));
	}
}
