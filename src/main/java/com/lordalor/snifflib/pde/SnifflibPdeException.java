/*
 * Checked exception declared by PartialDifferentialEquation.solve(); each constructor passes its
 * message and cause straight to Exception.
 */
package com.lordalor.snifflib.pde;

public class SnifflibPdeException extends Exception{
	public SnifflibPdeException(){
		super();
	}

	public SnifflibPdeException(String msg){
		super(msg);
	}

	public SnifflibPdeException(String msg, Throwable cause){
		super(msg,cause);
	}

	public SnifflibPdeException(Throwable cause){
		super(cause);
	}

	
}
