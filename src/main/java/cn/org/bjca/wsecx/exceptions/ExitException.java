/*
 * Checked exception with a message; getCause returns the exception given to the two-argument
 * constructor, otherwise null.
 */
package cn.org.bjca.wsecx.exceptions;

public class ExitException extends Exception {
    Exception e;

    public ExitException(String s,Exception e)
    {
        super(s);
        this.e = e;
    }

    public ExitException(String s)
    {
        super(s);
    }

    public Throwable getCause(){
        return this.e;
    }
}
