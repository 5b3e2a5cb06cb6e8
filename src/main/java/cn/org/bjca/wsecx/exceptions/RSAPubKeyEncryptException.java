/*
 * Exception with a message and an optional inner exception; getCause returns the inner exception,
 * or null when it was not supplied.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPubKeyEncryptException extends Exception
{
     Exception e;
     public RSAPubKeyEncryptException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public RSAPubKeyEncryptException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
