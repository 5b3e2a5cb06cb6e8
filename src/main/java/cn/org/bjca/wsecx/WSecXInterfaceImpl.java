/*
 * Exposes a software-token crypto service built on the SecEngine singleton and a certificate
 * container. It offers Base64, 3DES, RSA encryption, verification, signing and decryption,
 * key-pair generation, certificate storage, P10 request building and user pin management. The
 * instance keeps the container handle, the cached pin and the login flag. Operations that use a
 * stored private key require a prior successful login or changePin. Keys generated here are stored
 * 3DES-encrypted under a key derived from that pin, using the first 8 key bytes as IV. exit drops
 * all of this state.
 */
package cn.org.bjca.wsecx;

import android.content.Context;

import org.bouncycastle.util.encoders.Base64;
import cn.org.bjca.wsecx.container.CertContainerOpInterfaceImpl;
import cn.org.bjca.wsecx.container.beans.Cert;
import cn.org.bjca.wsecx.container.beans.CertOper;
import cn.org.bjca.wsecx.core.SecEngine;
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
import cn.org.bjca.wsecx.user.UserManagerInterfaceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Login state lives in each instance, so a new instance starts logged out even when a pin is
 * already set in the container.
 */
public class WSecXInterfaceImpl implements WSecXInterface {
    
	/**
	 * Has the same value, 26, as HASH_TYPE_SHA1_160, so the two cannot be told apart by value
	 * alone.
	 */
	public static final int CERT_INFO_ =26;
	/**
	 * Hash codes are only checked by checkHashType in RSASign and RSAVerify; the chosen value is
	 * not passed on to the engine calls in either method.
	 */
	public static final int HASH_TYPE_MD2 = 22;
	public static final int HASH_TYPE_MD5 = 25;
	public static final int HASH_TYPE_SHA1_160 = 26;
	/**
	 * changePin loops keyUse from KEY_USE_ENCRYPT to KEY_USE_SIGNATURE, so it relies on these two
	 * being consecutive.
	 */
	public static final int KEY_USE_ENCRYPT = 1;
	public static final int KEY_USE_SIGNATURE = 2;
	public static final int OPERATE_ALIAS_ERR = 14;
	public static final int OPERATE_CERT_ERR= 17;
	public static final int OPERATE_CLOCK = 13;
	public static final int OPERATE_EXCEPTION = 22;
	public static final int OPERATE_KEY_NULL = 24;
	public static final int OPERATE_KEY_USE_ERR = 15;
	public static final int OPERATE_LOGIN_FAIL = 23;
	public static final int OPERATE_NEW_PIN_ERR = 10;
	public static final int OPERATE_NO_LOGIN = 21;
	public static final int OPERATE_OLD_PIN_ERR = 11;
	public static final int OPERATE_PIN_NULL = 25;
	public static final int OPERATE_RSA_MODULUS_LEN_ERR = 16;
	/**
	 * login also treats a remaining-tries count of zero as this value and turns it into
	 * OPERATE_CLOCK.
	 */
	public static final int OPERATE_SUCC = 0;
	public static final int OPERATE_USER_TYPE_ERR = 12;
	/**
	 * checkModLen accepts only 512, 1024 and 2048, so 4096 is rejected by every key-generation
	 * path here.
	 */
	public static final int RSA_MODULUS_LEN_1024 = 1024;
	public static final int RSA_MODULUS_LEN_2048 = 2048;
	public static final int RSA_MODULUS_LEN_4096 = 4096;
	public static final int RSA_MODULUS_LEN_512 = 512;
	/**
	 * Only USER_TYPE_USER is handled by login and changePin; admin requests get
	 * OPERATE_USER_TYPE_ERR.
	 */
	public static final int USER_TYPE_ADMIN = 1;
	public static final int USER_TYPE_USER = 0;
	
	/**
	 * Returned as is by getVersion.
	 */
	private static final String version = "Soft-1.0";
	
	/**
	 * Created in the constructor and set to null by exit; every key, certificate and pin-record
	 * access goes through it.
	 */
	private CertContainerOpInterfaceImpl ccoi = null;
	/**
	 * Set after a successful login or changePin and used to derive the 3DES key that wraps and
	 * unwraps stored private keys; cleared by exit.
	 */
	private char[] pin = null;
	/**
	 * Gates private-key operations and key generation; set true by login or changePin, false by
	 * ClearKeyStoreAndSetUserPin and exit.
	 */
	private boolean isLogin = false;
	private Context context ;
	private SecEngine sec = null;


    
	/**
	 * 构造WSecXInterfaceImpl
	 * @param context Context
	 */
	public WSecXInterfaceImpl(Context context) {
		this.context = context;
		// The container is bound to the given Android context, so instances built with the same
		// context work on the same stored data.
		ccoi = new CertContainerOpInterfaceImpl(this.context);
		sec = SecEngine.getInstance();
	}

	@Override
	public byte[] Base64Decode(String inData) throws Base64DecodeException {
		// Null or empty input returns null instead of throwing; only a failing decode is wrapped.
		if(inData == null || inData.length()==0)
		{
			return null; 
		}
		try{
			// getBytes uses the default charset, which maps the ASCII Base64 alphabet to the same
			// bytes on ASCII-compatible platforms.
			return sec.DecodeB64(inData.getBytes());
		}catch(Exception e){
			throw new Base64DecodeException("Base64DecodeException:",e);
		}
	}

	@Override
	public String Base64Encode(byte[] inData) throws Base64EncodeException {
		// Null or empty input returns null; engine errors are not wrapped here.
		if(inData == null || inData.length ==0)
		{
			return null;
		}
		return new String(sec.EncodeB64(inData));
	}

