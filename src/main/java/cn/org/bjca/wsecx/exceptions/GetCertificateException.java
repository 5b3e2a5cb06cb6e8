/*
 * Exception with a message and an optional cause field; getCause returns that field, which stays
 * null unless one is passed.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertificateException extends Exception
{
     Exception e;
     public GetCertificateException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public GetCertificateException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
