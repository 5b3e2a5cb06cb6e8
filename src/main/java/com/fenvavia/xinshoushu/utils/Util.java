/*
 * Holds static helpers for hashing, hex output, gzip, stream reading, Triple-DES encryption,
 * dialog flags, JSON checks and building an encrypted XML upload envelope. Both getUploadDataGram
 * overloads draw 24 random bytes as a one-time key. They encrypt that key with RSA under the
 * server certificate from ConfigManager. They then pass the UTF-8 payload and the same key to
 * getECBResult and Base64 the ciphertext into the envelope. No state is kept between calls, and
 * several helpers print failures and return null instead of throwing.
 */
package com.fenvavia.xinshoushu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import org.bouncycastle.crypto.digests.MD5Digest;
import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    private static final int MAX_RETRY_COUNT = 30;

    /**
     * Runs Bouncy Castle's MD5 over the whole array; an MD5 digest is always 16 bytes, which fixes
     * the result size.
     */
    private static byte[] md5(byte[] input) {
        MD5Digest digester = new MD5Digest();
        digester.update(input, 0, input.length);
        byte[] result = new byte[16];
        digester.doFinal(result, 0);
        return result;
    }

    /**
     * Each byte becomes two lowercase hex digits, and a newline follows every 16th byte, so 17
     * bytes give 32 digits, a newline, then 2 more digits.
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of the
            // sign-extended "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
            if ((i + 1) % 16 == 0 && i != 0)
                ret += "\n";
        }
        return ret;
    }

    /**
     * Returns null or empty input unchanged; otherwise gzips the string's bytes in the platform
     * default charset.
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // close() writes the gzip trailer, so it must run before the buffer is read out.
        gzip.close();
        // ISO-8859-1 maps each byte to exactly one char, so the compressed bytes come back
        // unchanged with getBytes("ISO-8859-1").
        return out.toString("ISO-8859-1");
    }

    /**
     * Reads the stream to its end and returns all bytes; on any exception it prints the message
     * and returns null. Closing the buffered wrapper also closes the stream passed in.
     */
    public static byte[] getByteArrayFromInputStream(InputStream inStream) {
        byte[] ret = null;
        try {
            BufferedInputStream bfInputStream = new BufferedInputStream(inStream);
            // a zero-length buffer would never reach end of stream
            byte[] bs = new byte[Math.max(bfInputStream.available(), 1024)];
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream(bfInputStream.available());
            int ch;
            // read reports how many bytes it actually filled, which can be fewer than the buffer
            // holds, and only that many are copied.
            while ((ch = bfInputStream.read(bs)) != -1) {
                bytestream.write(bs, 0, ch);
            }
            bfInputStream.close();
            ret = bytestream.toByteArray();
            bytestream.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return ret;
    }

    /**
     * Triple-DES in ECB mode with PKCS5 padding needs a key of at least 24 bytes. Output is the
     * input rounded up to the next multiple of 8, so 10 bytes give 16 and 16 give 24. Any failure
     * is printed and null returned.
     */
    public static byte[] getECBResult(byte[] edata, byte[] ekey) {
        byte[] ret = null;
        try {

            SecretKeyFactory secret = SecretKeyFactory.getInstance("DESede");
            SecretKey key = secret.generateSecret(new DESedeKeySpec(ekey));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ret = cipher.doFinal(edata);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Creates the file if absent and opens it for writing, truncating existing content. On
     * IOException it prints the trace and returns null; the caller must close the stream.
     */
    public static FileOutputStream getFileOutputStream(String addr) {
        File file = new File(addr);
        FileOutputStream fStream = null;
        try {
            file.createNewFile();
            fStream = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fStream;
    }

    /**
     * Wraps one plain string in the upload envelope with a fresh key per call; returns null if any
     * step throws.
     */
    public static String getUploadDataGram(Context context, ConfigManager configManager, String data) {
        WSecXInterfaceImpl EncHandle = new WSecXInterfaceImpl(context);
        String encCert = configManager.getServerCert();
        String lastSendData = null;
        try {
            // The random value is decoded from Base64 into the 24 raw key bytes that DESede
            // requires.
            byte[] random24Byte = EncHandle.Base64Decode(EncHandle.genRandom(24));
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<BJCAROOT>");
            sb.append("<Version>" + "1" + "</Version>");
            sb.append("<EncKey>" + EncHandle.RSAPubKeyEncrypt(random24Byte, encCert) + "</EncKey>");
            sb.append("<Cert>");
            sb.append("<EncCertSN>" + EncHandle.getCertInfo(encCert, (byte) 2) + "</EncCertSN>");
            sb.append("<EncCertKeyID>" + "N/A" + "</EncCertKeyID>");
            sb.append("<EncAlg>" + "1" + "</EncAlg>");
            sb.append("</Cert>");
            // The same key bytes sent RSA-encrypted in EncKey encrypt the data here, so the
            // receiver must unwrap EncKey before it can decrypt EncData.
            sb.append("<EncData>" + EncHandle.Base64Encode(Util.getECBResult(data.getBytes("UTF-8"), random24Byte)) + "</EncData>");
            sb.append("<SignCertSN>" + "NA" + "</SignCertSN>");
            sb.append("<SignValue>" + "NULL" + "</SignValue>");
            sb.append("</BJCAROOT>");
            lastSendData = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastSendData;
    }

    /**
     * Gathers signatures and data items into one Data element of Context entries keyed by
     * data_type, then encrypts that whole element as the single-string overload does. The
     * transaction id and the device info are added unencrypted.
     */
    public static String getUploadDataGram(Context context, ConfigManager configManager, ArrayList<SignatureObj> signatureList, ArrayList<DataObj> dataList, String stID, DeviceInfo devInfo) {
        WSecXInterfaceImpl EncHandle = new WSecXInterfaceImpl(context);
        String encCert = configManager.getServerCert();
        String lastSendData = null;
        try {
            byte[] random24Byte = EncHandle.Base64Decode(EncHandle.genRandom(24));

            StringBuffer Data = new StringBuffer();
            Data.append("<Data>");

            for (SignatureObj signatureObj : signatureList) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // A signature with neither Base64 text nor a bitmap is skipped; when both exist,
                // the ready Base64 text is used and the bitmap ignored.
                if (signatureObj.signature != null || signatureObj.signature_b64 != null) {
                    if (signatureObj.signature_b64 != null) {
                        Data.append("<Context ID=\"" + signatureObj.data_type + "\">" + signatureObj.signature_b64 + "</Context>");
                    } else {
                        // PNG is lossless, so the quality value of 100 does not change the output
                        // bytes.
                        signatureObj.signature.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        Data.append("<Context ID=\"" + signatureObj.data_type + "\">" + EncHandle.Base64Encode(bos.toByteArray()) + "</Context>");
                        bos.flush();
                        bos.close();
                    }
                }
            }

            for (DataObj dataObj : dataList) {
                // Data items whose mData is null produce no Context entry.
                if (dataObj.mData != null) {
                    Data.append("<Context ID=\"" + dataObj.data_type + "\">" + dataObj.mData + "</Context>");
                }
            }

            Data.append("</Data>");

            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<BJCAROOT>");
            sb.append("<Version>" + "1" + "</Version>");
            sb.append("<SignTID>" + stID + "</SignTID>");
            sb.append("<EncKey>" + EncHandle.RSAPubKeyEncrypt(random24Byte, encCert) + "</EncKey>");
            sb.append("<Cert>");
            sb.append("<EncCertSN>" + EncHandle.getCertInfo(encCert, (byte) 2) + "</EncCertSN>");
            sb.append("<EncCertKeyID>" + "N/A" + "</EncCertKeyID>");
            sb.append("<EncAlg>" + "1" + "</EncAlg>");
            sb.append("</Cert>");
            sb.append("<EncData>" + EncHandle.Base64Encode(Util.getECBResult(Data.toString().getBytes("UTF-8"), random24Byte)) + "</EncData>");

            // Device info goes after EncData, outside the encrypted part, and only when it is
            // non-null.
            if (null != devInfo) {
                sb.append(devInfo.toString());
            }

            sb.append("<SignCertSN>" + "NA" + "</SignCertSN>");
            sb.append("<SignValue>" + "NULL" + "</SignValue>");
            sb.append("</BJCAROOT>");
            lastSendData = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastSendData;
    }

    /**
     * Reads one byte at a time until end of stream and returns an empty array for an empty stream.
     * It leaves the input open, and an IOException propagates to the caller.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int c;
        while ((c = input.read()) != -1) {
            output.write(c);
        }
        byte[] result = output.toByteArray();
        output.close();
        return result;
    }

    /**
     * Uses reflection to set mShowing to true on the dialog's direct superclass. This needs the
     * runtime class to directly extend the class that declares mShowing; otherwise
     * getDeclaredField fails and the trace is printed.
     */
    public static void setDialogDismissable(Dialog dialog) {
        Class<?> cls;
        try {
            cls = dialog.getClass().getSuperclass();
            Field field = cls.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective lookup as setDialogDismissable, but stores false.
     */
    public static void setDialogStatic(Dialog dialog) {
        Class<?> cls;
        try {
            cls = dialog.getClass().getSuperclass();
            Field field = cls.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null or empty text, and turns any parse error into WrongDataTypeException carrying
     * the parser's message. When the top-level request object is present, every submitinfo entry
     * needs a non-empty username and identitycardnbr; without it, the JSON passes.
     */
    public static void validateJsonData(String json) throws WrongDataTypeException {
        if (json != null && json.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
                JSONObject xssRequest = jsonObj.optJSONObject("bjcaxssrequest");
                if (null != xssRequest) {
                    // A missing or non-array submitinfo makes getJSONArray throw, so it is
                    // reported through the JSONException handler as a format error.
                    JSONArray submitinfo = xssRequest.getJSONArray("submitinfo");
                    if (null != submitinfo) {
                        for (int i = 0; i < submitinfo.length(); i++) {
                            JSONObject object = submitinfo.getJSONObject(i);
                            // optString gives "" for an absent key, so the empty checks also catch
                            // missing fields; an entry {"username":"a"} fails on identitycardnbr.
                            String userName = object.optString("username");
                            String identitycardnbr = object.optString("identitycardnbr");

                            if(null == userName || "".equals(userName)){
                                throw new WrongDataTypeException("username not be null or \"\"");
                            }

                            if(null == identitycardnbr || "".equals(identitycardnbr)){
                                throw new WrongDataTypeException("identitycardnbr not be null or \"\"");
                            }
                        }
                    }else{
                        throw new WrongDataTypeException("username and identitycardnbr can not be null");
                    }
                }
            } catch (JSONException e) {
                throw new WrongDataTypeException("json format is not right:" + e.getMessage());
            }
        }else {
            throw new WrongDataTypeException("json data can not be null");
        }
    }
}
