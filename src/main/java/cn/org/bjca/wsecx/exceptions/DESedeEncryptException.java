/*
 * Reports failure through a message and optional inner exception; getCause returns that inner
 * exception, or null without one.
 */
package cn.org.bjca.wsecx.exceptions;

public class DESedeEncryptException extends Exception
{
     Exception e;
     public DESedeEncryptException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public DESedeEncryptException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
