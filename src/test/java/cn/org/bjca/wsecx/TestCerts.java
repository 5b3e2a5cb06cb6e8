package cn.org.bjca.wsecx;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

/** Key pairs and certificates the tests make, as a CA would issue them. */
final class TestCerts {
	/**
	 * The test certificates carry the user id as an extension under this OID.
	 */
	static final String USER_OID = "1.2.156.1.8888";

	static KeyPair rsa() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys: a PKCS#1 block holds up to 117 bytes, enough for the 24-byte keys the
		// tests encrypt.
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	/** Base64 DER certificate, serial 1A2B, subject CN=张三, with the user id "U123" under USER_OID. */
	static String issue(SubjectPublicKeyInfo key, PrivateKey caKey) throws Exception {
		long now = System.currentTimeMillis();
		// Valid from a minute ago (60000 ms) to a day ahead (86400000 ms), so a small clock skew
		// does not reject it.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("C=CN,O=Test CA,CN=Test CA"),
				BigInteger.valueOf(0x1A2B), new Date(now - 60000), new Date(now + 86400000L),
				new X500Name("C=CN,O=Test Org,CN=张三"), key);
		// Non-critical, so parsers that don't know the OID still accept the certificate.
		builder.addExtension(new ASN1ObjectIdentifier(USER_OID), false, new DERUTF8String("U123"));
		// The issuer name is not tied to caKey, so any key pair can act as the CA.
		return Base64.toBase64String(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey)).getEncoded());
	}

	static String issue(KeyPair user, PrivateKey caKey) throws Exception {
		return issue(SubjectPublicKeyInfo.getInstance(user.getPublic().getEncoded()), caKey);
	}

	/** PKCS#12 file with the user's key and certificate, password "pw". */
	static byte[] p12(KeyPair user, String cert) throws Exception {
		Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.decode(cert)));
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		// load(null, null) starts an empty store.
		p12.load(null, null);
		// The key is kept under the same password as the store.
		p12.setKeyEntry("user", user.getPrivate(), "pw".toCharArray(), new Certificate[] { x509 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p12.store(out, "pw".toCharArray());
		return out.toByteArray();
	}
}
