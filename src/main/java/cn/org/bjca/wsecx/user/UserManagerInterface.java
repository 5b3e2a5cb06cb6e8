/*
 * Declares PIN-based login checks, first-run setup, a lock-state check, and operations that raise
 * or reset a failure counter and clear stored certificate records or login info.
 */
package cn.org.bjca.wsecx.user;

public abstract interface UserManagerInterface {
    public abstract boolean toLogin(byte[] pin, int useType);

    public abstract boolean isFirstLogin(byte[] pin, int useType);

    public abstract void setFirstRun(byte[] pin, int useType);

    public abstract boolean isLocked(byte[] pin, int useType);

    public abstract byte addErrNum();

    public abstract void resetCertsRecord(int useType);

    public abstract void resetErrNum();

    public abstract void resetLoginInfo();
}
