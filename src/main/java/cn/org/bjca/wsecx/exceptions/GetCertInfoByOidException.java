/*
 * Signals failure with a message plus an optional wrapped exception, which getCause returns, or
 * null when none was supplied.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertInfoByOidException extends Exception
{
     Exception e;
     public GetCertInfoByOidException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public GetCertInfoByOidException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
