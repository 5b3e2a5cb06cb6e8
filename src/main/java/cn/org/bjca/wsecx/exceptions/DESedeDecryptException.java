/*
 * Exception holding a message and an optional cause; getCause yields the stored exception, or null
 * when none was passed.
 */
package cn.org.bjca.wsecx.exceptions;

public class DESedeDecryptException extends Exception
{
     Exception e;
     public DESedeDecryptException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public DESedeDecryptException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
