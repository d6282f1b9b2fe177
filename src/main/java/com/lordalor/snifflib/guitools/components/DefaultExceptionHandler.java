package com.lordalor.snifflib.guitools.components;

/**
*Class to be subtyped for all general purpose graphic errors that need to be handled
*
**/

public class DefaultExceptionHandler{

	public DefaultExceptionHandler(){
	}

	/**
	 * Only prints the stack trace; subclasses override this to handle errors another way.
	 */
	public void processException(Exception err){
	      err.printStackTrace();
	}

}
