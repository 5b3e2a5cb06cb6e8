/*
 * Guards a certificate container with a PIN and a failed-attempt counter, both stored in that
 * container. setFirstRun encrypts a fixed message with a triple-DES key derived from the PIN and
 * stores the result as login info. toLogin decrypts that info with the entered PIN and succeeds
 * only if the same message comes back. isLocked compares the stored counter with LOCK_NO;
 * addErrNum raises the counter and the reset methods clear it. Container and crypto failures are
 * caught and printed rather than thrown, so callers get default results instead.
 */
package cn.org.bjca.wsecx.user;

import cn.org.bjca.wsecx.container.CertContainerOpInterfaceImpl;
import cn.org.bjca.wsecx.core.SecEngine;

import java.io.IOException;

public class UserManagerInterfaceImpl {
    /**
     * Known plaintext: a PIN is accepted only when the stored login info decrypts back to exactly
     * these bytes.
     */
    private static final String MESSAGE = "BEIJINGCA";
    private static final byte[] FIRST_PIN = "1234".getBytes();
    /**
     * Shared store for the lock counter, login info and certificate records; every operation here
     * reads or writes through it.
     */
    private CertContainerOpInterfaceImpl container;
    /**
     * Failure count at which isLocked starts reporting locked, so 9 failures still allow login and
     * 10 do not.
     */
    public static final byte LOCK_NO = 10;

    public UserManagerInterfaceImpl(CertContainerOpInterfaceImpl _container){
        this.container = _container;
    }


    /**
     * Reads the counter, adds one and writes it back, returning the new value. If the read fails,
     * it returns -2; if only the write fails, it still returns the incremented value. The byte
     * cast wraps, so 127 becomes -128.
     */
    public byte addErrNum() {
        byte num = -2;
        try {
            num = (byte) (this.container.getLockNO() + 1);
            this.container.setLockNO(num);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * The result is true when no login info is stored or reading it fails; the pin and useType
     * arguments are not read.
     */
    public boolean isFirstLogin(byte[] pin, int useType) {
        boolean result = true;

        try {
            byte[] loginInfo = this.container.getLoginInfo();
            if (loginInfo != null)
                result = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setFirstRun(byte[] pin, int userType) {
        try {
            // Uses the same key and IV derivation as tdesDecrypt, so toLogin can reverse this
            // value with the same PIN.
            byte[] encrypted = tdesEncrypt(MESSAGE.getBytes(), new String(pin).toCharArray());
            this.container.setLoginInfo(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as true, so a failed read of the counter counts as locked.
     */
    public boolean isLocked(byte[] pin, int userType) {
        boolean result = true;

        try {
            int failTimes = this.container.getLockNO();
            if (failTimes < LOCK_NO)
                result = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the counter to zero directly, whereas the no-argument overload delegates to the
     * container's resetLockNo.
     */
    public void resetErrNum(byte[] pin, int userType) {
        try {
            this.container.setLockNO((byte) 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean toLogin(byte[] pin, int userType) {
        byte[] encrypted = null;
        try {
            encrypted = this.container.getLoginInfo();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] msgTmp = null;
        try {
            // If reading the login info failed, encrypted is still null here; any decryption
            // exception leaves msgTmp null, which yields false.
            msgTmp = tdesDecrypt(encrypted, new String(pin).toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgTmp == null) {
            return false;
        }
        // A wrong PIN gives a different key, so the decrypted bytes do not match MESSAGE and login
        // fails.
        return new String(msgTmp).equals(MESSAGE);
    }

    public void resetCertsRecord() {
        try {
            this.container.resetCertsRecord();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resetErrNum() {
        try {
            this.container.resetLockNo();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resetLoginInfo() {
        try {
            this.container.resetLoginInfo();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies key[offset..len), returning null if key is null or shorter than len. With offset 0
     * and len 8, it returns the first 8 key bytes. The offset must not exceed len, or the array
     * size is negative.
     */
    private byte[] getIVFromKey(byte[] key, int offset, int len) {
        byte[] bRet = null;
        if ((key != null) && (key.length >= len)) {
            bRet = new byte[len - offset];
            int index = 0;
            for (int i = offset; i < len; i++) {
                bRet[index] = key[i];
                ++index;
            }
        }
        return bRet;
    }

    private byte[] tdesEncrypt(byte[] toEncrypt, char[] pin) {
        byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = getIVFromKey(key, 0, 8);
        return SecEngine.getInstance().DESedeEncrypt(toEncrypt, key, iv);
    }

    private byte[] tdesDecrypt(byte[] encrypted, char[] pin) {
        byte[] key = SecEngine.getInstance().Pin2DESedeKey(pin);
        byte[] iv = getIVFromKey(key, 0, 8);
        return SecEngine.getInstance().DESedeDecrypt(encrypted, key, iv);
    }
}
