/*
 * Holds a message and, optionally, the exception behind it; getCause returns that exception, or
 * null when the one-argument constructor was used.
 */
package cn.org.bjca.wsecx.exceptions;

public class ModuleLengthException extends Exception
{
     Exception e;
     public ModuleLengthException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public ModuleLengthException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
