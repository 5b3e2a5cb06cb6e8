/*
 * Checked exception with a message; getCause returns the exception passed to the two-argument
 * constructor, else null.
 */
package cn.org.bjca.wsecx.exceptions;

public class AliasErrorException extends Exception
{
     Exception e;
     public AliasErrorException(String s,Exception e){
         super(s);
         this.e = e;
     }
    public AliasErrorException(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
