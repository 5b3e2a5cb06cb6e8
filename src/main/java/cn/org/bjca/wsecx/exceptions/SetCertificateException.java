/*
 * Carries a message and, if given, an underlying exception, which getCause returns; the
 * one-argument constructor leaves getCause returning null.
 */
package cn.org.bjca.wsecx.exceptions;

public class SetCertificateException extends Exception
{
     Exception e;
     public SetCertificateException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public SetCertificateException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
