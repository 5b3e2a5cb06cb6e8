/*
 * Stores certificate containers, a lock number and login data in named record stores opened
 * through the Context, and converts containers to and from a length-prefixed byte layout. Each
 * alias has its own store, named by encRecordName, and a certificate sits in the record whose id
 * equals its key use (1 signing, 2 encryption). When a store is empty and the first certificate's
 * key use is not 1, an empty record is added first so the certificate becomes the second record.
 * The lock number and the login data each live in record 1 of their own fixed-name store. Methods
 * open a store, enumerate its records and close both before returning, and the reset methods
 * delete whole stores.
 */
package cn.org.bjca.wsecx.container;

import android.content.Context;

import cn.org.bjca.wsecx.container.beans.Cert;
import cn.org.bjca.wsecx.container.beans.CertContainer;
import cn.org.bjca.wsecx.container.beans.CertOper;
import cn.org.bjca.wsecx.container.beans.RecordEnumeration;
import cn.org.bjca.wsecx.container.beans.RecordStore;
import cn.org.bjca.wsecx.core.Engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 证书容器操作接口实现
 *
 */
public class CertContainerOpInterfaceImpl {

    // 连接上下文对象
    private Context context;

    // 证书记录名标记
    private static final String RECORDNAME_FLAG = "_BJCA";
    // 登陆文件
    private static final String LOGIN_FLAG = "BJCA_LOGIN_INFO";
    // 锁序号文件
    private static final String LOCK_NO_FLAG = "BJCA_LOCK_NO";

    /**
     *
     * 构造证书容器操作实现类
     *
     * @param context
     *            连接上下文对象
     *
     */
    public CertContainerOpInterfaceImpl(Context context) {
        this.context = context;
    }

    /**
     *
     * 将证书容器对象序列化
     *
     * @param container
     *            证书容器
     *
     * @return byte[] 证书容器二进制数据
     *
     * @throws IOException
     *
     */
    public byte[] getCertContainerBytes(CertContainer container) throws IOException {
        // Stays null when the alias is null or blank, or when the container holds no certificates,
        // so callers get null rather than a partial buffer.
        byte[] bRet = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        if (container.getAlias() == null || container.getAlias().trim().length() == 0) {
        } else {
            // Layout: a 4-byte big-endian length, then the alias bytes in the platform default
            // charset, then a 4-byte length and the bytes of each certificate present; e.g. alias
            // "ab" with a 10-byte signing certificate gives 4 + 2 + 4 + 10 = 20 bytes. The length
            // comes from the encoded bytes, not the character count, so multi-byte characters are
            // counted correctly.
            dout.writeInt(container.getAlias().getBytes().length);
            dout.write(container.getAlias().getBytes());
            if (container.getCerts() != null && container.getCerts().length > 0) {
                // 签名证书
                byte[] bTmp = CertOper.getByteCert(container.getCerts()[0]);
                dout.writeInt(bTmp.length);
                dout.write(bTmp);
                // 加密证书
                if (container.getCerts().length > 1) {
                    // Only the first two array slots are written; any further certificates are
                    // ignored.
                    bTmp = CertOper.getByteCert(container.getCerts()[1]);
                    dout.writeInt(bTmp.length);
                    dout.write(bTmp);
                }
                bout.flush();
                dout.flush();
                bRet = bout.toByteArray();
                bout.close();
                dout.close();
            }
        }
        return bRet;
    }

    /**
     *
     * 将证书容器对象序列化
     *
     * @param alias
     *            证书别名
     *
     * @param pucSignCert
     *            签名证书
     *
     * @param pucEncCert
     *            加密证书
     *
     * @return byte[] 证书容器二进制数据
     *
     * @throws Exception
     *
     */
    public byte[] getCertContainerBytes(String alias, byte[] pucSignCert, byte[] pucEncCert) throws Exception {
        // Both parsed certificates go into the container, so the result carries two certificate
        // sections whenever the alias is not blank.
        CertContainer cTmp = new CertContainer();

        cTmp.setAlias(alias);

        Cert cCert1 = CertOper.getCert(pucSignCert);
        Cert cCert2 = CertOper.getCert(pucEncCert);
        Cert[] cCerts = { cCert1, cCert2 };

        cTmp.setCerts(cCerts);

        return getCertContainerBytes(cTmp);
    }

