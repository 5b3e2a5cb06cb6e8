package cn.org.bjca.wsecx.core;

import cn.org.bjca.wsecx.WSecXInterfaceImpl;
import cn.org.bjca.wsecx.container.CertContainerOpInterfaceImpl;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 软件密码引擎：3DES、RSA（密钥以 Util 的长度前缀格式保存）、P10、证书解析、P12 导入。
 * 签名与验签用 SHA1withRSA，公钥加密用 PKCS#1 v1.5。
 */
public class SecEngine extends Engine {
	/**
	 * Lazy singleton created under the class lock, so all callers share one SecureRandom.
	 */
	private static SecEngine instance = null;

	private final SecureRandom random = new SecureRandom();

	/** 证书主题项顺序：国家、单位、部门、省、名称、城市、邮箱（对应 BCA_GET_CERT_*_COUNTRY 起的 7 项） */
	private static final ASN1ObjectIdentifier[] NAME_PARTS = { BCStyle.C, BCStyle.O, BCStyle.OU,
			BCStyle.ST, BCStyle.CN, BCStyle.L, BCStyle.E };

	public static synchronized SecEngine getInstance() {
		if (instance == null) {
			instance = new SecEngine();
		}
		return instance;
	}

	/**
	 * Aliases 0 to 9 inclusive are valid. 10 and any negative value are rejected.
	 */
	public boolean checkAlias(int alias) {
		return (alias <= 9 && alias >= 0);
	}

	/**
	 * 随机数
	 * @param len 字节数
	 * @return len 个随机字节的 Base64
	 */
	public String genRandomNum(int len) {
		// A negative len throws NegativeArraySizeException and 0 gives an empty string. Example:
		// 16 bytes encode to 24 Base64 characters.
		byte[] bRet = new byte[len];
		random.nextBytes(bRet);
		return new String(EncodeB64(bRet));
	}

	/**
	 * 口令的 SHA-256 摘要取前 24 字节作 3DES 密钥
	 */
	public byte[] Pin2DESedeKey(char[] pin) {
		// The bytes come from the platform default charset, so a stored key only decrypts if the
		// pin is encoded the same way.
		byte[] bPin = new String(pin).getBytes();
		SHA256Digest digest = new SHA256Digest();
		digest.update(bPin, 0, bPin.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		// SHA-256 yields 32 bytes. The first 24 form three 8-byte DES keys and the last 8 are
		// dropped.
		return Arrays.copyOf(hash, 24);
	}

	public byte[] DESedeEncrypt(byte[] data, byte[] key, byte[] iv) {
		return DESede(true, data, key, iv);
	}

	public byte[] DESedeDecrypt(byte[] data, byte[] key, byte[] iv) {
		return DESede(false, data, key, iv);
	}

	/**
	 * 3DES（16 或 24 字节密钥），有 iv 用 CBC，无 iv 用 ECB，PKCS#7 填充；
	 * 失败时（如口令错误解出的填充不对）返回 null
	 */
	private byte[] DESede(boolean encrypt, byte[] data, byte[] key, byte[] iv) {
		try {
			BlockCipher engine = new DESedeEngine();
			CipherParameters params = new DESedeParameters(key);
			// A null iv selects ECB, so encryption and decryption must agree on whether an iv is
			// passed.
			if (iv != null) {
				engine = CBCBlockCipher.newInstance(engine);
				params = new ParametersWithIV(params, iv);
			}
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);
			cipher.init(encrypt, params);
			// getOutputSize can overstate the result, mainly when decrypting, so only len bytes
			// are kept. Example: 20 bytes encrypt to 24, and 16 bytes also encrypt to 24 because a
			// full block still gets a padding block.
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int len = cipher.processBytes(data, 0, data.length, out, 0);
			len += cipher.doFinal(out, len);
			return Arrays.copyOf(out, len);
		} catch (Exception e) {
			// Callers must check for null, since the cause of the failure is not passed on.
			return null;
		}
	}