	/**
	 * @Method_b_name Pin2DESedeKey
	 * @Method_name 由用户口令生成3DES加密密钥
	 * @param pin 用户口令字符数组
	 * @return byte[] pin的DESede密钥
	 */
	public byte[] Pin2DESedeKey(char[] pin) {
		// Uses the same engine derivation as tdesEncrypt and tdesDecrypt, so the same pin always
		// gives the same key.
		if(pin == null)
		{
			return null;
		}
		return sec.Pin2DESedeKey(pin);
	}

	@Override
	public byte[] DESedeDecrypt(String encryptedData_B64,byte[] desKey, byte[] iv) throws DESedeDecryptException {
		byte[] encrypted = null;
		// The checks run in this order, so a caller passing both a bad key and null data sees only
		// the key error.
		if(desKey == null)
		{
			throw new DESedeDecryptException("desKey is null");
		}
		// Only 16- or 24-byte keys pass; for example, a 8-byte key fails with "desKey length
		// err:8".
		if(desKey.length != 24 && desKey.length != 16)
		{
			throw new DESedeDecryptException("desKey length err:"+desKey.length);
		}
		if(encryptedData_B64 ==null)
		{
			throw new DESedeDecryptException("data to encrypt is null");
		}
		// A null IV is handed to the engine as is; a non-null IV must be exactly 8 bytes, one DES
		// block.
		if( iv != null && iv.length !=8)
		{
			throw new DESedeDecryptException("iv length err:"+iv.length);
		}
		
		try {
			// Decode and decrypt failures are wrapped with different messages, so the message
			// tells which step failed.
			encrypted = Base64Decode(encryptedData_B64);
			return sec.DESedeDecrypt(encrypted,desKey, iv);
		}catch(Base64DecodeException e){
			throw new DESedeDecryptException("DESedeDecrypt Exception",e);
		}catch(Exception e){
			throw new DESedeDecryptException("Other DESedeDecrypt Exception",e);
		}
	}


	
	@Override
	public String DESedeEncrypt(byte[] plainText, byte[] desKey, byte[] iv) throws DESedeEncryptException {
		// Same validation order and limits as DESedeDecrypt, so its Base64 output decrypts there
		// with the same key and IV.
		if(desKey == null)
		{
			throw new DESedeEncryptException("desKey is null");
		}
		if(desKey.length != 24 && desKey.length != 16)
		{
			throw new DESedeEncryptException("desKey length err:"+desKey.length);
		}
		if(plainText == null)
		{
			throw new DESedeEncryptException("data to encrypt is null");
		}
		if( iv != null && iv.length !=8)
		{
			throw new DESedeEncryptException("iv length err:"+iv.length);
		}
		try{
			byte [] bRet =sec.DESedeEncrypt(plainText,desKey, iv);
			return new String(sec.EncodeB64(bRet));
		}catch(Exception e){
			throw new DESedeEncryptException("Other DESede Encrypt exception:",e);
		}
	}

	@Override
	public String RSAPubKeyEncrypt(byte[] plainText, String cert_b64) throws RSAPubKeyEncryptException {
		try{
			// Any failure, including a null cert_b64 raising NullPointerException inside the try,
			// is wrapped as RSAPubKeyEncryptException.
			byte [] bRet =sec.RSAEncryptByCert(plainText,sec.DecodeB64(cert_b64.getBytes()));
			return new String(sec.EncodeB64(bRet));
		}catch(Exception e){
			throw new RSAPubKeyEncryptException("RSAPubKeyEncryptException:",e);
		}
	}

	
	@Override
	public boolean RSAVerify(byte[] message, String siged_b64, int hashType,String signCert_b64)
			throws IOException, RSAVerifyException {
		if(!(checkHashType(hashType)))
		{
			throw new RSAVerifyException("hashType error:"+hashType);
		}
		// Decoding and public-key extraction run outside the try, so their exceptions reach the
		// caller unwrapped; only the verify call is wrapped.
		byte[] signed = sec.DecodeB64(siged_b64.getBytes());
    	byte[] dCert = sec.DecodeB64(signCert_b64.getBytes());
    	byte[] dPubK = sec.getPubKeyByCert(dCert);
    	try{
    		return sec.RSAVerifyByStandRSAPubKey(message,signed,dPubK);
    	}catch(Exception e){
			throw new RSAVerifyException("RSAVerifyException:",e);
    	}
	}

	@Override
	public String genRandom(int len) {
		// Delegates fully to the engine; len is not checked here.
		return sec.genRandomNum(len);
	}
	
	@Override
	public String getCertInfo(String cert_b64,byte infoType) throws GetCertInfoException {
		// A decode failure here is not wrapped; only the info lookup and String conversion are.
		byte[] dCert = sec.DecodeB64(cert_b64.getBytes());
		try{
			return new String(sec.getCertInfo(dCert,infoType));
		}catch(Exception e){
			throw new GetCertInfoException("GetCertInfoException:",e);
		}
	}

	@Override
	public String getCertInfoByOid(String cert_b64,String oid) throws GetCertInfoByOidException  {
    	String extCertInfo = null;
		byte[] dCert = sec.DecodeB64(cert_b64.getBytes());
		try {
			// A null or empty oid skips the lookup and the method returns null.
			if(oid!=null&&!oid.equals("")){
				extCertInfo = sec.getExtCertInfo(dCert,oid);
			}
		} catch (Exception e) {
			throw new GetCertInfoByOidException("GetCertInfoByOidException:",e);
		}
    	return extCertInfo;
	}
	
