/*
 * Checked exception holding a message; getCause returns the exception passed to the two-argument
 * constructor, otherwise null.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSASignException extends Exception {
    Exception e;

    public RSASignException(String s,Exception e)
    {
        super(s);
        this.e = e;
    }

    public RSASignException(String s)
    {
        super(s);
    }

    public Throwable getCause(){
        return this.e;
    }
}
