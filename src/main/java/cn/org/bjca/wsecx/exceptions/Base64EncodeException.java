/*
 * Carries a message and, when given, the wrapped exception that getCause returns; the one-argument
 * constructor leaves it null.
 */
package cn.org.bjca.wsecx.exceptions;

public class Base64EncodeException extends Exception
{
     Exception e;
     public Base64EncodeException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public Base64EncodeException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