	@Override
	public int login(byte[] pin, int userType) {
		// Starts as the user-type error, so an admin request or any unknown type returns 12
		// unchanged.
		int ret = OPERATE_USER_TYPE_ERR;
		if(userType == USER_TYPE_ADMIN)
		{
			// administrator login is not supported
		}
		else if(userType == USER_TYPE_USER)
		{
			UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
			// A container with no pin set yet reports OPERATE_PIN_NULL before the lock or the pin
			// is checked.
			if(um.isFirstLogin(pin,userType)){
				return OPERATE_PIN_NULL;
			}
			// The lock is checked before the pin, so a locked store rejects even the correct pin.
			if(!um.isLocked(pin,userType)){
				if(um.toLogin(pin, userType)){
					ret = OPERATE_SUCC;
					// A correct pin clears the error counter so earlier failures no longer count
					// toward the lock.
					um.resetErrNum();
					isLogin = true;
					// The bytes are decoded with the default charset, the same conversion
					// changePin uses, so the cached chars match the key derivation used at storage
					// time.
					this.pin = new String(pin).toCharArray();
				}else{
					// Yields the tries left: for example, if LOCK_NO were 5 and addErrNum returned
					// 3, the caller would get 2.
					ret = UserManagerInterfaceImpl.LOCK_NO - um.addErrNum();
					if(ret == OPERATE_SUCC){ // no try left: the pin is locked now
						ret = OPERATE_CLOCK;
					}
				}
			}else{
				ret = OPERATE_CLOCK;
			}
		}
		return ret;
	}

