/*
 * Signals failure with a message and an optional underlying exception, which getCause returns, or
 * null if omitted.
 */
package cn.org.bjca.wsecx.exceptions;

public class Base64DecodeException extends Exception
{
     Exception e;
     public Base64DecodeException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public Base64DecodeException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
