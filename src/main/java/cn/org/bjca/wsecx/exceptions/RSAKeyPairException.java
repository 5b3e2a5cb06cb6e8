/*
 * Signals failure by message and optional wrapped exception; getCause returns the wrapped one, or
 * null if none was given.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAKeyPairException extends Exception
{
     Exception e;
     public RSAKeyPairException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public RSAKeyPairException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