	@Override
	public boolean ClearKeyStoreAndSetUserPin(byte[] pin) throws Exception {
		boolean ret = false;
		// Null or a length outside 4 to 16 bytes returns false without touching the store.
		if(pin == null)
		{
			return ret;
		}
		if(pin.length < 4 || pin.length > 16)
		{
			return ret;
		}
		try{
			UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
			// Certificates and keys are wiped before the new pin is written; if a later step
			// throws, the earlier steps stay done and false is returned.
			ccoi.resetCertsRecord();
			um.resetErrNum();
			um.resetLoginInfo();
			um.setFirstRun(pin, USER_TYPE_USER);
			// The caller must call login with the new pin before any private-key operation.
			isLogin = false;
			ret = true;
		}catch(Exception e){
			// Exceptions are printed and reported only through the false result, not rethrown.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean UnLock(String UnlockCode, byte[] newPin) {
		boolean ret = false;
		if (pin != null) {
			UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
		}
		return ret;
	}

	@Override
	public int changePin(byte[] oldPin, byte[] newPin,int userType) {
		int ret = OPERATE_USER_TYPE_ERR;
		// Only the user type is accepted; admin and unknown types return 12.
		if(userType!=USER_TYPE_USER)
		{
			return ret;
		}
		if(newPin == null)
		{
			return OPERATE_NEW_PIN_ERR;
		}
		// Same 4 to 16 byte limit as ClearKeyStoreAndSetUserPin.
		if(newPin.length < 4 || newPin.length > 16)
		{
			return OPERATE_NEW_PIN_ERR;
		}
		UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
		// With no pin set yet, the new pin is stored directly, no old pin is needed, and the
		// instance becomes logged in.
		if(um.isFirstLogin(null,USER_TYPE_ADMIN)){
			um.setFirstRun(newPin,userType);
			this.pin = new String(newPin).toCharArray(); // cache the pin
			isLogin = true;
			return OPERATE_SUCC;
		}else{
			if(oldPin == null){
				return OPERATE_OLD_PIN_ERR;
			}
			// The old pin must pass the stored-pin check before any key is touched.
			if(um.toLogin(oldPin,userType)){
				byte[] bCert = null;
				
				// re-encrypt every stored private key with the new pin; the keys are saved and the
				// new pin is stored only once all of them are re-encrypted
				Cert cCert = null;
				byte[] priKey = null;
				ArrayList<String> aliases = new ArrayList<String>();
				ArrayList<byte[]> reEncrypted = new ArrayList<byte[]>();
				// Visits each alias for both key uses; an alias holding both keys adds two entries
				// to aliases, for example "0" twice.
				for(String alias : ccoi.getKeyList().keySet()){
					for(int keyUse=KEY_USE_ENCRYPT;keyUse<=KEY_USE_SIGNATURE;keyUse++){
						try{
							try{
								// Any read failure aborts at once with OPERATE_EXCEPTION, before
								// anything has been saved.
								bCert = ccoi.getCertObj(alias,keyUse);
							}catch(Exception e){
								return OPERATE_EXCEPTION;
							}
							if(bCert!=null){
								cCert = CertOper.getCert(bCert);
								priKey =cCert.getPriKey();
								if(priKey == null) // a certificate without key: nothing to re-encrypt
								{
									continue;
								}
								priKey = tdesDecrypt(priKey,(new String(oldPin)).toCharArray()); //retrieve the private key
								// A null result is taken to mean the old pin cannot unwrap this
								// key.
								if(priKey == null)
								{
									return OPERATE_OLD_PIN_ERR;
								}
								priKey =  tdesEncrypt(priKey,(new String(newPin)).toCharArray());
								cCert.setPriKey(priKey);
								// The two lists stay index-aligned, pairing each alias with its
								// re-encrypted container bytes.
								aliases.add(alias);
								reEncrypted.add(CertOper.getByteCert(cCert));
							}
						}catch(Exception e){
							return OPERATE_EXCEPTION;
						}
					}
				}
				try{
					for(int i=0;i<aliases.size();i++){
						// Containers are saved in the order they were collected, and the first
						// failed save returns OPERATE_EXCEPTION.
						if(!ccoi.saveContainer(aliases.get(i),reEncrypted.get(i),null)){
							return OPERATE_EXCEPTION;
						}
					}
				}catch(Exception e){
					return OPERATE_EXCEPTION;
				}
				um.setFirstRun(newPin,userType);
				this.pin = new String(newPin).toCharArray(); // cache the pin
				isLogin = true;
				ret = OPERATE_SUCC;
			}else{
				return OPERATE_OLD_PIN_ERR;
			}
		}
		return ret;
	}

	/**
	 * @Method_b_name RSAPriKeyDecrypt
	 * @Method_name RSA算法用户证书私钥解密
	 * @param cipherText the ciphered data need to decrypte.
	 * @param alias the number identify the key pairs locate. Range in [0,9].
	 * @param keyUse decide wether to use For encrypte or for signiture.<br>
	 * The value is one of those:<br>
	 * {@link #KEY_USE_ENCRYPT}<br>
	 * {@link #KEY_USE_SIGNATURE}<br>
	 * @see getCertificate 
	 * @return byte[] the plain text of cipher in bytes.
	 */
	@Deprecated
	public byte[] RSAPriKeyDecrypt(String cipherText,int alias, int keyUse) throws IOException,
			RSAPriKeyDecryptException,Exception {
		// Only aliases 0 to 9 pass; the alias is then passed on as its decimal string, so 3
		// becomes "3".
		if (!checkAlias(alias)) {
			throw new RSAPriKeyDecryptException("Wrong alias used:" + alias);
		}
		return RSAPriKeyDecrypt(cipherText,String.valueOf(alias), keyUse);
	}

	@Override
	public byte[] RSAPriKeyDecrypt(String cipherText,String alias, int keyUse) throws IOException,
			RSAPriKeyDecryptException,Exception {
		// Check order is key use, then login, so a bad key use throws KeyUseException even when
		// logged out.
		if (!checkKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!isLogin) {
			throw new RSAPriKeyDecryptException("Please do login first");
		}
		// Decoding runs outside the try, so a bad or null cipherText propagates unwrapped.
		byte[] dCipherText = sec.DecodeB64(cipherText.getBytes());
		byte[] bCert = null;
		try {
			bCert = ccoi.getCertObj(alias, keyUse);
		} catch (Exception e) {
			throw new RSAPriKeyDecryptException("Get cert exception:", e);
		}
		if(bCert == null){
			throw new RSAPriKeyDecryptException("key pairs don't exist in:" + alias+","+keyUse);
		}
		Cert cCert = CertOper.getCert(bCert); // translate into certContainer
		byte[] priKey = cCert.getPriKey();		
		try{
			// Unwraps the stored private key with the key derived from the pin cached at login.
			priKey = tdesDecrypt(priKey, pin);
		}catch(Exception e){
			throw new RSAPriKeyDecryptException("DESedeDecrypt exception:",e);
		}
		try {
			return sec.RSADecrypt(dCipherText, priKey);
		} catch (Exception e) {
			throw new RSAPriKeyDecryptException("RSAPriKeyDecrypt Exception", e);
		}
	}
	/**
	 * 数字签名
	 * @param alias            密钥别名
	 * @param keyUse           密钥类型
	 * @param message          被签名数据
	 * @param hashType         签名算法(SHA1/MD5)
	 * @return 签名
	 * @throws IOException
	 * @throws RSASignException
	 * @throws AliasErrorException
	 * @throws KeyUseException
	 * 
	 */
	@Deprecated
	public String RSASign(int alias, int keyUse, byte[] message, int hashType)
			throws IOException, RSASignException, AliasErrorException,
			KeyUseException {
		// Same 0 to 9 alias rule as the other deprecated int overloads.
		if (!checkAlias(alias)) {
			throw new RSASignException("Wrong alias used:" + alias);
		}
		return RSASign(String.valueOf(alias), keyUse, message, hashType);
	}

	@Override
	public String RSASign(String alias, int keyUse, byte[] message, int hashType)
			throws IOException, RSASignException, AliasErrorException,
			KeyUseException {
		// Key use, hash type and login are checked before the container is read.
		if (!checkKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if(!checkHashType(hashType)){
			throw new RSASignException("hashType error:"+hashType); 
		}
		if (!isLogin) {
			throw new RSASignException("Please do login first");
		}		
		byte[] bCert = null;
		try {
			bCert = ccoi.getCertObj(alias, keyUse);
		} catch (Exception e) {
			throw new RSASignException("Get cert exception:", e);
		}
		Cert cCert = CertOper.getCert(bCert); // translate into certContainer
		// A missing container and a container without a private key both give the same "prikey
		// doesn't exist" error.
		byte[] rsaPrivKey = cCert == null ? null : cCert.getPriKey();
		if(rsaPrivKey == null){
			throw new RSASignException("prikey doesn't exist in:" + alias+","+keyUse);
		}
		try{
			rsaPrivKey = tdesDecrypt(rsaPrivKey,pin);
		}catch(Exception e){
			throw new RSASignException("DESedeDecrypt:",e);
		}
		byte[] signed = null;
		try{
			signed = sec.RSASign(message,rsaPrivKey);
		}catch(Exception e){
			throw new RSASignException("RSASign:",e);
		}
		// Returns the raw signature bytes as Base64 text.
		return new String(sec.EncodeB64(signed));
	}
	
    private String getP10CertRequest(String alias, int keyUse)
			throws IOException, P10Exception, AliasErrorException,
			KeyUseException {
		// Repeats the key-use and login checks, so genP10CertRequest runs them twice.
		if (!checkKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error" + keyUse);
		}
		if (!isLogin) {
			throw new P10Exception("Please do login first");
		}
		byte[] bCert = null;
		try {
			bCert = ccoi.getCertObj(alias, keyUse);
		} catch (Exception e) {
			throw new P10Exception("Get cert exception", e);
		}
		if(bCert == null){
			throw new P10Exception("key pairs don't exist in:" + alias+","+keyUse);
		}
		Cert cCert = CertOper.getCert(bCert);
		byte[] priKey = cCert.getPriKey();
		// The public key is stored unencrypted; only the private key needs unwrapping with the
		// cached pin.
		byte[] pubKey = cCert.getPubKey();

		try {
			priKey = tdesDecrypt(priKey, pin);
		} catch (Exception e) {
			throw new P10Exception("DESedeDecrypt exception:" +e.getMessage(), e);
		}
		byte[] bRet=null;
		try{
			// Uses SHA1withRSA and passes the five empty strings to the engine as is.
			bRet=sec.getP10CertRequest("SHA1withRSA",pubKey, priKey, "", "", "","","");
			return new String(sec.EncodeB64(bRet));
		}catch(Exception e){
			throw new P10Exception("P10 Exception:" + e.getMessage(), e);
		}
	}
    
	/**
	 * 用于生成用户证书请求文件P10
	 * @param alias             密钥别名
	 * @param keyUse            密钥类型
	 * @return 用户证书请求文件P10
	 * @throws P10Exception 
	 * @throws IOException
	 * @throws AliasErrorException
	 * @throws KeyUseException
	 */
	@Deprecated
	public String genP10CertRequest(int alias, int keyUse) throws P10Exception, IOException,
			AliasErrorException, KeyUseException {
		// Same 0 to 9 alias rule, then the String overload.
		if (!checkAlias(alias)) {
			throw new P10Exception("Wrong alias used:" + alias);
		}
		return genP10CertRequest(String.valueOf(alias), keyUse);
	}
	
	@Override
	public String genP10CertRequest(String alias, int keyUse) throws P10Exception, IOException,
			AliasErrorException, KeyUseException {
		if (!checkKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!isLogin) {
			throw new P10Exception("Please do login first");
		}
        String oldP10=null;
		String P10_1024=null;
		String P10_512=null;
		String P10_2048=null;
		byte[] bOldP10;
		byte[] bP10;
		
		// Byte offsets in each decoded template where the copied public key and signature are
		// written.
		int keyPos_1024=29;
		int signPos_1024=190;
		int keyPos_512=26;
		int signPos_512=120;
		
		int keyPos_2048=31;
		int signPos_2048=323;
        
		// Byte offsets of the same two fields inside the request returned by getP10CertRequest.
		int keyPos_1024_old=85;
		int signPos_1024_old=244;
		int keyPos_512_old=83;
		int signPos_512_old=175;
		int keyPos_2048_old=87;
		int signPos_2048_old=377;
        String ret=null;
        
		/**
		 * 由已存储的密钥对生成原始P10
		 */
		   oldP10= getP10CertRequest(alias, keyUse);
		   bOldP10=Base64.decode(oldP10);
		   int oldP10Length=Base64.decode(oldP10).length;
       
		/**
		 * P10模板，公钥和签名将被替换
		 */
      P10_1024="MIIBPjCBqAIAMAAwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAJMBl92aNFWIGCeYoncUbBoDj4B20iTu+bdJXDDuuD5s0pjKNL85Wsr8B9dcTFzo9AIi4eEqyGn4jHWI91nwZYUGzKORFcWEmMPMIfkjIoLgPMDo+KGBv8aDUa7U17uy+uCEphioN9d09o4ubf0yCTF0mTIcOvR28YGOrIjJPr2ZAgMBAAGgADANBgkqhkiG9w0BAQUFAAOBgQBHQl/h3HDhrJT156OOFfb2xoFapRv1MEyW8vLgltsQtzFRz+wlzcO1TYZ3TQCP1HkFPwddfgQ8ktPDAD3oOi/JZEgyE4ufhN2WtMhO7ISZhaC5EdaajESCqdt1Txpw0W9e7RlfOTKGQjHHP5p17CJewf+dAVcApiOAgcPdbqmBZA==";
      P10_512 ="MIG4MGQCADAAMFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOYpPr1TeBcfIzaD8QGMj+Y6gbAiCTDfu+nznquUpWRmP652uqFNK5WtbH6kuBEOCP4P1EBoC2rTk+eDWnJoO9cCAwEAAaAAMA0GCSqGSIb3DQEBBQUAA0EAX3RF1pVH9rENoWEI5Q7dprk0YARm/VoiQjVAMSVXSfTHGvhyhibH5xdqIDsd1IXLIGRyPdc4iWH/4evi3uxExA==";
		P10_2048 ="MIICRDCCASwCADAAMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw5LWgRQssztRmc6VVX9RJH6XZjuFGwg0dLpExlYTb0cqCTt400sRA6cXzrlM1GzMuYlMn1Ju/la78cLV087d26bWCDCQel1xDRp6yDnByLLWZ+efqI2sR7NgR+shk5ErR1w3bS/mS4pbziEzOzKXxFETJ8Cflp5kauFMx9nFki+I7Wlq2Y3A4iSKRWAwKywTcgWUbOOn1l06uQol9+upvCfnmgu+oAxPc4hSWutrNwg3IAn5vuPv8/5qpeLOUxvDXs64ZBprO8ubb2fritAC0+d2/PjPHaHkkLouBByOk4JkjcAJZ0nxYZCcOBIaosOMPkBjve1tdadaWohs5IkRJQIDAQABoAAwDQYJKoZIhvcNAQEFBQADggEBAEtdLw/sS1p5xyozmLkmLLVL3SEsjQedG9rapYq1+8hOxu630TrMK4n1sNGiYBe//2dgron1GB935mkYYwq4ICYDIntHu7HuWopU4uyLuqQd4P2SjZ9eL4xK5bBgmwPtlyHuY21mEbWSJLsVCeusML5jXA+Jvqc3+QvocWAT3RQ+bMeZZAhZkvv37UotBhyp9uXGINFGHsQCokEdpLNQz/VOQzzopPyQRH3MuARou8NORQrcaqaAGnCyZLVyii1Sp6TfZVyjK4D7YmpHSlWCaZfCxhVcxRMjUcF0Ikq67xQtwgPzk7EZHGNGddY2ylQq2nC2L8FvT3nclo3MgcN8FTE=";
		  
      /**
       * 根据原始P10的长度判断密钥模长
       */
      
      if(oldP10Length==376){            //1024位长度
		// For a 376-byte request, bytes 85 to 225 (141 bytes) and 244 to 372 (129 bytes) are
		// copied into the template at offsets 29 and 190.
		byte[] RSAPubKey=new byte[141];
		System.arraycopy(bOldP10, keyPos_1024_old, RSAPubKey, 0, 141);//截取公钥
		
		byte[] signedData=new byte[129];
		System.arraycopy(bOldP10,signPos_1024_old, signedData, 0, 129);//截取签名数据  
		
		bP10=Base64.decode(P10_1024);//P10模板
		System.arraycopy(RSAPubKey, 0, bP10, keyPos_1024, RSAPubKey.length);//替换公钥
		
		System.arraycopy(signedData, 0, bP10,signPos_1024, signedData.length);//替换签名
		
		ret=new String(Base64.encode(bP10));  	//返回新的P10
      }
      else if(oldP10Length==242){            //512位长度
  		// For a 242-byte request, bytes 83 to 157 and 175 to 239 are copied to template offsets 26
  		// and 120.
  		byte[] RSAPubKey=new byte[75];
  		System.arraycopy(bOldP10, keyPos_512_old, RSAPubKey, 0, 75);//截取公钥
  		byte[] signedData=new byte[65];
  		System.arraycopy(bOldP10,signPos_512_old, signedData, 0, 65);//截取签名数据  
  		
  		bP10=Base64.decode(P10_512);
  		System.arraycopy(RSAPubKey, 0, bP10, keyPos_512, RSAPubKey.length);//替换公钥
  		System.arraycopy(signedData, 0, bP10,signPos_512, signedData.length);//替换签名
  		ret=new String(Base64.encode(bP10));  				 	
      }
      else if(oldP10Length==638){            //2048位长度
    		// For a 638-byte request, bytes 87 to 357 and 377 to 633 are copied to template
    		// offsets 31 and 323.
    		byte[] RSAPubKey=new byte[271];
    		System.arraycopy(bOldP10, keyPos_2048_old, RSAPubKey, 0, 271);//截取公钥
    		byte[] signedData=new byte[257];
    		System.arraycopy(bOldP10,signPos_2048_old, signedData, 0, 257);//截取签名数据  
    		
    		bP10=Base64.decode(P10_2048);
    		System.arraycopy(RSAPubKey, 0, bP10, keyPos_2048, RSAPubKey.length);//替换公钥
    		System.arraycopy(signedData, 0, bP10,signPos_2048, signedData.length);//替换签名
    		
    		ret=new String(Base64.encode(bP10));  				 	
      }
       
      		// Any other request length matches no branch and returns null.
      		return ret;
	}
	
	/**
	 * @Method_b_name generateRsaKeyPair
	 * @Method_name 密钥对生成
	 * @param alias 密钥别名，范围为[0,9];
	 * @param keyUse 密钥的用途（加密或签名），可能取值范围为:<br>
	 * {@link #KEY_USE_ENCRYPT}     加密<br>
	 * {@link #KEY_USE_SIGNATURE}   签名<br>
	 * @param modulusLen 密钥模长，合法取值为：<br>
	 * {@link #RSA_MODULUS_LEN_512}<br>
	 * {@link #RSA_MODULUS_LEN_1024}<br>
	 * {@link #RSA_MODULUS_LEN_2048}<br>
	 * @return 0 表示密钥对生成成功；非0表示生成失败
	 * @throws  
	 * @throws IOException
	 */
	@Deprecated
	public int generateRsaKeyPair(int alias,int keyUse,int modulusLen) throws IOException,RSAKeyPairException{
		// Checks the alias through the engine rather than the local checkAlias, and reports
		// failure as a code, not an exception.
		if(!sec.checkAlias(alias))
		{
			return OPERATE_ALIAS_ERR;
		}
		return generateRsaKeyPair(String.valueOf(alias), keyUse, modulusLen);
	}
	
	@Override
	public int generateRsaKeyPair(String alias,int keyUse,int modulusLen) throws IOException,RSAKeyPairException{
		// Without login the method returns OPERATE_NO_LOGIN and checks nothing else.
		if(isLogin){
			if(!checkModLen(modulusLen))
			{
				return OPERATE_RSA_MODULUS_LEN_ERR;
			}
			if(!checkKeyUse(keyUse))
			{
				return OPERATE_KEY_USE_ERR;
			}
			Hashtable retK;
			try{
				retK = sec.generateRSAKeyPair(modulusLen);
				
			}catch(Exception e){
				throw new RSAKeyPairException("Create RSAKey Pair Exception:",e);
			}
			Cert cert = new Cert();
			cert.setKeyUse(keyUse);
			// The public key is stored as generated; only the private key is wrapped with the
			// cached pin.
			cert.setPubKey((byte[]) retK.get(SecEngine.KEYNAME_PUBLIC));
			try{
				cert.setPriKey(tdesEncrypt((byte[]) retK.get(SecEngine.KEYNAME_PRIVATE), pin));
			}catch(Exception e){
				throw new RSAKeyPairException("Encrypte RSA Key Exception:",e);
			}
			try{
				// A false result from the container becomes OPERATE_EXCEPTION; a thrown error
				// becomes RSAKeyPairException.
				return ccoi.saveContainer(alias,CertOper.getByteCert(cert),null) == true ? OPERATE_SUCC : OPERATE_EXCEPTION;
			}catch(Exception e){
				throw new RSAKeyPairException("Set container Exception:",e);
			}
		}
		return OPERATE_NO_LOGIN;
	}

	/**
	 * 重新生成密钥对
	 * @param alias         密钥别名
	 * @param keyUse        密钥类型
	 * @param modulusLen    模长度
	 * @param _pin          用户口令
	 * @param userType      用户类型
	 * @return 密钥生成是否成功，0:成功 其它:失败
	 * @throws IOException
	 * @throws RSAKeyPairException
	 * @throws ModuleLengthException
	 * @throws AliasErrorException
	 * @throws KeyUseException
	 */
	@Override
	@Deprecated
	public int reGenerateRsaKeyPair(String alias,int keyUse,
			 int modulusLen,byte[] _pin, int userType)throws IOException, RSAKeyPairException,
		      	ModuleLengthException, AliasErrorException,
		      	KeyUseException{

		  // Unlike generateRsaKeyPair, no login is needed and invalid input throws instead of
		  // returning a code.
		  if (!checkModLen(modulusLen)) {
		      throw new ModuleLengthException("Module length error:" + modulusLen);
		    }
		  if (!checkKeyUse(keyUse)) {
		      throw new KeyUseException("KeyUse error:" + keyUse);
		    }
		   
		      UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
		      um.resetErrNum();
		      um.resetLoginInfo();
		      // All stored records are deleted before the new pair is generated, so a later
		      // failure leaves the store empty.
		      um.resetCertsRecord(); //delete certs
		      
		      // The key is wrapped with the given pin, not the cached one, and the login state and
		      // cached pin are left unchanged.
		      char[] pinTmp = (new String(_pin)).toCharArray();
		      if(!checkModLen(modulusLen))
		      {
		          return OPERATE_RSA_MODULUS_LEN_ERR;
		        }
		      
		      Hashtable retK;
		      try {
		          retK = sec.generateRSAKeyPair(modulusLen);

		        }
		      catch (Exception e) {
		          throw new RSAKeyPairException("Create RSAKey pair Exception:", e);
		        }

		      Cert cert = new Cert();
		      cert.setKeyUse(keyUse);
		      cert.setPubKey( (byte[]) retK.get(SecEngine.KEYNAME_PUBLIC));
		      try {
		          cert.setPriKey(tdesEncrypt((byte[]) retK.get(SecEngine.KEYNAME_PRIVATE),
		        		  pinTmp));
		        }
		      catch (Exception e) {
		          throw new RSAKeyPairException("Encrypte RSA Key Exception:", e);
		        }
		      try {
		          return (ccoi.saveContainer(alias, CertOper.getByteCert(cert), null)==true?OPERATE_SUCC:OPERATE_EXCEPTION);
		        }
		      catch (Exception e) {
		         throw new RSAKeyPairException("Set container Exception:", e);

		        }
		    }

	/**
	 * 获取容器中的数字证书
	 * @param alias     密钥别名
	 * @param keyUse    密钥类型
	 * @return 证书
	 * @throws IOException
	 * @throws GetCertificateException
	 * @throws AliasErrorException
	 * @throws KeyUseException
	 */
	@Deprecated
	public String getCertificate(int alias, int keyUse) throws IOException,
		      GetCertificateException, AliasErrorException,
		      KeyUseException{

		  // Same 0 to 9 alias rule as the other deprecated int overloads.
		  if (!checkAlias(alias)) {
		      throw new GetCertificateException("Wrong alias used:" + alias);
		    }
		  return getCertificate(String.valueOf(alias),keyUse);
		}
	
	@Override
	public String getCertificate(String alias, int keyUse) throws IOException,
    GetCertificateException, AliasErrorException,
    KeyUseException{
		// Reading a certificate needs no login.
		if (!checkKeyUse(keyUse)) {
		      throw new KeyUseException("KeyUse error:" + keyUse);
		}
		byte[] bCert ;
		try{
			bCert = ccoi.getCertObj(alias, keyUse);
		}catch (Exception e) {
		      throw new GetCertificateException("GetCertificateException:", e);
		}
		// A missing container and a container without certificate content both end in the "cert
		// doesn't exist" exception.
		if(bCert!=null){
			Cert cCert =CertOper.getCert(bCert);
			byte[] dCert= cCert.getContent();			
			if(dCert!=null){
				return new String(sec.EncodeB64(dCert));
			}
		}
		throw new GetCertificateException("cert doesn't exist in:" + alias + "," + keyUse);
	}

	/**
	 * @Method_b_name setCertificate
	 * @Method_name 设置证书
	 * @param alias     密钥别名
	 * @param keyUse    密钥类型
	 * @param cert_b64  证书
	 * @return 0表示存入成功，其它表示失败
	 * @throws IOException
	 * @throws SetCertificateException
	 * @throws AliasErrorException
	 * @throws KeyUseException
	 */
	@Deprecated
	public int setCertificate(int alias, int keyUse, String cert_b64) throws IOException,
		      SetCertificateException,  AliasErrorException,
		      KeyUseException{
		  if (!checkAlias(alias)) {
		      throw new SetCertificateException("Wrong alias used:" + alias);
		    }
		  return setCertificate(String.valueOf(alias),keyUse,cert_b64);
		}
	
	@Override
    public int setCertificate(String alias, int keyUse, String cert_b64)
  			throws IOException, SetCertificateException,
  			AliasErrorException, KeyUseException{
    
	  if (!checkKeyUse(keyUse)) {
	      throw new KeyUseException("KeyUse error:" + keyUse);
	    }
	  // The engine must accept the decoded certificate before it is stored; no login is needed.
	  byte[] dCert = sec.DecodeB64(cert_b64.getBytes());
	  
	  if(!sec.isCertSupported(dCert)){
	      throw new SetCertificateException("certificate not supported");
	  }
	  
	  try{
		  boolean bRet= ccoi.saveCertificate(alias,keyUse,dCert);
		  // A false save result is reported as OPERATE_EXCEPTION rather than thrown.
		  return bRet?OPERATE_SUCC:OPERATE_EXCEPTION;
	  }catch(Exception e){
		  throw new SetCertificateException("SetCertificateException:",e);
	  }
	}

	@Override
	public boolean isFirstRun() {
	    UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
	    // Passes 0, which is USER_TYPE_USER, to ask whether a pin has been set yet.
	    return um.isFirstLogin(null,0);
	}
	
	/**
	 * @Method_b_name getKeyList
	 * @Method_name 获取密钥列表：包含了存在的密钥别名和存在的密钥对密钥类型
	 * @return HashMap<String, Integer> 密钥别名和密钥类型的列表容器
	 */
	public HashMap<String, Integer> getKeyList(){
		// Returns the container's alias-to-key-type map, the same map changePin walks.
		return ccoi.getKeyList();
	}

	@Override
	public void exit() throws ExitException {
		// After this call the container handle is null, so later calls that use it on this
		// instance throw NullPointerException; build a new instance instead.
		ccoi = null;
		pin = null;
		isLogin = false;
	}

	private byte[] getIVFromKey(byte[] key,int offset,int len)
	{
		byte[] bRet = null;
		// Returns null when the key is null or shorter than len.
		if(key ==null || key.length < len )
			return bRet;
		// Copies bytes offset to len-1; for example, offset 0 and len 8 take the first 8 bytes of
		// a 24-byte key.
		bRet = new byte[len -offset];
		int index = 0;
		for(int i=offset;i<len;i++)
		{
			bRet[index] = key[i];
			index ++ ;
		}
		return bRet;
	}
	
	private byte[] tdesEncrypt(byte[] toEncrypt, char[] pin) {
		// Key and IV both come from the pin alone, so they are the same on every call, which lets
		// tdesDecrypt reverse this with the same pin.
		byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = getIVFromKey(key,0,8);
        return SecEngine.getInstance().DESedeEncrypt(toEncrypt, key,iv);
    }

    private byte[] tdesDecrypt(byte[] encrypted, char[] pin) {
    	byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        // Must derive the key and IV exactly as tdesEncrypt does, or stored private keys cannot be
        // unwrapped.
        byte[] iv = getIVFromKey(key,0,8);
        return SecEngine.getInstance().DESedeDecrypt(encrypted,key, iv);
    }
	
    @Deprecated
    public int setP12Certificate(int alias, int keyUse, byte[] bCert,byte[] password) throws Exception {
		  // Same 0 to 9 alias rule, then the String overload.
		  if (!checkAlias(alias)) {
		      throw new SetCertificateException("Wrong alias used:" + alias);
		    }
		  return setP12Certificate(String.valueOf(alias), keyUse, bCert, password);
	}
   
	@Override
	public int setP12Certificate(String alias, int keyUse, byte[] bCert,byte[] password)
    		throws IOException, SetCertificateException, AliasErrorException, KeyUseException {
   	
    	if (!checkKeyUse(keyUse)) {
  	      throw new KeyUseException("KeyUse error:" + keyUse);
    	}
  	    // Without login the result is OPERATE_NO_LOGIN; otherwise the engine gets the container
  	    // and cached pin to store the PKCS#12 content.
  	    return (isLogin?sec.setP12Cert(alias,keyUse,bCert,password,ccoi,pin):OPERATE_NO_LOGIN);
    }
	
	/**
	 * @Method_b_name getVersion
	 * @Method_name 获取版本号
	 * @return 当前版本号
	 */
    public String getVersion() {
	    return version;
    }
    
    private boolean checkModLen(int len)
    {
    	// 512, 1024 and 2048 pass; 4096 and any other value fail.
    	return (len ==RSA_MODULUS_LEN_512 ||len ==RSA_MODULUS_LEN_1024 || len ==RSA_MODULUS_LEN_2048);
    }
    
    private boolean checkAlias(int alias)
    {
    	// Accepts 0 to 9 inclusive.
    	return (alias <=9 && alias >=0);
    }
    
    private boolean checkKeyUse(int use)
    {
    	// Only 1 and 2 pass.
    	return (use ==KEY_USE_ENCRYPT||use ==KEY_USE_SIGNATURE);
    }

	@Override
	public boolean isPinInitialized() {
		UserManagerInterfaceImpl um = new UserManagerInterfaceImpl(ccoi);
		// True once a user pin has been stored, the opposite of isFirstRun.
		return !(um.isFirstLogin(null,USER_TYPE_USER));
	}
	private String getHexString(byte[] b){
		String retStr = "";
		for(int i=0;i < b.length;i++){
			String hex = Integer.toHexString(b[i] & 0xFF);
			if(hex.length() == 1){
				hex = '0' + hex;
			}
			retStr +=hex.toUpperCase();
		}
		return retStr;
	}
	private boolean checkHashType(int hashType){
		// Only the MD2, MD5 and SHA-1 codes (22, 25, 26) pass.
		return (hashType == WSecXInterfaceImpl.HASH_TYPE_MD2||
				hashType == WSecXInterfaceImpl.HASH_TYPE_MD5||
				hashType == WSecXInterfaceImpl.HASH_TYPE_SHA1_160);
	}
}
