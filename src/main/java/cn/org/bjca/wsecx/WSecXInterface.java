package cn.org.bjca.wsecx;

import cn.org.bjca.wsecx.exceptions.AliasErrorException;
import cn.org.bjca.wsecx.exceptions.Base64DecodeException;
import cn.org.bjca.wsecx.exceptions.Base64EncodeException;
import cn.org.bjca.wsecx.exceptions.DESedeDecryptException;
import cn.org.bjca.wsecx.exceptions.DESedeEncryptException;
import cn.org.bjca.wsecx.exceptions.ExitException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoByOidException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoException;
import cn.org.bjca.wsecx.exceptions.GetCertificateException;
import cn.org.bjca.wsecx.exceptions.KeyUseException;
import cn.org.bjca.wsecx.exceptions.ModuleLengthException;
import cn.org.bjca.wsecx.exceptions.P10Exception;
import cn.org.bjca.wsecx.exceptions.RSAKeyPairException;
import cn.org.bjca.wsecx.exceptions.RSAPriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.RSAPubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.RSASignException;
import cn.org.bjca.wsecx.exceptions.RSAVerifyException;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import java.io.IOException;

/**
 * 软证书密码接口：Base64、随机数、3DES、RSA、证书信息、口令与密钥容器
 */
public interface WSecXInterface {
	/**
	 * The Base64 pair has separate checked exceptions, so decode failures and encode failures can
	 * be caught apart.
	 */
	public byte[] Base64Decode(String inData) throws Base64DecodeException;

	public String Base64Encode(byte[] inData) throws Base64EncodeException;

	/**
	 * The 3DES pair mirrors itself. Encryption takes raw bytes and returns a String, and
	 * decryption takes that Base64 text as encryptedData_B64 and returns bytes.
	 */
	public byte[] DESedeDecrypt(String encryptedData_B64, byte[] desKey, byte[] iv) throws DESedeDecryptException;

	public String DESedeEncrypt(byte[] plainText, byte[] desKey, byte[] iv) throws DESedeEncryptException;

	public String RSAPubKeyEncrypt(byte[] plainText, String cert_b64) throws RSAPubKeyEncryptException;

	/**
	 * RSAVerify and RSASign both take a hashType, and the signature only matches when signer and
	 * verifier pass the same value.
	 */
	public boolean RSAVerify(byte[] message, String siged_b64, int hashType, String signCert_b64)
			throws IOException, RSAVerifyException;

	public String genRandom(int len);

	public String getCertInfo(String cert_b64, byte infoType) throws GetCertInfoException;

	public String getCertInfoByOid(String cert_b64, String oid) throws GetCertInfoByOidException;

	/**
	 * login and changePin return an int and declare no checked exceptions, so callers must inspect
	 * the result.
	 */
	public int login(byte[] pin, int userType);

	public boolean ClearKeyStoreAndSetUserPin(byte[] pin) throws Exception;

	public boolean UnLock(String UnlockCode, byte[] newPin);

	public int changePin(byte[] oldPin, byte[] newPin, int userType);

	/**
	 * RSAPriKeyDecrypt also declares Exception itself, so any checked exception can reach the
	 * caller.
	 */
	public byte[] RSAPriKeyDecrypt(String cipherText, String alias, int keyUse) throws IOException,
			RSAPriKeyDecryptException, Exception;

	public String RSASign(String alias, int keyUse, byte[] message, int hashType)
			throws IOException, RSASignException, AliasErrorException, KeyUseException;

	public String genP10CertRequest(String alias, int keyUse) throws P10Exception, IOException,
			AliasErrorException, KeyUseException;

	public int generateRsaKeyPair(String alias, int keyUse, int modulusLen) throws IOException, RSAKeyPairException;

	/**
	 * Unlike generateRsaKeyPair, regeneration also takes the pin and userType, and it declares
	 * ModuleLengthException for modulusLen.
	 */
	public int reGenerateRsaKeyPair(String alias, int keyUse, int modulusLen, byte[] _pin, int userType)
			throws IOException, RSAKeyPairException, ModuleLengthException, AliasErrorException, KeyUseException;

	public String getCertificate(String alias, int keyUse) throws IOException, GetCertificateException,
			AliasErrorException, KeyUseException;

	public int setCertificate(String alias, int keyUse, String cert_b64) throws IOException,
			SetCertificateException, AliasErrorException, KeyUseException;

	public boolean isFirstRun();

	public void exit() throws ExitException;

	/**
	 * SecEngine.setP12Cert takes the same parameters and loads bCert as a PKCS12 store opened with
	 * password.
	 */
	public int setP12Certificate(String alias, int keyUse, byte[] bCert, byte[] password)
			throws IOException, SetCertificateException, AliasErrorException, KeyUseException;

	public boolean isPinInitialized();
}
