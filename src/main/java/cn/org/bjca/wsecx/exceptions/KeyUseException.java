/*
 * Reports failure with a message; getCause returns the exception passed alongside it, or null if
 * only a message was given.
 */
package cn.org.bjca.wsecx.exceptions;

public class KeyUseException extends Exception
{
     Exception e;
     public KeyUseException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public KeyUseException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
