/*
 * Checked exception passing message and cause to Exception; it is a separate type from
 * SnifflibPdeException, so catching one does not catch the other.
 */
package com.lordalor.snifflib.pde;

public class SnifflibPDEException extends Exception{
	public SnifflibPDEException(){
		super();
	}

	public SnifflibPDEException(String msg){
		super(msg);
	}

	public SnifflibPDEException(String msg, Throwable cause){
		super(msg,cause);
	}

	public SnifflibPDEException(Throwable cause){
		super(cause);
	}

	
}
