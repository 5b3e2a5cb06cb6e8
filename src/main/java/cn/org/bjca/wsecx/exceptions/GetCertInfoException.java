/*
 * Carries a message and optionally an underlying exception; getCause returns it, and returns null
 * after the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertInfoException extends Exception
{
     Exception e;
     public GetCertInfoException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public GetCertInfoException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
