/*
 * Handles exceptions by printing their stack trace to standard error.
 */
package com.lordalor.snifflib.graphics;

public class DefaultExceptionHandler{

   public DefaultExceptionHandler(){
      
   }
   public void processException(Exception err){
      err.printStackTrace();
   }

}