    /**
     *
     * 将证书容器序列化对象转换成证书容器对象
     *
     * @param certContainer
     *            证书容器二进制数据
     *
     *
     * @return CertContainer 证书容器对象
     *
     * @throws IOException
     *
     */
    public CertContainer getCertContainerObj(byte[] certContainer) throws IOException {
        // Reverses getCertContainerBytes and returns null for null input. After the alias,
        // available() decides whether a certificate section follows, so a buffer that ends right
        // after the alias gives a container with an alias and no certificate array.
        CertContainer container = null;
        if (certContainer != null) {
            container = new CertContainer();
            // IO
            ByteArrayInputStream bin = new ByteArrayInputStream(certContainer);
            DataInputStream din = new DataInputStream(bin);
            byte[] bAlias = new byte[din.readInt()];
            din.read(bAlias);
            container.setAlias(new String(bAlias));
            if (din.available() > 0) {
                int certLen = din.readInt();
                if (certLen > 0) {
                    byte[] bCert = new byte[certLen];
                    // The array always has two slots once a signing certificate is read; the
                    // second stays null when no encryption section follows or its length is 0.
                    Cert[] certs = new Cert[2];
                    din.read(bCert);
                    Cert cCert = CertOper.getCert(bCert);
                    certs[0] = cCert;
                    if (din.available() > 0) {
                        certLen = din.readInt();
                        if (certLen > 0) {
                            bCert = new byte[certLen];
                            din.read(bCert);
                            cCert = CertOper.getCert(bCert);
                            certs[1] = cCert;
                        }
                    }
                    container.setCerts(certs);
                }
            }

            // 关闭IO
            bin.close();
            din.close();
        }
        return container;
    }

