/*
 * Reports failure with a message and optional wrapped exception; getCause returns that exception,
 * or null without it.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAVerifyException extends Exception {
    Exception e;

    public RSAVerifyException(String s, Exception e) {
        super(s);
        this.e = e;
    }

    public RSAVerifyException(String s) {
        super(s);
    }

    public Throwable getCause() {
        return this.e;
    }
}