	/**
	 * 生成 RSA 密钥对（公钥指数 65537）
	 * @return KEYNAME_PUBLIC、KEYNAME_PRIVATE 对应 Util 格式的公钥、私钥字节
	 */
	public Hashtable generateRSAKeyPair(int modulusLen) {
		RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
		// 112 is the prime-test certainty passed to the generator. modulusLen is the key size in
		// bits.
		gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), random, modulusLen, 112));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		Hashtable retK = new Hashtable();
		retK.put(KEYNAME_PUBLIC, Util.getRSAKeyParameters((RSAKeyParameters) pair.getPublic()));
		retK.put(KEYNAME_PRIVATE, Util.getRSAPrivateCrtKeyParameters((RSAPrivateCrtKeyParameters) pair.getPrivate()));
		return retK;
	}

	private RSAPrivateCrtKeyParameters getPriKey(byte[] priKey) throws IOException {
		return Util.getRSAPrivateCrtKeyParameters(new ByteArrayInputStream(priKey));
	}

	/**
	 * P10 证书请求（DER），主题依次为 ST、L、O、OU、CN，不带属性项
	 */
	public byte[] getP10CertRequest(String sigAlg, byte[] pubKey, byte[] priKey, String cn, String ou,
			String o, String l, String st) throws Exception {
		X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.ST, st).addRDN(BCStyle.L, l)
				.addRDN(BCStyle.O, o).addRDN(BCStyle.OU, ou).addRDN(BCStyle.CN, cn).build();
		// An unknown sigAlg name throws. The digest algorithm is derived from the signature
		// algorithm so the two always match.
		AlgorithmIdentifier sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find(sigAlg);
		AlgorithmIdentifier digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);
		PKCS10CertificationRequestBuilder builder = new BcPKCS10CertificationRequestBuilder(subject,
				Util.getRSAKeyParameters(new ByteArrayInputStream(pubKey)));
		// Without this, an empty attributes set would be written into the request.
		builder.setLeaveOffEmptyAttributes(true);
		return builder.build(new BcRSAContentSignerBuilder(sigAlgId, digAlgId).build(getPriKey(priKey))).getEncoded();
	}

	public byte[] RSASign(byte[] message, byte[] priKey) throws Exception {
		// RSADigestSigner wraps the SHA-1 hash in a DigestInfo before the PKCS#1 v1.5 signature,
		// and RSAVerifyByStandRSAPubKey checks the same form.
		RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
		signer.init(true, getPriKey(priKey));
		signer.update(message, 0, message.length);
		return signer.generateSignature();
	}

	/**
	 * 用 DER 编码的 SubjectPublicKeyInfo 验证 SHA1withRSA 签名
	 */
	public boolean RSAVerifyByStandRSAPubKey(byte[] message, byte[] signed, byte[] pubKey) throws Exception {
		RSADigestSigner verifier = new RSADigestSigner(new SHA1Digest());
		// pubKey here is a DER SubjectPublicKeyInfo, not the Util format read by
		// getP10CertRequest.
		verifier.init(false, PublicKeyFactory.createKey(pubKey));
		verifier.update(message, 0, message.length);
		return verifier.verifySignature(signed);
	}

	/**
	 * @return 证书公钥的 DER 编码 SubjectPublicKeyInfo
	 */
	public byte[] getPubKeyByCert(byte[] cert) throws IOException {
		return new X509CertificateHolder(cert).getSubjectPublicKeyInfo().getEncoded();
	}

	public byte[] RSAEncryptByCert(byte[] data, byte[] cert) throws Exception {
		// PKCS#1 v1.5 limits data to the modulus length minus 11 bytes, e.g. 245 bytes for a
		// 2048-bit key. Longer input throws.
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		cipher.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(getPubKeyByCert(cert)), random));
		return cipher.processBlock(data, 0, data.length);
	}

	public byte[] RSADecrypt(byte[] data, byte[] priKey) throws Exception {
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		// priKey must be the plain Util-format key, not the 3DES-encrypted form stored by
		// setP12Cert.
		cipher.init(false, getPriKey(priKey));
		return cipher.processBlock(data, 0, data.length);
	}

	public boolean isCertSupported(byte[] cert) {
		try {
			// Only RSA keys are supported, and an unparsable certificate also counts as
			// unsupported.
			return PublicKeyFactory.createKey(getPubKeyByCert(cert)) instanceof RSAKeyParameters;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 证书信息，infoType 为 BCA_GET_CERT_* 之一；名称项缺少时为空串，时间为 yyyy-MM-dd HH:mm:ss，公钥为 Base64
	 */
	public byte[] getCertInfo(byte[] cert, byte infoType) throws Exception {
		X509CertificateHolder holder = new X509CertificateHolder(cert);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String info;
		// The issuer and subject BCA_GET_CERT_* ranges must each run in NAME_PARTS order. Example:
		// BCA_GET_CERT_ISSUER_COUNTRY + 4 reads CN.
		if (infoType >= BCA_GET_CERT_ISSUER_COUNTRY && infoType <= BCA_GET_CERT_ISSUER_EMAIL) {
			info = getNamePart(holder.getIssuer(), NAME_PARTS[infoType - BCA_GET_CERT_ISSUER_COUNTRY]);
		} else if (infoType >= BCA_GET_CERT_SUBJECT_COUNTRY && infoType <= BCA_GET_CERT_SUBJECT_EMAIL) {
			info = getNamePart(holder.getSubject(), NAME_PARTS[infoType - BCA_GET_CERT_SUBJECT_COUNTRY]);
		} else {
			switch (infoType) {
			case BCA_GET_CERT_VERSION:
				// The holder reports the version as 1 to 3, e.g. 3 for a v3 certificate.
				info = String.valueOf(holder.getVersionNumber());
				break;
			case BCA_GET_CERT_SERIAL:
				// The serial is printed as hex without leading zeros, e.g. serial 255 gives "FF".
				info = holder.getSerialNumber().toString(16).toUpperCase();
				break;
			case BCA_GET_CERT_SIGNALG:
				info = new DefaultAlgorithmNameFinder().getAlgorithmName(holder.getSignatureAlgorithm());
				break;
			case BCA_GET_CERT_START_TIME:
				info = format.format(holder.getNotBefore());
				break;
			case BCA_GET_CERT_END_TIME:
				info = format.format(holder.getNotAfter());
				break;
			case BCA_GET_CERT_DER_PUBLIC_KEY:
				info = new String(EncodeB64(holder.getSubjectPublicKeyInfo().getEncoded()));
				break;
			default:
				throw new IllegalArgumentException("infoType error:" + infoType);
			}
		}
		// Converted to bytes with the platform default charset.
		return info.getBytes();
	}

	private String getNamePart(X500Name name, ASN1ObjectIdentifier oid) {
		RDN[] rdns = name.getRDNs(oid);
		// Only the first RDN with this OID, and only its first attribute, are read.
		return rdns.length == 0 ? "" : getText(rdns[0].getFirst().getValue());
	}

	/**
	 * 字符串取其文本，其它 ASN.1 值取其 DER 编码的 Base64
	 */
	private String getText(ASN1Encodable value) {
		try {
			return value instanceof ASN1String ? ((ASN1String) value).getString()
					: new String(EncodeB64(value.toASN1Primitive().getEncoded()));
		} catch (IOException e) {
			// Returns null if the value cannot be DER-encoded.
			return null;
		}
	}

	/**
	 * 按 OID 取证书扩展项的值，无此扩展时为 null
	 */
	public String getExtCertInfo(byte[] cert, String oid) throws Exception {
		// A malformed oid string throws from the ASN1ObjectIdentifier constructor.
		Extension ext = new X509CertificateHolder(cert).getExtension(new ASN1ObjectIdentifier(oid));
		// The extension value is an OCTET STRING wrapping the DER of the real value, so it is
		// parsed again before its text is taken.
		return ext == null ? null : getText(ASN1Primitive.fromByteArray(ext.getExtnValue().getOctets()));
	}

	/**
	 * 导入 P12：私钥用口令 3DES 加密后与公钥、证书一起存入容器
	 * @return WSecXInterfaceImpl.OPERATE_SUCC 或 OPERATE_EXCEPTION
	 */
	public int setP12Cert(String alias, int keyUse, byte[] bCert, byte[] password,
			CertContainerOpInterfaceImpl ccoi, char[] pin) throws SetCertificateException {
		try {
			char[] pwd = new String(password).toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(bCert), pwd);
			String name = null;
			// If several key entries exist, the last one enumerated is used.
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
				String entry = e.nextElement();
				if (ks.isKeyEntry(entry)) {
					name = entry;
				}
			}
			RSAPrivateCrtKeyParameters pri = (RSAPrivateCrtKeyParameters) PrivateKeyFactory.createKey(ks.getKey(name, pwd).getEncoded());
			// The public key is rebuilt from the private key's modulus and public exponent, so no
			// separate entry is needed.
			byte[] pubKey = Util.getRSAKeyParameters(new RSAKeyParameters(false, pri.getModulus(), pri.getPublicExponent()));
			byte[] key = Pin2DESedeKey(pin);
			// The IV is the first 8 bytes of the pin-derived key, so decrypting the stored private
			// key needs the same key and IV.
			byte[] priKey = DESedeEncrypt(Util.getRSAPrivateCrtKeyParameters(pri), key, Arrays.copyOf(key, 8));
			// OPERATE_EXCEPTION is returned only when the container refuses the save. Every thrown
			// error becomes SetCertificateException.
			return ccoi.saveP12Certificate(alias, keyUse, priKey, pubKey, ks.getCertificate(name).getEncoded())
					? WSecXInterfaceImpl.OPERATE_SUCC : WSecXInterfaceImpl.OPERATE_EXCEPTION;
		} catch (Exception e) {
			throw new SetCertificateException("SetP12CertificateException:", e);
		}
	}
}
