/*
 * Carries a message and an optional underlying exception that getCause returns; with only a
 * message, getCause returns null.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPriKeyDecryptException extends Exception
{
     Exception e;
     public RSAPriKeyDecryptException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public RSAPriKeyDecryptException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