    /**
     *
     * 获取指定入库证书
     *
     * @param alias
     *            证书别名
     *
     * @param keyUse
     *            证书类型 1：签名证书 2：加密证书
     *
     * @return byte[] 证书记录数据，未找到时为null
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public byte[] getCertObj(String alias, int keyUse) throws IOException, Exception {
        byte[] bRet = null;
        // Only the store whose name equals the prefixed alias is opened; when no listed name
        // matches, nothing is opened and null is returned.
        String[] names = RecordStore.listRecordStores(context);
        String alias_flag = encRecordName(alias);
        if (names != null && names.length > 0) {
            // Record名数组不为空
            for (int i = 0; i < names.length; i++) {
                if (alias_flag.equals(names[i])) {
                    // 有同名文件
                    RecordStore rs = RecordStore.openRecordStore(alias_flag, this.context);
                    RecordEnumeration re = rs.enumerateRecords(null, null, false);
                    if (re.numRecords() > 0) {
                        // Record ids are visited via previousRecordId, once per record, so each
                        // record is looked at a single time.
                        for (int j = 0; j < re.numRecords(); j++) {
                            int index = re.previousRecordId();
                            bRet = rs.getRecord(index);
                            // Every record is read before its id is compared, but only a non-empty
                            // record whose id equals keyUse is returned. If no id matches, or the
                            // match is the empty placeholder record, null is returned.
                            if (index == keyUse && bRet.length > 0) {
                                // 该证书是请求证书
                                rs.closeRecordStore();
                                re.close();
                                return bRet;
                            }
                        }
                    }
                    rs.closeRecordStore();
                    re.close();
                }
            }
        }
        return null;
    }

    /**
     *
     * 存储指定记录
     *
     * @param alias
     *            证书别名
     *
     * @param keyUse
     *            证书类型
     *
     * @param cert
     *            证书
     *
     * @return boolean 存储是否成功
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public boolean saveCertificate(String alias, int keyUse, byte[] cert) throws IOException, Exception {
        // Returns false without touching storage when the alias is blank or the certificate is
        // empty; otherwise returns true, and storage failures come out as exceptions rather than
        // false.
        boolean bRet = true;
        if (alias == null || alias.trim().length() == 0) {
            bRet = false;
        } else if (cert == null || cert.length == 0) {
            bRet = false;
        } else {
            RecordStore rs = RecordStore.openRecordStore(encRecordName(alias), this.context);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            if (re.numRecords() > 0) {
                boolean found = false;
                for (int i = 0; i < re.numRecords(); i++) {
                    int index = re.previousRecordId();
                    // An existing record for this key use is updated in place. Only the content
                    // changes, and its other stored fields are kept; the empty placeholder record
                    // takes the key use.
                    if (index == keyUse) {
                        byte[] bCert = rs.getRecord(index);
                        Cert cCert = CertOper.getCert(bCert);
                        cCert.setKeyUse(keyUse);
                        cCert.setContent(cert);
                        bCert = CertOper.getByteCert(cCert);
                        rs.setRecord(keyUse, bCert, 0, bCert.length);
                        found = true;
                        break;
                    }
                }
                // When records exist but none has id keyUse, the new record gets whatever id the
                // store assigns next, not keyUse itself.
                if (!found) {
                    Cert cTemp = new Cert();
                    cTemp.setKeyUse(keyUse);
                    cTemp.setContent(cert);
                    byte[] bTemp1 = CertOper.getByteCert(cTemp);
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                }
            } else {
                Cert cTemp = new Cert();
                cTemp.setKeyUse(keyUse);
                cTemp.setContent(cert);
                byte[] bTemp1 = CertOper.getByteCert(cTemp);
                // Empty store: key use 1 becomes the first record; any other key use first adds a
                // zero-length record so the certificate becomes the second, e.g. keyUse 2 gives
                // [empty, cert].
                if (keyUse == 1) {
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                } else {
                    rs.addRecord(bTemp1, 0, 0);
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                }
            }
            rs.closeRecordStore();
            re.close();
        }
        return bRet;
    }
    /**
     * Maps each alias that has a certificate store to a code: 1 when the store holds a single
     * record, the record count when record 1 is empty (2 for a placeholder followed by an
     * encryption certificate), and 3 when record 1 holds data and more records follow.
     */
    public HashMap<String,Integer> getKeyList() {
        HashMap<String,Integer> hashMap= new HashMap<String, Integer>();
        String[] names = RecordStore.listRecordStores(context);
        for(String key:names){
            if(key.contains("BJCAA_")) {
                RecordStore rs = RecordStore.openRecordStore(key, this.context);
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                //1 仅有签名证书
                if(re.numRecords()==1) {
                    // The alias is the store name after its "BJCAA_" prefix.
                    hashMap.put(key.substring("BJCAA_".length()),re.numRecords());
                }else{
                    //首条记录为空时按记录数计，否则记为3
                    if (rs.getRecord(1).length==0) {
                        hashMap.put(key.substring("BJCAA_".length()),re.numRecords());
                    }else{
                            hashMap.put(key.substring("BJCAA_".length()),3);
                    }
                }
                // Both the enumeration and the store are closed before the next name, so each
                // store is open only for its own pass.
                re.close();
                rs.closeRecordStore();
            }
        }
        return hashMap;
    }
    /**
     * 存储指定记录
     * @param alias
     * 证书别名
     * @param keyUse
     * 证书类型
     * @param priKey
     * 私钥
     * @param pubKey
     * 公钥
     * @param cert
     * 证书
     * @return
     * boolean 存储是否成功
     * @throws IOException
     * @throws Exception
     */
    public boolean saveP12Certificate(String alias, int keyUse, byte[] priKey, byte[] pubKey, byte[] cert) throws IOException,
            Exception {
        // Follows the same steps as saveCertificate, but every new or updated record also carries
        // the given private and public key, which are passed to Cert as received.
        boolean bRet = true;
        if (alias == null || alias.trim().length() == 0) {
            bRet = false;
        } else if (cert == null || cert.length == 0) {
            bRet = false;
        } else {
            RecordStore rs = RecordStore.openRecordStore(encRecordName(alias), this.context);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            if (re.numRecords() > 0) {
                boolean found = false;
                for (int i = 0; i < re.numRecords(); i++) {
                    int index = re.previousRecordId();
                    // Updating an existing record replaces content, private key and public key
                    // together; the empty placeholder record takes the key use.
                    if (index == keyUse) {
                        byte[] bCert = rs.getRecord(index);
                        Cert cCert = CertOper.getCert(bCert);
                        cCert.setKeyUse(keyUse);
                        cCert.setContent(cert);
                        cCert.setPriKey(priKey);
                        cCert.setPubKey(pubKey);
                        bCert = CertOper.getByteCert(cCert);
                        rs.setRecord(keyUse, bCert, 0, bCert.length);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Cert cTemp = new Cert();
                    cTemp.setKeyUse(keyUse);
                    cTemp.setContent(cert);
                    cTemp.setPriKey(priKey);
                    cTemp.setPubKey(pubKey);
                    byte[] bTemp1 = CertOper.getByteCert(cTemp);
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                }
            } else {
                // An empty store is filled as in saveCertificate: a key use other than 1 gets a
                // zero-length record first so the certificate becomes the second record.
                Cert cTemp = new Cert();
                cTemp.setKeyUse(keyUse);
                cTemp.setContent(cert);
                cTemp.setPriKey(priKey);
                cTemp.setPubKey(pubKey);
                byte[] bTemp1 = CertOper.getByteCert(cTemp);
                if (keyUse == 1) {
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                } else {
                    rs.addRecord(bTemp1, 0, 0);
                    rs.addRecord(bTemp1, 0, bTemp1.length);
                }
            }
            rs.closeRecordStore();
            re.close();
        }
        return bRet;
    }
    /**
     *
     * 将签名证书和加密证书存储到容器中
     *
     * @param alias
     *            证书别名
     *
     * @param pucSignCert
     *            签名证书
     *
     * @param pucEncCert
     *            加密证书
     *
     * @return boolean 是否成功保存容器
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public boolean saveContainer(String alias, byte[] pucSignCert, byte[] pucEncCert) throws IOException, Exception {
        // The arguments are already serialized Cert records: each is parsed only to read its key
        // use, and its bytes are stored unchanged in the record whose id equals that key use,
        // whichever parameter it arrived in.
        boolean bRet = true;
        if (alias == null || alias.trim().length() == 0) {
            bRet = false;
        } else {

            RecordStore rs = RecordStore.openRecordStore(encRecordName(alias), this.context);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            byte[] bTmp;
            // 保存签名证书
            if (pucSignCert != null) {
                bTmp = pucSignCert;
                Cert cCert1 = CertOper.getCert(pucSignCert);
                // A key use other than the two engine constants ends the call with false before
                // anything of this certificate is written.
                if (cCert1.getKeyUse() != Engine.KEYUSE_ENCIPHERMENT && cCert1.getKeyUse() != Engine.KEYUSE_SIGNATURE) {
                    rs.closeRecordStore();
                    re.close();
                    return false;
                }
                if (re.numRecords() > 0) {
                    boolean found = false;
                    for (int i = 0; i < re.numRecords(); i++) {
                        int index = re.previousRecordId();
                        if (index == cCert1.getKeyUse()) {
                            rs.setRecord(index, bTmp, 0, bTmp.length);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        rs.addRecord(bTmp, 0, bTmp.length);
                    }
                } else {
                    // In an empty store, key use 1 becomes the first record; the other accepted
                    // key use gets a zero-length record in front of it.
                    if (cCert1.getKeyUse() == 1) {
                        rs.addRecord(bTmp, 0, bTmp.length);
                    } else {
                        rs.addRecord(bTmp, 0, 0);
                        rs.addRecord(bTmp, 0, bTmp.length);
                    }
                }
                // The store is closed here because the encryption pass below opens it again.
                rs.closeRecordStore();
                re.close();
            } else {
                rs.closeRecordStore();
                re.close();
            }
            if (pucEncCert != null) {
                // The store is reopened because it was closed above, so this pass sees any signing
                // certificate just written.
                rs = RecordStore.openRecordStore(encRecordName(alias), this.context);
                re = rs.enumerateRecords(null, null, false);
                bTmp = pucEncCert;
                Cert cCert2 = CertOper.getCert(pucEncCert);
                // Returning false here leaves any signing certificate written above in place.
                if (cCert2.getKeyUse() != Engine.KEYUSE_ENCIPHERMENT && cCert2.getKeyUse() != Engine.KEYUSE_SIGNATURE) {
                    rs.closeRecordStore();
                    re.close();
                    return false;
                }
                if (re.numRecords() > 0) {
                    boolean found = false;
                    for (int i = 0; i < re.numRecords(); i++) {
                        int index = re.previousRecordId();
                        if (index == cCert2.getKeyUse()) {
                            rs.setRecord(index, bTmp, 0, bTmp.length);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        rs.addRecord(bTmp, 0, bTmp.length);
                    }
                } else {
                    // Mirrors the signing pass: an empty store receives a placeholder record
                    // before a certificate whose key use is not 1.
                    if (cCert2.getKeyUse() == 1) {
                        rs.addRecord(bTmp, 0, bTmp.length);
                    } else {
                        rs.addRecord(bTmp, 0, 0);
                        rs.addRecord(bTmp, 0, bTmp.length);
                    }
                }
                rs.closeRecordStore();
                re.close();
            }
        }
        return bRet;
    }

    /**
     *
     * 生成证书记录名
     *
     * @param recordName
     *            证书记录名
     *
     * @return String 加上前缀后的记录名
     *
     */
    private static String encRecordName(String recordName) {
        // Prepends the store prefix directly, e.g. alias "x" becomes "BJCAA_x"; getKeyList strips
        // the same prefix to recover the alias.
        return "BJCAA_" + recordName;
    }

    /**
     *
     * 还原证书记录名
     *
     * @param recordName
     *            证书记录名
     *
     * @return String 标记之前的记录名
     *
     */
    private static String decRecordName(String recordName) {
        // Keeps the text before the first occurrence of RECORDNAME_FLAG; when the flag is absent
        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        return recordName.substring(0, recordName.indexOf(RECORDNAME_FLAG));
    }

    /**
     *
     * 获取锁序号
     *
     * @return byte 锁序号
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public byte getLockNO() throws IOException, Exception {
        // Returns 0 when the store has no record with id 1; otherwise only the first byte of
        // record 1 is read.
        byte bRet = 0x00;
        RecordStore rs = RecordStore.openRecordStore(LOCK_NO_FLAG, this.context);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        if (re.numRecords() > 0) {
            for (int j = 0; j < re.numRecords(); j++) {
                int index = re.previousRecordId();
                byte[] bTmp = rs.getRecord(index);
                if (index == 1) {
                    bRet = bTmp[0];
                    break;
                }
            }
        }
        rs.closeRecordStore();
        re.close();
        return bRet;
    }

    /**
     *
     * 获取登陆信息
     *
     * @return byte[] 登陆信息
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public byte[] getLoginInfo() throws IOException, Exception {
        // Record 1 is returned when found; if the store has records but none with id 1, the last
        // record visited in the loop is returned, and null only when the store is empty.
        byte[] bRet = null;
        RecordStore rs = RecordStore.openRecordStore(LOGIN_FLAG, this.context);
        if (rs != null) {
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                for (int j = 0; j < re.numRecords(); j++) {
                    int index = re.previousRecordId();
                    bRet = rs.getRecord(index);
                    if (index == 1) {
                        break;
                    }
                }
            }
            rs.closeRecordStore();
            re.close();
        }
        return bRet;
    }

    /**
     *
     * 记录锁序号
     *
     * @param lockNo
     *            锁序号
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public void setLockNO(byte lockNo) throws IOException, Exception {
        // Keeps the lock number as a one-byte record with id 1.
        RecordStore rs = RecordStore.openRecordStore(LOCK_NO_FLAG, this.context);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        byte[] bTmp = new byte[] { lockNo };
        if (re.numRecords() > 0) {
            boolean found = false;
            for (int i = 0; i < re.numRecords(); i++) {
                int index = re.previousRecordId();
                if (index == 1) {
                    rs.setRecord(index, bTmp, 0, bTmp.length);
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (re.numRecords() > 0) {
                    // With records present but none at id 1, the whole store is deleted and opened
                    // again, so the new byte becomes its only record.
                    rs.closeRecordStore();
                    rs = RecordStore.openRecordStore(LOCK_NO_FLAG, this.context);
                    rs.deleteRecordStore(LOCK_NO_FLAG);
                    rs.closeRecordStore();
                    rs = RecordStore.openRecordStore(LOCK_NO_FLAG, this.context);
                    rs.addRecord(bTmp, 0, bTmp.length);
                    rs.closeRecordStore();
                    // The enumeration is closed here because the early return skips the closing
                    // steps at the end.
                    re.close();
                    return;
                } else {
                    rs.addRecord(bTmp, 0, bTmp.length);
                }
            }
        } else {
            rs.addRecord(bTmp, 0, bTmp.length);
        }
        rs.closeRecordStore();
        re.close();
    }

    /**
     *
     * 记录登陆信息
     *
     * @param encrypted
     *            加密后的登陆信息
     *
     *
     * @throws IOException
     * @throws Exception
     *
     */
    public void setLoginInfo(byte[] encrypted) throws IOException, Exception {
        // The encrypted login data is stored as given in record 1; a null argument throws
        // NullPointerException when its length is read.
        RecordStore rs = RecordStore.openRecordStore(LOGIN_FLAG, this.context);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        if (re.numRecords() > 0) {
            boolean found = false;
            for (int i = 0; i < re.numRecords(); i++) {
                int index = re.previousRecordId();
                if (index == 1) {
                    rs.setRecord(index, encrypted, 0, encrypted.length);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // As in setLockNO, a store whose records lack id 1 is deleted and opened again, so
                // the login data becomes its only record.
                rs.closeRecordStore();
                rs = RecordStore.openRecordStore(LOGIN_FLAG, this.context);
                rs.deleteRecordStore(LOGIN_FLAG);
                rs.closeRecordStore();
                rs = RecordStore.openRecordStore(LOGIN_FLAG, this.context);
                RecordEnumeration re2 = rs.enumerateRecords(null, null, false);
                rs.addRecord(encrypted, 0, encrypted.length);
                rs.closeRecordStore();
                re2.close();
                re.close();
                return;
            }
        } else {
            rs.addRecord(encrypted, 0, encrypted.length);
        }
        rs.closeRecordStore();
        re.close();
    }

    /**
     *
     * 重置锁中的证书容器数据
     *
     * @throws IOException
     *
     */
    public void resetCertsRecord() throws IOException, Exception {
        // Deletes every store whose name contains the certificate prefix, i.e. all aliases at
        // once; the lock number and login stores do not contain that text and are kept.
        String[] names = RecordStore.listRecordStores(context);
        for(String key:names){
            if(key.contains("BJCAA_")) {
                RecordStore rs = RecordStore.openRecordStore(key, this.context);
                rs.deleteRecordStore(key);
                rs.closeRecordStore();
            }
        }
    }

    /**
     *
     * 重置锁序号数据
     *
     * @throws IOException
     *
     */
    public void resetLockNo() throws IOException, Exception {
        // Deletes the whole lock number store, so afterwards getLockNO finds no record 1 and
        // returns 0.
        RecordStore rs = RecordStore.openRecordStore(LOCK_NO_FLAG, this.context);
        rs.deleteRecordStore(LOCK_NO_FLAG);
        rs.closeRecordStore();
    }

    /**
     *
     * 重置登陆数据
     *
     * @throws IOException
     *
     */
    public void resetLoginInfo() throws IOException, Exception {
        // Deletes the whole login store, so afterwards getLoginInfo finds no records and returns
        // null.
        RecordStore rs = RecordStore.openRecordStore(LOGIN_FLAG, this.context);
        rs.deleteRecordStore(LOGIN_FLAG);
        rs.closeRecordStore();
    }

}
