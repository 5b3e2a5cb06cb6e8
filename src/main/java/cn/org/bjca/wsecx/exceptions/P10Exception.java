/*
 * Checked exception with a message; getCause returns the wrapped exception from the two-argument
 * constructor, else null.
 */
package cn.org.bjca.wsecx.exceptions;

public class P10Exception extends Exception
{
     Exception e;
     public P10Exception(String s,Exception e){
         super(s);
         this.e = e;
     }
    public P10Exception(String s){
        super(s);
    }
    public Throwable getCause(){
         return this.e;
    }
}
